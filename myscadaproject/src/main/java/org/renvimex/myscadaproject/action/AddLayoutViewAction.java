/*
 * Calls AddViewAction.newViewFile with layout true, which asks for a name and writes an empty SVG
 * page in the project's Layouts folder. Only when a name comes back does the action record a view
 * entry and select its node under Layouts, then Layout Views. A null name, from cancelling or from
 * a refused name, leaves the project unchanged.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.myscadaproject.Utility;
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
		String nazev = AddViewAction.newViewFile(context.project, true);
		if (nazev != null) {
			// The entry carries only the name. Its page file already exists at this point.
			ProjectData.obrazovka obr = new ProjectData.obrazovka();
			obr.name = nazev;
			Utility.addLayoutView(context.project, obr);
			Utility.selectNode(context.project, "Layouts", "Layout Views", nazev, 0);
		}
	}
}
