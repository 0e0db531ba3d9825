package org.renvimex.editor.svgeditor.gui;

import java.awt.Frame;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import objects.Effect;

import org.apache.batik.anim.dom.SVGOMAnimationElement;
import org.renvimex.datamodule.data;
import org.renvimex.editor.svgeditor.animations.animObject;

/**
 * Dialog of the effects (SMIL animations) of an element: a tree of the available effects grouped
 * and checked as EffectPanelCheck builds it, the parameters of the selected effect and a preview
 * (ael, stopped by timer).
 */
public class EffectPanel extends JDialog {

    public boolean isLoading = true;
    public Timer timer = null;
    public SVGOMAnimationElement ael = null;
    public Effect selEffect = null;
    public String selEffectTitle = "";

    public EffectPanel(Frame parent, boolean modal, animObject obj, Object x, Object y) {
        super(parent, modal);
        throw new UnsupportedOperationException("not written yet");
    }

    public void beforeEffectSelect() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void afterEffectSelect() {
        throw new UnsupportedOperationException("not written yet");
    }

    private void selectEffectNode(String name) {
        throw new UnsupportedOperationException("not written yet");
    }

    private Effect findEffect(String name) {
        throw new UnsupportedOperationException("not written yet");
    }

    private void showEffectParams(boolean b) {
        throw new UnsupportedOperationException("not written yet");
    }

    private void toggleEffect(String name) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Tree branch: a named list of children shown as "[name]".
     */
    public static class NamedVector extends Vector<Object> {

        String name;

        public NamedVector(String name, Object elements[]) {
            this.name = name;
            for (int i = 0, n = elements.length; i < n; i++) {
                add(elements[i]);
            }
        }

        @Override
        public String toString() {
            return "[" + name + "]";
        }
    }

    /**
     * Tree leaf: one effect (id) of a group with its label and whether the element holds it.
     */
    public static class CheckBoxNode {

        String id;
        String group;
        String label;
        boolean selected;

        public CheckBoxNode(String id, String group, String label, boolean selected) {
            this.id = id;
            this.group = group;
            this.label = label;
            this.selected = selected;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Editor of one effect leaf: check box, label and text field of the effect called name.
     */
    class SplitNodeEditor {

        JCheckBox checkBox = new JCheckBox();
        String name = "";
        JLabel label = new JLabel();
        JTextField textField = new JTextField();
    }

    /**
     * Acts on mouse release only.
     */
    final class SplitNodeMouseListener extends MouseAdapter {

        private SplitNodeEditor splitEditor;

        SplitNodeMouseListener(SplitNodeEditor editor) {
            splitEditor = editor;
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
            // With the box checked, the named effect becomes the selection between
            // beforeEffectSelect and afterEffectSelect. Its title is label and field text joined
            // by " / ".
            if (splitEditor.checkBox.isSelected()) {
                beforeEffectSelect();
                selectEffectNode(splitEditor.name);
                selEffect = findEffect(splitEditor.name);
                selEffectTitle = splitEditor.label.getText() + " / " + splitEditor.textField.getText();
                showEffectParams(false);
                afterEffectSelect();
                return;
            }
            toggleEffect(splitEditor.name);
        }
    }

    /**
     * When the dialog's showing state changes, this watches its window and stops the panel's timer and
     * ael interpreter on deactivation.
     */
    final class DialogHierarchyListener implements HierarchyListener {

        private JDialog dialog;

        DialogHierarchyListener(JDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Listener odchytavajici ukonceni dialogu, sloužící k zastavení AEL
         * interpretu (logika svg komponent - animací)
         */
        @Override
        public final void hierarchyChanged(HierarchyEvent event) {
            // Each showing change adds one more window listener, so the stop steps below may run more
            // than once.
            if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == HierarchyEvent.SHOWING_CHANGED) {
                SwingUtilities.getWindowAncestor(dialog).addWindowListener(new WindowListener() {

                    public void windowOpened(WindowEvent e) {

                    }

                    public void windowClosing(WindowEvent e) {
                    }

                    public void windowClosed(WindowEvent e) {
                    }

                    public void windowIconified(WindowEvent e) {
                    }

                    public void windowDeiconified(WindowEvent e) {
                    }

                    public void windowActivated(WindowEvent e) {
                    }

                    public void windowDeactivated(WindowEvent e) {
              /* Ukoncim fromulare a k nim prislusici interpret */
                        try {
                            if (EffectPanel.this.timer != null) {
                                EffectPanel.this.timer.stop();
                            }
                            // Without an interpreter there is nothing to end. A failure in endElement
                            // is ignored, and other failures are printed.
                            if (EffectPanel.this.ael == null) return;
                            try{
                            EffectPanel.this.ael.endElement();
                            }catch(Exception ex2){

                            }
                        } catch (Exception ex) {
                            data.printStackTrace(ex);
                        }
                    }
                });
            }
        }
    }
}
