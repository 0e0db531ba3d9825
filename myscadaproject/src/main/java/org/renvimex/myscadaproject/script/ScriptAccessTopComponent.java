/*
 * Shows one row per script of the project with its access level, and rewrites script.acc after
 * every edit. showTable merges the levels from the file into the project's script list. The table
 * model's setValueAt calls save, which writes every row back in table order.
 */
package org.renvimex.myscadaproject.script;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.openide.windows.TopComponent;

/**
 * Window that edits the script accesses of a project: the access level that may run each script.
 * They are kept in the project's script.acc, one line "script;level" per script (level "-1" =
 * everyone), which the download copies to the device as it is.
 */
@TopComponent.Description(preferredID = "ScriptAccessTopComponent",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class ScriptAccessTopComponent extends TopComponent {

    private final Project project;
    private JScrollPane jScrollPaneAccess;
    private JTable jTableAccess;

    public ScriptAccessTopComponent(Project project) {
        this.project = project;
        initComponents();
        showTable();
    }

    private void initComponents() {
        jTableAccess = new JTable();
        jScrollPaneAccess = new JScrollPane(jTableAccess);
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPaneAccess, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPaneAccess, javax.swing.GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE));
    }

    /**
     * A new File on each call, always script.acc in the project folder.
     */
    private File file() {
        return new File(project.getPathProj(), "script.acc");
    }

    /** The scripts with their access levels as shown: read from script.acc, EVERYONE where none is kept. */
    private void showTable() {
        ResourceBundle b = ResourceBundle.getBundle("org/renvimex/myscadaproject/script/Bundle");
        LinkedHashMap<String, String> acc = new LinkedHashMap<String, String>();
        try {
            // A missing file means no levels are kept, so every script shows levelArray[0].
            if (file().exists()) {
                for (String l : Files.readAllLines(file().toPath(), StandardCharsets.UTF_8)) {
                    String[] c = l.split(";");
                    // Lines with fewer than two fields are skipped, and a script listed twice
                    // keeps its last level.
                    if (c.length > 1) {
                        acc.put(c[0], c[1]);
                    }
                }
            }
        } catch (Exception e) {
            data.printStackTrace(e);
        }
        // Rows follow the project's scripts, so levels kept for scripts no longer in the project
        // are not shown.
        Object[][] vals = new Object[project.getData().scripts.scripts.size()][];
        for (int i = 0; i < vals.length; i++) {
            String s = project.getData().scripts.scripts.get(i).name;
            String level = acc.get(s);
            // For example, "pump;-1" and a script with no line both show
            // ProjectData.levelArray[0], while "pump;3" shows "3".
            vals[i] = new Object[]{s, level == null || level.equals("-1") ? ProjectData.levelArray[0] : level};
        }
        jTableAccess.setModel(new DefaultTableModel(vals, new String[]{b.getString("SCRIPT"), b.getString("ACCESS")}) {

            @Override
            public boolean isCellEditable(int row, int col) {
                // Only the access column is editable; the script name is the first field of each
                // saved line.
                return col == 1;
            }

            @Override
            public void setValueAt(Object value, int row, int col) {
                super.setValueAt(value, row, col);
                // save runs after the model holds the new value, so it reads that value back.
                save();
            }
        });
        // Edits choose among the strings of ProjectData.levelArray.
        jTableAccess.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox<String>(ProjectData.levelArray)));
    }

    /** Writes the table to script.acc (EVERYONE as "-1"). */
    private void save() {
        ArrayList<String> lines = new ArrayList<String>();
        for (int i = 0; i < jTableAccess.getModel().getRowCount(); i++) {
            String level = (String) jTableAccess.getModel().getValueAt(i, 1);
            // levelArray[0] is written as "-1" and any other level as it stands; for example, the
            // row ("pump", "3") becomes "pump;3".
            lines.add(jTableAccess.getModel().getValueAt(i, 0) + ";" + (level.equals(ProjectData.levelArray[0]) ? "-1" : level));
        }
        try {
            // The whole file is replaced, so lines for scripts missing from the table are dropped;
            // write errors are only printed.
            Files.write(file().toPath(), lines, StandardCharsets.UTF_8);
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }
}
