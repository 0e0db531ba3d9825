/*
 * Imports a file into the cookie's project, setting up the chooser according to the cookie's type
 * string. For the Includes and UserFiles types the user may pick a file or a whole directory, with
 * no filter. Every other type allows files only and offers a .js filter. Each branch starts
 * browsing in the project folder and passes the chosen file, the project, the type and the bad100
 * icon to Utility.importScript, which carries out the import.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.ImportScriptCookie;
import org.openide.windows.WindowManager;

public final class ImportScriptAction extends AbstractAction implements ActionListener {

    /**
     * Provides type, which picks the branch, and project, whose path seeds the chooser.
     */
    private ImportScriptCookie context = null;

    public ImportScriptAction(ImportScriptCookie context) {
        this.context = context;
        putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("IMPORT"));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // equals is called on the field itself, so type must be non-null. The match is
        // case-sensitive, so a lowercase includes falls through to the script branch.
        if (context.type.equals("Includes")) {
            JFileChooser sdiag = new JFileChooser();
            // Directories are allowed here, so a whole folder can be passed on in one step.
            sdiag.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            sdiag.setDialogTitle(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("IMPORT-FILE-OR-DIRECTORY"));
            sdiag.setCurrentDirectory(new File(context.project.getPathProj()));
            int opt = sdiag.showOpenDialog(WindowManager.getDefault().getMainWindow());
            if (opt == JFileChooser.APPROVE_OPTION) {
                File file = sdiag.getSelectedFile();
                // The type is passed along so importScript knows which of the three kinds of
                // import was requested.
                Utility.importScript(file, context.project, context.type, new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")) // NOI18N
                    );
            }
        } else if (context.type.equals("UserFiles")) {
            JFileChooser sdiag = new JFileChooser();
            sdiag.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            sdiag.setDialogTitle(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("IMPORT-FILE-OR-DIRECTORY"));
            sdiag.setCurrentDirectory(new File(context.project.getPathProj()));
            int opt = sdiag.showOpenDialog(WindowManager.getDefault().getMainWindow());
            if (opt == JFileChooser.APPROVE_OPTION) {
                File file = sdiag.getSelectedFile();
                Utility.importScript(file, context.project, context.type, new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")) // NOI18N
                    );
            }
            
        } else {
            JFileChooser sdiag = new JFileChooser();
            // Any type other than the two names above is treated as a script import and accepts
            // single files only.
            sdiag.setFileSelectionMode(JFileChooser.FILES_ONLY);
            sdiag.setDialogTitle(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("IMPORT-SCRIPT"));
            // The .js filter only narrows what the chooser lists; a typed name of another kind
            // still reaches importScript.
            sdiag.setFileFilter(new FileNameExtensionFilter(
                    ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("SCRIPT-FILE"),
                    "js"));
            sdiag.setCurrentDirectory(new File(context.project.getPathProj()));
            int opt = sdiag.showOpenDialog(WindowManager.getDefault().getMainWindow());
            if (opt == JFileChooser.APPROVE_OPTION) {
                File file = sdiag.getSelectedFile();
                Utility.importScript(file, context.project, context.type, new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")) // NOI18N
                    );

            }
        }
    }
}
