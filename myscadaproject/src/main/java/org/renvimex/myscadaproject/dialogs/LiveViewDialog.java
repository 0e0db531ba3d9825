/*
 * Lets the user pick, by alias, which entry of data.devices the given project uses for live view.
 * The constructor fills the combo with the aliases in list order and preselects the project's
 * current device. OK looks the alias up again in data.devices, stores that device on the project
 * and saves all projects. Cancel or closing the window only disposes the dialog.
 */
package org.renvimex.myscadaproject.dialogs;

import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;

/**
 * Chooses the device on which the project is shown live.
 */
public class LiveViewDialog extends javax.swing.JDialog {

    /**
     * The project whose live view device is changed. It is set once and must not be null, since
     * the constructor calls getDeviceLiveView on it.
     */
    private final Project project;

    public LiveViewDialog(java.awt.Frame parent, boolean modal, Project project) {
        super(parent, modal);
        this.project = project;
        initComponents();
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>();
        for (ProjectData.device d : data.devices) {
            model.addElement(d.alias);
        }
        jComboBoxDevice.setModel(model);
        // The combo is not editable, so an alias that is no longer in the list leaves the first
        // device selected, as DefaultComboBoxModel selected it when its first element was added.
        if (project.getDeviceLiveView() != null) {
            jComboBoxDevice.setSelectedItem(project.getDeviceLiveView().alias);
        }
        // With no devices the combo is empty and OK stays disabled, so only Cancel or the close
        // box ends the dialog.
        jButtonOK.setEnabled(model.getSize() > 0);
    }

    private void initComponents() {
        // The label and title come from the node bundle; the Cancel text comes from the dialogs
        // bundle.
        ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
        jLabelDevice = new javax.swing.JLabel(bundle.getString("LIVEVIEW-DEVICE"));
        jComboBoxDevice = new javax.swing.JComboBox<String>();
        jButtonOK = new javax.swing.JButton("OK");
        jButtonCancel = new javax.swing.JButton(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("LiveViewDialog.jButtonCancel.text"));

        // Closing the window does the same as Cancel: nothing is saved.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("DEVICE-FOR-LIVEVIEW-SHOW"));
        jButtonOK.addActionListener(evt -> jButtonOKActionPerformed());
        jButtonCancel.addActionListener(evt -> dispose());

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabelDevice)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBoxDevice, 0, 200, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButtonOK)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonCancel)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelDevice)
                    .addComponent(jComboBoxDevice, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonOK)
                    .addComponent(jButtonCancel))
                .addContainerGap())
        );
        pack();
    }

    /** the chosen device becomes the project's live view device */
    void jButtonOKActionPerformed() {
        for (ProjectData.device d : data.devices) {
            if (d.alias.equals(jComboBoxDevice.getSelectedItem())) {
                project.setDeviceLiveView(d);
                data.saveProjects(data.projects);
            }
        }
        dispose();
    }

    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOK;
    javax.swing.JComboBox<String> jComboBoxDevice;
    private javax.swing.JLabel jLabelDevice;
}
