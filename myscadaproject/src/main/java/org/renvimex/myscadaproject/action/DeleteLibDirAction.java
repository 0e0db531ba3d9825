/*
 * Asks the user to confirm deleting a component library directory named by the cookie's dir. On a
 * yes answer it hands the work to Utility.closeLibDir with an empty subdirectory argument.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.DeleteLibDirCookie;
import org.openide.windows.WindowManager;

public final class DeleteLibDirAction extends AbstractAction implements ActionListener {

    private DeleteLibDirCookie context = null;

    public DeleteLibDirAction(DeleteLibDirCookie context) {
        this.context = context;
        // The menu label is the DELETE-DIRECTORY-S pattern filled with the directory name.
        putValue(NAME, String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-DIRECTORY-S"), context.dir));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if(JOptionPane.showConfirmDialog(
                WindowManager.getDefault().getMainWindow(),
                String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-COMPONENT-DIRECTORY-S-AND-ALL-INCLUDED-COMPONENT-ARE-YOU-SURE-YOU-WANT-TO-DELETE-IT"), context.dir),
                java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-COMPONENT-DIRECTORY"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png"))
                )==JOptionPane.YES_OPTION){
            // The empty second argument is what sets this call apart from the subdirectory action,
            // which passes context.subdir to the same method. A "no" answer or closing the dialog
            // does nothing.
            Utility.closeLibDir(context.dir,"");
        }
    }

}
