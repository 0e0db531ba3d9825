/*
 * Swing action that opens the dialog for adding a library and hands it both the dir and subdir
 * recorded in its cookie. Its label is the shared ADD-NEW bundle text. On each firing a new dialog
 * is built over the main window, positioned on the ProjectTopComponent if that window exists, and
 * made visible.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.cookie.AddLibraryCookie;
import org.renvimex.myscadaproject.dialogs.AddLibraryDialog;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class AddLibraryAction extends AbstractAction implements ActionListener {

	private AddLibraryCookie context = null;

	public AddLibraryAction(AddLibraryCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		putValue(Action.NAME,
				bundle.getString("ADD-NEW"));
	}

	public void actionPerformed(ActionEvent e) {
		// A fresh dialog is built on every call, so no state carries over from an earlier one.
		AddLibraryDialog dialog = new AddLibraryDialog(WindowManager
				.getDefault().getMainWindow(), true, context.dir,
				context.subdir);
		TopComponent focused;
		if ((focused = WindowManager.getDefault().findTopComponent(
				"ProjectTopComponent")) != null) {
			// relative to focused topcomponent
			dialog.setLocationRelativeTo(focused.getRootPane());
		}
		dialog.setVisible(true);
	}
}
