/*
 * Edits one open-link definition, either for an alarm row in the alarm table or for an animation
 * object. The constructor parses the incoming link text into the fields screen, index, conn and
 * newWin and selects the matching entries in the two combo boxes. updateScreenFields then refills
 * the target list and shows only the controls the chosen link type uses. The Set handler builds a
 * new link string from the controls and these fields. For an animation object it hands the link to
 * that object; otherwise it stores the link so getText can return it after the modal dialog
 * closes.
 */
package org.renvimex.tables.editors;

import java.awt.Color;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.trends.trendAdv;
import org.renvimex.editor.svgeditor.animations.animObject;
import org.renvimex.datamodule.editors.AnimOpenConnectionJDialog;
import org.renvimex.datamodule.editors.AnimOpenIndexJDialog;
import org.renvimex.datamodule.editors.AnimOpenNewWindowJDialog;
import org.renvimex.hmi.svgeditor.resources.ResourcesManager;
import org.openide.windows.WindowManager;

/**
 * Dialog definice odkazu pro alarm nebo animační objekt
 *
 */
public class LinkJDialog extends javax.swing.JDialog {

	/**
	 * Supplies the texts of the open-type combo and of the previous-window entry. Link types are
	 * recognised by comparing the selected combo text with these same strings, so filling and
	 * comparing must both use this bundle.
	 */
	private ResourceBundle bundle1 = null; //překladová databáze
	/**
	 * Dialog-specific texts: the animation title, field labels, the SET and NOTSET markers for the
	 * new-window field, and the error messages.
	 */
	private ResourceBundle bundle2 = null; //překladová databáze
	/**
	 * Source of the alarms, screens, trends, advanced trends and documents offered in the dialog.
	 * It must be set before the open combo is filled, because filling it already calls
	 * updateScreenFields.
	 */
	private ProjectData projectData=null; //projekt
	/**
	 * Zero-based position among alarms of the same kind only (digital or analog), not an index
	 * into the whole alarm list; see findAlarmCAS.
	 */
	private int row=0; //řádek v tabulce alarmů
	private boolean digit; //digitální alarm (true) nebo analogový (false)
	/**
	 * Holds "showparent" for the previous-window entry, otherwise the name of the selected screen,
	 * trend or document (documents without the .pdf ending).
	 */
	private String screen = ""; //výstupní parametr název okna vizualizace
	/**
	 * Defaults to a single space, which is also what the parser writes back when the parsed index
	 * is empty. For documents it holds the page number as text.
	 */
	private String index = " "; //výstupní parametr index
	private String conn = " "; //výstupní parametr konexe
	/**
	 * Text after the "|" separator of the link. When it is empty the new-window field shows
	 * NOTSET, otherwise SET.
	 */
	private String newWin = ""; //výstupní parametr otevřít v novém okně
	/**
	 * Both the input link and the result. Set replaces it only when obj is null; Close leaves the
	 * input unchanged.
	 */
	private String text = ""; //výstupní parametr textový odkaz
	/**
	 * Passed unchanged to data.getCASAlarmLinkColorText when the result is built.
	 */
	private Color bgColor=null; //barva aktivního pole (vzadu)
	/**
	 * When non-null the dialog works for an animation object: the alarm panel is hidden and Set
	 * writes the link to this object instead of to text.
	 */
	private animObject obj=null; //otevřený objekt
	/**
	 * True while updateScreenFields rebuilds the screen combo. It keeps the combo's item events
	 * from overwriting screen with the first item added.
	 */
	private boolean block=false; //blokování zpětného volání
	
