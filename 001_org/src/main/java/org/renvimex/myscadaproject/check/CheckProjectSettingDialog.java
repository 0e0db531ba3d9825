package org.renvimex.myscadaproject.check;

import org.renvimex.datamodule.project.Project;

/**
 * Dialog that chooses which project checks run (the project's checkProjectSetting list).
 */
public class CheckProjectSettingDialog extends javax.swing.JDialog {

    public CheckProjectSettingDialog(java.awt.Frame parent, boolean modal, Project project, boolean download, boolean check) {
        throw new UnsupportedOperationException("not written yet");
    }
}
