package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.cookie.AddTagsDbCookie;

/**
 * Deletes the tags that nothing in the project references from its tag database.
 */
public final class DeleteUnusedTagsDbAction extends AbstractAction implements ActionListener {

	private AddTagsDbCookie context = null;

	public DeleteUnusedTagsDbAction(AddTagsDbCookie context) {
		this.context = context;
		putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CTL_DeleteUnusedTagsDbAction"));
	}

	public void actionPerformed(ActionEvent e) {
		throw new UnsupportedOperationException("not written yet");
	}
}
