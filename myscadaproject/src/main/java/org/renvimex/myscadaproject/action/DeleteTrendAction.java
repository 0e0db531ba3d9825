/*
 * On a yes answer, closes every open TrendTopComponent whose name matches the one built for this
 * trend, then passes the project and trend name to Utility.closeTrend. The windows are closed
 * before that call, and the call runs even when no window was open. A no answer leaves both
 * windows and project untouched.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.DeleteTrendCookie;
import org.renvimex.myscadaproject.trend.TrendTopComponent;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Deletes a trend after confirmation and closes its window.
 */
public final class DeleteTrendAction extends AbstractAction implements ActionListener {

    /**
     * Cookie naming the project and the trend.
     */
    private final DeleteTrendCookie context;

    public DeleteTrendAction(DeleteTrendCookie context) {
        this.context = context;
        putValue(NAME, String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-S"), context.name));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        String text = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-TREND-S-ARE-YOU-SURE-YOU-WANT-TO-DELETE-IT"), context.name);
        // Any answer other than YES skips both the window closing and the Utility call.
        if (JOptionPane.showConfirmDialog(WindowManager.getDefault().getMainWindow(), text, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-TREND"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png"))) == JOptionPane.YES_OPTION) {
            // An open window of the trend is matched by its name, as the open action sets it.
            String filename = context.project.getName() + File.separator + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Trends") + " - " + context.name;
            // Every mode is searched, so the window is found wherever it is docked.
            // getOpenedTopComponents yields only opened windows.
            for (Mode mode : WindowManager.getDefault().getModes()) {
                for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                    // The exact class test skips subclasses and other window kinds, and equals
                    // makes the match case-sensitive.
                    if (tc.getClass() == TrendTopComponent.class && tc.getName().equals(filename)) {
                        tc.close();
                    }
                }
            }
            // Runs whether or not a matching window was found.
            Utility.closeTrend(context.project, context.name);
        }
    }
}
