/*
 * Edits one datalog of a project, which the window finds again by name in the project data each
 * time it needs it. setTable reads that datalog and rebuilds the connection combo, the condition
 * fields and new models for the tags table and the views table. The edit methods change the
 * in-memory data first, then write it to the project, and most of them then call setTable to
 * rebuild the window. The filling flag is raised during a rebuild so the field listeners do not
 * store values that are only being shown. componentActivated moves the project explorer's
 * selection onto this datalog's node.
 */
package org.renvimex.myscadaproject.datalog;

import java.beans.PropertyVetoException;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.ProjectDataConstants;
import org.renvimex.datamodule.noobfuscate.datalogView;
import org.renvimex.datamodule.project.Project;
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
 * Window that edits one datalog of a project (its tags, connection and views).
 */
@TopComponent.Description(preferredID = "DatalogTopComponent",
iconBase = "org/renvimex/myscadaproject/icon/datalog.png",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class DatalogTopComponent extends TopComponent implements ExplorerManager.Provider {

    /**
     * Explorer manager of this window; componentActivated sets its root and selection to this
     * datalog's node, and the lookup built in the constructor exposes that selection.
     */
    private final ExplorerManager mgr = new ExplorerManager();
    private Project project = null;
    /**
     * Project path, compared in componentActivated to find the matching ProjectNode in the
     * explorer.
     */
    private String path = "";
    /**
     * Key of the datalog in the project data; every access goes through datalog(), so after
     * changeName all methods act on the renamed datalog.
     */
    public String name = "";
    JComboBox<String> jComboBoxConnection;
    // true while setTable fills the fields, so their listeners store nothing
    private boolean filling = false;

    public DatalogTopComponent(Project project, String name) {
        this.project = project;
        this.path = project.getPathProj();
        this.name = name;
        // initComponents must run first, because the grid colours and setTable below use the
        // tables and fields it creates.
        initComponents();
        jTableTags.setGridColor(ProjectDataConstants.tableGridColor);
        jTableViews.setGridColor(ProjectDataConstants.tableGridColor);
        setToolTipText(NbBundle.getMessage(DatalogTopComponent.class, "HINT_DatalogTopComponent"));
        // The lookup built by ExplorerUtils carries the nodes selected in mgr and this window's
        // action map, so node actions see this datalog while the window is active.
        associateLookup(ExplorerUtils.createLookup(mgr, getActionMap()));
        setTable();
        // A property change named renvimexRedrawTable (a tag or connection was renamed) fills the window again.
        addPropertyChangeListener(evt -> {
            if (evt.getPropertyName().equals("renvimexRedrawTable")) {
                setTable();
            }
        });
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx("org.renvimex.manual.datalog");
    }

    public Project getProject() {
        return project;
    }

    public String getPath() {
        return path;
    }

    /** The datalog was renamed: the window follows it and takes the new title. */
    public void changeName(String name) {
        this.name = name;
        // The title is the project name, the file separator, the localized category and the
        // datalog name; for example, with "/" as separator, "Plant/<category> - Log1".
        setName(project.getName() + File.separator + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Datalog") + " - " + name);
        setTable();
    }

    /**
     * Looks the datalog up by name each time and returns null when no datalog has that name. Only
     * setTable and connectionSelected check for null; the other callers expect the datalog to
     * exist.
     */
    private ProjectData.datalog datalog() {
        int i = project.getData().datalogsIndex(name);
        return i >= 0 ? project.getData().datalogs.get(i) : null;
    }

    private static String bundle(String key) {
        // Reads the texts of this package's bundle; ResourceBundle.getBundle caches loaded
        // bundles, so repeated calls are cheap.
        return ResourceBundle.getBundle("org/renvimex/myscadaproject/datalog/Bundle").getString(key);
    }

    /** Fills the connection, the condition and both tables from the datalog. */
    public void setTable() {
        ProjectData.datalog d = datalog();
        // With no datalog of this name, the window keeps its current contents.
        if (d == null) {
            return;
        }
        // removeAllItems, addItem and setSelectedItem fire action events on the combo; while
        // filling is true those events do not reach connectionSelected.
        filling = true;
        jComboBoxConnection.removeAllItems();
        for (ProjectData.spojeni s : project.getData().getSpojeNonHide()) {
            jComboBoxConnection.addItem(s.alias);
        }
        // A stored connection that is missing from getSpojeNonHide is appended as an extra item.
        // Without it, setSelectedItem would leave the combo on its first alias. For example,
        // stored "PLC2" that is not in the list becomes the last item.
        if (((javax.swing.DefaultComboBoxModel) jComboBoxConnection.getModel()).getIndexOf(d.connection) < 0) {
            jComboBoxConnection.addItem(d.connection);
        }
        jComboBoxConnection.setSelectedItem(d.connection);
        jCheckBoxCondition.setSelected(d.condition);
        jTextFieldAlarms.setText(d.conditionAlarmsID);

        // One row per tag in list order. The column order id, name, tag, format, hysteresis, delta
        // is the one tagChanged uses for col 0 to 5.
        Object[][] rows = new Object[d.tags.size()][6];
        for (int i = 0; i < rows.length; i++) {
            ProjectData.datalogTag t = d.tags.get(i);
            rows[i] = new Object[]{t.id, t.name, t.tag, t.format, t.hysteresis, t.deltaAbs};
        }
        DefaultTableModel tm = new DefaultTableModel(rows, new String[]{bundle("ID"), bundle("NAME"), bundle("TAG"), bundle("FORMAT"), bundle("HYSTERESIS"), bundle("DELTA")}) {
            // Boolean.class for column 4 makes JTable show and edit hysteresis as a check box, so
            // tagChanged receives a Boolean for that column.
            final Class[] types = {String.class, String.class, String.class, String.class, Boolean.class, String.class};

            @Override
            public Class getColumnClass(int c) {
                return types[c];
            }

            @Override
            public boolean isCellEditable(int r, int c) {
                // the id follows the name
                return c > 0;
            }
        };
        tm.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                // Reacts only to cell updates. getColumn returns ALL_COLUMNS (-1) for whole-row
                // events, and the check against 0 filters both those events and the read-only id
                // column. The new value is read back from the model.
                if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() >= 0 && e.getColumn() > 0) {
                    tagChanged(e.getFirstRow(), e.getColumn(), jTableTags.getModel().getValueAt(e.getFirstRow(), e.getColumn()));
                }
            }
        });
        jTableTags.setModel(tm);
        jTableTags.getColumnModel().getColumn(0).setMaxWidth(60);
        jTableTags.getColumnModel().getColumn(4).setMaxWidth(90);

        // Two passes over all project views: the first counts the views of this datalog to size
        // the array, the second fills it.
        int n = 0;
        for (datalogView v : project.getData().datalogViews) {
            n += v.datalog.equals(name) ? 1 : 0;
        }
        Object[][] views = new Object[n][4];
        n = 0;
        for (datalogView v : project.getData().datalogViews) {
            if (v.datalog.equals(name)) {
                String names = "";
                // Builds the tag names of a view from its ids. An id with no matching tag adds no
                // name but still appears in column 3. For example, ids ["3","7"] with only tag 3
                // named "Temp" give "Temp" and "3,7".
                for (String id : v.datalogTags) {
                    for (ProjectData.datalogTag t : d.tags) {
                        if (t.id.equals(id)) {
                            names += (names.isEmpty() ? "" : ", ") + t.name;
                        }
                    }
                }
                // Column 0 is a running number from 1, not an index into datalogViews.
                views[n] = new Object[]{n + 1, v.name, names, String.join(",", v.datalogTags)};
                n++;
            }
        }
        // column 3 holds the tag ids, DatalogViewsDialog writes them there
        jTableViews.setModel(new DefaultTableModel(views, new String[]{"", bundle("VIEW"), bundle("TAGS"), bundle("ID")}) {
            @Override
            public boolean isCellEditable(int r, int c) {
                return false;
            }
        });
        jTableViews.getColumnModel().getColumn(0).setMaxWidth(30);
        // Listeners store values again from here on.
        filling = false;
    }

    /** Saves the datalog, its tag ids and the references of its tags. */
    private void save() {
        // Every tag edit writes the view, the tag database and both datalog files, in this order.
        // The key "datalog:" + name is the same one that refer and deleteTag pass to the tag
        // database.
        project.getData().db.SaveView("datalog:" + name, project);
        project.getData().writeTagDb();
        project.getData().writeDatalogs();
        project.getData().writeDatalogsID();
    }

    /** A tag text as stored: a plain tag gets the datalog's connection, an equation stays. */
    private String tagText(String tag) {
        // Examples with connection "PLC": " T1 " becomes "T1@PLC", while "=T1+1", "T1@PLC2" and ""
        // come back only trimmed.
        tag = tag.trim();
        if (!tag.isEmpty() && !tag.startsWith("=") && !tag.contains("@")) {
            tag = tag + "@" + datalog().connection;
        }
        return tag;
    }

    /** The tag (tag@connection) joins the tag database if new, and this datalog refers to it. */
    private void refer(String oldTag, String tag) {
        // An equation (leading "=") is never added to the tag database. A new tag@connection is
        // added under the part before the first "@". The reference then moves from oldTag (null
        // for a new tag) to tag.
        if (!tag.startsWith("=") && !project.getData().db.hasTag(tag)) {
            project.getData().db.addValue(tag.split("@")[0], tag);
        }
        project.getData().db.changeReference(oldTag, tag, "datalog:" + name, "datalog");
    }

    private void refuse(String text) {
        JOptionPane.showMessageDialog(this, text, bundle("DATALOG-ERROR"), JOptionPane.INFORMATION_MESSAGE,
                new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
    }

    /**
     * Compares names ignoring case, so "temp" blocks "Temp". exceptRow skips the row being
     * renamed; -1 skips no row.
     */
    private boolean nameTaken(String tagName, int exceptRow) {
        ProjectData.datalog d = datalog();
        for (int i = 0; i < d.tags.size(); i++) {
            if (i != exceptRow && d.tags.get(i).name.equalsIgnoreCase(tagName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a tag (text as typed; without a connection it gets the datalog's); its name is the tag
     * name, made unique with a number, and its id the one the datalog keeps for that name.
     */
    void addTag(String tag) {
        tag = tagText(tag);
        // A text that starts with "@" has no tag part before the connection, so it is refused like
        // an empty one.
        if (tag.isEmpty() || tag.startsWith("@")) {
            refuse(bundle("TAG-EMPTY"));
            return;
        }
        ProjectData.datalog d = datalog();
        // An equation has no tag name to borrow, so it is named "Tag". Otherwise the name is the
        // part before "@". The counter starts at 2: if "Temp" and "Temp2" exist, the new name is
        // "Temp3".
        String base = tag.startsWith("=") ? "Tag" : tag.split("@")[0];
        String tagName = base;
        for (int k = 2; nameTaken(tagName, -1); k++) {
            tagName = base + k;
        }
        ProjectData.datalogTag t = new ProjectData.datalogTag();
        t.tag = tag;
        t.name = tagName;
        // The id comes from the datalog's mapID by name, so the same name yields the same id
        // again.
        t.id = String.valueOf(d.mapID.getID(tagName));
        d.tags.add(t);
        refer(null, tag);
        save();
        setTable();
        // The new tag is the last row. Selection must follow setTable, because setTable installs a
        // new model.
        jTableTags.setRowSelectionInterval(d.tags.size() - 1, d.tags.size() - 1);
    }

    /** Stores an edited cell into the tag of that row; a name must be unique, a tag not empty. */
    void tagChanged(int row, int col, Object value) {
        // Guards against writes while setTable is filling the window.
        if (filling) {
            return;
        }
        ProjectData.datalogTag t = datalog().tags.get(row);
        String text = value == null ? "" : value.toString().trim();
        if (col == 1) {
            // The model already holds the rejected text; setTable rebuilds it from the stored
            // data, which puts the old value back in the cell.
            if (text.isEmpty() || nameTaken(text, row)) {
                refuse(String.format(bundle("NAME-S-NOT-UNIQUE"), text));
                setTable();
                return;
            }
            t.name = text;
            // The id is taken again from mapID for the new name, as in addTag.
            t.id = String.valueOf(datalog().mapID.getID(text));
        } else if (col == 2) {
            text = tagText(text);
            if (text.isEmpty() || text.startsWith("@")) {
                refuse(bundle("TAG-EMPTY"));
                setTable();
                return;
            }
            // refer needs the old tag to move its reference, so t.tag is replaced only afterwards.
            refer(t.tag, text);
            t.tag = text;
        } else if (col == 3) {
            t.format = text;
        } else if (col == 4) {
            t.hysteresis = (Boolean) value;
        } else if (col == 5) {
            t.deltaAbs = text;
        }
        // Each accepted edit is saved at once. The row is selected again because setTable replaced
        // the model.
        save();
        setTable();
        jTableTags.setRowSelectionInterval(row, row);
    }

    void deleteTag(int row) {
        // The caller must pass a valid row. Only the removed tag's reference for this datalog is
        // decreased.
        ProjectData.datalogTag t = datalog().tags.remove(row);
        project.getData().db.decreaseReference(t.tag, "datalog:" + name, "datalog");
        save();
        setTable();
    }

    void moveTag(int row, int step) {
        ProjectData.datalog d = datalog();
        // Removal shifts the later rows first. With [a,b,c,d], row 2 and step 1 gives [a,b,d] and
        // then [a,b,d,c]. Callers keep row + step inside the list.
        d.tags.add(row + step, d.tags.remove(row));
        save();
        setTable();
        jTableTags.setRowSelectionInterval(row + step, row + step);
    }

    /** Adds an empty datalog view of this datalog; view names are unique in the project. */
    void addView(String viewName) {
        viewName = viewName.trim();
        for (datalogView v : project.getData().datalogViews) {
            // Names are compared across every view of the project, ignoring case. A clash clears
            // the name so it gets the same refusal as empty input.
            if (v.name.equalsIgnoreCase(viewName)) {
                viewName = "";
            }
        }
        if (viewName.isEmpty()) {
            refuse(bundle("VIEW-NAME-NOT-UNIQUE"));
            return;
        }
        datalogView v = new datalogView();
        v.name = viewName;
        v.datalog = name;
        project.getData().datalogViews.add(v);
        // Views are written on their own; save() is not needed because no tag changed.
        project.getData().writeDatalogViews();
        setTable();
        selectView(viewName);
    }

    void deleteView(String viewName) {
        // View names are unique in the project, so the name identifies this one view.
        project.getData().datalogViews.remove(project.getData().datalogViewsIndex(viewName));
        project.getData().writeDatalogViews();
        setTable();
    }

    /**
     * Takes the connection chosen in jComboBoxConnection (posted by ConnectionSelectionRunnable).
     */
    void connectionSelected(String connection) {
        ProjectData.datalog d = datalog();
        // Writes only on a real change. Tags already stored keep their own "@connection"; only
        // plain tags typed later get the new connection through tagText.
        if (connection != null && d != null && !connection.equals(d.connection)) {
            d.connection = connection;
            project.getData().writeDatalogs();
        }
    }

    private void conditionChanged() {
        if (!filling) {
            // Condition and alarm ids are stored together, with spaces removed: "1, 2, 3" is saved
            // as "1,2,3". The method is called from the check box, from Enter in the field and
            // when the field loses focus.
            datalog().condition = jCheckBoxCondition.isSelected();
            datalog().conditionAlarmsID = jTextFieldAlarms.getText().replace(" ", "");
            project.getData().writeDatalogs();
        }
    }

    /** Puts the cursor into the ids of the CAS alarms the datalog's condition uses. */
    public void editAlarmID() {
        jTextFieldAlarms.requestFocusInWindow();
        jTextFieldAlarms.selectAll();
    }

    public void selectRowTag(String tag) {
        for (int i = 0; i < jTableTags.getRowCount(); i++) {
            // Matches the tag text (column 2) or the name (column 1) and selects only the first
            // match.
            if (tag.equals(jTableTags.getValueAt(i, 2)) || tag.equals(jTableTags.getValueAt(i, 1))) {
                jTableTags.setRowSelectionInterval(i, i);
                jTableTags.scrollRectToVisible(jTableTags.getCellRect(i, 0, true));
                break;
            }
        }
    }

    public void selectView(String view) {
        for (int i = 0; i < jTableViews.getRowCount(); i++) {
            // Matches the view name in column 1.
            if (view.equals(jTableViews.getValueAt(i, 1))) {
                jTableViews.setRowSelectionInterval(i, i);
                jTableViews.scrollRectToVisible(jTableViews.getCellRect(i, 0, true));
                break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabelConnection = new javax.swing.JLabel();
        jComboBoxConnection = new javax.swing.JComboBox<String>();
        jCheckBoxCondition = new javax.swing.JCheckBox();
        jTextFieldAlarms = new javax.swing.JTextField();
        jScrollPaneTags = new javax.swing.JScrollPane();
        jTableTags = new javax.swing.JTable();
        jButtonAdd = new javax.swing.JButton();
        jButtonDelete = new javax.swing.JButton();
        jButtonUp = new javax.swing.JButton();
        jButtonDown = new javax.swing.JButton();
        jLabelViews = new javax.swing.JLabel();
        jScrollPaneViews = new javax.swing.JScrollPane();
        jTableViews = new javax.swing.JTable();
        jButtonAddView = new javax.swing.JButton();
        jButtonDeleteView = new javax.swing.JButton();
        jButtonViewTags = new javax.swing.JButton();

        org.openide.awt.Mnemonics.setLocalizedText(jLabelConnection, org.openide.util.NbBundle.getMessage(DatalogTopComponent.class, "DatalogTopComponent.jLabelConnection.text")); // NOI18N
        jComboBoxConnection.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Selections made by setTable itself are ignored.
                if (!filling) {
                    new ConnectionSelectionRunnable(DatalogTopComponent.this).run();
                }
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jCheckBoxCondition, org.openide.util.NbBundle.getMessage(DatalogTopComponent.class, "DatalogTopComponent.jCheckBoxCondition.text")); // NOI18N
        jCheckBoxCondition.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                conditionChanged();
            }
        });
        jTextFieldAlarms.setToolTipText(org.openide.util.NbBundle.getMessage(DatalogTopComponent.class, "DatalogTopComponent.jTextFieldAlarms.toolTipText")); // NOI18N
        jTextFieldAlarms.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                conditionChanged();
            }
        });
        // Leaving the field without pressing Enter still stores what was typed.
        jTextFieldAlarms.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                conditionChanged();
            }
        });

        jTableTags.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Ends a cell edit when the table loses focus, so the typed value reaches the model
        // listener and tagChanged.
        jTableTags.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        jScrollPaneTags.setViewportView(jTableTags);

        jButtonAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/Add-icon.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonAdd, org.openide.util.NbBundle.getMessage(DatalogTopComponent.class, "DatalogTopComponent.jButtonAdd.text")); // NOI18N
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // showInputDialog returns null on Cancel, and then nothing is added.
                String tag = JOptionPane.showInputDialog(DatalogTopComponent.this, bundle("ENTER-TAG"), bundle("DatalogTopComponent.jButtonAdd.text"), JOptionPane.QUESTION_MESSAGE);
                if (tag != null) {
                    addTag(tag);
                }
            }
        });

        jButtonDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/cls.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonDelete, org.openide.util.NbBundle.getMessage(DatalogTopComponent.class, "DatalogTopComponent.jButtonDelete.text")); // NOI18N
        jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                if (jTableTags.getSelectedRow() >= 0) {
                    deleteTag(jTableTags.getSelectedRow());
                }
            }
        });

        jButtonUp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/up.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonUp, org.openide.util.NbBundle.getMessage(DatalogTopComponent.class, "DatalogTopComponent.jButtonUp.text")); // NOI18N
        jButtonUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The first row cannot move up.
                if (jTableTags.getSelectedRow() > 0) {
                    moveTag(jTableTags.getSelectedRow(), -1);
                }
            }
        });

        jButtonDown.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/down.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonDown, org.openide.util.NbBundle.getMessage(DatalogTopComponent.class, "DatalogTopComponent.jButtonDown.text")); // NOI18N
        jButtonDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                int row = jTableTags.getSelectedRow();
                // The last row cannot move down.
                if (row >= 0 && row < jTableTags.getRowCount() - 1) {
                    moveTag(row, 1);
                }
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabelViews, org.openide.util.NbBundle.getMessage(DatalogTopComponent.class, "DatalogTopComponent.jLabelViews.text")); // NOI18N
        jTableViews.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPaneViews.setViewportView(jTableViews);

        jButtonAddView.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/Add-icon.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonAddView, org.openide.util.NbBundle.getMessage(DatalogTopComponent.class, "DatalogTopComponent.jButtonAddView.text")); // NOI18N
        jButtonAddView.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                String view = JOptionPane.showInputDialog(DatalogTopComponent.this, bundle("ENTER-VIEW-NAME"), bundle("DatalogTopComponent.jButtonAddView.text"), JOptionPane.QUESTION_MESSAGE);
                if (view != null) {
                    addView(view);
                }
            }
        });

        jButtonDeleteView.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/cls.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonDeleteView, org.openide.util.NbBundle.getMessage(DatalogTopComponent.class, "DatalogTopComponent.jButtonDeleteView.text")); // NOI18N
        jButtonDeleteView.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                if (jTableViews.getSelectedRow() >= 0) {
                    deleteView((String) jTableViews.getValueAt(jTableViews.getSelectedRow(), 1));
                }
            }
        });

        jButtonViewTags.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/edit.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonViewTags, org.openide.util.NbBundle.getMessage(DatalogTopComponent.class, "DatalogTopComponent.jButtonViewTags.text")); // NOI18N
        jButtonViewTags.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                int row = jTableViews.getSelectedRow();
                if (row >= 0) {
                    String view = (String) jTableViews.getValueAt(row, 1);
                    // The dialog is modal, so setVisible returns only after it closes. Only then
                    // does setTable reload the views, and the edited view is selected again.
                    new DatalogViewsDialog(WindowManager.getDefault().getMainWindow(), true, project, name, view, jTableViews, row).setVisible(true);
                    setTable();
                    selectView(view);
                }
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabelConnection)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jComboBoxConnection, javax.swing.GroupLayout.PREFERRED_SIZE, 160, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jCheckBoxCondition)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldAlarms, javax.swing.GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE))
            .addComponent(jScrollPaneTags)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jButtonAdd)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonDelete)
                .addGap(18, 18, 18)
                .addComponent(jButtonUp)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonDown)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addComponent(jLabelViews)
            .addComponent(jScrollPaneViews)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jButtonAddView)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonDeleteView)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonViewTags)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Gives the four tag buttons the same width.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jButtonAdd, jButtonDelete, jButtonDown, jButtonUp});
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelConnection)
                    .addComponent(jComboBoxConnection, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCheckBoxCondition)
                    .addComponent(jTextFieldAlarms, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(8, 8, 8)
                .addComponent(jScrollPaneTags, javax.swing.GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                .addGap(8, 8, 8)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonAdd)
                    .addComponent(jButtonDelete)
                    .addComponent(jButtonUp)
                    .addComponent(jButtonDown))
                .addGap(12, 12, 12)
                .addComponent(jLabelViews)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPaneViews, javax.swing.GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
                .addGap(8, 8, 8)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonAddView)
                    .addComponent(jButtonDeleteView)
                    .addComponent(jButtonViewTags)))
        );
    }

    private javax.swing.JButton jButtonAdd;
    private javax.swing.JButton jButtonAddView;
    private javax.swing.JButton jButtonDelete;
    private javax.swing.JButton jButtonDeleteView;
    private javax.swing.JButton jButtonDown;
    private javax.swing.JButton jButtonUp;
    private javax.swing.JButton jButtonViewTags;
    private javax.swing.JCheckBox jCheckBoxCondition;
    private javax.swing.JLabel jLabelConnection;
    private javax.swing.JLabel jLabelViews;
    private javax.swing.JScrollPane jScrollPaneTags;
    private javax.swing.JScrollPane jScrollPaneViews;
    private javax.swing.JTable jTableTags;
    private javax.swing.JTable jTableViews;
    private javax.swing.JTextField jTextFieldAlarms;

    @Override
    public void componentActivated() {
        // select this datalog in the project explorer, as the trend window does
        ProjectTopComponent projectExplorer = (ProjectTopComponent) WindowManager.getDefault().findTopComponent("ProjectTopComponent");
        if (projectExplorer == null) {
            return;
        }
        ExplorerManager projectExpMgr = projectExplorer.getExplorerManager();
        // Walks the explorer tree: project nodes whose path equals this window's path, their child
        // named "Datalogs", then that child's nodes, each cast to ElementNode, until one has this
        // datalog's name. It stops at the first match.
        for (Node node : projectExpMgr.getRootContext().getChildren().getNodes()) {
            if (node instanceof ProjectNode && ((ProjectNode) node).project.getPathProj().equals(path)) {
                for (Node node2 : node.getChildren().getNodes()) {
                    if (node2.getName().equals("Datalogs")) {
                        for (Node node3 : node2.getChildren().getNodes()) {
                            if (((ElementNode) node3).element.getName().equals(name)) {
                                mgr.setRootContext(node3);
                                Node[] selNodes = {node3};
                                // A vetoed selection is ignored and the window stays active
                                // without a selected node.
                                try {
                                    mgr.setSelectedNodes(selNodes);
                                    projectExpMgr.setSelectedNodes(selNodes);
                                } catch (PropertyVetoException e) {
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return mgr;
    }
}
