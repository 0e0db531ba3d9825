/*
 * Opens the new-project dialog, owned by the main window and given the cookie's project, which may
 * be null. The dialog is centred over the project window when that window is open; otherwise its
 * position is left as it was.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.dialogs.NewProjectDialog;
import org.renvimex.myscadaproject.cookie.NewProjectCookie;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Opens the new-project dialog; the cookie's project may be null.
 */
public final class NewProjectAction extends AbstractAction implements ActionListener {

	/**
	 * The cookie's project is passed to the dialog as it is; this class does not read it.
	 */
	private NewProjectCookie context = null;

	public NewProjectAction(NewProjectCookie context) {
		this.context = context;
		putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CTL_NewProjectAction"));
	}

	public void actionPerformed(ActionEvent e) {
		// A new dialog is built on every call.
		NewProjectDialog dialog = new NewProjectDialog(WindowManager.getDefault().getMainWindow(), true, context.project);
		// The dialog is centred on the project window only if that window is found.
		TopComponent focused;
		if ((focused = WindowManager.getDefault().findTopComponent("ProjectTopComponent")) != null) {
			dialog.setLocationRelativeTo(focused.getRootPane());
		}
		dialog.setVisible(true);
	}
}
