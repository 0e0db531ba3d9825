/*
 * Editing window for a project's CAS alarms. reload fills the connection combo box and calls
 * showTable for each tab. showTable builds a model from the alarms filtered by their digital flag,
 * where model row r is the r-th alarm of that kind and one extra row at the end adds an alarm.
 * Edits reach CASXTable's hooks, which call tableSave to write every row back by reflection,
 * create an alarm for a tag typed in the add row, recompute aliases, write the alarm and ID files
 * and rebuild the table. Deleting goes through removeSelected, reloads come from property-change
 * events fired on this component, and activating it selects the project's CASAlarms node in the
 * project explorer.
 */
package org.renvimex.myscadaproject.alarm;

import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.table.AddRowTableSorter;
import org.renvimex.datamodule.table.IDXTable;
import org.renvimex.datamodule.tagdb.TagUnit;
import org.renvimex.myscadaproject.ProjectTopComponent;
import org.renvimex.myscadaproject.node.ProjectNode;
import org.renvimex.tables.editors.LinkCellEditor;
import org.renvimex.tables.editors.TagActionTableCellEditor;
import org.renvimex.tables.editors.TagCellEditor;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Window that edits the CAS (extended) alarms of a project: digital and analog alarms in two
 * tables whose last row adds an alarm, and the connection of tags given without one.
 */
