/*
 * Collects a name for a new Timed script, Includes file or UserFiles file. When Add is pressed, it
 * creates that file under the project's Scripts folder, appends a matching entry to the project's
 * script data and selects it in the project tree. The constructor stores the project and the type
 * string that picks the branch in the Add handler, so both are set before the user can press Add.
 * Each branch first writes the file, then updates the in-memory lists, then closes the dialog.
 * Timed and Includes also queue the new file to open in the script editor, while Close only
 * disposes the dialog.
 */
package org.renvimex.myscadaproject.dialogs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.editor.JSEditor.JSEditorTopComponent;
import org.renvimex.myscadaproject.Utility;
import org.openide.windows.WindowManager;

/**
 * Supplying a help context lets the platform's help action open the script manual page for this
 * dialog.
 */
public class AddScriptDialog extends javax.swing.JDialog implements org.openide.util.HelpCtx.Provider {

    /**
     * Set once by the constructor and read only in the Add handler, where it gives the project
     * folder and the script data lists.
     */
    private Project project = null;
    /**
     * Compared with the exact strings "Timed", "Includes" and "UserFiles" in the Add handler; with
     * any other value, Add runs the name check but then creates nothing and leaves the dialog
     * open.
     */
    private String type = "";

    /**
     * Creates new form AddScriptDialog
     */
    public AddScriptDialog(java.awt.Frame parent, boolean modal, Project _project, String _type, String what) {
        super(parent, modal);
        // initComponents must run before setTitle below, because it sets a generic title from
        // NbBundle that the formatted one then replaces; it also creates jTextFieldName, which
        // would still be null for requestFocus otherwise.
        initComponents();
        project = _project;
        type = _type;
        // The bundle pattern receives the caller's what text through %s, so the title names the
        // kind of item being added.
        setTitle(String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("ADD-NEW-S"), what));
        jTextFieldName.requestFocus();
        setFocusable(true);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jTextFieldName = new javax.swing.JTextField();
        jButtonClose = new javax.swing.JButton();
        jButtonAdd = new javax.swing.JButton();

        // Closing the window frees it the same way the Close button does, without creating
        // anything.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(org.openide.util.NbBundle.getMessage(AddScriptDialog.class, "AddScriptDialog.title"));
        jLabel1.setText(org.openide.util.NbBundle.getMessage(AddScriptDialog.class, "AddScriptDialog.jLabel1.text"));
        jTextFieldName.setText(org.openide.util.NbBundle.getMessage(AddScriptDialog.class, "AddScriptDialog.jTextFieldName.text"));

