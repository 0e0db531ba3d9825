/*
 * Opens the find-tag dialog for the cookie's project. The dialog is placed over the project window
 * when that window exists; otherwise it keeps its default position.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.dialogs.FindTagDialog;
import org.renvimex.myscadaproject.cookie.FindTagCookie;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Opens the find-tag dialog for the cookie's project.
 */
public final class FindTagAction extends AbstractAction implements ActionListener {

	private FindTagCookie context = null;

	public FindTagAction(FindTagCookie context) {
		this.context = context;
		putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CTL_FindTagAction"));
	}

	public void actionPerformed(ActionEvent e) {
		// The main window is the dialog's owner, and the project is passed to the dialog for the
		// search.
		FindTagDialog dialog = new FindTagDialog(WindowManager.getDefault().getMainWindow(), true, context.project);
		// The dialog is centred on the project window only if that window is found.
		TopComponent focused;
		// findTopComponent returns null when no window has that id. In that case
		// setLocationRelativeTo is skipped.
		if ((focused = WindowManager.getDefault().findTopComponent("ProjectTopComponent")) != null) {
			dialog.setLocationRelativeTo(focused.getRootPane());
		}
		dialog.setVisible(true);
	}
}
