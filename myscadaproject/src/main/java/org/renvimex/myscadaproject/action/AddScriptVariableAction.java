/*
 * Picks one of two dialogs by the cookie's script flag, builds it with the main window and the
 * cookie's project, places it over the project window when one is found, and shows it. The action
 * itself changes no project data.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;

import org.renvimex.myscadaproject.dialogs.AddPlcVariableDialog;
import org.renvimex.myscadaproject.dialogs.AddScriptVariableDialog;
import org.renvimex.myscadaproject.cookie.AddScriptVariableCookie;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Opens the add dialog of a script variable table or, when the cookie is not for scripts, of a PLC
 * variable table.
 */
public final class AddScriptVariableAction extends AbstractAction implements ActionListener {

	/**
	 * Cookie whose script flag and project decide which dialog opens and for what.
	 */
	private AddScriptVariableCookie context = null;

	public AddScriptVariableAction(AddScriptVariableCookie context) {
		this.context = context;
		putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("ADD-NEW"));
	}

	public void actionPerformed(ActionEvent e) {
		// The declared type is JDialog, so both dialog classes share the positioning and showing
		// below. When script is true the script dialog opens, otherwise the PLC one.
		JDialog dialog = context.script ? new AddScriptVariableDialog(WindowManager.getDefault().getMainWindow(), true, context.project) : new AddPlcVariableDialog(WindowManager.getDefault().getMainWindow(), true, context.project);
		// The dialog is centred on the project window only if that window is found.
		TopComponent focused;
		// A null result, when no window has that ID, leaves the dialog at its default position.
		if ((focused = WindowManager.getDefault().findTopComponent("ProjectTopComponent")) != null) {
			dialog.setLocationRelativeTo(focused.getRootPane());
		}
		dialog.setVisible(true);
	}
}
