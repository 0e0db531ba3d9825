/*
 * Moves a project one place down in the global data.projects order. It then saves the new order,
 * repaints the tree and reselects the project.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.ProjectDownCookie;

/**
 * Action asociovana s polozkou ve stromove strukture.
 */
public final class ProjectDownAction extends AbstractAction implements ActionListener {

	private ProjectDownCookie context = null;

	public ProjectDownAction(ProjectDownCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		// The label is the DOWN-S pattern with the project name.
		this.putValue(NAME, String.format(bundle.getString("DOWN-S"), context.project.getName()));
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Project[] projekty = new Project[data.projects.length];
		int index = -1;
		// vyhleda se pozice projektu, posledni projekt nelze posunout niz
		for (int i = 0; i < data.projects.length - 1; i++) {
			if (data.projects[i] == context.project) {
				index = i;
				break;
			}
		}

		if (index >= 0) {
			// For example, with [A,B,C,D] and index 1: A is copied, then C and B are swapped in,
			// then D, giving [A,C,B,D].
			System.arraycopy(data.projects, 0, projekty, 0, index);
			projekty[index] = data.projects[index + 1];
			projekty[index + 1] = data.projects[index];
			System.arraycopy(data.projects, index + 2, projekty, index + 2, data.projects.length - (index + 2));
			// The new array replaces the global reference before it is saved, so the tree repaint
			// sees the new order.
			data.projects = projekty;
			data.saveProjects(projekty);

			Utility.repaintStrom();
			Utility.selectNode(context.project, null, null, null, 0);
		}
	}
}
