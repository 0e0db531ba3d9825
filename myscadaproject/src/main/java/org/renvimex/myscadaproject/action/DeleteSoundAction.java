/*
 * The constructor labels the action with DELETE-S and the sound name. actionPerformed asks a
 * yes/no question and acts only on yes. It deletes both files, calls readSounds on the project
 * data and shows the Sounds node. readSounds runs after both deletes, so it sees the folder
 * without them.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.renvimex.datamodule.data;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.DeleteSoundCookie;
import org.openide.windows.WindowManager;

/**
 * Deletes a sound of the project after confirmation: its sounds/<name>.mp3 and .ogg files.
 */
public final class DeleteSoundAction extends AbstractAction implements ActionListener {

    /**
     * The cookie's name is used both in the label and as the base of the two file paths.
     */
    private final DeleteSoundCookie context;

    public DeleteSoundAction(DeleteSoundCookie context) {
        this.context = context;
        putValue(NAME, String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-S"), context.name));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        String text = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-SOUND-S-ARE-YOU-SURE-YOU-WANT-TO-DELETE-IT"), context.name);
        // Any answer other than YES, including closing the dialog, skips the deletion.
        if (JOptionPane.showConfirmDialog(WindowManager.getDefault().getMainWindow(), text, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-SOUND"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png"))) == JOptionPane.YES_OPTION) {
            try {
                // The same base path serves both extensions. A sound named "alarm" gives
                // sounds/alarm.mp3 and sounds/alarm.ogg in the project folder.
                String cesta = context.project.getPathProj() + File.separatorChar + "sounds" + File.separatorChar + context.name;
                // File.delete returns false instead of throwing when a file is missing, so a sound
                // with only one of the two formats still passes without error. The results are not
                // checked.
                new File(cesta + ".mp3").delete();
                new File(cesta + ".ogg").delete();
                context.project.getData().readSounds();
                Utility.showElement(context.project, "Sounds");
            } catch (Exception ex) {
                // Failures while deleting, rereading or showing are logged, and the action ends
                // without a message.
                data.printStackTrace(ex);
            }
        }
    }
}
