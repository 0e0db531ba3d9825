/*
 * Imports one variable table from a spreadsheet. It opens the same modal ExportImportDialog as the
 * export action, with the script-variable type, the project, the table name and the script flag.
 * The only difference is the fourth argument, which is false here.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.xls.ExportImportDialog;
import org.renvimex.myscadaproject.cookie.ScriptVariableDocCookie;
import org.openide.windows.WindowManager;

/**
 * Imports the named script or PLC variable table from a spreadsheet.
 */
public final class ScriptVariableImportAction extends AbstractAction implements ActionListener {

	/**
	 * Gives the dialog the project, the table name and the script flag.
	 */
	private ScriptVariableDocCookie context = null;

	public ScriptVariableImportAction(ScriptVariableDocCookie context) {
		this.context = context;
		// The menu label comes from CTL_ScriptVariableImportAction.
		putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CTL_ScriptVariableImportAction"));
	}

	public void actionPerformed(ActionEvent e) {
		// The dialog does the work itself and disposes when it has finished.
		ExportImportDialog dialog = new ExportImportDialog(WindowManager.getDefault().getMainWindow(), true, ExportImportDialog.Type_ScriptVariable, false, context.project, context.name, context.script);
		// The call blocks until the modal dialog has closed.
		dialog.setVisible(true);
	}
}
