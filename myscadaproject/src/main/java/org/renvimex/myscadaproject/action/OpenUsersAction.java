/*
 * Shows the user-management window of a project, reusing an open one. The window name is the
 * project name, " - " and the localized Users category; it is the key for finding an open
 * UsersTopComponent in any mode. When none exists, a new window is filled from the project's data
 * path, its groups are shown, it is opened and activated, and a timestamped line goes to the
 * "Task" output tab.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.renvimex.myscadaproject.cookie.OpenUsersCookie;
import org.renvimex.myscadaproject.user.UsersTopComponent;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Tato akce zpusobi zobrazeni okna se spravou uzivatelu
 */
public final class OpenUsersAction extends AbstractAction implements ActionListener {

	private OpenUsersCookie context = null;

	public OpenUsersAction(OpenUsersCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		// The label takes no name, unlike the other open actions.
		this.putValue(NAME, bundle.getString("OPEN-USERS"));
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The name format differs from the trend window's, which puts a separator before the
		// category.
		String filename = context.project.getName() + " - " + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Users");
		boolean open = false;
		for (Mode m : WindowManager.getDefault().getModes()) {
			TopComponent component[];
			for (TopComponent t : component = WindowManager.getDefault().getOpenedTopComponents(m)) {
				if (t.getClass() == UsersTopComponent.class && t.getName().equals(filename)) {
					open = true;
					t.open();
					t.requestActive();
					// This leaves only the inner loop; the remaining modes are still scanned.
					break;
				}
			}
		}
		if (!open) {
			// otevirani okna, pokud nenajde aktivni verzi
			UsersTopComponent win = new UsersTopComponent();
			win.setName(filename);
			// The absolute path of the project's data cesta is passed, and users and groups are
			// loaded before the window opens.
			win.showUsers(context.project.getData().cesta.getAbsolutePath());
			win.showGroup();
			win.open();
			win.requestActive();

			// zapis do vystupu
			InputOutput io = IOProvider.getDefault().getIO("Task", false);
			String date = "";
			try {
				// If formatting fails, the message is printed without a timestamp.
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S ").format(System.currentTimeMillis());
			} catch (Exception e2) {
			}
			io.getOut().println(date + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CREATING-USER-WINDOW-S"), filename));
			io.getOut().close();
			// The output and error streams of the reused tab are closed after the single line.
			io.getErr().close();
		}
	}
}