        jButtonClose.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/cls.png"))); // NOI18N
        jButtonClose.setText(org.openide.util.NbBundle.getMessage(AddScriptDialog.class, "AddScriptDialog.jButtonClose.text"));
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCloseActionPerformed(evt);
            }
        });

        jButtonAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/Add-icon.png"))); // NOI18N
        jButtonAdd.setText(org.openide.util.NbBundle.getMessage(AddScriptDialog.class, "AddScriptDialog.jButtonAdd.text"));
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                    .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jLabel1)
                        .add(40, 40, 40)
                        .add(jTextFieldName, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 292, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(layout.createSequentialGroup()
                        .add(20, 20, 20)
                        .add(jButtonAdd)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, -1, Short.MAX_VALUE)
                        .add(jButtonClose)))
                .addContainerGap(22, Short.MAX_VALUE))
        );

        // Linking sizes keeps Add and Close equally wide; the call after the vertical group does
        // the same for their height.
        layout.linkSize(new java.awt.Component[] {jButtonAdd, jButtonClose}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(8, 8, 8)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(jTextFieldName, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 59, Short.MAX_VALUE)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButtonClose)
                    .add(jButtonAdd))
                .add(17, 17, 17))
        );

        layout.linkSize(new java.awt.Component[] {jButtonAdd, jButtonClose}, org.jdesktop.layout.GroupLayout.VERTICAL);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonCloseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCloseActionPerformed
        dispose();
    }//GEN-LAST:event_jButtonCloseActionPerformed

    /**
     * Reads and normalises the typed name, lets Utility.checkScriptName accept or reject it for
     * the current type, then runs the branch for type. On success the dialog is disposed; on
     * rejection or a missing extension it stays open so the user can correct the name.
     */
    private void jButtonAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonAddActionPerformed

        String name = jTextFieldName.getText();
        final String filePath;
        // Normalising before the check and before building the path means the stored entry, the
        // file name and the tree node all use the same string.
        name = Utility.removeDoubleSpace(name);
        // The helper receives the info icon, the type, the project, a localized title for its own
        // messages and two boolean flags; nothing below runs unless it returns true.
        if (Utility.checkScriptName(name, new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png")), type, project, ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("SCRIPT-NOT-ADDED"), false, true)) {
            if (type.equals("Timed")) {

                //add a new script
                try {
                    // The script file takes the name plus a .js suffix, so a name of Pump gives
                    // <project path>/Scripts/Pump.js, using the platform separator.
                    filePath = project.getPathProj() + File.separatorChar + "Scripts" + File.separatorChar + name + ".js";
                    try {
                        // The path always has a parent, so mkdirs creates the Scripts folder when
                        // the project has none yet, and simply returns false when it already
                        // exists.
                        new File(filePath).getParentFile().mkdirs();
                        // FileOutputStream creates the file, or truncates it if a file with that
                        // path already exists; the writer encodes as UTF-8.
                        BufferedWriter ow = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath), "UTF-8"));
                        String buff = "";
                        ow.write(buff, 0, buff.length());
                        ow.flush();
                        ow.close();
                    } catch (Exception ex) {
                        data.printStackTrace(ex);
                    }
                    //then add to the project
                    ProjectData.scriptData scr = new ProjectData.scriptData();
                    scr.name = name;
                    // The new entry is appended at the end of the Timed script list held by the
                    // project's data.
                    project.getData().scripts.scripts.add(scr);

                    // Persists the script lists right after the append, so the new entry is saved
                    // along with the file.
                    project.getData().writeScripts();
                    // showPart runs before selectNode so the Scripts/Timed part is displayed when
                    // the node named name is selected in it.
                    Utility.showPart(project, "Scripts", "Timed");
                    Utility.selectNode(project, "Scripts", "Timed", name, 0);

                    // The dialog is closed first; the editor work is queued with invokeLater so it
                    // runs after this button event has finished.
                    dispose();

                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // filePath is final so this Runnable can read it; the exists check
                            // keeps a JSEditorTopComponent from being built for a file that could
                            // not be written.
                            File script = new File(filePath);
                            if (script.exists()) {
                                JSEditorTopComponent tc = new JSEditorTopComponent(project, script);
                                tc.open();
                                tc.requestActive();
                            }
                        }
                    });


                } catch (Exception ex) {
                    data.printStackTrace(ex);
                }
            } else if (type.equals("Includes")) {

                // Includes names must carry their own extension, since no suffix is added to the
                // path: lib.js passes, while lib is rejected with a message and the handler
                // returns with the dialog still open.
                if (!name.contains(".")) {
                    JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NAME-MUST-CONTAIN-EXTENSION-(NAME.EXT)"), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DON'T-ADD-SCRIPT"), JOptionPane.INFORMATION_MESSAGE, new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                    return;
                }

                //add a new script include file
                try {
                    // Unlike Timed, the name is used unchanged as the file name, inside
                    // Scripts/Includes.
                    final String fileName = project.getPathProj() + File.separatorChar + "Scripts" + File.separatorChar + "Includes" + File.separatorChar + name;
                    try {
                        new File(fileName).getParentFile().mkdirs();
                        BufferedWriter ow = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8"));
                        String buff = "";
                        ow.write(buff, 0, buff.length());
                        ow.flush();
                        ow.close();
                    } catch (Exception ex) {
                        data.printStackTrace(ex);
                    }
                    //then add to the project
                    ProjectData.includesData scr = new ProjectData.includesData();
                    scr.name = name;
                    // The entry's isDir field is set to the string "0" before the entry is
                    // appended to the includes list.
                    scr.isDir = "0";
                    project.getData().scripts.includes.add(scr);

                    Utility.showPart(project, "Scripts", "Includes");

                    Utility.selectNode(project, "Scripts", "Includes", name, 0);

                    dispose();

                    // As for Timed, the editor opens after the current event and only if the file
                    // now exists.
                    SwingUtilities.invokeLater(
                            new Runnable() {

                                @Override
                                public void run() {
                                    File f = new File(fileName);
                                    if (f.exists()) {
                                        JSEditorTopComponent tc = new JSEditorTopComponent(project, f);
                                        tc.open();
                                        tc.requestActive();
                                    }
                                }
                            });

                } catch (Exception ex) {
                    data.printStackTrace(ex);
                }

            } else if (type.equals("UserFiles")) {
                // Same extension rule as Includes, so report.txt is accepted and report is
                // rejected.
                if (!name.contains(".")) {
                    JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NAME-MUST-CONTAIN-EXTENSION-(NAME.EXT)"), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DON'T-ADD-SCRIPT"), JOptionPane.INFORMATION_MESSAGE, new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                    return;
                }

                //add a new script userfiles file
                try {
                    // UserFiles go into Scripts/UserFiles under the typed name and share the
                    // includesData entry type with Includes.
                    final String fileName = project.getPathProj() + File.separatorChar + "Scripts" + File.separatorChar + "UserFiles" + File.separatorChar + name;
                    try {
                        new File(fileName).getParentFile().mkdirs();
                        BufferedWriter ow = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8"));
                        String buff = "";
                        ow.write(buff, 0, buff.length());
                        ow.flush();
                        ow.close();
                    } catch (Exception ex) {
                        data.printStackTrace(ex);
                    }
                    //then add to the project
                    ProjectData.includesData scr = new ProjectData.includesData();
                    scr.name = name;
                    scr.isDir = "0";
                    project.getData().scripts.userfiles.add(scr);

                    Utility.showPart(project, "Scripts", "UserFiles");
                    Utility.selectNode(project, "Scripts", "UserFiles", name, 0);
                    // This branch ends after selecting the node and closing the dialog; no editor
                    // is opened for user files.
                    dispose();
                } catch (Exception ex) {
                    data.printStackTrace(ex);
                }
            }

        }

    }//GEN-LAST:event_jButtonAddActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonAdd;
    private javax.swing.JButton jButtonClose;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JTextField jTextFieldName;
    // End of variables declaration//GEN-END:variables
    @Override
    public org.openide.util.HelpCtx getHelpCtx() {
        // The help ID is a fixed string and must match an ID registered with the platform help
        // system for the help page to open.
        return new org.openide.util.HelpCtx("org.renvimex.manual.script");
    }
}
