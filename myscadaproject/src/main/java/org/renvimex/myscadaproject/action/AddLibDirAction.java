/*
 * Swing action that opens the dialog for adding a library directory. Its label is the
 * ADD-NEW-DIRECTORY text from the action bundle. When fired, it creates the dialog over the main
 * window with an empty string as the third argument; the subdirectory action passes the cookie's
 * dir there instead. The dialog is placed beside the ProjectTopComponent if that window exists,
 * then shown.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.cookie.AddLibDirCookie;
import org.renvimex.myscadaproject.dialogs.AddLibDirDialog;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class AddLibDirAction extends AbstractAction implements ActionListener {

	private AddLibDirCookie context = null;

	public AddLibDirAction(AddLibDirCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		putValue(Action.NAME,
				bundle.getString("ADD-NEW-DIRECTORY"));
	}

	public void actionPerformed(ActionEvent e) {
		AddLibDirDialog dialog = new AddLibDirDialog(WindowManager
				.getDefault().getMainWindow(), true, "");
		TopComponent focused;
		if ((focused = WindowManager.getDefault().findTopComponent(
				"ProjectTopComponent")) != null) {
			// relative to focused topcomponent
			dialog.setLocationRelativeTo(focused.getRootPane());
		}
		dialog.setVisible(true);
	}
}
