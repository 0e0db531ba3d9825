/*
 * Table window over one named list of script or PLC variables in the project's script data.
 * table() finds the list again by name on every use. showTable builds a model whose setValueAt
 * writes the edited cell into the matching tag and calls save. save writes the scripts and
 * rebuilds the tag database references "script:<name>" for every tag. Add and Delete change the
 * list, then write and rebuild the view.
 */
package org.renvimex.myscadaproject.script;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.tables.editors.TagCellEditor;
import org.openide.windows.TopComponent;

/**
 * The table of a script variables table (connection "script") or a PLC variables table (a PLC
 * connection): rows of number, name, tag, type, initial value and alias. Every edit is saved with
 * the scripts, and the tags are referenced in the tag database as "script:<table>".
 */
abstract class VariableTable extends TopComponent {

    /**
     * Bundle keys of the column titles; their order must match the row arrays built in showTable
     * and the column switch in setValueAt.
     */
    private static final String[] COLS = {"NUMBER", "NAME", "TAG", "TYPE", "INIT-VALUE", "ALIAS"};
    protected Project project = null;
    protected String name = "";
    /**
     * Chooses the list searched by table() and how tagConnection joins a tag to the connection.
     */
    private final boolean plc;
    private JLabel jLabelConnection;
    private JScrollPane jScrollPaneTable;
    private JTable jTableVariables;
    private JButton jButtonAdd;
    private JButton jButtonDelete;

    VariableTable(Project project, String name, boolean plc) {
        this.project = project;
        this.name = name;
        this.plc = plc;
        initComponents();
        showTable();
    }

