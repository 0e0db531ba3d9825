/*
 * Modal Swing dialog that edits one link string, either for an alarm row or for an object
 * animation. For an alarm row it also shows that alarm's id, tag and alias. The constructor
 * extracts the link from the stored text through data and splits it into a type code, a target
 * name, an index or page, a connection and a new-window part, then loads these into fields and
 * controls. refreshOptions rebuilds the target combo from the project's screens, trends, advanced
 * trends or documents for the chosen type and shows only the inputs that type uses. While it does
 * so, block keeps the target listener from overwriting screen. Set rebuilds the link from the
 * fields and controls, wraps it through data with the background color, stores it in text and
 * raises set; the index, connection and new-window helper dialogs each end with refreshOptions.
 */
package org.renvimex.datamodule.editors;

import java.awt.Color;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.trends.trendAdv;
import org.openide.windows.WindowManager;

/**
 * LINK EDIT DIALOG
 * 
 */
public class    LinkJDialog extends javax.swing.JDialog {

    /**
     * Creates new form LinkJDialog
     * @param parent jFrame
     * @param modal  modal
     * @param text link text  
     * @param isobj obj type
     */
    public LinkJDialog(java.awt.Frame parent, boolean modal, ProjectData project,int row, boolean isdigital, String text, Color bg, boolean isobj) {
        super(parent, modal);
        // Builds every control and attaches its listeners before any field below is assigned; the
        // item listener on jComboBoxOpen is already live when that combo is refilled further down,
        // so the fields refreshOptions reads must be ready by then.
        initComponents();
        this.projectData = project;
        this.row = row;
        this.digit = isdigital;
        this.text = text;
        this.bgColor = bg;
        this.isobj = isobj;
        // Must be loaded before jComboBoxOpen is refilled: removing and adding items fires the
        // item listener, which runs refreshOptions, and that reads bundle unconditionally for the
        // new-window text.
        bundle = ResourceBundle.getBundle("org/renvimex/datamodule/editors/Bundle");

        // showparent marks the previous window; it has to be non-null before the combo refill
        // triggers refreshOptions, which compares screen against it.
        screen = "showparent";
        
        
        // Alarm mode: the row argument is looked up among alarms of the same digital kind, and
        // that alarm's id, tag and alias fill the alarm panel.
        if(!isobj){
            try {
              ProjectData.alarmCAS a =  findAlarmCAS();    
              jLabelID.setText(a.id);
              jLabelTag.setText(a.tag);
              jLabelAlias.setText(a.alias);
            } catch (Exception e) {
                // Reached when findAlarmCAS returns null (no project, or fewer matching alarms
                // than row needs), because reading its id then throws; only the tag label is
                // cleared here.
                jLabelTag.setText("");
            }
        }else{
            // Object mode has no alarm to show, so the alarm panel is hidden and the title and
            // checkbox switch to the animation wording.
            jPanelAlarm.setVisible(false);
            this.setTitle(bundle.getString("TITLE-OPEN-ANIM"));
            jCheckBoxHasLink.setText(bundle.getString("ACTIVE"));
        }
        
        // Drops the placeholder items from initComponents; each removal and addition can run
        // refreshOptions through the item listener, and the first added item becomes the
        // selection.
        jComboBoxOpen.removeAllItems();
        // Without a project only the mobile-menu option is offered, as every other type lists its
        // targets from the project.
        if(project!=null){
            jComboBoxOpen.addItem(bundle.getString("OPEN-Window"));
            jComboBoxOpen.addItem(bundle.getString("OPEN-ParametrWindow"));
            jComboBoxOpen.addItem(bundle.getString("OPEN-Trend"));
            jComboBoxOpen.addItem(bundle.getString("OPEN-TrendAdv"));
            jComboBoxOpen.addItem(bundle.getString("OPEN-Document"));
        }
        jComboBoxOpen.addItem(bundle.getString("OPEN-ShowMobileMenu"));
        
         //nacitanie linku zo stringu
        try {
            String[] link = null;
            String t = text;
            screen="showparent";
            // Defaults used when the link lacks those parts; a single space, not an empty string,
            // is the unset value that the parameter-window parsing also falls back to.
            index = " ";
            conn = " ";
            newWin = "";
            
            // The part before the first '|' holds type;target[;index][~connection] and link[1]
            // holds the new-window value, e.g. 'g;Temp|W' gives link ['g;Temp','W'] and newWin
            // 'W'.
            String linkText = data.getLinkFromCASAlarmLinkColorText(t);
            link = linkText.split("\\|");
            
            // A blank link means no link: the box is cleared and the parameter panel hidden. Any
            // failure while extracting jumps to the catch below with the defaults already set.
            jCheckBoxHasLink.setSelected(!linkText.trim().isEmpty());
            jPanelParam.setVisible(jCheckBoxHasLink.isSelected());
            
            if(link!=null && link.length>0){
                if(link.length>1)newWin = link[1];
                String[] pref = null;
                // 'm;' split plainly gives only ['m'], which fails the length check below; with
                // the added space it gives ['m',' '] and the mobile-menu branch is reached.
                if(link[0].endsWith(";")){
                    // keep the trailing empty part when splitting
                   pref = (link[0]+" ").split(";");
                }else{
                    pref = link[0].split(";");
                }
                // A link without a ';' separator selects nothing here and keeps the default type,
                // screen, index and connection.
                if(pref!=null && pref.length>1){
                    // Type codes: g trend, b advanced trend, v window, parameter window or
                    // document, m mobile menu. Selecting the type already runs refreshOptions with
                    // the old screen value, so the target is reselected after the branches.
                    if(pref[0].equalsIgnoreCase("g")){
                        //trend
                        jComboBoxOpen.setSelectedItem(bundle.getString("OPEN-Trend"));
                        screen = pref[1];
                    }else if(pref[0].equalsIgnoreCase("b")){
                        //trend adv
                        jComboBoxOpen.setSelectedItem(bundle.getString("OPEN-TrendAdv"));
                        screen = pref[1];
                    }else if(pref[0].equalsIgnoreCase("v")){
                        //Skrin
                        
                        if(pref.length>=3){
                            // Three or more ';' parts mean a parameter window: 'v;Pump[par];5~c1'
                            // is split on '~' into 'v;Pump[par];5' and the connection 'c1'.
                            jComboBoxOpen.setSelectedItem(bundle.getString("OPEN-ParametrWindow"));
                            String[] connname = null;
                            if(((connname = link[0].split("\\~")) !=null &&connname.length>0)){
                                 screen = connname[0].split(";")[1];
                                 // The index starts after 'v;', the screen name and its ';', hence
                                 // 3 plus the name length: for 'v;Pump[par];5' the name has 9
                                 // characters, start is 12 and index becomes '5'.
                                 Integer start = ((3+screen.length()));
                                 index = connname[0].substring(start, connname[0].length());
                                 if(connname.length>1)
                                    conn = connname[1];
                                // Empty parts revert to the single-space default, so the text
                                // fields show the same unset value as when nothing was parsed.
                                if(index.isEmpty())  index=" ";
                                if(conn.isEmpty()) conn=" ";
                            }
                        }else{
                            // A two-part target starting with cmdPDF: is a document of the form
                            // cmdPDF:name.pdf:page. Only exactly three ':' parts are decoded, so
                            // 'v;cmdPDF:manual.pdf:4' gives screen 'manual' and index '4'; any
                            // other count keeps the defaults.
                            if(pref[1].startsWith("cmdPDF:")){
                                jComboBoxOpen.setSelectedItem(bundle.getString("OPEN-Document"));
                                String[] doc = null;
                                if((doc = pref[1].split(":"))!=null && doc.length==3){
                                    screen = doc[1].replace(".pdf", "");
                                    index = doc[2];
                                }
                            }else{
                                // Any other two-part v link is a plain window whose name is the
                                // second part.
                                jComboBoxOpen.setSelectedItem(bundle.getString("OPEN-Window"));
                                screen = pref[1];
                            }
                        }
                    }else if(pref[0].equalsIgnoreCase("m")){
                        //main menu
                        jComboBoxOpen.setSelectedItem(bundle.getString("OPEN-ShowMobileMenu"));
                    }
                    // Selecting screen fires the target listener, which copies the choice back
                    // into screen. A non-editable JComboBox ignores an item it does not contain,
                    // so a name missing from the rebuilt list leaves the selection unchanged.
                    jComboBoxScreen.setSelectedItem(bundle.getString("OPEN-PreviousWindow"));
                    if(!screen.equals("showparent")){
                        jComboBoxScreen.setSelectedItem(screen);
                    }
                    // The text fields are filled even for types that hide them; refreshOptions
                    // decides what is visible.
                    jTextFieldIndex.setText(index);
                    jTextFieldConnection.setText(conn);
                }
            }
        } catch (Exception e) {
             // Any exception while parsing clears the alarm labels and keeps whatever values were
             // assigned before the failure.
             jLabelTag.setText("");
             jLabelAlias.setText("");
        }
        // Final rebuild with the parsed screen, index, connection and new-window values now in
        // place, so the target list, page spinner and new-window text match the loaded link.
        refreshOptions();
    }
    
