/*
 * Lists the current drawing's layers, topmost first, each with a visibility box, and offers add,
 * move-selection and settings buttons. Each refresh rebuilds the rows from the document through
 * readLayers. The static helpers keep h.layers in step with the DOM whenever they add, remove or
 * move content, and each one marks the handle modified and refreshes the canvas. selected is an
 * index into h.layers that the rows and the move button share.
 */
package org.renvimex.layers;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.hmi.svgeditor.display.handle.HandlesListener;
import org.renvimex.hmi.svgeditor.display.handle.SVGHandle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The layers window of the view editor (found by id "layersTopComponent", closed by the project
 * window with the other side windows): the layers of the current drawing, topmost first, each
 * with a "visible" box; add a layer, move the selected elements into the chosen layer, and the
 * layer settings (LayersConfigDialog).
 */
@TopComponent.Description(
	preferredID = "layersTopComponent",
	persistenceType = TopComponent.PERSISTENCE_NEVER
)
public final class layersTopComponent extends TopComponent {

    /**
     * Holds the rows in display order, topmost layer first, so a click can recolour every row's
     * highlight.
     */
    private final JPanel list = new JPanel();
    private final ArrayList<LayerItemPanel> rows = new ArrayList<LayerItemPanel>();
    /**
     * Index into h.layers of the chosen layer, or -1 for none. It is reset when the current
     * drawing changes, so an index from another drawing is not reused.
     */
    private int selected = -1;