	/**
	 * Konstruktor dialogu pro první spuštění nastavení otevření okna vizualizace
	 * @param parent - rodič dialogového okna
	 * @param modal - dialog je modální, musí být ukončený, aby se vrátila platná data
	 * @param projectData - struktura projektu
	 * @param row - číslo záznamu alarmu
	 * @param digit - digitální alarm (true) nebo analogový (false)
	 * @param text - výstupní parametr textový odkaz
	 * @param bgColor  - barva aktivního pole (vzadu)
	 * @param obj - otevřený objekt
	 */
    public LinkJDialog(java.awt.Frame parent, boolean modal,ProjectData projectData, int row,boolean digit,String text,Color bgColor, animObject obj) {
        super(parent, modal);
        // Must come first: it creates every component that the following lines read or change.
        initComponents(); //inicializace komponentů
        this.projectData=projectData;
        this.row=row;
        this.digit=digit;
        this.text=text;
        this.bgColor=bgColor;
        this.obj=obj;
        
        // Loaded before the open combo is filled. The item listener fired by those additions runs
        // updateScreenFields, which reads both bundles.
        bundle1 = ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle"); //překladové databáze
        bundle2 = ResourceBundle.getBundle("org/renvimex/tables/editors/Bundle");
      
        // Default target is the previous window until parsing finds a named target.
        screen ="showparent"; //výchozi nastavení v parametrech otevření obrazovky
        // Without an animation object the dialog edits an alarm row, so its identity is shown in
        // the alarm panel.
        if(obj==null)
        {//nastavení z tabulky alarmů 
           
            //zjištění vybraného popisu
            try{
                // If no alarm matches, findAlarmCAS returns null and the field access throws. The
                // catch then leaves the tag label blank and the other labels at their defaults.
                ProjectData.alarmCAS item=findAlarmCAS();
              
                jLabelID.setText(item.id);
                jLabelTag.setText(item.tag);
                jLabelAlias.setText(item.alias);
           
            }catch(Exception e){jLabelTag.setText("");}
        }else{
            //nastavení z animačního okna    
            this.setTitle(bundle2.getString("TITLE-OPEN-ANIM")); //název dialogu
            // For animation objects the checkbox text changes to the activity wording.
            jCheckBoxHasLink.setText(bundle2.getString("ACTIVE")); //nastavení textu principu aktivity odkazu
            jPanelAlarm.setVisible(false); //informace o alarmu není potřeba
        }
        
         //definice property otevření
        jComboBoxOpen.removeAllItems();
        // The order of these six entries only sets the display order. The link type is matched by
        // text, never by position.
        jComboBoxOpen.addItem(bundle1.getString("OPEN-Window")); //otevřít okno vizualizace
        jComboBoxOpen.addItem(bundle1.getString("OPEN-ParametrWindow")); //otevřít parametrické okno vizualizace
        jComboBoxOpen.addItem(bundle1.getString("OPEN-Trend")); //otevřít trend
        jComboBoxOpen.addItem(bundle1.getString("OPEN-TrendAdv")); //otevřít rozšířený trend
        jComboBoxOpen.addItem(bundle1.getString("OPEN-Document")); //otevřít dokument
        jComboBoxOpen.addItem(bundle1.getString("OPEN-ShowMobileMenu")); //zobrazit mobilní menu
        
      //analýza výstupního textu
        try{
            
        // Everything below reads only the link part returned by
        // data.getLinkFromCASAlarmLinkColorText. Any exception jumps to the catch that clears the
        // alarm labels.
        String input=text;
        
        //rozdělení obsahu na dvě poloviny
        String [] item;
        // Reset to defaults so that link parts missing from the input keep neutral values.
        screen ="showparent";
        index=" "; //výstupní parametr index
        conn= " "; //výstupní parametr konexe
        newWin=""; //výstupní parametr otevřít v novém okně
        // The link part is split at "|": for example "v;Main|x" gives item[0]="v;Main" and
        // item[1]="x". The second part becomes newWin.
        item=data.getLinkFromCASAlarmLinkColorText(input).split("\\|");
        // A blank link part means no link, so the checkbox is cleared and the parameter panel is
        // hidden.
        jCheckBoxHasLink.setSelected(!data.getLinkFromCASAlarmLinkColorText(input).trim().isEmpty());
        jPanelParam.setVisible(jCheckBoxHasLink.isSelected()); //parametrické nastavení
         if(item!=null&&item.length>0)
         {
         if(item.length>1)
         {
             // Anything after the first "|" beyond item[1] is ignored.
             newWin= item[1]; //nové okno
         }
         
         //zpracování první poloviny s rozbitím parametrů
         String def[];
         
         // split drops trailing empty tokens, so "m;" alone would give ["m"] with length 1 and be
         // skipped. Appending a space gives ["m"," "], which lets the mobile-menu link pass the
         // length check.
         if(item[0].endsWith(";")){def=(item[0]+" ").split(";");} else def=item[0].split(";");
         
         // A type letter without a following field (fewer than two tokens) is left unparsed and
         // the dialog keeps its defaults.
         if(def!=null&&def.length>1) //jinak není co rozebírat
         {
         //g;Trend - otevři trend (typ,název)
         if(def[0].equalsIgnoreCase("g"))
         {
             jComboBoxOpen.setSelectedItem(bundle1.getString("OPEN-Trend"));
             screen= def[1]; //název okna
             
         }else//b;Trend - otevři rozšířený trend (typ,název)
         if(def[0].equalsIgnoreCase("b"))
         {
             jComboBoxOpen.setSelectedItem(bundle1.getString("OPEN-TrendAdv"));
             screen= def[1]; //název okna
             
         }else//v;Odliv;1;;no - index,connection otevři parametrovou vizualizaci (typ,název,index,conn)
         if(def[0].equalsIgnoreCase("v"))
         {
           // Three or more tokens mean a parametric window. Example: "v;Screen;2~conn1" splits
           // into ["v","Screen","2~conn1"].
           if(def.length>=3){
            jComboBoxOpen.setSelectedItem(bundle1.getString("OPEN-ParametrWindow"));
            //rozbor v
            String def2[]=item[0].split("\\~");
            if(def2!=null&&def2.length>0)
            {
            //dvousložka
            screen=def2[0].split(";")[1]; //název okna
            // Skips "v;", the name and its ";", which is 2+length+1 characters. For "Screen" (6
            // characters) the offset is 9, so the substring of "v;Screen;2" is "2". Any further
            // ";" segments stay in the index.
            Integer ii=3+screen.length();
            index=def2[0].substring( ii,def2[0].length()); //index (všechno další za názvem okna)
            if(def2.length>1) conn=def2[1]; //konexe
            
            // Empty values are stored as a single space, the same as the field defaults.
            if(index.isEmpty()) index=" ";
            if(conn.isEmpty()) conn=" ";
            }
           }else
            if(def[1].startsWith("cmdPDF:"))
            {//v;cmdPDF:dokument.pdf:2
             jComboBoxOpen.setSelectedItem(bundle1.getString("OPEN-Document"));
            
             //rozbor v
            String def2[]=def[1].split(":");
            if(def2!=null&&def2.length==3)
            {
            // The .pdf ending is removed here and added back by the Set handler, so document names
            // round-trip.
            screen=def2[1].replace(".pdf", ""); //název dokumentu
            index=def2[2]; //číslo stránky
            }
           
            }else
            {//normální okno
                // Two tokens without cmdPDF: are a plain window, for example "v;Main" gives screen
                // "Main".
                jComboBoxOpen.setSelectedItem(bundle1.getString("OPEN-Window"));
                screen= def[1]; //název okna
            }
         }else //m - Mobilní menu (typ)
         if(def[0].equalsIgnoreCase("m"))
         {
             jComboBoxOpen.setSelectedItem(bundle1.getString("OPEN-ShowMobileMenu"));
             
         }
         
        //nastavení vybrané položky v kombinovaném poli
        jComboBoxScreen.setSelectedItem(bundle1.getString("OPEN-PreviousWindow")); //název okna vizualizace(aktuální obrazovka)
        if(!screen.equals("showparent"))jComboBoxScreen.setSelectedItem(screen); //název okna
        
        // Index and connection fields are filled even for types that hide them, so switching to
        // the parametric type shows the parsed values.
        jTextFieldIndex.setText(index); //index
        jTextFieldConnection.setText(conn); //konexe
         }
         }
        
        }catch(Exception e)
        {jLabelTag.setText("");jLabelAlias.setText("");}
        
        // Final refresh so that visibility, the SET/NOTSET text and the selections match the
        // parsed state.
        updateScreenFields(); //aktualizace proměných podle nastavení
    }
    
