/*
 * Edits one layout of a project in a window and saves every change straight back. setData(project,
 * layout) must run first: it binds the window and calls setData(), which refills the description,
 * the four region check boxes and combos, and the overlay list from the layout and the project's
 * layout views. Each field's listener calls save, which rebuilds the region and overlay entries
 * from the fields and writes all layouts. The loading flag keeps those listeners from saving while
 * setData is filling the fields.
 */
package org.renvimex.myscadaproject.layout;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.layouts.Layout;
import org.renvimex.datamodule.layouts.LayoutInt;
import org.renvimex.datamodule.project.Project;
import org.openide.windows.TopComponent;

/**
 * Window that edits one layout: the layout views placed top, bottom, left, right and as overlays.
 * Every change is written to the project's layouts at once.
 */
@TopComponent.Description(preferredID = "LayoutTopComponent",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class LayoutTopComponent extends TopComponent {

    /**
     * Both stay null until setData(project, layout); save does nothing while layout is null.
     */
    private Project project = null;
    private Layout layout = null;
    /** true while setData fills the fields, so their listeners do not save */
    private boolean loading = false;
    private JLabel jLabelDesc;
    private JTextField jTextFieldDesc;
    /** top, bottom, left, right */
    private JCheckBox[] jCheckBoxRegion;
    /**
     * Parallel to jCheckBoxRegion: index i is the same region, in the order regions() returns.
     */
    private JComboBox<String>[] jComboBoxRegion;
    private JLabel jLabelOverlay;
    private JComboBox<String> jComboBoxOverlay;
    private JButton jButtonAdd;
    private JButton jButtonRemove;
    private JScrollPane jScrollPaneOverlay;
    private JList<String> jListOverlay;
    /**
     * Overlay view names shown in jListOverlay; save turns each entry into an enabled overlay, in
     * list order.
     */
    private final DefaultListModel<String> overlayModel = new DefaultListModel<String>();

    public LayoutTopComponent() {
        initComponents();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        ResourceBundle b = ResourceBundle.getBundle("org/renvimex/myscadaproject/layout/Bundle");
        jLabelDesc = new JLabel(b.getString("DESCRIPTION"));
        jTextFieldDesc = new JTextField();
        // Both insert and remove call save, so deleting text is written the same way as typing it,
        // once per change.
        jTextFieldDesc.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                save();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                save();
            }

            // Plain text documents fire this only for attribute changes, which carry no text to
            // save.
            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
        // Labels are in the same order as regions() and the indexes in save: top, bottom, left,
        // right.
        String[] regions = {b.getString("TOP"), b.getString("BOTTOM"), b.getString("LEFT"), b.getString("RIGHT")};
        jCheckBoxRegion = new JCheckBox[4];
        // Generic arrays cannot be created directly, hence the raw array and the unchecked warning
        // suppressed on this method.
        jComboBoxRegion = new JComboBox[4];
        for (int i = 0; i < 4; i++) {
            jCheckBoxRegion[i] = new JCheckBox(regions[i]);
            jCheckBoxRegion[i].addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    save();
                }
            });
            jComboBoxRegion[i] = new JComboBox<String>();
            // A combo also fires actions when setData removes and adds items, not only on a user's
            // choice; the loading flag keeps those from saving.
            jComboBoxRegion[i].addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    save();
                }
            });
        }
        jLabelOverlay = new JLabel(b.getString("OVERLAYS"));
        jComboBoxOverlay = new JComboBox<String>();
        jButtonAdd = new JButton(b.getString("ADD"));
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddActionPerformed(evt);
            }
        });
        jButtonRemove = new JButton(b.getString("REMOVE"));
        jButtonRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRemoveActionPerformed(evt);
            }
        });
        jListOverlay = new JList<String>(overlayModel);
        jScrollPaneOverlay = new JScrollPane(jListOverlay);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Two columns: labels and check boxes on the left; the text field, combos and overlay
        // controls on the right. rows stacks them vertically.
        javax.swing.GroupLayout.ParallelGroup labels = layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jLabelDesc).addComponent(jLabelOverlay);
        javax.swing.GroupLayout.ParallelGroup fields = layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jTextFieldDesc, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE);
        javax.swing.GroupLayout.SequentialGroup rows = layout.createSequentialGroup().addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabelDesc).addComponent(jTextFieldDesc, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE));
        // One row per region, with each check box on the baseline of its combo.
        for (int i = 0; i < 4; i++) {
            labels.addComponent(jCheckBoxRegion[i]);
            fields.addComponent(jComboBoxRegion[i], javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE);
            rows.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jCheckBoxRegion[i]).addComponent(jComboBoxRegion[i], javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE));
        }
        fields.addGroup(layout.createSequentialGroup()
                .addComponent(jComboBoxOverlay, javax.swing.GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jButtonAdd)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jButtonRemove))
                .addComponent(jScrollPaneOverlay, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE);
        // An unrelated gap sets the overlay row apart; the overlay list takes the remaining
        // height.
        rows.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabelOverlay).addComponent(jComboBoxOverlay, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jButtonAdd).addComponent(jButtonRemove))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPaneOverlay, javax.swing.GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                .addContainerGap();
        layout.setHorizontalGroup(layout.createSequentialGroup().addContainerGap().addGroup(labels)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(fields).addContainerGap());
        layout.setVerticalGroup(rows);
    }

    public Project getProject() {
        return project;
    }

    /**
     * Binds the window to a layout of the project, then shows it.
     */
    public void setData(Project project, Layout layout) {
        // Both fields must be set before setData() reads them.
        this.project = project;
        this.layout = layout;
        setData();
    }

    /**
     * Shows the layout again (after the project's layouts or layout views changed).
     */
    public void setData() {
        // a reread list holds new objects: take the one of the same name
        if (!project.getData().layouts.list.contains(layout)) {
            // The first layout with the same name wins. With no match, the old object stays bound
            // and is still what save writes into.
            for (Layout l : project.getData().layouts.list) {
                if (l.getName().equals(layout.getName())) {
                    layout = l;
                    break;
                }
            }
        }
        // Set before any field is touched, so the text field and combo listeners do not save
        // half-filled values.
        loading = true;
        // The none entry is always item 0 of each region combo, which save relies on.
        String none = ResourceBundle.getBundle("org/renvimex/myscadaproject/layout/Bundle").getString("NONE");
        jTextFieldDesc.setText(layout.desc);
        LayoutInt[] li = regions();
        for (int i = 0; i < 4; i++) {
            jComboBoxRegion[i].removeAllItems();
            jComboBoxRegion[i].addItem(none);
            for (ProjectData.obrazovka o : project.getData().layoutObr) {
                jComboBoxRegion[i].addItem(o.name);
            }
            // A null region is shown unchecked with none selected.
            jCheckBoxRegion[i].setSelected(li[i] != null && li[i].enabled);
            // A file name not among the layout views leaves none selected: the first item added is
            // already selected, and a non-editable combo ignores values it does not hold.
            jComboBoxRegion[i].setSelectedItem(li[i] == null || li[i].fileName.isEmpty() ? none : li[i].fileName);
        }
        jComboBoxOverlay.removeAllItems();
        for (ProjectData.obrazovka o : project.getData().layoutObr) {
            jComboBoxOverlay.addItem(o.name);
        }
        // Overlays are listed by file name only; their enabled flags are not shown.
        overlayModel.clear();
        if (layout.overlay != null) {
            for (LayoutInt o : layout.overlay) {
                overlayModel.addElement(o.fileName);
            }
        }
        // setData never saves; the fields now mirror the layout until the user changes one.
        loading = false;
    }

    private LayoutInt[] regions() {
        return new LayoutInt[]{layout.top, layout.bottom, layout.left, layout.right};
    }

    /** Takes the fields into the layout and writes the project's layouts. */
    private void save() {
        if (loading || layout == null) {
            return;
        }
        // The whole layout is rebuilt from the fields on every save, not only the field that
        // changed.
        layout.desc = jTextFieldDesc.getText();
        LayoutInt[] li = new LayoutInt[4];
        for (int i = 0; i < 4; i++) {
            // Fresh objects replace the old regions, with only enabled and fileName set. Index 0
            // (none) and -1 (nothing selected) both give an empty file name, which setData shows
            // as none again.
            li[i] = new LayoutInt();
            li[i].enabled = jCheckBoxRegion[i].isSelected();
            // the first entry is "none"
            li[i].fileName = jComboBoxRegion[i].getSelectedIndex() > 0 ? (String) jComboBoxRegion[i].getSelectedItem() : "";
        }
        layout.top = li[0];
        layout.bottom = li[1];
        layout.left = li[2];
        layout.right = li[3];
        // Overlays are rebuilt from the list model, each one enabled; a name added twice is kept
        // twice.
        layout.overlay = new ArrayList<LayoutInt>();
        for (int i = 0; i < overlayModel.size(); i++) {
            LayoutInt o = new LayoutInt();
            o.fileName = overlayModel.get(i);
            o.enabled = true;
            layout.overlay.add(o);
        }
        // writeLayouts runs on every call, so each keystroke, tick or selection reaches the
        // project at once.
        project.getData().writeLayouts();
    }

    private void jButtonAddActionPerformed(java.awt.event.ActionEvent evt) {
        // The selection is null when the project has no layout views, and nothing is added then.
        if (jComboBoxOverlay.getSelectedItem() != null) {
            overlayModel.addElement((String) jComboBoxOverlay.getSelectedItem());
            save();
        }
    }

    private void jButtonRemoveActionPerformed(java.awt.event.ActionEvent evt) {
        int[] sel = jListOverlay.getSelectedIndices();
        // Removes from the highest index down so earlier removals do not shift later ones. For
        // example, with rows 1 and 3 selected, row 3 goes first; removing row 1 first would make
        // index 3 point at the old row 4.
        for (int i = sel.length - 1; i >= 0; i--) {
            overlayModel.remove(sel[i]);
        }
        // Saves even when nothing was selected, writing the unchanged layout.
        save();
    }
}
