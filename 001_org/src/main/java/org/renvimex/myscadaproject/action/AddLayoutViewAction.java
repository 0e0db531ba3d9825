package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.cookie.AddLayoutViewCookie;

/**
 * Adds a new layout view to the project.
 */
public final class AddLayoutViewAction extends AbstractAction implements ActionListener {

	private AddLayoutViewCookie context = null;

	public AddLayoutViewAction(AddLayoutViewCookie context) {
		this.context = context;
		putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("ADD-NEW"));
	}

	public void actionPerformed(ActionEvent e) {
		throw new UnsupportedOperationException("not written yet");
	}
}
