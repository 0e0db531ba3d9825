/*
 * Shows a dialog that adds a tag to a trend or edits one of its existing tags, depending on the
 * sign of the index it is given. In edit mode the stored equation is split into a tag name and
 * three correction coefficients. When the user confirms, buildEquation joins the tag field and the
 * A, B and C spinners into a string of the form "=A*adr(tag)/B+C", which is written into the
 * trend's tag list. The tag is then registered in the project's tag database under a
 * "name@connection" key. The reference for the trend's view is increased or moved, and the view
 * and the tag database are saved. After the dialog is disposed, callers read isAdd or isEdit to
 * learn whether the trend changed. The equation button opens an AnimTagJDialog to pick a tag,
 * which may also fill in the description and unit.
 */
package org.renvimex.myscadaproject.dialogs;

import java.awt.Color;
import java.awt.HeadlessException;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.editor.svgeditor.gui.AnimTagJDialog;
import org.renvimex.editor.svgeditor.svglib.CheckTag;
import org.renvimex.hmi.svgeditor.colorchooser.ColorChooser;
import org.renvimex.tables.editors.jTextTag;
import org.openide.util.HelpCtx;
import org.openide.windows.WindowManager;

/**
 * Dialog for add tag to trend
 */
public class AddTrendTagDialog extends javax.swing.JDialog implements HelpCtx.Provider {

    /**
     * Chooses the mode. A value of zero or more is an index into tr.tags for editing. A negative
     * value means a new tag, and -sel-1 picks the default palette slot, so sel = -1 gives slot 0
     * and sel = -3 gives slot 2.
     */
    private int sel = -1;
    /**
     * Passed unchanged to AnimTagJDialog when the equation button is pressed.
     */
    private String type = "";
    /**
     * Base path for AnimTagJDialog, which receives it with the file separator and "a" appended.
     */
    private String path = "";
    /**
     * Trend being changed. Add appends to its tags list and edit changes an entry in place. Its
     * connection is appended after "@" to every tag database key and is also passed to
     * AnimTagJDialog.
     */
    private ProjectData.trend tr = null;
    private Project project = null;
    /**
     * Trend name, used to build the view key "iOS trend:" + name under which references are
     * counted and saved.
     */
    private String name = "";
    /**
     * Set to true only when the add path has reached its end. Closing any other way leaves it
     * false.
     */
    public boolean isAdd = false;
    /**
     * Set to true only when the edit path has reached its end, so callers can tell a confirmed
     * edit from a cancel.
     */
    public boolean isEdit = false;

