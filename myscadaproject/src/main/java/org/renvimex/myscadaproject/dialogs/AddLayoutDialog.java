package org.renvimex.myscadaproject.dialogs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import org.renvimex.datamodule.layouts.Layout;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.layout.LayoutTopComponent;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.OutputWriter;

/**
 * Dialog that adds a named layout to the project, saves it, selects it in the tree and opens it in
 * a layout window. Every rejected input leaves the dialog open.
 */
public class AddLayoutDialog extends javax.swing.JDialog {

    private Project project = null;
    
    /**
     * The project must be non-null. It is stored before the components are built, and the Add
     * handler reads it on every click.
     */
    public AddLayoutDialog(java.awt.Frame parent, boolean modal, Project up) {
        super(parent, modal);
        project = up;
        
        initComponents();
    }

    private void initComponents() {

        jButtonClose = new javax.swing.JButton();
        jButtonAdd = new javax.swing.JButton();
        jTextFieldName = new javax.swing.JTextField();
        jTextFieldDesc = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(org.openide.util.NbBundle.getMessage(AddLayoutDialog.class, "AddLayoutDialog.title")); // NOI18N
        jButtonClose.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/cls.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonClose, org.openide.util.NbBundle.getMessage(AddLayoutDialog.class, "AddLayoutDialog.jButtonClose.text")); // NOI18N
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });

        jButtonAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/Add-icon.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonAdd, org.openide.util.NbBundle.getMessage(AddLayoutDialog.class, "AddLayoutDialog.jButtonAdd.text")); // NOI18N
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The name is trimmed before any check, so surrounding whitespace never decides
                // validity or uniqueness.
                String nazev = Utility.removeDoubleSpace(jTextFieldName.getText().trim());
                // This only matches if none of the listed characters occur. The empty string also
                // matches, so emptiness is caught later.
                if (!nazev.matches("^[^,;:@#\\$%\\^\\&\\*=\\+<>\\?\\\\/|]*$")) {
                    // Anything other than Yes, including closing the question, returns focus to
                    // the name field and keeps the dialog open.
                    if (JOptionPane.showConfirmDialog(AddLayoutDialog.this, String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("VIEW-NAME-S-CONTAINS-BAD-CHARACTER-S"), nazev, ",;:@#$%^&*=+<>?\\/|"), ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("AddLayoutDialog.title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, new ImageIcon(AddLayoutDialog.this.getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png"))) != JOptionPane.YES_OPTION) {
                        jTextFieldName.requestFocus();                        
                        return;
                    }                    
                    
                    // Runs of the listed characters are deleted, for example "a:b/c" becomes
                    // "abc". The repeated '|' inside the class is itself one of the removed
                    // characters.
                    nazev = nazev.replaceAll("[,|;|:|@|#|\\$|%|\\^|\\&|\\*|=|\\+|<|>|\\?|\\\\|/|\\|]+", "");
                    
                }                               
                
                // This runs after stripping, because stripping can empty the name, for example
                // "??" becomes "".
                if (nazev.isEmpty()) {
                    //nazev nesmi byt prazdny
                    JOptionPane.showMessageDialog(AddLayoutDialog.this,
                            ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("YOU-MUST-FILL-THE-NAME"),
                            ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("LAYOUT-NOT-ADDED"),
                            JOptionPane.INFORMATION_MESSAGE,
                            new ImageIcon(AddLayoutDialog.this.getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                    return;
                }

                //test na opakování.
                boolean nalezen = false;
                // Names are compared case-insensitively, so "Main" is rejected when "main" exists.
                for (Layout l: project.getData().layouts.list) {
                    if (l.getName().equalsIgnoreCase(nazev)) {
                        nalezen = true;
                        break;
                    }
                }
                // A name equal to the localized NONE text of the layout bundle is refused as if it
                // already existed, ignoring case.
                if (nazev.equalsIgnoreCase(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/layout/Bundle").getString("NONE"))) {
                    nalezen = true;
                }
                if (nalezen) {
                    //nazev uz je pouzit
                    JOptionPane.showMessageDialog(AddLayoutDialog.this,
                            String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("LAYOUT-WITH-NAME-S-EXISTS-YOU-MUST-FILL-DIFFERENT-NAME"), nazev),
                            ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("LAYOUT-NOT-ADDED"),
                            JOptionPane.INFORMATION_MESSAGE,
                            new ImageIcon(AddLayoutDialog.this.getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                    return;
                }

                // The description is taken as typed, without trimming or filtering.
                Layout nl = new Layout(nazev, jTextFieldDesc.getText());
                // The layout joins the in-memory list first, and writeLayouts then saves that
                // list. The tree is shown and the new node selected only after the write.
                project.getData().layouts.list.add(nl);
                project.getData().writeLayouts();
                Utility.showElement(project, "Layouts");
                Utility.selectNode(project, "Layouts", nazev, null, 0);
                
                String datetext;
                try {
                    // "S" prints milliseconds without padding, so 7 ms gives ".7" and 123 ms gives
                    // ".123". The trailing space separates the stamp from the message.
                    datetext = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S ").format(System.currentTimeMillis());
                } catch (Exception e) {
                    // If formatting fails, the log line is written without a timestamp.
                    datetext = "";
                }
                
                //otevrete okno
                String nname = project.getName() + File.separator
                        + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("ELEMENT-Layouts") + " - "
                        + nazev;
                LayoutTopComponent win = new LayoutTopComponent();
                win.setName(nname);
                win.setData(project, nl);
                win.open();
                win.requestActive();
                // False reuses an existing "Task" output tab instead of opening a new one.
                final InputOutput io = IOProvider.getDefault().getIO("Task", false);
                final OutputWriter out = io.getOut();
                out.println(datetext + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CREATING-LAYOUT-WINDOW-S"), nname));
                // Both streams are closed after the single line is written.
                out.close();
                io.getErr().close();                                                              
                
                // Reached only on success, so any earlier return keeps the typed values for
                // correction.
                dispose();
            }
        });

        jTextFieldName.setText(org.openide.util.NbBundle.getMessage(AddLayoutDialog.class, "AddLayoutDialog.jTextFieldName.text")); // NOI18N

        jTextFieldDesc.setText(org.openide.util.NbBundle.getMessage(AddLayoutDialog.class, "AddLayoutDialog.jTextFieldDesc.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(AddLayoutDialog.class, "AddLayoutDialog.jLabel2.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(AddLayoutDialog.class, "AddLayoutDialog.jLabel1.text")); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addGap(25, 25, 25)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jTextFieldDesc, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addComponent(jTextFieldName))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addGap(80, 80, 80)
                .addComponent(jButtonAdd)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 223, Short.MAX_VALUE)
                .addComponent(jButtonClose)
                .addContainerGap())
        );

        // Add and Close get the same width.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jButtonAdd, jButtonClose});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jTextFieldName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jTextFieldDesc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 36, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonClose)
                    .addComponent(jButtonAdd))
                .addContainerGap())
        );

        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jButtonAdd, jButtonClose});

        pack();
    }

    private javax.swing.JButton jButtonAdd;
    private javax.swing.JButton jButtonClose;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JTextField jTextFieldDesc;
    private javax.swing.JTextField jTextFieldName;
    
}
