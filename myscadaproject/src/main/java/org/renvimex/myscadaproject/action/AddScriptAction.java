/*
 * Swing action that opens the add-script dialog and limits the number of timed scripts. For the
 * "Timed" type it first counts the .js files in the project's Scripts folder, leaving out Main.js
 * and Quit.js, and shows an information message instead of the dialog once 40 or more exist. Any
 * other type goes straight to the dialog. The dialog receives the cookie's project, type and
 * typeLoc and is placed relative to the ProjectTopComponent when that window is found.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.renvimex.myscadaproject.cookie.AddScriptCookie;
import org.renvimex.myscadaproject.dialogs.AddScriptDialog;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class AddScriptAction extends AbstractAction implements ActionListener {

	private AddScriptCookie context = null;

	public AddScriptAction(AddScriptCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		putValue(Action.NAME,
				bundle.getString("ADD-NEW"));
	}

	public void actionPerformed(ActionEvent e) {
		// Stays true for every non-Timed type, so only the Timed branch can stop the dialog from
		// opening.
		boolean maxTimedOK = true;
		if (context.type.equals("Timed")) {
			File scriptsLoc = new File(context.project.getPathProj()
					+ File.separatorChar + "Scripts");
			// Creates the Scripts folder when it is absent, because listFiles returns null for a
			// path that is not a directory.
			scriptsLoc.mkdirs();
			File[] files = scriptsLoc.listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					// Matching ignores case: "Tick.JS" is counted, while "main.js", "QUIT.js" and
					// any subdirectory are not.
					if (!file.isDirectory()
							&& file.getName().toLowerCase().endsWith(".js")
							&& !file.getName().equalsIgnoreCase("Main.js")
							&& !file.getName().equalsIgnoreCase("Quit.js")) {
						return true;
					} else {
						return false;
					}
				}
			});
			// Example: with 40 counted scripts, 40 >= 40 holds, so the message is shown and no
			// dialog opens; with 39, one more may be added. The same 40 fills the %d in the
			// message.
			if (files.length >= 40) {
				maxTimedOK = false;
				JOptionPane.showMessageDialog(WindowManager.getDefault()
						.getMainWindow(), String.format(ResourceBundle.getBundle(
							"org/renvimex/myscadaproject/dialogs/Bundle").getString(
								"MAXIMUM-NUMBER-TIMED-SCRIPT-IS-D"),
								40
							), ResourceBundle.getBundle(
								"org/renvimex/myscadaproject/dialogs/Bundle").getString(
									"DON'T-ADD-SCRIPT"),
							JOptionPane.INFORMATION_MESSAGE, new ImageIcon(getClass()
								.getResource(
										"/org/renvimex/myscadaproject/icon/bad100.png")));
			}
		}
		if (maxTimedOK) {
			AddScriptDialog dialog = new AddScriptDialog(WindowManager
					.getDefault().getMainWindow(), true, context.project,
					context.type, context.typeLoc);
			TopComponent focused;
			if ((focused = WindowManager.getDefault().findTopComponent(
					"ProjectTopComponent")) != null) {
				// relative to focused topcomponent
				dialog.setLocationRelativeTo(focused.getRootPane());
			}
			dialog.setVisible(true);
		}
	}
}
