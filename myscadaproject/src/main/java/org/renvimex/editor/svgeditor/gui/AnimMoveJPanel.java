/*
 * Modal dialog that edits the move animation (attrMove) of one animObject. The caller sets the
 * object with setAnimObject, then calls init to list the path ids of the current canvas, then load
 * to copy attrMove into the fields. That order matters because load can only select a path id that
 * init has already added to the combo box. OK parses the tag, moves the tag-database reference,
 * writes every field back into attrMove and saves it to the SVG. Cancel or closing the window only
 * disposes the dialog.
 */
package org.renvimex.editor.svgeditor.gui;

import java.awt.Frame;

import javax.swing.JDialog;

import objects.AttrMove;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.editor.svgeditor.animations.animObject;
import org.renvimex.editor.svgeditor.svglib.CheckTag;
import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.hmi.svgeditor.NodeIterator;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Dialog of the move animation: tag, path element id, minimum/maximum and absolute mode.
 */
public class AnimMoveJPanel extends JDialog {

    public boolean isLoading = true;
    /**
     * Stays null until setAnimObject is called; both load and the OK handler dereference it.
     */
    private animObject obj = null;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JCheckBox jCheckBoxAbsolute;
    private javax.swing.JComboBox<String> jComboBoxPath;
    private javax.swing.JLabel jLabelMax;
    private javax.swing.JLabel jLabelMin;
    private javax.swing.JLabel jLabelPath;
    private javax.swing.JLabel jLabelTag;
    private javax.swing.JTextField jTextFieldMax;
    private javax.swing.JTextField jTextFieldMin;
    private javax.swing.JTextField jTextFieldTag;

    /**
     * Builds and centres the widgets only; they stay empty until init and load run.
     */
    public AnimMoveJPanel(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setLocationRelativeTo(parent);
    }

    public void setAnimObject(animObject obj) {
        this.obj = obj;
    }

    /** Offers the ids of the paths of the drawing (the element moves along one of them). */
    public void init() {
        // Cleared first so that calling init again does not list the same ids twice.
        jComboBoxPath.removeAllItems();
        // Walks every node under the root element of the current canvas handle's document, so an
        // editor with a current handle must exist.
        NodeIterator it = new NodeIterator(Editor.getEditor().getHandlesManager().getCurrentHandle().getCanvas().getDocument().getDocumentElement());
        while (it.hasNext()) {
            Node n = it.next();
            // Only path elements with a non-empty id are offered, because the animation refers to
            // its path by id. Nodes without a namespace have a null local name, so the equals
            // check skips them.
            if (n instanceof Element && "path".equals(n.getLocalName()) && !((Element) n).getAttribute("id").isEmpty()) {
                jComboBoxPath.addItem(((Element) n).getAttribute("id"));
            }
        }
    }

    /** Shows the element's move animation. */
    public void load() {
        AttrMove m = obj.attrMove;
        jTextFieldTag.setText(m.tag);
        // If pathID is not among the ids added by init, the uneditable combo keeps its current
        // selection (the first id, or none), and OK then stores that selection.
        jComboBoxPath.setSelectedItem(m.pathID);
        jTextFieldMin.setText(m.min);
        jTextFieldMax.setText(m.max);
        // Any value other than "0" counts as absolute, including null or empty; OK always writes
        // back either "1" or "0".
        jCheckBoxAbsolute.setSelected(!"0".equals(m.absolute));
        // Min and max only apply in range mode, so they are disabled when absolute is set; the
        // checkbox listener keeps this in step afterwards.
        jTextFieldMin.setEnabled(!jCheckBoxAbsolute.isSelected());
        jTextFieldMax.setEnabled(!jCheckBoxAbsolute.isSelected());
    }

