/*
 * Turns each discovery event into at most one pending refresh. When the dialog's shared timer is
 * absent or stopped, it starts a non-repeating 500 ms Swing timer carrying a RefreshTimerAction
 * built around this listener, and events that arrive during the countdown are ignored.
 */
package org.renvimex.myscadaproject.dialogs;

import javax.swing.Timer;

import org.renvimex.datamodule.bonjour.BonjourEvent;
import org.renvimex.datamodule.bonjour.BonjourEventListener;

final class UploadBonjourListener implements BonjourEventListener{
    final UploadDialog dialog;

    UploadBonjourListener (UploadDialog sender){
        this.dialog = sender;
    }

    // coalesces bursts of discovery events into one delayed refresh
    @Override
    public final void BonjourEventListener(BonjourEvent e){
        if(dialog.timer == null || !dialog.timer.isRunning()){
            dialog.timer = new Timer(500, new RefreshTimerAction(this));
            dialog.timer.setRepeats(false);
            dialog.timer.start();
        }
    }
}
