/*
 * Shows the curves of one advanced trend as a read-only table and lets the user add, delete and
 * reorder them. Each curve refers to a datalog column as "datalog|id". showTrend binds the project
 * and the trend name, and showTable then looks the trend up by that name on every rebuild and
 * resolves each reference to the column's name and tag. Every edit changes trend.tags in place,
 * writes the project's advanced trends and rebuilds the table. Button enablement follows the
 * selection and is recomputed after rebuilds, clicks, key releases and activation. On activation
 * the window also selects its node under AdvancedTrends in the project explorer and makes that
 * node the root of its own explorer manager.
 */
package org.renvimex.myscadaproject.trend;

import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.ProjectDataConstants;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.trends.trendAdv;
import org.renvimex.datamodule.trends.trendAdvTag;
import org.renvimex.myscadaproject.ProjectTopComponent;
import org.renvimex.myscadaproject.node.ElementNode;
import org.renvimex.myscadaproject.node.ProjectNode;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Window that shows and edits the datalog columns of one advanced trend. Its settings (refresh,
 * samples, smoothing, scale) are edited in the properties of its tree node.
 */
@TopComponent.Description(preferredID = "TrendAdvTopComponent",
iconBase = "org/renvimex/myscadaproject/icon/trend.png",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class TrendAdvTopComponent extends TopComponent implements ExplorerManager.Provider {

    /**
     * On activation its root and selection are set to this trend's tree node; the window's lookup,
     * built in the constructor, follows its selection.
     */
    private final ExplorerManager mgr = new ExplorerManager();

    /**
     * Project folder, copied from project.getPathProj() in showTrend; empty until then.
     */
    private String path = "";
    private Project project = null;
    /**
     * Key for the lookup in every showTable call; empty until showTrend sets it.
     */
    public String trendName = "";
    /**
     * The trend found by the last showTable, or null when no advanced trend has that name; the
     * edit methods expect it to be non-null.
     */
    private trendAdv trend = null;

    public TrendAdvTopComponent() {
        initComponents();
        jTableTrend.setGridColor(ProjectDataConstants.tableGridColor);
        setToolTipText(NbBundle.getMessage(TrendAdvTopComponent.class, "HINT_TrendAdvTopComponent"));
        // The lookup carries the nodes selected in mgr together with this window's action map.
        associateLookup(ExplorerUtils.createLookup(mgr, getActionMap()));
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx("org.renvimex.manual.trendadv");
    }

    public String getPath() {
        return path;
    }

    public Project getProject() {
        return project;
    }

    /**
     * Binds the window to the advanced trend `trendName` of the project, then fills its table.
     */
    public void showTrend(Project project, String trendName) {
        this.project = project;
        this.path = project.getPathProj();
        this.trendName = trendName;
        // This must run after trendName is set, because showTable resolves the trend from it.
        showTable();
    }

    /**
     * Rebuilds the table from the trend of that name (looked up again, as a rename or a reload
     * of the project data replaces it); one row per tag "datalog|id", with the name and tag of that
     * datalog column, empty when the column no longer exists.
     */
    public void showTable() {
        // With a negative index, trend becomes null and the table gets zero rows, which also
        // disables Add.
        int i = project.getData().trendyAdvIndex(trendName);
        trend = i >= 0 ? project.getData().trendyAdv.get(i) : null;
        String[] colName = new String[]{
            ResourceBundle.getBundle("org/renvimex/myscadaproject/trend/Bundle").getString("DATALOG"),
            ResourceBundle.getBundle("org/renvimex/myscadaproject/trend/Bundle").getString("ID"),
            ResourceBundle.getBundle("org/renvimex/myscadaproject/trend/Bundle").getString("NAME"),
            ResourceBundle.getBundle("org/renvimex/myscadaproject/trend/Bundle").getString("TAG-(ADDRESS)")};
        Object[][] row = new Object[trend == null ? 0 : trend.tags.size()][4];
        for (int r = 0; r < row.length; r++) {
            // The reference is split at the first bar only, so "log1|5" gives ["log1","5"]; a
            // reference without a bar gives one part, and its id cell stays empty.
            String[] p = trend.tags.get(r).tag.split("\\|", 2);
            row[r][0] = p[0];
            row[r][1] = p.length > 1 ? p[1] : "";
            row[r][2] = "";
            row[r][3] = "";
            // If the datalog or the column is gone, the name and tag cells stay empty rather than
            // the row being dropped.
            ProjectData.datalogTag dt = findColumn(p[0], (String) row[r][1]);
            if (dt != null) {
                row[r][2] = dt.name;
                row[r][3] = dt.tag;
            }
        }
        // Cells are never editable; curves change only through the buttons. Replacing the model
        // also drops the row selection.
        jTableTrend.setModel(new DefaultTableModel(row, colName) {
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        });
        // Reordering is off so that the view column order always matches colName.
        jTableTrend.getTableHeader().setReorderingAllowed(false);
        // The new model has no selection, so this leaves Delete, Up and Down disabled until a row
        // is selected again.
        updateButtonStates();
    }

    /**
     * Finds a datalog column by datalog name and exact id string. Returns null when the datalog is
     * missing or has no column with that id.
     */
    private ProjectData.datalogTag findColumn(String datalog, String id) {
        int d = project.getData().datalogsIndex(datalog);
        if (d >= 0) {
            for (ProjectData.datalogTag dt : project.getData().datalogs.get(d).tags) {
                if (dt.id.equals(id)) {
                    return dt;
                }
            }
        }
        return null;
    }

    /** The datalog columns "datalog|id" not yet in the trend, in datalog order. */
    ArrayList<String> freeColumns() {
        // Each candidate is compared with every curve by exact string equality, so the cost is the
        // number of columns times the number of curves. This requires trend to be non-null.
        ArrayList<String> l = new ArrayList<String>();
        for (ProjectData.datalog d : project.getData().datalogs) {
            for (ProjectData.datalogTag dt : d.tags) {
                String tag = d.name + "|" + dt.id;
                boolean used = false;
                for (trendAdvTag t : trend.tags) {
                    used |= t.tag.equals(tag);
                }
                if (!used) {
                    l.add(tag);
                }
            }
        }
        return l;
    }

    /** Adds the datalog column "datalog|id" as the last curve and saves the advanced trends. */
    void addTag(String tag) {
        // Duplicates are not checked here; the only caller passes entries taken from freeColumns.
        trendAdvTag t = new trendAdvTag();
        t.tag = tag;
        trend.tags.add(t);
        project.getData().writeTrendsAdv();
        showTable();
        // Selects the newly appended last row, because showTable cleared the selection.
        jTableTrend.setRowSelectionInterval(trend.tags.size() - 1, trend.tags.size() - 1);
        // Called again because selecting rows from code reaches neither the mouse listener nor the
        // key listener.
        updateButtonStates();
    }

    /** Moves the curve at row by step (-1 up, 1 down) and saves. */
    void moveTag(int row, int step) {
        // Removes the curve and then inserts it at row+step. With [A,B,C], moveTag(1,-1) leaves
        // [A,C] and then gives [B,A,C]. Callers allow Up only for rows above 0 and Down only for
        // rows before the last.
        trendAdvTag t = trend.tags.remove(row);
        trend.tags.add(row + step, t);
        project.getData().writeTrendsAdv();
        showTable();
        jTableTrend.setRowSelectionInterval(row + step, row + step);
        updateButtonStates();
    }

    /**
     * No row is reselected after the rebuild, so Delete, Up and Down stay disabled.
     */
    void deleteTag(int row) {
        trend.tags.remove(row);
        project.getData().writeTrendsAdv();
        showTable();
    }

    /**
     * Add needs a resolved trend, Delete needs any selected row, Up needs a row below the first,
     * and Down needs a row above the last. With 3 rows and row 2 selected, Delete and Up are on
     * and Down is off.
     */
    private void updateButtonStates() {
        int row = jTableTrend.getSelectedRow();
        jButtonAdd.setEnabled(trend != null);
        jButtonDelete.setEnabled(row >= 0);
        jButtonUp.setEnabled(row > 0);
        jButtonDown.setEnabled(row >= 0 && row < jTableTrend.getRowCount() - 1);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPaneTrend = new javax.swing.JScrollPane();
        jTableTrend = new javax.swing.JTable();
        jButtonAdd = new javax.swing.JButton();
        jButtonDelete = new javax.swing.JButton();
        jButtonUp = new javax.swing.JButton();
        jButtonDown = new javax.swing.JButton();

        // Single selection, because every action works on getSelectedRow only.
        jTableTrend.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Button states follow mouse and keyboard selection; a selection made from code needs an
        // explicit updateButtonStates call.
        jTableTrend.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                updateButtonStates();
            }
        });
        jTableTrend.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                updateButtonStates();
            }
        });
        jScrollPaneTrend.setViewportView(jTableTrend);

        jButtonAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/Add-icon.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonAdd, org.openide.util.NbBundle.getMessage(TrendAdvTopComponent.class, "TrendAdvTopComponent.jButtonAdd.text")); // NOI18N
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddActionPerformed(evt);
            }
        });

        jButtonDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/cls.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonDelete, org.openide.util.NbBundle.getMessage(TrendAdvTopComponent.class, "TrendAdvTopComponent.jButtonDelete.text")); // NOI18N
        jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                int row = jTableTrend.getSelectedRow();
                // The confirmation shows the raw "datalog|id" reference, and the curve is deleted
                // only when the answer is YES.
                if (row >= 0 && JOptionPane.showConfirmDialog(TrendAdvTopComponent.this, String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/trend/Bundle").getString("DELETE-TREND-TAG-S-ARE-YOU-SURE-YOU-WANT-TO-DELETE-IT"), trend.tags.get(row).tag),
                        ResourceBundle.getBundle("org/renvimex/myscadaproject/trend/Bundle").getString("DELETE-TREND-TAG"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png")))
                        == JOptionPane.YES_OPTION) {
                    deleteTag(row);
                }
            }
        });

        jButtonUp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/up.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonUp, org.openide.util.NbBundle.getMessage(TrendAdvTopComponent.class, "TrendAdvTopComponent.jButtonUp.text")); // NOI18N
        jButtonUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Repeats the enablement rule, so the first row is never moved up.
                if (jTableTrend.getSelectedRow() > 0) {
                    moveTag(jTableTrend.getSelectedRow(), -1);
                }
            }
        });

        jButtonDown.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/down.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonDown, org.openide.util.NbBundle.getMessage(TrendAdvTopComponent.class, "TrendAdvTopComponent.jButtonDown.text")); // NOI18N
        jButtonDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                int row = jTableTrend.getSelectedRow();
                // Only a selected row that is not the last may move down, which keeps row+1 inside
                // the list.
                if (row >= 0 && row < jTableTrend.getRowCount() - 1) {
                    moveTag(row, 1);
                }
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPaneTrend)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jButtonAdd)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonDelete)
                .addGap(18, 18, 18)
                .addComponent(jButtonUp)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonDown)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Gives the four buttons one common width.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jButtonAdd, jButtonDelete, jButtonDown, jButtonUp});
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollPaneTrend, javax.swing.GroupLayout.DEFAULT_SIZE, 248, Short.MAX_VALUE)
                .addGap(8, 8, 8)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonAdd)
                    .addComponent(jButtonDelete)
                    .addComponent(jButtonUp)
                    .addComponent(jButtonDown)))
        );
    }

    private void jButtonAddActionPerformed(java.awt.event.ActionEvent evt) {
        // The datalog columns not yet drawn, each shown with its name.
        ArrayList<String> free = freeColumns();
        String[] choices = new String[free.size()];
        for (int i = 0; i < choices.length; i++) {
            String[] p = free.get(i).split("\\|", 2);
            // The label is the reference, two spaces, then the column name. The name comes from
            // findColumn on the parts split at the first bar.
            choices[i] = free.get(i) + "  " + findColumn(p[0], p[1]).name;
        }
        // An empty list means every column is already a curve or the project has no datalog
        // columns. The method stops here, before choices[0] would be read.
        if (choices.length == 0) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("org/renvimex/myscadaproject/trend/Bundle").getString("NO-DATALOG-COLUMN"),
                    ResourceBundle.getBundle("org/renvimex/myscadaproject/trend/Bundle").getString("ADD-TREND-ERROR"), JOptionPane.INFORMATION_MESSAGE, new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png")));
            return;
        }
        // Returns the chosen label, or null when the dialog is cancelled.
        Object sel = JOptionPane.showInputDialog(this, ResourceBundle.getBundle("org/renvimex/myscadaproject/trend/Bundle").getString("SELECT-DATALOG-COLUMN"),
                ResourceBundle.getBundle("org/renvimex/myscadaproject/trend/Bundle").getString("TrendAdvTopComponent.jButtonAdd.text"), JOptionPane.QUESTION_MESSAGE, null, choices, choices[0]);
        // The label is mapped back to its reference by position in free; a null choice matches no
        // label, so cancelling adds nothing.
        for (int i = 0; i < choices.length; i++) {
            if (choices[i].equals(sel)) {
                addTag(free.get(i));
            }
        }
    }

    private javax.swing.JButton jButtonAdd;
    private javax.swing.JButton jButtonDelete;
    private javax.swing.JButton jButtonDown;
    private javax.swing.JButton jButtonUp;
    private javax.swing.JScrollPane jScrollPaneTrend;
    private javax.swing.JTable jTableTrend;

    @Override
    public void componentActivated() {
        // Deferred so the update runs after the current event has been handled.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                updateButtonStates();
            }
        });
        // select this advanced trend in the project explorer, as the trend window does
        ProjectTopComponent projectExplorer = (ProjectTopComponent) WindowManager.getDefault().findTopComponent("ProjectTopComponent");
        // Before showTrend, or without the explorer window, there is nothing to select.
        if (project == null || projectExplorer == null) {
            return;
        }
        ExplorerManager projectExpMgr = projectExplorer.getExplorerManager();
        for (Node node : projectExpMgr.getRootContext().getChildren().getNodes()) {
            // Projects are matched by folder path, not by node name.
            if (node instanceof ProjectNode && ((ProjectNode) node).project.getPathProj().equals(project.getPathProj())) {
                for (Node node2 : node.getChildren().getNodes()) {
                    if (node2.getName().equals("AdvancedTrends")) {
                        for (Node node3 : node2.getChildren().getNodes()) {
                            // The cast expects every child of AdvancedTrends to be an ElementNode.
                            if (((ElementNode) node3).element.getName().equals(trendName)) {
                                mgr.setRootContext(node3);
                                Node[] selNodes = {node3};
                                // A vetoed selection is ignored; the root context has already been
                                // set.
                                try {
                                    mgr.setSelectedNodes(selNodes);
                                    projectExpMgr.setSelectedNodes(selNodes);
                                } catch (PropertyVetoException e) {
                                }
                                // Stops at the first node with the trend's name.
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Gives NetBeans the manager whose root is this trend's node after a successful activation.
     */
    @Override
    public ExplorerManager getExplorerManager() {
        return mgr;
    }
}
