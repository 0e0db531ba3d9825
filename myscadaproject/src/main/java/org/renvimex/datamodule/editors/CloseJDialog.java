/*
 * An undecorated dialog with no content that disposes itself from its own windowOpened event.
 * Showing it ends at once, including the modal wait when it is modal.
 */
package org.renvimex.datamodule.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Empty dialog that closes itself as soon as it is opened. Property editors that have already done
 * their edit in their own dialog return it as their custom editor.
 */
public class CloseJDialog extends javax.swing.JDialog {

    public CloseJDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        setUndecorated(true);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                dispose();
            }
        });
    }
}
