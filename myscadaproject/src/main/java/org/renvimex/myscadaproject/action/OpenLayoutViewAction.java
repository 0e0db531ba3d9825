/*
 * Opens the view of a named layout of the cookie's project; the call goes straight to
 * Utility.openLayoutView.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.OpenLayoutViewCookie;

public final class OpenLayoutViewAction extends AbstractAction implements ActionListener {
    private final OpenLayoutViewCookie context;

    public OpenLayoutViewAction(OpenLayoutViewCookie context) {
        this.context = context;
        putValue (Action.NAME, String.format(ResourceBundle.getBundle( "org/renvimex/myscadaproject/action/Bundle").getString("OPEN-S" ),context.name));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Only the project and the layout name are passed; finding the layout and handling an
        // already open view are up to Utility.openLayoutView.
        Utility.openLayoutView(context.project,context.name);
    }
}