@TopComponent.Description(preferredID = "CASAlarmsTopComponent",
iconBase = "org/renvimex/myscadaproject/icon/alarm.png",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class CASAlarmsTopComponent extends TopComponent implements ExplorerManager.Provider {

    // the alarmCAS fields shown as columns of the digital and of the analog table
    private static final String[] DIGITAL = {"id", "tag", "severity", "area", "message", "device", "refresh", "type", "delay", "hide", "link"};
    /**
     * Both arrays start with id and then tag. The code reads the tag at column 1 and never edits
     * or writes column 0, so that order must stay.
     */
    private static final String[] ANALOG = {"id", "tag", "severity", "area", "message", "device", "min", "minHyst", "max", "maxHyst", "refresh", "type", "format", "delay", "hide", "link"};

    /**
     * Exposed through the lookup at creation. componentActivated sets its root to the CASAlarms
     * node.
     */
    private final ExplorerManager mgr = new ExplorerManager();
    private Project project = null;
    /**
     * Stays true while reload refills the combo box. The combo's action events from
     * removeAllItems, addItem and setSelectedItem then do not overwrite casAlarmsConnection or
     * write the settings.
     */
    private boolean block = false;
    private javax.swing.JButton jButtonDelete;
    private javax.swing.JComboBox<String> jComboBoxConnection;
    private javax.swing.JLabel jLabelConnection;
    private javax.swing.JScrollPane jScrollPaneAnalog;
    private javax.swing.JScrollPane jScrollPaneDigital;
    private javax.swing.JTabbedPane jTabbedPaneAlarms;
    private javax.swing.JTable jTableAnalog;
    private javax.swing.JTable jTableDigital;

    /**
     * project must be set before initComponents, because initComponents ends in reload, which
     * reads the project.
     */
    public CASAlarmsTopComponent(Project project) {
        this.project = project;
        initComponents();
        // The listener sits on this component, so property changes fired on it with the reload
        // names rebuild the tables.
        this.addPropertyChangeListener(new ReloadListener(this));
    }

    private void initComponents() {

        jLabelConnection = new javax.swing.JLabel();
        jComboBoxConnection = new javax.swing.JComboBox<String>();
        jTabbedPaneAlarms = new javax.swing.JTabbedPane();
        jScrollPaneDigital = new javax.swing.JScrollPane();
        // Inner-class instances, so their save and delete hooks call this window's methods. true
        // marks the digital table.
        jTableDigital = this.new CASXTable(true);
        jScrollPaneAnalog = new javax.swing.JScrollPane();
        jTableAnalog = this.new CASXTable(false);
        jButtonDelete = new javax.swing.JButton();

        org.openide.awt.Mnemonics.setLocalizedText(jLabelConnection, org.openide.util.NbBundle.getMessage(CASAlarmsTopComponent.class, "CASAlarmsTopComponent.jLabelConnection.text")); // NOI18N
        jComboBoxConnection.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxConnectionActionPerformed(evt);
            }
        });

        jScrollPaneDigital.setViewportView(jTableDigital);
        // Tab 0 is the digital table and tab 1 the analog one. selectRowTag and the delete button
        // rely on this order.
        jTabbedPaneAlarms.addTab(org.openide.util.NbBundle.getMessage(CASAlarmsTopComponent.class, "CASAlarmsTopComponent.jScrollPaneDigital.TabConstraints.tabTitle"), jScrollPaneDigital); // NOI18N
        jScrollPaneAnalog.setViewportView(jTableAnalog);
        jTabbedPaneAlarms.addTab(org.openide.util.NbBundle.getMessage(CASAlarmsTopComponent.class, "CASAlarmsTopComponent.jScrollPaneAnalog.TabConstraints.tabTitle"), jScrollPaneAnalog); // NOI18N

        jButtonDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/cls.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonDelete, org.openide.util.NbBundle.getMessage(CASAlarmsTopComponent.class, "CASAlarmsTopComponent.jButtonDelete.text")); // NOI18N
        jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDeleteActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jTabbedPaneAlarms, javax.swing.GroupLayout.DEFAULT_SIZE, 688, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jLabelConnection).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jComboBoxConnection, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jButtonDelete).addGap(14, 14, 14)));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(jTabbedPaneAlarms, javax.swing.GroupLayout.DEFAULT_SIZE, 245, Short.MAX_VALUE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabelConnection).addComponent(jComboBoxConnection, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(jButtonDelete))));

        setName(org.openide.util.NbBundle.getMessage(CASAlarmsTopComponent.class, "CTL_CASAlarmsTopComponent")); // NOI18N
        setToolTipText(org.openide.util.NbBundle.getMessage(CASAlarmsTopComponent.class, "HINT_CASAlarmsTopComponent")); // NOI18N
        // Puts the explorer manager's selected nodes into this window's lookup.
        associateLookup(ExplorerUtils.createLookup(mgr, getActionMap()));
        // Called last, once both tables and the combo box exist, so both tables have models before
        // the window is shown.
        reload();
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx("org.renvimex.manual.alarm");
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return mgr;
    }

    public Project getProject() {
        return project;
    }

    /**
     * Selects the first alarm whose tag is tag (with or without its connection).
     */
    public void selectRowTag(String tag) {
        // Array index k equals the tab index, so setSelectedIndex(k) opens the tab holding the
        // match.
        JTable[] tables = {jTableDigital, jTableAnalog};
        for (int k = 0; k < tables.length; k++) {
            // Stops one row short to skip the empty add row. Values are read by view row, so the
            // found index is the row as sorted on screen.
            for (int i = 0; i < tables[k].getRowCount() - 1; i++) {
                String t = String.valueOf(tables[k].getValueAt(i, 1));
                // For tag "T1" this matches "T1" and "T1@PLC" but not "T10".
                if (t.equals(tag) || t.startsWith(tag + "@")) {
                    jTabbedPaneAlarms.setSelectedIndex(k);
                    tables[k].setRowSelectionInterval(i, i);
                    tables[k].scrollRectToVisible(tables[k].getCellRect(i, 0, true));
                    return;
                }
            }
        }
    }

    /**
     * Shows the project's connections and CAS alarms again.
     */
    void reload() {
        block = true;
        jComboBoxConnection.removeAllItems();
        // The empty first entry lets the setting hold no connection.
        jComboBoxConnection.addItem("");
        for (ProjectData.spojeni sp : project.getData().getSpoje()) {
            jComboBoxConnection.addItem(sp.alias);
        }
        jComboBoxConnection.setSelectedItem(project.getData().settings.casAlarmsConnection);
        block = false;
        // The tables do not depend on block, so they are rebuilt after it is cleared.
        showTable(jTableDigital, true);
        showTable(jTableAnalog, false);
    }

    /** The project's digital (or analog) alarms in list order; a table's model row r is alarm r. */
    private List<ProjectData.alarmCAS> alarms(boolean digital) {
        List<ProjectData.alarmCAS> l = new ArrayList<ProjectData.alarmCAS>();
        for (ProjectData.alarmCAS a : project.getData().alarmyCAS.alarms) {
            // Only "YES" in any case counts as digital. "NO" or any other text puts the alarm in
            // the analog table.
            if (a.digital.equalsIgnoreCase("YES") == digital) {
                l.add(a);
            }
        }
        return l;
    }

    private void showTable(JTable table, boolean digital) {
        final String[] cols = digital ? DIGITAL : ANALOG;
        final String[] colName = new String[cols.length];
        for (int c = 0; c < cols.length; c++) {
            // The header text is looked up under the upper-cased field name, for example minHyst
            // becomes MINHYST.
            colName[c] = ResourceBundle.getBundle("org/renvimex/myscadaproject/alarm/Bundle").getString(cols[c].toUpperCase());
        }
        List<ProjectData.alarmCAS> list = alarms(digital);
        // the last row (no id) adds an alarm once its tag is typed
        Object[][] vals = new Object[list.size() + 1][cols.length];
        // Runs up to list.size() inclusive, so the extra last row gets an empty string in every
        // column.
        for (int r = 0; r <= list.size(); r++) {
            for (int c = 0; c < cols.length; c++) {
                vals[r][c] = r < list.size() ? getValue(list.get(r), cols[c]) : "";
            }
        }
        // The model index of the add row, kept final for the anonymous model.
        final int addRow = list.size();
        // Read before setModel, which drops the selection. It is put back by index only while that
        // index is still below the row count.
        int selRow = table.getSelectedRow();
        DefaultTableModel tm = new DefaultTableModel(vals, colName) {
            @Override
            public boolean isCellEditable(int rowIndex, int colIndex) {
                // no id column; the add row only takes the tag
                return colIndex > 0 && (rowIndex < addRow || colIndex == 1);
            }
        };
        table.setModel(tm);
        // The sorter is built after setModel, so it wraps the new model.
        table.setRowSorter(new AddRowTableSorter(table.getModel()));
        if (selRow >= 0 && selRow < table.getRowCount()) {
            table.setRowSelectionInterval(selRow, selRow);
        }
        // Editors are chosen by field name. Columns not matched here keep the table's default
        // editor.
        for (int c = 0; c < cols.length; c++) {
            TableColumn col = table.getColumnModel().getColumn(c);
            if (cols[c].equals("tag")) {
                col.setCellEditor(new TagActionTableCellEditor(new TagCellEditor(), project.getPathProj() + "/neco", false, false));
                col.setMinWidth(150);
            } else if (cols[c].equals("refresh")) {
                refreshComboBox box = new refreshComboBox();
                // With 1000 selected and the box editable, a value such as 750 can also be typed.
                for (String s : new String[]{"100", "250", "500", "1000", "2000", "5000", "10000"}) {
                    box.addItem(s);
                }
                box.setEditable(true);
                // Gives the combo box focus as soon as it appears as the cell editor.
                box.addComponentListener(new FocusOnShow(this));
                col.setCellEditor(new DefaultCellEditor(box));
            } else if (cols[c].equals("hide")) {
                radioComboBox box = new radioComboBox();
                box.addItem("NO");
                box.addItem("YES");
                box.addComponentListener(new FocusOnShow(this));
                col.setCellEditor(new DefaultCellEditor(box));
            } else if (cols[c].equals("link")) {
                // The link editor gets the project data and whether the alarms are digital.
                col.setCellEditor(new LinkCellEditor(project.getData(), digital, Color.WHITE));
                col.setMinWidth(150);
            }
        }
    }

    /** The cell text of a field; the link cell shows Set or Notset and holds the link after it. */
    private static String getValue(ProjectData.alarmCAS a, String field) {
        try {
            // The public field is read by its name from DIGITAL or ANALOG and cast to String. A
            // missing field or another type ends in the catch.
            String v = (String) ProjectData.alarmCAS.class.getField(field).get(a);
            if (field.equals("link")) {
                // The label key is NOTSET for an empty link and SET otherwise. tableSave turns the
                // cell back into the link with getLinkFromCASAlarmLinkColorText.
                return data.getCASAlarmLinkColorText(v, Color.WHITE, ResourceBundle.getBundle("org/renvimex/datamodule/editors/Bundle").getString(v.isEmpty() ? "NOTSET" : "SET"));
            }
            return v;
        } catch (Exception e) {
            // Any failure is printed and the cell shows an empty string.
            data.printStackTrace(e);
            return "";
        }
    }

    /**
     * Stores the table rows into the project's alarms; a tag typed into the add row makes a new
     * alarm with a new id. Writes the alarms and their ids.
     */
    private void tableSave(JTable table, boolean digital) {
        String[] cols = digital ? DIGITAL : ANALOG;
        // Rebuilt from the current data in the same order showTable used, so model row r is again
        // the r-th alarm of this kind.
        List<ProjectData.alarmCAS> list = alarms(digital);
        TableModel m = table.getModel();
        // Model rows, not view rows, so sorting never changes which alarm a row writes to.
        for (int r = 0; r < m.getRowCount(); r++) {
            String tag = String.valueOf(m.getValueAt(r, 1)).trim();
            ProjectData.alarmCAS a;
            if (r < list.size()) {
                a = list.get(r);
                // Starts at column 1, so the id is never written back from the table.
                for (int c = 1; c < cols.length; c++) {
                    Object v = m.getValueAt(r, c);
                    // An empty or null cell is stored as an empty string, and other values are
                    // trimmed.
                    String s = v == null ? "" : v.toString().trim();
                    if (cols[c].equals("link")) {
                        s = data.getLinkFromCASAlarmLinkColorText(s);
                    }
                    try {
                        // If setting one field fails, it is logged and the remaining columns are
                        // still written.
                        ProjectData.alarmCAS.class.getField(cols[c]).set(a, s);
                    } catch (Exception e) {
                        data.printStackTrace(e);
                    }
                }
            } else if (!tag.isEmpty()) {
                a = new ProjectData.alarmCAS();
                // a new id: never one the id map gave before
                int id = 1;
                for (Integer i : project.getData().alarmyCAS.mapID.ids.values()) {
                    if (i >= id) {
                        id = i + 1;
                    }
                }
                // The id stored is what mapID.getID returns for that number as a string.
                a.id = String.valueOf(project.getData().alarmyCAS.mapID.getID(String.valueOf(id)));
                a.tag = tag;
                a.digital = digital ? "YES" : "NO";
                // Defaults for a new alarm. Fields not set here keep whatever new alarmCAS() gives
                // them.
                a.severity = "1";
                a.refresh = "1000";
                a.type = "1";
                a.delay = "0";
                a.hide = "NO";
                // Added at the end of the whole list, so after the rebuild it is the last alarm of
                // its kind, just above the new add row.
                project.getData().alarmyCAS.alarms.add(a);
            } else {
                // An add row with an empty tag creates nothing and skips the alias step.
                continue;
            }
            // the tag database alias of a plain tag (a tag without connection has the alarms' one)
            TagUnit tu = project.getData().db.getTagUnitForTag(a.tag.contains("@") ? a.tag : a.tag + "@" + project.getData().settings.casAlarmsConnection);
            // Recomputed for every row on each save, so a changed tag or connection updates the
            // alias. An unknown tag gets "".
            a.alias = tu == null ? "" : tu.getAlias();
        }
        // Both files are written on every save, even when only existing rows changed.
        project.getData().writeCASAlarms();
        project.getData().writeCASAlarmsID();
        // The rebuild adds a fresh empty add row and installs the cell editors again.
        showTable(table, digital);
    }

    /** Removes the selected alarms of the table (ids stay taken). */
    private void removeSelected(JTable table, boolean digital) {
        // A separate copy, so removing from the project list does not shift the indices used
        // below.
        List<ProjectData.alarmCAS> list = alarms(digital);
        for (int v : table.getSelectedRows()) {
            // Converted to a model index because the row sorter may order the rows differently on
            // screen.
            int r = table.convertRowIndexToModel(v);
            // A selected add row has index list.size() and is ignored.
            if (r < list.size()) {
                project.getData().alarmyCAS.alarms.remove(list.get(r));
            }
        }
        project.getData().writeCASAlarms();
        project.getData().writeCASAlarmsID();
        showTable(table, digital);
    }

    private void jComboBoxConnectionActionPerformed(java.awt.event.ActionEvent evt) {
        // The combo box reports null while it is empty during a refill.
        if (!block && jComboBoxConnection.getSelectedItem() != null) {
            project.getData().settings.casAlarmsConnection = (String) jComboBoxConnection.getSelectedItem();
            project.getData().writeSettings();
        }
    }

    private void jButtonDeleteActionPerformed(java.awt.event.ActionEvent evt) {
        boolean digital = jTabbedPaneAlarms.getSelectedIndex() == 0;
        JTable table = digital ? jTableDigital : jTableAnalog;
        // Without a selection no confirmation is shown.
        if (table.getSelectedRowCount() == 0) {
            return;
        }
        int reply = javax.swing.JOptionPane.showConfirmDialog(this,
                ResourceBundle.getBundle("org/renvimex/myscadaproject/alarm/Bundle").getString("DO-YOU-WANT-TO-DELETE-SELECTED-ALARMS"),
                ResourceBundle.getBundle("org/renvimex/myscadaproject/alarm/Bundle").getString("DELETE-ALARMS"),
                javax.swing.JOptionPane.YES_NO_OPTION, javax.swing.JOptionPane.QUESTION_MESSAGE,
                new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png")));
        if (reply == javax.swing.JOptionPane.YES_OPTION) {
            removeSelected(table, digital);
        }
    }

    /**
     * Table of digital or analog alarms; stores every edit and removes rows on Delete.
     */
    class CASXTable extends IDXTable {

        private final boolean digital;

        CASXTable(boolean digital) {
            super(15, -1, "", null, null, null, "2");
            this.digital = digital;
        }

        @Override
        protected void tableSave() {
            // Qualified with CASAlarmsTopComponent.this because this class's own tableSave() takes
            // no arguments and would otherwise hide the outer method.
            CASAlarmsTopComponent.this.tableSave(this, digital);
        }

        @Override
        protected void removeSelectedRows() {
            // Used by IDXTable when rows are deleted from the keyboard, and it skips the
            // confirmation the button shows.
            removeSelected(this, digital);
        }
    }

    /**
     * Selects the CAS alarms category of this project in the project explorer.
     */
    @Override
    public void componentActivated() {
        TopComponent tc = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
        if (tc != null) {
            // Every top-level node is cast to ProjectNode and matched to this window's project by
            // getPathProj.
            for (Node node1 : ((ProjectTopComponent) tc).getExplorerManager().getRootContext().getChildren().getNodes()) {
                if (((ProjectNode) node1).project.getPathProj().equals(project.getPathProj())) {
                    for (Node nd : node1.getChildren().getNodes()) {
                        if (nd.getName().equals("CASAlarms")) {
                            // Made the root first, because the explorer manager only selects nodes
                            // under its root context.
                            mgr.setRootContext(nd);
                            try {
                                mgr.setSelectedNodes(new Node[]{nd});
                                ((ProjectTopComponent) tc).getExplorerManager().setSelectedNodes(new Node[]{nd});
                            } catch (PropertyVetoException pve) {
                            }
                            // Stops after the first CASAlarms node found.
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Combo box without a visible arrow.
     */
    class radioComboBox extends JComboBox<String> {

        radioComboBox() {
            // The UI is replaced at construction, before the box is used as a cell editor.
            setUI(new RadioComboBoxUI(this, CASAlarmsTopComponent.this));
        }
    }

    /**
     * Combo box without a visible arrow.
     */
    class refreshComboBox extends JComboBox<String> {

        refreshComboBox() {
            setUI(new RefreshComboBoxUI(this, CASAlarmsTopComponent.this));
        }
    }

    /**
     * Combo box UI that replaces the default arrow with a button that always reports zero width.
     */
    static final class RadioComboBoxUI extends BasicComboBoxUI
    {
        RadioComboBoxUI(final CASAlarmsTopComponent.radioComboBox box, final CASAlarmsTopComponent component) {
        }
        
        @Override
        protected final JButton createArrowButton() {
            // Called by BasicComboBoxUI when it installs its components.
            return new RadioArrowButton(this);
        }
    }

    static class RadioArrowButton extends JButton
    {
        /**
         * Kept from construction and never read in the shown code.
         */
        final RadioComboBoxUI ui;

        RadioArrowButton(final RadioComboBoxUI ui) {
            super();
            this.ui = ui;
        }

        /**
         * Always reports zero width. Other size queries keep the JButton behaviour.
         */
        @Override
        public int getWidth() {
            return 0;
        }
    }

    /**
     * Combo box UI whose arrow button always reports zero width instead of using the default arrow.
     */
    static final class RefreshComboBoxUI extends BasicComboBoxUI
    {
        RefreshComboBoxUI(final CASAlarmsTopComponent.refreshComboBox box, final CASAlarmsTopComponent component) {
        }
        
        @Override
        protected final JButton createArrowButton() {
            // Called by BasicComboBoxUI when it installs its components.
            return new RefreshArrowButton(this);
        }
    }

    static class RefreshArrowButton extends JButton
    {
        final RefreshComboBoxUI ui;

        RefreshArrowButton(final RefreshComboBoxUI ui) {
            super();
            this.ui = ui;
        }

        /**
         * Always reports zero width, while other size queries keep the JButton behaviour.
         */
        @Override
        public int getWidth() {
            return 0;
        }
    }

    /**
     * Reacts only to the property names "renvimexRedrawTable" and "CASAlarmsTopComponent_Reload"
     * and ignores all others.
     */
    static final class ReloadListener implements PropertyChangeListener
    {
        final CASAlarmsTopComponent outer;
        
        ReloadListener(final CASAlarmsTopComponent component) {
            outer = component;
        }
        
        @Override
        public final void propertyChange(final PropertyChangeEvent evt) {
            // A redraw request reloads directly on whichever thread fired the event.
            if (evt.getPropertyName().equals("renvimexRedrawTable")) {
                // If an event has both names this cannot happen, because one event carries one
                // name, so each event leads to at most one reload.
                outer.reload();
            }
            if (evt.getPropertyName().equals("CASAlarmsTopComponent_Reload")) {
                // A reload request is queued on the Swing event thread, so it runs after pending UI
                // events.
                SwingUtilities.invokeLater(new Runnable() {
                    private ReloadListener listener;
                    
                    {
                        // Keeps the listener so the queued task can reach outer when it runs.
                        listener = ReloadListener.this;
                    }
                    
                    @Override
                    public final void run() {
                        this.listener.outer.reload();
                    }
                });
            }
        }
    }

    /**
     * Attached to the refresh and hide combo boxes so they take focus when they appear as cell
     * editors. The owner argument is not kept.
     */
    static final class FocusOnShow extends ComponentAdapter
    {
        FocusOnShow(final CASAlarmsTopComponent owner) {
        }
        
        @Override
        public final void componentShown(final ComponentEvent e) {
            // The cast assumes this listener is only attached to JComponents. Any other source throws
            // ClassCastException.
            final JComponent source = (JComponent)e.getSource();
            // Focus is requested later with invokeLater, after the current show event has been
            // handled.
            SwingUtilities.invokeLater(new Runnable() {
                private JComponent component;
                
                {
                    // Captures the shown component for the later focus request.
                    component = source;
                }
                
                @Override
                public final void run() {
                    component.requestFocus();
                }
            });
        }
    }
}
