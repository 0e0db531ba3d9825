/*
 * Builds a read-only, sortable table of every tag the project uses. The constructor lays out the
 * table and Close button, then queues the fill on the event thread. The queued task asks
 * Utility.getProjectTags for the rows; when none come back it sets noTag and disposes the dialog.
 * Otherwise each returned row is reordered into the table's column order, and a count is filled in
 * wherever the source reported zero.
 */
package org.renvimex.myscadaproject.dialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.Utility;

/**
 * Lists the tags used anywhere in the project (views, trends, alarms, datalogs, scripts): each
 * tag with its connection, where it is used and how often.
 */
public class UsedTagsProjectDialog extends javax.swing.JDialog {

    /** Set when the project uses no tag at all (the dialog then closes by itself). */
    public boolean noTag = false;

    public UsedTagsProjectDialog(java.awt.Frame parent, boolean modal, final Project project) {
        super(parent, modal);
        initComponents();
        setTitle(String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("USED-TAGS-IN-PROJECT-S"), project.getName()));
        // Filled on the event thread after the constructor, so a modal caller's setVisible is
        // already showing the dialog when an empty project disposes it again.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The fresh list and maps exist only for this call and are dropped afterwards;
                // only the returned rows are used.
                Object[][] tags = Utility.getProjectTags(project, new ArrayList<String>(), null, null, new HashMap<String, Integer>(), new HashMap<String, String>(), null);
                if (tags.length == 0) {
                    noTag = true;
                    dispose();
                    return;
                }
                // {source, tag, connection, elements or trends, count, alias}: a view row counts its
                // elements, a trend row its trends
                Object[][] rows = new Object[tags.length][6];
                for (int i = 0; i < tags.length; i++) {
                    // A null where-cell becomes an empty string, so the split below never sees
                    // null.
                    String where = tags[i][3] == null ? "" : (String) tags[i][3];
                    String count = (String) tags[i][4];
                    // A count of "0" is replaced by the number of entries in the where-cell, split
                    // on the "," separator. For example, a cell a","b","c gives 3, and an empty
                    // cell still counts as 1.
                    if ("0".equals(count)) {
                        count = String.valueOf(where.isEmpty() ? 1 : where.split("\",\"").length);
                    }
                    // Moves the columns into header order: tag, connection, alias, source, where,
                    // count.
                    rows[i] = new Object[]{tags[i][1], tags[i][2], tags[i][5], tags[i][0], where, count};
                }
                ResourceBundle b = ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle");
                // Header names come from the same bundle, in the order the rows were built.
                jTableInfo.setModel(new DefaultTableModel(rows, new String[]{b.getString("TAG"), b.getString("CONNECTION"), b.getString("ALIAS"),
                    b.getString("PLACING"), b.getString("ELEMENT-ID"), b.getString("COUNT")}) {
                    @Override
                    public boolean isCellEditable(int row, int col) {
                        // Every cell is read-only; the table only reports usage.
                        return false;
                    }
                });
                // Sorting happens in the view, so clicking a header never changes the model's row
                // order.
                jTableInfo.setAutoCreateRowSorter(true);
            }
        });
    }

    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        jTableInfo = new javax.swing.JTable();
        jButtonClose = new javax.swing.JButton();

        // Closing the window disposes it, just as the Close button does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        jScrollPane1.setViewportView(jTableInfo);
        jButtonClose.setText(org.openide.util.NbBundle.getMessage(UsedTagsProjectDialog.class, "UsedTagsProjectDialog.jButtonClose.text")); // NOI18N
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jButtonClose)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButtonClose)
                .addContainerGap())
        );
        pack();
    }

    private javax.swing.JButton jButtonClose;
    private javax.swing.JScrollPane jScrollPane1;
    javax.swing.JTable jTableInfo;
}
