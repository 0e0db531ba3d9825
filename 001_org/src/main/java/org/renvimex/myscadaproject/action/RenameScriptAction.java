package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.renvimex.myscadaproject.cookie.RenameScriptCookie;

/**
 * Renames a script or PLC variable table and its tag references.
 */
public final class RenameScriptAction extends AbstractAction implements ActionListener {

	private final RenameScriptCookie context;

	public RenameScriptAction(RenameScriptCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		this.putValue(NAME, String.format(bundle.getString("RENAME-S"), context.name));
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		throw new UnsupportedOperationException("not written yet");
	}
}
