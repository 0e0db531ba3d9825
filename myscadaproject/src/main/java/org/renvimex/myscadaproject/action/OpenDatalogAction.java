/*
 * Opens a named datalog of the cookie's project; all the work is passed to Utility.openDatalog.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.OpenDatalogCookie;

public final class OpenDatalogAction extends AbstractAction implements ActionListener {
    private OpenDatalogCookie context=null;

    public OpenDatalogAction(OpenDatalogCookie context) {
        this.context = context;
        putValue (Action.NAME, ResourceBundle.getBundle( "org/renvimex/myscadaproject/action/Bundle").getString("OPEN-DATALOG" ));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Only the project and the datalog name from the cookie are passed, so any check for an
        // already open datalog is up to Utility.openDatalog.
        Utility.openDatalog(context.project,context.name);
    }
}
