/*
 * Edits the per-layer settings of the SVG document open in the editor's current handle. The left
 * side lists every layer; the right side shows one layer's opacity, alignment, visibility tag with
 * min and max, and view and write access levels. showPanels builds one item panel per layer and
 * then calls refreshLocalSelection, which loads the chosen layer's stored values into the fields
 * through LayerObject and a fresh animObject. The fields stay edits in the dialog until
 * saveLayerChanges compares them with the stored values and writes them to the SVG element, the
 * tag database, LayerObject and the canvas. That save runs with a confirmation prompt from
 * refreshLocalSelection when showedLayer and selectedLayer differ, and without one from OK; a
 * rename is written at once.
 */
package org.renvimex.layers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

import org.jdesktop.layout.GroupLayout;
import org.renvimex.datamodule.ComponentTitledBorder;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.tagdb.TagDatabaseDialog;
import org.renvimex.editor.svgeditor.animations.animObject;
import org.renvimex.editor.svgeditor.gui.AnimTagJDialog;
import org.renvimex.editor.svgeditor.svglib.CheckTag;
import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.hmi.svgeditor.display.handle.SVGHandle;
import org.renvimex.hmi.svgeditor.resources.ResourcesManager;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.w3c.dom.Element;

/**
 * Components are created by initComponents, and the constructor then replaces several of their
 * layouts, borders and combo box models, so initComponents must run first.
 */
public class LayersConfigDialog extends javax.swing.JDialog  {
//GEN-BEGIN:variables
    // Variables declaration - do not modify
    private Box.Filler filler1;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonEquation;
    private javax.swing.JButton jButtonOK;
    /**
     * The item order must match ProjectData.componentAlignName, because loading and saving map
     * between the two by position only.
     */
    private javax.swing.JComboBox jComboBoxAlign;
    /**
     * Items come from ProjectData.levelArray, and the localised EVERYONE entry is stored as level
     * "-1"; the write combo box below works the same way.
     */
    private javax.swing.JComboBox jComboBoxView;
    private javax.swing.JComboBox jComboBoxWrite;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabelAlign;
    private javax.swing.JLabel jLabelName;
    private javax.swing.JLabel jLabelOpacity;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanelAccess;
    private javax.swing.JPanel jPanelBottons;
    private javax.swing.JPanel jPanelInsides;
    private javax.swing.JPanel jPanelLeft;
    private javax.swing.JPanel jPanelRight;
    private javax.swing.JPanel jPanelVisibility;
    /**
     * The slider keeps the default JSlider range of 0 to 100, and its value divided by 100 is the
     * opacity.
     */
    private javax.swing.JSlider jSliderOpacity;
    private javax.swing.JSplitPane jSplitPane1;
    /**
     * On save, every character other than digits, minus, dot and comma is stripped from min and
     * max.
     */
    private javax.swing.JTextField jTextFieldMax;
    private javax.swing.JTextField jTextFieldMin;
    /**
     * Read-only display of the shown layer's name; a double click opens the rename prompt.
     */
    private javax.swing.JTextField jTextFieldName;
    /**
     * Whether this field is empty drives the visibility checkbox and decides which tag branch
     * saveLayerChanges takes.
     */
    private javax.swing.JTextField jTextFieldTag;
    // End of variables declaration//GEN-END:variables

    private final ArrayList<LayerItemPanelDlg> lipd = new ArrayList<LayerItemPanelDlg>();
    /**
     * Button panel placed under the layer list; its getLayerIndex supplies the index that is shown
     * when the list is rebuilt.
     */
    private LayerButtonsDlg layerButtons = null;
    /**
     * Index into handle.layers of the layer the fields belong to; it is -1 until the first refresh
     * and is the target of both saveLayerChanges and renaming.
     */
    private int selectedLayer = -1; // layer selected by user
    /**
     * Layer the save check last dealt with; refreshLocalSelection saves only while this differs
     * from selectedLayer, and showPanels resets it to selectedLayer so a rebuild never prompts.
     */
    private int showedLayer = -1;   // layer currently showed on right panel
    /**
     * Checkbox shown in the visibility panel's border; it is checked only while a visibility tag
     * is present.
     */
    private JCheckBox checkBoxVisibility = null;
    /**
     * Public copy of the last index passed to refreshLocalSelection; it is set first there, so it
     * changes even when loading that layer fails.
     */
    public int indexSet = 0;

    /**
     * Creates new form LayersConfigDialog
     */
    public LayersConfigDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // Every component used below, including the placeholder combo box items cleared next, is
        // created here.
        initComponents();

        // The placeholder items are replaced with the project's access levels; the view and write
        // lists get the same items in the same order.
        jComboBoxView.removeAllItems();
        for (String level : ProjectData.levelArray) {
            jComboBoxView.addItem(level);
        }

