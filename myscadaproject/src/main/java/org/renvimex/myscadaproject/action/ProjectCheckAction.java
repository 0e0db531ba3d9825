/*
 * Saves the project's edited views, runs the project check and shows the result in the check
 * window. The saving must come first, because the check then reads the files the editors have just
 * written.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.check.CheckProject;
import org.renvimex.myscadaproject.cookie.CheckProjectCookie;

/**
 * Saves the project's open editors, checks the project and shows the result window.
 */
public final class ProjectCheckAction extends AbstractAction implements ActionListener {

	private CheckProjectCookie context = null;

	public ProjectCheckAction(CheckProjectCookie context) {
		this.context = context;
		putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CTL_ProjectCheckAction"));
	}

	public void actionPerformed(ActionEvent e) {
		// The checker is made for the cookie's project, and the same project is passed to each
		// call below.
		CheckProject cp = new CheckProject(context.project);
		// Waits for the saved files so the check reads what the editors hold.
		cp.saveEditedView(context.project, true);
		// check() runs only after the save, and its result goes straight to the window that shows
		// it.
		CheckProject.showCheckProjectTopComponent(context.project, cp.check());
	}
}
