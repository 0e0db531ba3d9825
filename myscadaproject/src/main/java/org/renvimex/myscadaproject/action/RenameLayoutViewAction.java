/*
 * Asks the user for a new layout-view name and passes it to RenameDialog, which renames the view.
 * The input box starts with the current name. A cancel stops the action, and every other check on
 * the name is left to the dialog.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.renvimex.hmi.svgeditor.resources.ResourcesManager;
import org.renvimex.myscadaproject.cookie.RenameLayoutViewCookie;
import org.renvimex.myscadaproject.dialogs.RenameDialog;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Asks for the new name of the layout view and lets RenameDialog rename it.
 */
public final class RenameLayoutViewAction extends AbstractAction implements ActionListener {

	/**
	 * The cookie supplies the current name for the texts and the part that the dialog renames.
	 */
	private final RenameLayoutViewCookie context;

	public RenameLayoutViewAction(RenameLayoutViewCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		// The menu label is the RENAME-S pattern filled with the current name.
		this.putValue(NAME, String.format(bundle.getString("RENAME-S"), context.name));
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The dialog is prefilled with the current name and returns null on cancel.
		String name = (String) JOptionPane.showInputDialog(
				WindowManager.getDefault().getMainWindow(),
				ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("ENTER-NEW-NAME"),
				String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("RENAME-LAYOUTVIEW-S"), context.name),
				JOptionPane.QUESTION_MESSAGE, ResourcesManager.getIcon("InfoDialog", false), null, context.name);
		// Only a cancel, which returns null, is stopped. An empty or unchanged name still opens
		// the dialog.
		if (name != null) {
			// "layoutView" tells RenameDialog what kind of element it is renaming. The name is
			// passed on as typed.
			RenameDialog dialog = new RenameDialog(WindowManager.getDefault().getMainWindow(), true, context.part, "layoutView", name);
			TopComponent focused;
			// The dialog is centred over the project window only when that window is found.
			if ((focused = WindowManager.getDefault().findTopComponent("ProjectTopComponent")) != null) {
				dialog.setLocationRelativeTo(focused.getRootPane());
			}
			dialog.setVisible(true);
		}
	}
}
