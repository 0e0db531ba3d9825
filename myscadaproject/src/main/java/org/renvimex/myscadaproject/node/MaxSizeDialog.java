/*
 * Dialog that sets a size limit and a retention age for either the alarms or one named datalog.
 * The constructor loads the current values into the spinners, splitting a stored second count into
 * days, hours and minutes. It ticks unlimited instead for a negative, blank or unreadable value.
 * OK joins the spinners back into seconds, stores both values on the settings or on the datalog,
 * writes them and closes; Cancel closes without writing. isAlarms decides on each call which
 * target is read or written.
 */
package org.renvimex.myscadaproject.node;

import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.SpinnerNumberModel;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;

/**
 * Edits the maximum size of the alarms or of a datalog and how long their records are kept;
 * datalogName "__ALARMS#" stands for the alarms. The age limit (seconds, -1 = unlimited) is kept in
 * setting.txt ("alarmsolderthan") for the alarms and in datalogs.csv for a datalog.
 */
public class MaxSizeDialog extends javax.swing.JDialog {

    private final Project project;
    private final String datalogName;

    /**
     * datalogName is either "__ALARMS#" or a datalog name looked up through datalogsIndex.
     */
    public MaxSizeDialog(Frame parent, boolean modal, Project project, String datalogName) {
        super(parent, modal);
        this.project = project;
        this.datalogName = datalogName;
        initComponents();
        ProjectData d = project.getData();
        jSpinnerMaxSize.setValue(isAlarms() ? d.settings.maxSizeAlarms : datalog().maxSize);
        // Stays -1, meaning unlimited, when the stored text is null, blank or not a whole number;
        // the empty catch keeps that default.
        int seconds = -1;
        try {
            // Both sources hold the age as text, so it is parsed here and written back with
            // String.valueOf on OK.
            String v = isAlarms() ? d.settings.alarmsOlderThan : datalog().olderThan;
            seconds = v == null || v.trim().isEmpty() ? -1 : Integer.parseInt(v.trim());
        } catch (NumberFormatException ex) {
        }
        jCheckBoxUnlimit.setSelected(seconds < 0);
        // Splits the seconds into whole days, hours and minutes, dropping any leftover seconds.
        // For example, 93784 s gives 93784 / 86400 = 1 day, 7384 / 3600 = 2 hours and 184 / 60 = 3
        // minutes. The last 4 seconds are dropped, so OK would store 93780.
        if (seconds >= 0) {
            jSpinnerDays.setValue(seconds / 86400);
            jSpinnerHours.setValue(seconds % 86400 / 3600);
            jSpinnerMinutes.setValue(seconds % 3600 / 60);
        }
        // Syncs the spinners' enabled state with the check box just set, since setSelected fires
        // no action event.
        jCheckBoxUnlimitActionPerformed();
    }

    private boolean isAlarms() {
        // Matched by exact name on every call; a null datalogName throws here.
        return datalogName.equals("__ALARMS#");
    }

    private ProjectData.datalog datalog() {
        // Looks the datalog up by name on every call, so each use reads the entry currently in the
        // project's list.
        return project.getData().datalogs.get(project.getData().datalogsIndex(datalogName));
    }

