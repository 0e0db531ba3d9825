package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.cookie.ProjectLinksCookie;

/**
 * Shows the links of the project.
 */
public final class ProjectLinksAction extends AbstractAction implements ActionListener {

	private ProjectLinksCookie context = null;

	public ProjectLinksAction(ProjectLinksCookie context) {
		this.context = context;
		putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CTL_ProjectLinksAction"));
	}

	public void actionPerformed(ActionEvent e) {
		throw new UnsupportedOperationException("not written yet");
	}
}
