package org.renvimex.myscadaproject.tagsdatabase;

import org.renvimex.datamodule.project.Project;

/**
 * Browses an OPC UA server of one of the project's OPC connections and adds the chosen items to
 * the tags database.
 */
public class ImportFromOpcJDialog extends javax.swing.JDialog {

    public ImportFromOpcJDialog(java.awt.Frame parent, boolean modal, Project project) {
        throw new UnsupportedOperationException("not written yet");
    }
}
