/*
 * Imports an advanced trend's tags from a spreadsheet. It opens the same modal ExportImportDialog
 * as TrendExportAction, with the Trend type, the project, the trend name and a false script flag.
 * The only difference is that the fourth argument is false.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.xls.ExportImportDialog;
import org.renvimex.myscadaproject.cookie.TrendDocCookie;
import org.openide.windows.WindowManager;

/**
 * Imports the tags of the named advanced trend (the node offering TrendDocCookie) from a spreadsheet.
 */
public final class TrendImportAction extends AbstractAction implements ActionListener {

	/**
	 * Provides the project and the trend name for the dialog.
	 */
	private TrendDocCookie context = null;

	public TrendImportAction(TrendDocCookie context) {
		this.context = context;
		// The menu label comes from CTL_TrendImportAction.
		putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CTL_TrendImportAction"));
	}

	public void actionPerformed(ActionEvent e) {
		// The dialog does the work itself and disposes when it has finished.
		ExportImportDialog dialog = new ExportImportDialog(WindowManager.getDefault().getMainWindow(), true, ExportImportDialog.Type_Trend, false, context.project, context.name, false);
		// Blocks until the modal dialog is closed.
		dialog.setVisible(true);
	}
}
