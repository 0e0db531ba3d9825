/*
 * Builds an AddLayoutDialog for the cookie's project, owned by the main window. It moves the
 * dialog over the project window when that window is found, then shows it. The action changes no
 * project data itself.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.dialogs.AddLayoutDialog;
import org.renvimex.myscadaproject.cookie.AddLayoutCookie;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Context action that opens the add-layout dialog for the cookie's project.
 */
public final class AddLayoutAction extends AbstractAction implements ActionListener {

	/**
	 * Cookie supplying the project handed to the dialog.
	 */
	private AddLayoutCookie context = null;

	public AddLayoutAction(AddLayoutCookie context) {
		this.context = context;
		// Uses the same ADD-NEW label as the other add actions.
		putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("ADD-NEW"));
	}

	public void actionPerformed(ActionEvent e) {
		AddLayoutDialog dialog = new AddLayoutDialog(WindowManager.getDefault().getMainWindow(), true, context.project);
		// The dialog is centred on the project window only if that window is found.
		TopComponent focused;
		// findTopComponent looks a window up by its ID string and returns null when none is
		// registered, so the dialog then keeps its default position.
		if ((focused = WindowManager.getDefault().findTopComponent("ProjectTopComponent")) != null) {
			dialog.setLocationRelativeTo(focused.getRootPane());
		}
		dialog.setVisible(true);
	}
}
