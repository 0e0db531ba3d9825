/*
 * Swing action that opens a dialog for adding a datalog to the project held by its cookie. The
 * constructor sets the menu label from the action resource bundle. actionPerformed builds the
 * dialog over the main window, places it relative to the ProjectTopComponent when that window is
 * found, and shows it.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.cookie.AddDatalogCookie;
import org.renvimex.myscadaproject.dialogs.AddDatalogDialog;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class AddDatalogAction extends AbstractAction implements ActionListener {

	/**
	 * Set by the constructor; actionPerformed reads its project each time the action fires.
	 */
	private AddDatalogCookie context = null;

	public AddDatalogAction(AddDatalogCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		putValue(Action.NAME,
				bundle.getString("ADD-NEW"));
	}

	public void actionPerformed(ActionEvent e) {
		AddDatalogDialog dialog = new AddDatalogDialog(WindowManager
				.getDefault().getMainWindow(), true, context.project);
		
		TopComponent focused;
		// When no ProjectTopComponent is registered, the dialog keeps its default position.
		if ((focused = WindowManager.getDefault().findTopComponent(
				"ProjectTopComponent")) != null) {
			// relative to focused topcomponent
			dialog.setLocationRelativeTo(focused.getRootPane());
		}
		
		dialog.setVisible(true);
	}
}
