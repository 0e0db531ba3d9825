/*
 * actionPerformed asks for a name and passes it to addTrendAdv. addTrendAdv checks the name,
 * creates the trend through Utility.addTrend and selects its node. It returns null on success and
 * a message otherwise, which the caller shows in an error dialog. addTrendAdv shows no dialog
 * itself, so other code in the package can call it with a name.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.renvimex.datamodule.trends.trendAdv;
import org.renvimex.hmi.svgeditor.resources.ResourcesManager;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.AddTrendAdvCookie;
import org.openide.windows.WindowManager;

/**
 * Adds a new advanced trend to the project.
 */
public final class AddTrendAdvAction extends AbstractAction implements ActionListener {

	/**
	 * Cookie supplying the project that gets the new trend.
	 */
	private AddTrendAdvCookie context = null;

	public AddTrendAdvAction(AddTrendAdvCookie context) {
		this.context = context;
		putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("ADD-NEW"));
	}

	public void actionPerformed(ActionEvent e) {
		// With no selection values the input dialog shows a text field and returns its String, or
		// null when cancelled.
		String name = (String) JOptionPane.showInputDialog(WindowManager.getDefault().getMainWindow(),
				ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("ENTER-NEW-NAME"),
				ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("ADD-NEW"),
				JOptionPane.QUESTION_MESSAGE, ResourcesManager.getIcon("InfoDialog", false), null, "");
		// A cancelled dialog does nothing at all.
		if (name != null) {
			String error = addTrendAdv(name);
			// Only a refusal is reported. On success the selected node is the feedback.
			if (error != null) {
				JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), error,
						ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("TREND-NOT-ADDED"),
						JOptionPane.INFORMATION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
			}
		}
	}

	/** Adds the advanced trend (trendsAdv.csv, `<name>.trnd`) and selects it; returns why it was refused, or null. */
	String addTrendAdv(String name) {
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle");
		// The name is normalised before every check, so the checks and the stored name see the
		// same string; trim turns "  Pump A " into "Pump A".
		name = Utility.removeDoubleSpace(name.trim());
		// Tested first because the pattern below also accepts an empty string.
		if (name.isEmpty()) {
			return bundle.getString("YOU-MUST-FILL-THE-NAME");
		}
		// Every character must lie outside the listed set. One forbidden character anywhere
		// rejects the name, and the message lists the whole set.
		if (!name.matches("^[^,;:@#\\$%\\^\\&\\*=\\+<>\\?\\\\/|]*$")) {
			return String.format(bundle.getString("TREND-NAME-S-CONTAINS-BAD-CHARACTER-S"), name, ",;:@#$%^&*=+<>?\\/|");
		}
		// The name is taken when a .trnd file of that name is in the project folder or any
		// advanced trend already has it ignoring case, so "pump" is refused when "Pump" exists.
		// The |= keeps the result true across the loop.
		boolean exist = new File(context.project.getData().cesta, name + ".trnd").exists();
		for (trendAdv t : context.project.getData().trendyAdv) {
			exist |= name.compareToIgnoreCase(t.name) == 0;
		}
		if (exist) {
			return String.format(bundle.getString("TREND-WITH-NAME-S-EXISTS-YOU-MUST-RENAME-TO-DIFFERENT-NAME"), name);
		}
		trendAdv t = new trendAdv();
		t.name = name;
		Utility.addTrend(context.project, t);
		Utility.selectNode(context.project, "AdvancedTrends", name, null, 0);
		// Null tells actionPerformed that no error dialog is needed.
		return null;
	}
}
