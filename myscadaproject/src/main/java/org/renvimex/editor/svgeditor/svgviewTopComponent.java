package org.renvimex.editor.svgeditor;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.renvimex.datamodule.GlobalData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.editor.svgeditor.animations.animComponent;
import org.renvimex.editor.svgeditor.animations.animNode;
import org.renvimex.editor.svgeditor.animations.animObject;
import org.renvimex.editor.svgeditor.svglib.importSVG;
import org.renvimex.editor.svgeditor.svglib.svglib;
import org.renvimex.hmi.svgeditor.display.undoredo.UndoRedoAction;
import org.renvimex.hmi.svgeditor.display.undoredo.UndoRedoActionList;
import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.hmi.svgeditor.display.handle.SVGHandle;
import org.renvimex.hmi.svgeditor.display.selection.SelectionChangedListener;
import org.renvimex.hmi.svgeditor.properties.PropertiesManager;
import org.openide.cookies.SaveCookie;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.nodes.Node;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.TopComponent;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

/**
 * The window of one open SVG view, layout or library component (made by Editor.openFile): the
 * drawing's canvas with its tool bar; the selected element's animations go to the property sheet
 * through mgr.
 */
public final class svgviewTopComponent extends TopComponent {

    /** The drawing shown here. */
    public SVGHandle svgHandle = null;
    /** Time machine: fOrig is the original file while an older version is shown. */
    public TimeMachine TM = new TimeMachine();
    public TimeMachineEffects TM_effects = new TimeMachineEffects();
    public boolean isTimeMachine = false;

    // selection plumbing, used by SelectionHandlesListener and SelectionSyncListener
    SelectionChangedListener selectionListener = null;
    final Set<Element> selectedNodes = new HashSet<Element>();
    final PropertiesManager vlastnosti = new PropertiesManager();
    Element elementAkt = null;
    final ExplorerManager mgr = new ExplorerManager();
    Node[] curNodeSel = new Node[0];
    final animObject obj = new animObject();
    final animComponent objComponent = new animComponent();
    Project projekt = null;
    /** Whether the file is a library component (opened with openFile(file, true)). */
    private boolean component = false;

    // tool bar
    JToggleButton BtnRot;
    JToggleButton BtnSmartGuide;
    JPopupMenu BtnRotPopup;
    JPopupMenu BtnIntSnapPopup;
    SnapPopupPanel BtnIntSnapPopupPanel;
    Timer BtnRotTimer;
    Timer BtnSnapTimer;
    /** Holds the SaveCookie while the drawing is modified (the Save action follows it). */
    private final InstanceContent saveContent = new InstanceContent();
    private final SaveCookie saveCookie = new SaveCookie() {
        @Override
        public void save() {
            Editor.getEditor().getIOManager().getFileSaveManager().saveHandleDocument(svgHandle, false, null);
        }
    };

