/*
 * Opens the download dialog for the cookie's project. The dialog is linked to the project window
 * when that window exists. A new dialog is built on every call and stored in the project window's
 * dlgDownload field, so the project window can reach the dialog that is currently open.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.ProjectTopComponent;
import org.renvimex.myscadaproject.dialogs.DownloadDialog;
import org.renvimex.myscadaproject.cookie.DownloadCookie;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Opens the dialog that downloads the project to devices.
 */
public final class DownloadAction extends AbstractAction implements ActionListener {

	private DownloadCookie context = null;

	public DownloadAction(DownloadCookie context) {
		this.context = context;
		putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CTL_DownloadAction"));
	}

	public void actionPerformed(ActionEvent e) {
		// ptc is null when no window named "ProjectTopComponent" exists. The dialog is still
		// built, with null passed in.
		ProjectTopComponent ptc = (ProjectTopComponent) WindowManager.getDefault().findTopComponent("ProjectTopComponent");
		DownloadDialog dialog = new DownloadDialog(WindowManager.getDefault().getMainWindow(), true, context, ptc, true);
		if (ptc != null) {
			// The reference is stored only when the project window exists. The newest dialog
			// replaces any earlier one.
			ptc.dlgDownload = dialog;
		}
		// The dialog is centred on the project window only if that window is found.
		TopComponent focused;
		// The window is looked up again here, so this check does not depend on the earlier lookup.
		if ((focused = WindowManager.getDefault().findTopComponent("ProjectTopComponent")) != null) {
			dialog.setLocationRelativeTo(focused.getRootPane());
		}
		dialog.setVisible(true);
	}
}
