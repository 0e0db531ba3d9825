package org.renvimex.syntax.dialogs;

import java.awt.Frame;

import org.renvimex.datamodule.project.Project;

/**
 * Settings of the script syntax check of a project.
 */
public class SyntaxSettingJDialog extends javax.swing.JDialog {

    public SyntaxSettingJDialog(Frame parent, boolean modal, Project project) {
        super(parent, modal);
        throw new UnsupportedOperationException("not written yet");
    }
}
