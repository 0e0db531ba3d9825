package org.renvimex.myscadaproject.node;

import java.awt.Frame;

import org.renvimex.datamodule.project.Project;

/**
 * Edits how the storage is split between alarms, user actions and datalogs, and how long their
 * records are kept; datalogName "__ALARMS#" stands for the alarms.
 */
public class MaxSizeDialog extends javax.swing.JDialog {

    public MaxSizeDialog(Frame parent, boolean modal, Project project, String datalogName) {
        throw new UnsupportedOperationException("not written yet");
    }
}
