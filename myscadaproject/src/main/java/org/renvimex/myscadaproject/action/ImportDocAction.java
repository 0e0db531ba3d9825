/*
 * Lets the user pick a single PDF file from any folder and passes its absolute path, the cookie's
 * project and an icon to Utility.importDocument. If the user cancels the chooser, nothing happens.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.ImportDocCookie;
import org.openide.windows.WindowManager;

/**
 * Imports a PDF document picked from any folder. Utility.importDocument does the actual work.
 */
public final class ImportDocAction extends AbstractAction implements ActionListener {

    /**
     * The cookie supplies the project that the document is imported into.
     */
    private ImportDocCookie context = null;

    public ImportDocAction(ImportDocCookie context) {
        this.context = context;
        putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("IMPORT"));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // A new chooser is made on every call, so it does not remember the folder used last time.
        JFileChooser sdiag = new JFileChooser();
        // FILES_ONLY means a folder cannot be returned as the selection.
        sdiag.setFileSelectionMode(JFileChooser.FILES_ONLY);
        sdiag.setDialogTitle(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("IMPORT-DOCUMENT"));
        // The filter only narrows the list to ".pdf" files. The chooser's all-files option stays
        // available, so another file type can still reach importDocument.
        sdiag.setFileFilter(new FileNameExtensionFilter(
                ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DOCUMENT-FILE"),
                "pdf"));
        // Only APPROVE_OPTION leads to an import. Cancelling or closing the chooser ends the
        // action.
        if (sdiag.showOpenDialog(WindowManager.getDefault().getMainWindow()) == JFileChooser.APPROVE_OPTION) {
            Utility.importDocument(sdiag.getSelectedFile().getAbsolutePath(), context.project,
                    new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
        }
    }
}
