/*
 * Swing dialog for typing an index as free text. The constructor builds the controls, puts the
 * given index into the text field and schedules centring over the ProjectTopComponent window; the
 * caller shows the dialog and then reads getIndex. Only the OK handler replaces the stored index,
 * with the trimmed field text. Cancel and closing the window therefore return the constructor's
 * value unchanged, null included.
 */
package org.renvimex.datamodule.editors;

import javax.swing.SwingUtilities;

import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Dialog to set the index passed to a parameter window opened on a runtime-screen.
 */
public class AnimOpenIndexJDialog extends javax.swing.JDialog {

    /**
     * Result value; it stays null when null was passed and OK is never pressed.
     */
    private String index;

    public AnimOpenIndexJDialog(java.awt.Frame parent, boolean modal, String index) {
        super(parent, modal);
        initComponents();
        this.index = index;
        // null shows as an empty field, so pressing OK without typing turns a null index into "".
        jTextFieldIndex.setText(index == null ? "" : index);
        // Deferred to the event dispatch thread so the lookup runs after construction. If no
        // window has that id, the dialog keeps its default location.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                TopComponent win = WindowManager.getDefault().findTopComponent("ProjectTopComponent"); //NoI18N
                if (win != null) {
                    setLocationRelativeTo(win.getRootPane());
                }
            }
        });
    }

    /**
     * The index given to the constructor after Cancel, the entered one after OK.
     */
    public String getIndex() {
        return index;
    }

    private void initComponents() {
        jLabelIndex = new javax.swing.JLabel();
        jTextFieldIndex = new javax.swing.JTextField();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        // Closing the window only disposes the dialog, which keeps the index as given, the same as
        // Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(org.openide.util.NbBundle.getMessage(AnimOpenIndexJDialog.class, "AnimOpenIndexJDialog.title")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabelIndex, org.openide.util.NbBundle.getMessage(AnimOpenIndexJDialog.class, "AnimOpenIndexJDialog.jLabelIndex.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jButtonOK, org.openide.util.NbBundle.getMessage(AnimOpenIndexJDialog.class, "AnimOpenIndexJDialog.jButtonOK.text")); // NOI18N
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jButtonCancel, org.openide.util.NbBundle.getMessage(AnimOpenIndexJDialog.class, "AnimOpenIndexJDialog.jButtonCancel.text")); // NOI18N
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The label and text field share the first row, with the field preferring 200 pixels and
        // stretching with the dialog; OK and Cancel sit right-aligned on the row below.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabelIndex)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldIndex, javax.swing.GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButtonOK)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonCancel)))
                .addContainerGap())
        );
        // Both rows are baseline-aligned with an unrelated gap between them, and the text field
        // keeps its preferred height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelIndex)
                    .addComponent(jTextFieldIndex, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonOK)
                    .addComponent(jButtonCancel))
                .addContainerGap())
        );

        pack();
    }

    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
        // Trimmed and not otherwise checked: "  7 " becomes "7", whitespace-only text becomes "",
        // and non-numeric text is kept as typed.
        index = jTextFieldIndex.getText().trim();
        dispose();
    }

    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JLabel jLabelIndex;
    private javax.swing.JTextField jTextFieldIndex;
}
