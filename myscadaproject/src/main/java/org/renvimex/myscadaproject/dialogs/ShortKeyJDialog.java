/*
 * Edits the keyboard shortcut entries stored for one named screen or layout, using a Swing dialog.
 * The constructor loads the entry list with readKeys and shows it in a read-only three-column
 * table. Selecting a row copies that entry into the side panels. Edits there write straight into
 * the shared `key` reference, update the matching table cell, and set canSave, which shows the Set
 * button. The open link is chosen through LinkJDialog. The click, up and down action lists are
 * edited in AnimSetJPanel and stored on the entry as JSON strings; these three editors write the
 * whole list to the project as soon as they return. Set checks that every entry has a key and then
 * writes and disposes; Close only disposes.
 */
package org.renvimex.myscadaproject.dialogs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import objects.AttrSet;
import objects.AttrSetList;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.editors.LinkJDialog;
import org.renvimex.datamodule.project.Project;
import org.renvimex.editor.svgeditor.gui.AnimSetJPanel;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class ShortKeyJDialog extends javax.swing.JDialog {

    /**
     * Supplies the ProjectData used for every read and write, and is passed on to AnimSetJPanel.
     */
    private Project project;
    /**
     * Chooses which screen's or layout's key list is read and written; it is also passed to
     * AnimSetJPanel.
     */
    private String name;
    /**
     * Working list, loaded once in the constructor and changed in place. Row i of the table always
     * stands for keys.keys.get(i), because the table has no sorter and rows are rebuilt in list
     * order.
     */
    private ProjectData.obrazovkaKeys keys;
    /**
     * Entry of the selected row, assigned by showSelectedKey, or null when nothing is selected.
     * Checkbox, text-field and editor handlers write through this reference without a null check.
     * They rely on the panels holding those controls being hidden whenever there is no selection.
     */
    private ProjectData.obrazovkaKey key = null;
    /**
     * True after an in-dialog edit that has not yet gone through writeKeys. It only controls
     * whether the Set button is visible, and it is reset to false after an action editor writes
     * the list.
     */
    private boolean canSave = false;
    /**
     * Passed unchanged to readKeys and writeKeys, together with name, to pick the storage target.
     */
    private boolean isLayout;
    
    /** Creates new form ShortKeyJDialog */
    public ShortKeyJDialog(java.awt.Frame parent, boolean modal, final Project project, String name, boolean isLayout) {
        super(parent, modal);
        initComponents();
        // this code must execute after initComponents();
        this.project = project;
        this.name = name;
        this.isLayout = isLayout;
        // readKeys receives the name, the layout flag and null. The returned object stays the
        // dialog's working list, and add, delete and field edits all mutate it directly.
        keys = project.getData().readKeys(name,isLayout,null);
        populateKeyTable();
        // Selects the first entry. With an empty list, row 0 is out of range, so
        // setRowSelectionInterval throws IllegalArgumentException; it is swallowed here, leaving
        // no selection.
        try {
            jTableKey.setRowSelectionInterval(0,0);
        } catch (Exception e) {
            ;
        }
        // Runs after the selection attempt, so the panels show row 0 or, with no rows, are hidden.
        showSelectedKey();
        // canSave is still false here, so the dialog opens with the Set button hidden.
        updateSaveButton();
        // Positioning is queued on the event thread so it runs after construction finishes. If the
        // ProjectTopComponent window is not found, the dialog keeps the position it already has.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                TopComponent tc = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
                if (tc != null) {
                    setLocationRelativeTo(tc.getRootPane());
                }
            }
        });
    }

    /**
     * Rebuilds the whole table model from keys.keys. It is used after a structural change
     * (startup, add, delete); single-field edits instead patch one cell with setValueAt. Column
     * widths are set again at the end because setModel makes JTable recreate its columns, which
     * drops earlier width settings.
     */
    private void populateKeyTable() {
        final String[] colName = new String[]{
            ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("SHORTKEY"),
            ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("OPEN"),
            ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("SET"),
        };
        // One row per entry with three fixed columns: key text, open status, action status.
        Object[][] content = new Object[keys.keys.size()][3];
        for (int i = 0; i < keys.keys.size(); i++) {
            ProjectData.obrazovkaKey key = keys.keys.get(i);
            // getKeyText comes from the entry itself, so the shown text includes whatever that
            // method renders for the modifier flags.
            content[i][0] = key.getKeyText();
            // Column 1 reflects only the open link: the bundle's SET text when it is non-empty,
            // NOTSET otherwise.
            content[i][1] = (key.open.isEmpty()) ? ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOTSET") : ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("SET");
            // Column 2 summarises all three action strings and shows SET if any one is non-empty.
            // For example, onClik "" with onUp non-empty and onDown "" gives SET; only all three
            // empty gives NOTSET.
            content[i][2] = (key.onClik.isEmpty() && key.onUp.isEmpty() && key.onDown.isEmpty()) ? ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOTSET") : ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("SET");
        }
        jTableKey.setModel(new javax.swing.table.DefaultTableModel(
                content, colName) {
            // No cell can be edited in the table. Programmatic setValueAt calls still change
            // cells, because DefaultTableModel.setValueAt does not consult isCellEditable.
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            @Override
            public String getColumnName(int column) {
                return colName[column];
            }

            @Override
            public Class getColumnClass(int columnIndex) {
                return String.class;
            }
        });
        // With reordering off, the view column indices 0, 1 and 2 passed to setValueAt elsewhere
        // always hit the intended model columns.
        jTableKey.getTableHeader().setReorderingAllowed(false);
        // Without a sorter, getSelectedRow returns a model row that can index keys.keys directly.
        // Every handler depends on this.
        jTableKey.setRowSorter(null);
        
        // Columns 1 and 2 are pinned at exactly 80 pixels by equal min, max and preferred widths,
        // so column 0 takes the rest of the width.
        TableColumn column = jTableKey.getColumnModel().getColumn(1);
        column.setMinWidth(80);
        column.setMaxWidth(80);
        column.setPreferredWidth(80);
        
        column = jTableKey.getColumnModel().getColumn(2);
        column.setMinWidth(80);
        column.setMaxWidth(80);
        column.setPreferredWidth(80);
    }

    /**
     * Syncs the side panels with the table selection. All three panels are hidden when no row is
     * selected. Otherwise the entry's flags, key text and per-action status are loaded into the
     * controls. setSelected and setText on these components fire no ActionEvent, so loading never
     * runs the edit handlers or sets canSave.
     */
    private void showSelectedKey() {
        int idx = jTableKey.getSelectedRow();
        jPanelKey.setVisible(idx >= 0);
        jPanelOpen.setVisible(idx >= 0);
        jPanelSet.setVisible(idx >= 0);
        if (idx >= 0) {
            // Holds the list element itself, not a copy, so later edits through key change
            // keys.keys directly.
            key = keys.keys.get(idx);
            jCheckBoxShift.setSelected(key.shift);
            jCheckBoxCtrl.setSelected(key.ctrl);
            jCheckBoxAlt.setSelected(key.alt);
            jCheckBoxCmd.setSelected(key.cmd);
            // The field shows exactly the stored key string, which jTextFieldKeyKeyReleased
            // normalises on each key release.
            jTextFieldKey.setText(key.key);
            // The four editor buttons each show their own field's status. Column 2 combines the
            // three action fields into one status, while the Open button and column 1 cover only
            // the open link.
            jButtonOpen.setText((key.open.isEmpty()) ? ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOTSET") : ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("SET"));
            jButtonSetClick.setText((key.onClik.isEmpty()) ? ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOTSET") : ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("SET"));
            jButtonSetUp.setText((key.onUp.isEmpty()) ? ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOTSET") : ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("SET"));
            jButtonSetDown.setText((key.onDown.isEmpty()) ? ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOTSET") : ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("SET"));
        } else {
            // Cleared so no handler keeps editing an entry that is no longer selected, for example
            // after a delete leaves nothing selected.
            key = null;
        }
    }
    
    /**
     * Shows or hides the Set button rather than enabling or disabling it, so the button disappears
     * while canSave is false.
     */
    private void updateSaveButton() {
        jButtonSet.setVisible(canSave);
    }
    
    /**
     * Shared by the Cmd checkbox and the two key-icon labels. When the checkbox is clicked it has
     * already flipped itself, so toggle is false and its state is simply copied. A label click
     * leaves the checkbox unchanged, so toggle is true. For example, with the box unchecked, a
     * label click reads false, flips it to true and then checks the box to match.
     */
    private void toggleCmdKey(boolean toggle) {
        key.cmd = jCheckBoxCmd.isSelected();
        if (toggle) {
            key.cmd = !key.cmd;
            jCheckBoxCmd.setSelected(key.cmd);
        }
        // Column 0 is refreshed because getKeyText depends on the modifier flags. canSave is only
        // raised when a row is selected.
        int idx = jTableKey.getSelectedRow();
        if (idx >= 0) {
            jTableKey.setValueAt(key.getKeyText(), idx, 0);
            canSave = true;
            updateSaveButton();
        }
    }
    

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jButtonClose = new javax.swing.JButton();
        jButtonSet = new javax.swing.JButton();
        jButtonAdd = new javax.swing.JButton();
        jButtonDel = new javax.swing.JButton();
        jScrollPaneKey = new javax.swing.JScrollPane();
        jTableKey = new javax.swing.JTable();
        jPanelKey = new javax.swing.JPanel();
        jTextFieldKey = new javax.swing.JTextField();
        jCheckBoxShift = new javax.swing.JCheckBox();
        jCheckBoxCtrl = new javax.swing.JCheckBox();
        jCheckBoxAlt = new javax.swing.JCheckBox();
        jCheckBoxCmd = new javax.swing.JCheckBox();
        jLabelCmdWin = new javax.swing.JLabel();
        jLabelCmdMac = new javax.swing.JLabel();
        jPanelOpen = new javax.swing.JPanel();
        jButtonOpen = new javax.swing.JButton();
        jPanelSet = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jButtonSetClick = new javax.swing.JButton();
        jButtonSetUp = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        jButtonSetDown = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();

        // Closing the window disposes the dialog exactly like the Close button, without calling
        // writeKeys.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(org.openide.util.NbBundle.getMessage(ShortKeyJDialog.class, "ShortKeyJDialog.title")); // NOI18N
        setMinimumSize(new java.awt.Dimension(575, 370));
        setPreferredSize(new java.awt.Dimension(575, 390));
        // The dialog is fixed-size, so the group layout below and the 80-pixel status columns
        // always share the same total width.
        setResizable(false);

        jButtonClose.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/cls.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonClose, org.openide.util.NbBundle.getMessage(ShortKeyJDialog.class, "ShortKeyJDialog.jButtonClose.text")); // NOI18N
        jButtonClose.setFocusable(false);
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCloseActionPerformed(evt);
            }
        });

        jButtonSet.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/OK.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonSet, org.openide.util.NbBundle.getMessage(ShortKeyJDialog.class, "ShortKeyJDialog.jButtonSet.text")); // NOI18N
        jButtonSet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSetActionPerformed(evt);
            }
        });

        jButtonAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/Add-icon.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonAdd, org.openide.util.NbBundle.getMessage(ShortKeyJDialog.class, "ShortKeyJDialog.jButtonAdd.text")); // NOI18N
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddActionPerformed(evt);
            }
        });

        jButtonDel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/cls.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonDel, org.openide.util.NbBundle.getMessage(ShortKeyJDialog.class, "ShortKeyJDialog.jButtonDel.text")); // NOI18N
        jButtonDel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDelActionPerformed(evt);
            }
        });

        jScrollPaneKey.setPreferredSize(new java.awt.Dimension(452, 200));

        // Placeholder model with four empty columns. The constructor replaces it through
        // populateKeyTable before the dialog is shown.
        jTableKey.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jTableKey.setMinimumSize(new java.awt.Dimension(300, 200));
        jTableKey.setPreferredSize(new java.awt.Dimension(300, 270));
        // Single selection keeps getSelectedRow identifying the one entry that `key` refers to.
        jTableKey.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // A mouse click and a key release (such as arrow-key navigation) both call
        // showSelectedKey, keeping `key` and the panels in step with the selection.
        jTableKey.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTableKeyMouseClicked(evt);
            }
        });
        jTableKey.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jTableKeyKeyReleased(evt);
            }
        });
        jScrollPaneKey.setViewportView(jTableKey);

        jPanelKey.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(ShortKeyJDialog.class, "ShortKeyJDialog.jPanelKey.border.title"))); // NOI18N

        jTextFieldKey.setFont(new java.awt.Font("SansSerif", 1, 14)); // NOI18N
        jTextFieldKey.setText(org.openide.util.NbBundle.getMessage(ShortKeyJDialog.class, "ShortKeyJDialog.jTextFieldKey.text")); // NOI18N
        // The key is captured on release, after the typed character has reached the field, so the
        // handler can rewrite the field text afterwards.
        jTextFieldKey.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jTextFieldKeyKeyReleased(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jCheckBoxShift, org.openide.util.NbBundle.getMessage(ShortKeyJDialog.class, "ShortKeyJDialog.jCheckBoxShift.text")); // NOI18N
        jCheckBoxShift.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxShiftActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jCheckBoxCtrl, org.openide.util.NbBundle.getMessage(ShortKeyJDialog.class, "ShortKeyJDialog.jCheckBoxCtrl.text")); // NOI18N
        jCheckBoxCtrl.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxCtrlActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jCheckBoxAlt, org.openide.util.NbBundle.getMessage(ShortKeyJDialog.class, "ShortKeyJDialog.jCheckBoxAlt.text")); // NOI18N
        jCheckBoxAlt.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxAltActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jCheckBoxCmd, org.openide.util.NbBundle.getMessage(ShortKeyJDialog.class, "ShortKeyJDialog.jCheckBoxCmd.text")); // NOI18N
        jCheckBoxCmd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBoxCmdActionPerformed(evt);
            }
        });

        jLabelCmdWin.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/winkey16.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jLabelCmdWin, org.openide.util.NbBundle.getMessage(ShortKeyJDialog.class, "ShortKeyJDialog.jLabelCmdWin.text")); // NOI18N
        // The Windows and Mac key icons act as extra click targets for the Cmd flag, and both
        // route to toggleCmdKey(true).
        jLabelCmdWin.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jLabelCmdWinMouseClicked(evt);
            }
        });

        jLabelCmdMac.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/mackey16.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jLabelCmdMac, org.openide.util.NbBundle.getMessage(ShortKeyJDialog.class, "ShortKeyJDialog.jLabelCmdMac.text")); // NOI18N
        jLabelCmdMac.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jLabelCmdMacMouseClicked(evt);
            }
        });

        javax.swing.GroupLayout jPanelKeyLayout = new javax.swing.GroupLayout(jPanelKey);
        jPanelKey.setLayout(jPanelKeyLayout);
        jPanelKeyLayout.setHorizontalGroup(
            jPanelKeyLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelKeyLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTextFieldKey, javax.swing.GroupLayout.PREFERRED_SIZE, 41, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(jPanelKeyLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jCheckBoxAlt)
                    .addComponent(jCheckBoxShift))
                .addGap(18, 18, 18)
                .addGroup(jPanelKeyLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jCheckBoxCtrl)
                    .addGroup(jPanelKeyLayout.createSequentialGroup()
                        .addComponent(jCheckBoxCmd)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabelCmdWin)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabelCmdMac)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelKeyLayout.setVerticalGroup(
            jPanelKeyLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelKeyLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTextFieldKey, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(jPanelKeyLayout.createSequentialGroup()
                .addGroup(jPanelKeyLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jCheckBoxShift)
                    .addComponent(jCheckBoxCtrl))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanelKeyLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jCheckBoxAlt, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jCheckBoxCmd, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelCmdWin, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
            .addGroup(jPanelKeyLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(jLabelCmdMac, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        jPanelOpen.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(ShortKeyJDialog.class, "ShortKeyJDialog.jPanelOpen.border.title"))); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jButtonOpen, org.openide.util.NbBundle.getMessage(ShortKeyJDialog.class, "ShortKeyJDialog.jButtonOpen.text")); // NOI18N
        jButtonOpen.setFocusPainted(false);
        jButtonOpen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOpenActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanelOpenLayout = new javax.swing.GroupLayout(jPanelOpen);
        jPanelOpen.setLayout(jPanelOpenLayout);
        jPanelOpenLayout.setHorizontalGroup(
            jPanelOpenLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelOpenLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButtonOpen, javax.swing.GroupLayout.PREFERRED_SIZE, 93, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(44, 44, 44))
        );
        jPanelOpenLayout.setVerticalGroup(
            jPanelOpenLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelOpenLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jButtonOpen)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanelSet.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(ShortKeyJDialog.class, "ShortKeyJDialog.jPanelSet.border.title"))); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(ShortKeyJDialog.class, "ShortKeyJDialog.jLabel1.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jButtonSetClick, org.openide.util.NbBundle.getMessage(ShortKeyJDialog.class, "ShortKeyJDialog.jButtonSetClick.text")); // NOI18N
        jButtonSetClick.setFocusPainted(false);
        jButtonSetClick.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSetClickActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jButtonSetUp, org.openide.util.NbBundle.getMessage(ShortKeyJDialog.class, "ShortKeyJDialog.jButtonSetUp.text")); // NOI18N
        jButtonSetUp.setFocusPainted(false);
        jButtonSetUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSetUpActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(ShortKeyJDialog.class, "ShortKeyJDialog.jLabel2.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jButtonSetDown, org.openide.util.NbBundle.getMessage(ShortKeyJDialog.class, "ShortKeyJDialog.jButtonSetDown.text")); // NOI18N
        jButtonSetDown.setFocusPainted(false);
        jButtonSetDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSetDownActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel3, org.openide.util.NbBundle.getMessage(ShortKeyJDialog.class, "ShortKeyJDialog.jLabel3.text")); // NOI18N

        javax.swing.GroupLayout jPanelSetLayout = new javax.swing.GroupLayout(jPanelSet);
        jPanelSet.setLayout(jPanelSetLayout);
        jPanelSetLayout.setHorizontalGroup(
            jPanelSetLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelSetLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelSetLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelSetLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jButtonSetClick, javax.swing.GroupLayout.DEFAULT_SIZE, 93, Short.MAX_VALUE)
                    .addComponent(jButtonSetUp, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButtonSetDown, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelSetLayout.setVerticalGroup(
            jPanelSetLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelSetLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelSetLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jButtonSetClick))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelSetLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jButtonSetUp))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelSetLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jButtonSetDown))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollPaneKey, javax.swing.GroupLayout.PREFERRED_SIZE, 333, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jPanelOpen, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelKey, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelSet, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jButtonAdd)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButtonDel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 260, Short.MAX_VALUE)
                .addComponent(jButtonSet)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButtonClose)
                .addGap(18, 18, 18))
        );

        // Close/Set and Add/Delete are each linked to one width, and all four buttons share one
        // height further below.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jButtonClose, jButtonSet});

        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jButtonAdd, jButtonDel});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanelKey, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanelOpen, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanelSet, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPaneKey, javax.swing.GroupLayout.PREFERRED_SIZE, 304, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(12, 12, 12)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonClose)
                    .addComponent(jButtonSet)
                    .addComponent(jButtonAdd)
                    .addComponent(jButtonDel)))
        );

        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jButtonAdd, jButtonClose, jButtonDel, jButtonSet});

        // pack sizes the dialog from the layout's preferred sizes.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Appends a default entry, rebuilds the table, and selects and shows the new entry so it can
     * be edited at once. Set refuses to save while any entry has an empty key, so the new entry
     * needs a key before the list can be saved through Set.
     */
    private void jButtonAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonAddActionPerformed
        keys.keys.add(new ProjectData.obrazovkaKey());
        populateKeyTable();
        try {
            // The new entry sits on the last row because it was appended at the end and rows
            // follow list order.
            jTableKey.setRowSelectionInterval(jTableKey.getRowCount()-1,jTableKey.getRowCount()-1);
        } catch (Exception e) {
            ;
        }
        showSelectedKey();
        canSave = true;
        updateSaveButton();
    }//GEN-LAST:event_jButtonAddActionPerformed

    /**
     * Removes the selected entry and then selects the same index again, so the following entry
     * moves into view. For example, with 3 rows, deleting row 1 selects the former third entry,
     * now at row 1. Deleting row 2 leaves 2 rows, so selecting row 2 throws and is swallowed,
     * nothing is selected, and showSelectedKey hides the panels and clears key.
     */
    private void jButtonDelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonDelActionPerformed
        int idx = jTableKey.getSelectedRow();
        if (idx >= 0) {
            // Nothing happens without a selection, so an empty table or an unselected table leaves
            // the list unchanged.
            keys.keys.remove(idx);
            populateKeyTable();
            try {
                jTableKey.setRowSelectionInterval(idx,idx);
            } catch (Exception e) {
                ;
            }
            showSelectedKey();
            canSave = true;
            updateSaveButton();
        }
    }//GEN-LAST:event_jButtonDelActionPerformed

    /**
     * A click only changes selection, so the panels are resynced from the newly selected row.
     */
    private void jTableKeyMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTableKeyMouseClicked
        showSelectedKey();
    }//GEN-LAST:event_jTableKeyMouseClicked

    /**
     * When the current link is non-empty it is passed to LinkJDialog with a leading ";", otherwise
     * as an empty string. The other arguments are passed as shown. The dialog is modal, so
     * setVisible blocks until it closes. Unlike the three action editors, this handler does not
     * write to the project; it only marks canSave.
     */
    private void jButtonOpenActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonOpenActionPerformed
        LinkJDialog dlg = new LinkJDialog(WindowManager.getDefault().getMainWindow(), true, project.getData(), 0, false, ((key.open.isEmpty())?"":(";" + key.open)), Color.GRAY, true);
        TopComponent tc = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
        if (tc != null) {
            dlg.setLocationRelativeTo(tc.getRootPane());
        }
        dlg.setVisible(true);
        // The set flag is read only after the modal dialog has returned, and a cancelled dialog
        // leaves key.open untouched.
        if (dlg.set) {
            // The returned text is converted through data.getLinkFromCASAlarmLinkColorText before
            // being stored, so key.open holds that method's result rather than the dialog's raw
            // text.
            String link = data.getLinkFromCASAlarmLinkColorText(dlg.getText());
            key.open = link;
            String res = (key.open.isEmpty())?ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOTSET"):ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("SET");
            jButtonOpen.setText(res);
            int idx = jTableKey.getSelectedRow();
            if (idx >= 0) {
                // Column 1 depends only on the open link, so the same status text goes to the
                // button and the cell.
                jTableKey.setValueAt(res, idx, 1);
            }
            canSave = true;
            updateSaveButton();
        }
    }//GEN-LAST:event_jButtonOpenActionPerformed

    /**
     * Edits the click action list. key.onClik is parsed as JSON into a List of AttrSet, placed in
     * listClick of a fresh AttrSetList and edited in AnimSetJPanel, which receives mode 0 here (1
     * for up, 2 for down). On confirm the list is serialised back to key.onClik and the whole key
     * list is written immediately.
     */
    private void jButtonSetClickActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonSetClickActionPerformed
        AttrSetList car = new AttrSetList();
        Gson gson = new Gson();
        java.lang.reflect.Type listType = new TypeToken<List<AttrSet>>() {}.getType();
        // Gson returns null for an empty string, so an entry without click actions reaches the
        // null check below rather than failing.
        car.listClick = gson.fromJson(key.onClik, listType);
        if (car.listClick == null) {
            car.listClick = new ArrayList<>();
        }
        // Passed to AnimSetJPanel exactly as in the up and down handlers.
        String colorForClearProfile = "viewKey:";
        AnimSetJPanel dlg = new AnimSetJPanel(WindowManager.getDefault().getMainWindow(), true, 0, project, false, name,  car, colorForClearProfile, "");
        TopComponent tc = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
        if (tc != null) {
            dlg.setLocationRelativeTo(tc.getRootPane());
        }
        dlg.setVisible(true);
        if (dlg.set) {
            Gson gson2 = new Gson();
            key.onClik = gson2.toJson(dlg.getAttrSetList().listClick, List.class);
            // An empty list serialises to "[]". Turning it into "" keeps every isEmpty-based
            // status check, and the three-field summary in column 2, treating "no actions" as
            // NOTSET.
            if (key.onClik.equals("[]")) { // No I18N
                key.onClik = "";
            }
            String res = (key.onClik.isEmpty())?ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOTSET"):ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("SET");
            jButtonSetClick.setText(res);
            int idx = jTableKey.getSelectedRow();
            if (idx >= 0) {
                // Column 2 summarises all three action strings, so it is recomputed from onClik,
                // onUp and onDown together rather than from this field alone.
                res = (key.onClik.isEmpty() && key.onUp.isEmpty() && key.onDown.isEmpty())?ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOTSET"):ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("SET");
                jTableKey.setValueAt(res, idx, 2);
            }
            // Writes the tag database and then the entire key list, so pending edits to other
            // entries are saved here too. That is why canSave is cleared and the Set button hidden
            // right after.
            project.getData().writeTagDb();
            project.getData().writeKeys(keys, name, isLayout,null);
            canSave = false;
            updateSaveButton();
        }
    }//GEN-LAST:event_jButtonSetClickActionPerformed

    /**
     * Same flow as the click editor, but for onUp and listUp with AnimSetJPanel mode 1; empty onUp
     * parses to null and starts from an empty list.
     */
    private void jButtonSetUpActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonSetUpActionPerformed
        AttrSetList car = new AttrSetList();
        Gson gson = new Gson();
        java.lang.reflect.Type listType = new TypeToken<List<AttrSet>>() {}.getType();
        car.listUp = gson.fromJson(key.onUp, listType);
        if (car.listUp == null) {
            car.listUp = new ArrayList<>();
        }
        String colorForClearProfile = "viewKey:";
        AnimSetJPanel dlg = new AnimSetJPanel(WindowManager.getDefault().getMainWindow(), true, 1, project, false, name,  car, colorForClearProfile, "");
        TopComponent tc = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
        if (tc != null) {
            dlg.setLocationRelativeTo(tc.getRootPane());
        }
        dlg.setVisible(true);
        if (dlg.set) {
            Gson gson2 = new Gson();
            key.onUp = gson2.toJson(dlg.getAttrSetList().listUp, List.class);
            // As for clicks, "[]" is stored as "" so an emptied up list shows NOTSET.
            if (key.onUp.equals("[]")) { // No I18N
                key.onUp = "";
            }
            String res = (key.onUp.isEmpty())?ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOTSET"):ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("SET");
            jButtonSetUp.setText(res);
            int idx = jTableKey.getSelectedRow();
            if (idx >= 0) {
                // Column 2 is again recomputed from all three action strings.
                res = (key.onClik.isEmpty() && key.onUp.isEmpty() && key.onDown.isEmpty())?ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOTSET"):ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("SET");
                jTableKey.setValueAt(res, idx, 2);
            }
            // Saves the tag database and the full key list at once and clears canSave.
            project.getData().writeTagDb();
            project.getData().writeKeys(keys, name, isLayout,null);
            canSave = false;
            updateSaveButton();
        }
    }//GEN-LAST:event_jButtonSetUpActionPerformed

    /**
     * Same flow as the click editor, but for onDown and listDown with AnimSetJPanel mode 2.
     */
    private void jButtonSetDownActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonSetDownActionPerformed
        AttrSetList car = new AttrSetList();
        Gson gson = new Gson();
        java.lang.reflect.Type listType = new TypeToken<List<AttrSet>>() {}.getType();
        car.listDown = gson.fromJson(key.onDown, listType);
        if (car.listDown == null) {
            car.listDown = new ArrayList<>();
        }
        String colorForClearProfile = "viewKey:";
        AnimSetJPanel dlg = new AnimSetJPanel(WindowManager.getDefault().getMainWindow(), true, 2, project, false, name,  car, colorForClearProfile, "");
        TopComponent tc = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
        if (tc != null) {
            dlg.setLocationRelativeTo(tc.getRootPane());
        }
        dlg.setVisible(true);
        if (dlg.set) {
            Gson gson2 = new Gson();
            key.onDown = gson2.toJson(dlg.getAttrSetList().listDown, List.class);
            // An emptied down list is stored as "" rather than "[]", matching the other two
            // fields.
            if (key.onDown.equals("[]")) { // No I18N
                key.onDown = "";
            }
            String res = (key.onDown.isEmpty())?ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOTSET"):ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("SET");
            jButtonSetDown.setText(res);
            int idx = jTableKey.getSelectedRow();
            if (idx >= 0) {
                // Column 2 combines all three action strings, so a NOTSET here needs onClik, onUp
                // and onDown all empty.
                res = (key.onClik.isEmpty() && key.onUp.isEmpty() && key.onDown.isEmpty())?ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOTSET"):ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("SET");
                jTableKey.setValueAt(res, idx, 2);
            }
            // Writes the tag database and the complete key list, then hides the Set button by
            // clearing canSave.
            project.getData().writeTagDb();
            project.getData().writeKeys(keys, name, isLayout,null);
            canSave = false;
            updateSaveButton();
        }
    }//GEN-LAST:event_jButtonSetDownActionPerformed

    /**
     * Checks every entry before saving. The first entry with an empty key shows an error and
     * returns, with nothing written and the dialog still open. Only when all keys are non-empty is
     * the list written and the dialog disposed. An empty list passes the check and is written as
     * it is.
     */
    private void jButtonSetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonSetActionPerformed
        for (ProjectData.obrazovkaKey k: keys.keys) {
            if (k.key.isEmpty()) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("SHORT-KEY-NOT-KEY"), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("SHORT-KEY-ERROR"), JOptionPane.INFORMATION_MESSAGE,new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                return;
            }
        }
        project.getData().writeKeys(keys, name, isLayout,null);
        dispose();
    }//GEN-LAST:event_jButtonSetActionPerformed

    /**
     * Disposes without writing. Changes already saved by the action editors stay saved; other
     * in-memory edits are not passed to writeKeys.
     */
    private void jButtonCloseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCloseActionPerformed
        dispose();
    }//GEN-LAST:event_jButtonCloseActionPerformed

    /**
     * Reduces the field to a single key name on each release. A letter or digit from getKeyChar
     * replaces the whole text, and letters are uppercased: field "Ab" after typing 'b' becomes
     * "B". Arrow keys have no key char, so they are matched by key code and become arrow glyphs.
     * Any other key removes the last character only when the text is longer than one character.
     * For example, typing '!' after "A" gives "A!" and then "A", while releasing Shift alone
     * leaves "A" unchanged.
     */
    private void jTextFieldKeyKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTextFieldKeyKeyReleased
        String k = jTextFieldKey.getText();
        char ch = evt.getKeyChar();
        if (ch >= 'a' && ch <= 'z') {
            k = String.format("%c", Character.valueOf(ch)).toUpperCase();
        } else if (ch >= 'A' && ch <= 'Z') {
            k = String.format("%c", Character.valueOf(ch)).toUpperCase();
        } else if (ch >= '0' && ch <= '9') {
            k = String.format("%c", Character.valueOf(ch)).toUpperCase();
        } else if (evt.getKeyCode() == KeyEvent.VK_LEFT) {
            k = "←"; // No I18N
        } else if (evt.getKeyCode() == KeyEvent.VK_RIGHT) {
            k = "→"; // No I18N
        } else if (evt.getKeyCode() == KeyEvent.VK_UP) {
            k = "↑"; // No I18N
        } else if (evt.getKeyCode() == KeyEvent.VK_DOWN) {
            k = "↓"; // No I18N
        } else {
            // One character or fewer is kept as typed. So Backspace on "A" leaves "", which Set
            // will later reject, and a lone '!' typed into an empty field is kept.
            if (k.length() > 1) {
                k = k.substring(0, k.length() - 1);
            }
        }
        jTextFieldKey.setText(k);
        // key.key is written directly. This handler only runs while the key panel is visible,
        // which needs a selection and therefore a non-null key.
        key.key = k;
        int idx = jTableKey.getSelectedRow();
        if (idx >= 0) {
            // The table cell shows getKeyText, which combines this key with the modifier flags.
            jTableKey.setValueAt(key.getKeyText(), idx, 0);
            canSave = true;
            updateSaveButton();
        }
    }//GEN-LAST:event_jTextFieldKeyKeyReleased

    /**
     * The checkbox has already changed its own state, so toggleCmdKey only copies it (toggle
     * false).
     */
    private void jCheckBoxCmdActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxCmdActionPerformed
        toggleCmdKey(false);
    }//GEN-LAST:event_jCheckBoxCmdActionPerformed

    /**
     * The label does not change the checkbox, so toggleCmdKey flips the flag and updates the box
     * (toggle true).
     */
    private void jLabelCmdWinMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jLabelCmdWinMouseClicked
        toggleCmdKey(true);
    }//GEN-LAST:event_jLabelCmdWinMouseClicked

    /**
     * Same as the Windows icon: both labels toggle the one cmd flag.
     */
    private void jLabelCmdMacMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jLabelCmdMacMouseClicked
        toggleCmdKey(true);
    }//GEN-LAST:event_jLabelCmdMacMouseClicked

    /**
     * Arrow keys move the selection inside the table; syncing on release picks up the row it ended
     * on.
     */
    private void jTableKeyKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTableKeyKeyReleased
        showSelectedKey();
    }//GEN-LAST:event_jTableKeyKeyReleased

    /**
     * The model flag follows the checkbox state; column 0 is then refreshed because getKeyText
     * depends on the modifiers.
     */
    private void jCheckBoxShiftActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxShiftActionPerformed
        key.shift = jCheckBoxShift.isSelected();
        int idx = jTableKey.getSelectedRow();
        if (idx >= 0) {
            jTableKey.setValueAt(key.getKeyText(), idx, 0);
            canSave = true;
            updateSaveButton();
        }
    }//GEN-LAST:event_jCheckBoxShiftActionPerformed

    /**
     * Same pattern as Shift, for the alt flag.
     */
    private void jCheckBoxAltActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxAltActionPerformed
        key.alt = jCheckBoxAlt.isSelected();
        int idx = jTableKey.getSelectedRow();
        if (idx >= 0) {
            jTableKey.setValueAt(key.getKeyText(), idx, 0);
            canSave = true;
            updateSaveButton();
        }
    }//GEN-LAST:event_jCheckBoxAltActionPerformed

    /**
     * Same pattern as Shift, for the ctrl flag.
     */
    private void jCheckBoxCtrlActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCheckBoxCtrlActionPerformed
        key.ctrl = jCheckBoxCtrl.isSelected();
        int idx = jTableKey.getSelectedRow();
        if (idx >= 0) {
            jTableKey.setValueAt(key.getKeyText(), idx, 0);
            canSave = true;
            updateSaveButton();
        }
    }//GEN-LAST:event_jCheckBoxCtrlActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonAdd;
    private javax.swing.JButton jButtonClose;
    private javax.swing.JButton jButtonDel;
    /**
     * Its text is rewritten between the bundle's SET and NOTSET strings, so it works as both
     * status display and editor trigger.
     */
    private javax.swing.JButton jButtonOpen;
    /**
     * Its visibility is changed only by updateSaveButton, following canSave.
     */
    private javax.swing.JButton jButtonSet;
    /**
     * Like jButtonSetUp and jButtonSetDown, its label shows whether its action string is empty,
     * not the actions themselves.
     */
    private javax.swing.JButton jButtonSetClick;
    private javax.swing.JButton jButtonSetDown;
    private javax.swing.JButton jButtonSetUp;
    private javax.swing.JCheckBox jCheckBoxAlt;
    private javax.swing.JCheckBox jCheckBoxCmd;
    private javax.swing.JCheckBox jCheckBoxCtrl;
    private javax.swing.JCheckBox jCheckBoxShift;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabelCmdMac;
    private javax.swing.JLabel jLabelCmdWin;
    private javax.swing.JPanel jPanelKey;
    private javax.swing.JPanel jPanelOpen;
    private javax.swing.JPanel jPanelSet;
    private javax.swing.JScrollPane jScrollPaneKey;
    /**
     * Its row and column indices are used directly against keys.keys and the three model columns,
     * which works because sorting and column reordering are both turned off.
     */
    private javax.swing.JTable jTableKey;
    private javax.swing.JTextField jTextFieldKey;
    // End of variables declaration//GEN-END:variables
}
