package org.renvimex.myscadaproject.dialogs;

import org.renvimex.datamodule.project.Project;

/**
 * Wizard that creates a new, empty project in a chosen folder.
 */
public class NewProjectDialog extends javax.swing.JDialog {

    public NewProjectDialog(java.awt.Frame parent, boolean modal, Project project) {
        throw new UnsupportedOperationException("not written yet");
    }
}
