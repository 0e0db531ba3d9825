package org.renvimex.myscadaproject.dialogs;

import org.renvimex.datamodule.project.Project;

/**
 * Lists the tags used anywhere in the project (views, trends, alarms, ...).
 */
public class UsedTagsProjectDialog extends javax.swing.JDialog {

    /** Set when the project uses no tag at all (the dialog then closes by itself). */
    public boolean noTag = false;

    public UsedTagsProjectDialog(java.awt.Frame parent, boolean modal, Project project) {
        throw new UnsupportedOperationException("not written yet");
    }
}
