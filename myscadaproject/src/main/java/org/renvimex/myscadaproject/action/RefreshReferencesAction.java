/*
 * Rebuilds a project's tag database from the project's contents and writes it to file. Three steps
 * run in order on the same db object: the tags are read into it, its data are copied, and then the
 * tag database file is written.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.AddTagsDbCookie;

public final class RefreshReferencesAction extends AbstractAction implements ActionListener {

	private final AddTagsDbCookie context;

	public RefreshReferencesAction(AddTagsDbCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		// This label is fixed and does not include a project name.
		this.putValue(NAME, bundle.getString("CTL_RefreshReferencesAction"));
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// nacist obsah projektu
		HashMap hTagy = new HashMap<>();

		// The map is created fresh for each call and is passed in for readTagsFromProject to fill.
		Utility.readTagsFromProject(context.project, context.project.getData().db, null, null, null, hTagy, true, null);

		// vytvorit kopii dat databaze tagu
		context.project.getData().db.CopyTrData();

		// zapsat tagdb do souboru
		context.project.getData().writeTagDb();
	}
}
