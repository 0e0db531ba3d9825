package org.renvimex.myscadaproject.dialogs;

import java.io.File;
import java.io.FileFilter;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.renvimex.datamodule.data;
import org.renvimex.myscadaproject.Utility;
import org.openide.util.HelpCtx;

/**
 * Dialog that creates a component directory in the library. It works either at top level or inside
 * the subdirectory given by dir, optionally with a source directory chosen for import.
 */
public class AddLibDirDialog extends javax.swing.JDialog implements HelpCtx.Provider {
    
    /**
     * An empty value means top level. Otherwise it is a subdirectory name relative to the library
     * directory. It must be non-null because the constructor calls isEmpty on it.
     */
    private final String dir; 

    public AddLibDirDialog(java.awt.Frame parent, boolean modal, String adir) {
        super(parent, modal);
        
        initComponents();
        // This is set after initComponents. The listeners read dir only when clicked, so they
        // always see this value.
        this.dir = adir;
        setFocusable(true);
        jTextFieldName.requestFocus();
        // At top level the import controls are hidden. jLabelImport then keeps its bundle default
        // text, and that text is still passed to addLibDir.
        if (dir.isEmpty()) {
            jLabelImportFrom.setVisible(false);
            jButtonImport.setVisible(false);
            jLabelImport.setVisible(false);
        } else {
            //komponenta (adresar) 
            setTitle(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CTL_AddLibSubdirAction"));
            jLabel1.setText(java.util.ResourceBundle.getBundle(
                    "org/renvimex/myscadaproject/dialogs/Bundle").getString("AddLibDirDialog.jLabel1.text2")); // NOI18N
        }
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx("org.renvimex.manual.component");
    }

    
    private void initComponents() {

        jButtonAdd = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        jTextFieldName = new javax.swing.JTextField();
        jButtonImport = new javax.swing.JButton();
        jLabelImportFrom = new javax.swing.JLabel();
        jLabelImport = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(org.openide.util.NbBundle.getMessage(AddLibDirDialog.class, "AddLibDirDialog.title")); // NOI18N
        setResizable(false);

        jButtonAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/Add-icon.png"))); // NOI18N
        jButtonAdd.setText(org.openide.util.NbBundle.getMessage(AddLibDirDialog.class, "AddLibDirDialog.jButtonAdd.text")); // NOI18N
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                //test na "" retezec
                final String name = jTextFieldName.getText().trim();
                // Only emptiness is checked; the name is not filtered for any characters.
                if (name.isEmpty()) {
                    JOptionPane.showMessageDialog(AddLibDirDialog.this,
                            ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("COMPONENT-DIRECTORY-NAME-IS-EMPTY"),
                            ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOT-ADD-COMPONENT-DIRECTORY"),
                            JOptionPane.INFORMATION_MESSAGE,
                            new ImageIcon(AddLibDirDialog.this.getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                    return;
                }

                //test na existenci adresare se stejnym jmenem
                FileFilter ff = new FileFilter() {
                    @Override
                    public boolean accept(File f) {
                        return f.isDirectory();
                    }
                };
                final File[] dirs;
                if (dir.isEmpty()) {
                    dirs = new File(data.getLibDir()).listFiles(ff);
                } else {
                    // The parent path is library dir, separator, then dir. For example, "/lib" and
                    // "Pumps" give "/lib/Pumps".
                    dirs = new File(data.getLibDir() + File.separatorChar + dir).listFiles(ff);
                }
                for (File ch : dirs) {
                    // The comparison ignores case, so "Valves" is refused when "valves" exists,
                    // even on case-sensitive file systems.
                    if (ch.getName().compareToIgnoreCase(name) == 0) {
                        JOptionPane.showMessageDialog(AddLibDirDialog.this,
                                ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("YOU-MUST-CORRECT-FILL-THE-COMPONENT-DIRECTORY-NAME-THIS-NAME-IS-NOW-USED"),
                                ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOT-ADD-COMPONENT-DIRECTORY"),
                                JOptionPane.INFORMATION_MESSAGE,
                                new ImageIcon(AddLibDirDialog.this.getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                        return;
                    }
                }
                try {
                    //vytvorim adresar pro komponent
                    Utility.addLibDir(dir, name, jLabelImport.getText());                    
                    //zobraz
                    if (dir.isEmpty()) {
                        // At top level the new name is the first path element. In a subdirectory,
                        // dir comes first and the name second.
                        Utility.selectNode(data.library, name, null, null, 1);
                    } else {
                        Utility.selectNode(data.library, dir, name, null, 1);
                    }
                    // The dialog closes only after creation and selection both succeed.
                    dispose();

                } catch (Exception e) {                    
                    JOptionPane.showMessageDialog(AddLibDirDialog.this,
                            ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("ERROR-BY-CREATING-COMPONENT-DIRECTORY-PLEASE-TRY-AGAIN"),
                            ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("NOT-ADD-COMPONENT-DIRECTORY"),
                            JOptionPane.INFORMATION_MESSAGE,
                            new ImageIcon(AddLibDirDialog.this.getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                    return;
                }
            }
        });

        jButtonCancel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/cls.png"))); // NOI18N
        jButtonCancel.setText(org.openide.util.NbBundle.getMessage(AddLibDirDialog.class, "AddLibDirDialog.jButtonCancel.text")); // NOI18N
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });

        jLabel1.setText(org.openide.util.NbBundle.getMessage(AddLibDirDialog.class, "AddLibDirDialog.jLabel1.text")); // NOI18N

        jTextFieldName.setText(org.openide.util.NbBundle.getMessage(AddLibDirDialog.class, "AddLibDirDialog.jTextFieldName.text")); // NOI18N

        jButtonImport.setText(org.openide.util.NbBundle.getMessage(AddLibDirDialog.class, "AddLibDirDialog.jButtonImport.text")); // NOI18N
        jButtonImport.setFocusPainted(false);
        jButtonImport.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                //vyber adresar k importu.
                final File fol = Utility.vyberCestu(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("SELECT-EXISTING-COMPONENT-DIRECTORY"), false, data.getLibDir());
                // A cancelled chooser leaves the previously shown import path unchanged.
                if (fol == null) {
                    return;
                }
                // The label text is the only place the import source is kept. The Add handler
                // reads it back from there.
                jLabelImport.setText(fol.getAbsolutePath());
            }
        });

