/*
 * Moves the named view one place earlier in obrazovky, then calls writeSVG and reselects the entry
 * under Views, using the name and project from the constructor's cookie.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.myscadaproject.cookie.ViewUpCookie;

public final class ViewUpAction extends AbstractAction implements ActionListener {

	private ViewUpCookie context = null;	
	
	public ViewUpAction(ViewUpCookie context) {
		super();
		this.context = context;
		final ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		putValue(NAME, String.format(bundle.getString("UP-S"), context.name));
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		ProjectData.obrazovka view = null;
		for(int i = 0; i < context.project.getData().obrazovky.size(); i++){
			view = context.project.getData().obrazovky.get(i);
			if(view.name.equals(context.name)){
				// The first view cannot move up, so index 0 is skipped and nothing is saved.
				if(i>0){
					// Slot i takes the previous view and the saved match goes into i-1; [A, B, C]
					// with B at index 1 becomes [B, A, C].
					context.project.getData().obrazovky.set(i, 
							context.project.getData().obrazovky.get(i-1));
					context.project.getData().obrazovky.set(i-1, view);
					context.project.getData().writeSVG();
					org.renvimex.myscadaproject.Utility.showElement(context.project, "Views");
					org.renvimex.myscadaproject.Utility.selectNode(context.project, "Views", context.name, null, 0);
				}
				// Returns after the first match whether it moved or not.
				return;
			}
		}
	}
}
