/*
 * Imports the project's tag database from a spreadsheet. It opens the same modal
 * ExportImportDialog as the export action with the TagDB type, the project, no name and a false
 * script flag. The fourth argument is false, which makes it the import counterpart.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.xls.ExportImportDialog;
import org.renvimex.myscadaproject.cookie.TagDbDocCookie;
import org.openide.windows.WindowManager;

/**
 * Imports the tag database of the project from a spreadsheet.
 */
public final class TagDbImportAction extends AbstractAction implements ActionListener {

	/**
	 * Only context.project is passed on.
	 */
	private TagDbDocCookie context = null;

	public TagDbImportAction(TagDbDocCookie context) {
		this.context = context;
		// The menu label comes from CTL_TagDbImportAction.
		putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CTL_TagDbImportAction"));
	}

	public void actionPerformed(ActionEvent e) {
		// The dialog does the work itself and disposes when it has finished.
		ExportImportDialog dialog = new ExportImportDialog(WindowManager.getDefault().getMainWindow(), true, ExportImportDialog.Type_TagDB, false, context.project, null, false);
		// Blocks until the modal dialog is closed.
		dialog.setVisible(true);
	}
}
