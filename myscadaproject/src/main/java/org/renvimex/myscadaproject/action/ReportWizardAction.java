/*
 * A project action that starts a report. It creates no report type of its own. It builds an
 * AddScriptCookie for the same project with the kind "Timed" and a default name from the bundle,
 * and runs AddScriptAction with it.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.cookie.AddScriptCookie;
import org.renvimex.myscadaproject.cookie.ReportWizardCookie;

/**
 * Starts the report wizard of the project scripts.
 */
public final class ReportWizardAction extends AbstractAction implements ActionListener {

	/**
	 * Only context.project is read from the cookie.
	 */
	private ReportWizardCookie context = null;

	public ReportWizardAction(ReportWizardCookie context) {
		this.context = context;
		putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CTL_ReportWizardAction"));
	}

	/** A report is a timed script of the project: asks its name and opens the new script in the editor. */
	public void actionPerformed(ActionEvent e) {
		// The incoming event is passed on to AddScriptAction unchanged, and all dialogs and
		// writing happen there.
		new AddScriptAction(new AddScriptCookie(context.project, "Timed",
				ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("REPORT-SCRIPT"))).actionPerformed(e);
	}
}
