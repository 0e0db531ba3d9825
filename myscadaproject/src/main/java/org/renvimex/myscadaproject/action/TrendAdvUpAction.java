/*
 * Moves the named advanced trend one place earlier in trendyAdv, saves the advanced trends and
 * reselects the entry under AdvancedTrends, using the name and project held by the constructor's
 * cookie.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.renvimex.datamodule.trends.trendAdv;
import org.renvimex.myscadaproject.cookie.TrendAdvUpCookie;

public final class TrendAdvUpAction extends AbstractAction implements ActionListener {
	
	private TrendAdvUpCookie context = null;
	
	public TrendAdvUpAction(TrendAdvUpCookie context) {
		super();
		this.context = context;
		final ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		// The UP-S pattern is formatted with the entry name for the menu label.
		putValue(NAME, String.format(bundle.getString("UP-S"), context.name));
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		trendAdv trend = null;
		for(int i = 0; i < context.project.getData().trendyAdv.size(); i++){
			trend = context.project.getData().trendyAdv.get(i);
			if(trend.name.equals(context.name)){
				// Index 0 cannot move up, so a first-place match changes nothing; [A, B, C] with B
				// at index 1 becomes [B, A, C].
				if(i>0){
					// trend keeps the matched entry, so slot i may be overwritten before i-1 is set.
					context.project.getData().trendyAdv.set(i, 
							context.project.getData().trendyAdv.get(i-1));
					context.project.getData().trendyAdv.set(i-1, trend);
					// The new order is written before the tree is refreshed, and the moved entry
					// is then found again by its name.
					context.project.getData().writeTrendsAdv();
					org.renvimex.myscadaproject.Utility.showElement(context.project, "AdvancedTrends");
					org.renvimex.myscadaproject.Utility.selectNode(context.project, "AdvancedTrends", context.name, null, 0);
				}
				// Returns after the first match whether or not it moved.
				return;
			}
		}
	}

}
