/*
 * Swing action that opens the dialog for adding a trend to the cookie's project. The constructor
 * sets the ADD-NEW label from the action bundle. actionPerformed builds the dialog over the main
 * window, places it relative to the ProjectTopComponent when that window exists, and shows it.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.cookie.AddTrendCookie;
import org.renvimex.myscadaproject.dialogs.AddTrendDialog;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class AddTrendAction extends AbstractAction implements ActionListener {

	private AddTrendCookie context = null;

	public AddTrendAction(AddTrendCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		putValue(Action.NAME,
				bundle.getString("ADD-NEW"));
		boolean overviewClear = context.overviewClear;
		
	}

	public void actionPerformed(ActionEvent e) {
		// Only the cookie's project is passed to the dialog.
		AddTrendDialog dialog = new AddTrendDialog(WindowManager.getDefault()
				.getMainWindow(), true, context.project);
		TopComponent focused;
		if ((focused = WindowManager.getDefault().findTopComponent(
				"ProjectTopComponent")) != null) {
			// relative to focused topcomponent
			dialog.setLocationRelativeTo(focused.getRootPane());
		}
		dialog.setVisible(true);
	}
}