        jLabelImportFrom.setText(org.openide.util.NbBundle.getMessage(AddLibDirDialog.class, "AddLibDirDialog.jLabelImportFrom.text")); // NOI18N

        jLabelImport.setText(org.openide.util.NbBundle.getMessage(AddLibDirDialog.class, "AddLibDirDialog.jLabelImport.text")); // NOI18N

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabelImport, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(layout.createSequentialGroup()
                                .add(jLabelImportFrom)
                                .add(18, 18, 18)
                                .add(jButtonImport)
                                .add(0, 0, Short.MAX_VALUE))
                            .add(layout.createSequentialGroup()
                                .add(jLabel1)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jTextFieldName, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 317, Short.MAX_VALUE))))
                    .add(layout.createSequentialGroup()
                        .add(22, 22, 22)
                        .add(jButtonAdd)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jButtonCancel)))
                .addContainerGap())
        );
        // Add and Cancel get the same width, and at 391 the same height.
        layout.linkSize(new java.awt.Component[] {jButtonAdd, jButtonCancel}, org.jdesktop.layout.GroupLayout.HORIZONTAL);
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(jTextFieldName, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabelImportFrom)
                    .add(jButtonImport))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabelImport, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButtonCancel)
                    .add(jButtonAdd))
                .addContainerGap())
        );
        layout.linkSize(new java.awt.Component[] {jButtonAdd, jButtonCancel}, org.jdesktop.layout.GroupLayout.VERTICAL);

        pack();
    }

    private javax.swing.JButton jButtonAdd;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonImport;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabelImport;
    private javax.swing.JLabel jLabelImportFrom;
    private javax.swing.JTextField jTextFieldName;

}
