/*
 * Renames a trend from the project tree. An input dialog over the main window, prefilled with the
 * current name, collects the new name. Unless the dialog is cancelled, that name goes with the
 * tree element to rename.renameTrend.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.renvimex.hmi.svgeditor.resources.ResourcesManager;
import org.renvimex.myscadaproject.cookie.RenameTrendCookie;
import org.renvimex.myscadaproject.treeObjects.rename;
import org.openide.windows.WindowManager;

/**
 * Action asociovana s polozkou ve stromove strukture.
 */
public final class RenameTrendAction extends AbstractAction implements ActionListener {

	private final RenameTrendCookie context;

	public RenameTrendAction(RenameTrendCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		// The label is RENAME-S filled with the trend name.
		this.putValue(NAME, String.format(bundle.getString("RENAME-S"), context.name));
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The dialog title uses RENAME-TREND-S with the current name, and null comes back only on
		// cancel.
		String name = (String) JOptionPane.showInputDialog(
				WindowManager.getDefault().getMainWindow(),
				ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("ENTER-NEW-NAME"),
				String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("RENAME-TREND-S"), context.name),
				JOptionPane.QUESTION_MESSAGE, ResourcesManager.getIcon("InfoDialog", false), null, context.name);
		// Empty and unchanged names are not rejected here; they reach renameTrend as entered.
		if (name != null) {
			rename.renameTrend(context.element, name);
		}
	}
}
