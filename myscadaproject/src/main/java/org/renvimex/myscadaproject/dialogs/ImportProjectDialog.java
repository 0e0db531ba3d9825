/*
 * Runs a two-step modal wizard: the first tab asks for a target directory, the second for a .mep
 * file, and Finish passes both to Utility.importProject and closes the dialog. The constructor
 * proposes a directory based on the given project or the first loaded project, and seeds pathFile
 * from the first loaded project. refreshWizardState is the one place that turns the directory text
 * and pathFile into the button label, the title, the Next/Finish enabled state and the warning
 * panel. The key listeners on both text fields, tab clicks, the two chooser buttons, Next and Back
 * all end by calling it, so those controls always reflect the current inputs. Next on the second
 * tab cleans and checks the directory before importing. Back on the first tab replaces this dialog
 * with NewProjectDialog.
 */
package org.renvimex.myscadaproject.dialogs;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jdesktop.swingx.util.OS;
import org.renvimex.datamodule.controls.ResizeUndecoratedJDialog;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.Utility;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * The dialog is undecorated and not resizable, so the top row (jLabelTitle between two close
 * buttons) serves as its title bar. Window-close events are ignored, so only the buttons can close
 * it.
 */
public class ImportProjectDialog extends ResizeUndecoratedJDialog {

    /**
     * Project handed in by the caller, possibly null. When it is set, its getPathProj() becomes
     * the proposed import directory. It is also passed on to NewProjectDialog when Back is pressed
     * on the first step.
     */
    private Project project;
    /**
     * Path of the file to import. It is shared by the constructor, the file text field, the file
     * chooser, refreshWizardState and the final Utility.importProject call. It is never null after
     * construction unless getParent() below yields null.
     */
    private String pathFile;

    /**
     * Creates new form ImportProjectDialog
     */
    public ImportProjectDialog(java.awt.Frame parent, boolean modal, final Project project) {
        super(parent, modal);

        // This must run before anything else in the constructor, because every component field
        // used below is still null until initComponents creates it.
        initComponents();

        setResizeEnable(false);
        // Exactly one of the two title-row close buttons is visible: the left one on macOS, the
        // right one elsewhere. Both call jButtonDispose.
        jButtonCancelMac.setVisible(OS.isMacOSX());
        jButtonCancel2.setVisible(!OS.isMacOSX());

        // pathFile starts empty, and then becomes the parent of the first loaded project's path.
        // For example, a project at /work/plant1 gives /work. That is a directory, not a file, so
        // refreshWizardState reports it as not a valid file until the user types or picks one.
        pathFile = "";
        if (data.projects.length > 0) {
            pathFile = new File(data.projects[0].getPathProj()).getParent();
        }
        String path;
        // With a project given, its own path is proposed unchanged. Without one, a fresh "import"
        // folder is proposed under a base directory.
        if (project != null) {
            path = project.getPathProj();
        } else {
            // Without any loaded project, the base is the platform's default directory as reported
            // by a JFileChooser's file system view.
            if (pathFile.isEmpty()) {
                path = new JFileChooser().getFileSystemView().getDefaultDirectory().toString();
            } else {
                path = pathFile;
            }
            // For example, a base of /work becomes /work/import. The suffix is added only in the
            // no-project branch.
            path += File.separator + "import";
        }
        jTextFieldDir.setText(path);
        this.project = project;
        // This first refresh runs while the location tab (index 0) is selected. Next is therefore
        // enabled as long as the proposed path is non-empty.
        refreshWizardState();
    }

