/*
 * Lets the user pick an SVG view file and passes its path, without the extension, to
 * Utility.importView together with the cookie's project and two message icons. No starting
 * directory is set, so the chooser opens in the JFileChooser default location.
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
import org.renvimex.myscadaproject.cookie.ImportViewCookie;
import org.openide.windows.WindowManager;

public final class ImportViewAction extends AbstractAction implements ActionListener {

    /**
     * Only its project is read, as the target of the import.
     */
    private ImportViewCookie context = null;

    public ImportViewAction(ImportViewCookie context) {
        this.context = context;
        putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("IMPORT"));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        JFileChooser sdiag = new JFileChooser();
        sdiag.setFileSelectionMode(JFileChooser.FILES_ONLY);
        sdiag.setDialogTitle(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("IMPORT-VIEW"));
        sdiag.setFileFilter(new FileNameExtensionFilter(
                ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("VIEW-FILE"),
                "svg"));
        int opt = sdiag.showOpenDialog(WindowManager.getDefault().getMainWindow());
        if (opt == JFileChooser.APPROVE_OPTION) {
            File file = sdiag.getSelectedFile();
            String viewpath = file.getAbsolutePath();
            // Drops the last four characters, the length of .svg. For example,
            // /home/views/main.svg becomes /home/views/main.
            viewpath = viewpath.substring(0, viewpath.length() - 4);
            Utility.importView(viewpath, null, context.project, "", new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")), // NOI18N
                    new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png")) // NOI18N
                    );
        }
    }
}
