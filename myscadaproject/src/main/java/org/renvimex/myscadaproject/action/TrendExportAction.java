/*
 * Exports an advanced trend's tags to a spreadsheet. A modal ExportImportDialog opens with the
 * Trend type, the export flag set to true, the project and the trend name from the cookie. The
 * script flag is always false for trends.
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
 * Exports the tags of the named advanced trend (the node offering TrendDocCookie) to a spreadsheet.
 */
public final class TrendExportAction extends AbstractAction implements ActionListener {

	/**
	 * Provides the project and the trend name handed to the dialog.
	 */
	private TrendDocCookie context = null;

	public TrendExportAction(TrendDocCookie context) {
		this.context = context;
		// The menu label comes from CTL_TrendExportAction.
		putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CTL_TrendExportAction"));
	}

	public void actionPerformed(ActionEvent e) {
		// The dialog does the work itself and disposes when it has finished.
		ExportImportDialog dialog = new ExportImportDialog(WindowManager.getDefault().getMainWindow(), true, ExportImportDialog.Type_Trend, true, context.project, context.name, false);
		// The modal dialog keeps the action waiting until it closes.
		dialog.setVisible(true);
	}
}
