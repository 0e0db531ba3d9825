/*
 * Moves the named view one place later in the project's obrazovky list, then calls writeSVG and
 * reselects the entry under the Views node, using the name and project from the constructor's
 * cookie.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.myscadaproject.cookie.ViewDownCookie;

public final class ViewDownAction extends AbstractAction implements ActionListener {

	private ViewDownCookie context = null;

	public ViewDownAction(ViewDownCookie context){
		super();
		this.context = context;
		final ResourceBundle bundle = java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		putValue(NAME, String.format(bundle.getString("DOWN-S"), context.name));
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		ProjectData.obrazovka view = null;
		for(int i = 0; i < context.project.getData().obrazovky.size(); i++){
			view = context.project.getData().obrazovky.get(i);
			if(view.name.equals(context.name)){
				// The last view cannot move down, so a match there changes nothing and nothing is
				// written.
				if(i < context.project.getData().obrazovky.size()-1){
					// view still holds the match after slot i takes its successor, so it goes into
					// i+1; [A, B, C] with B at index 1 becomes [A, C, B].
					context.project.getData().obrazovky.set(i, 
							context.project.getData().obrazovky.get(i+1));
					context.project.getData().obrazovky.set(i+1, view);
					context.project.getData().writeSVG();
					org.renvimex.myscadaproject.Utility.showElement(context.project, "Views");
					org.renvimex.myscadaproject.Utility.selectNode(context.project, "Views", context.name, null, 0);
				}
				// Stops after the first view with that name.
				return;
			}
		}
	}

}
