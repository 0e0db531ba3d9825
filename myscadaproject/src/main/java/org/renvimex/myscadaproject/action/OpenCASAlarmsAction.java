/*
 * Opens the CAS alarm view of the cookie's project by handing the whole job to
 * Utility.openCASAlarm. The action itself supplies only the localized menu name and the project.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.OpenCASAlarmsCookie;

public final class OpenCASAlarmsAction extends AbstractAction implements ActionListener {

    private OpenCASAlarmsCookie context = null;

    public OpenCASAlarmsAction(OpenCASAlarmsCookie context) {
        this.context = context;
        putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("OPEN-CAS-ALARMS"));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The project comes straight from the cookie; nothing is checked here before the call.
        Utility.openCASAlarm(context.project);
    }
}