    /**
     * Returns the constructor's text until Set commits, then the rebuilt link text, which is empty
     * when the link box was unchecked; Close leaves it unchanged.
     */
    public String getText(){
        return text;
    }
    
    /**
     * Returns the row-th alarm, counting from 0, among those whose digital flag matches digit; the
     * flag counts as digital only when it equals YES ignoring case. E.g. flags [YES, NO, yes] with
     * digit true and row 1 give the third alarm. Returns null without a project or when too few
     * alarms match.
     */
    private ProjectData.alarmCAS findAlarmCAS(){
        if(projectData!=null){
            int cnt = -1;
            for(ProjectData.alarmCAS a : projectData.alarmyCAS.alarms){
                if(digit){
                    if(a.digital.equalsIgnoreCase("YES")){
                        cnt++;
                        if(cnt==row){
                            return a;
                        }
                    }
                }else if(!a.digital.equalsIgnoreCase("YES")){
                        cnt++;
                        if(cnt==row){
                            return a;
                        }
                }
            }
        }
        return null;
    }
    
    
    /**
     * Rebuilds the parameter panel for the type chosen in jComboBoxOpen. It first restores a
     * baseline (new window and target shown; spinner, index and connection hidden), then each type
     * shows what it needs and refills the target combo.
     */
    private void refreshOptions(){
        labelNewWindow.setVisible(true);
        jTextFieldNewWindow.setVisible(true);
        jButtonNewWindow.setVisible(true);
        labelScreen.setVisible(true);
        jComboBoxScreen.setVisible(true);
        jSpinnerPage.setVisible(false);
        labelIndex.setVisible(false);
        jTextFieldIndex.setVisible(false);
        jButtonIndex.setVisible(false);
        labelConnections.setVisible(false);
        jTextFieldConnection.setVisible(false);
        jButtonConnection.setVisible(false);
        // Shows only whether a new-window value exists, not the value itself; that value is edited
        // through the helper dialog.
        jTextFieldNewWindow.setText(newWin.isEmpty() ? bundle.getString("NOTSET"):bundle.getString("SET"));
        
        // While true, the target combo's listener ignores events, so clearing and refilling the
        // list cannot overwrite screen with null, the previous-window entry or the first added
        // name.
        block=true;
        
        jComboBoxScreen.removeAllItems();
        // The previous-window entry comes first in every list except the document list, which
        // clears it again below.
        jComboBoxScreen.addItem(bundle.getString("OPEN-PreviousWindow"));
        
        String tmp = null;
        // A null selection, as while jComboBoxOpen is being emptied in the constructor, skips the
        // type branches and applies only the reset above.
        if((tmp = (String) jComboBoxOpen.getSelectedItem())!=null){
            if(tmp.equals(bundle.getString("OPEN-Window"))){
                labelScreen.setText(bundle.getString("VIEW"));
                
                if(projectData!=null){
                    for(ProjectData.obrazovka tt : projectData.obrazovky){
                            // Plain windows are screens whose lower-cased name lacks '[par]'; the
                            // parameter-window branch takes exactly the other screens.
                            if(!tt.name.toLowerCase().contains("[par]"))
                                jComboBoxScreen.addItem(tt.name);
                    }
                }
            }else if(tmp.equals(bundle.getString("OPEN-ParametrWindow"))){
                labelScreen.setText(bundle.getString("VIEW"));
                labelIndex.setText(bundle.getString("INDEX"));
                labelIndex.setVisible(true);
                jTextFieldIndex.setVisible(true);
                jButtonIndex.setVisible(true);
                labelConnections.setVisible(true);
                jTextFieldConnection.setVisible(true);
                jButtonConnection.setVisible(true);
                
                
                if(projectData!=null){
                    for(ProjectData.obrazovka tt : projectData.obrazovky){
                            if(tt.name.toLowerCase().contains("[par]"))
                                jComboBoxScreen.addItem(tt.name);
                    }
                }
                // Reloads the text fields from index and conn, which the index and connection
                // helper dialogs update before calling this method.
                jTextFieldIndex.setText(index);
                jTextFieldConnection.setText(conn);
            }else if(tmp.equals(bundle.getString("OPEN-Trend"))){
                labelScreen.setText(bundle.getString("TREND"));
                if(projectData!=null){
                    for(ProjectData.trend tt : projectData.trendy){
                        jComboBoxScreen.addItem(tt.name);
                    }
                }
            }else if(tmp.equals(bundle.getString("OPEN-TrendAdv"))){
                labelScreen.setText(bundle.getString("TREND"));
                if(projectData!=null){
                    for(trendAdv tt : projectData.trendyAdv){
                                    jComboBoxScreen.addItem(tt.name);
                    }
                }
            }else if(tmp.equals(bundle.getString("OPEN-Document"))){
                labelScreen.setText(bundle.getString("DOCUMENT"));
                labelIndex.setText(bundle.getString("PAGE"));
                labelIndex.setVisible(true);
                jSpinnerPage.setVisible(true);
                // Documents have no previous-window option; the first added document stays
                // selected unless screen names another one in the list.
                jComboBoxScreen.removeAllItems();
                if(projectData!=null){
                    for(ProjectData.document doc : projectData.documents){
                        jComboBoxScreen.addItem(doc.name);
                    }
                }
                // index may still hold a parameter-window value; only the part before the first
                // ';' is used as the page, and blank becomes '0', e.g. '3;x' gives page 3.
                if(index.contains(";")){
                    index = index.split(";")[0];
                }
                if(index.trim().isEmpty()){
                    index = "0";
                }
                // Text that is not a plain integer, e.g. 'x', shows page 0. A negative number is
                // refused by the spinner model's minimum of 0, and the catch also sets 0. A
                // changed value fires the spinner listener, which writes the page back into index.
                try {
                    jSpinnerPage.setValue(Integer.parseInt(index));
                } catch (Exception e) {
                    jSpinnerPage.setValue(0);
                }
                
            }else if(tmp.equals(bundle.getString("OPEN-ShowMobileMenu"))){	
                // The mobile menu uses no target or new window, so those controls are hidden; the
                // combo still holds the previous-window entry, which Set's selection check depends
                // on.
                labelNewWindow.setVisible(false);
                jTextFieldNewWindow.setVisible(false);
                jButtonNewWindow.setVisible(false);
                labelScreen.setVisible(false);
                jComboBoxScreen.setVisible(false);
            }
             // With block set, these selections do not touch screen; an absent name leaves the
             // combo on the previous-window entry or the first document while screen keeps its
             // value.
             jComboBoxScreen.setSelectedItem(bundle.getString("OPEN-PreviousWindow"));
            if(!screen.equals("showparent")){
                jComboBoxScreen.setSelectedItem(screen);
            }
        }
        // Re-enables the target listener, so later user choices update screen.
        block=false;
        
        
    }
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanelParam = new javax.swing.JPanel();
        jComboBoxOpen = new javax.swing.JComboBox();
        jLabel1 = new javax.swing.JLabel();
        labelScreen = new javax.swing.JLabel();
        labelNewWindow = new javax.swing.JLabel();
        labelIndex = new javax.swing.JLabel();
        labelConnections = new javax.swing.JLabel();
        jComboBoxScreen = new javax.swing.JComboBox();
        jTextFieldIndex = new javax.swing.JTextField();
        jTextFieldConnection = new javax.swing.JTextField();
        jButtonIndex = new javax.swing.JButton();
        jButtonConnection = new javax.swing.JButton();
        jButtonNewWindow = new javax.swing.JButton();
        jTextFieldNewWindow = new javax.swing.JTextField();
        jSpinnerPage = new javax.swing.JSpinner();
        jPanelAlarm = new javax.swing.JPanel();
        jLabelTag = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabelID = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabelAlias = new javax.swing.JLabel();
        jCheckBoxHasLink = new javax.swing.JCheckBox();
        jButtonClose = new javax.swing.JButton();
        jButtonSet = new javax.swing.JButton();

