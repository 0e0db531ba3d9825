package org.renvimex.myscadaproject.dialogs;

import org.renvimex.datamodule.project.Project;

/**
 * Asks the name of a new trend, adds it to the project and opens its window.
 */
public class AddTrendDialog extends javax.swing.JDialog {

    public AddTrendDialog(java.awt.Frame parent, boolean modal, Project project) {
        throw new UnsupportedOperationException("not written yet");
    }
}
