/*
 * A context action that renames an advanced trend. It works like the other rename actions: the
 * menu label carries the trend's current name, and an input box prefilled with that name asks for
 * the new one. Unless the box is cancelled, it opens a modal RenameDialog with the element, the
 * kind "trendAdv" and the typed name, and RenameDialog does the renaming.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.renvimex.hmi.svgeditor.resources.ResourcesManager;
import org.renvimex.myscadaproject.cookie.RenameTrendAdvCookie;
import org.renvimex.myscadaproject.dialogs.RenameDialog;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Asks for the new name of the advanced trend and lets RenameDialog rename it.
 */
public final class RenameTrendAdvAction extends AbstractAction implements ActionListener {

	/**
	 * Supplies the trend's current name for the label and prompt, and the element handed to
	 * RenameDialog.
	 */
	private final RenameTrendAdvCookie context;

	public RenameTrendAdvAction(RenameTrendAdvCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		// "RENAME-S" is a format pattern that receives context.name.
		this.putValue(NAME, String.format(bundle.getString("RENAME-S"), context.name));
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The dialog is prefilled with the current name and returns null on cancel.
		String name = (String) JOptionPane.showInputDialog(
				WindowManager.getDefault().getMainWindow(),
				ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("ENTER-NEW-NAME"),
				String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("RENAME-TRENDADV-S"), context.name),
				JOptionPane.QUESTION_MESSAGE, ResourcesManager.getIcon("InfoDialog", false), null, context.name);
		// A null result means the box was cancelled. An empty string still proceeds.
		if (name != null) {
			// "trendAdv" is the kind string RenameDialog gets for this element, next to "sound"
			// and "view" in the sibling actions.
			RenameDialog dialog = new RenameDialog(WindowManager.getDefault().getMainWindow(), true, context.element, "trendAdv", name);
			TopComponent focused;
			// The dialog is centred on the project window only if that window is found.
			if ((focused = WindowManager.getDefault().findTopComponent("ProjectTopComponent")) != null) {
				dialog.setLocationRelativeTo(focused.getRootPane());
			}
			dialog.setVisible(true);
		}
	}
}