    private void initComponents() {
        jLabelTag = new javax.swing.JLabel();
        jTextFieldTag = new javax.swing.JTextField();
        jLabelPath = new javax.swing.JLabel();
        jComboBoxPath = new javax.swing.JComboBox<String>();
        jCheckBoxAbsolute = new javax.swing.JCheckBox();
        jLabelMin = new javax.swing.JLabel();
        jTextFieldMin = new javax.swing.JTextField();
        jLabelMax = new javax.swing.JLabel();
        jTextFieldMax = new javax.swing.JTextField();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        // Closing the window discards the edits, the same as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(org.openide.util.NbBundle.getMessage(AnimMoveJPanel.class, "AnimMoveJPanel.title"));

        jLabelTag.setText(org.openide.util.NbBundle.getMessage(AnimMoveJPanel.class, "TAG")); // NOI18N
        jLabelPath.setText(org.openide.util.NbBundle.getMessage(AnimMoveJPanel.class, "AnimMoveJPanel.jLabelPath.text")); // NOI18N
        jCheckBoxAbsolute.setText(org.openide.util.NbBundle.getMessage(AnimMoveJPanel.class, "AnimMoveJPanel.jCheckBoxAbsolute.text")); // NOI18N
        jCheckBoxAbsolute.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // absolute: the tag value is the position on the path itself, no range
                jTextFieldMin.setEnabled(!jCheckBoxAbsolute.isSelected());
                jTextFieldMax.setEnabled(!jCheckBoxAbsolute.isSelected());
            }
        });
        jLabelMin.setText(org.openide.util.NbBundle.getMessage(AnimMoveJPanel.class, "MIN")); // NOI18N
        jLabelMax.setText(org.openide.util.NbBundle.getMessage(AnimMoveJPanel.class, "MAX")); // NOI18N
        // The OK and Cancel labels reuse AnimTextJPanel's keys, which live in this same package's
        // bundle.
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

        // Labels sit in one column and the fields in a stretching second column, with OK and
        // Cancel right-aligned below.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jLabelTag)
                .addComponent(jLabelPath)
                .addComponent(jLabelMin)
                .addComponent(jLabelMax))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jTextFieldTag, javax.swing.GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                .addComponent(jComboBoxPath, 0, 260, Short.MAX_VALUE)
                .addComponent(jCheckBoxAbsolute)
                .addComponent(jTextFieldMin)
                .addComponent(jTextFieldMax)))
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jButtonOK)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonCancel)))
                .addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelTag)
                .addComponent(jTextFieldTag, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelPath)
                .addComponent(jComboBoxPath, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCheckBoxAbsolute)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelMin)
                .addComponent(jTextFieldMin, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelMax)
                .addComponent(jTextFieldMax, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jButtonOK)
                .addComponent(jButtonCancel))
                .addContainerGap()));
        pack();
    }

    /** Writes the move animation into the element; the tag database follows a changed tag. */
    void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
        // The typed tag is passed through formulaParse, and only the trimmed text of the result is
        // kept.
        String tag = CheckTag.formulaParse(jTextFieldTag.getText(), "Anim Tag", ProjectData.TYPE_All.name, true, false, false).text.trim();
        // Components and objects without a project keep no database references, so for them only
        // the attribute changes.
        if (!obj.isComponent && obj.projekt != null) {
            // Moves the reference from the old tag to the new one under the key tagDbPrefix plus
            // the view and the object id. This must run before attrMove.tag is overwritten,
            // because it needs the old tag.
            obj.projekt.getData().db.changeReference(obj.attrMove.tag, tag, obj.tagDbPrefix + obj.getView(), obj.getId());
        }
        obj.attrMove.tag = tag;
        // With no selection, for example when the drawing has no path with an id, an empty id is
        // stored.
        obj.attrMove.pathID = jComboBoxPath.getSelectedItem() == null ? "" : jComboBoxPath.getSelectedItem().toString();
        obj.attrMove.absolute = jCheckBoxAbsolute.isSelected() ? "1" : "0";
        // Min and max are saved even while disabled, so their text survives switching absolute off
        // again.
        obj.attrMove.min = jTextFieldMin.getText().trim();
        obj.attrMove.max = jTextFieldMax.getText().trim();
        // Writes the updated attrMove into the element's SVG.
        obj.saveToSVG();
        dispose();
    }
}