        // Closing from the window frame disposes the dialog without changing text or set, like the
        // Close button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jPanelParam.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jPanelParam.border.title"))); // NOI18N

        jComboBoxOpen.setMaximumRowCount(20);
        // Placeholder entries; the constructor removes them and adds the localized type names.
        jComboBoxOpen.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxOpen.setFocusable(false);
        // Item events fire for both the deselected and the selected entry, so refreshOptions can
        // run twice for one change.
        jComboBoxOpen.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBoxOpenItemStateChanged(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jLabel1.text"));
        jLabel1.setFocusable(false);

        org.openide.awt.Mnemonics.setLocalizedText(labelScreen, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.labelScreen.text"));
        labelScreen.setFocusable(false);

        org.openide.awt.Mnemonics.setLocalizedText(labelNewWindow, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.labelNewWindow.text"));
        labelNewWindow.setFocusable(false);

        org.openide.awt.Mnemonics.setLocalizedText(labelIndex, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.labelIndex.text"));
        labelIndex.setFocusable(false);

        org.openide.awt.Mnemonics.setLocalizedText(labelConnections, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.labelConnections.text"));

        jComboBoxScreen.setMaximumRowCount(20);
        jComboBoxScreen.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxScreen.setFocusable(false);
        jComboBoxScreen.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBoxScreenItemStateChanged(evt);
            }
        });

        jTextFieldIndex.setText(org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jTextFieldIndex.text")); // NOI18N
        jTextFieldIndex.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jTextFieldIndexKeyReleased(evt);
            }
        });

