/*
 * Imports one or more MP3 files into the sounds folder of the cookie's project. Each selected file
 * gets a sanitized name and a target path under sounds. Files whose target already exists, or
 * whose name does not end in .mp3, are reported and skipped; the rest are copied byte by byte.
 * After each copy the project's sound list is re-read, the Sounds category is shown and the new
 * sound is selected, so with several files the last one copied ends up selected.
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

import org.renvimex.datamodule.RenvimexJS;
import org.renvimex.datamodule.data;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.ImportSoundCookie;
import org.openide.windows.WindowManager;

public final class ImportSoundAction extends AbstractAction implements ActionListener {

    private ImportSoundCookie context = null;

    public ImportSoundAction(ImportSoundCookie context) {
        // A platform action property that asks menus to hide this item, rather than grey it out,
        // while it is disabled.
        putValue("hideWhenDisabled", true);
        this.context = context;
        putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("IMPORT"));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        JFileChooser sdiag = new JFileChooser();
        sdiag.setFileSelectionMode(JFileChooser.FILES_ONLY);
        sdiag.setDialogTitle(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("IMPORT-SOUND"));
        sdiag.setFileFilter(new FileNameExtensionFilter(
                ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("SOUND-FILE"),
                "mp3"));
        sdiag.setCurrentDirectory(new File(context.project.getPathProj()));
        // Several files may be chosen; the loop below handles each one on its own.
        sdiag.setMultiSelectionEnabled(true);
        int opt = sdiag.showOpenDialog(WindowManager.getDefault().getMainWindow());
        if (opt == JFileChooser.APPROVE_OPTION) {
            File[] files = sdiag.getSelectedFiles();
            for (File file : files) {
                String fileName = RenvimexJS.getFileName(file);
                // Backslash, slash, colon, asterisk, question mark, angle brackets, dot, space and
                // pipe each become an underscore, so door bell becomes door_bell. Because dots are
                // replaced too, the only dot in the target name is the one before mp3.
                fileName = fileName.replaceAll("[\\\\/:\\*\\?<>\\. |]", "_");
                File out = new File(context.project.getPathProj() + File.separator + "sounds" + File.separator + fileName + ".mp3");
                // Existence is tested on the sanitized name. Two sources that sanitize alike, such
                // as a b and a_b, collide, and the second is skipped.
                if (out.exists()) {
                    JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(),
                            ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("SELECTED-SOUND-EXISTS"),
                            ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("IMPORT-ERROR"),
                            JOptionPane.INFORMATION_MESSAGE,
                            new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")) // NOI18N
                            );
                    // continue skips only this file; the rest of the selection is still processed.
                    continue;
                }
                // This test runs on the original name after the existence test, so a non-mp3 file
                // whose sanitized target exists is reported as existing.
                if (!file.getName().toLowerCase().endsWith(".mp3")) {
                    JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(),
                            ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("SELECTED-SOUND-ISN'T-MP3-TYPE"),
                            ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("IMPORT-ERROR"),
                            JOptionPane.INFORMATION_MESSAGE,
                            new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")) // NOI18N
                            );
                    continue;
                }
                try {
                    FileInputStream fis = new FileInputStream(file);
                    FileOutputStream fos = new FileOutputStream(out);
                    byte[] buf = new byte[2048];
                    int i = 0;
                    try {
                        // Reads in 2048-byte chunks until read returns -1, writing only the bytes
                        // actually read.
                        while ((i = fis.read(buf)) > 0) {
                            fos.write(buf, 0, i);
                        }
                    } catch (Exception ex) {
                        data.printStackTrace(ex);
                    }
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
                // Runs inside the loop, once per file that reaches this point, including files
                // whose streams failed to open.
                context.project.getData().readSounds();
                Utility.showElement(context.project, "Sounds");
                // The node is selected by the target name without .mp3, for example door_bell.
                Utility.selectNode(context.project, "Sounds", out.getName().replace(".mp3", ""), null, 0);
            }
        }
    }
}
