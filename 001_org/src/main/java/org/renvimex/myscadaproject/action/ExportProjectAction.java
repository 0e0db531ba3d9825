package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.cookie.ExportProjectCookie;

/**
 * Exports the project folder to a zip file.
 */
public final class ExportProjectAction extends AbstractAction implements ActionListener {

	private ExportProjectCookie context = null;

	public ExportProjectAction(ExportProjectCookie context) {
		this.context = context;
		putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CTL_ExportProjectAction"));
	}

	public void actionPerformed(ActionEvent e) {
		throw new UnsupportedOperationException("not written yet");
	}
}
