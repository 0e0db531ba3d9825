/*
 * Opens a UsedTagsProjectDialog for the cookie's project over the main window, and once setVisible
 * returns checks the dialog's noTag flag to show an information message with an icon. Any
 * exception raised along the way is passed to data.printStackTrace instead of being thrown on.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.renvimex.datamodule.data;
import org.renvimex.myscadaproject.cookie.UsedTagsCookie;
import org.renvimex.myscadaproject.dialogs.UsedTagsProjectDialog;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class UsedTagsAction extends AbstractAction implements ActionListener {

	private UsedTagsCookie context = null;
	
	public UsedTagsAction(final UsedTagsCookie context) {
		super();
		this.context = context;
		final ResourceBundle bundle = java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		// The label is a fixed bundle string, not formatted with an entry name.
		putValue(NAME, bundle.getString("USED-TAGS"));
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		try {
			final UsedTagsProjectDialog atd = new UsedTagsProjectDialog(WindowManager
                .getDefault().getMainWindow(), true, context.project);
			final TopComponent tc = WindowManager.getDefault().findTopComponent(
                "ProjectTopComponent");
			// The dialog is placed over the ProjectTopComponent's root pane only when that window
			// is found; otherwise it keeps its default position.
			if (tc != null) {
				atd.setLocationRelativeTo(tc.getRootPane());
			}
			atd.setVisible(true);
			// noTag is read as soon as setVisible(true) returns, and the message is shown only
			// when the flag is set.
			if (atd.noTag) {
                final ResourceBundle bundle = java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
                final String msg = bundle.getString("VIEWS-HASN'T-ANY-TAG");
                final String tit = bundle.getString("NO-TAG");
                // The icon comes from a classpath resource; if the lookup fails, the resulting
                // exception goes to the catch below.
                final ImageIcon cicon = new ImageIcon(
                        getClass().getResource(
                                "/org/renvimex/myscadaproject/icon/info100.png"));
                JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), msg, tit,
                        JOptionPane.INFORMATION_MESSAGE, cicon);
            }
		} catch (Exception e1) {
			// Errors from creating or showing either dialog end here, so the action returns
			// quietly after printing them.
			data.printStackTrace(e1);
		}
	}

}
