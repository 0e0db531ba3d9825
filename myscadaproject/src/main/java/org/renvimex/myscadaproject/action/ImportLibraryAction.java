/*
 * Lets the user pick one SVG file and copies it into the shared component library, into the folder
 * built from the cookie's dir and subdir under data.getLibDir(). The import is refused if a file
 * of the same name already sits in that folder, or if the name does not end in .svg; in either
 * case a message is shown and the action stops. After the byte copy, data.createLibraries()
 * rebuilds the library tree. Only then can Utility.showPart and Utility.selectNode reveal and
 * select the new entry, so that order must be kept.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.renvimex.datamodule.data;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.ImportLibraryCookie;
import org.openide.windows.WindowManager;

public final class ImportLibraryAction extends AbstractAction implements ActionListener {

    /**
     * Supplies dir and subdir, the two folder levels under the library directory that receive the
     * file. Both are read on every run, so the cookie must be set before the action fires.
     */
    private ImportLibraryCookie context = null;

    public ImportLibraryAction(ImportLibraryCookie context) {
        this.context = context;
        putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("IMPORT"));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        JFileChooser sdiag = new JFileChooser();
        sdiag.setFileSelectionMode(JFileChooser.FILES_ONLY);
        sdiag.setDialogTitle(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("IMPORT-LIBRARY"));
        sdiag.setFileFilter(new FileNameExtensionFilter(
                ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("SVG-FILE"),
                "svg"));
        // The chooser opens in the library root, so the user starts among the existing components.
        sdiag.setCurrentDirectory(new File(data.getLibDir()));
        int opt = sdiag.showOpenDialog(WindowManager.getDefault().getMainWindow());
        if (opt == JFileChooser.APPROVE_OPTION) {
            File file = sdiag.getSelectedFile();
            // The target keeps the source file name. For example, pump.svg with dir Valves and
            // subdir Basic lands in libdir/Valves/Basic/pump.svg.
            File out = new File(data.getLibDir() + File.separator + context.dir + File.separator + context.subdir + File.separator + file.getName());
            if (out.exists()) {
                JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(),
                        ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("SELECTED-COMPONENT-EXISTS"),
                        ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("IMPORT-ERROR"),
                        JOptionPane.INFORMATION_MESSAGE,
                        new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")) // NOI18N
                        );
                return;
            }
            // The lowercased name is checked because the chooser filter only narrows the listing
            // and a typed name can still get through. PUMP.SVG passes this test.
            if (!file.getName().toLowerCase().endsWith(".svg")) {
                JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(),
                        ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("SELECTED-COMPONENT-ISN'T-SVG-TYPE"),
                        ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("IMPORT-ERROR"),
                        JOptionPane.INFORMATION_MESSAGE,
                        new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")) // NOI18N
                        );
                return;
            }
            out = new File(data.getLibDir() + File.separator + context.dir + File.separator + context.subdir + File.separator + file.getName());
            try {
                FileInputStream fis = new FileInputStream(file);
                FileOutputStream fos = new FileOutputStream(out);
                byte[] buf = new byte[2048];
                int i = 0;
                try {
                    // read returns -1 at end of stream, which ends the loop. Each pass writes only
                    // the i bytes actually read into the 2048-byte buffer.
                    while ((i = fis.read(buf)) > 0) {
                        fos.write(buf, 0, i);
                    }
                } catch (Exception ex) {
                    data.printStackTrace(ex);
                }
                // Each close and flush has its own try, so a failure in one still lets the others
                // run.
                try {
                    fis.close();
                } catch (Exception ex) {
                }
                try {
                    fos.flush();
                } catch (Exception ex) {
                }
                try {
                    fos.close();
                } catch (Exception ex) {
                }
            } catch (FileNotFoundException ex) {
                data.printStackTrace(ex);
            }
            // The rebuild runs even when opening the streams failed. The node is then looked up by
            // the name without .svg, so pump.svg is selected as pump.
            data.createLibraries();
            Utility.showPart(data.library, context.dir, context.subdir);
            Utility.selectNode(data.library, context.dir, context.subdir, out.getName().replace(".svg", ""), 1);
        }
    }
}
