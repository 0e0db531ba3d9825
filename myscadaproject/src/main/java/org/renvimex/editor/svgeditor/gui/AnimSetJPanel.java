/*
 * Modal dialog that edits one of the three command lists of an AttrSetList as a three-column table
 * of tag, value and prompt. The constructor chooses the list by listNo and copies its commands
 * into rows. The table stays the only working copy until OK. OK rebuilds that same list in place
 * from the rows and adjusts tag-database references by the difference between the old and new
 * tags. Cancel or closing the window leaves the list and the references untouched.
 */
package org.renvimex.editor.svgeditor.gui;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.table.DefaultTableModel;

import objects.AttrSet;
import objects.AttrSetList;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;
import org.renvimex.editor.svgeditor.svglib.CheckTag;

/**
 * Dialog of the set (write) commands of one list of attrSetList: 0 click, 1 up, 2 down. The edited
 * lists are returned by getAttrSetList; set tells whether the dialog was confirmed. tagDbPrefix
 * and id key the tag database references of the commands.
 */
public class AnimSetJPanel extends JDialog {

    public boolean set = false;
    private javax.swing.JButton jButtonAdd;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonDelete;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTableSet;

    /**
     * 1 selects listUp, 2 selects listDown, and any other value, such as 0 or 3, selects
     * listClick.
     */
    private final int listNo;
    private final Project project;
    /**
     * When true, OK changes the list but never touches the tag database.
     */
    private final boolean isComponent;
    private final String name;
    /**
     * Edited in place: getAttrSetList returns this same object, and only OK modifies it.
     */
    private final AttrSetList attrSetList;
    /**
     * The database reference key is tagDbPrefix followed by name, paired with id.
     */
    private final String tagDbPrefix;
    private final String id;

    public AnimSetJPanel(Frame parent, boolean modal, int listNo, Project project, boolean isComponent, String name, AttrSetList attrSetList, String tagDbPrefix, String id) {
        super(parent, modal);
        this.listNo = listNo;
        this.project = project;
        this.isComponent = isComponent;
        this.name = name;
        this.attrSetList = attrSetList;
        this.tagDbPrefix = tagDbPrefix;
        this.id = id;
        initComponents();
        // one row per command: tag (or "=variable"), value (constant or formula), prompt
        for (AttrSet s : setList()) {
            getModel().addRow(new Object[]{s.tag, s.src, s.prompt});
        }
    }

    public AttrSetList getAttrSetList() {
        return attrSetList;
    }

    private List<AttrSet> setList() {
        return listNo == 1 ? attrSetList.listUp : listNo == 2 ? attrSetList.listDown : attrSetList.listClick;
    }

    private DefaultTableModel getModel() {
        return (DefaultTableModel) jTableSet.getModel();
    }

    private String cell(int row, int col) {
        // New rows start with "" but cells may still hold null, so null is read as an empty string
        // and parsing never sees null.
        Object v = getModel().getValueAt(row, col);
        return v == null ? "" : v.toString();
    }

    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        jTableSet = new javax.swing.JTable();
        jButtonAdd = new javax.swing.JButton();
        jButtonDelete = new javax.swing.JButton();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(org.openide.util.NbBundle.getMessage(AnimSetJPanel.class, "AnimSetJPanel.title"));
        setMinimumSize(new java.awt.Dimension(450, 300));

        jTableSet.setModel(new DefaultTableModel(new Object[][]{}, new String[]{
            org.openide.util.NbBundle.getMessage(AnimSetJPanel.class, "TAG"),
            org.openide.util.NbBundle.getMessage(AnimSetJPanel.class, "AnimSetJPanel.value"),
            org.openide.util.NbBundle.getMessage(AnimSetJPanel.class, "AnimSetJPanel.prompt")}));
        // Commits a half-typed cell when focus moves elsewhere, for example to a button.
        jTableSet.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        jScrollPane1.setViewportView(jTableSet);

        jButtonAdd.setText(org.openide.util.NbBundle.getMessage(AnimSetJPanel.class, "AnimSetJPanel.jButtonAdd.text")); // NOI18N
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // A new blank row is kept by OK only if a tag is typed into it.
                getModel().addRow(new Object[]{"", "", ""});
            }
        });
        jButtonDelete.setText(org.openide.util.NbBundle.getMessage(AnimSetJPanel.class, "AnimSetJPanel.jButtonDelete.text")); // NOI18N
        jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // getSelectedRow returns -1 when nothing is selected; the guard keeps removeRow
                // from being called with it.
                if (jTableSet.getSelectedRow() >= 0) {
                    getModel().removeRow(jTableSet.getSelectedRow());
                }
            }
        });
        jButtonOK.setText(org.openide.util.NbBundle.getMessage(AnimTextJPanel.class, "AnimTextJPanel.jButtonOK.text")); // NOI18N
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });
        jButtonCancel.setText(org.openide.util.NbBundle.getMessage(AnimTextJPanel.class, "AnimTextJPanel.jButtonCancel.text")); // NOI18N
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jButtonAdd)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonDelete)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButtonOK)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonCancel)))
                .addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jButtonAdd)
                .addComponent(jButtonDelete)
                .addComponent(jButtonOK)
                .addComponent(jButtonCancel))
                .addContainerGap()));
        pack();
    }

    /** Rows without a tag are dropped; the tag database references follow the changed tags. */
    void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
        // Commits the cell that is still being edited; otherwise its typed text would not yet be
        // in the model and would be lost.
        if (jTableSet.isEditing()) {
            jTableSet.getCellEditor().stopCellEditing();
        }
        List<AttrSet> l = setList();
        // The old tags are copied before clear(), because clearing empties the list they are read
        // from.
        ArrayList<String> oldTags = new ArrayList<String>();
        for (AttrSet s : l) {
            oldTags.add(s.tag);
        }
        // Clears the list held by attrSetList itself, so the rebuilt commands replace the old ones
        // for every holder of that object.
        l.clear();
        for (int row = 0; row < getModel().getRowCount(); row++) {
            // A row whose parsed tag is empty after trimming is dropped with its value and prompt.
            String tag = CheckTag.formulaParse(cell(row, 0), "Anim Tag", ProjectData.TYPE_All.name, true, false, false).text.trim();
            if (tag.isEmpty()) {
                continue;
            }
            AttrSet s = new AttrSet();
            s.tag = tag;
            s.src = cell(row, 1);
            s.prompt = cell(row, 2);
            l.add(s);
        }
        if (!isComponent && project != null) {
            ArrayList<String> newTags = new ArrayList<String>();
            for (AttrSet s : l) {
                // Takes a multiset difference: each new tag removes one matching old tag, tags not
                // found are new, and tags left in oldTags were removed. For example, old [A, A, B]
                // and new [A, C] give a decrease for A and B and an increase for C, while
                // unchanged tags cause no calls.
                if (!oldTags.remove(s.tag)) {
                    newTags.add(s.tag);
                }
            }
            for (String t : oldTags) {
                project.getData().db.decreaseReference(t, tagDbPrefix + name, id);
            }
            for (String t : newTags) {
                project.getData().db.increaseReference(t, tagDbPrefix + name, id);
            }
        }
        // set becomes true only here, so callers can tell OK apart from Cancel or closing the
        // window.
        set = true;
        dispose();
    }
}
