/*
 * Opens the named view of the cookie's project through Utility.openView, passing the project and
 * view name.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.OpenViewCookie;

/**
 * Action asociovana s polozkou ve stromove strukture.
 */
public final class OpenViewAction extends AbstractAction implements ActionListener {

	private OpenViewCookie context = null;

	public OpenViewAction(OpenViewCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		// The label is the OPEN-S pattern with the view name.
		this.putValue(NAME, String.format(bundle.getString("OPEN-S"), context.name));
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Utility.openView(context.project, context.name);
	}
}
