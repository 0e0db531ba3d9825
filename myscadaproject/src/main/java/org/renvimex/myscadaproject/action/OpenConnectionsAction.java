/*
 * Shows the connections window of the cookie's project, reusing an open one when its class and
 * name match. The name joins the project name with the localized Connections category title from
 * the module's main bundle, so it follows the UI language. A new window gets the name, is filled
 * through showConnections with the project, and is then opened and activated. A timestamped
 * creation line also goes to the Task output tab.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.connection.ConnectionsTopComponent;
import org.renvimex.myscadaproject.cookie.OpenConnectionsCookie;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class OpenConnectionsAction extends AbstractAction implements ActionListener {

    private OpenConnectionsCookie context = null;

    public OpenConnectionsAction(OpenConnectionsCookie context) {
        this.context = context;
        putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("OPEN-CONNECTIONS"));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // For example, project Plant with a category title of Connections gives Plant -
        // Connections.
        String tcname = context.project.getName() + " - " + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Connections");
        boolean alreadyOpen = false;
        for (Mode mode : WindowManager.getDefault().getModes()) {
            for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                // As in the alarm action, break ends only the inner loop, so every mode is still
                // visited.
                if (tc.getClass() == ConnectionsTopComponent.class && tc.getName().equals(tcname)) {
                    alreadyOpen = true;
                    tc.open();
                    tc.requestActive();
                    break;
                }
            }
        }
        if (!alreadyOpen) {
            ConnectionsTopComponent ootc = new ConnectionsTopComponent();
            ootc.setName(tcname);
            // The content is loaded before open, so the window first appears already filled.
            ootc.showConnections(context.project);
            ootc.open();
            ootc.requestActive();
            String timeStamp;
            try {
                // If formatting fails, the prefix falls back to an empty string and the log line
                // is still written.
                timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S ").format(System.currentTimeMillis());
            } catch (Exception ex) {
                timeStamp = "";
            }
            // Passing false reuses an existing Task tab instead of creating a new one.
            InputOutput io = IOProvider.getDefault().getIO("Task", false);
            io.getOut().println(timeStamp + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CREATING-CONNECTION-WINDOW-S"), tcname));
            io.getOut().close();
            io.getErr().close();
        }
    }
}