    /**
     * The window of the SVG file (component: a library component file); the file is read at once,
     * the canvas builds its picture in the background.
     */
    public svgviewTopComponent(File file, boolean component) throws Exception {
        this.component = component;
        svgHandle = new SVGHandle(file, this);
        File dir = file.getAbsoluteFile().getParentFile();
        projekt = data.getProject(dir.getPath());
        if (projekt == null && dir.getParentFile() != null) {
            // layouts and layout views live in <project>/Layouts
            projekt = data.getProject(dir.getParent());
            if (projekt != null) {
                obj.tagDbPrefix = "viewLayout:";
            }
        }
        SVGDocument doc = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName()).createSVGDocument(file.toURI().toString());
        svgHandle.getCanvas().setDocument(doc);
        setLayout(new BorderLayout());
        add(svgHandle.getCanvas(), BorderLayout.CENTER);
        add(createToolBar(), BorderLayout.NORTH);
        svgHandle.getCanvas().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                Element el = elementAt(e.getX(), e.getY());
                if (e.isShiftDown() && el != null) {
                    // shift+click adds the element to the selection or takes it out
                    Set<Element> sel = svgHandle.getSelection().getSelectedElements();
                    if (sel.contains(el)) {
                        sel.remove(el);
                        svgHandle.getSelection().handleSelection(null, true, true);
                    } else {
                        svgHandle.getSelection().handleSelection(el, true, true);
                    }
                } else {
                    svgHandle.getSelection().handleSelection(el, false, true);
                }
            }
        });
        // a palette entry (its file path) dropped on the canvas is inserted there as a component
        new DropTarget(svgHandle.getCanvas(), DnDConstants.ACTION_COPY, new DropTargetAdapter() {
            @Override
            public void drop(DropTargetDropEvent e) {
                try {
                    e.acceptDrop(DnDConstants.ACTION_COPY);
                    String path = (String) e.getTransferable().getTransferData(DataFlavor.stringFlavor);
                    // canvas pixels to drawing units: the view's transform, then the page's viewBox
                    AffineTransform at = new AffineTransform(svgHandle.getCanvas().getRenderingTransform());
                    if (svgHandle.getCanvas().getViewBoxTransform() != null) {
                        at.concatenate(svgHandle.getCanvas().getViewBoxTransform());
                    }
                    Point2D p = at.inverseTransform(e.getLocation(), null);
                    if (path.toLowerCase().endsWith(".svg")) {
                        if (Editor.getEditor().getHandlesManager().getCurrentHandle() != svgHandle) {
                            Editor.getEditor().getHandlesManager().setCurrentHandle(svgHandle);
                        }
                        importSVG.importSVG(path, (float) p.getX(), (float) p.getY());
                        // the templates were evaluated after the move was drawn
                        svgHandle.getCanvas().refreshCanvasContent(false, true, null);
                    } else if (path.toLowerCase().endsWith(".png")) {
                        insertImage(new File(path), p);
                    }
                    e.dropComplete(true);
                } catch (Exception ex) {
                    data.printStackTrace(ex);
                    e.dropComplete(false);
                }
            }
        });
        // after an undo or redo the drawing is redrawn and counts as changed
        svgHandle.getUndoRedo().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                svgHandle.getCanvas().refreshCanvasContent(false, true, null);
                svgHandle.setModified(true);
            }
        });
        setName(getTitle());
        setToolTipText(getFilePath());
        associateLookup(new ProxyLookup(ExplorerUtils.createLookup(mgr, getActionMap()), new AbstractLookup(saveContent)));
        Editor.getEditor().getHandlesManager().addHandlesListener(new SelectionHandlesListener(this));
    }

    /** The tool bar: the layers window and the used tags of the view. */
    private javax.swing.JToolBar createToolBar() {
        javax.swing.JToolBar bar = new javax.swing.JToolBar();
        bar.setFloatable(false);
        javax.swing.JButton layers = new javax.swing.JButton(java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/Bundle").getString("LAYERS"));
        layers.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                TopComponent tc = org.openide.windows.WindowManager.getDefault().findTopComponent("layersTopComponent");
                if (tc != null) {
                    org.openide.windows.Mode mode = org.openide.windows.WindowManager.getDefault().findMode("commonpalete");
                    if (mode != null && !tc.isOpened()) {
                        mode.dockInto(tc);
                    }
                    tc.open();
                    tc.requestVisible();
                }
            }
        });
        javax.swing.JButton tags = new javax.swing.JButton(java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/Bundle").getString("USED-TAGS"));
        tags.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showUsedTags();
            }
        });
        bar.add(layers);
        bar.add(tags);
        return bar;
    }

    /** The used tags dialog of this view (its connection, its .svg.mem). */
    void showUsedTags() {
        Editor.getEditor().getHandlesManager().setCurrentHandle(svgHandle);
        String connection = "";
        if (projekt != null) {
            for (org.renvimex.datamodule.ProjectData.obrazovka o : projekt.getData().obrazovky) {
                if (o.name.equals(getTitle())) {
                    connection = o.connection;
                }
            }
        }
        org.renvimex.editor.svgeditor.gui.UsedTagsDialog d = new org.renvimex.editor.svgeditor.gui.UsedTagsDialog(org.openide.windows.WindowManager.getDefault().getMainWindow(), false, projekt, connection, new File(getFilePath()).getName(), getFilePath());
        d.setLocationRelativeTo(this);
        d.setVisible(true);
    }

    /**
     * The element under the canvas point: the drawn element that is a direct child of a layer or
     * of the root (a whole group, not its parts); null for empty space.
     */
    Element elementAt(int x, int y) {
        try {
            BridgeContext ctx = svgHandle.getCanvas().getUpdateManager().getBridgeContext();
            AffineTransform at = svgHandle.getCanvas().getRenderingTransform();
            Point2D p = at.inverseTransform(new Point2D.Double(x, y), null);
            GraphicsNode node = svgHandle.getCanvas().getGraphicsNode().nodeHitAt(p);
            Element el = null;
            while (node != null && (el = ctx.getElement(node)) == null) {
                node = node.getParent();
            }
            if (el == null) {
                return null;
            }
            Element root = svgHandle.getCanvas().getDocument().getDocumentElement();
            while (el != root && el.getParentNode() instanceof Element) {
                Element parent = (Element) el.getParentNode();
                if (parent == root || "layer".equals(parent.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "groupmode"))) {
                    return el;
                }
                el = parent;
            }
        } catch (Exception e) {
            data.printStackTrace(e);
        }
        return null;
    }

    /**
     * Inserts a palette icon at the point as an image holding the PNG's data, in the active layer;
     * one undoable action "Insert Image".
     */
    void insertImage(File png, Point2D p) throws Exception {
        javax.swing.ImageIcon icon = new javax.swing.ImageIcon(png.getPath());
        final Element img = svgHandle.getCanvas().getDocument().createElementNS("http://www.w3.org/2000/svg", "image");
        img.setAttribute("x", String.valueOf(p.getX()));
        img.setAttribute("y", String.valueOf(p.getY()));
        img.setAttribute("width", String.valueOf(icon.getIconWidth()));
        img.setAttribute("height", String.valueOf(icon.getIconHeight()));
        img.setAttributeNS("http://www.w3.org/1999/xlink", "xlink:href", "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(java.nio.file.Files.readAllBytes(png.toPath())));
        final Element layer = svgHandle.getActiveLayerElement();
        Runnable add = new Runnable() {
            @Override
            public void run() {
                layer.appendChild(img);
                svglib.replaceEmptyID(img, isComponent());
                svgHandle.setModified(true);
            }
        };
        Runnable remove = new Runnable() {
            @Override
            public void run() {
                layer.removeChild(img);
            }
        };
        UndoRedoActionList list = new UndoRedoActionList("Insert Image", false);
        list.add(new UndoRedoAction("Insert Image", add, remove, add, new HashSet<Element>(java.util.Collections.singleton(img))));
        svgHandle.getUndoRedo().addActionList(list, true);
        svgHandle.getCanvas().refreshCanvasContent(false, true, null);
    }

    /** Called by the handle when its modified flag changes: the title and the Save action follow. */
    public void modifiedChanged() {
        if (svgHandle.isModified()) {
            saveContent.add(saveCookie);
            setHtmlDisplayName("<html><b>" + getTitle() + "</b></html>");
        } else {
            saveContent.remove(saveCookie);
            setHtmlDisplayName(null);
        }
    }

    @Override
    public int getPersistenceType() {
        return PERSISTENCE_NEVER;
    }

    @Override
    protected void componentActivated() {
        super.componentActivated();
        ExplorerUtils.activateActions(mgr, true);
        if (Editor.getEditor().getHandlesManager().getCurrentHandle() != svgHandle) {
            Editor.getEditor().getHandlesManager().setCurrentHandle(svgHandle);
        }
        // the component palette comes with the view editor (View > GUI libraries)
        if (GlobalData.showGUILibraries) {
            Editor.getEditor().libJInternalFrame.open();
        }
        // a library component file shows its variables beside it
        if (isComponent()) {
            svgcomponentTopComponent.open(this);
        }
    }

    @Override
    public org.openide.awt.UndoRedo getUndoRedo() {
        return svgHandle.getUndoRedo();
    }

    @Override
    protected void componentDeactivated() {
        ExplorerUtils.activateActions(mgr, false);
        super.componentDeactivated();
    }

    /** A modified drawing asks whether to save it first (Cancel, or a failed save, keeps the window open). */
    @Override
    public boolean canClose() {
        if (!svgHandle.isModified()) {
            return true;
        }
        int n = JOptionPane.showConfirmDialog(this, String.format(java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/Bundle").getString("SAVE-CHANGES"), getTitle()),
                getTitle(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (n == JOptionPane.YES_OPTION) {
            Editor.getEditor().getIOManager().getFileSaveManager().saveHandleDocument(svgHandle, false, null);
        }
        return (n == JOptionPane.YES_OPTION && !svgHandle.isModified()) || n == JOptionPane.NO_OPTION;
    }

    @Override
    protected void componentClosed() {
        svgHandle.getCanvas().dispose();
        Editor.getEditor().getHandlesManager().removeHandle(svgHandle);
        super.componentClosed();
    }

    /** Absolute path of the SVG file. */
    public String getFilePath() {
        return new File(svgHandle.getPath()).getAbsolutePath();
    }

    /** The view's name: its file name without ".svg". */
    public String getTitle() {
        String name = new File(getFilePath()).getName();
        if (name.toLowerCase().endsWith(".svg")) {
            name = name.substring(0, name.length() - 4);
        }
        return name;
    }

    public Project getProject() {
        return projekt;
    }

    public boolean isComponent() {
        return component;
    }

    /** Shows the animations of the selected element (obj, objComponent) in the property sheet. */
    public void setProp() {
        animNode node = new animNode(obj, objComponent);
        mgr.setRootContext(node);
        curNodeSel = new Node[]{node};
        try {
            mgr.setSelectedNodes(curNodeSel);
        } catch (PropertyVetoException e) {
            data.printStackTrace(e);
        }
    }

    public Node[] getSelNode() {
        return curNodeSel;
    }

    /** Picks the rotation tool option under the screen point (x, y) of the rotation popup. */
    void selectFromBtnRot(int x, int y) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Picks the snap option under the screen point (x, y) of the snap popup. */
    void selectFromBtnSnap(int x, int y) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static final class TimeMachine {
        public File fOrig = null;
    }

    public static final class TimeMachineEffects {

        /** Notes that an element got a new id, so the stored versions follow it when saved. */
        public void changeIDforFutureSave(String oldId, String newId) {
            // an id renamed twice keeps its first old id
            for (java.util.Map.Entry<String, String> e : renamedIds.entrySet()) {
                if (e.getValue().equals(oldId)) {
                    e.setValue(newId);
                    return;
                }
            }
            renamedIds.put(oldId, newId);
        }

        /** Old id to new id of the elements renamed since the view was opened. */
        final java.util.Map<String, String> renamedIds = new java.util.LinkedHashMap<String, String>();
    }

    /** The panel of the snap popup (smart guide options). */
    static final class SnapPopupPanel extends JPanel {

        void init() {
            throw new UnsupportedOperationException("not written yet");
        }
    }

    /** Re-sends the current selection to its listeners once the current event is done. */
    static final class SelectionNotifier implements ActionListener {

        final svgviewTopComponent owner;

        SelectionNotifier(svgviewTopComponent outer) {
            owner = outer;
        }

        @Override
        public final void actionPerformed(ActionEvent e) {
            final Runnable runnable = new Runnable() {

                @Override
                public final void run() {
                    if (owner.svgHandle != null && owner.svgHandle.getSelection() != null) {
                        owner.svgHandle.getSelection().notifySelectionChanged();
                    }
                }
            };
            // The notification is deferred to the event thread, so listeners re-read the selection
            // after this event finishes; the null checks run at that point because svgHandle may
            // change in between.
            SwingUtilities.invokeLater(runnable);

        }
    } // END CLASS
}