    private void refreshWizardState() {
        // This test does not trim, so a directory field holding only spaces still enables Next.
        // Case 0 of jButtonNextActionGoNext trims and then refuses to advance.
        boolean saveDirectory = !jTextFieldDir.getText().isEmpty();
        // The file counts as usable only if the trimmed path is non-empty and names an existing
        // regular file. A directory, such as the initial parent path, fails isFile(). The .mep
        // extension is not checked here, so any existing file enables Finish.
        boolean saveFile = (!pathFile.trim().isEmpty() && new File(pathFile).exists() && new File(pathFile).isFile());

        // The file field is rewritten from pathFile on every refresh, so the field always shows
        // the value that will be imported. When the user types, jTextFieldFileKeyReleased has
        // already copied the text into pathFile, so nothing is lost.
        jTextFieldFile.setText(pathFile);
        jPanelFileBad.setVisible(!saveFile);

        // The selected tab picks the mode. On the location tab the button reads Next and needs a
        // directory. On the file tab it reads Finish and needs a valid file.
        if (jTabbedPaneStep.getSelectedComponent().equals(jPanelLocation)) {
            jButtonNext.setText(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("ImportProjectDialog.jButtonNext.text"));
            jButtonNext.setEnabled(saveDirectory);
            jLabelTitle.setText(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("ImportProject-Location"));
        } else {
            jButtonNext.setText(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("FINISH"));
            jButtonNext.setEnabled(saveFile);
            jLabelTitle.setText(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("ImportProject-File"));
        }
    }

