/*
 * Recounts how often the project refers to each tag in its tag database, removes every tag whose
 * count comes out as zero, and then saves the database. The project comes from the cookie given to
 * the constructor.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.datamodule.tagdb.TagDatabase;
import org.renvimex.datamodule.tagdb.TagUnit;
import org.renvimex.myscadaproject.Utility;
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
		// The database is taken once from the project data and used for the recount, the removals
		// and the save.
		TagDatabase db = context.project.getData().db;
		// the references are counted again before the unused ones are taken out
		Utility.readTagsFromProject(context.project, db, null, null, null, new HashMap<String, Integer>(), true, null);
		// The loop walks a copy of the alias values, so entries can be removed without walking the
		// live map at the same time.
		for (TagUnit tu : new ArrayList<TagUnit>(db.getDbAlias().values())) {
			// After the recount, a count of zero means no part of the project refers to this tag.
			if (tu.getReferenceNo() == 0) {
				db.removeValue(tu.getAlias(), tu.getTag());
			}
		}
		db.CopyTrData();
		// The database is written only once, after every removal is done.
		context.project.getData().writeTagDb();
	}
}
