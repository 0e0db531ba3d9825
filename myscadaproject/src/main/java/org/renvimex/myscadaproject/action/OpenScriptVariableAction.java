/*
 * Opens a variable from the project tree. When the cookie's script flag is set it calls
 * Utility.openScriptVariable, and otherwise Utility.openPlcVariable; both receive the project and
 * the variable name.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.OpenScriptVariableCookie;

/**
 * Action asociovana s polozkou ve stromove strukture.
 */
public final class OpenScriptVariableAction extends AbstractAction implements ActionListener {

	private OpenScriptVariableCookie context = null;

	public OpenScriptVariableAction(OpenScriptVariableCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		// The label uses the shared OPEN-S pattern with the variable name.
		this.putValue(NAME, String.format(bundle.getString("OPEN-S"), context.name));
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (context.script) {
			Utility.openScriptVariable(context.project, context.name);
		} else {
			Utility.openPlcVariable(context.project, context.name);
		}
	}
}