    /**
     * Creates the form's components and lays them out.
     */
    //GEN-BEGIN:initComponents
    private void initComponents() {

        jPanelMain = new javax.swing.JPanel();
        jLabelTitle = new javax.swing.JLabel();
        jButtonCancel2 = new javax.swing.JButton();
        jTabbedPaneStep = new javax.swing.JTabbedPane();
        jPanelLocation = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jTextFieldDir = new javax.swing.JTextField();
        jButtonDir = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        jPanelFile = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jTextFieldFile = new javax.swing.JTextField();
        jButtonFile = new javax.swing.JButton();
        jPanelFileBad = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jButtonNext = new javax.swing.JButton();
        jButtonBack = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jButtonCancelMac = new javax.swing.JButton();

        // Closing the window through the platform does nothing. The three cancel buttons are the
        // only way out besides finishing or Back on the first step.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);

        jPanelMain.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));

        jLabelTitle.setFont(new java.awt.Font("SansSerif", 0, 16)); // NOI18N
        jLabelTitle.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        org.openide.awt.Mnemonics.setLocalizedText(jLabelTitle, org.openide.util.NbBundle.getMessage(ImportProjectDialog.class, "ImportProjectDialog.jLabelTitle.text")); // NOI18N

        jButtonCancel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/cls.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonCancel2, org.openide.util.NbBundle.getMessage(ImportProjectDialog.class, "ImportProjectDialog.jButtonCancel2.text")); // NOI18N
        jButtonCancel2.setFocusPainted(false);
        jButtonCancel2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDispose(evt);
            }
        });

        // Users can switch steps by clicking the tabs directly, bypassing Next and Back. A click
        // anywhere on the tabbed pane therefore refreshes the button label and enabled state.
        jTabbedPaneStep.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                formMouseClicked(evt);
            }
        });

        jLabel5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/disk.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jLabel5, org.openide.util.NbBundle.getMessage(ImportProjectDialog.class, "ImportProjectDialog.jLabel5.text")); // NOI18N
        jLabel5.setFocusable(false);

        org.openide.awt.Mnemonics.setLocalizedText(jLabel4, org.openide.util.NbBundle.getMessage(ImportProjectDialog.class, "ImportProjectDialog.jLabel4.text")); // NOI18N

        jTextFieldDir.setText(org.openide.util.NbBundle.getMessage(ImportProjectDialog.class, "ImportProjectDialog.jTextFieldDir.text")); // NOI18N
        // Each key release re-evaluates whether Next may be enabled from the current directory
        // text.
        jTextFieldDir.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jTextFieldNameKeyReleased(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jButtonDir, org.openide.util.NbBundle.getMessage(ImportProjectDialog.class, "ImportProjectDialog.jButtonDir.text")); // NOI18N
        jButtonDir.setFocusPainted(false);
        jButtonDir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDirChooseFolder(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(ImportProjectDialog.class, "ImportProjectDialog.jLabel2.text")); // NOI18N
        jLabel2.setVerticalAlignment(javax.swing.SwingConstants.TOP);

        javax.swing.GroupLayout jPanelLocationLayout = new javax.swing.GroupLayout(jPanelLocation);
        jPanelLocation.setLayout(jPanelLocationLayout);
        jPanelLocationLayout.setHorizontalGroup(
            jPanelLocationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLocationLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelLocationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelLocationLayout.createSequentialGroup()
                        .addComponent(jTextFieldDir)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonDir, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelLocationLayout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addGap(0, 635, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelLocationLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 418, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
            .addGroup(jPanelLocationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanelLocationLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jLabel5)
                    .addContainerGap(437, Short.MAX_VALUE)))
        );
        jPanelLocationLayout.setVerticalGroup(
            jPanelLocationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLocationLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel4)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelLocationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldDir, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonDir))
                .addGap(61, 61, 61)
                .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, 259, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(jPanelLocationLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelLocationLayout.createSequentialGroup()
                    .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel5, javax.swing.GroupLayout.PREFERRED_SIZE, 258, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap()))
        );

        // Added first, so the location step has index 0. jButtonNextActionGoNext and
        // jButtonBackActionGoBack switch on these indices, so the tab order must not change.
        jTabbedPaneStep.addTab(org.openide.util.NbBundle.getMessage(ImportProjectDialog.class, "ImportProjectDialog.jPanelLocation.TabConstraints.tabTitle"), jPanelLocation); // NOI18N

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/importFile.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jLabel6, org.openide.util.NbBundle.getMessage(ImportProjectDialog.class, "ImportProjectDialog.jLabel6.text")); // NOI18N
        jLabel6.setFocusable(false);

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(ImportProjectDialog.class, "ImportProjectDialog.jLabel1.text")); // NOI18N

        jTextFieldFile.setText(org.openide.util.NbBundle.getMessage(ImportProjectDialog.class, "ImportProjectDialog.jTextFieldFile.text")); // NOI18N
        jTextFieldFile.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jTextFieldFileKeyReleased(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jButtonFile, org.openide.util.NbBundle.getMessage(ImportProjectDialog.class, "ImportProjectDialog.jButtonFile.text")); // NOI18N
        jButtonFile.setFocusPainted(false);
        // The chooser button is the alternative to typing into jTextFieldFile. Both end up in
        // pathFile.
        jButtonFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonFileChooseFile(evt);
            }
        });

        jLabel9.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        jLabel9.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/warning24.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jLabel9, org.openide.util.NbBundle.getMessage(ImportProjectDialog.class, "ImportProjectDialog.jLabel9.text")); // NOI18N
        jLabel9.setFocusable(false);

        javax.swing.GroupLayout jPanelFileBadLayout = new javax.swing.GroupLayout(jPanelFileBad);
        jPanelFileBad.setLayout(jPanelFileBadLayout);
        jPanelFileBadLayout.setHorizontalGroup(
            jPanelFileBadLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelFileBadLayout.createSequentialGroup()
                .addComponent(jLabel9)
                .addGap(0, 222, Short.MAX_VALUE))
        );
        jPanelFileBadLayout.setVerticalGroup(
            jPanelFileBadLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelFileBadLayout.createSequentialGroup()
                .addComponent(jLabel9)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        org.openide.awt.Mnemonics.setLocalizedText(jLabel3, org.openide.util.NbBundle.getMessage(ImportProjectDialog.class, "ImportProjectDialog.jLabel3.text")); // NOI18N
        jLabel3.setVerticalAlignment(javax.swing.SwingConstants.TOP);

        javax.swing.GroupLayout jPanelFileLayout = new javax.swing.GroupLayout(jPanelFile);
        jPanelFile.setLayout(jPanelFileLayout);
        jPanelFileLayout.setHorizontalGroup(
            jPanelFileLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelFileLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelFileLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelFileLayout.createSequentialGroup()
                        .addGroup(jPanelFileLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addComponent(jPanelFileBad, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(118, 235, Short.MAX_VALUE))
                    .addGroup(jPanelFileLayout.createSequentialGroup()
                        .addGroup(jPanelFileLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jPanelFileLayout.createSequentialGroup()
                                .addComponent(jLabel6)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jLabel3))
                            .addGroup(jPanelFileLayout.createSequentialGroup()
                                .addComponent(jTextFieldFile)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButtonFile, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())))
        );
        jPanelFileLayout.setVerticalGroup(
            jPanelFileLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelFileLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelFileLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldFile, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonFile))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelFileBad, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 21, Short.MAX_VALUE)
                .addGroup(jPanelFileLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel3)
                    .addComponent(jLabel6, javax.swing.GroupLayout.DEFAULT_SIZE, 258, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Added second, so the file step has index 1.
        jTabbedPaneStep.addTab(org.openide.util.NbBundle.getMessage(ImportProjectDialog.class, "ImportProjectDialog.jPanelFile.TabConstraints.tabTitle"), jPanelFile); // NOI18N

        jButtonNext.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/right16.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonNext, org.openide.util.NbBundle.getMessage(ImportProjectDialog.class, "ImportProjectDialog.jButtonNext.text")); // NOI18N
        jButtonNext.setFocusPainted(false);
        jButtonNext.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        // One button serves as Next on step 0 and as Finish on step 1. refreshWizardState swaps
        // its text.
        jButtonNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNextActionGoNext(evt);
            }
        });

        jButtonBack.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/left16.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonBack, org.openide.util.NbBundle.getMessage(ImportProjectDialog.class, "ImportProjectDialog.jButtonBack.text")); // NOI18N
        jButtonBack.setFocusPainted(false);
        jButtonBack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonBackActionGoBack(evt);
            }
        });

        jButtonCancel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/cls.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonCancel, org.openide.util.NbBundle.getMessage(ImportProjectDialog.class, "ImportProjectDialog.jButtonCancel.text")); // NOI18N
        jButtonCancel.setFocusPainted(false);
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDispose(evt);
            }
        });

        jButtonCancelMac.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/cls.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonCancelMac, org.openide.util.NbBundle.getMessage(ImportProjectDialog.class, "ImportProjectDialog.jButtonCancelMac.text")); // NOI18N
        jButtonCancelMac.setFocusPainted(false);
        jButtonCancelMac.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDispose(evt);
            }
        });

        javax.swing.GroupLayout jPanelMainLayout = new javax.swing.GroupLayout(jPanelMain);
        jPanelMain.setLayout(jPanelMainLayout);
        jPanelMainLayout.setHorizontalGroup(
            jPanelMainLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelMainLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelMainLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jTabbedPaneStep)
                    .addGroup(jPanelMainLayout.createSequentialGroup()
                        .addComponent(jButtonCancelMac, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabelTitle, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonCancel2, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelMainLayout.createSequentialGroup()
                        .addComponent(jButtonCancel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButtonBack)
                        .addGap(18, 18, 18)
                        .addComponent(jButtonNext)))
                .addContainerGap())
        );

        // Back, Cancel and Next share one width here, and share one height through the vertical
        // linkSize further down.
        jPanelMainLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jButtonBack, jButtonCancel, jButtonNext});

        jPanelMainLayout.setVerticalGroup(
            jPanelMainLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelMainLayout.createSequentialGroup()
                .addGroup(jPanelMainLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelTitle, javax.swing.GroupLayout.PREFERRED_SIZE, 33, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonCancel2)
                    .addComponent(jButtonCancelMac))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTabbedPaneStep)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelMainLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonNext)
                    .addComponent(jButtonBack)
                    .addComponent(jButtonCancel))
                .addGap(10, 10, 10))
        );

        jPanelMainLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jButtonBack, jButtonCancel, jButtonNext});

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanelMain, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanelMain, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // pack sizes the dialog to the layouts' preferred sizes. Because resizing is off, that
        // size stays fixed.
        pack();
    }//GEN-END:initComponents

    private void jButtonNextActionGoNext(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonNextActionGoNext
        // Index 0 is the location tab and index 1 is the file tab, matching the addTab order in
        // initComponents.
        switch (jTabbedPaneStep.getSelectedIndex()) {
            case 0:
                // Step 0 only advances when the trimmed directory is non-empty, independent of
                // whether the button was enabled.
                if (!jTextFieldDir.getText().trim().isEmpty()) {
                    jTabbedPaneStep.setSelectedIndex(1);
                }
                break;
            case 1:
                // Only the last path element is checked against the first, stricter character set.
                // For example, /work/import:x yields the name import:x.
                final String string = jTextFieldDir.getText();
                String name = new File(string).getName();
                // The first pattern rejects any of , ; : @ # $ % ^ & * = + < > ? \ / | in the
                // name. The colon and the slashes are forbidden here but allowed later in the full
                // path.
                if (!name.matches("^[^,;:@#\\$%\\^\\&\\*=\\+<>\\?\\\\/|]*$")) {
                    // Only YES_OPTION goes on to strip the characters. No, or closing the
                    // question, sends the user back to edit the directory.
                    if (JOptionPane.showConfirmDialog(this, String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DIRECTORY-NAME-S-CONTAINS-BAD-CHARACTER-S"), name, ",;:@#$%^&*=+<>?\\/|"), java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("ImportProject-Location"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png"))) != JOptionPane.YES_OPTION) {
                        jTabbedPaneStep.setSelectedComponent(jPanelLocation);
                        jTextFieldDir.requestFocus();
                        return;
                    }

                    // Runs of the forbidden characters are removed. For example, plant#1? becomes
                    // plant1 and import:x becomes importx. The repeated | inside the brackets only
                    // adds the pipe character itself.
                    String fileName = name.replaceAll("[,|;|:|@|#|\\$|%|\\^|\\&|\\*|=|\\+|<|>|\\?|\\\\|/|\\|]+", "");
                    try {
                        // The cleaned name is re-attached to the original parent and
                        // canonicalised. For example, /work/import:x becomes /work/importx. If the
                        // text had no parent, File(File, String) with a null parent treats the
                        // name as relative, so it resolves against the working directory.
                        jTextFieldDir.setText(new File(new File(string).getParent(), fileName).getCanonicalPath());
                    } catch (Exception ex) {
                        // If canonicalisation fails, the handler stops silently. The dialog stays
                        // open with the directory text unchanged.
                        return;
                    }
                }
                String path = jTextFieldDir.getText();
                // The second pattern checks the whole path and allows : \ and /, so drive letters
                // and separators pass. Any , ; @ # $ % ^ & * = + < > ? or | anywhere in the parent
                // folders is still rejected, because stripping changed only the last element.
                if (!path.matches("^[^,;@#\\$%\\^\\&\\*=\\+<>\\?|]*$")) {

                    // This is an error message with no offer to fix the path. The user is sent
                    // back to the location tab to edit it.
                    JOptionPane.showMessageDialog(this, String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PATH-S-CONTAINS-BAD-CHARACTER-S"), path, ",;@#$%^&*=+<>?|"), java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("ImportProject-Location"), JOptionPane.ERROR_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                    jTabbedPaneStep.setSelectedComponent(jPanelLocation);
                    jTextFieldDir.requestFocus();
                    return;
                }

                // pathFile is passed as it stands. The Finish button was only enabled once it
                // named an existing regular file, but this call does not re-check that.
                Utility.importProject(pathFile, jTextFieldDir.getText(), new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png")));
                // The dialog closes right after the import call returns.
                dispose();
                break;
            default:
                break;
        }
        // This runs for step 0 and after a finished import alike. After dispose it only updates
        // components of the closed dialog.
        refreshWizardState();
    }//GEN-LAST:event_jButtonNextActionGoNext

    private void jButtonBackActionGoBack(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonBackActionGoBack
        // On the first step Back leaves the wizard entirely and reopens the new-project dialog
        // with the same project.
        if (jTabbedPaneStep.getSelectedIndex() == 0) {
            dispose();
            // This dialog is disposed before the replacement is built, so the two are never shown
            // at once.
            final NewProjectDialog npd = new NewProjectDialog(WindowManager.getDefault().getMainWindow(), true, project);
            // The replacement is centred on the "ProjectTopComponent" window when one exists.
            // Otherwise it keeps its default location.
            TopComponent editor = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
            if (editor != null) {
                npd.setLocationRelativeTo(editor.getRootPane());
            }
            // The new dialog is modal, so this call blocks until it closes. The refresh below runs
            // only afterwards.
            npd.setVisible(true);
        } else {
            // On step 1 Back simply selects the previous tab.
            jTabbedPaneStep.setSelectedIndex(jTabbedPaneStep.getSelectedIndex() - 1);
        }
        refreshWizardState();
    }//GEN-LAST:event_jButtonBackActionGoBack

    private void jTextFieldFileKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTextFieldFileKeyReleased
        // Typed text replaces pathFile on every key release. The refresh then validates it, so
        // Finish and the warning track the text as the user types.
        pathFile = jTextFieldFile.getText();
        refreshWizardState();
    }//GEN-LAST:event_jTextFieldFileKeyReleased

    private void jTextFieldNameKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTextFieldNameKeyReleased
        // This is the listener of the directory field. It only re-evaluates the Next button and
        // does not copy the text anywhere, because the directory is always read straight from
        // jTextFieldDir.
        refreshWizardState();
    }//GEN-LAST:event_jTextFieldNameKeyReleased

    private void formMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMouseClicked
        // This is attached to the tabbed pane, not the whole form, so it fires after tab clicks
        // that change the step.
        refreshWizardState();
    }//GEN-LAST:event_formMouseClicked

    private void jButtonDispose(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonDispose
        // Shared by all three cancel buttons. Nothing is imported and no other state is touched.
        dispose();
    }//GEN-LAST:event_jButtonDispose

    private void jButtonFileChooseFile(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonFileChooseFile
        // The chooser lists .mep files, with a localised description from the dialogs bundle.
        FileNameExtensionFilter filter = new FileNameExtensionFilter(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("MEP-FILE"), "mep");
        // The chooser starts from the current pathFile. The title comes from the action bundle,
        // not the dialogs bundle.
        File vyberFile = Utility.vyberFile(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("SELECT-IMPORT-FILE"), pathFile, null, false, filter);
        // A null result leaves pathFile and the display unchanged, so cancelling the chooser loses
        // nothing.
        if (vyberFile != null) {
            // The absolute path is stored, and the refresh below copies it into jTextFieldFile.
            pathFile = vyberFile.getAbsolutePath();
            refreshWizardState();
        }
    }//GEN-LAST:event_jButtonFileChooseFile

    private void jButtonDirChooseFolder(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonDirChooseFolder
        // The folder chooser starts at the parent of the current directory text. For example,
        // /work/import opens at /work, so the proposed folder itself need not exist yet.
        File file = new File(jTextFieldDir.getText());
        File vyberCestu = Utility.vyberCestu(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("SELECT-DIRECTORY-FOR-NEW-PROJECT"), true, file.getParent());
        // A null result keeps the typed directory. Otherwise the chosen absolute path replaces it
        // and Next is re-evaluated.
        if (vyberCestu != null) {
            jTextFieldDir.setText(vyberCestu.getAbsolutePath());
            refreshWizardState();
        }
    }//GEN-LAST:event_jButtonDirChooseFolder

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonBack;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonCancel2;
    private javax.swing.JButton jButtonCancelMac;
    private javax.swing.JButton jButtonDir;
    private javax.swing.JButton jButtonFile;
    private javax.swing.JButton jButtonNext;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JLabel jLabelTitle;
    private javax.swing.JPanel jPanelFile;
    /**
     * Holds the warning label. refreshWizardState shows it whenever pathFile is not an existing
     * regular file.
     */
    private javax.swing.JPanel jPanelFileBad;
    private javax.swing.JPanel jPanelLocation;
    private javax.swing.JPanel jPanelMain;
    /**
     * Two tabs: index 0 is the location step and index 1 is the file step.
     */
    private javax.swing.JTabbedPane jTabbedPaneStep;
    /**
     * Target directory for the import. It is read directly by refreshWizardState,
     * jButtonNextActionGoNext and the folder chooser, and may be rewritten with a cleaned name
     * during Finish.
     */
    private javax.swing.JTextField jTextFieldDir;
    /**
     * Display and input for pathFile. Every refresh overwrites it with pathFile.
     */
    private javax.swing.JTextField jTextFieldFile;
    // End of variables declaration//GEN-END:variables
}
