/*
 * Asks whether to start an empty project or import one, and asks for the folder of an empty
 * project. The constructor proposes a folder and calls refreshState. Every radio click, every key
 * release in the folder field and every folder pick calls refreshState again, keeping the Next
 * label, its enabled state and the folder controls in step with the choice. Next either hands over
 * to ImportProjectDialog with the stored project, or checks the folder name and path and then
 * calls Utility.createEmptyProject with the absolute path after this dialog is disposed.
 */
package org.renvimex.myscadaproject.dialogs;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.Utility;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Wizard that creates a new, empty project in a chosen folder, or goes on to ImportProjectDialog.
 */
public class NewProjectDialog extends javax.swing.JDialog {

    /**
     * Handed on to ImportProjectDialog when import is chosen. It may be null.
     */
    private Project project;

    public NewProjectDialog(java.awt.Frame parent, boolean modal, Project project) {
        super(parent, modal);
        // initComponents must run first because it creates jTextFieldDir and the buttons used
        // below.
        initComponents();
        this.project = project;
        // The default folder is "<base>/project", the base being the folder of the first loaded
        // project or the file chooser's default directory.
        String path;
        if (data.projects.length > 0) {
            // Example: a first project path of "/data/plant/main" gives the base "/data/plant" and
            // the proposed folder "/data/plant/project".
            path = new File(data.projects[0].getPathProj()).getParent();
        } else {
            path = new JFileChooser().getFileSystemView().getDefaultDirectory().toString();
        }
        jTextFieldDir.setText(path + File.separator + "project");
        // Needed for the first display: initComponents gives jButtonNext no text, so its label
        // appears only once refreshState sets it.
        refreshState();
    }

    private void refreshState() {
        // Import goes on to the import wizard, an empty project is made here.
        jButtonNext.setText(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString(jRadioButtonImport.isSelected() ? "ImportProjectDialog.jButtonNext.text" : "FINISH"));
        // For an empty project Next is enabled only when the folder text has a non-blank
        // character, so "   " disables it; import needs no folder.
        jButtonNext.setEnabled(jRadioButtonImport.isSelected() || !jTextFieldDir.getText().trim().isEmpty());
        // The folder field and its chooser button can be used only in empty-project mode.
        jTextFieldDir.setEnabled(jRadioButtonEmpty.isSelected());
        jButtonDir.setEnabled(jRadioButtonEmpty.isSelected());
    }

