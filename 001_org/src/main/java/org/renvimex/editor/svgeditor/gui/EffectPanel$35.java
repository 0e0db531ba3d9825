package org.renvimex.editor.svgeditor.gui;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.renvimex.datamodule.data;

/**
 * When the dialog's showing state changes, this watches its window and stops the panel's timer and
 * ael interpreter on deactivation.
 */
final class EffectPanel$35 implements HierarchyListener {

    private JDialog dialog;
    final EffectPanel this$0;

    EffectPanel$35(EffectPanel panel, JDialog dialog) {
        this$0 = panel;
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

                private EffectPanel$35 hierarchyListener;

                {
                    hierarchyListener = EffectPanel$35.this;
                }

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
                        if (hierarchyListener.this$0.timer != null) {
                            hierarchyListener.this$0.timer.stop();
                        }
                        // Without an interpreter there is nothing to end. A failure in endElement
                        // is ignored, and other failures are printed.
                        if (hierarchyListener.this$0.ael == null) return;
                        try{
                        hierarchyListener.this$0.ael.endElement();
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