        jComboBoxWrite.removeAllItems();
        for (String level : ProjectData.levelArray) {
            jComboBoxWrite.addItem(level);
        }

        // Alignment applies only when the edited frame is a component; otherwise the label and
        // combo box are hidden and saveLayerChanges uses the first name in
        // ProjectData.componentAlignName. The ten items added here must follow that array's order,
        // since the combo box is read and set by index.
        if(Editor.getEditor().getHandlesManager().getCurrentHandle().getSVGFrame().isComponent()) {
            jComboBoxAlign.removeAllItems();
            jComboBoxAlign.addItem(ResourceBundle.getBundle("org/renvimex/layers/Bundle").getString("Scale"));
            jComboBoxAlign.addItem(ResourceBundle.getBundle("org/renvimex/layers/Bundle").getString("TopLeft"));
            jComboBoxAlign.addItem(ResourceBundle.getBundle("org/renvimex/layers/Bundle").getString("TopCenter"));
            jComboBoxAlign.addItem(ResourceBundle.getBundle("org/renvimex/layers/Bundle").getString("TopRight"));
            jComboBoxAlign.addItem(ResourceBundle.getBundle("org/renvimex/layers/Bundle").getString("CenterLeft"));
            jComboBoxAlign.addItem(ResourceBundle.getBundle("org/renvimex/layers/Bundle").getString("Center"));
            jComboBoxAlign.addItem(ResourceBundle.getBundle("org/renvimex/layers/Bundle").getString("CenterRight"));
            jComboBoxAlign.addItem(ResourceBundle.getBundle("org/renvimex/layers/Bundle").getString("BottomLeft"));
            jComboBoxAlign.addItem(ResourceBundle.getBundle("org/renvimex/layers/Bundle").getString("BottomCenter"));
            jComboBoxAlign.addItem(ResourceBundle.getBundle("org/renvimex/layers/Bundle").getString("BottomRight"));
            // Fifteen rows is more than the ten entries, so the whole list opens without a
            // scrollbar.
            jComboBoxAlign.setMaximumRowCount(15);
        } else {
            jLabelAlign.setVisible(false);
            jComboBoxAlign.setVisible(false);
        }

        // Left panel - main show panel
        jPanelBottons.setLayout(new BoxLayout(jPanelBottons, BoxLayout.PAGE_AXIS));
        layerButtons = new LayerButtonsDlg(this);
        jPanelBottons.add(layerButtons);
        // Like jPanelBottons above, this panel swaps the GroupLayout from initComponents for a
        // vertical BoxLayout, so the item panels added in showPanels stack top to bottom.
        jPanelInsides.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        jPanelInsides.setLayout(new BoxLayout(jPanelInsides, BoxLayout.PAGE_AXIS));

        // Right panel - configuration panel
        jPanelRight.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        // initComponents already gave this panel a Y_AXIS BoxLayout; PAGE_AXIS runs the same
        // direction for a left-to-right orientation.
        jPanelRight.setLayout(new BoxLayout(jPanelRight, BoxLayout.PAGE_AXIS));

