/*
 * Moves the named trend one place later in the project's trendy list, writes the trends and
 * reselects the entry under the Trends node, using the name and project from the constructor's
 * cookie.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.myscadaproject.cookie.TrendDownCookie;

public final class TrendDownAction extends AbstractAction implements ActionListener {
	
	private TrendDownCookie context = null;
	
	public TrendDownAction(TrendDownCookie context){
		super();
		this.context = context;
		final ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		putValue(NAME, String.format(bundle.getString("DOWN-S"), context.name));
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		ProjectData.trend trend = null;		
		for(int i=0;i<context.project.getData().trendy.size();i++){
			trend = context.project.getData().trendy.get(i);
			if(trend.name.equals(context.name)){
				// A match in last place has no successor to swap with, so nothing is saved or
				// reselected.
				if(i<context.project.getData().trendy.size()-1){
					// Slot i is overwritten first; the local trend still holds the match, so it
					// can then go into i+1, turning [A, B, C] with B at index 1 into [A, C, B].
					context.project.getData().trendy.set(i, 
							context.project.getData().trendy.get(i+1));
					context.project.getData().trendy.set(i+1, trend);
					context.project.getData().writeTrends();
					org.renvimex.myscadaproject.Utility.showElement(context.project, "Trends");
					org.renvimex.myscadaproject.Utility.selectNode(context.project, "Trends", context.name, null, 0);
				}
				// Only the first entry with that name is considered.
				return;
			}
		}
	}

}
