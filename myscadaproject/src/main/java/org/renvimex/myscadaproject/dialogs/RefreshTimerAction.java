/*
 * Relays each timer tick to the dialog reached through the given listener, asking it to rebuild
 * its device list; it holds no state of its own.
 */
package org.renvimex.myscadaproject.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fired by the upload dialog's timer after a burst of discovery events; refreshes its device list.
 */
final class RefreshTimerAction implements ActionListener {
    private final UploadBonjourListener listener;

    RefreshTimerAction(UploadBonjourListener listener) {
        this.listener = listener;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        listener.dialog.refreshDevices();
    }
}
