/*
 * Edits the first sound attribute of an animation object and lets the user preview project sounds.
 * The constructor builds the widgets, fills the action list and, for non-component objects, the
 * sound list, then defers loading the stored values into the widgets with invokeLater and clears
 * isLoading when that load ends. The obj.isComponent flag picks one of two modes. Components use
 * plain text fields for file, min and max. Other objects use the sound combo, number spinners, a
 * Play button and tag database bookkeeping. OK writes the widget values back into the AttrSound
 * and calls saveToSVG, and a repeating timer stops any preview once the dialog is no longer
 * showing.
 */
package org.renvimex.editor.svgeditor.gui;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import javazoom.jl.player.Player;

import objects.AttrSound;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.tagdb.TagDatabaseDialog;
import org.renvimex.editor.svgeditor.animations.animObject;
import org.renvimex.editor.svgeditor.svglib.CheckTag;
import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.hmi.svgeditor.resources.ResourcesManager;
import org.renvimex.tables.editors.jTextTag;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Dialog for setting up a sound animation.
 */
public class AnimSoundJPanel extends JDialog {

    /**
     * The equation button opens the tag editor dialog; OK and Cancel finish the dialog.
     */
    private JButton jButtonCancel, jButtonEquation, jButtonOK;
    /**
     * Also reached from the SoundPlayer playback thread, which swaps its icon and tooltip between
     * Play and Stop.
     */
    JButton jButtonPlay;
    /**
     * The selected index is saved as the action string: 0 Tag, 1 on Click, 2 on Up, 3 on Down.
     * Index 0 is the only one that shows the tag panel.
     */
    private JComboBox jComboBoxAction;
    /**
     * Holds the localized NO-SOUND entry first, then the project sound names without extension;
     * shown only for non-component objects.
     */
    private JComboBox jComboBoxFile;
    /**
     * jLabelTag through jLabel7 are static captions whose texts come from the NetBeans bundle.
     */
    private JLabel jLabel1, jLabel2, jLabel3, jLabel4, jLabel5, jLabel6, jLabel7, jLabelTag;
    /**
     * Holds the tag, min and max rows; hidden whenever an action other than Tag is selected.
     */
    private JPanel jPanelTag;
    private JScrollPane jScrollPane2;
    private JSlider jSliderVolume;
    private JSpinner jSpinnerMax, jSpinnerMin, jSpinnerRepeatCount;
    private JSpinner jSpinnerSeverity;
    private JTextField jTextFieldFile, jTextFieldMax, jTextFieldMin;
    /**
     * Created as a jTextTag; newlines and tabs typed into it are stripped so the tag stays on one
     * line.
     */
    private JTextPane jTextFieldTag;
    /**
     * Stays true until the deferred load has run; OK does nothing while it is set.
     */
    private boolean isLoading = true;
    /**
     * The edited animation; only element 0 of obj.attrSoundList.list is read and written.
     */
    private animObject obj = null;
    /**
     * The current preview player; null until Play is first pressed, then replaced on each new
     * playback.
     */
    private SoundPlayer mp = null;
    /**
     * Polls whether the dialog is still shown, so a preview does not outlive the dialog.
     */
    private Timer timerStop;

