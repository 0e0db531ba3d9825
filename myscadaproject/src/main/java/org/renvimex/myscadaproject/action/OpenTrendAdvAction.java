/*
 * Shows an advanced-trend window, reusing one that is already open. The window name is built from
 * the project name, a file separator, the localized category and the trend name. Every window mode
 * is searched for an open TrendAdvTopComponent with that name, which is then brought to front.
 * Otherwise the trend is looked up by name in the project's trendyAdv list, a new window is shown,
 * and a timestamped line is written to the "Task" output tab.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.renvimex.datamodule.trends.trendAdv;
import org.renvimex.myscadaproject.cookie.OpenTrendAdvCookie;
import org.renvimex.myscadaproject.trend.TrendAdvTopComponent;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Tato akce zpusobi zobrazeni okna s pozadovanym rozsirenym trendem
 */
public final class OpenTrendAdvAction extends AbstractAction implements ActionListener {

	private OpenTrendAdvCookie context = null;

	public OpenTrendAdvAction(OpenTrendAdvCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		this.putValue(NAME, String.format(bundle.getString("OPEN-S"), context.name));
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// This must equal the name set on new windows below, or reuse never finds them.
		String filename = context.project.getName() + File.separator + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-AdvancedTrends") + " - " + context.name;
		boolean open = false;
		for (Mode m : WindowManager.getDefault().getModes()) {
			TopComponent component[];
			for (TopComponent t : component = WindowManager.getDefault().getOpenedTopComponents(m)) {
				// The exact class comparison excludes subclasses of TrendAdvTopComponent.
				if (t.getClass() == TrendAdvTopComponent.class && t.getName().equals(filename)) {
					open = true;
					t.open();
					t.requestActive();
					// Only the inner loop ends; other modes are still scanned, and open stays
					// true.
					break;
				}
			}
		}
		if (!open) {
			trendAdv td = null;
			for (trendAdv t : context.project.getData().trendyAdv) {
				if (t.name.equals(context.name)) {
					td = t;
					break;
				}
			}

			// A name missing from trendyAdv opens nothing and logs nothing.
			if (td != null) {
				// otevirani okna, pokud nenajde aktivni verzi
				TrendAdvTopComponent win = new TrendAdvTopComponent();
				win.setName(filename);
				win.showTrend(context.project, context.name);
				win.open();
				win.requestActive();

				// zapis do vystupu
				InputOutput io = IOProvider.getDefault().getIO("Task", false);
				String date = "";
				try {
					// The trailing space in the pattern separates the timestamp from the message;
					// if formatting fails, the line has no timestamp.
					date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S ").format(System.currentTimeMillis());
				} catch (Exception e2) {
				}
				io.getOut().println(date + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CREATING-TREND-WINDOW-S"), filename));
				// getIO with false reuses an existing "Task" tab; closing both streams ends this
				// write.
				io.getOut().close();
				io.getErr().close();
			}
		}
	}
}