    private void initComponents() {
        ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
        jLabelMaxSize = new javax.swing.JLabel(bundle.getString("MaxSizeDialog.jLabelMaxSize.text"));
        // Hours and minutes stop at 23 and 59, matching the remainders the constructor computes;
        // days stop at 9999.
        jSpinnerMaxSize = new javax.swing.JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
        jLabelOlder = new javax.swing.JLabel(bundle.getString("DELETE-OLDER"));
        jSpinnerDays = new javax.swing.JSpinner(new SpinnerNumberModel(0, 0, 9999, 1));
        jSpinnerHours = new javax.swing.JSpinner(new SpinnerNumberModel(0, 0, 23, 1));
        jSpinnerMinutes = new javax.swing.JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
        jLabelDays = new javax.swing.JLabel(bundle.getString("MaxSizeDialog.jLabelDays.text"));
        jLabelHours = new javax.swing.JLabel(bundle.getString("MaxSizeDialog.jLabelHours.text"));
        jLabelMinutes = new javax.swing.JLabel(bundle.getString("MaxSizeDialog.jLabelMinutes.text"));
        jCheckBoxUnlimit = new javax.swing.JCheckBox(bundle.getString("MaxSizeDialog.jCheckBoxUnlimit.text"));
        jButtonOK = new javax.swing.JButton(bundle.getString("MaxSizeDialog.jButtonOK.text"));
        jButtonCancel = new javax.swing.JButton(bundle.getString("MaxSizeDialog.jButtonCancel.text"));

        // Closing the window disposes it without writing, like Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("MaxSizeDialog.title"));
        // Toggling unlimited only enables or disables the spinners; nothing is written until OK.
        jCheckBoxUnlimit.addActionListener(evt -> jCheckBoxUnlimitActionPerformed());
        jButtonOK.addActionListener(evt -> jButtonOKActionPerformed());
        jButtonCancel.addActionListener(evt -> dispose());

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabelMaxSize)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSpinnerMaxSize, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jLabelOlder)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jSpinnerDays, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabelDays)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSpinnerHours, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabelHours)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSpinnerMinutes, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabelMinutes))
                    .addComponent(jCheckBoxUnlimit)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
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
                    .addComponent(jLabelMaxSize)
                    .addComponent(jSpinnerMaxSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(12, 12, 12)
                .addComponent(jLabelOlder)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jSpinnerDays, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelDays)
                    .addComponent(jSpinnerHours, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelHours)
                    .addComponent(jSpinnerMinutes, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelMinutes))
                .addComponent(jCheckBoxUnlimit)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonOK)
                    .addComponent(jButtonCancel))
                .addContainerGap())
        );
        pack();
    }

    void jCheckBoxUnlimitActionPerformed() {
        // Disabled spinners keep their values, so unticking unlimited restores the last duration
        // shown.
        boolean on = !jCheckBoxUnlimit.isSelected();
        jSpinnerDays.setEnabled(on);
        jSpinnerHours.setEnabled(on);
        jSpinnerMinutes.setEnabled(on);
    }

    void jButtonOKActionPerformed() {
        ProjectData d = project.getData();
        // For example, 1 day, 2 hours and 3 minutes gives 86400 + 7200 + 180 = 93780. The largest
        // entry, 9999 days 23 h 59 min, is 863999940 and fits in an int.
        int seconds = jCheckBoxUnlimit.isSelected() ? -1 : (Integer) jSpinnerDays.getValue() * 86400
                + (Integer) jSpinnerHours.getValue() * 3600 + (Integer) jSpinnerMinutes.getValue() * 60;
        // The alarm values live only on the settings; a datalog's values live on its own entry.
        if (isAlarms()) {
            d.settings.alarmsOlderThan = String.valueOf(seconds);
            d.settings.maxSizeAlarms = (Integer) jSpinnerMaxSize.getValue();
        } else {
            datalog().maxSize = (Integer) jSpinnerMaxSize.getValue();
            datalog().olderThan = String.valueOf(seconds);
            d.writeDatalogs();
        }
        // Runs for both targets, so saving a datalog also writes the settings.
        d.writeSettings();
        // Disposed only after both writes return.
        dispose();
    }

    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOK;
    javax.swing.JCheckBox jCheckBoxUnlimit;
    private javax.swing.JLabel jLabelDays;
    private javax.swing.JLabel jLabelHours;
    private javax.swing.JLabel jLabelMaxSize;
    private javax.swing.JLabel jLabelMinutes;
    private javax.swing.JLabel jLabelOlder;
    javax.swing.JSpinner jSpinnerDays;
    javax.swing.JSpinner jSpinnerHours;
    javax.swing.JSpinner jSpinnerMaxSize;
    javax.swing.JSpinner jSpinnerMinutes;
}
