/*
 * Renames a script file on disk and keeps the project in step. A timed script is
 * "Scripts/<name>.js" and also has an entry in the script list. Include and user files sit in
 * "Scripts/<type>" under exactly the name shown. rename checks the name and renames the file, and
 * only after that success does it close any editor of the old file, update the script list,
 * re-read the scripts and select the new node. An editor that was closed is opened again on the
 * new file.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.renvimex.datamodule.project.Project;
import org.renvimex.editor.JSEditor.JSEditorTopComponent;
import org.renvimex.hmi.svgeditor.resources.ResourcesManager;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.RenameScriptFileCookie;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Renames a timed, include or user script file.
 */
public final class RenameScriptFileAction extends AbstractAction implements ActionListener {

	/**
	 * The cookie supplies the old file name and the tree part, through which the project and the
	 * script type are reached.
	 */
	private final RenameScriptFileCookie context;

	public RenameScriptFileAction(RenameScriptFileCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		this.putValue(NAME, String.format(bundle.getString("RENAME-S"), context.name));
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		String name = (String) JOptionPane.showInputDialog(WindowManager.getDefault().getMainWindow(),
				bundle.getString("ENTER-NEW-NAME"), String.format(bundle.getString("RENAME-S"), context.name),
				JOptionPane.QUESTION_MESSAGE, ResourcesManager.getIcon("InfoDialog", false), null, context.name);
		if (name != null) {
			// The typed name is trimmed and cleaned before rename is called. The bundle title
			// makes a refused name show a message.
			rename(Utility.removeDoubleSpace(name.trim()), bundle.getString("SCRIPT-NOT-RENAMED"));
		}
	}

	/**
	 * Renames the file (timed scripts: `Scripts/<name>.js` and its scripts.csv entry; Includes and
	 * UserFiles: the file or folder as named), reopening its editor. A refused name shows a message
	 * titled messageTitle when that is not empty; returns whether the file was renamed.
	 */
	boolean rename(String name, String messageTitle) {
		Project p = context.part.getProject();
		String type = context.part.getElementName();
		// An empty name, the same name, or a name refused by checkScriptName returns false, and
		// nothing on disk is changed.
		if (name.isEmpty() || name.equals(context.name)
				|| !Utility.checkScriptName(name, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")), type, p, messageTitle, false, true)) {
			return false;
		}
		boolean timed = type.equals("Timed");
		// Timed scripts lie directly in "Scripts". Other types lie in the subfolder named after
		// the type, such as "Scripts/Includes".
		File dir = new File(p.getPathProj() + File.separator + "Scripts" + (timed ? "" : File.separator + type));
		File from = new File(dir, context.name + (timed ? ".js" : ""));
		// Only timed names get ".js". For example, timed "Pump" becomes "Scripts/Pump.js", while
		// an include named "lib.js" is used as typed.
		File to = new File(dir, name + (timed ? ".js" : ""));
		// An existing target, or a failed renameTo, returns false with no message, and nothing in
		// the project changes.
		if (to.exists() || !from.renameTo(to)) {
			return false;
		}
		boolean reopen = false;
		for (Mode mode : WindowManager.getDefault().getModes()) {
			for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
				// Editors are matched by the absolute path of the old file.
				if (tc.getClass() == JSEditorTopComponent.class && ((JSEditorTopComponent) tc).getFile().getAbsolutePath().equals(from.getAbsolutePath())) {
					// reopen takes the result of the last close. A close that is refused leaves
					// reopen false, so that editor is not opened again.
					reopen = tc.close();
				}
			}
		}
		if (timed) {
			// scriptIndex gives -1 when the list has no entry for the old name. In that case no
			// entry changes, but the scripts are still written.
			int i = p.getData().scriptIndex(context.name);
			if (i >= 0) {
				p.getData().scripts.scripts.get(i).name = name;
			}
			p.getData().writeScripts();
		}
		// The scripts are re-read for every type, so the tree sees the renamed file.
		p.getData().readScripts();
		Utility.showPart(p, "Scripts", type);
		Utility.selectNode(p, "Scripts", type, name, 0);
		// The editor is reopened only when one was closed and the new path is a regular file, so a
		// renamed folder is never opened.
		if (reopen && to.isFile()) {
			Utility.openScript(p, "", to, false);
		}
		return true;
	}
}
