/*
 * Opens a script-related file chosen in the project tree. actionPerformed maps the cookie's type
 * to a file. Main, Quit and Timed map to "<name>.js" in the project's Scripts folder. Includes and
 * UserFiles map to the bare name in their Scripts subfolders, and Samples maps to "<name>.js" in
 * the sample directory. Folders open in the desktop file browser, a missing non-sample file is
 * first created empty, and docx files open in the desktop's associated program. Everything else
 * goes to Utility.openScript.
 */
package org.renvimex.myscadaproject.action;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.renvimex.datamodule.data;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.OpenScriptCookie;

/**
 * Action asociovana s polozkou ve stromove strukture.
 */
public final class OpenScriptAction extends AbstractAction implements ActionListener {

	private OpenScriptCookie context = null;

	public OpenScriptAction(OpenScriptCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		// The menu label is the bundle's OPEN-S pattern filled with the item name.
		this.putValue(NAME, String.format(bundle.getString("OPEN-S"), context.name));
	}

	@Override
	public final void actionPerformed(ActionEvent e) {

		File sFile = null;
		// The type is compared case-sensitively, and any type not listed leaves sFile null, so the
		// action then does nothing.
		if (context.type.equals("Main") || context.type.equals("Quit") || context.type.equals("Timed")) {
			sFile = new File(context.project.getPathProj() + File.separatorChar + "Scripts", context.name + ".js");
		} else if (context.type.equals("Includes")) {
			// The name is used without an added extension, so it may point to a folder, which is
			// handled below.
			sFile = new File(context.project.getPathProj() + File.separatorChar + "Scripts" + File.separatorChar + "Includes", context.name);
		} else if (context.type.equals("UserFiles")) {
			sFile = new File(context.project.getPathProj() + File.separatorChar + "Scripts" + File.separatorChar + "UserFiles", context.name);
		} else if (context.type.equals("Samples")) {
			sFile = new File(data.getSampleDir(), context.name + ".js");
		}

		if (sFile != null) {
			// The return keeps a folder from reaching the file-creation step.
			if (context.type.equals("Includes") && sFile.isDirectory()) {
				try {
					Desktop.getDesktop().open(sFile);
				} catch (IOException e2) {
					data.printStackTrace(e2);
				}
				return;
			}

			if (context.type.equals("UserFiles") && sFile.isDirectory()) {
				try {
					Desktop.getDesktop().open(sFile);
				} catch (IOException e3) {
					data.printStackTrace(e3);
				}
				return;
			}

			// Samples are never created, so a missing sample file is silently skipped by the
			// exists check below.
			if (!sFile.exists() && !context.type.equals("Samples")) {
				try {
					// mkdirs creates the Scripts subfolders before createNewFile; any failure is
					// only printed.
					sFile.getParentFile().mkdirs();
					sFile.createNewFile();
				} catch (IOException e1) {
					data.printStackTrace(e1);
				}
			}

			// This is checked again because creation above may have failed.
			if (sFile.exists()) {
				// The suffix check is case-sensitive, so "DOCX" goes to the script editor.
				if (sFile.getName().endsWith("docx")) {
					try {
						Desktop.getDesktop().open(sFile);
					} catch (IOException e2) {
						data.printStackTrace(e2);
					}
				} else {
					Utility.openScript(context.project, "", sFile, false);
				}
			}
		}
	}
}