    /**
     *Vrátí nastavení odkazu jako text
     */
    public String getText()
    {
        // Read after the modal dialog returns. It is the result of Set when no animation object
        // was given, otherwise the original input.
        return text;
    }
    
    //**************************************************************************
    //**************************************************************************
    //***                         privátní metody                            ***
    //**************************************************************************
    //**************************************************************************
    
    private ProjectData.alarmCAS findAlarmCAS()
    {
        // i counts only alarms of the requested kind, so it is compared with row as a per-kind
        // position.
        int i=-1;
        // Example: for alarms [digital A, analog B, digital C] with digit=true and row=1, A gets
        // i=0 and C gets i=1 and is returned. With digit=false and row=0, B is returned.
        for(ProjectData.alarmCAS item:projectData.alarmyCAS.alarms)
        {
            
            // An alarm counts as digital only when its digital field equals "YES" ignoring case.
            // Any other value, including an empty one, counts as analog.
            if(digit)
            {
                if(item.digital.equalsIgnoreCase("YES"))
                {
                    i++;
                    if(i==row) return item;
                }
           
            }else{
                 if(!item.digital.equalsIgnoreCase("YES"))
                {
                    i++;
                    if(i==row) return item;
                }
            }
        }
        // Returned when row is at least the number of alarms of that kind.
        return null;
    }
      
   
    /**
     * Rebuilds the screen combo for the selected open type and shows the matching controls. It is
     * called after every change of type, index, connection or new-window setting, and keeps the
     * screen, index and conn fields.
     */
    private void updateScreenFields()
    {
        // Every call starts from the common layout: new-window and target rows visible, page
        // spinner, index and connection rows hidden. Each branch below then shows what its type
        // needs.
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
        
        
        //nastavení zobrazení otevřít v novém okně
        jTextFieldNewWindow.setText(newWin.isEmpty()?bundle2.getString("NOTSET"):
            bundle2.getString("SET"));
        
        // Must be set before removeAllItems. Otherwise the item events of the rebuild would copy
        // the first added entry into screen and the saved target would be lost.
        block=true; //pozastavení zpětných vazeb
        jComboBoxScreen.removeAllItems();
        // The previous-window entry is always first, so it is the default selection after the
        // rebuild.
        jComboBoxScreen.addItem( bundle1.getString("OPEN-PreviousWindow")); //název okna vizualizace(aktuální obrazovka)
        //vyplnění položek v kombinovaném poli
        String str=(String)jComboBoxOpen.getSelectedItem();
         // Null while the open combo is empty, for example during the removeAllItems in the
         // constructor. Then only the defaults and the previous-window entry remain.
         if(str!=null)
         {
             if(str.equals(bundle1.getString("OPEN-Window")))
             {//otevřít okno vizualizace
                 
                 labelScreen.setText(bundle2.getString("VIEW")); //okno vizualizace
                
                 for(ProjectData.obrazovka item:projectData.obrazovky)
                 {
                     // Names containing "[par]" in any letter case are parametric screens and are
                     // left out of the plain window list.
                     if(!item.name.toLowerCase().contains("[par]"))jComboBoxScreen.addItem(item.name);
                     
                 }
             }else
             if(str.equals(bundle1.getString("OPEN-ParametrWindow")))
             {//otevřít parametrické okno vizualizace
                 labelScreen.setText(bundle2.getString("VIEW")); //okno vizualizace
                 
                 labelIndex.setText(bundle2.getString("INDEX")); //index
                 labelIndex.setVisible(true);
                 jTextFieldIndex.setVisible(true);
                 jButtonIndex.setVisible(true);
        
                 labelConnections.setVisible(true);
                 jTextFieldConnection.setVisible(true);
                 jButtonConnection.setVisible(true);
                
                 // The parametric type lists only screens whose name contains "[par]", the
                 // opposite of the plain window filter.
                 for(ProjectData.obrazovka item:projectData.obrazovky)
                 {
                     if(item.name.toLowerCase().contains("[par]"))jComboBoxScreen.addItem(item.name);
                 }
                 
                  // Restores the stored values, so text typed earlier survives switching the type
                  // back and forth.
                  jTextFieldIndex.setText(index); //index
                  jTextFieldConnection .setText(conn); //konexe
                 
             }else
             if(str.equals(bundle1.getString("OPEN-Trend")))
             {//otevřít trend
                 labelScreen.setText(bundle2.getString("TREND")); //trendy
                 // Every trend name is listed, together with the previous-window entry.
                 for(ProjectData.trend item:projectData.trendy)
                 {
                     jComboBoxScreen.addItem(item.name);
                 }   
             }else
             if(str.equals(bundle1.getString("OPEN-TrendAdv")))
             {//otevřít rozšířený trend
                 labelScreen.setText(bundle2.getString("TREND")); //trendy
                 for(trendAdv item:projectData.trendyAdv)
                 {
                     jComboBoxScreen.addItem(item.name);
                 }   
                   
             }else
             if(str.equals(bundle1.getString("OPEN-Document")))
             {//otevřít dokument
                 labelScreen.setText(bundle2.getString("DOCUMENT")); //dokument
                 
                 labelIndex.setText(bundle2.getString("PAGE")); //stránka
                 labelIndex.setVisible(true);
                 jSpinnerPage.setVisible(true);
                 
                 // Documents drop the previous-window entry, so the first document becomes the
                 // default selection.
                 jComboBoxScreen.removeAllItems();
                 
                 for(ProjectData.document item:projectData.documents)
                 {
                     jComboBoxScreen.addItem(item.name);
                 } 
                 //načtení indexu stránky
                 if(index.contains(";")) index=index.split(";")[0];
                 if(index.trim().isEmpty()) index="0";
                
                 // A non-numeric index such as "abc" makes parseInt throw, and the spinner falls
                 // back to page 0. Setting the spinner fires its change listener, which writes the
                 // page back into index.
                 try{
                    jSpinnerPage.setValue(Integer.parseInt(index));
                 }catch(Exception e){jSpinnerPage.setValue(0);}
                 
             }else
             if(str.equals(bundle1.getString("OPEN-ShowMobileMenu")))
             {//zobrazit mobilní menu
                    
                 // The mobile menu needs neither a target nor a new-window setting, so those rows
                 // are hidden. Index and connection are already hidden by the defaults.
                 labelNewWindow.setVisible(false);
                 jTextFieldNewWindow.setVisible(false);
                 jButtonNewWindow.setVisible(false);
                 
                 labelScreen.setVisible(false);
                 jComboBoxScreen.setVisible(false);
                 
             }
             
             //nastavení vybrané položky v kombinovaném poli
             jComboBoxScreen.setSelectedItem(bundle1.getString("OPEN-PreviousWindow")); //název okna vizualizace(aktuální obrazovka)
             if(!screen.equals("showparent"))jComboBoxScreen.setSelectedItem(screen); //název okna
         }
        
        // From here on, user choices in the screen combo update screen again.
        block=false; //povolení zpětných vazeb
    }
   
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanelAlarm = new javax.swing.JPanel();
        jLabelTag = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabelID = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabelAlias = new javax.swing.JLabel();
        jButtonClose = new javax.swing.JButton();
        jButtonSet = new javax.swing.JButton();
        jPanelParam = new javax.swing.JPanel();
        jComboBoxOpen = new javax.swing.JComboBox<>();
        jLabel1 = new javax.swing.JLabel();
        labelScreen = new javax.swing.JLabel();
        labelNewWindow = new javax.swing.JLabel();
        labelIndex = new javax.swing.JLabel();
        labelConnections = new javax.swing.JLabel();
        jComboBoxScreen = new javax.swing.JComboBox<>();
        jTextFieldIndex = new javax.swing.JTextField();
        jTextFieldConnection = new javax.swing.JTextField();
        jButtonIndex = new javax.swing.JButton();
        jButtonConnection = new javax.swing.JButton();
        jButtonNewWindow = new javax.swing.JButton();
        jTextFieldNewWindow = new javax.swing.JTextField();
        jSpinnerPage = new javax.swing.JSpinner();
        jCheckBoxHasLink = new javax.swing.JCheckBox();

