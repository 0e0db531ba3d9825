/*
 * Opens the named trend of the cookie's project through Utility.openTrend, which gets the project
 * and trend name.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.OpenTrendCookie;

/**
 * Action asociovana s polozkou ve stromove strukture.
 */
public final class OpenTrendAction extends AbstractAction implements ActionListener {

	private OpenTrendCookie context = null;

	public OpenTrendAction(OpenTrendCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		// The menu label is the OPEN-S pattern filled with the trend name.
		this.putValue(NAME, String.format(bundle.getString("OPEN-S"), context.name));
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Utility.openTrend(context.project, context.name);
	}
}
