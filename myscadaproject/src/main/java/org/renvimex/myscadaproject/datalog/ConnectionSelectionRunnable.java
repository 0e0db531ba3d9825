/*
 * Runnable that defers work to the Swing event thread, where it reads the owner's
 * jComboBoxConnection selection and passes it, cast to String, to connectionSelected.
 */
package org.renvimex.myscadaproject.datalog;

import javax.swing.SwingUtilities;

final class ConnectionSelectionRunnable implements Runnable {

        final DatalogTopComponent outer;
        
        ConnectionSelectionRunnable(DatalogTopComponent outer) {
            this.outer = outer;
        }
        
        @Override
    public final void run() {
        // The selection is read when the queued task runs, not at the moment this run method is
        // called.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public final void run() {
                outer.connectionSelected((String) outer.jComboBoxConnection.getSelectedItem());
            }
        });
    }
}
