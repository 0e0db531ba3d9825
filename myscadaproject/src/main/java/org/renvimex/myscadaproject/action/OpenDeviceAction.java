/*
 * Opens the single Devices window or brings it forward. Unlike the other open actions, an existing
 * DeviceTopComponent is reused whatever its name. A new window is named "Devices" and filled with
 * the device list and the online-device view before it is shown. Its creation is logged with a
 * timestamp in the "Task" output tab.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.device.DeviceTopComponent;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class OpenDeviceAction extends AbstractAction implements ActionListener {

    public OpenDeviceAction() {
        putValue (Action.NAME, ResourceBundle.getBundle( "org/renvimex/myscadaproject/action/Bundle").getString("OPEN-DEVICES" ));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        InputOutput io;
        // This fixed name is used only when a new window is created; it is not part of the search
        // below.
        String nameWindow="Devices";

        boolean was=false;
        for (Mode mode : WindowManager.getDefault().getModes()) {
            for(TopComponent topComponent : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                // The match uses the class alone, so any open DeviceTopComponent is reused even if
                // it has been renamed.
                if(topComponent.getClass()==DeviceTopComponent.class) {
                    was=true;
                    topComponent.open();
                    topComponent.requestActive();
                    // The break leaves only the inner loop, so every other mode is still scanned
                    // as well.
                    break;
                }
            }
        }
        if(!was) {
            DeviceTopComponent tc=new DeviceTopComponent();
            tc.setName(nameWindow);
            // Both views are filled before open(), so the window shows its content when it first
            // appears.
            tc.showDevices();
            tc.showDevicesOnline();
            tc.open();
            tc.requestActive();

//Messages
            String timeStamp="";
            try {
                timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S ").format(System.currentTimeMillis());
            } catch (Exception e1) {
            }
            io=IOProvider.getDefault().getIO("Task",false);
            io.getOut().println(timeStamp+String.format(
                ResourceBundle.getBundle( "org/renvimex/myscadaproject/action/Bundle" ).getString("CREATING-DEVICES-WINDOW-S"), nameWindow));
            io.getOut().close();
            io.getErr().close();

        }



    }
}
