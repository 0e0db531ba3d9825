/*
 * Shows a finished check result in a read-only table and sends the user from a row to the finding.
 * showData flattens the nested map (category, then item key, then rows) into table rows in sorted
 * order, keeping a parallel list that holds the original strings for each row. The table index of
 * an activated row picks its entry in that list, and repairRow passes it to RepairProject.repair.
 * When repair returns false, the view named by the item is looked up and the elements listed in
 * the row's detail are selected. setResult only swaps the map, and showData must run afterwards to
 * refresh the table.
 */
package org.renvimex.myscadaproject.check;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;
import org.openide.windows.TopComponent;

/**
 * Window that shows the result of a project check: category → "type###name" → rows
 * {problem, detail, info/tag, "error"|"warning"}. Activating a row (double click, Enter) goes to
 * the finding or repairs it (RepairProject.repair).
 */
@TopComponent.Description(preferredID = "CheckProjectTopComponent",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class CheckProjectTopComponent extends TopComponent {

    private Project project = null;
    /**
     * Map from category to item key ("type###name" or a bare name) to finding rows. The strings at
     * index 0 to 3 are problem, detail, info/tag and level, with an optional message at index 4.
     */
    private Map<String, Map<String, List<String[]>>> result = null;
    /** per table row: category, type, name and the finding's row */
    private final ArrayList<Object[]> rows = new ArrayList<Object[]>();
    private JLabel jLabelSummary;
    private JScrollPane jScrollPaneResult;
    private JTable jTableResult;

    public CheckProjectTopComponent(Project project, Map<String, Map<String, List<String[]>>> result) {
        this.project = project;
        this.result = result;
        initComponents();
    }

    private void initComponents() {
        jLabelSummary = new JLabel();
        jTableResult = new JTable() {

            @Override
            public boolean isCellEditable(int row, int column) {
                // The table is read-only, so a double click reaches the repair action instead of
                // opening a cell editor.
                return false;
            }
        };
        jTableResult.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2 && jTableResult.getSelectedRow() >= 0) {
                    repairRow(jTableResult.getSelectedRow());
                }
            }
        });
        jTableResult.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER && jTableResult.getSelectedRow() >= 0) {
                    // The key listener runs before JTable's own key bindings. Consuming Enter
                    // keeps the table's default Enter action from moving the selection to the next
                    // row, so the row the user chose is the one repaired.
                    evt.consume();
                    repairRow(jTableResult.getSelectedRow());
                }
            }
        });
        jScrollPaneResult = new JScrollPane(jTableResult);
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabelSummary, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                        .addContainerGap())
                .addComponent(jScrollPaneResult, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabelSummary)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPaneResult, javax.swing.GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)));
    }

    public Project getProject() {
        return project;
    }

    public void setResult(Map<String, Map<String, List<String[]>>> result) {
        this.result = result;
    }

    /**
     * Fills the table from the result, sorted by category and item, and the summary line above it
     * (the counts, or that nothing was found or no check is enabled).
     */
    public void showData() {
        ResourceBundle b = ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle");
        // rows is rebuilt in the same loop that adds the model rows, so model row i always matches
        // rows.get(i).
        rows.clear();
        DefaultTableModel model = new DefaultTableModel(new String[]{b.getString("COL-CATEGORY"), b.getString("COL-ITEM"),
            b.getString("COL-PROBLEM"), b.getString("COL-DETAIL"), b.getString("COL-TAG"), b.getString("COL-LEVEL")}, 0);
        // The TreeMap copies sort categories, and below them items, by key without changing the
        // caller's map.
        for (Map.Entry<String, Map<String, List<String[]>>> category : new TreeMap<String, Map<String, List<String[]>>>(result).entrySet()) {
            for (Map.Entry<String, List<String[]>> item : new TreeMap<String, List<String[]>>(category.getValue()).entrySet()) {
                // the item key is "type###name"; datalogs, trends and alarms give the name alone
                String[] key = item.getKey().split("###", 2);
                String type = key.length > 1 ? key[0] : "";
                String name = key.length > 1 ? key[1] : key[0];
                for (String[] row : item.getValue()) {
                    rows.add(new Object[]{category.getKey(), type, name, row});
                    // equation rows carry the checker's message at index 4
                    String detail = row.length > 4 && row[4] != null ? (row[1].isEmpty() ? row[4] : row[1] + ": " + row[4]) : row[1];
                    // The item column shows "type name", or the name alone when there is no type.
                    model.addRow(new Object[]{category.getKey(), type.isEmpty() ? name : type + " " + name, row[0], detail, row[2], row[3]});
                }
            }
        }
        jTableResult.setModel(model);
        CheckProject.errorNoStruct no = CheckProject.getErrorNo(result);
        boolean anyEnabled = false;
        for (ProjectData.checkProjectSettingCheck c : project.getData().checkProjectSetting) {
            anyEnabled |= c.enable;
        }
        // Any finding shows the error and warning counts. Otherwise the text tells "no problems"
        // apart from "nothing was checked" by whether at least one setting entry is enabled.
        if (no.all > 0) {
            jLabelSummary.setText(String.format(b.getString("ERRORS-WARNINGS"), no.errors, no.warnings));
        } else {
            jLabelSummary.setText(b.getString(anyEnabled ? "NO-PROBLEMS" : "NO-CHECK-ENABLED"));
        }
    }

    /**
     * Goes to (or repairs) the finding of a table row. RepairProject gives false for the SVG
     * findings; their elements (the quoted id list of the detail) are then selected in the view.
     */
    void repairRow(int index) {
        // The view index is turned into a model index, which is the index into rows, so the lookup
        // stays right even if a sorter is ever set on the table.
        final Object[] r = rows.get(jTableResult.convertRowIndexToModel(index));
        final String type = (String) r[1];
        final String name = (String) r[2];
        final String[] row = (String[]) r[3];
        if (!RepairProject.repair(project, (String) r[0], type, name, row[0], row[1], row[2],
                new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png")))) {
            // A finding whose type equals the localized layout name is looked up under the Layouts
            // subfolder. For example, name "Main" gives "Layouts" + separator + "Main.svg", and
            // any other type gives "Main.svg" in the project folder.
            final String svgPath = type.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/check/Bundle").getString("VIEWTYPE-LAYOUT"))
                    ? "Layouts" + File.separator + name + ".svg" : name + ".svg";
            // The lookup and selection are queued on the event thread, after the current click or
            // key event has been handled.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    ShowView view = ShowView.openShowView(project, svgPath, type, 0, 0);
                    if (view != null) {
                        // row[1], the detail column, is passed as the element id list. Nothing
                        // happens when the view's window is not open, because openShowView then
                        // returns null.
                        view.setTopComponent(row[1]);
                    }
                }
            });
        }
    }
}