        jTextFieldConnection.setText(org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jTextFieldConnection.text")); // NOI18N
        jTextFieldConnection.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jTextFieldConnectionKeyReleased(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jButtonIndex, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jButtonIndex.text"));
        jButtonIndex.setFocusable(false);
        jButtonIndex.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonIndexActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jButtonConnection, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jButtonConnection.text"));
        jButtonConnection.setFocusable(false);
        jButtonConnection.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonConnectionActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jButtonNewWindow, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jButtonNewWindow.text"));
        jButtonNewWindow.setFocusable(false);
        jButtonNewWindow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNewWindowActionPerformed(evt);
            }
        });

        // Read-only: the new-window value is changed only through the helper dialog, opened by a
        // double-click here or by the button beside it.
        jTextFieldNewWindow.setEditable(false);
        jTextFieldNewWindow.setText(org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jTextFieldNewWindow.text")); // NOI18N
        jTextFieldNewWindow.setFocusable(false);
        jTextFieldNewWindow.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTextFieldNewWindowMouseClicked(evt);
            }
        });

        // Pages start at 0, have no upper bound and step by 1.
        jSpinnerPage.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
        jSpinnerPage.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerPageStateChanged(evt);
            }
        });

        javax.swing.GroupLayout jPanelParamLayout = new javax.swing.GroupLayout(jPanelParam);
        jPanelParam.setLayout(jPanelParamLayout);
        jPanelParamLayout.setHorizontalGroup(
            jPanelParamLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelParamLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelParamLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(labelNewWindow)
                    .addComponent(labelIndex)
                    .addComponent(labelScreen)
                    .addComponent(jLabel1)
                    .addComponent(labelConnections))
                .addGap(18, 18, 18)
                .addGroup(jPanelParamLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jComboBoxScreen, 0, 264, Short.MAX_VALUE)
                    .addComponent(jComboBoxOpen, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelParamLayout.createSequentialGroup()
                        .addGroup(jPanelParamLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jTextFieldConnection)
                            .addComponent(jTextFieldNewWindow, javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jPanelParamLayout.createSequentialGroup()
                                .addComponent(jSpinnerPage, javax.swing.GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
                                .addGap(0, 0, 0)
                                .addComponent(jTextFieldIndex, javax.swing.GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelParamLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jButtonIndex, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jButtonConnection, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jButtonNewWindow, javax.swing.GroupLayout.Alignment.TRAILING))))
                .addContainerGap())
        );
        jPanelParamLayout.setVerticalGroup(
            jPanelParamLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelParamLayout.createSequentialGroup()
                .addGroup(jPanelParamLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jComboBoxOpen, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelParamLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jComboBoxScreen, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(labelScreen))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelParamLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labelNewWindow)
                    .addComponent(jButtonNewWindow)
                    .addComponent(jTextFieldNewWindow, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelParamLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labelIndex)
                    .addComponent(jTextFieldIndex, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonIndex)
                    .addComponent(jSpinnerPage, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelParamLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labelConnections)
                    .addComponent(jTextFieldConnection, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonConnection)))
        );

        jPanelAlarm.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jPanelAlarm.border.title"))); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabelTag, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jLabelTag.text"));

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jLabel2.text"));

        org.openide.awt.Mnemonics.setLocalizedText(jLabel3, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jLabel3.text"));

        org.openide.awt.Mnemonics.setLocalizedText(jLabelID, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jLabelID.text"));

        org.openide.awt.Mnemonics.setLocalizedText(jLabel4, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jLabel4.text"));

        org.openide.awt.Mnemonics.setLocalizedText(jLabelAlias, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jLabelAlias.text"));

        javax.swing.GroupLayout jPanelAlarmLayout = new javax.swing.GroupLayout(jPanelAlarm);
        jPanelAlarm.setLayout(jPanelAlarmLayout);
        jPanelAlarmLayout.setHorizontalGroup(
            jPanelAlarmLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelAlarmLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelAlarmLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel3)
                    .addComponent(jLabel2)
                    .addComponent(jLabel4))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelAlarmLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelAlias)
                    .addComponent(jLabelID)
                    .addComponent(jLabelTag))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelAlarmLayout.setVerticalGroup(
            jPanelAlarmLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelAlarmLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelAlarmLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jLabelID))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelAlarmLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jLabelTag))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 8, Short.MAX_VALUE)
                .addGroup(jPanelAlarmLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(jLabelAlias)))
        );

        org.openide.awt.Mnemonics.setLocalizedText(jCheckBoxHasLink, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jCheckBoxHasLink.text"));
        jCheckBoxHasLink.setFocusPainted(false);
        jCheckBoxHasLink.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jCheckBoxHasLinkStateChanged(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jButtonClose, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jButtonClose.text"));
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCloseActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jButtonSet, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jButtonSet.text"));
        jButtonSet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSetActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanelParam, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 186, Short.MAX_VALUE)
                        .addComponent(jButtonSet)
                        .addGap(86, 86, 86)
                        .addComponent(jButtonClose))
                    .addComponent(jPanelAlarm, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jCheckBoxHasLink)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanelAlarm, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(15, 15, 15)
                .addComponent(jCheckBoxHasLink)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelParam, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonClose)
                    .addComponent(jButtonSet))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Closes without changing text, leaving set false.
     */
    private void jButtonCloseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCloseActionPerformed
        this.dispose();
    }//GEN-LAST:event_jButtonCloseActionPerformed

    /**
     * Builds the link as prefix|newWin, with the same type codes the constructor parses, and
     * passes it through data with bgColor. An unchecked link box gives an empty text instead.
     */
    private void jButtonSetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonSetActionPerformed
        // nastavenie textu
        String text = "";
        
        // When unchecked, the whole build is skipped and the commit below stores the empty text,
        // which removes the link.
        if(jCheckBoxHasLink.isSelected()){
        String pref = "";
        String tmp = null;
        // A target must be selected. For the mobile menu the hidden combo still holds the
        // previous-window entry, so this check passes.
        if((tmp = (String) jComboBoxScreen.getSelectedItem())!=null && !tmp.isEmpty()){
            // The localized previous-window entry is written as the keyword showparent, which the
            // constructor maps back to that entry.
            if(tmp.equals(bundle.getString("OPEN-PreviousWindow"))) tmp = "showparent";
            String tmpp = null;
            if((tmpp = (String) jComboBoxOpen.getSelectedItem())!=null){
                if(tmpp.equals(bundle.getString("OPEN-Window"))){
                    pref = "v;"+tmp;
                }else if(tmpp.equals(bundle.getString("OPEN-ParametrWindow"))){
                    String indx = jTextFieldIndex.getText().trim();
                    // A connection without an index gets index 1: with an empty index and
                    // connection c1 the result is 'v;Pump[par];1~c1'. With neither, 'v;Pump[par];'
                    // is written and reads back as the unset index.
                    if(!jTextFieldConnection.getText().trim().isEmpty() && indx.isEmpty()){
                        indx="1";
                    }
                    // Takes the index text field directly, whereas the document branch takes index
                    // as kept by the spinner.
                    pref = "v;"+tmp+";"+indx;
                    if(!jTextFieldConnection.getText().trim().isEmpty()) pref+="~"+jTextFieldConnection.getText().trim();
                }else if(tmpp.equals(bundle.getString("OPEN-Trend"))){
                    pref = "g;"+tmp;
                }else if(tmpp.equals(bundle.getString("OPEN-TrendAdv"))){
                    pref = "b;"+tmp;
                }else if(tmpp.equals(bundle.getString("OPEN-Document"))){
                    // page number comes from the spinner, kept in index
                    String indx = index.trim();
                    // Same normalization as refreshOptions: text after the first ';' is dropped
                    // and blank means page 0, giving e.g. 'v;cmdPDF:manual.pdf:0'.
                    if(indx.contains(";")) indx = indx.split(";")[0];
                    if(indx.trim().isEmpty()) indx = "0";
                    pref = "v;cmdPDF:"+tmp+".pdf:"+indx;
                }else if(tmpp.equals(bundle.getString("OPEN-ShowMobileMenu"))){
                    // The trailing ';' matters: the constructor's space trick turns it into two
                    // parts, so 'm' is recognized.
                    pref = "m;";
                }
                // newWin is appended even when empty, e.g. 'g;Temp|'. Split then drops the
                // trailing empty part, so the constructor reads no new-window value.
                pref+="|"+newWin;
            }
            // The wrapped text, not the bare link, becomes the dialog's result; the SET label text
            // is passed along with the link and background color.
            text = data.getCASAlarmLinkColorText(pref,bgColor,bundle.getString("SET"));
        }else{     
            // With no target selected, a message naming the target label is shown. Its strings
            // come from the tables editors bundle rather than this package's bundle.
            JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), 
                    String.format(ResourceBundle.getBundle("org/renvimex/tables/editors/Bundle").getString("PARAMETER-NONE"), labelScreen.getText()), 
                    ResourceBundle.getBundle("org/renvimex/tables/editors/Bundle").getString("PARAMETERS-ERROR"),
                     JOptionPane.INFORMATION_MESSAGE);
            // A null text skips the commit below, so the dialog stays open for another try.
            text = null;
        }
        }
        
        // Only a non-null text commits: it replaces this.text, raises set and closes the dialog;
        // both modes store it the same way.
        if(text!=null){
            if(!isobj){
                try {
                    this.text = text;
                } catch (Exception e) {}  
            }else{
                 this.text = text;
            }
            set=true;
            this.dispose();
        }
    }//GEN-LAST:event_jButtonSetActionPerformed

    /**
     * Keeps the raw text, spaces included; refreshOptions reloads the field from this value, while
     * Set reads the field itself for parameter windows.
     */
    private void jTextFieldIndexKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTextFieldIndexKeyReleased
      index = jTextFieldIndex.getText();
    }//GEN-LAST:event_jTextFieldIndexKeyReleased

    /**
     * Stored trimmed, unlike index.
     */
    private void jTextFieldConnectionKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTextFieldConnectionKeyReleased
        conn= jTextFieldConnection.getText().trim();
    }//GEN-LAST:event_jTextFieldConnectionKeyReleased

    /**
     * Opens the modal connection picker seeded with conn. setVisible blocks until it closes, then
     * its result replaces conn and refreshOptions copies it into the text field.
     */
    private void jButtonConnectionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonConnectionActionPerformed
        AnimOpenConnectionJDialog dialog = new AnimOpenConnectionJDialog(WindowManager.getDefault().getMainWindow(), true,projectData,conn);
        dialog.setVisible(true);
        conn = dialog.getConn();
        refreshOptions();
    }//GEN-LAST:event_jButtonConnectionActionPerformed

    /**
     * Same flow as the connection picker, for index.
     */
    private void jButtonIndexActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonIndexActionPerformed
        AnimOpenIndexJDialog dialog = new AnimOpenIndexJDialog(WindowManager.getDefault().getMainWindow(), true,index);
        dialog.setVisible(true);
        index = dialog.getIndex();
        refreshOptions();
    }//GEN-LAST:event_jButtonIndexActionPerformed

    private void jTextFieldNewWindowMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTextFieldNewWindowMouseClicked
        // Only a double-click opens the picker, matching the button below.
        if(evt.getClickCount()==2){
            AnimOpenNewWindowJDialog dialog = new AnimOpenNewWindowJDialog(WindowManager.getDefault().getMainWindow(), true,newWin);
            dialog.setVisible(true);
            newWin = dialog.getNewWin();
            refreshOptions();
        }
    }//GEN-LAST:event_jTextFieldNewWindowMouseClicked

    /**
     * After the modal picker closes, refreshOptions switches the field text between SET and
     * NOTSET.
     */
    private void jButtonNewWindowActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonNewWindowActionPerformed
        AnimOpenNewWindowJDialog dialog = new AnimOpenNewWindowJDialog(WindowManager.getDefault().getMainWindow(), true,newWin);
        dialog.setVisible(true);
        newWin = dialog.getNewWin();
        refreshOptions();
    }//GEN-LAST:event_jButtonNewWindowActionPerformed

    /**
     * Only shows or hides the panel; the link is dropped only when Set is pressed with the box
     * unchecked.
     */
    private void jCheckBoxHasLinkStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jCheckBoxHasLinkStateChanged
        jPanelParam.setVisible(jCheckBoxHasLink.isSelected());
    }//GEN-LAST:event_jCheckBoxHasLinkStateChanged

    /**
     * Every page change, including one made by refreshOptions, is mirrored into index, which Set
     * reads for document links.
     */
    private void jSpinnerPageStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jSpinnerPageStateChanged
       index = ((Integer) jSpinnerPage.getValue()).toString();
    }//GEN-LAST:event_jSpinnerPageStateChanged

    /**
     * A type change rebuilds the target list and the visible inputs; screen is reselected if the
     * new list contains it.
     */
    private void jComboBoxOpenItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jComboBoxOpenItemStateChanged
        refreshOptions();
    }//GEN-LAST:event_jComboBoxOpenItemStateChanged

    private void jComboBoxScreenItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jComboBoxScreenItemStateChanged
         // Ignored while refreshOptions refills the list; otherwise the chosen entry becomes
         // screen, and a null selection becomes an empty string.
         if(!block){
                screen = (String) jComboBoxScreen.getSelectedItem();
                if(screen==null) screen = "";
            }
    }//GEN-LAST:event_jComboBoxScreenItemStateChanged
   
    /**
     * Becomes true only when Set commits a text; it stays false after Close or the window close
     * button.
     */
    public boolean set = false;
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonClose;
    private javax.swing.JButton jButtonConnection;
    private javax.swing.JButton jButtonIndex;
    private javax.swing.JButton jButtonNewWindow;
    private javax.swing.JButton jButtonSet;
    private javax.swing.JCheckBox jCheckBoxHasLink;
    private javax.swing.JComboBox jComboBoxOpen;
    private javax.swing.JComboBox jComboBoxScreen;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabelAlias;
    private javax.swing.JLabel jLabelID;
    private javax.swing.JLabel jLabelTag;
    private javax.swing.JPanel jPanelAlarm;
    private javax.swing.JPanel jPanelParam;
    private javax.swing.JSpinner jSpinnerPage;
    private javax.swing.JTextField jTextFieldConnection;
    private javax.swing.JTextField jTextFieldIndex;
    private javax.swing.JTextField jTextFieldNewWindow;
    private javax.swing.JLabel labelConnections;
    private javax.swing.JLabel labelIndex;
    private javax.swing.JLabel labelNewWindow;
    private javax.swing.JLabel labelScreen;
    // End of variables declaration//GEN-END:variables
    private ResourceBundle bundle = null;
    /**
     * Source of alarms, screens, trends, advanced trends and documents; when null, only the
     * mobile-menu type is offered.
     */
    private ProjectData projectData = null;
    /**
     * Position among alarms of the same digital kind, counted from 0.
     */
    private int row = 0;
    /**
     * Chooses which alarms findAlarmCAS counts: digital ones (flag YES) when true, the rest when
     * false.
     */
    private boolean digit;
    /**
     * Target name as parsed or chosen; showparent means the previous window, and for documents it
     * is the name without .pdf.
     */
    private String screen = "";
    /**
     * Parameter-window index or document page as text; a single space means unset.
     */
    private String index = " ";
    /**
     * Connection written after '~'; a single space means unset.
     */
    private String conn = " ";
    /**
     * Link part after '|'; empty means no new window.
     */
    private String newWin = "";
    /**
     * Text given at construction, replaced by the result when Set commits.
     */
    private String text = "";
    /**
     * Passed unchanged to data when the link text is rebuilt.
     */
    private Color bgColor = null;
    /**
     * True for object animations: no alarm lookup, and the alarm panel is hidden.
     */
    private boolean isobj = false;
    /**
     * Set by refreshOptions to mute the target combo's listener during rebuilds.
     */
    private boolean block = false;
}
