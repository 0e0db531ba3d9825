/*
 * Asks for the name of a new script variables table and, when Add is pressed, registers it in the
 * project's script data, saves the script lists, selects the new node in the project tree and
 * opens a ScriptVariableTopComponent editor for it. The Add handler trims and normalises the name,
 * rejects an empty one itself and leaves the other checks to Utility.checkScriptName. After any
 * rejection the dialog stays open. Once the editor is open, a timestamped line naming the window
 * is printed to the Task output tab.
 */
package org.renvimex.myscadaproject.dialogs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.script.ScriptVariableTopComponent;

/**
 * The annotation silences the IDE warning about overridable method calls made while the dialog is
 * being constructed.
 */
@SuppressWarnings("OverridableMethodCallInConstructor")
public class AddScriptVariableDialog extends javax.swing.JDialog {

    /**
     * Set by the constructor and used only by the Add handler to reach the script data and the
     * project name.
     */
    private Project project = null;

    /** Creates new form AddScriptVariableDialog */
    public AddScriptVariableDialog(java.awt.Frame parent, boolean modal, Project _project) {
        super(parent, modal);
        // initComponents runs before project is stored; project is read only when Add is pressed,
        // so this order is enough.
        initComponents();
        project = _project;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jTextFieldName = new javax.swing.JTextField();
        jButtonAdd = new javax.swing.JButton();
        jButtonClose = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(org.openide.util.NbBundle.getMessage(AddScriptVariableDialog.class, "AddScriptVariableDialog.title"));
        // Mnemonics.setLocalizedText lets an ampersand in the bundle text mark the keyboard
        // mnemonic; the buttons below are labelled the same way.
        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(AddScriptVariableDialog.class, "AddScriptVariableDialog.jLabel1.text"));
        jTextFieldName.setText(org.openide.util.NbBundle.getMessage(AddScriptVariableDialog.class, "AddScriptVariableDialog.jTextFieldName.text"));

        jButtonAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/Add-icon.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonAdd, org.openide.util.NbBundle.getMessage(AddScriptVariableDialog.class, "AddScriptVariableDialog.jButtonAdd.text"));
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddActionPerformed(evt);
            }
        });

        jButtonClose.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/cls.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonClose, org.openide.util.NbBundle.getMessage(AddScriptVariableDialog.class, "AddScriptVariableDialog.jButtonClose.text"));
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCloseActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                    .add(layout.createSequentialGroup()
                        .add(20, 20, 20)
                        .add(jButtonAdd)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jButtonClose))
                    .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jLabel1)
                        .add(40, 40, 40)
                        .add(jTextFieldName, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 292, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        layout.linkSize(new java.awt.Component[] {jButtonAdd, jButtonClose}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(jTextFieldName, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(49, 49, 49)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButtonClose)
                    .add(jButtonAdd))
                .add(14, 14, 14))
        );

        layout.linkSize(new java.awt.Component[] {jButtonAdd, jButtonClose}, org.jdesktop.layout.GroupLayout.VERTICAL);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonCloseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCloseActionPerformed
        dispose();
    }//GEN-LAST:event_jButtonCloseActionPerformed

    /**
     * Stops at the first failed check, first an empty name and then checkScriptName; only after
     * both pass does it create, save, select and open.
     */
    private void jButtonAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonAddActionPerformed
        // Trimming first means input made only of spaces becomes empty and is caught by the check
        // below instead of reaching checkScriptName.
        String name = jTextFieldName.getText().trim();
        name = Utility.removeDoubleSpace(name);
        if (name.isEmpty()) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("YOU-MUST-FILL-THE-NAME"), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("VARIABLE-NOT-ADDED"), JOptionPane.INFORMATION_MESSAGE, new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
            return;
        }
        //check the name
        if (Utility.checkScriptName(name, new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png")), "Script Variables Tables", project, ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("VARIABLE-NOT-ADDED"), true, false)) {
            // Reached only when checkScriptName, called with the Script Variables Tables type and
            // the flags true and false, returns true; the entry is built from the name and the
            // type string "script".
            ProjectData.scriptVariables svar = new ProjectData.scriptVariables(name, "script");
            //then add to the project
            project.getData().scripts.variablesScript.add(svar);
            // Saves the script lists right after the append, before the tree and the editor are
            // updated.
            project.getData().writeScripts();

            // The Script Variables Tables part is shown first so selectNode can select the node
            // named name in it.
            Utility.showPart(project, "Scripts", "Script Variables Tables");
            Utility.selectNode(project, "Scripts", "Script Variables Tables", name, 0);
            // Disposing does not end this method; the editor is still created, named and opened
            // below.
            dispose();
            final ScriptVariableTopComponent val = new ScriptVariableTopComponent(project, name);//this will be opened like an editor

            // The window name joins the project name, the platform separator, the localized
            // element label, " - " and the table name, e.g. Plant/<label> - Tanks on a Unix-like
            // system; the same text goes into the log line.
            String namew = project.getName() + File.separator + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("ELEMENT-ScriptVariablesTables") + " - " + name;
            val.setName(namew);
            val.open();

            // requestActive after open brings the new editor to the front and gives it focus.
            val.requestActive();
            String nev;
            try {
                // The pattern ends with a space that separates the timestamp from the message; if
                // formatting throws, the message is printed without a prefix.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S ");
                nev = format.format(System.currentTimeMillis());
            } catch (Exception ex) {
                nev = "";
            }
            // Passing false to getIO reuses an existing Task tab rather than opening a new one
            // each time.
            final org.openide.windows.InputOutput io = org.openide.windows.IOProvider.getDefault().getIO("Task", false);
            io.getOut().println(nev + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CREATING-SCRIPT-VARIABLE-WINDOW-S"), namew));
            // Both streams are closed after the single line is written, which marks the output as
            // finished.
            io.getOut().close();
            io.getErr().close();
        }
    }//GEN-LAST:event_jButtonAddActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonAdd;
    private javax.swing.JButton jButtonClose;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JTextField jTextFieldName;
    // End of variables declaration//GEN-END:variables
}
