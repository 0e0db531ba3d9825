/*
 * Renames a script variable table or a PLC variable table. The part's element name decides which
 * of the two lists is changed. rename checks the name, renames the table, saves the scripts and
 * moves the tag references that carry the "script:" key. It then reopens a matching open table
 * window under the new name and selects the renamed node. actionPerformed gets the name from an
 * input box and calls rename, and rename can also be called directly.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;
import org.renvimex.hmi.svgeditor.resources.ResourcesManager;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.RenameScriptCookie;
import org.renvimex.myscadaproject.script.PlcVariableTopComponent;
import org.renvimex.myscadaproject.script.ScriptVariableTopComponent;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Renames a script or PLC variable table and its tag references.
 */
public final class RenameScriptAction extends AbstractAction implements ActionListener {

	/**
	 * The cookie supplies the old table name and the tree part, through which the project and the
	 * table type are reached.
	 */
	private final RenameScriptCookie context;

	public RenameScriptAction(RenameScriptCookie context) {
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
			// The typed name is trimmed and cleaned before rename. The bundle title makes any
			// refusal appear as a message.
			rename(Utility.removeDoubleSpace(name.trim()), bundle.getString("SCRIPT-NOT-RENAMED"));
		}
	}

	/**
	 * Renames the table, its "script:" tag references and its open window. A refused name shows a
	 * message titled messageTitle when that is not empty; returns whether the table was renamed.
	 */
	public boolean rename(String name, String messageTitle) {
		Project p = context.part.getProject();
		// The type is the element name of the part's parent in the tree.
		String type = context.part.getElementName();
		// Only the exact text "Script Variables Tables" selects the script list. Any other type
		// uses the PLC list.
		boolean script = type.equals("Script Variables Tables");
		// An empty name, the same name, or a name refused by checkScriptName returns false before
		// anything changes.
		if (name.isEmpty() || name.equals(context.name)
				|| !Utility.checkScriptName(name, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")), type, p, messageTitle, true, false)) {
			return false;
		}
		ArrayList<ProjectData.scriptVariables> list = script ? p.getData().scripts.variablesScript : p.getData().scripts.variablesPLC;
		for (ProjectData.scriptVariables t : list) {
			// Every entry whose name is exactly the old name is renamed.
			if (t.name.equals(context.name)) {
				t.name = name;
			}
		}
		// The scripts are saved before the tag references move, and the tag database is saved
		// after them.
		p.getData().writeScripts();
		// For a table "Pumps" renamed to "Pumps2", references under "script:Pumps" move to
		// "script:Pumps2".
		p.getData().db.changeReferenceView("script:" + context.name, "script:" + name);
		p.getData().writeTagDb();
		String label = ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString(script ? "ELEMENT-ScriptVariablesTables" : "ELEMENT-PLCVariablesTables");
		// An open table window is titled "<project>/<element label> - <table name>".
		String title = p.getName() + File.separator + label + " - ";
		for (Mode mode : WindowManager.getDefault().getModes()) {
			for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
				// Windows of both table classes are checked against the title built for this
				// table's own type.
				if ((tc.getClass() == ScriptVariableTopComponent.class || tc.getClass() == PlcVariableTopComponent.class) && tc.getName().equals(title + context.name)) {
					tc.close();
					// The window is reopened with the same kind of table, now under the new name.
					if (script) {
						Utility.openScriptVariable(p, name);
					} else {
						Utility.openPlcVariable(p, name);
					}
				}
			}
		}
		// The tree part is renamed last. Then its node is shown and selected by the new name.
		context.part.setName(name);
		Utility.showPart(p, "Scripts", type);
		Utility.selectNode(p, "Scripts", type, name, 0);
		return true;
	}
}
