/*
 * Asks the user to confirm deleting one subdirectory of a component library directory. On a yes
 * answer it passes both dir and subdir to Utility.closeLibDir.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.DeleteLibSubdirCookie;
import org.openide.windows.WindowManager;

public final class DeleteLibSubdirAction extends AbstractAction implements ActionListener {

    private final DeleteLibSubdirCookie context;

    public DeleteLibSubdirAction(DeleteLibSubdirCookie context) {
        this.context = context;
        // The label shows only the subdirectory name, not its parent directory.
        putValue(NAME, String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-SUBDIRECTORY-S"), context.subdir));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if(JOptionPane.showConfirmDialog(
                WindowManager.getDefault().getMainWindow(),
                String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-COMPONENT-SUBDIRECTORY-S-AND-ALL-INCLUDED-COMPONENT-ARE-YOU-SURE-YOU-WANT-TO-DELETE-IT"), context.subdir),
                java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-COMPONENT-SUBDIRECTORY"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png"))
                )==JOptionPane.YES_OPTION){
            // Both names are passed, unlike the directory action, which passes an empty
            // subdirectory to the same method. Any answer other than yes leaves everything as it
            // is.
            Utility.closeLibDir(context.dir,context.subdir);
        }
    }
}
