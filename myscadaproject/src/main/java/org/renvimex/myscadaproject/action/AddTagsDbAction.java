/*
 * Scans the project into a new TagDatabase, calls removeAllReferences on the project's database,
 * adds the scanned tags and writes the result. Unlike AddCleanTagsDbAction, the stored
 * TagDatabaseData object is kept, not replaced by an empty one.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.datamodule.tagdb.TagDatabase;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.AddTagsDbCookie;

/**
 * Adds the tags used in the project to its tag database.
 */
public final class AddTagsDbAction extends AbstractAction implements ActionListener {

	/**
	 * Cookie whose project is scanned and whose tag database is updated.
	 */
	private AddTagsDbCookie context = null;

	public AddTagsDbAction(AddTagsDbCookie context) {
		this.context = context;
		putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CTL_AddTagsDbAction"));
	}

	public void actionPerformed(ActionEvent e) {
		// the tags the project uses (with the parameters the database already has for them)
		TagDatabase used = new TagDatabase();
		// A fresh HashMap each run, so no state is shared between clicks.
		Utility.readTagsFromProject(context.project, used, null, null, null, new HashMap<String, Integer>(), false, context.project);
		// the new ones are added; every reference is counted again
		context.project.getData().db.removeAllReferences();
		Utility.addTagsRef2TagDB(context.project, used);
		// Written only after the references are cleared and added again.
		context.project.getData().writeTagDb();
	}
}