        // Closing with the window frame only disposes, like Close, so text keeps its input value.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The generic title. The constructor replaces it when an animation object is edited.
        setTitle(org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.title")); // NOI18N
        setMinimumSize(new java.awt.Dimension(381, 330));

        jPanelAlarm.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jPanelAlarm.border.title"))); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabelTag, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jLabelTag.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jLabel2.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel3, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jLabel3.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabelID, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jLabelID.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel4, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jLabel4.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabelAlias, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jLabelAlias.text")); // NOI18N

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

        jButtonClose.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/editor/svgeditor/gui/Icon/cls.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonClose, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jButtonClose.text")); // NOI18N
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCloseActionPerformed(evt);
            }
        });

        jButtonSet.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/editor/svgeditor/gui/Icon/OK.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonSet, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jButtonSet.text")); // NOI18N
        jButtonSet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSetActionPerformed(evt);
            }
        });

        jPanelParam.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jPanelParam.border.title"))); // NOI18N

        jComboBoxOpen.setMaximumRowCount(20);
        // Placeholder items. The constructor removes them and adds the six link types.
        jComboBoxOpen.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxOpen.setFocusable(false);
        // The handler does not check the event state, so one change of type runs
        // updateScreenFields for both the deselection and the selection event.
        jComboBoxOpen.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBoxOpenItemStateChanged(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jLabel1.text")); // NOI18N
        jLabel1.setFocusable(false);

        org.openide.awt.Mnemonics.setLocalizedText(labelScreen, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.labelScreen.text")); // NOI18N
        labelScreen.setFocusable(false);

        org.openide.awt.Mnemonics.setLocalizedText(labelNewWindow, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.labelNewWindow.text")); // NOI18N
        labelNewWindow.setFocusable(false);

        org.openide.awt.Mnemonics.setLocalizedText(labelIndex, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.labelIndex.text")); // NOI18N
        labelIndex.setFocusable(false);

        org.openide.awt.Mnemonics.setLocalizedText(labelConnections, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.labelConnections.text")); // NOI18N

        jComboBoxScreen.setMaximumRowCount(20);
        jComboBoxScreen.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxScreen.setFocusable(false);
        // Copies the selection into screen unless block is set.
        jComboBoxScreen.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBoxScreenItemStateChanged(evt);
            }
        });

        jTextFieldIndex.setText(org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jTextFieldIndex.text")); // NOI18N
        // Key releases copy the field into index; connection edits are handled the same way below.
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

        org.openide.awt.Mnemonics.setLocalizedText(jButtonIndex, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jButtonIndex.text")); // NOI18N
        jButtonIndex.setFocusable(false);
        jButtonIndex.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonIndexActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jButtonConnection, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jButtonConnection.text")); // NOI18N
        jButtonConnection.setFocusable(false);
        jButtonConnection.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonConnectionActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jButtonNewWindow, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jButtonNewWindow.text")); // NOI18N
        jButtonNewWindow.setFocusable(false);
        jButtonNewWindow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNewWindowActionPerformed(evt);
            }
        });

        // Read-only display of SET or NOTSET. A double-click opens the new-window editor, like the
        // button next to it.
        jTextFieldNewWindow.setEditable(false);
        jTextFieldNewWindow.setText(org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jTextFieldNewWindow.text")); // NOI18N
        jTextFieldNewWindow.setFocusable(false);
        jTextFieldNewWindow.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTextFieldNewWindowMouseClicked(evt);
            }
        });

        // Integer pages from 0 upward in steps of 1, with no upper bound.
        jSpinnerPage.setModel(new javax.swing.SpinnerNumberModel(0, 0, null, 1));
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
                    .addComponent(jComboBoxScreen, 0, 223, Short.MAX_VALUE)
                    .addComponent(jComboBoxOpen, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelParamLayout.createSequentialGroup()
                        .addGroup(jPanelParamLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jTextFieldConnection)
                            .addComponent(jTextFieldNewWindow, javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jPanelParamLayout.createSequentialGroup()
                                .addComponent(jSpinnerPage, javax.swing.GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE)
                                .addGap(0, 0, 0)
                                .addComponent(jTextFieldIndex, javax.swing.GroupLayout.DEFAULT_SIZE, 74, Short.MAX_VALUE)))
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
                    .addComponent(jButtonConnection))
            )
        );

        // These linkSize calls give each row's field and button the same height.
        jPanelParamLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jButtonNewWindow, jTextFieldNewWindow});

        jPanelParamLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jButtonIndex, jSpinnerPage, jTextFieldIndex});

        jPanelParamLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jButtonConnection, jTextFieldConnection});

        org.openide.awt.Mnemonics.setLocalizedText(jCheckBoxHasLink, org.openide.util.NbBundle.getMessage(LinkJDialog.class, "LinkJDialog.jCheckBoxHasLink.text")); // NOI18N
        jCheckBoxHasLink.setFocusPainted(false);
        // Shows or hides the parameter panel as the checkbox changes.
        jCheckBoxHasLink.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jCheckBoxHasLinkStateChanged(evt);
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
                        .addGap(0, 89, Short.MAX_VALUE)
                        .addComponent(jButtonSet)
                        .addGap(86, 86, 86)
                        .addComponent(jButtonClose))
                    .addComponent(jPanelAlarm, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jCheckBoxHasLink)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Set and Close get the same width here and the same height below.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jButtonClose, jButtonSet});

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

        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jButtonClose, jButtonSet});

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonCloseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCloseActionPerformed
        // Leaves every result unchanged, so getText returns the input text and the animation
        // object is not touched.
        dispose(); //uzavři okno
       
    }//GEN-LAST:event_jButtonCloseActionPerformed

    /**
     * Builds the link from the current controls. Unchecked means an empty link, and any missing
     * target shows an error and keeps the dialog open.
     */
    private void jButtonSetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonSetActionPerformed
        // The result is applied only when lastText is non-null after the branches below.
        String lastText=null;
        String lastScreen="";
        String lastIndex=" ";
        
        // The local text declared in this block shadows the field only up to the closing brace
        // before the else.
        if(jCheckBoxHasLink.isSelected()){
        
        //definice vlastního textu
        String str;
        String text="";
        
        lastScreen=(String)jComboBoxScreen.getSelectedItem();
        // A null selection is turned into "", so the following check catches both cases.
        lastScreen=lastScreen!=null&&!lastScreen.isEmpty()?lastScreen:"";
        
        // Reached when the screen combo is empty, for example a document type in a project without
        // documents. The message names the target row through its label text.
        if(lastScreen==null||lastScreen.isEmpty())
        { //nastala chyba
            JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), 
                String.format(ResourceBundle.getBundle("org/renvimex/tables/editors/Bundle").
                    getString("PARAMETER-NONE"),
                   labelScreen.getText()),  
                    ResourceBundle.getBundle("org/renvimex/tables/editors/Bundle").
                        getString("PARAMETERS-ERROR"), 
                    JOptionPane.INFORMATION_MESSAGE,
                    ResourcesManager.getIcon("Invalid", false));
            // Returning here keeps the dialog open so the user can choose a target.
            return;
        }
        // The previous-window entry is stored as the keyword "showparent", which the constructor
        // maps back to that entry.
        if(lastScreen.equals(bundle1.getString("OPEN-PreviousWindow"))) lastScreen="showparent";
           
        
        //index
        lastIndex=jTextFieldIndex.getText().trim();
        
        // The same text comparison as in updateScreenFields decides the link type.
        str=(String)jComboBoxOpen.getSelectedItem();
        if(str!=null)
        {
            if(str.equals(bundle1.getString("OPEN-Window")))
            {//otevřít okno vizualizace
                text="v;"+lastScreen;
                
            }else
            if(str.equals(bundle1.getString("OPEN-ParametrWindow")))
            {//otevřít parametrické okno vizualizace
                // A connection needs an index. Example: connection "c1" with an empty index gives
                // "v;Screen;1~c1".
                if(!jTextFieldConnection.getText().trim().isEmpty()&&lastIndex.isEmpty()) lastIndex="1";
                 
                // The index from the text field is trimmed, while the index field keeps untrimmed
                // text.
                text="v;"+lastScreen+
                        ";"+lastIndex;
                // Without a connection no "~" is written, so "v;Screen;2" parses back with conn "
                // ".
                if(!jTextFieldConnection.getText().trim().isEmpty())
                {
                     text+="~"+jTextFieldConnection.getText().trim();
                }
            }else
            if(str.equals(bundle1.getString("OPEN-Trend")))
            {//otevřít trend
                text="g;"+lastScreen;
              
            }else
            if(str.equals(bundle1.getString("OPEN-TrendAdv")))
            {//otevřít rozšířený trend
                text="b;"+lastScreen;
                
            }else
            if(str.equals(bundle1.getString("OPEN-Document")))
            {//otevřít dokument
                 //číslo stránky
                 lastIndex=jSpinnerPage.getValue().toString();
                 // The spinner always yields an integer, so these guards only mirror the handling
                 // in updateScreenFields.
                 if(lastIndex.contains(";")) lastIndex=lastIndex.split(";")[0];
                 if(lastIndex.trim().isEmpty()) lastIndex="0";
                 
                 // Example: document "manual" on page 3 gives "v;cmdPDF:manual.pdf:3".
                 text="v;cmdPDF:"+lastScreen+".pdf:"+lastIndex;
            }else
            if(str.equals(bundle1.getString("OPEN-ShowMobileMenu")))
            {//zobrazit mobilní menu
                // The trailing ";" is what the constructor's space-append step relies on to parse
                // this link.
                text="m;";
            }
            
            //sestavení textu
            text=text+"|"+ newWin;
        }
        
        // The built link goes through data.getCASAlarmLinkColorText together with bgColor and the
        // SET text to form the stored text.
        lastText= data.getCASAlarmLinkColorText(text,this.bgColor,bundle2.getString("SET"));
        
        }else lastText="";
        
        if(lastText!=null)
        {//změna textu
          if(obj==null){
            try{
                // Assigns the field, because the local text went out of scope with the block
                // above, so getText returns this value.
                text=lastText;
          
            }catch(Exception e){}
          }else{
            // Animation objects receive only the plain link part, the same part the constructor
            // parses.
            lastText=data.getLinkFromCASAlarmLinkColorText(lastText); //převod na prostý text odkazu
            obj.setAnimOpenText(lastText);
          }
            // The dialog closes only after a result has been applied; the error path above returns
            // earlier.
            dispose(); //uzavři okno
        }
    }//GEN-LAST:event_jButtonSetActionPerformed

    private void jTextFieldNewWindowMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTextFieldNewWindowMouseClicked
         // Single clicks are ignored; only a double-click opens the editor.
         if(evt.getClickCount()==2)
         {//dvojklik otvírá okno pro definici nového okna
             
               // The editor is modal, so setVisible blocks until it closes and getNewWin can then
               // be read.
               AnimOpenNewWindowJDialog dialog = new AnimOpenNewWindowJDialog(WindowManager.getDefault().getMainWindow(), true,newWin);
                dialog.setVisible(true);
                newWin=dialog.getNewWin();
                // Refreshes the SET/NOTSET text for the new value.
                updateScreenFields(); //aktualizace proměných podle nastavení
            
         }
    }//GEN-LAST:event_jTextFieldNewWindowMouseClicked

    private void jCheckBoxHasLinkStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jCheckBoxHasLinkStateChanged
         // Only visibility changes here; Set checks the checkbox itself to decide between an empty
         // and a built link.
         jPanelParam.setVisible(jCheckBoxHasLink.isSelected());
    }//GEN-LAST:event_jCheckBoxHasLinkStateChanged

    private void jComboBoxOpenItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jComboBoxOpenItemStateChanged
       // Changing the type rebuilds the target list but keeps screen, so the stored name is
       // reselected when the new list also contains it.
       updateScreenFields(); //aktualizace proměných podle nastavení
       
    }//GEN-LAST:event_jComboBoxOpenItemStateChanged

    private void jButtonIndexActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonIndexActionPerformed
        // Modal editor seeded with the current index; its result replaces index on return.
        AnimOpenIndexJDialog dialog = new AnimOpenIndexJDialog(WindowManager.getDefault().getMainWindow(), true,index);
        dialog.setVisible(true);
        index=dialog.getIndex();
        // Writes the new index into the text field, provided the parametric type is still
        // selected.
        updateScreenFields(); //aktualizace proměných podle nastavení
    }//GEN-LAST:event_jButtonIndexActionPerformed

    private void jButtonConnectionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonConnectionActionPerformed
        // The connection editor also gets projectData, and its result replaces conn on return.
        AnimOpenConnectionJDialog dialog = new AnimOpenConnectionJDialog(WindowManager.getDefault().getMainWindow(), true,projectData, conn);
        dialog.setVisible(true);
        conn=dialog.getConn();
        updateScreenFields(); //aktualizace proměných podle nastavení
    }//GEN-LAST:event_jButtonConnectionActionPerformed

    private void jButtonNewWindowActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonNewWindowActionPerformed
        // Same flow as the double-click on the new-window field.
        AnimOpenNewWindowJDialog dialog = new AnimOpenNewWindowJDialog(WindowManager.getDefault().getMainWindow(), true,newWin);
        dialog.setVisible(true);
        newWin=dialog.getNewWin();
        updateScreenFields(); //aktualizace proměných podle nastavení
        
    }//GEN-LAST:event_jButtonNewWindowActionPerformed

    private void jTextFieldConnectionKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTextFieldConnectionKeyReleased
         // The connection is stored trimmed, unlike the index.
         conn= jTextFieldConnection.getText().trim();
    }//GEN-LAST:event_jTextFieldConnectionKeyReleased

    private void jTextFieldIndexKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_jTextFieldIndexKeyReleased
        // Stored untrimmed; the Set handler trims the field text when the link is built.
        index=jTextFieldIndex.getText();
    }//GEN-LAST:event_jTextFieldIndexKeyReleased

    private void jComboBoxScreenItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jComboBoxScreenItemStateChanged
        // Ignored while updateScreenFields rebuilds the list; see block.
        if(!block){
        screen=(String)jComboBoxScreen.getSelectedItem();
        // A null selection, as on an empty list, is stored as "", so the field is never null.
        if(screen==null) screen="";
        }
    }//GEN-LAST:event_jComboBoxScreenItemStateChanged

    private void jSpinnerPageStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jSpinnerPageStateChanged
        // The spinner model holds Integer values, so the cast holds. The page is kept as text in
        // index, the field that document links read.
        index=((Integer)jSpinnerPage.getValue()).toString();
    }//GEN-LAST:event_jSpinnerPageStateChanged

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonClose;
    private javax.swing.JButton jButtonConnection;
    private javax.swing.JButton jButtonIndex;
    private javax.swing.JButton jButtonNewWindow;
    private javax.swing.JButton jButtonSet;
    /**
     * Decides whether Set builds a link or clears it.
     */
    private javax.swing.JCheckBox jCheckBoxHasLink;
    /**
     * Holds the six link-type texts from bundle1; its selection controls the whole layout.
     */
    private javax.swing.JComboBox jComboBoxOpen;
    /**
     * Holds the previous-window entry plus the targets for the current type.
     */
    private javax.swing.JComboBox jComboBoxScreen;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabelAlias;
    private javax.swing.JLabel labelConnections;
    private javax.swing.JLabel jLabelID;
    private javax.swing.JLabel labelIndex;
    private javax.swing.JLabel labelNewWindow;
    private javax.swing.JLabel labelScreen;
    private javax.swing.JLabel jLabelTag;
    private javax.swing.JPanel jPanelAlarm;
    private javax.swing.JPanel jPanelParam;
    /**
     * Used only for document pages, in place of the index text field.
     */
    private javax.swing.JSpinner jSpinnerPage;
    private javax.swing.JTextField jTextFieldConnection;
    private javax.swing.JTextField jTextFieldIndex;
    private javax.swing.JTextField jTextFieldNewWindow;
    // End of variables declaration//GEN-END:variables
}
