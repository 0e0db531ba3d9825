/*
 * Builds an ExportImportDialog for the datalog type with the fourth argument true, then shows it.
 * It passes the cookie's project and context.name, where the CAS alarm actions pass null.
 * DatalogImportAction differs only in that fourth argument.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.xls.ExportImportDialog;
import org.renvimex.myscadaproject.cookie.DatalogDocCookie;
import org.openide.windows.WindowManager;

/**
 * Exports the named datalog to a spreadsheet.
 */
public final class DatalogExportAction extends AbstractAction implements ActionListener {

	/**
	 * Cookie naming the project and the datalog.
	 */
	private DatalogDocCookie context = null;

	public DatalogExportAction(DatalogDocCookie context) {
		this.context = context;
		putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CTL_DatalogExportAction"));
	}

	public void actionPerformed(ActionEvent e) {
		// The dialog does the work itself and disposes when it has finished.
		ExportImportDialog dialog = new ExportImportDialog(WindowManager.getDefault().getMainWindow(), true, ExportImportDialog.Type_Datalog, true, context.project, context.name, false);
		dialog.setVisible(true);
	}
}
