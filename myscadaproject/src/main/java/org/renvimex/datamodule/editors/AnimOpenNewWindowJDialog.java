/*
 * Edits a comma-separated setting string that says where and how large a new window opens, such as
 * "left=mouseX+10,top=mouseY-5,width=def*150,height=def*150". The constructor stores the incoming
 * string. loadNewWin splits it into key=value pairs and selects the matching tab and spinner
 * values in two tabbed panes. updateVisibility hides both panes while the activation checkbox is
 * cleared. On OK the handler rebuilds the string from the selected tabs and spinners and disposes
 * the dialog; Cancel and the title-bar close only dispose it. Callers read the outcome through
 * getNewWin after the dialog has closed.
 */
package org.renvimex.datamodule.editors;

import javax.swing.SwingUtilities;

import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Dialog to set the options for a new Window
 * to open on a runtime-screen
 */
public class AnimOpenNewWindowJDialog extends javax.swing.JDialog {

    /**
     * Creates new dialog, preset the Parameters
     */
    public AnimOpenNewWindowJDialog(java.awt.Frame parent, boolean modal, String newWin) {
        super(parent, modal);
        // The components must be built before loadNewWin runs, because loadNewWin writes into the
        // checkbox, tabs and spinners created here.
        initComponents();
        // The field must be set before loadNewWin reads it; a null argument is loaded as an empty,
        // inactive setting.
        this.newWin = newWin;
        loadNewWin();
        // Positioning is queued on the event dispatch thread, so it runs after the constructor has
        // returned; if no window is registered under that id, the dialog keeps the position Swing
        // gives it.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                TopComponent win = WindowManager.getDefault().findTopComponent("ProjectTopComponent"); //NoI18N
                if (win != null) {
                    // Centers the dialog over the found window's root pane.
                    setLocationRelativeTo(win.getRootPane());
                }
            }
        });
    }

    /**
     * Get the result NewWin
     * @return  current newWin value
     */
    public String getNewWin() {
        // Returns the string built by the OK handler, or the constructor's argument when the
        // dialog was cancelled or closed. When the constructor got null this stays null, because
        // the OK handler only overwrites a non-null value.
        return newWin;
    }

    /**
     * Load newWin values to GUI
     */
    private void loadNewWin() {
        // These defaults apply when a key is absent or its number does not parse: location 0/0 and
        // sizes of 100, which match the minimums of the absolute and user-defined spinner models.
        int left = 0;
        int top = 0;
        // locMode picks the location tab: 0 default, 1 absolute, 2 relative to the mouse; only the
        // left key sets it.
        int locMode = 0;
        int width = 100;
        int height = 100;
        int psize = 100;
        // sizeMode picks the size tab: 0 default, 1 scaled, 2 user-defined; only the width key
        // sets it.
        int sizeMode = 0;
        int defWidth = 100;
        int defHeight = 100;
        int defPSize = 100;
        // A null argument is treated like an empty string, so both take the inactive branch below.
        String nw = "";
        if (newWin != null) {
            nw = newWin;
        }
        try {
            // A non-empty string marks the setting active; pairs are applied in order, so a
            // repeated key overwrites the earlier value.
            if ((nw != null) && (!nw.isEmpty())) {
                jCheckBoxActive.setSelected(true);
                // Everything active, find settings:
                String[] parts = nw.split(",");
                // Pairs are separated by commas, so a comma inside a value would split it into two
                // pairs.
                if (parts != null) {
                    for (String part : parts) {
                        // Keys are compared ignoring case; an unknown key falls through every
                        // branch and is ignored.
                        String[] values = part.split("=");
                        // A pair with no '=' or nothing after it, such as "left=", yields fewer
                        // than two values and is skipped, because String.split drops trailing
                        // empty strings.
                        if ((values != null) && (values.length > 1)) {
                            // Check WINDOW-LEFT
                            if (values[0].equalsIgnoreCase("left")) {
                                // The prefix test is case-insensitive, so both mouseX and mousex
                                // select the relative mode.
                                if (values[1].toLowerCase().startsWith("mousex")) {
                                    // locMode = relative mouse setting
                                    locMode = 2;
                                    try {
                                        // substring(6) drops the six-letter prefix and keeps the
                                        // sign: "mouseX+10" gives "+10", which Integer.parseInt
                                        // reads as 10, and "mouseX-10" gives -10. An unparsable
                                        // remainder falls back to 0.
                                        left = Integer.parseInt(values[1].substring(6));
                                    } catch (Exception ifpart) {
                                        left = 0;
                                    }
                                } else {
                                    // locMode = absolute setting
                                    locMode = 1;
                                    try {
                                        // Any value without the mouse prefix is an absolute
                                        // coordinate; for example "left=250" sets locMode 1 and
                                        // left 250.
                                        left = Integer.parseInt(values[1]);
                                    } catch (Exception ifpart) {
                                        left = 0;
                                    }
                                }
                            } else // Check WINDOW-TOP
                            if (values[0].equalsIgnoreCase("top")) {
                                // top never changes locMode. The mouseY prefix is stripped the
                                // same way, but only the left key decides which tab shows the
                                // value, so a string with only a top pair stays on the default
                                // tab.
                                if (values[1].toLowerCase().startsWith("mousey")) {
                                    try {
                                        top = Integer.parseInt(values[1].substring(6));
                                    } catch (Exception ifpart) {
                                        top = 0;
                                    }
                                } else {
                                    try {
                                        top = Integer.parseInt(values[1]);
                                    } catch (Exception ifpart) {
                                        top = 0;
                                    }
                                }
                            } else // Check WINDOW-WIDTH
                            if (values[0].equalsIgnoreCase("width")) {
                                // The "def*" test must come before the plain "def" test, because
                                // "def*150" also starts with "def" and would otherwise select
                                // default size.
                                if (values[1].toLowerCase().startsWith("def*")) {
                                    // sizemode = scale percentage
                                    sizeMode = 1;
                                    try {
                                        // substring(4) removes "def*": "def*150" gives psize 150,
                                        // and a bad number falls back to defPSize 100.
                                        psize = Integer.parseInt(values[1].substring(4));
                                    } catch (Exception ifpart) {
                                        psize = defPSize;
                                    }
                                } else if (values[1].toLowerCase().startsWith("def")) {
                                    // sizemode = default setting
                                    sizeMode = 0;
                                } else {
                                    // Any other width is a user-defined size; for example
                                    // "width=640" sets sizeMode 2 and width 640, and a bad number
                                    // falls back to defWidth 100.
                                    sizeMode = 2;
                                    try {
                                        width = Integer.parseInt(values[1]);
                                    } catch (Exception ifpart) {
                                        width = defWidth;
                                    }
                                }
                            } else // Check WINDOW-HEIGHT
                            if (values[0].equalsIgnoreCase("height")) {
                                // Height never sets sizeMode, so a numeric height shows only when
                                // width also chose the user-defined mode. "def" and "def*n"
                                // heights are skipped because the scale factor is read from width
                                // alone.
                                if ((values[1].toLowerCase().startsWith("def*")) || (values[1].toLowerCase().startsWith("def"))) {
                                    // height = scale percentage
                                    // --> ignore, width = default setting
                                    // height or scale percentage already set by width
                                } else {
                                    try {
                                        height = Integer.parseInt(values[1]);
                                    } catch (Exception ifpart) {
                                        height = defHeight;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // An empty string clears the checkbox; both modes stay 0, so the default tabs are
                // selected below.
                jCheckBoxActive.setSelected(false);
            }
        } catch (Exception loadfail) {
            // Settings failed to load --> ignore (use default)
        }
        // Set Values for GUI
        try {
            // Each switch has its own try, so a failure while filling the location tab still lets
            // the size tab be set.
            switch (locMode) {
                case 0:
                    jTabbedPaneLoc.setSelectedComponent(jPanelLocDefault);
                    break;
                case 1:
                    jTabbedPaneLoc.setSelectedComponent(jPanelLocAbsolute);
                    jSpinnerLocationAbsoluteLeft.setValue(left);
                    jSpinnerLocationAbsoluteTop.setValue(top);
                    break;
                case 2:
                    jTabbedPaneLoc.setSelectedComponent(jPanelLocRelative);
                    // The relative spinners have no bounds, so a negative offset parsed from
                    // "mouseX-10" shows as -10.
                    jSpinnerLocationRelativeLeft.setValue(left);
                    jSpinnerLocationRelativeTop.setValue(top);
                    break;
            }
        } catch (Exception ignore1) {
        }
        try {
            switch (sizeMode) {
                case 0:
                    jTabbedPaneSize.setSelectedComponent(jPanelSizeDefault);
                    break;
                case 1:
                    jTabbedPaneSize.setSelectedComponent(jPanelSizeScaled);
                    // The scale spinner's model allows 1 to 300.
                    jSpinnerSizeScale.setValue(psize);
                    break;
                case 2:
                    jTabbedPaneSize.setSelectedComponent(jPanelSizeUserdef);
                    jSpinnerSizeWidth.setValue(width);
                    jSpinnerSizeHeight.setValue(height);
                    break;
            }
        } catch (Exception ignore2) {
        }
        // This call is needed because the checkbox listener fires only when the selection changes.
        // For an empty string the checkbox stays cleared, no event occurs, and without this call
        // the panes would stay visible.
        updateVisibility();
    }

    /**
     *  Updates visibility of the components
     *  (depending on values)
     *  --> Only show wanted choices und components
     */
    private void updateVisibility() {
        // Overall component visibility:
        jTabbedPaneLoc.setVisible(jCheckBoxActive.isSelected());
        // Both panes follow the checkbox. Hiding them keeps their selected tabs and spinner
        // values, so checking the box again restores the earlier choices.
        jTabbedPaneSize.setVisible(jCheckBoxActive.isSelected());
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // loadNewWin and the OK handler identify tabs by comparing against these panel objects,
        // not by tab index, so adding or reordering tabs needs matching changes in both.
        jTabbedPaneSize = new javax.swing.JTabbedPane();
        jPanelSizeDefault = new javax.swing.JPanel();
        jPanelSizeScaled = new javax.swing.JPanel();
        jLabel7 = new javax.swing.JLabel();
        jSpinnerSizeScale = new javax.swing.JSpinner();
        jPanelSizeUserdef = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jSpinnerSizeHeight = new javax.swing.JSpinner();
        jSpinnerSizeWidth = new javax.swing.JSpinner();
        jButtonCancel = new javax.swing.JButton();
        jButtonOK = new javax.swing.JButton();
        jTabbedPaneLoc = new javax.swing.JTabbedPane();
        jPanelLocDefault = new javax.swing.JPanel();
        jPanelLocAbsolute = new javax.swing.JPanel();
        jSpinnerLocationAbsoluteLeft = new javax.swing.JSpinner();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jSpinnerLocationAbsoluteTop = new javax.swing.JSpinner();
        jPanelLocRelative = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jSpinnerLocationRelativeTop = new javax.swing.JSpinner();
        jSpinnerLocationRelativeLeft = new javax.swing.JSpinner();
        jCheckBoxActive = new javax.swing.JCheckBox();

        // Closing through the title bar disposes the dialog without touching newWin, the same as
        // Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Texts are looked up by key in the package's NbBundle resource bundle.
        setTitle(org.openide.util.NbBundle.getMessage(AnimOpenNewWindowJDialog.class, "AnimOpenNewWindowJDialog.title")); // NOI18N

        jTabbedPaneSize.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(AnimOpenNewWindowJDialog.class, "AnimOpenNewWindowJDialog.jTabbedPaneSize.border.title"))); // NOI18N

        javax.swing.GroupLayout jPanelSizeDefaultLayout = new javax.swing.GroupLayout(jPanelSizeDefault);
        jPanelSizeDefault.setLayout(jPanelSizeDefaultLayout);
        jPanelSizeDefaultLayout.setHorizontalGroup(
            jPanelSizeDefaultLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 363, Short.MAX_VALUE)
        );
        jPanelSizeDefaultLayout.setVerticalGroup(
            jPanelSizeDefaultLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 95, Short.MAX_VALUE)
        );

        jTabbedPaneSize.addTab(org.openide.util.NbBundle.getMessage(AnimOpenNewWindowJDialog.class, "AnimOpenNewWindowJDialog.jPanelSizeDefault.TabConstraints.tabTitle"), jPanelSizeDefault); // NOI18N

        // Mnemonics.setLocalizedText also turns an '&' in the bundle text into the label's
        // mnemonic.
        org.openide.awt.Mnemonics.setLocalizedText(jLabel7, org.openide.util.NbBundle.getMessage(AnimOpenNewWindowJDialog.class, "AnimOpenNewWindowJDialog.jLabel7.text")); // NOI18N

        // The 1 to 300 range bounds the def*n factor that OK can write.
        jSpinnerSizeScale.setModel(new javax.swing.SpinnerNumberModel(100, 1, 300, 1));

        javax.swing.GroupLayout jPanelSizeScaledLayout = new javax.swing.GroupLayout(jPanelSizeScaled);
        jPanelSizeScaled.setLayout(jPanelSizeScaledLayout);
        jPanelSizeScaledLayout.setHorizontalGroup(
            jPanelSizeScaledLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelSizeScaledLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel7)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSpinnerSizeScale, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(245, Short.MAX_VALUE))
        );
        jPanelSizeScaledLayout.setVerticalGroup(
            jPanelSizeScaledLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelSizeScaledLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelSizeScaledLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(jSpinnerSizeScale, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(64, Short.MAX_VALUE))
        );

        jTabbedPaneSize.addTab(org.openide.util.NbBundle.getMessage(AnimOpenNewWindowJDialog.class, "AnimOpenNewWindowJDialog.jPanelSizeScaled.TabConstraints.tabTitle"), jPanelSizeScaled); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel5, org.openide.util.NbBundle.getMessage(AnimOpenNewWindowJDialog.class, "AnimOpenNewWindowJDialog.jLabel5.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel6, org.openide.util.NbBundle.getMessage(AnimOpenNewWindowJDialog.class, "AnimOpenNewWindowJDialog.jLabel6.text")); // NOI18N

        // Minimum 100 and no upper bound; OK writes the value unchanged as the height= entry.
        jSpinnerSizeHeight.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(100), Integer.valueOf(100), null, Integer.valueOf(1)));

        jSpinnerSizeWidth.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(100), Integer.valueOf(100), null, Integer.valueOf(1)));

        javax.swing.GroupLayout jPanelSizeUserdefLayout = new javax.swing.GroupLayout(jPanelSizeUserdef);
        jPanelSizeUserdef.setLayout(jPanelSizeUserdefLayout);
        jPanelSizeUserdefLayout.setHorizontalGroup(
            jPanelSizeUserdefLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelSizeUserdefLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelSizeUserdefLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel6, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel5, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelSizeUserdefLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jSpinnerSizeHeight, javax.swing.GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE)
                    .addComponent(jSpinnerSizeWidth))
                .addContainerGap(217, Short.MAX_VALUE))
        );
        jPanelSizeUserdefLayout.setVerticalGroup(
            jPanelSizeUserdefLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelSizeUserdefLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelSizeUserdefLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(jSpinnerSizeWidth, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(7, 7, 7)
                .addGroup(jPanelSizeUserdefLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(jSpinnerSizeHeight, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jTabbedPaneSize.addTab(org.openide.util.NbBundle.getMessage(AnimOpenNewWindowJDialog.class, "AnimOpenNewWindowJDialog.jPanelSizeUserdef.TabConstraints.tabTitle"), jPanelSizeUserdef); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jButtonCancel, org.openide.util.NbBundle.getMessage(AnimOpenNewWindowJDialog.class, "AnimOpenNewWindowJDialog.jButtonCancel.text")); // NOI18N
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jButtonOK, org.openide.util.NbBundle.getMessage(AnimOpenNewWindowJDialog.class, "AnimOpenNewWindowJDialog.jButtonOK.text")); // NOI18N
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jTabbedPaneLoc.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(AnimOpenNewWindowJDialog.class, "AnimOpenNewWindowJDialog.jTabbedPaneLoc.border.title"))); // NOI18N

        javax.swing.GroupLayout jPanelLocDefaultLayout = new javax.swing.GroupLayout(jPanelLocDefault);
        jPanelLocDefault.setLayout(jPanelLocDefaultLayout);
        jPanelLocDefaultLayout.setHorizontalGroup(
            jPanelLocDefaultLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 363, Short.MAX_VALUE)
        );
        jPanelLocDefaultLayout.setVerticalGroup(
            jPanelLocDefaultLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 89, Short.MAX_VALUE)
        );

        jTabbedPaneLoc.addTab(org.openide.util.NbBundle.getMessage(AnimOpenNewWindowJDialog.class, "AnimOpenNewWindowJDialog.jPanelLocDefault.TabConstraints.tabTitle"), jPanelLocDefault); // NOI18N

        // Absolute coordinates are limited to 0 and above, with no upper bound.
        jSpinnerLocationAbsoluteLeft.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(AnimOpenNewWindowJDialog.class, "AnimOpenNewWindowJDialog.jLabel1.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(AnimOpenNewWindowJDialog.class, "AnimOpenNewWindowJDialog.jLabel2.text")); // NOI18N

        jSpinnerLocationAbsoluteTop.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));

        javax.swing.GroupLayout jPanelLocAbsoluteLayout = new javax.swing.GroupLayout(jPanelLocAbsolute);
        jPanelLocAbsolute.setLayout(jPanelLocAbsoluteLayout);
        jPanelLocAbsoluteLayout.setHorizontalGroup(
            jPanelLocAbsoluteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLocAbsoluteLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelLocAbsoluteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelLocAbsoluteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jSpinnerLocationAbsoluteLeft)
                    .addComponent(jSpinnerLocationAbsoluteTop, javax.swing.GroupLayout.PREFERRED_SIZE, 91, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(229, Short.MAX_VALUE))
        );
        jPanelLocAbsoluteLayout.setVerticalGroup(
            jPanelLocAbsoluteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLocAbsoluteLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelLocAbsoluteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jSpinnerLocationAbsoluteLeft, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6)
                .addGroup(jPanelLocAbsoluteLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jSpinnerLocationAbsoluteTop, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addGap(124, 124, 124))
        );

        jTabbedPaneLoc.addTab(org.openide.util.NbBundle.getMessage(AnimOpenNewWindowJDialog.class, "AnimOpenNewWindowJDialog.jPanelLocAbsolute.TabConstraints.tabTitle"), jPanelLocAbsolute); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel3, org.openide.util.NbBundle.getMessage(AnimOpenNewWindowJDialog.class, "AnimOpenNewWindowJDialog.jLabel3.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel4, org.openide.util.NbBundle.getMessage(AnimOpenNewWindowJDialog.class, "AnimOpenNewWindowJDialog.jLabel4.text")); // NOI18N

        // The no-argument model starts at 0 with no bounds, which lets mouse-relative offsets go
        // negative.
        jSpinnerLocationRelativeTop.setModel(new javax.swing.SpinnerNumberModel());

        jSpinnerLocationRelativeLeft.setModel(new javax.swing.SpinnerNumberModel());

        javax.swing.GroupLayout jPanelLocRelativeLayout = new javax.swing.GroupLayout(jPanelLocRelative);
        jPanelLocRelative.setLayout(jPanelLocRelativeLayout);
        jPanelLocRelativeLayout.setHorizontalGroup(
            jPanelLocRelativeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLocRelativeLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelLocRelativeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelLocRelativeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jSpinnerLocationRelativeLeft)
                    .addComponent(jSpinnerLocationRelativeTop, javax.swing.GroupLayout.PREFERRED_SIZE, 91, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(229, Short.MAX_VALUE))
        );
        jPanelLocRelativeLayout.setVerticalGroup(
            jPanelLocRelativeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLocRelativeLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelLocRelativeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jSpinnerLocationRelativeLeft, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6)
                .addGroup(jPanelLocRelativeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(jSpinnerLocationRelativeTop, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jTabbedPaneLoc.addTab(org.openide.util.NbBundle.getMessage(AnimOpenNewWindowJDialog.class, "AnimOpenNewWindowJDialog.jPanelLocRelative.TabConstraints.tabTitle"), jPanelLocRelative); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jCheckBoxActive, org.openide.util.NbBundle.getMessage(AnimOpenNewWindowJDialog.class, "AnimOpenNewWindowJDialog.jCheckBoxActive.text")); // NOI18N
        // Every toggle, whether by the user or by setSelected in loadNewWin, refreshes the panes'
        // visibility.
        jCheckBoxActive.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jCheckBoxActiveStateChanged(evt);
            }
        });

        // The layout stacks the checkbox, the location pane at 140 px, the size pane at 146 px and
        // the button row. The panes keep fixed heights, and the flexible gap above the buttons
        // absorbs any extra height.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jCheckBoxActive)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jButtonOK)
                        .addGap(40, 40, 40)
                        .addComponent(jButtonCancel))
                    .addComponent(jTabbedPaneLoc)
                    .addComponent(jTabbedPaneSize))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jCheckBoxActive)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTabbedPaneLoc, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTabbedPaneSize, javax.swing.GroupLayout.PREFERRED_SIZE, 146, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonCancel)
                    .addComponent(jButtonOK))
                .addContainerGap())
        );

        // pack sizes the dialog to the layout's preferred sizes before the constructor's queued
        // positioning runs.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Builds the result only from the selected tabs; spinners on other tabs are ignored. Example:
     * absolute 10/20 with scale 150 gives "left=10,top=20,width=def*150,height=def*150".
     */
    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonOKActionPerformed
        // Apply new values:
        String result = "";
        // With the checkbox cleared the result stays empty, which loadNewWin reads back as
        // inactive.
        if (jCheckBoxActive.isSelected()) {
            // Do it only if newWin is active
            if (!(jTabbedPaneLoc.getSelectedComponent().equals(jPanelLocDefault))) {
                // Left and Top settings: --> Only needed if NO default
                if (jTabbedPaneLoc.getSelectedComponent().equals(jPanelLocAbsolute)) {
                    // Absolute, screen/desktop position
                    result += "left=" + jSpinnerLocationAbsoluteLeft.getValue();
                    result += ",top=" + jSpinnerLocationAbsoluteTop.getValue();
                } else if (this.jTabbedPaneLoc.getSelectedComponent().equals(jPanelLocRelative)) {
                    // Relative to mouse cursor, window/screen position
                    result += "left=mouseX+" + jSpinnerLocationRelativeLeft.getValue();
                    // A negative offset first produces "mouseX+-10"; the replace that follows
                    // turns it into "mouseX-10", which loadNewWin parses back as -10.
                    result += ",top=mouseY+" + jSpinnerLocationRelativeTop.getValue();
                    // Replace +"-" with "-", e.g. mouseX+-10 --> mouseX-10
                    result = result.replace("+-", "-");
                } // else: default setting -> Do nothing
            }
            // Add delimiter for each setting (default / NOT default):
            if (!result.isEmpty()) {
                // The comma is added only after a location part, so with a default location the
                // string starts directly with "width=", and it never ends with a comma.
                result += ",";
            }
            // width and height
            if (jTabbedPaneSize.getSelectedComponent().equals(jPanelSizeDefault)) {
                // Default window size:
                result += "width=def";
                // Height repeats the width mode, though loadNewWin ignores def heights and takes
                // the mode from width.
                result += ",height=def";
            } else if (jTabbedPaneSize.getSelectedComponent().equals(jPanelSizeScaled)) {
                // Scaled window size:
                result += "width=def*" + jSpinnerSizeScale.getValue();
                // The same factor is written for both because there is only one scale spinner.
                result += ",height=def*" + jSpinnerSizeScale.getValue();
            } else if (jTabbedPaneSize.getSelectedComponent().equals(jPanelSizeUserdef)) {
                // User defined window size:
                result += "width=" + jSpinnerSizeWidth.getValue();
                // Both values come straight from spinners whose minimum is 100.
                result += ",height=" + jSpinnerSizeHeight.getValue();
            }
        }
        // Save settings:
        if (newWin != null) {
            // Only a non-null starting value is replaced.
            newWin = result;
        }
        // Close window:
        dispose();
    }//GEN-LAST:event_jButtonOKActionPerformed

    /**
     * Leaves newWin unchanged, so getNewWin returns the constructor's value.
     */
    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        // Close window:
        dispose();
    }//GEN-LAST:event_jButtonCancelActionPerformed

    /**
     * Keeps the panes in step with the checkbox after every change.
     */
    private void jCheckBoxActiveStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jCheckBoxActiveStateChanged
        // Update visibilities:
        updateVisibility();
    }//GEN-LAST:event_jCheckBoxActiveStateChanged
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOK;
    /**
     * Its state decides whether the panes show and whether OK writes any settings.
     */
    private javax.swing.JCheckBox jCheckBoxActive;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanelLocAbsolute;
    private javax.swing.JPanel jPanelLocDefault;
    private javax.swing.JPanel jPanelLocRelative;
    private javax.swing.JPanel jPanelSizeDefault;
    private javax.swing.JPanel jPanelSizeScaled;
    private javax.swing.JPanel jPanelSizeUserdef;
    private javax.swing.JSpinner jSpinnerLocationAbsoluteLeft;
    private javax.swing.JSpinner jSpinnerLocationAbsoluteTop;
    private javax.swing.JSpinner jSpinnerLocationRelativeLeft;
    private javax.swing.JSpinner jSpinnerLocationRelativeTop;
    private javax.swing.JSpinner jSpinnerSizeHeight;
    private javax.swing.JSpinner jSpinnerSizeScale;
    private javax.swing.JSpinner jSpinnerSizeWidth;
    /**
     * The selected tab of each pane, not the spinner contents alone, decides which keys OK writes.
     */
    private javax.swing.JTabbedPane jTabbedPaneLoc;
    private javax.swing.JTabbedPane jTabbedPaneSize;
    // End of variables declaration//GEN-END:variables
    private String newWin = null;
}