    /**
     * Starts the window
     * 
     * @param parent the frame that calls the window
     * @param modal must answer to call the window
     * @param obj the object to be defined
     */
    public AnimSoundJPanel(Frame parent, boolean modal, animObject obj) {
        super(parent, modal);
        // Every widget is created here, so this must run before any of the calls below touch them.
        initComponents();
        this.obj = obj;
        // Replaces the designer's fixed action texts with bundle texts. The order must stay as is
        // because the selected index is what gets stored as the action.
        jComboBoxAction.removeAllItems();
        jComboBoxAction.addItem(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("TAG"));
        jComboBoxAction.addItem(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("ON-CLICK"));
        jComboBoxAction.addItem(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("ON-UP"));
        jComboBoxAction.addItem(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("ON-DOWN"));
        // Preview is offered only for non-component objects, where the file comes from the project
        // sound list instead of free text.
        jButtonPlay.setVisible(!obj.isComponent);
        jTextFieldFile.setVisible(obj.isComponent);
        jComboBoxFile.setVisible(!obj.isComponent);

        // The designer's placeholder entry is cleared, and any failure while clearing is ignored,
        // so the list starts with only the localized NO-SOUND entry at index 0.
        if (!obj.isComponent) {
            try {
                jComboBoxFile.removeAllItems();
            } catch (Exception e) {
                
            }
            jComboBoxFile.addItem(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("NO-SOUND"));
            // Adds each project sound name in list order; the OK handler later adds ".mp3" to the
            // selected name.
            ArrayList<ProjectData.sound> sounds = obj.projekt.getData().sounds;

            for (ProjectData.sound s : sounds) {
                jComboBoxFile.addItem(s.name);
            }
        }

        // Non-components edit min and max as numbers in spinners; components keep them as free
        // text, so no parsing happens for them.
        jSpinnerMin.setVisible(!obj.isComponent);
        jSpinnerMax.setVisible(!obj.isComponent);
        jTextFieldMin.setVisible(obj.isComponent);
        jTextFieldMax.setVisible(obj.isComponent);

        // The slider keeps its default 0..100 range. These labels sit at the major ticks 0, 50 and
        // 100, which match the 50-step tick spacing set in initComponents.
        Dictionary table = new Hashtable();

        table.put(new Integer(0), new JLabel("0"));
        table.put(new Integer(50), new JLabel("50%"));
        table.put(new Integer(100), new JLabel("100%"));

        jSliderVolume.setLabelTable(table);

        // Runs on the event thread after the constructor returns. The outer catch swallows any
        // failure, such as an empty attribute list, leaving the widget defaults in place. Either
        // way isLoading is cleared at the end.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                try {
                    // Centers the dialog on the project window when that window exists; otherwise
                    // its position is left as is.
                    TopComponent tc = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
                    if (tc != null) {
                        AnimSoundJPanel.this.setLocationRelativeTo(tc.getRootPane());
                    }

                    AttrSound item = obj.attrSoundList.list.get(0);

                    // Each stored value is parsed on its own, so a null or bad one falls back
                    // without stopping the others. A value the spinner model rejects also lands in
                    // the catch: severity "-3" becomes 0.
                    try {
                        jSpinnerSeverity.setValue(Integer.parseInt(item.priority));
                    } catch (Exception e2) {
                        jSpinnerSeverity.setValue(0);
                    }
                    
                    // The repeat model allows 0..99, so "150" is rejected by the spinner and the
                    // count falls back to 1.
                    try {
                        jSpinnerRepeatCount.setValue(Integer.parseInt(item.repeatCount));
                    } catch (Exception e2) {
                        jSpinnerRepeatCount.setValue(1);
                    }
                    
                    try {
                        // The slider model clamps rather than throws, so "150" shows as 100 and
                        // only unparsable text falls back to 50.
                        jSliderVolume.setValue(Integer.parseInt(item.volume));
                    } catch (Exception e) {
                        jSliderVolume.setValue(50);
                    }
                    
                    try {
                        // Index 5 or text like "x" throws, so Tag (0) is selected. A change of
                        // index fires the item listener, which shows or hides the tag panel to
                        // match.
                        jComboBoxAction.setSelectedIndex(Integer.parseInt(item.action));
                    } catch (Exception e2) {
                        jComboBoxAction.setSelectedIndex(0);
                    }
                    
                    if (obj.isComponent) {
                        // Components show the raw stored tag, with no alias formatting or tag
                        // database lookup.
                        jTextFieldTag.setText(item.tag);
                        // The stored name carries its extension, which is cut at the last dot, so
                        // "alarm.mp3" shows as "alarm". A name with no dot is shown whole.
                        jTextFieldFile.setText(item.soundName.lastIndexOf(".") < 0 ? item.soundName : item.soundName.substring(0, item.soundName.lastIndexOf(".")));
                        jTextFieldMin.setText(item.min);
                        jTextFieldMax.setText(item.max);
                    } else {
                        // The stored literal "No sound" is mapped to the localized list entry. For
                        // any other name, the extension is cut and the base name is selected. A
                        // name missing from the non-editable combo leaves index 0 selected.
                        if(item.soundName.equalsIgnoreCase("no sound")){
                            jComboBoxFile.setSelectedItem(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("NO-SOUND"));
                        }else{
                            jComboBoxFile.setSelectedItem(item.soundName.lastIndexOf(".") < 0 ? item.soundName : item.soundName.substring(0, item.soundName.lastIndexOf(".")));
                        }
                        // Shows the tag text that data.getTagAliasForShow builds from the stored
                        // tag and alias.
                        jTextFieldTag.setText(data.getTagAliasForShow(item.tag, item.alias));
                        
                        // The pattern shows up to eight decimals with no forced integer digit, so
                        // 0.125 displays as ".125" and 12.5 as "12.5".
                        jSpinnerMin.setEditor(new JSpinner.NumberEditor(jSpinnerMin, ".########"));
                        jSpinnerMax.setEditor(new JSpinner.NumberEditor(jSpinnerMax, ".########"));
                        
                        try {
                            // A null or non-numeric min falls back to 0.0; a bad max falls back to
                            // 100.0 below.
                            jSpinnerMin.setValue(Double.valueOf(item.min));
                        } catch (Exception e) {
                            jSpinnerMin.setValue(0.0);
                        }

                        try {
                            jSpinnerMax.setValue(Double.valueOf(item.max));
                        } catch (Exception e) {
                            jSpinnerMax.setValue(100.0);
                        }
                        
                    }
                    
                } catch (Exception e) {
                }
                // Cleared even when loading failed, so OK still works with whatever the widgets
                // hold.
                isLoading = false;
            };
        });
        
        // stops the playing sound once the dialog is no longer shown
        timerStop = new Timer(100, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if(!isShowing()){
                    // Repeats are turned off before stop, so no further tick is queued for this
                    // timer.
                    timerStop.setRepeats(false);
                    timerStop.stop();
                    closeSound();
                }
            }
        });
        timerStop.setRepeats(true);
        timerStop.start();
    }
    
    /**
     * Stops the preview through the SoundPlayer when one was created, and does nothing when Play
     * was never pressed. Also callable from outside the dialog.
     */
    public void closeSound(){
        if(mp!=null)
            mp.stop();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The designer creates the widgets here; the tag pane is a jTextTag instead of a plain
        // JTextPane.
        jComboBoxAction = new JComboBox<String>();
        jPanelTag = new JPanel();
        jButtonEquation = new JButton();
        jScrollPane2 = new JScrollPane();
        jTextFieldTag = new jTextTag();
        jLabelTag = new JLabel();
        jLabel1 = new JLabel();
        jSpinnerMin = new JSpinner();
        jTextFieldMin = new JTextField();
        jLabel2 = new JLabel();
        jSpinnerMax = new JSpinner();
        jTextFieldMax = new JTextField();
        jLabel3 = new JLabel();
        jComboBoxFile = new JComboBox<String>();
        jLabel4 = new JLabel();
        jSpinnerSeverity = new JSpinner();
        jButtonPlay = new JButton();
        jSliderVolume = new JSlider();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jSpinnerRepeatCount = new JSpinner();
        jButtonOK = new JButton();
        jButtonCancel = new JButton();
        jTextFieldFile = new JTextField();

        setTitle(NbBundle.getMessage(AnimSoundJPanel.class, "AnimSoundJPanel.title")); // NOI18N

        // These designer texts are only placeholders, because the constructor replaces them with
        // bundle texts in the same order.
        jComboBoxAction.setModel(new DefaultComboBoxModel<String>(new String[] { "Tag", "on Click ↵", "on Up ↑", "on Down ↓" }));
        jComboBoxAction.setFocusable(false);
        // Only the Tag action (index 0) shows the tag, min and max rows; click, up and down
        // actions hide them.
        jComboBoxAction.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                jPanelTag.setVisible(jComboBoxAction.getSelectedIndex() == 0);
            }
        });

        jButtonEquation.setText(NbBundle.getMessage(AnimSoundJPanel.class, "AnimSoundJPanel.jButtonEquation.text")); // NOI18N
        jButtonEquation.setFocusPainted(false);
        // Opens the tag editor; see jButtonEquationActionPerformed.
        jButtonEquation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonEquationActionPerformed(evt);
            }
        });

        // Enter in the pane would insert a newline, so after each typed key any newline is
        // stripped out of the whole text.
        jTextFieldTag.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
            	if (jTextFieldTag.getText().contains("\n")) {
					jTextFieldTag.setText(jTextFieldTag.getText().replace(
							"\n", ""));
				}
            }
            // Tab is handled on key release, after the pane has inserted the tab character.
            public void keyReleased(KeyEvent evt) {
            	// The tab character the pane inserted is removed and focus
            	// moves to whichever min field is visible in this mode.
            	if (evt.getKeyCode() == KeyEvent.VK_TAB) {
					jTextFieldTag.setText(jTextFieldTag.getText().replace(
							"\t", ""));
					if (obj.isComponent) {
						jTextFieldMin.requestFocus();
					} else {
						jSpinnerMin.requestFocus();
					}
				}
            }
        });

        // The tag pane scrolls inside jScrollPane2, which the layout sizes to match the equation
        // button's height.
        jScrollPane2.setViewportView(jTextFieldTag);

        jLabelTag.setText(NbBundle.getMessage(AnimSoundJPanel.class, "AnimSoundJPanel.jLabelTag.text")); // NOI18N

        jLabel1.setText(NbBundle.getMessage(AnimSoundJPanel.class, "AnimSoundJPanel.jLabel1.text")); // NOI18N

        // The min spinner is unbounded with step 1 and starts at 0.0. The max spinner below starts
        // at 100.0, and both are overwritten by the deferred load.
        jSpinnerMin.setModel(new SpinnerNumberModel(Double.valueOf(0.0), null, null, Double.valueOf(1.0)));

        jTextFieldMin.setText(NbBundle.getMessage(AnimSoundJPanel.class, "AnimSoundJPanel.jTextFieldMin.text")); // NOI18N

        jLabel2.setText(NbBundle.getMessage(AnimSoundJPanel.class, "AnimSoundJPanel.jLabel2.text")); // NOI18N

        jSpinnerMax.setModel(new SpinnerNumberModel(Double.valueOf(100.0), null, null, Double.valueOf(1.0)));

        jTextFieldMax.setText(NbBundle.getMessage(AnimSoundJPanel.class, "AnimSoundJPanel.jTextFieldMax.text")); // NOI18N

        // Tag panel layout: captions in one column, then the spinner and text-field pairs share a
        // row. Only one of each pair is visible, depending on mode.
        GroupLayout jPanelTagLayout = new GroupLayout(jPanelTag);
        jPanelTag.setLayout(jPanelTagLayout);
        jPanelTagLayout.setHorizontalGroup(
            jPanelTagLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelTagLayout.createSequentialGroup()
                .add(jPanelTagLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel2)
                    .add(jLabel1)
                    .add(jLabelTag))
                .add(17, 17, 17)
                .add(jPanelTagLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanelTagLayout.createSequentialGroup()
                        .add(jPanelTagLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jSpinnerMin, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)
                            .add(jSpinnerMax, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE))
                        .add(0, 0, 0)
                        .add(jPanelTagLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jTextFieldMax, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
                            .add(jTextFieldMin, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)))
                    .add(jPanelTagLayout.createSequentialGroup()
                        .add(jScrollPane2)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButtonEquation, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // Linking keeps the min and max widgets of each kind the same width, and below the same
        // height, so they line up.
        jPanelTagLayout.linkSize(new Component[] {jSpinnerMax, jSpinnerMin }, GroupLayout.HORIZONTAL);

        jPanelTagLayout.linkSize(new Component[] {jTextFieldMax, jTextFieldMin }, GroupLayout.HORIZONTAL);

        jPanelTagLayout.setVerticalGroup(
            jPanelTagLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelTagLayout.createSequentialGroup()
                .add(2, 2, 2)
                .add(jPanelTagLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(jScrollPane2)
                    .add(jLabelTag)
                    .add(jButtonEquation, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanelTagLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanelTagLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jTextFieldMin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(jSpinnerMin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanelTagLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanelTagLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jTextFieldMax, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(jSpinnerMax, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .add(1, 1, 1))
        );

        // The equation button is tied to the tag pane's height.
        jPanelTagLayout.linkSize(new Component[] {jButtonEquation, jScrollPane2 }, GroupLayout.VERTICAL);

        jPanelTagLayout.linkSize(new Component[] {jSpinnerMax, jSpinnerMin }, GroupLayout.VERTICAL);

        jPanelTagLayout.linkSize(new Component[] {jTextFieldMax, jTextFieldMin }, GroupLayout.VERTICAL);

        jLabel3.setText(NbBundle.getMessage(AnimSoundJPanel.class, "AnimSoundJPanel.jLabel3.text")); // NOI18N

        // Shows up to 20 sounds before the dropdown scrolls.
        jComboBoxFile.setMaximumRowCount(20);
        // The placeholder entry is replaced in the constructor for non-components; components hide
        // this combo.
        jComboBoxFile.setModel(new DefaultComboBoxModel<String>(new String[] { "No sound" }));
        jComboBoxFile.setFocusable(false);

        jLabel4.setText(NbBundle.getMessage(AnimSoundJPanel.class, "AnimSoundJPanel.jLabel4.text")); // NOI18N

        // Severity has a floor of 0, no upper bound, and step 1.
        jSpinnerSeverity.setModel(new SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));

        // Starts with the Play icon; the playback thread swaps it to Stop and back.
        jButtonPlay.setIcon(new ImageIcon(getClass().getResource("/org/renvimex/editor/svgeditor/gui/Icon/Play.png"))); // NOI18N
        jButtonPlay.setText(NbBundle.getMessage(AnimSoundJPanel.class, "AnimSoundJPanel.jButtonPlay.text")); // NOI18N
        jButtonPlay.setToolTipText(NbBundle.getMessage(AnimSoundJPanel.class, "AnimSoundJPanel.jButtonPlay.toolTipText")); // NOI18N
        jButtonPlay.setFocusPainted(false);
        jButtonPlay.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonPlayActionPerformed(evt);
            }
        });

        // Major ticks every 50 carry the labels set in the constructor; minor ticks fall every 10.
        jSliderVolume.setMajorTickSpacing(50);
        jSliderVolume.setMinorTickSpacing(10);
        jSliderVolume.setPaintLabels(true);
        jSliderVolume.setPaintTicks(true);

        jLabel5.setText(NbBundle.getMessage(AnimSoundJPanel.class, "AnimSoundJPanel.jLabel5.text")); // NOI18N

        jLabel6.setText(NbBundle.getMessage(AnimSoundJPanel.class, "AnimSoundJPanel.jLabel6.text")); // NOI18N

        jLabel7.setText(NbBundle.getMessage(AnimSoundJPanel.class, "AnimSoundJPanel.jLabel7.text")); // NOI18N

        // Repeat count starts at 1 and is limited to 0..99 in steps of 1.
        jSpinnerRepeatCount.setModel(new SpinnerNumberModel(1, 0, 99, 1));
        jSpinnerRepeatCount.setToolTipText(NbBundle.getMessage(AnimSoundJPanel.class, "AnimSoundJPanel.jSpinnerRepeatCount.toolTipText")); // NOI18N

        jButtonOK.setIcon(new ImageIcon(getClass().getResource("/org/renvimex/editor/svgeditor/gui/Icon/OK.png"))); // NOI18N
        jButtonOK.setText(NbBundle.getMessage(AnimSoundJPanel.class, "AnimSoundJPanel.jButtonOK.text")); // NOI18N
        // OK runs the save logic in jButtonOKActionPerformed.
        jButtonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jButtonCancel.setIcon(new ImageIcon(getClass().getResource("/org/renvimex/editor/svgeditor/gui/Icon/cls.png"))); // NOI18N
        jButtonCancel.setText(NbBundle.getMessage(AnimSoundJPanel.class, "AnimSoundJPanel.jButtonCancel.text")); // NOI18N
        // Cancel only disposes, so nothing is written back.
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonCanceltab3ActionPerformed(evt);
            }
        });

        jTextFieldFile.setText(NbBundle.getMessage(AnimSoundJPanel.class, "AnimSoundJPanel.jTextFieldFile.text")); // NOI18N

        // Main layout, top to bottom: the sound file row, the severity and repeat spinners with
        // Play beside them, the volume slider, the action combo, the tag panel, then OK and
        // Cancel.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanelTag, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(layout.createSequentialGroup()
                                .add(jLabel6)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jComboBoxAction, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(layout.createParallelGroup(GroupLayout.TRAILING)
                                .add(GroupLayout.LEADING, layout.createSequentialGroup()
                                    .add(jLabel3)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(jComboBoxFile, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(0, 0, 0)
                                    .add(jTextFieldFile))
                                .add(GroupLayout.LEADING, layout.createSequentialGroup()
                                    .add(layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(jLabel4)
                                        .add(layout.createSequentialGroup()
                                            .add(jLabel7)
                                            .addPreferredGap(LayoutStyle.RELATED)
                                            .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                                                .add(jSpinnerSeverity)
                                                .add(jSpinnerRepeatCount, GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE))))
                                    .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(jButtonPlay))
                                .add(GroupLayout.LEADING, layout.createSequentialGroup()
                                    .add(jLabel5)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(jSliderVolume, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                        .add(9, 9, 9))
                    .add(layout.createSequentialGroup()
                        .add(10, 10, 10)
                        .add(jButtonOK)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jButtonCancel)))
                .addContainerGap())
        );

        // OK and Cancel share one width and, below, one height.
        layout.linkSize(new Component[] {jButtonCancel, jButtonOK }, GroupLayout.HORIZONTAL);

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(jComboBoxFile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jTextFieldFile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jButtonPlay)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(jSpinnerSeverity)
                            .add(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(jLabel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jSpinnerRepeatCount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel5, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                            .add(jSliderVolume, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jComboBoxAction, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel6))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanelTag, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButtonOK)
                    .add(jButtonCancel))
                .add(9, 9, 9))
        );

        layout.linkSize(new Component[] {jButtonCancel, jButtonOK }, GroupLayout.VERTICAL);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Closes without touching the attribute; the stop timer then ends any preview on its next
     * tick.
     */
    private void jButtonCanceltab3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCanceltab3ActionPerformed
        dispose();
    }//GEN-LAST:event_jButtonCanceltab3ActionPerformed
    private void jButtonOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonOKActionPerformed
        try {
            // Clicks that arrive before the deferred load has filled the widgets are ignored.
            if (isLoading) {
                return;
            }

            AttrSound attr = obj.attrSoundList.list.get(0);
            // Stores the combo index as text, for example "2" for on Up.
            attr.action = String.valueOf(jComboBoxAction.getSelectedIndex());
            
            if(obj.isComponent)
                attr.soundName = jTextFieldFile.getText();
            else
                attr.soundName = (String) jComboBoxFile.getSelectedItem();
            
            // The localized NO-SOUND entry is saved as the literal "No sound"; any other name gets
            // ".mp3", so "alarm" becomes "alarm.mp3".
            if(attr.soundName.equalsIgnoreCase(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("NO-SOUND"))){
                attr.soundName = "No sound";
            }else{
                attr.soundName = attr.soundName+".mp3";
            }

            // A non-empty tag is combined by data.addConn2Tag with the connection of the screen
            // from CheckTag.aktSpojeni(), or with "" when that returns null.
            String tag = jTextFieldTag.getText().trim();
            if (!tag.isEmpty()) {
                String connection = "";
                ProjectData.obrazovka od = CheckTag.aktSpojeni();
                if (od != null) {
                    connection = od.connection;
                }
                tag = data.addConn2Tag(tag, connection);
            } else if(attr.action.equals("0") && !attr.soundName.equals("No sound")) {
                JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("SOUND-ANIM-NOT-TAG"), ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("SOUND-ANIM-ERROR"), JOptionPane.INFORMATION_MESSAGE, ResourcesManager.getIcon("Invalid", false));
                return;
            }
            
            // Set by the tag database dialog; when true, the attribute values are not copied below
            // and the dialog stays open.
            boolean isRemoveTag = false;
            if (!obj.isComponent) {

                // With no sound selected, the old tag's database reference is released and the tag
                // and alias are cleared. The reference key is tagDbPrefix plus the current view,
                // together with the object id.
                if (attr.soundName.equals("No sound")) {
                    if (!attr.tag.isEmpty()) {
                        obj.projekt.getData().db.decreaseReference(
                                attr.tag, obj.tagDbPrefix + Editor.getEditor().getView(), obj.getId());
                    }
                    attr.tag = "";
                    attr.alias = "";
                } else if (!tag.isEmpty()) {
                    // For a new tag, TagDatabaseDialog.showDialog runs first, and its result
                    // decides whether the reference and tag updates below happen.
                    isRemoveTag = TagDatabaseDialog.showDialog(obj.projekt, tag);

                    if (!isRemoveTag) {

                        try {
                            // Moves the database reference from the old tag to the new one under
                            // the same view key and object id; a failure here is ignored.
                            obj.projekt.getData().db.changeReference(
                                    attr.tag, tag, obj.tagDbPrefix + Editor.getEditor().getView(), obj.getId());
                        } catch (Exception e) {
                        }

                        // Holds the connection-qualified tag in case applyTagSets fails below.
                        attr.tag = tag;
                        
                        try {
                            // applyTagSets returns the tag at index 0 and the alias at index 1. If
                            // it throws, the tag set above is kept and the alias is left
                            // unchanged.
                            String[] tags = TagDatabaseDialog.applyTagSets(obj.projekt, tag);
                            attr.tag = tags[0];
                            attr.alias = tags[1];
                        } catch (Exception e) {
                        }
                        
                    }
                } else if (!attr.tag.isEmpty()) {
                    obj.projekt.getData().db.decreaseReference(
                            attr.tag, obj.tagDbPrefix + Editor.getEditor().getView(), obj.getId());
                    attr.tag = "";
                    attr.alias = "";
                    attr.soundName = "No sound";
                }
            } else {
                // Components store the tag text directly, with no database references or alias.
                attr.tag = tag;
            }

            if (!isRemoveTag) {

                // Component min and max are kept as the typed text. Spinner values are written as
                // Double text, so 100 becomes "100.0".
                if (obj.isComponent) {
                    attr.min = jTextFieldMin.getText();
                    attr.max = jTextFieldMax.getText();
                } else {
                    attr.min = String.valueOf((Double) jSpinnerMin.getValue());
                    attr.max = String.valueOf((Double) jSpinnerMax.getValue());
                }

                // Severity, repeat count and volume are stored as integer text, for example "50"
                // for a slider at its midpoint.
                attr.priority = String.valueOf(((Integer) jSpinnerSeverity.getValue()));
                
                attr.repeatCount = String.valueOf(((Integer) jSpinnerRepeatCount.getValue()));
                
                attr.volume = String.valueOf(jSliderVolume.getValue());
                // The attribute is written to the SVG before the dialog closes. Any exception is
                // logged through data.printStackTrace, and the dialog stays open.
                obj.saveToSVG();
                dispose();
            }
        } catch (Exception e) {
            data.printStackTrace(e);
        }

    }//GEN-LAST:event_jButtonOKActionPerformed
    
    /**
     * The tag editor works on a throwaway text field seeded with the current tag. Its text is
     * copied back once setVisible returns, and the editor also receives the current handle's path
     * and flags that depend on the mode.
     */
    private void jButtonEquationActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonEquationActionPerformed
        try {
            JTextField tag = new JTextField();
            tag.setText(jTextFieldTag.getText());
            
            AnimTagJDialog animTag = new AnimTagJDialog(WindowManager.getDefault().getMainWindow(), true, tag, ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("SOUND-TAG"), "", Editor.getEditor().getHandlesManager().getCurrentHandle().getPath(), false, true, obj.isComponent, !obj.isComponent);
                    
            animTag.setLocationRelativeTo(this);
            animTag.setVisible(true);
            
            jTextFieldTag.setText(tag.getText());
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }//GEN-LAST:event_jButtonEquationActionPerformed

    /**
     * Plays or stops the preview. With NO-SOUND selected it does nothing.
     */
    private void jButtonPlayActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonPlayActionPerformed
        String file = (String) jComboBoxFile.getSelectedItem();
        if (file.equalsIgnoreCase(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("NO-SOUND")))
            return;
        
        // When no preview exists or the last one has finished, a new player opens the file at
        // <project>/sounds/<name>.mp3. Otherwise the press stops the running preview.
        if(mp == null || !mp.playing){
            mp = new SoundPlayer(obj.projekt.getPathProj()+File.separator+"sounds"+File.separator+file+".mp3");
            mp.play();
        }else if(mp != null){
            mp.stop();
        }

    }//GEN-LAST:event_jButtonPlayActionPerformed

    /**
     * Wraps the JLayer Player for one file. The playing flag is written by the playback thread and
     * read by the Play handler.
     */
    final class SoundPlayer {

        private String filePath;
        Player player;
        public boolean playing = false;

        /**
         * Closing the JLayer player ends its play call on the worker thread, which then restores
         * the Play icon.
         */
        public void stop() {
            if (player != null) {
                player.close();
            }
        }

        public SoundPlayer(String filePath) {
            this.filePath = filePath;
        }

        /**
         * A second call while playing returns at once. If opening the file fails, player stays
         * null, so the thread's play call throws and is logged, and the button resets.
         */
        public void play() {
            
            if(playing)
                return;
            
            try {
                FileInputStream fis = new FileInputStream(filePath);
                BufferedInputStream bis = new BufferedInputStream(fis);
                player = new Player(bis);
            } catch (Exception e) {
                data.printStackTrace(e);
            }

            // Player.play blocks until the file ends or the player is closed, so it runs on its
            // own thread to keep the dialog responsive. The thread shows the Stop icon during
            // playback and restores Play afterwards.
            Thread t = new Thread() {

                public void run() {
                    jButtonPlay.setIcon(new ImageIcon(getClass().getResource("/org/renvimex/editor/svgeditor/gui/Icon/Stop.png")));
                    jButtonPlay.setToolTipText(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("STOP-SOUND"));
                    playing = true;
                    try {
                        player.play();
                    } catch (Exception e) {
                        data.printStackTrace(e);
                    }
                    try {
                        playing = false;
                        jButtonPlay.setIcon(new ImageIcon(getClass().getResource("/org/renvimex/editor/svgeditor/gui/Icon/Play.png")));
                        jButtonPlay.setToolTipText(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("PLAY-SOUND"));
                    } catch (Exception e) {
                        data.printStackTrace(e);
                    }
                }
            };
            t.start();
        }
    }


}
