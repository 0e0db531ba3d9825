/*
 * Scans the cookie's project into a new TagDatabase, sets the project's stored tag data to a new,
 * empty TagDatabaseData, adds the scanned tags back and writes the database. The scan runs before
 * the reset, while the old contents are still in place, and the write runs only after the re-add.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.datamodule.tagdb.TagDatabase;
import org.renvimex.datamodule.tagdb.TagDatabaseData;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.AddTagsDbCookie;

/**
 * Rebuilds the tag database of the project from the tags its views, scripts and datalogs use.
 */
public final class AddCleanTagsDbAction extends AbstractAction implements ActionListener {

	/**
	 * Cookie whose project every step reads and writes. The constructor sets it once.
	 */
	private AddTagsDbCookie context = null;

	public AddCleanTagsDbAction(AddTagsDbCookie context) {
		this.context = context;
		// getString throws MissingResourceException when the key is missing, so a missing key
		// breaks construction, not the click.
		putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CTL_AddCleanTagsDbAction"));
	}

	public void actionPerformed(ActionEvent e) {
		TagDatabase used = new TagDatabase();
		// The HashMap is new on every run, so nothing from an earlier click carries over into this
		// scan.
		Utility.readTagsFromProject(context.project, used, null, null, null, new HashMap<String, Integer>(), false, context.project);
		// only the used tags stay, with their parameters
		context.project.getData().db.setDBData(new TagDatabaseData());
		Utility.addTagsRef2TagDB(context.project, used);
		// Runs only after both the reset and the re-add, so the stored result is the rebuilt set.
		context.project.getData().writeTagDb();
	}
}
