package org.renvimex.myscadaproject.dialogs;

import org.renvimex.datamodule.project.Project;

/**
 * Chooses the device on which the project is shown live.
 */
public class LiveViewDialog extends javax.swing.JDialog {

    public LiveViewDialog(java.awt.Frame parent, boolean modal, Project project) {
        throw new UnsupportedOperationException("not written yet");
    }
}
