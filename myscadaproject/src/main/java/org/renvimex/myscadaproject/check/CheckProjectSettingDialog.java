/*
 * Edits the project's list of checks in a three-column table model holding enabled, label and
 * check number, where the row order is the run order. The constructor loads the list into the
 * model, the Up and Down buttons reorder rows through move, and OK rebuilds the list from the
 * model and writes it. Cancel or closing the window disposes the dialog without touching the
 * project data, so every edit made in the table is dropped. Nothing is written until OK.
 */
package org.renvimex.myscadaproject.check;

import java.util.ResourceBundle;

import javax.swing.table.DefaultTableModel;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;

/**
 * Dialog that chooses which project checks run (the project's checkProjectSetting list) and in
 * which order; OK saves them with the project.
 */
public class CheckProjectSettingDialog extends javax.swing.JDialog {

    private final Project project;
    DefaultTableModel model;
    javax.swing.JTable jTableChecks;
    private javax.swing.JScrollPane jScrollPaneChecks;
    private javax.swing.JButton jButtonUp;
    private javax.swing.JButton jButtonDown;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JButton jButtonCancel;

    /** download and check (where the dialog is opened from) change nothing in it. */
    public CheckProjectSettingDialog(java.awt.Frame parent, boolean modal, Project project, boolean download, boolean check) {
        super(parent, modal);
        this.project = project;
        initComponents();
        ResourceBundle b = ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle");
        // column 2 (hidden) keeps the check number
        model = new DefaultTableModel(new String[]{b.getString("COL-ENABLE"), b.getString("COL-CHECK"), ""}, 0) {

            @Override
            public Class<?> getColumnClass(int c) {
                // Boolean for column 0 makes JTable render and edit it as a checkbox, and the
                // Boolean is what OK casts the value back to.
                return c == 0 ? Boolean.class : String.class;
            }

            @Override
            public boolean isCellEditable(int row, int c) {
                // Only the enable checkbox can be edited; the order is changed through move, never
                // by typing.
                return c == 0;
            }
        };
        for (ProjectData.checkProjectSettingCheck c : project.getData().checkProjectSetting) {
            // The label comes from the key "CHECK-" plus the number, for example CHECK-3 for check
            // 3. A number with no such key makes getString throw, and the dialog is then not
            // built.
            model.addRow(new Object[]{c.enable, b.getString("CHECK-" + c.no), c.no});
        }
        jTableChecks.setModel(model);
        // removeColumn drops the column only from the view's column model. The model keeps index
        // 2, so getValueAt(i, 2) in OK still returns the check number.
        jTableChecks.removeColumn(jTableChecks.getColumnModel().getColumn(2));
        jTableChecks.getColumnModel().getColumn(0).setMaxWidth(70);
    }

    private void initComponents() {
        ResourceBundle b = ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(b.getString("CheckProjectSettingDialog.title"));
        jTableChecks = new javax.swing.JTable();
        // Single selection matches move, which uses only getSelectedRow and moves exactly one row.
        jTableChecks.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPaneChecks = new javax.swing.JScrollPane(jTableChecks);
        jButtonUp = new javax.swing.JButton(b.getString("UP"));
        jButtonDown = new javax.swing.JButton(b.getString("DOWN"));
        jButtonOK = new javax.swing.JButton(b.getString("OK"));
        jButtonCancel = new javax.swing.JButton(b.getString("CANCEL"));
        jButtonUp.addActionListener(evt -> move(-1));
        jButtonDown.addActionListener(evt -> move(1));
        jButtonOK.addActionListener(evt -> jButtonOKActionPerformed());
        jButtonCancel.addActionListener(evt -> dispose());

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(jScrollPaneChecks, javax.swing.GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jButtonUp)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jButtonDown)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jButtonOK)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jButtonCancel)))
                        .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPaneChecks, javax.swing.GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(jButtonUp)
                                .addComponent(jButtonDown)
                                .addComponent(jButtonOK)
                                .addComponent(jButtonCancel))
                        .addContainerGap()));
        pack();
    }

    /** Moves the selected check one place up (-1) or down (1) in the run order. */
    void move(int by) {
        int row = jTableChecks.getSelectedRow();
        // Refuses moves past either end. For example, row 0 with by = -1 gives -1, and the last
        // row with by = 1 gives getRowCount(), so the method returns and nothing changes. It also
        // returns when no row is selected (row = -1).
        if (row < 0 || row + by < 0 || row + by >= model.getRowCount()) {
            return;
        }
        // moveRow(row, row, to) moves the single row to index to. The order of the model rows is
        // the order that OK saves.
        model.moveRow(row, row, row + by);
        // The selection follows the moved row, so pressing Up or Down again keeps moving the same
        // check.
        jTableChecks.setRowSelectionInterval(row + by, row + by);
    }

    /** Keeps the checks in the table's order and enabling, saves them with the project and closes. */
    void jButtonOKActionPerformed() {
        // A checkbox still being edited has not yet reached the model; stopping the edit commits
        // it so the loop below reads the value the user sees.
        if (jTableChecks.isEditing()) {
            jTableChecks.getCellEditor().stopCellEditing();
        }
        // The list is cleared and rebuilt from the model, so both the order and the enabling come
        // only from the table, one entry per row.
        project.getData().checkProjectSetting.clear();
        for (int i = 0; i < model.getRowCount(); i++) {
            ProjectData.checkProjectSettingCheck c = new ProjectData.checkProjectSettingCheck();
            c.no = (Integer) model.getValueAt(i, 2);
            c.enable = (Boolean) model.getValueAt(i, 0);
            project.getData().checkProjectSetting.add(c);
        }
        // The list is written only here; until then the change lives only in the in-memory project
        // data.
        project.getData().writeCheckProjectSetting();
        dispose();
    }
}
