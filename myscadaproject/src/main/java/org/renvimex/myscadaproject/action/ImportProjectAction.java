/*
 * Opens the import-project dialog, owned by the main window and given the cookie's project, which
 * may be null. The dialog is centred over the project window when that window is open; otherwise
 * its position is left unchanged.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.dialogs.ImportProjectDialog;
import org.renvimex.myscadaproject.cookie.ImportProjectCookie;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Opens the import-project dialog; the cookie's project may be null.
 */
public final class ImportProjectAction extends AbstractAction implements ActionListener {

	/**
	 * The cookie's project is passed on as it is; this class never reads it.
	 */
	private ImportProjectCookie context = null;

	public ImportProjectAction(ImportProjectCookie context) {
		this.context = context;
		putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CTL_ImportProjectAction"));
	}

	public void actionPerformed(ActionEvent e) {
		// Whether a null project is handled is up to ImportProjectDialog.
		ImportProjectDialog dialog = new ImportProjectDialog(WindowManager.getDefault().getMainWindow(), true, context.project);
		// The dialog is centred on the project window only if that window is found.
		TopComponent focused;
		if ((focused = WindowManager.getDefault().findTopComponent("ProjectTopComponent")) != null) {
			dialog.setLocationRelativeTo(focused.getRootPane());
		}
		dialog.setVisible(true);
	}
}
