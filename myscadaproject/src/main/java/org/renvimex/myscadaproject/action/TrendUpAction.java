/*
 * Moves the named trend one place earlier in the trendy list, then writes the trends and reselects
 * the entry under Trends, using the name and project from the constructor's cookie.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.myscadaproject.cookie.TrendUpCookie;

public final class TrendUpAction extends AbstractAction implements ActionListener {
	
	private TrendUpCookie context = null;
	
	public TrendUpAction(TrendUpCookie context){
		super();
		this.context = context;
		final ResourceBundle bundle = java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		putValue(NAME, String.format(bundle.getString("UP-S"), context.name));
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		ProjectData.trend trend = null;
		for(int i = 0; i < context.project.getData().trendy.size(); i++){
			trend = context.project.getData().trendy.get(i);
			if(trend.name.equals(context.name)){
				// Index 0 is already first, so it stays put and nothing is written.
				if(i > 0){
					// The match is kept in trend, so slot i takes the previous entry and the match
					// goes into i-1; [A, B, C] with B at 1 becomes [B, A, C].
					context.project.getData().trendy.set(i,
							context.project.getData().trendy.get(i-1));
					context.project.getData().trendy.set(i-1, trend);
					context.project.getData().writeTrends();
					org.renvimex.myscadaproject.Utility.showElement(context.project, "Trends");
					org.renvimex.myscadaproject.Utility.selectNode(context.project, "Trends", context.name, null, 0);
				}
				// Returns after the first match, moved or not.
				return;
			}
		}
	}

}
