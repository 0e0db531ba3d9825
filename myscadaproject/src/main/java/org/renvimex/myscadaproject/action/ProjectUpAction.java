/*
 * Moves a project one place up in the global data.projects order. It then saves the new order,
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
import org.renvimex.myscadaproject.cookie.ProjectUpCookie;

/**
 * Action asociovana s polozkou ve stromove strukture.
 */
public final class ProjectUpAction extends AbstractAction implements ActionListener {

	private ProjectUpCookie context = null;

	public ProjectUpAction(ProjectUpCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		// The label is the UP-S pattern with the project name.
		this.putValue(NAME, String.format(bundle.getString("UP-S"), context.project.getName()));
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Project[] projekty = new Project[data.projects.length];
		// An index of 0 stands for both "first" and "not found", because the search starts at 1;
		// either way nothing moves.
		int index = 0;
		// vyhleda se pozice projektu od 1, prvni projekt nelze posunout vys
		for (int i = 1; i < data.projects.length; i++) {
			if (data.projects[i] == context.project) {
				index = i;
				break;
			}
		}

		if (index > 0) {
			// For example, with [A,B,C,D] and index 2: A is copied, then C and B are swapped in,
			// then D, giving [A,C,B,D].
			System.arraycopy(data.projects, 0, projekty, 0, index - 1);
			projekty[index - 1] = data.projects[index];
			projekty[index] = data.projects[index - 1];
			System.arraycopy(data.projects, index + 1, projekty, index + 1, data.projects.length - (index + 1));
			// The reference is swapped before saving and repainting, so both see the new order.
			data.projects = projekty;
			data.saveProjects(projekty);

			Utility.repaintStrom();
			Utility.selectNode(context.project, null, null, null, 0);
		}
	}
}
