/*
 * Opens the modal UploadDialog for the cookie's project on the main window. Before showing it, the
 * action stores the dialog in the project window's dlgUpload field when that window exists, so
 * code holding the project window can reach the open dialog. The dialog is then centred on that
 * window and shown, which blocks until it closes.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.ProjectTopComponent;
import org.renvimex.myscadaproject.dialogs.UploadDialog;
import org.renvimex.myscadaproject.cookie.UploadCookie;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Opens the dialog that uploads the project from a device.
 */
public final class UploadAction extends AbstractAction implements ActionListener {

	/**
	 * Only context.project is read from the cookie.
	 */
	private UploadCookie context = null;

	public UploadAction(UploadCookie context) {
		this.context = context;
		putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CTL_UploadAction"));
	}

	public void actionPerformed(ActionEvent e) {
		// true makes the dialog modal. The last argument is always false in this action.
		UploadDialog dialog = new UploadDialog(WindowManager.getDefault().getMainWindow(), true, context.project, false);
		// The found window is cast to ProjectTopComponent, so a window registered under that ID
		// must be of that class.
		ProjectTopComponent ptc = (ProjectTopComponent) WindowManager.getDefault().findTopComponent("ProjectTopComponent");
		if (ptc != null) {
			// Stored before setVisible because the modal call does not return until the dialog
			// closes.
			ptc.dlgUpload = dialog;
		}
		// The dialog is centred on the project window only if that window is found.
		TopComponent focused;
		if ((focused = WindowManager.getDefault().findTopComponent("ProjectTopComponent")) != null) {
			dialog.setLocationRelativeTo(focused.getRootPane());
		}
		// dlgUpload still refers to this dialog after it closes, since nothing here clears it.
		dialog.setVisible(true);
	}
}
