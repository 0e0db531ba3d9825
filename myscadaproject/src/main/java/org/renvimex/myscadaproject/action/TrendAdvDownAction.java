/*
 * Moves the named advanced trend one place later in the project's trendyAdv list, then saves that
 * list and reselects the entry under the AdvancedTrends node. The cookie given to the constructor
 * supplies both the entry name and the project, and both are read again each time the action runs.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.renvimex.datamodule.trends.trendAdv;
import org.renvimex.myscadaproject.cookie.TrendAdvDownCookie;

public final class TrendAdvDownAction extends AbstractAction implements
		ActionListener {

	private TrendAdvDownCookie context = null;
	
	public TrendAdvDownAction(TrendAdvDownCookie context) {
		super();
		this.context = context;
		final ResourceBundle bundle = java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		// The DOWN-S pattern is formatted with the entry name, so the menu label names the trend
		// it moves.
		putValue(NAME, String.format(bundle.getString("DOWN-S"), context.name));
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		trendAdv trend = null;
		for(int i = 0; i < context.project.getData().trendyAdv.size(); i++){
			trend = context.project.getData().trendyAdv.get(i);
			if(trend.name.equals(context.name)){
				// A match already in last place is left alone, with nothing written or reselected;
				// for example [A, B, C] with B at index 1 becomes [A, C, B].
				if(i<context.project.getData().trendyAdv.size()-1){
					// trend still holds the matched entry, so slot i can be overwritten first.
					context.project.getData().trendyAdv.set(i, 
							context.project.getData().trendyAdv.get(i+1));
					context.project.getData().trendyAdv.set(i+1, trend);
					context.project.getData().writeTrendsAdv();
					org.renvimex.myscadaproject.Utility.showElement(context.project, "AdvancedTrends");
					org.renvimex.myscadaproject.Utility.selectNode(context.project, "AdvancedTrends", context.name, null, 0);
				}
				// Only the first matching name is handled, and a name not in the list ends the
				// loop with no change.
				return;
			}
		}
	}

}