        // Checkbox for visibility tag
        checkBoxVisibility = new JCheckBox(ResourceBundle.getBundle("org/renvimex/layers/Bundle").getString("LayersConfigDialog.jPanelVisibility.border.title"), true);
        checkBoxVisibility.setFocusPainted(false);
        // Any click leaves the box unchecked and clears the tag, because this listener runs after
        // Swing has toggled the selection. A click on a checked box unchecks it; a click on an
        // unchecked box first checks it and is then undone. Only typing a tag, or loading a layer
        // that has one, checks it again.
        checkBoxVisibility.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                checkBoxVisibility.setSelected(false);
                jTextFieldTag.setText("");
            }
        });
        // The checkbox becomes the title of the visibility panel's border, replacing the plain
        // titled border from initComponents, so the panel must be repainted whenever the checkbox
        // state changes.
        ComponentTitledBorder border = new ComponentTitledBorder(checkBoxVisibility, jPanelVisibility, BorderFactory.createEtchedBorder());
        jPanelVisibility.setBorder(border);
        
        // show panels
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Building the layer list is posted to the event queue, so it runs after the
                // constructor has returned rather than inside it.
                showPanels();
            }
        });
    }


   /**
    * Rebuilds the layer list from the current handle and reloads the right-hand fields for the
    * button panel's current index. Each call starts from an empty list, so repeated calls do not
    * duplicate rows.
    */
   public final void showPanels() {
        // first, clear all subpanels
        jPanelInsides.removeAll();
        // lipd is cleared together with the panel, because refreshLocalSelection, the rename
        // handler and the save code all find a layer's panel by searching this list.
        lipd.clear();

        // get current handle
        SVGHandle handle = null;
        // If getCurrentHandle returns null or throws, handle stays null and the list is left
        // empty.
        try {
            handle = Editor.getEditor().getHandlesManager().getCurrentHandle();
        } catch (Exception e) {}
        // add panels
        if(handle != null) {
            // The layers top component is looked up by its window id, and every item panel is
            // given it.
            TopComponent tc = org.openide.windows.WindowManager.getDefault().findTopComponent("layersTopComponent");
            LinkedList internalObjects = handle.layers;
            // Layers are walked from last to first, so the last entry in handle.layers appears at
            // the top, and each panel keeps its list position as its index. With three layers, the
            // panels run 2, 1, 0 from top to bottom.
            for(int i = internalObjects.size() - 1; i >= 0; i--) {
                InternalLayerObjects lo = (InternalLayerObjects) internalObjects.get(i);
                LayerItemPanelDlg lip = new LayerItemPanelDlg(this, (layersTopComponent)tc, lo, i);
                lipd.add(lip);
                jPanelInsides.add(lip);
            }
        }

        // update buttons
        layerButtons.updateButtons(layerButtons.getLayerIndex());

        // update right panel - layer info
        showedLayer = selectedLayer;
        // showedLayer has just been made equal to selectedLayer, so this refresh skips the save
        // branch and a rebuild never asks to save changes.
        refreshLocalSelection(layerButtons.getLayerIndex());

        // refresh visuals
        jPanelInsides.validate();
        jPanelInsides.repaint();
    }

    /**
     * Makes index the shown layer. It marks that layer's item panel, copies the layer's name,
     * possibly saves the previously edited layer, and then reads the new layer's stored opacity,
     * alignment, tag, min, max and access levels into the fields.
     */
    public void refreshLocalSelection(int index) {
        indexSet = index;
        layerButtons.updateButtons(index);

        // update panels and get layer name
        for(int i = 0; i < lipd.size(); i++) {
            // Only the panel whose index matches is marked; if none matches, every panel is
            // unmarked and the name field keeps its old text.
            LayerItemPanel lip = lipd.get(i);
            if(lip.getIndex()==index) {
                lip.setLocalSelected(true);
                // The name comes from the item panel, not from LayerObject.
                jTextFieldName.setText(lip.getLayerName());
            } else lip.setLocalSelected(false);
        }

        // The save must stay before selectedLayer changes, before the fields are overwritten and
        // before the new layer's values are read, as that layer may be the one just saved.
        // saveLayerChanges reads selectedLayer and the current field contents.
        if(showedLayer != selectedLayer) {
            // Trace: after a rebuild both fields are -1, so selecting layer 2 skips the save and
            // sets selectedLayer to 2. Selecting layer 0 next finds -1 != 2, so layer 2 is saved
            // from the fields, which still show it. With check set, No drops those edits.
            showedLayer = selectedLayer;
            saveLayerChanges(true);
        }

        // opacity && align
        double opacity = LayerObject.getOpacityForLayer(index);
        String align = LayerObject.getAlignForLayer(index);

        // visibility && access
        animObject animO = new animObject();
        // Values for the newly chosen layer are read here. The save above uses its own animObject
        // for the old layer.
        Element element = LayerObject.getLayerWithIndex(index);
        animO.projekt = Editor.getEditor().getHandlesManager().getCurrentHandle().getSVGFrame().getProject();
        // The attrOpacity and access values read below are taken from this animObject after
        // setElementAkt has been given the layer element; projekt is assigned first, in the same
        // order saveLayerChanges uses.
        animO.setElementAkt(element, Editor.getEditor().getHandlesManager().getCurrentHandle());

        // selectedLayer changes before the try block, so it names the new layer even if filling
        // the fields fails, and the next save or rename targets this layer.
        selectedLayer = index;
        String tagStr = animO.attrOpacity.tag;
        String minStr = animO.attrOpacity.min;
        String maxStr = animO.attrOpacity.max;
        String viewStr = animO.attrAccessView.level;
        String writeStr = animO.attrAccessWrite.level;

        // Any exception while filling the fields ends the method silently, and the fields not yet
        // set keep the previous layer's values.
        try {

            // If the slider value changes, its listener runs and only redraws the label; nothing
            // is saved here.
            updateOpacityView(opacity);

            // set align
            if(Editor.getEditor().getHandlesManager().getCurrentHandle().getSVGFrame().isComponent()) {
                // Index 0 is the fallback when the stored name matches no entry of
                // ProjectData.componentAlignName; names are compared ignoring case, and the array
                // index is used directly as the combo box index.
                jComboBoxAlign.setSelectedIndex(0);
                for(int i = 0; i < ProjectData.componentAlignName.length; i++) {
                     if(align.equalsIgnoreCase(ProjectData.componentAlignName[i])) {
                        jComboBoxAlign.setSelectedIndex(i);
                        break;
                    }
                }
            }

            // set visibility
            checkBoxVisibility.setSelected(!tagStr.isEmpty());
            jPanelVisibility.repaint();
            jTextFieldTag.setText(tagStr);
            jTextFieldMin.setText(minStr);
            jTextFieldMax.setText(maxStr);

            // set access view
            if(viewStr.equals("-1")) {
                // Level "-1" is shown as the localised EVERYONE entry, and saveLayerChanges maps
                // that entry back to "-1". Any other level is selected by its text; JComboBox
                // leaves the previous selection in place when that text is not in the list.
                jComboBoxView.setSelectedItem(ResourceBundle.getBundle("org/renvimex/datamodule/Bundle").getString("EVERYONE"));
            } else {
                jComboBoxView.setSelectedItem(viewStr);
            }

            // set access write
            if(writeStr.equals("-1")) {
                jComboBoxWrite.setSelectedItem(ResourceBundle.getBundle("org/renvimex/datamodule/Bundle").getString("EVERYONE"));
            } else {
                jComboBoxWrite.setSelectedItem(writeStr);
            }
        } catch(Exception e) {
            return;
        }

    }



    /**
     * Shows the opacity in both widgets. The bundle text is used as a String.format pattern with
     * the opacity as its single argument, and the slider gets the value times 100, truncated. With
     * 0.755 the slider becomes 75; if that moved the slider, its listener calls back with 0.75,
     * which sets 75 again and fires nothing more, so the label ends at 0.75.
     */
    private void updateOpacityView(double opacity) {
        jLabelOpacity.setText(String.format(NbBundle.getMessage(LayersConfigDialog.class, "LayersConfigDialog.jLabelOpacity.text"), opacity));
        jSliderOpacity.setValue((int)(opacity*100));
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    //GEN-BEGIN:initComponents
    private void initComponents() {
        // Several layouts, borders and combo box models set in this method are replaced in the
        // constructor afterwards.
        jPanel2 = new javax.swing.JPanel();
        jSplitPane1 = new javax.swing.JSplitPane();
        jPanelLeft = new javax.swing.JPanel();
        jPanelInsides = new javax.swing.JPanel();
        jPanelBottons = new javax.swing.JPanel();
        jPanelRight = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jLabelName = new javax.swing.JLabel();
        jTextFieldName = new javax.swing.JTextField();
        jLabelOpacity = new javax.swing.JLabel();
        jSliderOpacity = new javax.swing.JSlider();
        jLabelAlign = new javax.swing.JLabel();
        jComboBoxAlign = new javax.swing.JComboBox();
        jPanelVisibility = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jTextFieldMin = new javax.swing.JTextField();
        jTextFieldMax = new javax.swing.JTextField();
        jTextFieldTag = new javax.swing.JTextField();
        jButtonEquation = new javax.swing.JButton();
        jPanelAccess = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jComboBoxView = new javax.swing.JComboBox();
        jComboBoxWrite = new javax.swing.JComboBox();
        filler1 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 32767));
        jPanel4 = new javax.swing.JPanel();
        jButtonCancel = new javax.swing.JButton();
        jButtonOK = new javax.swing.JButton();

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 100, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 100, Short.MAX_VALUE)
        );

        // Closing the window disposes it without saving, the same as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(org.openide.util.NbBundle.getMessage(LayersConfigDialog.class, "LayersConfigDialog.title")); // NOI18N
        setResizable(false);

        // The layer list gets the first 150 pixels of the split pane's width.
        jSplitPane1.setDividerLocation(150);

        GroupLayout jPanelInsidesLayout = new GroupLayout(jPanelInsides);
        jPanelInsides.setLayout(jPanelInsidesLayout);
        jPanelInsidesLayout.setHorizontalGroup(
            jPanelInsidesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 0, Short.MAX_VALUE)
        );
        jPanelInsidesLayout.setVerticalGroup(
            jPanelInsidesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 321, Short.MAX_VALUE)
        );

        GroupLayout jPanelBottonsLayout = new GroupLayout(jPanelBottons);
        jPanelBottons.setLayout(jPanelBottonsLayout);
        jPanelBottonsLayout.setHorizontalGroup(
            jPanelBottonsLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 100, Short.MAX_VALUE)
        );
        jPanelBottonsLayout.setVerticalGroup(
            jPanelBottonsLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 30, Short.MAX_VALUE)
        );

        GroupLayout jPanelLeftLayout = new GroupLayout(jPanelLeft);
        jPanelLeft.setLayout(jPanelLeftLayout);
        jPanelLeftLayout.setHorizontalGroup(
            jPanelLeftLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelLeftLayout.createSequentialGroup()
                .add(jPanelLeftLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanelLeftLayout.createSequentialGroup()
                        .add(jPanelBottons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(0, 39, Short.MAX_VALUE))
                    .add(jPanelInsides, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanelLeftLayout.setVerticalGroup(
            jPanelLeftLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelLeftLayout.createSequentialGroup()
                .add(jPanelInsides, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelBottons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        jSplitPane1.setLeftComponent(jPanelLeft);

        jPanelRight.setMinimumSize(new java.awt.Dimension(168, 29));
        // The right side stacks a 2-pixel strip, the settings panel and the button row top to
        // bottom, in the order they are added below.
        jPanelRight.setLayout(new javax.swing.BoxLayout(jPanelRight, javax.swing.BoxLayout.Y_AXIS));

        jPanel5.setMaximumSize(new java.awt.Dimension(32767, 2));
        jPanel5.setPreferredSize(new java.awt.Dimension(468, 2));

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 282, Short.MAX_VALUE)
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 2, Short.MAX_VALUE)
        );

        jPanelRight.add(jPanel5);

        jPanel3.setMaximumSize(new java.awt.Dimension(468, 300));
        jPanel3.setMinimumSize(new java.awt.Dimension(468, 29));
        jPanel3.setLayout(new javax.swing.BoxLayout(jPanel3, javax.swing.BoxLayout.Y_AXIS));

        org.openide.awt.Mnemonics.setLocalizedText(jLabelName, org.openide.util.NbBundle.getMessage(LayersConfigDialog.class, "LayersConfigDialog.jLabelName.text")); // NOI18N

        // The name cannot be typed here; renaming goes through the double-click prompt.
        jTextFieldName.setEditable(false);
        jTextFieldName.setText(org.openide.util.NbBundle.getMessage(LayersConfigDialog.class, "LayersConfigDialog.jTextFieldName.text")); // NOI18N
        jTextFieldName.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jTextFieldName.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTextFieldNameMouseClicked(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabelOpacity, org.openide.util.NbBundle.getMessage(LayersConfigDialog.class, "LayersConfigDialog.jLabelOpacity.text")); // NOI18N

        // Moving the slider only updates the label; the opacity is stored when saveLayerChanges
        // runs.
        jSliderOpacity.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSliderOpacityStateChanged(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabelAlign, org.openide.util.NbBundle.getMessage(LayersConfigDialog.class, "LayersConfigDialog.jLabelAlign.text")); // NOI18N

        // Placeholder model; the constructor either refills it with the alignment names or hides
        // the combo box.
        jComboBoxAlign.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1" }));
        jComboBoxAlign.setFocusable(false);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabelName)
                    .add(jLabelAlign))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jComboBoxAlign, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jTextFieldName))
                .addContainerGap())
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .add(jLabelOpacity)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSliderOpacity, GroupLayout.DEFAULT_SIZE, 199, Short.MAX_VALUE)
                .add(10, 10, 10))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(0, 0, 0)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabelName)
                    .add(jTextFieldName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(jSliderOpacity, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jLabelOpacity, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jComboBoxAlign, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabelAlign))
                .addContainerGap())
        );

        jPanel3.add(jPanel1);

        jPanelVisibility.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(LayersConfigDialog.class, "LayersConfigDialog.jPanelVisibility.border.title"))); // NOI18N
        jPanelVisibility.setMaximumSize(new java.awt.Dimension(32767, 139));
        jPanelVisibility.setPreferredSize(new java.awt.Dimension(325, 130));
        jPanelVisibility.setRequestFocusEnabled(false);

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(LayersConfigDialog.class, "LayersConfigDialog.jLabel2.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel3, org.openide.util.NbBundle.getMessage(LayersConfigDialog.class, "LayersConfigDialog.jLabel3.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel4, org.openide.util.NbBundle.getMessage(LayersConfigDialog.class, "LayersConfigDialog.jLabel4.text")); // NOI18N

        jTextFieldMin.setText(org.openide.util.NbBundle.getMessage(LayersConfigDialog.class, "LayersConfigDialog.jTextFieldMin.text")); // NOI18N

        jTextFieldMax.setText(org.openide.util.NbBundle.getMessage(LayersConfigDialog.class, "LayersConfigDialog.jTextFieldMax.text")); // NOI18N

        jTextFieldTag.setText(org.openide.util.NbBundle.getMessage(LayersConfigDialog.class, "LayersConfigDialog.jTextFieldTag.text")); // NOI18N
        // The checkbox is synced on key release, after the typed character is already in the
        // field.
        jTextFieldTag.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jTextFieldTagKeyReleased(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jButtonEquation, org.openide.util.NbBundle.getMessage(LayersConfigDialog.class, "LayersConfigDialog.jButtonEquation.text")); // NOI18N
        jButtonEquation.setFocusPainted(false);
        jButtonEquation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonEquationActionPerformed(evt);
            }
        });

        GroupLayout jPanelVisibilityLayout = new GroupLayout(jPanelVisibility);
        jPanelVisibility.setLayout(jPanelVisibilityLayout);
        jPanelVisibilityLayout.setHorizontalGroup(
            jPanelVisibilityLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelVisibilityLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelVisibilityLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanelVisibilityLayout.createSequentialGroup()
                        .add(jPanelVisibilityLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel4)
                            .add(jLabel3))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanelVisibilityLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jTextFieldMin, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                            .add(jTextFieldMax, GroupLayout.DEFAULT_SIZE, 152, Short.MAX_VALUE)))
                    .add(jPanelVisibilityLayout.createSequentialGroup()
                        .add(jLabel2)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jTextFieldTag)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButtonEquation, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanelVisibilityLayout.setVerticalGroup(
            jPanelVisibilityLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelVisibilityLayout.createSequentialGroup()
                .add(2, 2, 2)
                .add(jPanelVisibilityLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(jTextFieldTag, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jButtonEquation))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelVisibilityLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(jTextFieldMin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelVisibilityLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(jTextFieldMax, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel3.add(jPanelVisibility);

        jPanelAccess.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(LayersConfigDialog.class, "LayersConfigDialog.jPanelAccess.border.title"))); // NOI18N
        jPanelAccess.setMinimumSize(new java.awt.Dimension(100, 90));
        jPanelAccess.setPreferredSize(new java.awt.Dimension(325, 90));

        org.openide.awt.Mnemonics.setLocalizedText(jLabel5, org.openide.util.NbBundle.getMessage(LayersConfigDialog.class, "LayersConfigDialog.jLabel5.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel6, org.openide.util.NbBundle.getMessage(LayersConfigDialog.class, "LayersConfigDialog.jLabel6.text")); // NOI18N

        jComboBoxView.setMaximumRowCount(20);
        // Placeholder items, replaced in the constructor by ProjectData.levelArray.
        jComboBoxView.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxView.setFocusable(false);

        jComboBoxWrite.setMaximumRowCount(20);
        jComboBoxWrite.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxWrite.setFocusable(false);

        GroupLayout jPanelAccessLayout = new GroupLayout(jPanelAccess);
        jPanelAccess.setLayout(jPanelAccessLayout);
        jPanelAccessLayout.setHorizontalGroup(
            jPanelAccessLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelAccessLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelAccessLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel5)
                    .add(jLabel6))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelAccessLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jComboBoxView, GroupLayout.PREFERRED_SIZE, 163, GroupLayout.PREFERRED_SIZE)
                    .add(jComboBoxWrite, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(102, 102, 102))
            .add(jPanelAccessLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanelAccessLayout.createSequentialGroup()
                    .add(0, 308, Short.MAX_VALUE)
                    .add(filler1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(0, 0, Short.MAX_VALUE)))
        );
        jPanelAccessLayout.setVerticalGroup(
            jPanelAccessLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelAccessLayout.createSequentialGroup()
                .add(2, 2, 2)
                .add(jPanelAccessLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(jComboBoxView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelAccessLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(jComboBoxWrite, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
            .add(jPanelAccessLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanelAccessLayout.createSequentialGroup()
                    .add(0, 39, Short.MAX_VALUE)
                    .add(filler1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(0, 28, Short.MAX_VALUE)))
        );

        jPanel3.add(jPanelAccess);

        jPanelRight.add(jPanel3);

        jButtonCancel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/editor/svgeditor/gui/Icon/cls2.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonCancel, org.openide.util.NbBundle.getMessage(LayersConfigDialog.class, "LayersConfigDialog.jButtonCancel.text")); // NOI18N
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jButtonOK.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/editor/svgeditor/gui/Icon/OK.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonOK, org.openide.util.NbBundle.getMessage(LayersConfigDialog.class, "LayersConfigDialog.jButtonOK.text")); // NOI18N
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(93, Short.MAX_VALUE)
                .add(jButtonOK)
                .add(18, 18, 18)
                .add(jButtonCancel)
                .addContainerGap())
        );

        // OK and Cancel are forced to the same width here and to the same height below.
        jPanel4Layout.linkSize(new java.awt.Component[] {jButtonCancel, jButtonOK}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(11, 11, 11)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jButtonCancel)
                    .add(jButtonOK)))
        );

        jPanel4Layout.linkSize(new java.awt.Component[] {jButtonCancel, jButtonOK}, org.jdesktop.layout.GroupLayout.VERTICAL);

        jPanelRight.add(jPanel4);

        jSplitPane1.setRightComponent(jPanelRight);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSplitPane1, GroupLayout.DEFAULT_SIZE, 438, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSplitPane1)
        );

        // The dialog is sized from the preferred sizes set above, and setResizable(false) keeps
        // that size fixed.
        pack();
    }//GEN-END:initComponents

    /**
     * On a double click, prompts for a new name for selectedLayer and writes it at once through
     * LayerObject, refreshing the canvas, so the rename stays even if the dialog is then
     * cancelled. The range check holds because showPanels numbers the panels from 0 to size minus
     * 1.
     */
    private void jTextFieldNameMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTextFieldNameMouseClicked
        if (evt.getClickCount() == 2) {
            if(selectedLayer >= 0 && selectedLayer < lipd.size()) {
                String name = JOptionPane.showInputDialog(this, ResourceBundle.getBundle("org/renvimex/layers/Bundle").getString("ENTER NEW LAYER NAME:"), ResourceBundle.getBundle("org/renvimex/layers/Bundle").getString("RENAME LAYER"), JOptionPane.QUESTION_MESSAGE);
                // Cancelling the prompt returns null and changes nothing; an empty string is
                // accepted as a name.
                if(name != null) {
                    jTextFieldName.setText(name);
                    LayerObject.setLayerName(name, selectedLayer);
                    Editor.getEditor().getHandlesManager().getCurrentHandle().getCanvas().refreshCanvasContent(true, true, null);

                    // update panel's layer name
                    for(int i = 0; i < lipd.size(); i++) {
                        LayerItemPanel lip = lipd.get(i);
                        if(lip.getIndex()==selectedLayer) {
                            // Only the matching row's label is changed, so the list shows the new
                            // name without rebuilding the panels.
                            lip.LabelName.setText(name);
                            break;
                        }
                    }
                }
            }

        }
    }//GEN-LAST:event_jTextFieldNameMouseClicked

    /**
     * Unsaved edits of the shown layer are dropped, while saves made during layer switches and any
     * renames stay written.
     */
    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        dispose();
    }//GEN-LAST:event_jButtonCancelActionPerformed

    private void jSliderOpacityStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jSliderOpacityStateChanged
        // A slider value from 0 to 100 becomes an opacity from 0.0 to 1.0; for example, 40 gives
        // 0.4.
        double opacity = jSliderOpacity.getValue() / 100.0;
        updateOpacityView(opacity);
    }//GEN-LAST:event_jSliderOpacityStateChanged

    private void jButtonEquationActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonEquationActionPerformed
        // The tag field itself is handed to the modal tag dialog, and setVisible blocks until that
        // dialog is closed.
        AnimTagJDialog myAnimTagDialog = new AnimTagJDialog(WindowManager.getDefault().getMainWindow(),
                true,
                jTextFieldTag,
                ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("SET-TAG"),
                "",
                Editor.getEditor().getHandlesManager().getCurrentHandle().getPath(),
                true,
                true,
                false);
        myAnimTagDialog.setLocationRelativeTo(this);
        myAnimTagDialog.setVisible(true);
    }//GEN-LAST:event_jButtonEquationActionPerformed

    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonOKActionPerformed
        // OK saves without asking, then marks the document modified even when nothing differed,
        // and closes.
        saveLayerChanges(false);
        Editor.getEditor().getHandlesManager().getCurrentHandle().setModified(true);
        dispose();
    }//GEN-LAST:event_jButtonOKActionPerformed

    private void jTextFieldTagKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTextFieldTagKeyReleased
        // Checked whenever the field holds any text; a lone space counts here, though the save
        // trims it away.
        checkBoxVisibility.setSelected(!jTextFieldTag.getText().isEmpty());
        jPanelVisibility.repaint();
    }//GEN-LAST:event_jTextFieldTagKeyReleased

    /**
     * Writes the right-hand fields back to selectedLayer when any of them differs from what is
     * stored; with check true, the user must confirm first. When a write happens, the SVG
     * attributes, the tag database references, the LayerObject opacity and alignment, and the
     * canvas are all updated. Nothing is written when no value differs or the user does not answer
     * Yes.
     */
    private void saveLayerChanges(boolean check) {
        double opacity = jSliderOpacity.getValue() / 100.0;
        // Outside component frames, the combo box is hidden and the first alignment name is used.
        String align = ProjectData.componentAlignName[0];
        int alignIdx = 0;
        if(Editor.getEditor().getHandlesManager().getCurrentHandle().getSVGFrame().isComponent()) {
            alignIdx = jComboBoxAlign.getSelectedIndex();
            // An index beyond the array keeps the first name.
            if(alignIdx < ProjectData.componentAlignName.length) {
                align = ProjectData.componentAlignName[alignIdx];
            }
        }

        String tag = jTextFieldTag.getText().trim();
        // Every run of characters other than digits, minus, dot and comma is removed, so " 12.5 %"
        // becomes "12.5" and "1e3" becomes "13".
        String min = jTextFieldMin.getText().trim().replaceAll("[^0-9\\-\\.,]+", "");
        String max = jTextFieldMax.getText().trim().replaceAll("[^0-9\\-\\.,]+", "");

        // The localised EVERYONE entry is stored as level "-1", the inverse of the mapping in
        // refreshLocalSelection.
        String view = (String)jComboBoxView.getSelectedItem();
        if(view.equals(ResourceBundle.getBundle("org/renvimex/datamodule/Bundle").getString("EVERYONE"))) view = "-1";
        String write = (String)jComboBoxWrite.getSelectedItem();
        if(write.equals(ResourceBundle.getBundle("org/renvimex/datamodule/Bundle").getString("EVERYONE"))) write = "-1";

        // A fresh animObject reads the layer's stored attributes; it supplies the baseline the
        // fields are compared against and is the object saved later.
        animObject animO = new animObject();
        Element element = LayerObject.getLayerWithIndex(selectedLayer);
        animO.projekt = Editor.getEditor().getHandlesManager().getCurrentHandle().getSVGFrame().getProject();
        animO.setElementAkt(element, Editor.getEditor().getHandlesManager().getCurrentHandle());

        boolean isModified = false;
        // Any single difference marks the layer modified. Opacity is compared as an exact double,
        // and the trimmed tag is compared with the stored tag.
        if((opacity != LayerObject.getOpacityForLayer(Integer.valueOf(selectedLayer))) ||
           (!align.equalsIgnoreCase(LayerObject.getAlignForLayer(selectedLayer))) ||
           (!tag.equals(animO.attrOpacity.tag)) ||
           (!min.equals(animO.attrOpacity.min)) ||
           (!max.equals(animO.attrOpacity.max)) ||
           (!view.equals(animO.attrAccessView.level)) ||
           (!write.equals(animO.attrAccessWrite.level))) {

            isModified = true;
        }

        if(check && isModified == true) {
            isModified = false;
            // With check set, a change is kept only on Yes; No, or closing the prompt, discards
            // this layer's edits.
            if (JOptionPane.showConfirmDialog(this,
                                ResourceBundle.getBundle("org/renvimex/layers/Bundle").getString("SAVE-CHANGES-TEXT"),
                                ResourceBundle.getBundle("org/renvimex/layers/Bundle").getString("SAVE-CHANGES"),
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.QUESTION_MESSAGE,
                                ResourcesManager.getIcon("InfoDialog", false)) == JOptionPane.YES_OPTION) {
                isModified = true;
            }
        }

        if(isModified == true) {
            String con = "";
            // con is the connection of the current screen from CheckTag, or empty when there is
            // none; it is passed to the tag database dialog.
            ProjectData.obrazovka aktObr = CheckTag.aktSpojeni();
            if(aktObr != null) con = aktObr.connection;
            // There are three cases. If the tag was cleared, its database reference is dropped and
            // the attribute emptied. If a tag is given, it goes through TagDatabaseDialog. If both
            // are empty, the empty tag is set again. In the clearing case, min and max are not
            // written.
            if(tag.isEmpty() && !animO.getAttrOpacityTag().isEmpty()) {
                try {
                    // The layer name for the database reference comes from the matching item
                    // panel; a failure here is ignored, and the tag is still cleared.
                    for(LayerItemPanel lip: lipd) {
                        if(lip.getIndex() == selectedLayer) {
                            String layerName = lip.getLayerName();

                            // decrease the tag reference in the database
                            animO.projekt.getData().db.decreaseReferenceTag(animO.getAttrOpacityTag(), animO.tagDbPrefix + animO.getView(), layerName);
                            break;
                        }
                    }
                } catch (Exception ex) {}

                animO.setAttrOpacityTag("");
            } else if(!tag.isEmpty()) {
                // save opacity tag to svg file attribute
                Boolean result = TagDatabaseDialog.showDialog(animO.projekt, tag, con);
                // Only a false result writes tag, min and max: the tag is replaced by
                // TagDatabaseDialog.tagModifiedConn and the reference is moved from the old tag to
                // it. A true result leaves these three attributes as stored, but access, opacity
                // and alignment below are still saved.
                if(result == false) {
                    tag = TagDatabaseDialog.tagModifiedConn;
                    
                    try {
                        for(LayerItemPanel lip: lipd) {
                            if(lip.getIndex() == selectedLayer) {
                                String layerName = lip.getLayerName();
                                // Exceptions while moving the reference are ignored, so the
                                // attribute is set even if the database was not updated.
                                animO.projekt.getData().db.changeReference(animO.getAttrOpacityTag(), tag, animO.tagDbPrefix + animO.getView(), layerName);
                                break;
                            }
                        }
                    } catch (Exception ex) {}

                    animO.setAttrOpacityTag(tag);
                    animO.setAttrOpacityMinS(min);
                    animO.setAttrOpacityMaxS(max);
                }
            } else animO.setAttrOpacityTag(tag);

            // set layer access rights
            animO.attrAccessView.level = view;
            animO.attrAccessWrite.level = write;

            // save everything to svg file
            animO.saveToSVG();

            // save opacity and align value
            LayerObject.changeOpacityForLayer(selectedLayer, opacity);
            LayerObject.changeAlignForLayer(selectedLayer, align);

            // The canvas is redrawn so the saved changes show at once.
            Editor.getEditor().getHandlesManager().getCurrentHandle().getCanvas().refreshCanvasContent(true, true, null);
        }
    }
}
