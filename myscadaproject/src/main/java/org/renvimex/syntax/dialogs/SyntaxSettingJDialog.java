/*
 * A dialog that edits a project's syntax check settings: whether JSHint warnings count, whether
 * unknown-name findings count, and a comma-separated list of codes to ignore. The constructor
 * loads the values through CheckJS.readSettings with the same defaults that CheckJS.isReported
 * uses. OK calls save, which writes syntax.properties and closes the dialog. Cancel and the
 * window's close button close it without writing. Because isReported reads the file on every call,
 * a saved change applies to the next check.
 */
package org.renvimex.syntax.dialogs;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.ResourceBundle;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.syntax.CheckJS;

/**
 * Settings of the script syntax check of a project: which findings count (see
 * CheckJS.isReported), kept in the project's syntax.properties.
 */
public class SyntaxSettingJDialog extends javax.swing.JDialog {

    /**
     * When this is null, save writes nothing and only closes the dialog.
     */
    private final Project project;
    /**
     * These fields are created in initComponents, which must run before the constructor fills them
     * from the settings.
     */
    JCheckBox jCheckBoxWarnings;
    JCheckBox jCheckBoxUndef;
    JTextField jTextFieldIgnore;

    public SyntaxSettingJDialog(Frame parent, boolean modal, Project project) {
        super(parent, modal);
        this.project = project;
        initComponents();
        // The "true" defaults match those in CheckJS.isReported, so a project without the file
        // shows both boxes checked.
        Properties p = CheckJS.readSettings(project);
        jCheckBoxWarnings.setSelected(Boolean.parseBoolean(p.getProperty("warnings", "true")));
        jCheckBoxUndef.setSelected(Boolean.parseBoolean(p.getProperty("undef", "true")));
        jTextFieldIgnore.setText(p.getProperty("ignore", ""));
    }

    void save() {
        // A new Properties replaces the whole file, so only these three keys remain in
        // syntax.properties after saving.
        if (project != null) {
            Properties p = new Properties();
            p.setProperty("warnings", String.valueOf(jCheckBoxWarnings.isSelected()));
            p.setProperty("undef", String.valueOf(jCheckBoxUndef.isSelected()));
            // The text is trimmed here, and isReported also removes the spaces inside it, so
            // "W033, W117" works.
            p.setProperty("ignore", jTextFieldIgnore.getText().trim());
            // This path must name the same file that CheckJS.settingsFile reads: syntax.properties
            // in the project folder.
            try (FileOutputStream out = new FileOutputStream(new java.io.File(project.getPathProj(), "syntax.properties"))) {
                p.store(out, null);
            } catch (Exception ex) {
                // A write failure is only logged; the dialog closes anyway.
                data.printStackTrace(ex);
            }
        }
        dispose();
    }

    private void initComponents() {
        ResourceBundle b = ResourceBundle.getBundle("org/renvimex/syntax/dialogs/Bundle");
        jCheckBoxWarnings = new JCheckBox(b.getString("REPORT-WARNINGS"));
        jCheckBoxUndef = new JCheckBox(b.getString("REPORT-UNKNOWN-NAMES"));
        JLabel jLabelIgnore = new JLabel(b.getString("IGNORED-CODES"));
        jTextFieldIgnore = new JTextField();
        JButton jButtonOK = new JButton(b.getString("OK"));
        JButton jButtonCancel = new JButton(b.getString("CANCEL"));

        // Closing from the window frame disposes the dialog without saving, just like Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(b.getString("SYNTAX-SETTING"));

        jButtonOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                save();
            }
        });
        jButtonCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // One column: the text field grows from a preferred width of 280, and the two buttons sit
        // side by side at the right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jCheckBoxWarnings)
                    .addComponent(jCheckBoxUndef)
                    .addComponent(jLabelIgnore)
                    .addComponent(jTextFieldIgnore, GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jButtonOK)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonCancel)))
                .addContainerGap())
        );
        // Vertically, the two boxes are stacked, then the label and the field at its preferred
        // height, then the buttons on a shared baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jCheckBoxWarnings)
                .addComponent(jCheckBoxUndef)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelIgnore)
                .addComponent(jTextFieldIgnore, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonOK)
                    .addComponent(jButtonCancel))
                .addContainerGap())
        );
        // pack sizes the dialog to the preferred size of this layout.
        pack();
    }
}