    /**
     * Dialog for add tag to trend
     */
    public AddTrendTagDialog(java.awt.Frame parent, boolean modal, int sel, String type, String path, ProjectData.trend t, Project project, String name) {
        super(parent, modal);
        tr = t;
        this.sel = sel;
        this.type = type;
        this.path = path;
        this.project = project;
        this.name = name;
        // Must run after the fields are assigned.
        initComponents();
        setFocusable(true);
        jTextFieldTag.requestFocus();
        try {
            // new tag
            if (sel < 0) {
                //set default color from the trend palette
                int k = -sel - 1;
                // Wraps the slot around the palette length, so trends with more tags than colors
                // reuse colors. With a palette of 10 entries, sel = -12 gives k = 11, which
                // becomes slot 1.
                k = k % ProjectData.trendColors.length;

                // Reads the palette entry as "#RRGGBB", taking hex pairs from characters 1–3, 3–5
                // and 5–7. A malformed entry throws NumberFormatException, which the outer catch
                // logs, and the label keeps its default background.
                Color c = new Color(Integer.valueOf(ProjectData.trendColors[k].substring(1, 3), 16).intValue(),
                        Integer.valueOf(ProjectData.trendColors[k].substring(3, 5), 16).intValue(),
                        Integer.valueOf(ProjectData.trendColors[k].substring(5, 7), 16).intValue());
                jLabelColor.setBackground(c);
                //set title
                setTitle(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("ADD-NEW-TREND-TAG"));
            } else {//edit tag
                // sel must be a valid index into t.tags here. Only NumberFormatException is caught
                // below, so a bad index escapes the constructor.
                ProjectData.trendTag tag = t.tags.get(sel);
                // If the stored text references a tag, it is treated as an equation and split into
                // its coefficients and bare tag. Otherwise the raw text is shown, and the spinners
                // keep their defaults of A = 1, B = 1 and C = 0.
                ArrayList<String> tn = data.findTags(tag.tag, true);
                if (tn.size() > 0) {
                    // ret[0], ret[1] and ret[2] go to A, B and C, the same order in which
                    // buildEquation writes them back, so an unchanged edit round-trips the
                    // coefficients.
                    Double[] ret = data.parseEquationABC(tag.tag);
                    jSpinnerA.setValue(ret[0]);
                    jSpinnerB.setValue(ret[1]);
                    jSpinnerC.setValue(ret[2]);
                    jTextFieldTag.setText(data.parseEquationTag(tag.tag));
                } else {
                    jTextFieldTag.setText(tag.tag);
                }
                jTextFieldDesc.setText(tag.desc);
                jTextFieldUnit.setText(tag.unit);
                //analyze color
                String color = tag.color;
                // The stored color is passed through CheckTag.checkColor with length 6 before the
                // three hex pairs are taken.
                color = CheckTag.checkColor(color, 6);
                try {
                    Color c = new Color(Integer.valueOf(color.substring(1, 3), 16).intValue(),
                            Integer.valueOf(color.substring(3, 5), 16).intValue(),
                            Integer.valueOf(color.substring(5, 7), 16).intValue());
                    jLabelColor.setBackground(c);
                } catch (NumberFormatException ex) {
                    jLabelColor.setBackground(Color.red);
                }
                //set title
                setTitle(String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("EDIT-TREND-TAG-S"), tag.desc));
            }
        } catch (NumberFormatException ex) {
            data.printStackTrace(ex);
        }
        // Exactly one of Add and Edit is visible, matching the mode chosen by sel. The two buttons
        // lead to different database updates.
        jButtonAdd.setVisible(sel < 0);
        jButtonEdit.setVisible(sel >= 0);
    }

    /**
     * return help file indentification
     */
    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx("org.renvimex.manual.trendadv");
    }

    /**
     * extract tag name
     */
    private String getTagName() {
        // Keeps only the text before the first "@", so "temp@plc1" gives "temp". The connection is
        // appended separately from tr.connection. Text such as "@plc1" yields an empty name, which
        // both confirm handlers reject.
        String etag = jTextFieldTag.getText().trim();
        if (etag.contains("@")) {
            try {
                etag = etag.split("@")[0];
            } catch (Exception e) {
            }
        }
        if (etag.isEmpty()) {
            etag = "";
        }
        return etag;
    }

    /**
     * create eq string
     */
    private String buildEquation() {
        String tn = getTagName();
        String ret;
        // B is the divisor. A magnitude below ProjectData.ZeroLimit is replaced by 1.0 before the
        // string is built, so the stored equation never divides by a near-zero value.
        Double c = (Double) jSpinnerB.getValue();
        if (Math.abs(c) < ProjectData.ZeroLimit) {
            c = 1.0;
        }
        // Built with Double.toString. For example, A = 2.0, tag "temp", B = 4.0 and C = -1.5 give
        // "=2.0*adr(temp)/4.0+-1.5", while the defaults give "=1.0*adr(temp)/1.0+0.0".
        ret = "=" + ((Double) jSpinnerA.getValue()).toString() + "*adr(" + tn + ")/" + c.toString() + "+" + ((Double) jSpinnerC.getValue()).toString();
        // Turns the "+-" left by a negative C into a minus sign, so the example becomes
        // "=2.0*adr(temp)/4.0-1.5". Any "+-" elsewhere in the string is rewritten too.
        ret = ret.replace("+-", "-");
        return ret;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">    
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jTextFieldDesc = new javax.swing.JTextField();
        jTextFieldUnit = new javax.swing.JTextField();
        jButtonAdd = new javax.swing.JButton();
        jButtonEdit = new javax.swing.JButton();
        jButtonClose = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        // The tag editor is a jTextTag held in a JTextPane field and placed in a scroll pane.
        // Because a text pane accepts Tab and Enter as text, the two key listeners below strip
        // those characters out.
        jTextFieldTag = new jTextTag();
        jButtonEq = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        jLabelColor = new javax.swing.JLabel();
        jPanelCorrection = new javax.swing.JPanel();
        jSpinnerC = new javax.swing.JSpinner();
        jLabel8 = new javax.swing.JLabel();
        jSpinnerB = new javax.swing.JSpinner();
        jLabel7 = new javax.swing.JLabel();
        jSpinnerA = new javax.swing.JSpinner();

        // Closing from the title bar only disposes the dialog, leaving both isAdd and isEdit
        // false, the same as the Close button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        jLabel1.setText(org.openide.util.NbBundle.getMessage(AddTrendTagDialog.class, "AddTrendTagDialog.jLabel1.text")); // NOI18N

        jLabel2.setText(org.openide.util.NbBundle.getMessage(AddTrendTagDialog.class, "AddTrendTagDialog.jLabel2.text")); // NOI18N

        jLabel3.setText(org.openide.util.NbBundle.getMessage(AddTrendTagDialog.class, "AddTrendTagDialog.jLabel3.text")); // NOI18N

        jTextFieldDesc.setText(org.openide.util.NbBundle.getMessage(AddTrendTagDialog.class, "AddTrendTagDialog.jTextFieldDesc.text")); // NOI18N

        jTextFieldUnit.setText(org.openide.util.NbBundle.getMessage(AddTrendTagDialog.class, "AddTrendTagDialog.jTextFieldUnit.text")); // NOI18N

        jButtonAdd.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/Add-icon.png"))); // NOI18N
        jButtonAdd.setText(org.openide.util.NbBundle.getMessage(AddTrendTagDialog.class, "AddTrendTagDialog.jButtonAdd.text")); // NOI18N
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AddActionPerformed(evt);
            }
        });

        jButtonEdit.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/OK.png"))); // NOI18N
        jButtonEdit.setText(org.openide.util.NbBundle.getMessage(AddTrendTagDialog.class, "AddTrendTagDialog.jButtonEdit.text")); // NOI18N
        jButtonEdit.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                EditActionPerformed(evt);
            }
        });

        jButtonClose.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/cls.png"))); // NOI18N
        jButtonClose.setText(org.openide.util.NbBundle.getMessage(AddTrendTagDialog.class, "AddTrendTagDialog.jButtonClose.text")); // NOI18N
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Close(evt);
            }
        });
        // Key handling that keeps the tag editor to one line and moves focus on Tab.
        jTextFieldTag.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jTextFieldTagKeyReleased(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                jTextFieldTagKeyTyped(evt);
            }
        });
        jScrollPane2.setViewportView(jTextFieldTag);

        jButtonEq.setText(org.openide.util.NbBundle.getMessage(AddTrendTagDialog.class, "AddTrendTagDialog.jButtonEq.text")); // NOI18N
        jButtonEq.setFocusPainted(false);
        jButtonEq.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                EquationActionPerformde(evt);
            }
        });

        jLabel4.setText(org.openide.util.NbBundle.getMessage(AddTrendTagDialog.class, "AddTrendTagDialog.jLabel4.text")); // NOI18N

        jLabelColor.setText(org.openide.util.NbBundle.getMessage(AddTrendTagDialog.class, "AddTrendTagDialog.jLabelColor.text")); // NOI18N
        jLabelColor.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        jLabelColor.setOpaque(true);
        jLabelColor.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                ChangeColor(evt);
            }
        });

        jPanelCorrection.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(AddTrendTagDialog.class, "AddTrendTagDialog.jPanelCorrection.border.title"))); // NOI18N

        // The coefficient spinners are unbounded Double models with a step of 1. The defaults A =
        // 1, B = 1 and C = 0 give an equation equal to the plain tag value.
        jSpinnerC.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0.0d), null, null, Double.valueOf(1.0d)));

        jLabel8.setFont(new java.awt.Font("Lucida Grande", 1, 14));
        jLabel8.setText(org.openide.util.NbBundle.getMessage(AddTrendTagDialog.class, "AddTrendTagDialog.jLabel8.text")); // NOI18N

        jSpinnerB.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(1.0d), null, null, Double.valueOf(1.0d)));

        jLabel7.setFont(new java.awt.Font("Lucida Grande", 1, 14));
        jLabel7.setText(org.openide.util.NbBundle.getMessage(AddTrendTagDialog.class, "AddTrendTagDialog.jLabel7.text")); // NOI18N

        jSpinnerA.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(1.0d), null, null, Double.valueOf(1.0d)));

        org.jdesktop.layout.GroupLayout jPanelCorrectionLayout = new org.jdesktop.layout.GroupLayout(jPanelCorrection);
        jPanelCorrection.setLayout(jPanelCorrectionLayout);
        jPanelCorrectionLayout.setHorizontalGroup(
                jPanelCorrectionLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanelCorrectionLayout.createSequentialGroup()
                .add(jSpinnerA, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 120, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel7)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSpinnerB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 120, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel8)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSpinnerC, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 120, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 12, Short.MAX_VALUE))
                );
        jPanelCorrectionLayout.setVerticalGroup(
                jPanelCorrectionLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanelCorrectionLayout.createSequentialGroup()
                .add(jPanelCorrectionLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER)
                .add(jSpinnerC, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jLabel8, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jSpinnerB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jLabel7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jSpinnerA, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // Gives the three spinners and the two operator labels the same height so they line up as
        // one formula row.
        jPanelCorrectionLayout.linkSize(new java.awt.Component[]{jLabel7, jLabel8, jSpinnerA, jSpinnerB, jSpinnerC}, org.jdesktop.layout.GroupLayout.VERTICAL);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jLabel2)
                .add(jLabel3)
                .add(jLabel4))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jTextFieldUnit)
                .add(jTextFieldDesc)
                .add(layout.createSequentialGroup()
                .add(jLabelColor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 40, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
                .add(layout.createSequentialGroup()
                .add(jButtonAdd)
                .add(0, 0, 0)
                .add(jButtonEdit)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jButtonClose)
                .addContainerGap())
                .add(layout.createSequentialGroup()
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButtonEq, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 46, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(2, 2, 2))))
                .add(jPanelCorrection, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                );

        // Gives the Add, Edit and Close buttons equal widths. Only one of Add and Edit is shown at
        // a time.
        layout.linkSize(new java.awt.Component[]{jButtonAdd, jButtonClose, jButtonEdit}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jButtonEq)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                .add(jLabel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(2, jScrollPane2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 29, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelCorrection, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 55, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(jTextFieldDesc, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(jTextFieldUnit, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jLabel3))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                .add(jLabel4)
                .add(jLabelColor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(jButtonEdit)
                .add(jButtonClose)
                .add(jButtonAdd))
                .add(9, 9, 9))
                );

        layout.linkSize(new java.awt.Component[]{jButtonAdd, jButtonClose, jButtonEdit}, org.jdesktop.layout.GroupLayout.VERTICAL);

        // Makes the equation button as tall as the tag editor's scroll pane beside it.
        layout.linkSize(new java.awt.Component[]{jButtonEq, jScrollPane2}, org.jdesktop.layout.GroupLayout.VERTICAL);

        // Sizes the dialog to the preferred sizes of the layout above.
        pack();
    }// </editor-fold>                        

    private void ChangeColor(java.awt.event.MouseEvent evt) {                             
        // Opens the chooser starting from the label's current background. The label itself is the
        // color store, and the confirm handlers read it back when saving.
        ColorChooser cc = new ColorChooser(null);
        cc.addPanel();
        Color c = cc.showColorChooserDialog(jLabelColor.getBackground());
        // A null result leaves the previous color, so cancelling the chooser changes nothing.
        if (c != null) {
            jLabelColor.setBackground(c);
        }
    }                            

    private void EditActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            String name = getTagName();
            // Rejects an empty tag name with a message. The dialog stays open and nothing is
            // changed.
            if (name.isEmpty()) {
                JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), ResourceBundle.getBundle("org/renvimex/myscadaproject/trend/Bundle").getString("TAG-NOT-EMPTY"), ResourceBundle.getBundle("org/renvimex/myscadaproject/trend/Bundle").getString("EDIT-TREND-ERROR"), JOptionPane.INFORMATION_MESSAGE, new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png")));
                return;
            }
            //update trend tag
            ProjectData.trendTag tag = tr.tags.get(sel);
            //find name
            ArrayList<String> tagn = data.findTags(tag.tag, false);
            String oldname = tag.tag;
            if (tagn != null && tagn.size() > 0) {
                oldname = tagn.get(0);
            }
            //add tag with his name and change refrence
            project.getData().db.addValue(name, name + "@" + tr.connection);
            // Moves this trend view's reference from the old key to the new one, so a renamed tag
            // does not leave a count on the name it replaced.
            project.getData().db.changeReference(oldname + "@" + tr.connection, name + "@" + tr.connection, "iOS trend:" + this.name, "");
            // Saves the view and then writes the tag files, so the stored database matches the
            // reference change just made.
            project.getData().db.SaveView("iOS trend:" + this.name, project);
            //write tag files
            project.getData().writeTagDb();
            // The trend entry is rewritten only after the database steps. Description and unit are
            // taken as typed, without trimming.
            tag.tag = buildEquation();
            tag.desc = jTextFieldDesc.getText();
            tag.unit = jTextFieldUnit.getText();
            // Stores the label color as uppercase "#RRGGBB". For example, RGB (255, 128, 0)
            // becomes "#FF8000", the same form the constructor parses.
            tag.color = String.format("#%02X%02X%02X", jLabelColor.getBackground().getRed(), jLabelColor.getBackground().getGreen(), jLabelColor.getBackground().getBlue());
            isEdit = true;
            this.dispose();
        } catch (HeadlessException e) {
            data.printStackTrace(e);
        }
    }

    private void AddActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            String name = getTagName();
            if (name.isEmpty()) {
                JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), ResourceBundle.getBundle("org/renvimex/myscadaproject/trend/Bundle").getString("TAG-NOT-EMPTY"), ResourceBundle.getBundle("org/renvimex/myscadaproject/trend/Bundle").getString("ADD-TREND-ERROR"), JOptionPane.INFORMATION_MESSAGE, new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png")));
                return;
            }
            // A fresh entry is filled the same way as in the edit path, then appended to the end
            // of tr.tags.
            ProjectData.trendTag tag = new ProjectData.trendTag();
            tag.tag = buildEquation();
            tag.desc = jTextFieldDesc.getText();
            tag.unit = jTextFieldUnit.getText();
            tag.color = String.format("#%02X%02X%02X", jLabelColor.getBackground().getRed(), jLabelColor.getBackground().getGreen(), jLabelColor.getBackground().getBlue());
            tr.tags.add(tag);
            // isAdd is set as soon as the entry is in the trend's list, before the database is
            // updated.
            isAdd = true;
            //add tag with his name and increase reference
            project.getData().db.addValue(name, name + "@" + tr.connection);
            project.getData().db.increaseReference(name + "@" + tr.connection, "iOS trend:" + this.name, "");
            project.getData().db.SaveView("iOS trend:" + this.name, project);
            //write tag files
            project.getData().writeTagDb();
            this.dispose();
        } catch (HeadlessException e) {
            data.printStackTrace(e);
        }
    }

    private void Close(java.awt.event.ActionEvent evt) {
        // Disposes without touching the trend or the database, so isAdd and isEdit stay false.
        this.dispose();
    }

    private void jTextFieldTagKeyReleased(java.awt.event.KeyEvent evt) {
        // The tab character the pane inserted is removed, and focus moves on to
        // the equation button.
        if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_TAB) {
            jTextFieldTag.setText(jTextFieldTag.getText().replace("\t", ""));
            jButtonEq.requestFocus();
        }
    }

    private void jTextFieldTagKeyTyped(java.awt.event.KeyEvent evt) {
        // Strips any newline already in the tag text, so pressing Enter or pasting cannot make the
        // tag span several lines.
        if (jTextFieldTag.getText().contains("\n")) {
            jTextFieldTag.setText(jTextFieldTag.getText().replace("\n", ""));
        }
    }

    private void EquationActionPerformde(java.awt.event.ActionEvent evt) {
        try {
            // AnimTagJDialog edits a plain JTextField, so the pane's text is copied into a
            // temporary field and copied back afterwards.
            JTextField jt = new JTextField();
            jt.setText(jTextFieldTag.getText());
            // The dialog is modal, so setVisible below blocks until it closes. The trend's
            // connection is passed along with the type and the path that has "a" appended.
            AnimTagJDialog a = new AnimTagJDialog(WindowManager.getDefault().getMainWindow(), true, jt, ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("TREND-TAG"), type, path + File.separatorChar + "a", tr.connection, false, false);
            a.setLocationRelativeTo(this);
            a.setVisible(true);
            // The returned text replaces the tag editor's content whether or not the user changed
            // it.
            jTextFieldTag.setText(jt.getText());
            // When a tag was picked with unit information, its description and unit overwrite
            // whatever the user had typed in those fields.
            if (a.tagUnit != null) {
                jTextFieldDesc.setText(a.tagUnit.getDescription());
                jTextFieldUnit.setText(a.tagUnit.getUnit());
            }
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }
    }                   

    // Variables declaration                     
    private javax.swing.JButton jButtonAdd;
    private javax.swing.JButton jButtonClose;
    private javax.swing.JButton jButtonEdit;
    private javax.swing.JButton jButtonEq;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabelColor;
    private javax.swing.JPanel jPanelCorrection;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSpinner jSpinnerA;
    private javax.swing.JSpinner jSpinnerB;
    private javax.swing.JSpinner jSpinnerC;
    private javax.swing.JTextField jTextFieldDesc;
    /**
     * Declared as a JTextPane despite its name. It holds either a bare tag or "tag@connection",
     * which getTagName cuts at the "@".
     */
    private javax.swing.JTextPane jTextFieldTag;
    private javax.swing.JTextField jTextFieldUnit;
    // End of variables declaration                   
}
