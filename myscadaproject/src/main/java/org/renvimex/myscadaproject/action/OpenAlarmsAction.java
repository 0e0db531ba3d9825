/*
 * Shows the alarm window of the cookie's project, reusing an open one when possible. Windows are
 * matched by exact class and by a name built from the project name plus " - Alarms"; a match is
 * opened and activated again. When no match is found, a new window is created for the project,
 * named, opened and activated, and a timestamped line is written to the Task output tab.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.alarm.AlarmsTopComponent;
import org.renvimex.myscadaproject.cookie.OpenAlarmsCookie;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class OpenAlarmsAction extends AbstractAction implements ActionListener {

    private OpenAlarmsCookie context = null;

    public OpenAlarmsAction(OpenAlarmsCookie context) {
        this.context = context;
        putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("OPEN-ALARMS"));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The name is the key used to find the window again. For example, project Plant gives
        // Plant - Alarms.
        String tcname = context.project.getName() + " - Alarms";
        boolean alreadyOpen = false;
        for (Mode mode : WindowManager.getDefault().getModes()) {
            for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                // The exact class comparison ignores subclasses. break leaves only the inner loop,
                // so the remaining modes are still scanned.
                if (tc.getClass() == AlarmsTopComponent.class && tc.getName().equals(tcname)) {
                    alreadyOpen = true;
                    tc.open();
                    tc.requestActive();
                    break;
                }
            }
        }
        if (!alreadyOpen) {
            AlarmsTopComponent ootc = new AlarmsTopComponent(context.project);
            ootc.setName(tcname);
            ootc.open();
            ootc.requestActive();
            String timeStamp;
            try {
                // The pattern ends with a space so the message follows straight after it, and S
                // prints milliseconds without padding. Any formatting failure leaves an empty
                // prefix.
                timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S ").format(System.currentTimeMillis());
            } catch (Exception ex) {
                timeStamp = "";
            }
            // Passing false reuses an existing Task tab rather than opening a new one.
            InputOutput io = IOProvider.getDefault().getIO("Task", false);
            io.getOut().println(timeStamp + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CREATING-ALARM-WINDOW-S"), tcname));
            io.getOut().close();
            io.getErr().close();
        }
    }
}