    private void initComponents() {
        ResourceBundle b = ResourceBundle.getBundle("org/renvimex/myscadaproject/script/Bundle");
        jLabelConnection = new JLabel();
        jTableVariables = new JTable();
        jScrollPaneTable = new JScrollPane(jTableVariables);
        jButtonAdd = new JButton(b.getString("ADD"));
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddActionPerformed(evt);
            }
        });
        jButtonDelete = new JButton(b.getString("DELETE"));
        jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDeleteActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jLabelConnection).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addComponent(jScrollPaneTable, javax.swing.GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButtonAdd).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonDelete).addContainerGap()));
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[]{jButtonAdd, jButtonDelete});
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addContainerGap().addComponent(jLabelConnection)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPaneTable, javax.swing.GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jButtonAdd).addComponent(jButtonDelete))
                .addContainerGap());
    }

    public Project getProject() {
        return project;
    }

    /** the table of this window in the project's scripts (looked up each time: the lists may be reread) */
    private ProjectData.scriptVariables table() {
        // The first list with the window's name wins; if none is found, the result is null.
        for (ProjectData.scriptVariables sv : plc ? project.getData().scripts.variablesPLC : project.getData().scripts.variablesScript) {
            if (sv.name.equals(name)) {
                return sv;
            }
        }
        return null;
    }

    /** Fills the table from the project. */
    void showTable() {
        final ProjectData.scriptVariables sv = table();
        if (sv == null) {
            // Without a list, the table and the connection label stay as they were.
            return;
        }
        ResourceBundle b = ResourceBundle.getBundle("org/renvimex/myscadaproject/script/Bundle");
        jLabelConnection.setText(b.getString("CONNECTION") + " " + sv.connection);
        String[] colName = new String[COLS.length];
        for (int i = 0; i < COLS.length; i++) {
            colName[i] = b.getString(COLS[i]);
        }
        Object[][] vals = new Object[sv.tags.size()][];
        for (int i = 0; i < vals.length; i++) {
            ProjectData.scriptVariablesTag t = sv.tags.get(i);
            vals[i] = new Object[]{t.number, t.name, t.tag, t.type, t.initValue, t.alias};
        }
        // Rows are built in the order of sv.tags, so a model row index is also the tag index used
        // by setValueAt, Add and Delete.
        jTableVariables.setModel(new DefaultTableModel(vals, colName) {

            @Override
            public void setValueAt(Object value, int row, int col) {
                super.setValueAt(value, row, col);
                // The tag is fetched through table() again, so the edit reaches the list as the
                // project data holds it now.
                ProjectData.scriptVariablesTag t = table().tags.get(row);
                // Null becomes "" and other values are stored trimmed, while the cell keeps the
                // untrimmed value passed to super.
                String v = value == null ? "" : value.toString().trim();
                switch (col) {
                    case 0: t.number = v; break;
                    case 1: t.name = v; break;
                    case 2: t.tag = v; break;
                    case 3: t.type = v; break;
                    case 4: t.initValue = v; break;
                    // Column 5, and any higher index, sets the alias.
                    default: t.alias = v;
                }
                save();
            }
        });
        jTableVariables.getColumnModel().getColumn(2).setCellEditor(new TagCellEditor());
    }

    /** Writes the scripts and renews the references "script:<table>" of the table's tags. */
    private void save() {
        ProjectData.scriptVariables sv = table();
        project.getData().writeScripts();
        // All references of this table are dropped first, so tags removed or renamed since the
        // last save lose theirs.
        project.getData().db.removeViewReferences("script:" + name);
        for (ProjectData.scriptVariablesTag t : sv.tags) {
            ArrayList<String> tags = new ArrayList<String>();
            // A tag starting with "=" is an expression whose tags data.findTags lists; an empty
            // tag adds nothing.
            if (t.tag.startsWith("=")) {
                tags = data.findTags(t.tag, false);
            } else if (!t.tag.isEmpty()) {
                tags.add(t.tag);
            }
            for (String tag : tags) {
                String tagcon = tagConnection(tag, sv.connection);
                // Example: in a PLC table on "plc1", the tag "DB1.W0" with no alias gives
                // "DB1.W0@plc1", entered under the name "DB1.W0"; with the alias "Level" it is
                // entered under "Level".
                project.getData().db.addValue(t.alias.isEmpty() ? tagcon.split("@")[0] : t.alias, tagcon);
                project.getData().db.increaseReference(tagcon, "script:" + name, "script");
            }
        }
        // the references kept in tag.db are the saved ones
        project.getData().db.SaveView("script:" + name, project);
        project.getData().writeTagDb();
    }

    /**
     * "tag@connection" of a table's tag: a PLC table puts its connection to a tag given without one,
     * a script table always uses "script" (as Utility.appendScriptTags counts them).
     */
    private String tagConnection(String tag, String connection) {
        // Example with connection "plc1": "T1" becomes "T1@plc1", while "T1@other" stays as it is.
        if (plc) {
            return tag.contains("@") ? tag : tag + "@" + connection;
        }
        // Any connection given in the tag is replaced; with connection "script", "T1@plc1" becomes
        // "T1@script".
        return tag.split("@")[0] + "@" + connection;
    }

    private void jButtonAddActionPerformed(java.awt.event.ActionEvent evt) {
        ProjectData.scriptVariables sv = table();
        if (jTableVariables.isEditing()) {
            // Commits a cell being edited through setValueAt before showTable rebuilds the model,
            // which would otherwise drop the edit.
            jTableVariables.getCellEditor().stopCellEditing();
        }
        // the next number after the highest one
        int n = 0;
        for (ProjectData.scriptVariablesTag t : sv.tags) {
            try {
                // Numbers that are not integers are skipped; for example, "3", "x" and "7" give n
                // = 7, so the new row gets "8", and an empty list gives "1".
                n = Math.max(n, Integer.parseInt(t.number));
            } catch (NumberFormatException e) {
            }
        }
        ProjectData.scriptVariablesTag t = new ProjectData.scriptVariablesTag();
        t.number = String.valueOf(n + 1);
        sv.tags.add(t);
        // Only the scripts are written here; the tag references are renewed by save on the next
        // edit or delete.
        project.getData().writeScripts();
        showTable();
        // The new tag is last in sv.tags and therefore the last model row.
        jTableVariables.setRowSelectionInterval(sv.tags.size() - 1, sv.tags.size() - 1);
    }

    private void jButtonDeleteActionPerformed(java.awt.event.ActionEvent evt) {
        ProjectData.scriptVariables sv = table();
        if (jTableVariables.isEditing()) {
            jTableVariables.getCellEditor().stopCellEditing();
        }
        int[] sel = jTableVariables.getSelectedRows();
        // The selection is walked backwards so that, with rows in model order, each removal leaves
        // the indexes still to remove unchanged.
        for (int i = sel.length - 1; i >= 0; i--) {
            sv.tags.remove(jTableVariables.convertRowIndexToModel(sel[i]));
        }
        // save runs before showTable, so the references drop the removed tags and the table then
        // shows the shortened list.
        save();
        showTable();
    }

    /** Selects the row of a tag (as written in the table, with its connection, or its alias). */
    public void selectRowTag(String tag) {
        ProjectData.scriptVariables sv = table();
        if (sv == null || tag == null) {
            return;
        }
        for (int i = 0; i < sv.tags.size(); i++) {
            ProjectData.scriptVariablesTag t = sv.tags.get(i);
            // A row matches by its tag as written, by its tag joined as save joins it, or by its
            // alias; for example, in a PLC table on "plc1" the tag "T1" is found by "T1" or by
            // "T1@plc1". Only the first match is selected.
            if (t.tag.equals(tag) || (!t.tag.isEmpty() && tagConnection(t.tag, sv.connection).equals(tag)) || (!t.alias.isEmpty() && t.alias.equals(tag))) {
                jTableVariables.setRowSelectionInterval(i, i);
                // Scrolls the table so the selected row is in view.
                jTableVariables.scrollRectToVisible(jTableVariables.getCellRect(i, 0, true));
                return;
            }
        }
    }
}
