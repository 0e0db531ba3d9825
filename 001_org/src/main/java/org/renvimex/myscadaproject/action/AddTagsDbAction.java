package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.cookie.AddTagsDbCookie;

/**
 * Adds the tags used in the project to its tag database.
 */
public final class AddTagsDbAction extends AbstractAction implements ActionListener {

	private AddTagsDbCookie context = null;

	public AddTagsDbAction(AddTagsDbCookie context) {
		this.context = context;
		putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CTL_AddTagsDbAction"));
	}

	public void actionPerformed(ActionEvent e) {
		throw new UnsupportedOperationException("not written yet");
	}
}
