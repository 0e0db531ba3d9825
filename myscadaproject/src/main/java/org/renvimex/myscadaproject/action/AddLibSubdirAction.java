/*
 * Swing action that reuses the library directory dialog but passes the cookie's dir as its third
 * argument, where the top-level directory action passes an empty string. The constructor labels it
 * with the ADD-NEW-SUBDIRECTORY bundle text. actionPerformed creates the dialog over the main
 * window, places it relative to the ProjectTopComponent when one is found, and shows it.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.cookie.AddLibSubdirCookie;
import org.renvimex.myscadaproject.dialogs.AddLibDirDialog;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class AddLibSubdirAction extends AbstractAction implements ActionListener {

	private AddLibSubdirCookie context = null;

	public AddLibSubdirAction(AddLibSubdirCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		putValue(Action.NAME,
				bundle.getString("ADD-NEW-SUBDIRECTORY"));
	}

	public void actionPerformed(ActionEvent e) {
		AddLibDirDialog dialog = new AddLibDirDialog(WindowManager
				.getDefault().getMainWindow(), true, context.dir);
		TopComponent focused;
		if ((focused = WindowManager.getDefault().findTopComponent(
				"ProjectTopComponent")) != null) {
			// relative to focused topcomponent
			dialog.setLocationRelativeTo(focused.getRootPane());
		}
		dialog.setVisible(true);
	}
}
