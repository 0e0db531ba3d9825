/*
 * Edits the users and user groups of one project in two editable tables and writes every accepted
 * change back with ProjectData.writeUsers. showUsers binds the window to a project by folder path
 * and fills the users table. showGroup fills the groups table but relies on pd, so showUsers must
 * run first. Both table models route cell edits through changeUser or changeGroup, which validate
 * the value, update pd.users and save before the cell takes the value. Adding or deleting a row
 * changes pd.users first, saves, and then rebuilds that table from the data. Passwords are stored
 * only as hashes and shown as a fixed mask.
 */
package org.renvimex.myscadaproject.user;

import java.util.ArrayList;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.table.DefaultTableModel;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.ProjectDataConstants;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.Utility;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Window that edits the users and user groups of a project.
 */
@TopComponent.Description(preferredID = "UsersTopComponent",
iconBase = "org/renvimex/myscadaproject/icon/users.png",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class UsersTopComponent extends TopComponent {

    /** shown instead of a set password */
    private static final String PSW = "********";
    /**
     * Project folder passed to showUsers; addUser and deleteUser use it again to rebuild the
     * table.
     */
    private String path = "";
    /**
     * Data of the bound project; it is null until showUsers runs, and every edit and group method
     * reads it.
     */
    private ProjectData pd;
    private final ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/user/Bundle");
    /** model columns: name, level, mail, phone, hidden, password */
    DefaultTableModel users;
    /** model columns: id, name */
    DefaultTableModel groups;

    public UsersTopComponent() {
        initComponents();
    }

    public String getPath() {
        return path;
    }

    /**
     * Binds the window to the project folder `path` and fills the users table.
     */
    public void showUsers(String path) {
        this.path = path;
        Project p = data.getProject(path);
        pd = p.getData();
        // Clearing and refilling keeps the same model instance that the table and its editors are
        // bound to.
        users.setRowCount(0);
        for (ProjectData.userOne u : pd.users.users) {
            // Any case of "yes" ticks the hidden box. The password cell shows the mask when an
            // APR1 hash is stored and is empty otherwise, so no hash reaches the table.
            users.addRow(new Object[]{u.name, u.level, u.mail, u.tel, u.hidden.equalsIgnoreCase("yes"), u.pswApr1.isEmpty() ? "" : PSW});
        }
    }

    public void showGroup() {
        groups.setRowCount(0);
        // Rows follow the iteration order of the groups map.
        for (Map.Entry<Integer, String> g : pd.users.groups.entrySet()) {
            groups.addRow(new Object[]{g.getKey(), g.getValue()});
        }
    }

    private void initComponents() {
        users = new DefaultTableModel(new Object[]{bundle.getString("NAME"), bundle.getString("LEVEL"), bundle.getString("MAIL"), bundle.getString("PHONE"), bundle.getString("HIDDEN"), bundle.getString("PASSWORD")}, 0) {
            @Override
            public Class getColumnClass(int c) {
                // A Boolean class makes the table render and edit column 4 as a check box.
                return c == 4 ? Boolean.class : String.class;
            }

            @Override
            public void setValueAt(Object value, int row, int col) {
                // The cell takes the edit only when changeUser accepted it; a refused value leaves
                // the old text shown.
                if (changeUser(row, col, value)) {
                    // For the password column the cell gets the mask or empty text derived from
                    // the stored hash, never the typed password.
                    super.setValueAt(col == 5 ? (pd.users.users.get(row).pswApr1.isEmpty() ? "" : PSW) : value, row, col);
                }
            }
        };
        groups = new DefaultTableModel(new Object[]{bundle.getString("ID"), bundle.getString("NAME")}, 0) {
            @Override
            public Class getColumnClass(int c) {
                // An Integer class makes the table's default editor accept only numbers for the
                // id.
                return c == 0 ? Integer.class : String.class;
            }

            @Override
            public void setValueAt(Object value, int row, int col) {
                if (changeGroup(row, col, value)) {
                    super.setValueAt(value, row, col);
                }
            }
        };
        jTableUsers = table(users);
        jTableGroups = table(groups);
        ArrayList<String> levels = new ArrayList<String>();
        // Index 0 of levelArray is left out of the level choices.
        for (int i = 1; i < ProjectData.levelArray.length; i++) {
            levels.add(ProjectData.levelArray[i]);
        }
        jTableUsers.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox(levels.toArray())));
        // A password field hides the typed text while the cell is being edited.
        jTableUsers.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(new JPasswordField()));
        jScrollPaneUsers = new javax.swing.JScrollPane(jTableUsers);
        jScrollPaneGroups = new javax.swing.JScrollPane(jTableGroups);
        jButtonAddUser = button("UsersTopComponent.jButtonAddUser.text", new Runnable() {
            public void run() {
                addUser();
            }
        });
        jButtonDeleteUser = button("UsersTopComponent.jButtonDeleteUser.text", new Runnable() {
            public void run() {
                if (jTableUsers.getSelectedRow() >= 0) {
                    deleteUser(jTableUsers.getSelectedRow());
                }
            }
        });
        jButtonAddGroup = button("UsersTopComponent.jButtonAddGroup.text", new Runnable() {
            public void run() {
                addGroup();
            }
        });
        jButtonDeleteGroup = button("UsersTopComponent.jButtonDeleteGroup.text", new Runnable() {
            public void run() {
                if (jTableGroups.getSelectedRow() >= 0) {
                    deleteGroup(jTableGroups.getSelectedRow());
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
                    .addComponent(jScrollPaneUsers, javax.swing.GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButtonAddUser)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonDeleteUser)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPaneGroups, javax.swing.GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButtonAddGroup)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonDeleteGroup)))
                .addGap(4, 4, 4))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(4, 4, 4)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonAddUser)
                    .addComponent(jButtonDeleteUser)
                    .addComponent(jButtonAddGroup)
                    .addComponent(jButtonDeleteGroup))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPaneUsers, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .addComponent(jScrollPaneGroups, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
                .addGap(4, 4, 4))
        );
        setToolTipText(NbBundle.getMessage(UsersTopComponent.class, "HINT_UsersTopComponent"));
    }

    private static org.jdesktop.swingx.JXTable table(DefaultTableModel m) {
        org.jdesktop.swingx.JXTable t = new org.jdesktop.swingx.JXTable(m);
        // Sorting is off so view rows equal model rows, and the selected row can be used directly
        // as a list index.
        t.setSortable(false);
        t.setGridColor(ProjectDataConstants.tableGridColor);
        t.setShowGrid(true);
        // Commits or stops a pending edit when the table loses focus, so clicking a button does
        // not leave a value sitting only in the editor.
        t.putClientProperty("terminateEditOnFocusLost", true);
        return t;
    }

    private javax.swing.JButton button(String key, final Runnable r) {
        javax.swing.JButton b = new javax.swing.JButton(bundle.getString(key));
        b.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                r.run();
            }
        });
        return b;
    }

    /** Adds the user userN (first free N) with level 0 and no password. */
    void addUser() {
        // Tries user1, user2 and so on, ignoring case, until a name is free. With user1 and USER2
        // present, it picks user3.
        int n = 1;
        while (userIndex("user" + n) >= 0) {
            n++;
        }
        ProjectData.userOne u = new ProjectData.userOne();
        u.name = "user" + n;
        u.level = "0";
        u.hidden = "NO";
        pd.users.users.add(u);
        pd.writeUsers();
        showUsers(path);
    }

    void deleteUser(int row) {
        // row is a list index, because sorting is off and the table is always rebuilt from this
        // list.
        pd.users.users.remove(row);
        pd.writeUsers();
        showUsers(path);
    }

    /**
     * Matches names ignoring case and returns the first hit, or -1 when there is none.
     */
    private int userIndex(String name) {
        for (int i = 0; i < pd.users.users.size(); i++) {
            if (pd.users.users.get(i).name.equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Stores an edited user cell; false (cell kept) when the value is refused. */
    boolean changeUser(int row, int col, Object value) {
        ProjectData.userOne u = pd.users.users.get(row);
        // Null becomes empty, and every text value loses its semicolons and outer spaces: " a;b "
        // becomes "ab".
        String s = value == null ? "" : value.toString().replace(";", "").trim();
        switch (col) {
            case 0:
                int i = userIndex(s);
                // Refuses an empty name or a name another user has, ignoring case. Renaming a user
                // to its own name in a different case passes, because then i equals row.
                if (s.isEmpty() || (i >= 0 && i != row)) {
                    JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), String.format(bundle.getString("SET-NAME-ERROR-INFO"), s, u.name), bundle.getString("SET-NAME-ERROR"), JOptionPane.INFORMATION_MESSAGE);
                    return false;
                }
                u.name = s;
                break;
            case 1:
                u.level = s;
                break;
            case 2:
                u.mail = s;
                break;
            case 3:
                u.tel = s;
                break;
            case 4:
                // Reads the raw Boolean, not s, and stores the tick as "YES" or "NO".
                u.hidden = Boolean.TRUE.equals(value) ? "YES" : "NO";
                break;
            case 5:
                // Committing the mask unchanged keeps the stored password instead of hashing the
                // mask.
                if (s.equals(PSW)) {
                    return false;
                }
                // the device checks both hashes; an empty password leaves the user unprotected
                u.pswApr1 = s.isEmpty() ? "" : Utility.md5Crypt(s);
                u.pswMd5 = s.isEmpty() ? "" : Utility.md5(s);
                break;
        }
        // Saved after every accepted cell, so each edit is written at once.
        pd.writeUsers();
        return true;
    }

    /** Adds a group with the first free id (0-9). */
    void addGroup() {
        // Ids run from 0 to levelArray.length - 2, the same range changeGroup accepts. When all
        // are taken, nothing is added and no message is shown.
        for (int id = 0; id < ProjectData.levelArray.length - 1; id++) {
            if (!pd.users.groups.containsKey(id)) {
                pd.users.groups.put(id, "group" + id);
                pd.writeUsers();
                showGroup();
                return;
            }
        }
    }

    void deleteGroup(int row) {
        // Removes by the id shown in that row, not by row position.
        pd.users.groups.remove((Integer) groups.getValueAt(row, 0));
        pd.writeUsers();
        showGroup();
    }

    /** Stores an edited group cell; the id is an access level (0-9) no other group has. */
    boolean changeGroup(int row, int col, Object value) {
        Integer id = (Integer) groups.getValueAt(row, 0);
        if (col == 0) {
            Integer nid = (Integer) value;
            // Refuses a missing value, a value outside 0 to levelArray.length - 2, or the id of
            // another group; keeping the same id passes.
            if (nid == null || nid < 0 || nid > ProjectData.levelArray.length - 2 || (!nid.equals(id) && pd.users.groups.containsKey(nid))) {
                JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), String.format(bundle.getString("SET-ID-ERROR-INFO"), value, id), bundle.getString("SET-ID-ERROR"), JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
            // the group keeps its place in the list
            ArrayList<Map.Entry<Integer, String>> l = new ArrayList<Map.Entry<Integer, String>>(pd.users.groups.entrySet());
            // The entries were copied into a list first, because clear also empties the map's
            // entry-set view.
            pd.users.groups.clear();
            for (Map.Entry<Integer, String> e : l) {
                pd.users.groups.put(e.getKey().equals(id) ? nid : e.getKey(), e.getValue());
            }
        } else {
            // A name edit replaces the value under the same id, trimmed and without semicolons, as
            // for users.
            pd.users.groups.put(id, value == null ? "" : value.toString().replace(";", "").trim());
        }
        pd.writeUsers();
        return true;
    }

    private javax.swing.JButton jButtonAddGroup;
    private javax.swing.JButton jButtonAddUser;
    private javax.swing.JButton jButtonDeleteGroup;
    private javax.swing.JButton jButtonDeleteUser;
    private javax.swing.JScrollPane jScrollPaneGroups;
    private javax.swing.JScrollPane jScrollPaneUsers;
    private org.jdesktop.swingx.JXTable jTableGroups;
    private org.jdesktop.swingx.JXTable jTableUsers;
}
