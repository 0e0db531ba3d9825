/*
 * Edits a project's connection list in a table whose rows map by index to the project's connection
 * list. showConnections binds the project and reloads the model. Every cell edit passes through
 * the model's setValueAt into changeValue, which updates the connection, may refuse the value, and
 * writes the list at once. Add and Delete change the list directly, write it and reload the table.
 * A rename is carried into other project data through Utility.changeConnAlias and the tag
 * database. showConnections must run before any button or edit is used, because they all read
 * project.
 */
package org.renvimex.myscadaproject.connection;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.ProjectDataConstants;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.Utility;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Window that edits the connections (PLCs, servers) of a project.
 */
@TopComponent.Description(preferredID = "ConnectionsTopComponent",
iconBase = "org/renvimex/myscadaproject/icon/connect.png",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class ConnectionsTopComponent extends TopComponent {

    private Project project = null;
    private final ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/connection/Bundle");
    /** model columns: alias, type, IP, slot, rack, path, hidden */
    DefaultTableModel model;

    public ConnectionsTopComponent() {
        initComponents();
    }

    public Project getProject() {
        return project;
    }

    /**
     * Binds the window to the project and (re)fills the connections table.
     */
    public void showConnections(Project project) {
        this.project = project;
        // setRowCount and addRow do not go through setValueAt, so reloading the table never calls
        // changeValue or writes anything.
        model.setRowCount(0);
        for (ProjectData.spojeni s : project.getData().getSpoje()) {
            model.addRow(new Object[]{s.alias, typeName(s.type), s.ip, s.slot, s.rack, s.path, s.hide});
        }
    }

    private static String typeName(Integer no) {
        for (ProjectData.TypeDev t : ProjectData.typeConArray) {
            if (t.no == no) {
                return t.name;
            }
        }
        // A number not found among the editable types is shown as the S7 name when it equals
        // TYPE_S7, and otherwise as the Unknown type name.
        return no == ProjectData.TYPE_S7.no ? ProjectData.TYPE_S7.name : ProjectData.TYPE_Unknown.name;
    }

    private void initComponents() {
        jScrollPaneConn = new javax.swing.JScrollPane();
        jButtonAdd = new javax.swing.JButton();
        jButtonDelete = new javax.swing.JButton();
        model = new DefaultTableModel(new Object[]{bundle.getString("ALIAS"), bundle.getString("TYPE"), bundle.getString("IP"), bundle.getString("SLOT"), bundle.getString("RACK"), bundle.getString("PATH"), bundle.getString("HIDE")}, 0) {
            @Override
            public Class getColumnClass(int c) {
                // Integer for slot and rack gives numeric cell editors, so changeValue receives an
                // Integer or null there, and Boolean makes the Hide column a checkbox.
                return c == 3 || c == 4 ? Integer.class : c == 6 ? Boolean.class : String.class;
            }

            @Override
            public void setValueAt(Object value, int row, int col) {
                // Every user edit goes through changeValue. When it returns false the model keeps
                // its old value, and the connection has either been left unchanged or changed and
                // reloaded by changeValue itself.
                if (changeValue(row, col, value)) {
                    super.setValueAt(value, row, col);
                }
            }
        };
        jTableConn = new org.jdesktop.swingx.JXTable(model);
        // Sorting stays off because the view row index is used directly as the index into
        // getSpoje() in changeValue and deleteConnection. A sorted view would edit or delete the
        // wrong connection.
        jTableConn.setSortable(false);
        jTableConn.setGridColor(ProjectDataConstants.tableGridColor);
        jTableConn.setShowGrid(true);
        // A cell being edited is committed when the table loses focus, so the value is not lost
        // when the user clicks elsewhere.
        jTableConn.putClientProperty("terminateEditOnFocusLost", true);
        ArrayList<String> types = new ArrayList<String>();
        for (ProjectData.TypeDev t : ProjectData.typeConArray) {
            types.add(t.name);
        }
        // The type combo offers only the names in typeConArray, and changeValue maps the chosen
        // name back to its number.
        jTableConn.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox(types.toArray())));
        jScrollPaneConn.setViewportView(jTableConn);

        jButtonAdd.setText(bundle.getString("ConnectionsTopComponent.jButtonAdd.text"));
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addConnection();
            }
        });
        jButtonDelete.setText(bundle.getString("ConnectionsTopComponent.jButtonDelete.text"));
        jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                int row = jTableConn.getSelectedRow();
                // Deleting asks first, naming the alias of the selected row, and does nothing when
                // no row is selected.
                if (row >= 0 && JOptionPane.showConfirmDialog(WindowManager.getDefault().getMainWindow(), String.format(bundle.getString("DELETE-CONNECTION-TEXT"), model.getValueAt(row, 0)),
                        bundle.getString("DELETE-CONNECTION"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    deleteConnection(row);
                }
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPaneConn, javax.swing.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButtonAdd)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonDelete)))
                .addGap(4, 4, 4))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonAdd)
                    .addComponent(jButtonDelete))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPaneConn, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addGap(4, 4, 4))
        );
        setToolTipText(NbBundle.getMessage(ConnectionsTopComponent.class, "HINT_ConnectionsTopComponent"));
    }

    /** Adds a Siemens S7 connection named PLC1, PLC2, ... (the first free name). */
    void addConnection() {
        ProjectData.spojeni s = new ProjectData.spojeni();
        int n = 1;
        // The first free number wins. For example, with PLC1 and PLC2 taken the new connection is
        // PLC3, and with only PLC2 taken it is PLC1.
        while (project.getData().getSpoj("PLC" + n) != null) {
            n++;
        }
        s.alias = "PLC" + n;
        s.type = ProjectData.TYPE_S7New.no;
        s.optwindow = ProjectData.TYPE_S7New.optWinDef;
        for (ProjectData.spojeni o : project.getData().getSpoje()) {
            // The new id is one more than the largest existing id, and keeps the default value of
            // a new spojeni when the list is empty.
            s.id = Math.max(s.id, o.id + 1);
        }
        project.getData().addSpoj(s);
        // The list is written before the table is reloaded, so the new row shows exactly what was
        // saved.
        saved();
        showConnections(project);
    }

    void deleteConnection(int row) {
        // Because sorting is off, the view row is the list index.
        project.getData().getSpoje().remove(row);
        saved();
        showConnections(project);
    }

    /**
     * Stores an edited cell into the connection; false (cell kept) when the value is refused. A new
     * alias is carried into everything that names the connection (views, trends, tags, ...).
     */
    boolean changeValue(int row, int col, Object value) {
        ProjectData.spojeni s = project.getData().getSpoje().get(row);
        switch (col) {
            case 0:
                // tags name their connection after '@'
                String alias = String.valueOf(value).replaceAll("[@;#|$^~'?,\\s]+", "");
                ProjectData.spojeni other = null;
                for (ProjectData.spojeni o : project.getData().getSpoje()) {
                    // Aliases are compared ignoring case and the edited connection itself is
                    // skipped, so changing only the case of its own alias is allowed.
                    if (o != s && o.alias.equalsIgnoreCase(alias)) {
                        other = o;
                    }
                }
                // An alias that is empty after cleaning, or that duplicates another connection's
                // alias, is refused. The message shows both the typed text and the alias that
                // stays.
                if (alias.isEmpty() || other != null) {
                    JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), String.format(bundle.getString("SET-ALIAS-ERROR-INFO"), value, s.alias), bundle.getString("SET-ALIAS-ERROR"), JOptionPane.INFORMATION_MESSAGE);
                    return false;
                }
                // A rename is carried into all other references, including the tag database
                // connection setting when it named the old alias, and the tag database is written
                // again.
                if (!alias.equals(s.alias)) {
                    String old = s.alias;
                    s.alias = alias;
                    Utility.changeConnAlias(project, old, alias);
                    if (project.getData().settings.tagDbConnection.equals(old)) {
                        project.getData().settings.tagDbConnection = alias;
                        project.getData().writeSettings();
                    }
                    project.getData().writeTagDb();
                }
                // When cleaning changed the typed text, returning false stops the raw text from
                // being stored. The reload puts the cleaned alias, already saved, into the cell
                // instead.
                if (!alias.equals(value)) {
                    saved();
                    showConnections(project);
                    return false;
                }
                break;
            case 1:
                // A name not in typeConArray leaves the type unchanged, though the cell still
                // shows the new text.
                for (ProjectData.TypeDev t : ProjectData.typeConArray) {
                    if (t.name.equals(value)) {
                        s.type = t.no;
                    }
                }
                break;
            case 2:
                s.ip = String.valueOf(value).trim();
                break;
            case 3:
                // An emptied number cell arrives as null and is stored as 0.
                s.slot = value == null ? 0 : (Integer) value;
                break;
            case 4:
                s.rack = value == null ? 0 : (Integer) value;
                break;
            case 5:
                s.path = String.valueOf(value).trim();
                break;
            case 6:
                s.hide = Boolean.TRUE.equals(value);
                break;
        }
        // Every accepted edit is written at once; there is no separate save step for this window.
        saved();
        return true;
    }

    /** Writes connections.csv; open tag windows rebuild their connection filter. */
    private void saved() {
        project.getData().writeSPOJe();
        project.getData().db.setChanged();
    }

    private javax.swing.JButton jButtonAdd;
    private javax.swing.JButton jButtonDelete;
    private javax.swing.JScrollPane jScrollPaneConn;
    org.jdesktop.swingx.JXTable jTableConn;
}
