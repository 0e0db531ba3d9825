/*
 * Shows the start page window, reusing one already registered under its window ID or creating it
 * and logging a timestamped note to the "Task" output tab, then opens and focuses it.
 */
package org.renvimex.startpage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Action to create and open the start page
 */
public final class StartPgAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        //checking, if a component is already created
        TopComponent tc = WindowManager.getDefault().findTopComponent(
                "StartPageTopComponent");
        // The lookup gives null when no window with that ID exists yet, so only the first call
        // builds one and logs.
        if (tc == null) {

            tc = new StartPageTopComponent(); 

                String cas;
                try {
                    cas = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S ").
                            format(System.currentTimeMillis());
                } catch (Exception ex2) {
                    // If formatting fails, the message is printed without a timestamp.
                    cas = "";
                }

                // Passing false reuses an existing "Task" tab rather than opening a new one.
                InputOutput io = IOProvider.getDefault().getIO("Task", false);
                io.getOut().println(cas + ResourceBundle.getBundle("org/renvimex/startpage/Bundle").getString("CREATING_START_PAGE_WINDOW"));
                io.getOut().close();
                io.getErr().close();
            }

        if (tc != null) {
            // The window must be opened before it can be made active.
            tc.open();
            tc.requestActive();
        }
    }
}