    private void initComponents() {

        buttonGroupType = new javax.swing.ButtonGroup();
        jRadioButtonEmpty = new javax.swing.JRadioButton();
        jRadioButtonImport = new javax.swing.JRadioButton();
        jLabelDir = new javax.swing.JLabel();
        jTextFieldDir = new javax.swing.JTextField();
        jButtonDir = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jButtonNext = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(org.openide.util.NbBundle.getMessage(NewProjectDialog.class, "NewProjectDialog.title")); // NOI18N

        buttonGroupType.add(jRadioButtonEmpty);
        // Empty project is the initial choice, so the dialog opens in folder mode.
        jRadioButtonEmpty.setSelected(true);
        org.openide.awt.Mnemonics.setLocalizedText(jRadioButtonEmpty, org.openide.util.NbBundle.getMessage(NewProjectDialog.class, "NewProjectDialog.jRadioButtonEmpty.text")); // NOI18N
        jRadioButtonEmpty.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshState();
            }
        });

        buttonGroupType.add(jRadioButtonImport);
        org.openide.awt.Mnemonics.setLocalizedText(jRadioButtonImport, org.openide.util.NbBundle.getMessage(NewProjectDialog.class, "NewProjectDialog.jRadioButtonImport.text")); // NOI18N
        jRadioButtonImport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshState();
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabelDir, org.openide.util.NbBundle.getMessage(NewProjectDialog.class, "NewProjectDialog.jLabelDir.text")); // NOI18N

        // Only key releases re-check the field. Text set by code raises no key event, which is why
        // jButtonDirChooseFolder calls refreshState itself.
        jTextFieldDir.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                refreshState();
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jButtonDir, org.openide.util.NbBundle.getMessage(NewProjectDialog.class, "NewProjectDialog.jButtonDir.text")); // NOI18N
        jButtonDir.setFocusPainted(false);
        jButtonDir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDirChooseFolder(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jButtonCancel, org.openide.util.NbBundle.getMessage(NewProjectDialog.class, "NewProjectDialog.jButtonCancel.text")); // NOI18N
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });

        // Next gets its text and enabled state from refreshState, not here.
        jButtonNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNextActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jRadioButtonEmpty)
                    .addComponent(jRadioButtonImport)
                    .addComponent(jLabelDir)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jTextFieldDir, javax.swing.GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonDir))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jButtonCancel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonNext)))
                .addContainerGap())
        );
        // Cancel and Next share one width, which keeps the row steady while Next switches between
        // its two labels.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jButtonCancel, jButtonNext});
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jRadioButtonEmpty)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButtonImport)
                .addGap(18, 18, 18)
                .addComponent(jLabelDir)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldDir, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonDir))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonNext)
                    .addComponent(jButtonCancel))
                .addContainerGap())
        );

        pack();
    }

    /**
     * Import closes this dialog and opens ImportProjectDialog. An empty project is refused while
     * its folder name or path holds a forbidden character, else the folder is made empty and added.
     */
    private void jButtonNextActionPerformed(java.awt.event.ActionEvent evt) {
        if (jRadioButtonImport.isSelected()) {
            // This dialog closes before the import wizard opens. ImportProjectDialog is modal, so
            // setVisible returns only when the wizard closes.
            dispose();
            final ImportProjectDialog ipd = new ImportProjectDialog(WindowManager.getDefault().getMainWindow(), true, project);
            // The wizard is centred over the window with ID ProjectTopComponent when that window
            // is open; otherwise it keeps its default position.
            TopComponent editor = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
            if (editor != null) {
                ipd.setLocationRelativeTo(editor.getRootPane());
            }
            ipd.setVisible(true);
            return;
        }
        String path = jTextFieldDir.getText().trim();
        // The folder name is the last element of the path. java.io.File drops a trailing
        // separator, so "/data/new/" gives "new".
        String name = new File(path).getName();
        // The same character sets as ImportProjectDialog: the last name may not hold any of
        // , ; : @ # $ % ^ & * = + < > ? \ / | and the whole path none of , ; @ # $ % ^ & * = + < > ? |.
        if (!name.matches("^[^,;:@#\\$%\\^\\&\\*=\\+<>\\?\\\\/|]*$")) {
            // ':', '\' and '/' are refused only in the name, so a path such as "C:\work\new"
            // passes both checks, while "C:\work\a:b" fails here on its name "a:b". On an error
            // the dialog stays open and focus returns to the field.
            JOptionPane.showMessageDialog(this, String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DIRECTORY-NAME-S-CONTAINS-BAD-CHARACTER-S"), name, ",;:@#$%^&*=+<>?\\/|"), getTitle(), JOptionPane.ERROR_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
            jTextFieldDir.requestFocus();
            return;
        }
        // Example: "/data/a;b/new" passes the name check but fails here, because a parent folder
        // holds ';'.
        if (!path.matches("^[^,;@#\\$%\\^\\&\\*=\\+<>\\?|]*$")) {
            JOptionPane.showMessageDialog(this, String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PATH-S-CONTAINS-BAD-CHARACTER-S"), path, ",;@#$%^&*=+<>?|"), getTitle(), JOptionPane.ERROR_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
            jTextFieldDir.requestFocus();
            return;
        }
        // The dialog is disposed before the project is created. getAbsolutePath resolves a
        // relative entry such as "new" against the JVM's working directory, so createEmptyProject
        // always receives a full path.
        dispose();
        Utility.createEmptyProject(new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png")), new File(path).getAbsolutePath());
    }

    /**
     * Opens the folder chooser at the parent of the current entry, or at "" when there is none, as
     * for the bare text "project". A null result, when nothing is chosen, leaves the field
     * unchanged.
     */
    private void jButtonDirChooseFolder(java.awt.event.ActionEvent evt) {
        File file = new File(jTextFieldDir.getText());
        String start = file.getParent() == null ? "" : file.getParent();
        File vyberCestu = Utility.vyberCestu(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("SELECT-DIRECTORY-FOR-NEW-PROJECT"), true, start);
        if (vyberCestu != null) {
            jTextFieldDir.setText(vyberCestu.getAbsolutePath());
            // Needed because setText raises no key event, so the key listener would not update the
            // Next button.
            refreshState();
        }
    }

    private javax.swing.ButtonGroup buttonGroupType;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonDir;
    private javax.swing.JButton jButtonNext;
    private javax.swing.JLabel jLabelDir;
    private javax.swing.JRadioButton jRadioButtonEmpty;
    private javax.swing.JRadioButton jRadioButtonImport;
    private javax.swing.JTextField jTextFieldDir;
}
