package org.renvimex.editor.svgeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.editor.svgeditor.animations.animComponent;
import org.renvimex.editor.svgeditor.animations.animNode;
import org.renvimex.editor.svgeditor.animations.animObject;
import org.renvimex.hmi.svgeditor.display.handle.SVGHandle;
import org.renvimex.hmi.svgeditor.display.selection.SelectionChangedListener;
import org.renvimex.hmi.svgeditor.properties.PropertiesManager;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;
import org.w3c.dom.Element;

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
            throw new UnsupportedOperationException("not written yet");
        }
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