    public layersTopComponent() {
        ResourceBundle b = ResourceBundle.getBundle("org/renvimex/layers/Bundle");
        setName(b.getString("LAYERS"));
        setLayout(new BorderLayout());
        list.setLayout(new BoxLayout(list, BoxLayout.PAGE_AXIS));
        add(new JScrollPane(list), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        JButton add = new JButton(b.getString("ADD-LAYER"));
        add.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SVGHandle h = Editor.getEditor().getHandlesManager().getCurrentHandle();
                if (h != null) {
                    // The new layer, appended on top, becomes the chosen one before the list is
                    // rebuilt.
                    selected = addLayer(h);
                    refresh();
                }
            }
        });
        JButton move = new JButton(b.getString("MOVE-SELECTION-TO-LAYER"));
        move.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SVGHandle h = Editor.getEditor().getHandlesManager().getCurrentHandle();
                // Nothing happens when no layer is chosen or the index is past the current layers
                // list.
                if (h != null && selected >= 0 && selected < h.layers.size()) {
                    moveSelectionToLayer(h, selected);
                }
            }
        });
        JButton config = new JButton(b.getString("LAYER-SETTINGS"));
        config.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SVGHandle h = Editor.getEditor().getHandlesManager().getCurrentHandle();
                // The settings need a drawing with at least one layer; otherwise the button does
                // nothing.
                if (h == null || h.layers.isEmpty()) {
                    return;
                }
                LayersConfigDialog d = new LayersConfigDialog(WindowManager.getDefault().getMainWindow(), true);
                d.setLocationRelativeTo(layersTopComponent.this);
                d.setVisible(true);
                refresh();
            }
        });
        buttons.add(add);
        buttons.add(move);
        buttons.add(config);
        add(buttons, BorderLayout.SOUTH);
        Editor.getEditor().getHandlesManager().addHandlesListener(new HandlesListener() {
            @Override
            public void handleChanged(SVGHandle currentHandle, Set<SVGHandle> handles) {
                selected = -1;
                refresh();
            }
        });
    }

    @Override
    protected void componentOpened() {
        refresh();
    }

    /** Re-reads the layers of the current drawing into its handle and shows them. */
    public void refresh() {
        // Rows are rebuilt from scratch each time, and readLayers first reloads h.layers from the
        // document, so the list follows edits made outside this window.
        list.removeAll();
        rows.clear();
        SVGHandle h = Editor.getEditor() == null ? null : Editor.getEditor().getHandlesManager().getCurrentHandle();
        if (h != null) {
            readLayers(h);
            // Walking from the last index down lists the topmost layer first. Layers 0, 1, 2
            // appear as rows 2, 1, 0, and each row keeps its real index.
            for (int i = h.layers.size() - 1; i >= 0; i--) {
                final InternalLayerObjects lo = h.layers.get(i);
                final int index = i;
                final LayerItemPanel row = new LayerItemPanel(lo, i);
                final JCheckBox visible = new JCheckBox();
                // A layer counts as visible unless its style holds display:none.
                visible.setSelected(!"none".equals(LayerObject.getStyle(lo.element, "display")));
                visible.setOpaque(false);
                visible.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        setLayerVisible(lo.element, visible.isSelected());
                    }
                });
                // The box is inserted at position 0 so it sits left of the name.
                row.add(visible, 0);
                row.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        // A click only changes the highlight; rows are matched by their stored
                        // layer index, not by their position in the list.
                        selected = index;
                        for (LayerItemPanel r : rows) {
                            r.setLocalSelected(r.getIndex() == selected);
                        }
                    }
                });
                row.setLocalSelected(i == selected);
                rows.add(row);
                list.add(row);
            }
        }
        list.revalidate();
        list.repaint();
    }

    /** Fills handle.layers with the layer groups under the root, lowest first. */
    static void readLayers(SVGHandle h) {
        // Only direct children of the root element count, so a layer group nested inside another
        // element is not listed. The list follows document order, so index 0 is drawn first,
        // beneath the others.
        h.layers.clear();
        NodeList nl = h.getCanvas().getDocument().getDocumentElement().getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            if (nl.item(i) instanceof Element && LayerObject.isElementLayer((Element) nl.item(i))) {
                h.layers.add(new InternalLayerObjects((Element) nl.item(i)));
            }
        }
    }

    /** Appends a new empty layer on top; returns its index. */
    static int addLayer(SVGHandle h) {
        readLayers(h);
        Element root = h.getCanvas().getDocument().getDocumentElement();
        Element g = root.getOwnerDocument().createElementNS("http://www.w3.org/2000/svg", "g");
        g.setAttributeNS("http://www.inkscape.org/namespaces/inkscape", "inkscape:groupmode", "layer");
        // Ids start one past the layer count and skip any id already in use. With two layers and
        // an element with id "layer3" present, the new id is "layer4".
        int n = h.layers.size() + 1;
        while (root.getOwnerDocument().getElementById("layer" + n) != null) {
            n++;
        }
        g.setAttribute("id", "layer" + n);
        // As the root's last child, the new layer is drawn over all the others and gets the last
        // index.
        root.appendChild(g);
        h.layers.add(new InternalLayerObjects(g));
        h.setModified(true);
        return h.layers.size() - 1;
    }

    /** Removes the layer and what it holds, after asking; false when kept. */
    static boolean removeLayer(SVGHandle h, int index, java.awt.Component parent) {
        readLayers(h);
        // Fewer than two layers or an index out of range returns false without asking.
        if (h.layers.size() < 2 || index < 0 || index >= h.layers.size()) {
            return false;
        }
        Element l = h.layers.get(index).element;
        if (JOptionPane.showConfirmDialog(parent, String.format(ResourceBundle.getBundle("org/renvimex/layers/Bundle").getString("REMOVE-LAYER-S"), l.getAttribute("id")),
                ResourceBundle.getBundle("org/renvimex/layers/Bundle").getString("REMOVE-LAYER"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return false;
        }
        // The group is detached together with everything inside it, and its list entry is removed
        // too, so h.layers still matches the document.
        l.getParentNode().removeChild(l);
        h.layers.remove(index);
        h.setModified(true);
        h.getCanvas().refreshCanvasContent(true, true, null);
        return true;
    }

    /** Moves the selected elements of the drawing to the end (top) of the layer. */
    static void moveSelectionToLayer(SVGHandle h, int index) {
        Element layer = h.layers.get(index).element;
        // The loop walks a copy of the selection, because each append changes the document while
        // the loop runs.
        for (Element el : new ArrayList<Element>(h.getSelection().getSelectedElements())) {
            // The check skips the layer itself, elements already directly inside it, and any
            // ancestor of the layer, because DOM appendChild rejects moving a node into its own
            // descendant.
            if (el != layer && el.getParentNode() != layer && !isInside(layer, el)) {
                // appendChild detaches the element from its old parent, so the element ends up
                // last in the layer, drawn above that layer's other content.
                layer.appendChild(el);
            }
        }
        h.setModified(true);
        h.getCanvas().refreshCanvasContent(true, true, null);
        h.getSelection().refreshSelection(true);
    }

    /**
     * Returns true when ancestor is n itself or one of n's ancestors, found by following parent
     * links up to the document.
     */
    private static boolean isInside(Node n, Element ancestor) {
        for (Node p = n; p != null; p = p.getParentNode()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    /** Shows or hides the layer (style display:none, as Inkscape does). */
    static void setLayerVisible(Element layer, boolean visible) {
        // Hiding writes display:none; showing removes the display property rather than writing a
        // different value.
        LayerObject.setStyle(layer, "display", visible ? null : "none");
        SVGHandle h = Editor.getEditor().getHandlesManager().getCurrentHandle();
        h.setModified(true);
        h.getCanvas().refreshCanvasContent(true, true, null);
    }
}
