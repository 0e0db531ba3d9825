package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.renvimex.myscadaproject.cookie.RenameScriptFileCookie;

/**
 * Renames a timed, include or user script file.
 */
public final class RenameScriptFileAction extends AbstractAction implements ActionListener {

	private final RenameScriptFileCookie context;

	public RenameScriptFileAction(RenameScriptFileCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		this.putValue(NAME, String.format(bundle.getString("RENAME-S"), context.name));
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		throw new UnsupportedOperationException("not written yet");
	}
}
