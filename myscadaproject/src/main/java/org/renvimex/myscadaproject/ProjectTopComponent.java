/*
 * Shows the project tree in an explorer window and drives the IDE from what is selected in it. The
 * constructor builds the tree view and sets tree icons and system properties. It also installs a
 * listener that rebuilds a project's tag database when a property with a fixed prefix fires, and
 * it joins the explorer selection and a string content into this component's lookup. On open, the
 * component subscribes to the global Node selection, runs one-time setup (extracting bundled sound
 * and alarm archives, loading projects, building the root) and starts the editor without a GUI.
 * Selection changes in the manager switch toolbars and the help ID, while global selection changes
 * are mirrored back into the tree.
 */
package org.renvimex.myscadaproject;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.jmdns.ServiceEvent;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.IconUIResource;

import org.jdesktop.swingx.util.OS;
import org.renvimex.datamodule.GlobalData;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.fonts.loader;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.tagdb.TagDatabase;
import org.renvimex.datamodule.unzip;
import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.myscadaproject.dialogs.DownloadDialog;
import org.renvimex.myscadaproject.dialogs.UploadDialog;
import org.renvimex.myscadaproject.node.Category;
import org.renvimex.myscadaproject.node.CategoryNode;
import org.renvimex.myscadaproject.node.Element;
import org.renvimex.myscadaproject.node.ElementNode;
import org.renvimex.myscadaproject.node.Part;
import org.renvimex.myscadaproject.node.PartNode;
import org.renvimex.myscadaproject.node.ProjectChildren;
import org.renvimex.myscadaproject.node.ProjectNode;
import org.renvimex.myscadaproject.node.RootNode;
import org.netbeans.api.settings.ConvertAsProperties;
import org.openide.awt.StatusDisplayer;
import org.openide.awt.Toolbar;
import org.openide.awt.ToolbarPool;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.BeanTreeView;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Top component which displays the project explorer on a BeanTreeView
 */

@ConvertAsProperties(dtd = "-//org.renvimex.myscadaproject//Project//EN",
autostore = false)
@TopComponent.Description(preferredID = "ProjectTopComponent",
iconBase = "org/renvimex/myscadaproject/icon/project.png",
persistenceType = TopComponent.PERSISTENCE_ALWAYS)
public final class ProjectTopComponent extends TopComponent implements ExplorerManager.Provider, LookupListener {
   
    /**
     * Both limits equal 20, so a range bounded by them admits only the value 20.
     */
    public static final Integer DatalogersMin = 20;
    public static final Integer DatalogersMax = 20;
    
    /**
     * Owns the tree's root context and selection. The BeanTreeView finds it through
     * getExplorerManager, because this class implements ExplorerManager.Provider.
     */
    private final ExplorerManager mgr = new ExplorerManager (  );
    /**
     * Holds the single selection listener installed by setToolbar, so that a later setToolbar call
     * or componentClosed can remove it instead of stacking listeners.
     */
    private PropertyChangeListener pcl = null;
    /**
     * Backs the AbstractLookup joined into this component's lookup; setMyContent replaces its
     * whole contents.
     */
    private final InstanceContent content = new InstanceContent();
    public UploadDialog dlgUpload = null;
    public DownloadDialog dlgDownload = null;
    public ArrayList<String> dlgDownloadChecked = new ArrayList<String>();
    public Project dlgDownloadProject = null;
    public String cestaJs = "";
    /**
     * Makes initializeApplication do its work only once per instance, even though componentOpened
     * may run again after a close.
     */
    private Boolean firstLoad = true;
    /**
     * Help ID that getHelpCtx returns. The selection listener resets it to this default and then
     * narrows it on every selection change.
     */
    private String helpAdr = "org.renvimex.manual.about";
    /**
     * Created in componentOpened and read by resultChanged. It is kept in a field because a
     * Lookup.Result that nothing references can be garbage collected and stop delivering events.
     */
    private Lookup.Result<Node> lookupResult = null;
    private final ArrayList<ServiceEvent> listServiceEvent = new ArrayList<ServiceEvent>();
    
    /**
     * Becomes true only at the end of initEditor, after the font wait has finished or timed out.
     */
    public Boolean LoadedEditor = false;
    private javax.swing.Timer timerShowVariables;
    private JScrollPane jScrollPaneProject;
    /** Creates a new instance of ProjectTopComponent */
    public ProjectTopComponent () {
        // BeanTreeView is a JScrollPane subclass, so it can be held in this field and placed
        // directly into the layout.
        jScrollPaneProject = new BeanTreeView();
        // These client properties tell the window system not to offer close or maximize actions
        // for this window.
        putClientProperty ("netbeans.winsys.tc.closing_disabled", Boolean.TRUE);
        putClientProperty ("netbeans.winsys.tc.maximization_disabled", Boolean.TRUE);
       // Listens to bound property changes on this component itself, such as those fired by
       // putClientProperty or firePropertyChange with a name of the form tested below.
       this.addPropertyChangeListener(
            new PropertyChangeListener(){
                public void propertyChange(PropertyChangeEvent evt) {
                     
                    // The prefix tested here is 29 characters long, which is why the name is cut
                    // at index 29 below. Change the prefix and that index together.
                    if(evt.getPropertyName().startsWith("renviMexTagDBReadFromProject#")){
                        Project proj = null;
                        // the project name follows the 29 characters of the prefix
                        String nameProject = evt.getPropertyName().substring(29);
                        // When no project has that name, getProject gives null and the whole
                        // rebuild is skipped without any error.
                        proj = data.getProject(nameProject);
                        if(proj != null){
                            // readTagsFromProject fills this fresh database and also fills
                            // mapDynVars, whose keys are read below as tag@connection strings.
                            TagDatabase TambTagDatabase = new  TagDatabase();
                            HashMap<String,Integer> mapDynVars = new HashMap<String, Integer>();
                            Utility.readTagsFromProject(proj, TambTagDatabase, null, null, null, mapDynVars);                            
                            Utility.addTagsFromProject2TagDB(proj, TambTagDatabase);
                            proj.getData().db.setChanged();
                            // Each key is split at '@' and the first piece is the tag without its
                            // connection. For example "Temp@PLC1" gives "Temp". A key without '@'
                            // gives itself back, so the old and new names are equal.
                            for(Map.Entry<String, Integer> entry2 : mapDynVars.entrySet()){
                                String tagConn = entry2.getKey();
                                String st[] = tagConn.split("@");
                                String tagBezConn = st[0];
                                UtilityDB.changeTagBezConn(tagBezConn, tagConn, proj);
                            }
                            // For every non-hidden connection, optwindow is reset to the default
                            // of the device type whose number matches. The change goes to the
                            // object that getSpoj returns for the alias, and writeSPOJe then
                            // writes the connections.
                            ArrayList<ProjectData.spojeni> spojePom = proj.getData().getSpojeNonHide();
                            for(ProjectData.spojeni spoj:spojePom){
                                // Only the first type whose no equals the connection's type
                                // counts; the break runs even when getSpoj returns null for the
                                // alias. For example, type 3 takes optWinDef from the entry whose
                                // no is 3.
                                for (ProjectData.TypeDev typ:ProjectData.typeConArray){
                                    if(spoj.type.intValue() == typ.no){
                                        ProjectData.spojeni pomSp = proj.getData().getSpoj(spoj.alias);
                                        if(pomSp != null){
                                          pomSp.optwindow = typ.optWinDef;
                                        }
                                        break;
                                    }
                                }
                            }
                            proj.getData().writeSPOJe();

                        }       
                    }
               }}
        );      
        
        // The tree view fills the component both ways, with preferred sizes of 155 by 300 and room
        // to grow up to Short.MAX_VALUE.
        javax.swing.GroupLayout GroupLayoutTopComponent = new javax.swing.GroupLayout(this);
        this.setLayout(GroupLayoutTopComponent);
        GroupLayoutTopComponent.setHorizontalGroup(
            GroupLayoutTopComponent.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(this.jScrollPaneProject, javax.swing.GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE)
        );
        GroupLayoutTopComponent.setVerticalGroup(
            GroupLayoutTopComponent.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(this.jScrollPaneProject, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );
        setName(NbBundle.getMessage(ProjectTopComponent.class, "CTL_ProjectTopComponent"));
        setToolTipText(NbBundle.getMessage(ProjectTopComponent.class, "HINT_ProjectTopComponent"));

        // These are process-wide settings. The IPv4 preference only takes effect if it is set
        // before the JVM's networking classes first initialize, so its place in the constructor
        // matters.
        System.setProperty("java.net.preferIPv4Stack", "true");
        System.setProperty("java.net.preferIPv6Addresses", "false");
        System.setProperty("netbeans.buildnumber", "6.2.32");
        // The ftp4j accept timeout for active data transfers, given in milliseconds: 30000 means
        // 30 seconds.
        System.setProperty("ftp4j.activeDataTransfer.acceptTimeout", "30000");
        Utility.checkUserDir();
        // createFonts runs synchronously here. The heavier TTF initialization then runs on its own
        // thread, so data.fonts can still be null when the constructor returns.
        if(ProjectData.NewFonts){
            loader.createFonts();
            // fonts are initialized in the background, initEditor waits for them
            new Thread(new Runnable() {
                @Override
                public void run() {
                    data.fonts = data.fontsTTF.init();
                }
            }).start();
        }
        
        // UIManager defaults are global, so every tree created afterwards draws the boxed
        // TreeToggleIcon signs. Wrapping them in IconUIResource marks them as look-and-feel
        // values.
        UIManager.put("Tree.collapsedIcon", new IconUIResource(new TreeToggleIcon('+')));
        UIManager.put("Tree.expandedIcon", new IconUIResource(new TreeToggleIcon('-')));
        UIManager.put("Tree.drawHorizontalLines", true);
        UIManager.put("Tree.drawVerticalLines", true);
        // On Linux the tree view already exists before these defaults change, so
        // updateComponentTreeUI is queued on the event thread to make it read them again.
        if(OS.isLinux()){
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    SwingUtilities.updateComponentTreeUI(jScrollPaneProject);
                }
            });
        }
        // This exposes the manager's selected nodes and the action map through this component's
        // lookup, together with the path put by setMyContent.
        associateLookup(new ProxyLookup(ExplorerUtils.createLookup(mgr, getActionMap()), new AbstractLookup(content)));
        // Installing the selection listener here means the first selection made in componentOpened
        // already switches toolbars and the help ID.
        setToolbar();
    }

    /**
     * Does nothing when no timer exists. Any exception from stop is ignored, and the field is
     * cleared either way.
     */
    public void stopTimerShowVariables(){
        if(timerShowVariables != null){
            try{
                timerShowVariables.stop();
            }catch(Exception ex){}
            timerShowVariables = null;
        }
    }
    
    /**
     * Draws a 9-by-9 boxed minus sign; the '+' variant adds a vertical stroke. Any other sign
     * character draws a minus.
     */
    final class TreeToggleIcon implements Icon {

        private final char sign;


        public TreeToggleIcon(char sign) {

            this.sign = sign;

        }


        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
          // If the look and feel has no Tree.hash color, getColor returns null and darker()
          // throws. The catch then ends painting with only part of the icon drawn.
          try{
            Graphics2D g2 = (Graphics2D) g;

            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,

                RenderingHints.VALUE_ANTIALIAS_ON);

            g2.setRenderingHint(RenderingHints.KEY_RENDERING,

                RenderingHints.VALUE_RENDER_QUALITY);


            g2.setColor(UIManager.getColor("Tree.background"));

            // fillRect covers width pixels but drawRect covers width+1, so using 8 for both makes
            // each span exactly the 9 icon pixels.
            g2.fillRect(x, y, getIconWidth() - 1, getIconHeight() - 1);

            g2.setColor(UIManager.getColor("Tree.hash").darker());

            g2.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);


            g2.setColor(UIManager.getColor("Tree.foreground"));

            // With x=0 and y=0 the bar runs from (2,4) to (6,4), because 9/2 is 4 in integer math,
            // leaving a two-pixel margin inside the border.
            g2.drawLine(x + 2, y + getIconHeight() / 2, x

                + getIconWidth() - 3, y + getIconHeight() / 2);


            if(sign == '+') {

              // The vertical stroke for '+' runs from (4,2) to (4,6) in the same coordinates,
              // crossing the bar at its middle.
              g2.drawLine(x + getIconWidth() / 2, y + 2, x

                + getIconWidth() / 2, y + getIconHeight() - 3);

            }
        }catch(Exception e){}

        }


        @Override
        public int getIconWidth() {

            return 9;

        }


        @Override
        public int getIconHeight() {

            return 9;

        }

        }

    
    private void initializeApplication() {
    
    // Everything below runs once. The loaders come first, then the sound and alarm extraction, and
    // only then global data and the projects.
    if(firstLoad){firstLoad = false;
        
                org.renvimex.library.loader.createLibrary();
                org.renvimex.icon.loader.createIcon();
                org.renvimex.myscadaproject.scriptsamples.loader.createSamples();
                org.renvimex.myscadaproject.script.debug.loader.createDebug();
                org.renvimex.myscadaproject.script.modules.loader.createModules();                
                org.renvimex.datamodule.binary.loader.createBinary();
                // Arrays.asList gives a list view of the array so that contains, which uses
                // equals, can test for the OPC UA type. The OPC loader runs only when that type is
                // present.
                List<ProjectData.TypeDev> conList = Arrays.asList(ProjectData.typeConArray);
                if(conList.contains(ProjectData.TYPE_OPCUA)){
                    org.renvimex.datamodule.opc.loader.createOpc();
                }      
                
               // Copy Sounds
                try {
                // The bundled archive is copied from the classpath next to this class into the
                // sound directory. Old mp3 and ogg files are deleted, and then the archive is
                // unpacked there. If the resource is missing, read throws and the local catch
                // skips the rest of the sound step.
                File soundArch = new File(data.getSoundDefaultDir(), "Archive.zip"); 
		InputStream zipDir = ProjectTopComponent.class.getResourceAsStream("sounds/Archive.zip");
                OutputStream zipDirOut = new FileOutputStream(soundArch);
                
                byte[] b = new byte[2048];
                int len;
                // read returns -1 at end of stream. The > 0 test also stops on 0, which
                // read(byte[]) returns only for a zero-length buffer, and this buffer is 2048
                // bytes.
                while ((len = zipDir.read(b)) > 0) {
                    zipDirOut.write(b, 0, len);
                }
                zipDir.close();
                zipDirOut.flush();
                zipDirOut.close();
                // Existing files are removed before unpacking so that only the archive's files
                // remain. Delete failures are ignored one file at a time.
                File[] mp3Files = data.loadFiles(data.getSoundDefaultDir(), "mp3");
                for (File mp3File : mp3Files) {
                    try {
                        mp3File.delete();
                    } catch (Exception ex) {}                                          
                }
                File[] oggFiles = data.loadFiles(data.getSoundDefaultDir(), "ogg");
                for (File oggFile : oggFiles) {
                    try {
                        oggFile.delete();
                    } catch (Exception ex) {}                                          
                }
                File fileRent = new File(data.getSoundDefaultDir());
                unzip unz = new unzip();
                unz.unzipArchive(soundArch, fileRent);
                } catch (Exception ex) {data.printStackTrace(ex);}  
                // Runs no matter how the sound step ended, because that step has its own catch.
                extractAlarmFiles();
                try {                    
                    // Global data is read before the projects are loaded. loadProjects puts
                    // entries into noProjects, and when any appear the project list is saved again
                    // and their keys are shown in a warning.
                    GlobalData.readData();
                    Map<String, Integer> noProjects = new HashMap<String, Integer>();
                    data.projects = data.loadProjects(noProjects);
                    if(!noProjects.isEmpty()){
                        data.saveProjects(data.projects);
                        // The dialog is queued on the event thread. Keys are joined with ", ", so
                        // {A, B} gives "A, B" in the HashMap's unspecified order, and the result
                        // fills the %s in the bundle text.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                String projectiFail = "";
                                for(Map.Entry<String, Integer> pro:noProjects.entrySet()){
                                    if(!projectiFail.isEmpty()){projectiFail+=", ";}
                                    projectiFail+=pro.getKey();
                                }    
                                ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle");
                                String mString = String.format(bundle.getString("NO-PROJECT-ARE"), projectiFail);
                                String titText = bundle.getString("PROJECT-WARNING");
                                Frame mainFrame = WindowManager.getDefault().getMainWindow();
                                // The icon path is absolute, so resolving it through the anonymous
                                // Runnable's class still finds it.
                                JOptionPane.showMessageDialog(mainFrame, mString, titText, JOptionPane.INFORMATION_MESSAGE, new ImageIcon(this.getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png")));   
   
                            }
                        });
                    }
                    // Replaces the root that componentOpened set moments before. Selecting the new
                    // root fires the toolbar listener, which shows only the Projects toolbar.
                    ProjectChildren pc = new ProjectChildren();                      
                    RootNode rootNode = new RootNode (pc);
                    mgr.setRootContext ( rootNode );
                    try {
                        mgr.setSelectedNodes( new Node[] {rootNode});
                    } catch (PropertyVetoException ex) {
                        data.printStackTrace(ex);
                    }   
                    // Devices and icons are created after the tree exists. An exception anywhere
                    // in this block is logged, and the steps after it are skipped.
                    data.createDevices();
                    data.createIcons();
                } catch (Exception ex) {
                    data.printStackTrace(ex);
                }              
                
                }
   
    }
    
    @Override
    public HelpCtx getHelpCtx () {
        // Built from whatever helpAdr holds at the time of the call, so it follows the last
        // selection that the toolbar listener saw.
        return new HelpCtx (helpAdr);
    }

    // Copy alarm type images
    private static void extractAlarmFiles() {
        try {
            // Same copy, clean and unpack steps as for sounds, applied to svg files in the alarm
            // type directory. Any failure is logged and ends the step.
            File alarmArch = new File(data.getAlmTypeDir(), "Archive.zip");
            InputStream zipDir = ProjectTopComponent.class.getResourceAsStream("alarm/Archive.zip");
            OutputStream zipDirOut = new FileOutputStream(alarmArch);
            byte[] b = new byte[2048];
            int len;
            while ((len = zipDir.read(b)) > 0) {
                zipDirOut.write(b, 0, len);
            }
            zipDir.close();
            zipDirOut.flush();
            zipDirOut.close();
            File[] svgFiles = data.loadFiles(data.getAlmTypeDir(), "svg");
            for (File svgFile : svgFiles) {
                try {
                    svgFile.delete();
                } catch (Exception ex) {}
            }
            File fileRent = new File(data.getAlmTypeDir());
            unzip unz = new unzip();
            unz.unzipArchive(alarmArch, fileRent);
            try {
                // The copied archive is removed after unpacking, so only the extracted files stay
                // in the directory; a failed delete is ignored.
                alarmArch.delete();
            } catch (Exception ex) {}
        } catch (Exception ex) {data.printStackTrace(ex);}
    }
    
    public void setToolbar(){
    // Removing the earlier listener first keeps exactly one listener on the manager, however often
    // this method runs.
    if(pcl != null){mgr.removePropertyChangeListener(pcl);}
    pcl  = new PropertyChangeListener () {
        @Override
        public void propertyChange ( PropertyChangeEvent evt ) {

            // ExplorerManager fires for its other properties too, such as the root context; each
            // event re-reads the selection. Only the first selected node decides the result.
            Node[] nodes = mgr.getSelectedNodes ();                 
            if(nodes != null && nodes.length >0){
                
            // Toolbars are looked up by name on every event. Any name that findToolbar cannot find
            // returns null and is skipped in the checks below.
            Toolbar toolbar = ToolbarPool.getDefault().findToolbar("Components");
            Toolbar toolbarMSProject = ToolbarPool.getDefault().findToolbar("RenvimexComponents");
            Toolbar toolbarViews = ToolbarPool.getDefault().findToolbar("Views");
            Toolbar toolbarLayouts = ToolbarPool.getDefault().findToolbar("Layouts");
            Toolbar toolbarLayoutViews = ToolbarPool.getDefault().findToolbar("LayoutViews");
            Toolbar toolbarDocuments = ToolbarPool.getDefault().findToolbar("Documents");
            Toolbar toolbarTrends = ToolbarPool.getDefault().findToolbar("Trends");
            Toolbar toolbarAdvancedTrends = ToolbarPool.getDefault().findToolbar("AdvancedTrends");
            Toolbar toolbarDatalogs = ToolbarPool.getDefault().findToolbar("Datalogs");
            Toolbar toolbarMSDatabase = ToolbarPool.getDefault().findToolbar("Database");
            Toolbar toolbarMSProjects = ToolbarPool.getDefault().findToolbar("Projects");
            Toolbar toolbarMSDevices = ToolbarPool.getDefault().findToolbar("Devices");
            Toolbar toolbarScripts = ToolbarPool.getDefault().findToolbar("Scripts");
            Toolbar toolbarSounds = ToolbarPool.getDefault().findToolbar("Sounds");
            Toolbar toolbarCASAlarms = ToolbarPool.getDefault().findToolbar("CASAlarms");
             // Reset first, so a node of an unmatched type, or one with a null project, category
             // or element, ends up with the default help ID.
             helpAdr = "org.renvimex.manual.about";
             // getClass().equals matches exact classes only, so a subclass of these node types
             // falls through every branch and changes only helpAdr.
             if (nodes[0].getClass().equals(RootNode.class)) {
                 helpAdr = "org.renvimex.manual.about";
                if(toolbar != null){toolbar.setVisible(false);}
                if(toolbarMSProject != null){toolbarMSProject.setVisible(false);}
                if(toolbarViews != null){toolbarViews.setVisible(false);}
                if(toolbarLayouts != null){toolbarLayouts.setVisible(false);}
                if(toolbarLayoutViews != null){toolbarLayoutViews.setVisible(false);}
                if(toolbarDocuments != null){toolbarDocuments.setVisible(false);}
                if(toolbarTrends != null){toolbarTrends.setVisible(false);}
                if(toolbarAdvancedTrends != null){toolbarAdvancedTrends.setVisible(false);}
                if(toolbarDatalogs != null){toolbarDatalogs.setVisible(false);}
                // With the root selected, Projects is the only toolbar made visible.
                if(toolbarMSProjects != null){toolbarMSProjects.setVisible(true);}
                if(toolbarMSDevices != null){toolbarMSDevices.setVisible(false);}
                if(toolbarScripts != null){toolbarScripts.setVisible(false);}
                if(toolbarSounds != null){toolbarSounds.setVisible(false);}
                if(toolbarCASAlarms != null){toolbarCASAlarms.setVisible(false);}
                if(toolbarMSDatabase != null){toolbarMSDatabase.setVisible(false);}
             } else if (nodes[0].getClass().equals(ProjectNode.class)) {
                Project proj = ((ProjectNode)nodes[0]).project;
                if(proj != null){
                 if(proj.getType() == Project.TypeProject){helpAdr = "org.renvimex.manual.projects";}
                 else if(proj.getType() == Project.TypeLibrary){helpAdr = "org.renvimex.manual.component";}
                 else if(proj.getType() == 4){helpAdr = "org.renvimex.manual.component";}
                 else if(proj.getType() == Project.TypeIcon){helpAdr = "org.renvimex.manual.about";}
                 else if(proj.getType() == Project.TypeDevice){helpAdr = "org.renvimex.manual.device";}
                // Type 1 shows the "Components" toolbar and type 4 shows "RenvimexComponents".
                // Projects and Devices appear only for type 0.
                if(toolbar != null){toolbar.setVisible(proj.getType() == Project.TypeLibrary);}
                if(toolbarMSProject != null){toolbarMSProject.setVisible(proj.getType() == 4);}     
                if(toolbarViews != null){toolbarViews.setVisible(false);}
                if(toolbarLayouts != null){toolbarLayouts.setVisible(false);}
                if(toolbarLayoutViews != null){toolbarLayoutViews.setVisible(false);}
                if(toolbarDocuments != null){toolbarDocuments.setVisible(false);}
                if(toolbarTrends != null){toolbarTrends.setVisible(false);}
                if(toolbarAdvancedTrends != null){toolbarAdvancedTrends.setVisible(false);}
                if(toolbarDatalogs != null){toolbarDatalogs.setVisible(false);}
                // For a project node, Projects and Devices are shown only for the project type;
                // every category-specific toolbar is hidden.
                if(toolbarMSProjects != null){toolbarMSProjects.setVisible(proj.getType() == Project.TypeProject);}
                if(toolbarMSDevices != null){toolbarMSDevices.setVisible(proj.getType() == Project.TypeProject);}
                if(toolbarScripts != null){toolbarScripts.setVisible(false);}
                if(toolbarSounds != null){toolbarSounds.setVisible(false);}
                if(toolbarCASAlarms != null){toolbarCASAlarms.setVisible(false);}
                if(toolbarMSDatabase != null){toolbarMSDatabase.setVisible(false);}
                }        
            } else if (nodes[0].getClass().equals(CategoryNode.class)) {
                   
                Category cat = ((CategoryNode)nodes[0]).category;
                if(cat != null){
                 // Help IDs by category name apply only to the project type. Other types choose
                 // their help ID by type alone.
                 if(cat.getProject().getType() == Project.TypeProject){
                     if(cat.getName().equals("Views")){helpAdr = "org.renvimex.manual.about";}
                     else if(cat.getName().equals("Layouts")){helpAdr = "org.renvimex.manual.about";}
                     else if(cat.getName().equals("Documents")){helpAdr = "org.renvimex.manual.document";}
                     else if(cat.getName().equals("Trends")){helpAdr = "org.renvimex.manual.trendadv";}
                     else if(cat.getName().equals("AdvancedTrends")){helpAdr = "org.renvimex.manual.trendadv";}
                     else if(cat.getName().equals("Alarms")){helpAdr = "org.renvimex.manual.alarm";}
                     else if(cat.getName().equals("CASAlarms")){helpAdr = "org.renvimex.manual.alarm";}
                     else if(cat.getName().equals("Datalogs")){helpAdr = "org.renvimex.manual.datalog";}
                     else if(cat.getName().equals("Tags Database")){helpAdr = "org.renvimex.manual.datalog";}
                     else if(cat.getName().equals("Connections")){helpAdr = "org.renvimex.manual.connection";}
                     else if(cat.getName().equals("Scripts")){helpAdr = "org.renvimex.manual.script";}
                     else if(cat.getName().equals("Sounds")){helpAdr = "org.renvimex.manual.about";}
                     else if(cat.getName().equals("Users")){helpAdr = "org.renvimex.manual.about";}
                 }
                 else if(cat.getProject().getType() == Project.TypeLibrary){helpAdr = "org.renvimex.manual.component";}
                 else if(cat.getProject().getType() == 4){helpAdr = "org.renvimex.manual.component";}
                 else if(cat.getProject().getType() == Project.TypeIcon){helpAdr = "org.renvimex.manual.about";}
                 else if(cat.getProject().getType() == Project.TypeDevice){helpAdr = "org.renvimex.manual.device";}
                if(toolbar != null){toolbar.setVisible(cat.getProject().getType() == Project.TypeLibrary);}
                if(toolbarMSProject != null){toolbarMSProject.setVisible(cat.getProject().getType() == 4);}
                // Each category toolbar is shown only when the category name matches and the
                // project is of the project type. For example, selecting Trends shows Trends and
                // Devices, while Components stays hidden.
                if(toolbarViews != null){toolbarViews.setVisible(cat.getName().equals("Views") && cat.getProject().getType() == Project.TypeProject);}
                if(toolbarLayouts != null){toolbarLayouts.setVisible(cat.getName().equals("Layouts") && cat.getProject().getType() == Project.TypeProject);}
                if(toolbarLayoutViews != null){toolbarLayoutViews.setVisible(false);}
                if(toolbarDocuments != null){toolbarDocuments.setVisible(cat.getName().equals("Documents") && cat.getProject().getType() == Project.TypeProject);}
                if(toolbarTrends != null){toolbarTrends.setVisible(cat.getName().equals("Trends") && cat.getProject().getType() == Project.TypeProject);}
                if(toolbarAdvancedTrends != null){toolbarAdvancedTrends.setVisible(cat.getName().equals("AdvancedTrends") && cat.getProject().getType() == Project.TypeProject);}
                if(toolbarDatalogs != null){toolbarDatalogs.setVisible(cat.getName().equals("Datalogs") && cat.getProject().getType() == Project.TypeProject);}
                if(toolbarMSProjects != null){toolbarMSProjects.setVisible(false);}
                // Devices stays visible for every category under a project-type project, whatever
                // the category's name.
                if(toolbarMSDevices != null){toolbarMSDevices.setVisible(cat.getProject().getType() == Project.TypeProject);}
                if(toolbarScripts != null){toolbarScripts.setVisible(cat.getName().equals("Scripts") && cat.getProject().getType() == Project.TypeProject);}
                if(toolbarSounds != null){toolbarSounds.setVisible(cat.getName().equals("Sounds") && cat.getProject().getType() == Project.TypeProject);}
                if(toolbarCASAlarms != null){toolbarCASAlarms.setVisible(cat.getName().equals("CASAlarms") && cat.getProject().getType() == Project.TypeProject);}
                if(toolbarMSDatabase != null){toolbarMSDatabase.setVisible(cat.getName().equals("Tags Database") && cat.getProject().getType() == Project.TypeProject);}
                }
             } else if (nodes[0].getClass().equals(ElementNode.class)) {                    
                // Element nodes follow the category rules, using the element's category name.
                // CASAlarms and Database are always hidden here.
                Element elem = ((ElementNode)nodes[0]).element;
                if(elem != null){
                   if(elem.getProject().getType() == Project.TypeProject){
                     if(elem.getCategoryName().equals("Views")){helpAdr = "org.renvimex.manual.about";}
                     else if(elem.getCategoryName().equals("Layouts")){helpAdr = "org.renvimex.manual.about";}
                     else if(elem.getCategoryName().equals("Documents")){helpAdr = "org.renvimex.manual.document";}
                     else if(elem.getCategoryName().equals("Trends")){helpAdr = "org.renvimex.manual.trendadv";}
                     else if(elem.getCategoryName().equals("AdvancedTrends")){helpAdr = "org.renvimex.manual.trendadv";}
                     else if(elem.getCategoryName().equals("Datalogs")){helpAdr = "org.renvimex.manual.datalog";}
                     else if(elem.getCategoryName().equals("Scripts")){helpAdr = "org.renvimex.manual.script";}
                     else if(elem.getCategoryName().equals("Sounds")){helpAdr = "org.renvimex.manual.about";}
                  }
                   else if(elem.getProject().getType() == Project.TypeLibrary){helpAdr = "org.renvimex.manual.component";}
                   else if(elem.getProject().getType() == 4){helpAdr = "org.renvimex.manual.component";}
                   else if(elem.getProject().getType() == Project.TypeIcon){helpAdr = "org.renvimex.manual.about";}
                
                   if(toolbar != null){toolbar.setVisible(elem.getProject().getType() == Project.TypeLibrary);}
                
                   if(toolbarMSProject != null){toolbarMSProject.setVisible(elem.getProject().getType() == 4);}
                
                  if(toolbarViews != null){toolbarViews.setVisible(elem.getCategoryName().equals("Views") && elem.getProject().getType() == Project.TypeProject);}
                  // Under Layouts the element's icon path tells the two kinds apart: layout.png
                  // shows the Layouts toolbar and layoutview.png shows LayoutViews.
                  if(toolbarLayouts != null){toolbarLayouts.setVisible(elem.getCategoryName().equals("Layouts") && elem.getProject().getType() == Project.TypeProject && elem.getIcon().equals("org/renvimex/myscadaproject/icon/layout.png"));}
                  if(toolbarLayoutViews != null){toolbarLayoutViews.setVisible(elem.getCategoryName().equals("Layouts") && elem.getProject().getType() == Project.TypeProject &&  elem.getIcon().equals("org/renvimex/myscadaproject/icon/layoutview.png"));}
                  if(toolbarDocuments != null){toolbarDocuments.setVisible(elem.getCategoryName().equals("Documents")  && elem.getProject().getType() == Project.TypeProject);}
                  if(toolbarTrends != null){toolbarTrends.setVisible(elem.getCategoryName().equals("Trends") && elem.getProject().getType() == Project.TypeProject);}
                  if(toolbarAdvancedTrends != null){toolbarAdvancedTrends.setVisible(elem.getCategoryName().equals("AdvancedTrends") && elem.getProject().getType() == Project.TypeProject);}
                  if(toolbarDatalogs != null){toolbarDatalogs.setVisible(elem.getCategoryName().equals("Datalogs") && elem.getProject().getType() == Project.TypeProject);}
                  if(toolbarMSProjects != null){toolbarMSProjects.setVisible(false);}
                  if(toolbarMSDevices != null){toolbarMSDevices.setVisible(elem.getProject().getType() == Project.TypeProject);}
                  if(toolbarScripts != null){toolbarScripts.setVisible(elem.getCategoryName().equals("Scripts") && elem.getProject().getType() == Project.TypeProject);}
                  if(toolbarSounds != null){toolbarSounds.setVisible(elem.getCategoryName().equals("Sounds") && elem.getProject().getType() == Project.TypeProject);}
                  if(toolbarCASAlarms != null){toolbarCASAlarms.setVisible(false);}
                  if(toolbarMSDatabase != null){toolbarMSDatabase.setVisible(false);}
                }
             } else if (nodes[0].getClass().equals(PartNode.class)) {                    
                // Part nodes take their rules from the part's category and project.
                Part part = ((PartNode)nodes[0]).part;
                   if(part != null){
                       
                   if(part.getProject().getType() == Project.TypeProject){
                     if(part.getCategoryName().equals("Views")){helpAdr = "org.renvimex.manual.about";}
                     else if(part.getCategoryName().equals("Layouts")){helpAdr = "org.renvimex.manual.about";}
                     else if(part.getCategoryName().equals("Scripts")){helpAdr = "org.renvimex.manual.script";}
                   }
                       
                   if(toolbar != null){toolbar.setVisible(part.getProject().getType() == Project.TypeLibrary);}
                   if(toolbarMSProject != null){toolbarMSProject.setVisible(part.getProject().getType() == 4);}
                   // The Views toolbar appears for a part only when its parent element uses the
                   // view.png icon. Any part under Layouts shows LayoutViews instead.
                   if(toolbarViews != null){toolbarViews.setVisible(part.getCategoryName().equals("Views") && part.getProject().getType() == Project.TypeProject && part.getElement().getIcon().equals("org/renvimex/myscadaproject/icon/view.png"));}
                   if(toolbarLayouts != null){toolbarLayouts.setVisible(false);}
                   if(toolbarLayoutViews != null){toolbarLayoutViews.setVisible(part.getCategoryName().equals("Layouts") && part.getProject().getType() == Project.TypeProject);}
                   if(toolbarDocuments != null){toolbarDocuments.setVisible(part.getCategoryName().equals("Documents")  && part.getProject().getType() == Project.TypeProject);}
                   if(toolbarTrends != null){toolbarTrends.setVisible(part.getCategoryName().equals("Trends") && part.getProject().getType() == Project.TypeProject);}
                   if(toolbarAdvancedTrends != null){toolbarAdvancedTrends.setVisible(part.getCategoryName().equals("AdvancedTrends") && part.getProject().getType() == Project.TypeProject);}
                   if(toolbarDatalogs != null){toolbarDatalogs.setVisible(part.getCategoryName().equals("Datalogs") && part.getProject().getType() == Project.TypeProject);}
                   if(toolbarMSProjects != null){toolbarMSProjects.setVisible(false);}
                   if(toolbarMSDevices != null){toolbarMSDevices.setVisible(part.getProject().getType() == Project.TypeProject);}
                   if(toolbarScripts != null){toolbarScripts.setVisible(part.getCategoryName().equals("Scripts") && part.getProject().getType() == Project.TypeProject);}
                   if(toolbarSounds != null){toolbarSounds.setVisible(false);}
                   if(toolbarCASAlarms != null){toolbarCASAlarms.setVisible(false);}
                   // A part under the Tags Database category shows the Database toolbar, as the
                   // category node does.
                   if(toolbarMSDatabase != null){toolbarMSDatabase.setVisible(part.getCategoryName().equals("Tags Database") && part.getProject().getType() == Project.TypeProject);}
                }
             }            
             }
        }
        };
     mgr.addPropertyChangeListener(pcl);
    }

    public void setMyContent(String txt){
       // Replaces the whole content with this one string, so the AbstractLookup holds at most one
       // String. Passing null means no converter is used.
       content.set ( Collections.singleton ( txt ) , null );

    }
    
/**
 * Runs in this order: status text, global selection subscription, temporary root and selection,
 * one-time application setup, then the editor.
 */
public void componentOpened () {
final ResourceBundle localeText = ResourceBundle.getBundle ( "org/renvimex/myscadaproject/Bundle" );
StatusDisplayer.getDefault ().setStatusText ( localeText.getString ( "Starting" ) );

Lookup.Template<Node> tmpNodes = new Lookup.Template<Node> ( Node.class );
// actionsGlobalContext follows the activated nodes of the focused window. Each change to its Node
// instances calls resultChanged.
lookupResult = Utilities.actionsGlobalContext ().lookup ( tmpNodes );
lookupResult.addLookupListener ( this );
                
setName ( localeText.getString ( "CTL_ProjectTopComponent" ) );

// Create a root element for this tree
RootNode rootNode = new RootNode(new ProjectChildren());

// Show the root
mgr.setRootContext ( rootNode );

try {
mgr.setSelectedNodes( new Node[] {rootNode});
} catch (PropertyVetoException ex) {data.printStackTrace(ex);}     
        
WindowManager.getDefault().invokeWhenUIReady(new Runnable() {
public void run() {
}

});

        // Only the first open does real work here, while initEditor runs again on every open.
        initializeApplication();
        initEditor();
}
    
public void componentClosed () {

// After this, selection changes no longer touch toolbars or helpAdr until setToolbar runs again.
if (pcl != null){
mgr.removePropertyChangeListener(pcl);
}
}

void writeProperties ( java.util.Properties p ) {
// Saves only a version marker in the properties that ConvertAsProperties stores for this window.
p.setProperty ( "version" , "1.0" );
}

void readProperties ( java.util.Properties p ) {
String version = p.getProperty ( "version" );
}

/**
 * Required by ExplorerManager.Provider; the BeanTreeView finds the manager through this method.
 */
public ExplorerManager getExplorerManager () {
return mgr;
}

@Override
public void componentActivated () {
    // Every time this window is activated, the SVG animation, property, component and layers
    // windows are closed.
    closeAnimWindows();
}

private static void closeAnimWindows(){
for ( Mode m : WindowManager.getDefault ().getModes () ) {
TopComponent tcs[] = WindowManager.getDefault ().getOpenedTopComponents ( m );
for ( TopComponent t : tcs ) {
    // Class.toString gives "class " plus the full name, so endsWith matches these simple names in
    // any package, and also any longer name that ends the same way.
    Class myclass = t.getClass();
    String classname = myclass.toString();
    if(classname.endsWith("svganimTopComponent")||classname.endsWith("svgpropTopComponent")||classname.endsWith("svgcomponentTopComponent")||classname.endsWith("layersTopComponent")){t.close();}

}
}
}

/**
 * Builds an Editor without a GUI, with the animations flag cleared before initNoGUI, then closes
 * the editor windows again.
 */
private void initEditor(){Editor.EditorData ed = new Editor.EditorData();
 
        Editor editor = new Editor(ed);
        Editor.isRtdaAnimationsVersion = false;
        editor.initNoGUI();
        closeAnimWindows();
        
        if(ProjectData.NewFonts){
            // wait up to about 20 seconds for the background font initialization
            int i = 2000;
            // i starts at 2000 and the loop breaks once it drops below 0, so there are at most
            // 2000 sleeps of 10 ms. The loop ends sooner as soon as the background thread sets
            // data.fonts.
            while(data.fonts == null){
                i--;
                if(i<0){break;}
                try {
                    Thread.sleep(10);
                } catch (Exception ex) {
                }
            }      
        }
        
        // Set even when the wait timed out and data.fonts is still null.
        LoadedEditor = true;
}

    @Override
    public void resultChanged(LookupEvent ev) {
        try{
        // All Node instances currently in the global context. Each change to that context is
        // handled below.
        final Collection<? extends Node> instances = lookupResult.allInstances ();
        // With more than one node, only the last one the iterator returns is put back as this
        // tree's selection: for nodes A, B and C, C is selected. Any exception gives an empty
        // selection, and errors from setSelectedNodes are swallowed.
        if(instances.size() > 1){                
            SwingUtilities.invokeLater( new Runnable() {
        public void run(){
            Node[] setNodes;
            try{
            setNodes = new Node[1];
            Iterator iterator = instances.iterator();
            while (iterator.hasNext()) {
                setNodes[0] = (Node)iterator.next();
            }
            }catch(Exception ex1){setNodes = new Node[0];}
            try{
            ProjectTopComponent.this.getExplorerManager().setSelectedNodes ( setNodes );
            }catch(Exception ex1){}
        }}                 
        );
        }  
        // Nodes are scanned until a data node is found. Whether one is found decides, after the
        // loop, whether Variables windows are closed.
        if (!instances.isEmpty ()) {
            boolean selectionAnimation = false;
            for (final Node n : instances) {
                if(selectionAnimation){break;}
                String timaBlbost = n.getClass().toString();
                // For an animation selection node, a search is queued on the event thread. It
                // walks projects, categories, elements and parts to select the tree node for the
                // SVG that data.getSelectSvg reports; a null result does nothing.
                if(timaBlbost.contains("animSelectionNode")){  
                        SwingUtilities.invokeLater( new Runnable() {
                    public void run(){
        final ExplorerManager explorManager = ProjectTopComponent.this.getExplorerManager();
        Node rootNodePom = explorManager.getRootContext();
        Children rootNodes = rootNodePom.getChildren();
        String nameProject = "";
        String nameCategory = "";
        String nameElement = "";
        String nameLayer = "";
        data.DataSelectSvg selSvg = data.getSelectSvg();
        if(selSvg != null){ 
            
        // With a project, the match is by getPathProj and the category is Layouts or Views.
        // Without one, names come from the file path and only library-type projects are searched.
        if(selSvg.project != null){   
            nameProject = selSvg.project.getPathProj();
            if(selSvg.isLayout){
                nameCategory = "Layouts";
            }else{
                nameCategory = "Views";
            }
        }else{
            // the file path is <category>/<element>/<part>.svg
            File sFile = new File(selSvg.name);              
            // For the path Buttons/Round/Red.svg this gives part "Red", element "Round" and
            // category "Buttons". replace removes every ".svg" in the name, not only the suffix.
            nameLayer = sFile.getName().replace(".svg", "");
            File pa1 = new File(sFile.getParent());
            nameElement = pa1.getName();
            File pa2 = new File(pa1.getParent());
            nameCategory = pa2.getName();
        }
        Node[] nodesProjekts = rootNodes.getNodes();
        for(Node nodeProj:nodesProjekts){
            // Every child of the root is cast to ProjectNode, and each element and part below is
            // cast to its node class in the same way.
            Project proj = ((ProjectNode)nodeProj).project;
            if(proj.getPathProj().equals(nameProject) || (selSvg.project == null && proj.getType() == Project.TypeLibrary))
               {
                   Children childrenProject = nodeProj.getChildren();
                   Node[] nodesCategories = childrenProject.getNodes();
                   for(Node nodeCategory:nodesCategories){
                     String nameCatPom = nodeCategory.getName();
                     if(nameCatPom.equals(nameCategory)){
                         Children childrenCategory = nodeCategory.getChildren();
                         Node[] nodesElemets = childrenCategory.getNodes();
                         for(Node nodeElement:nodesElemets){
                             Element element = ((ElementNode)nodeElement).element;
                             // For layouts, only elements with the layoutview.png icon are
                             // searched, and a part must match the full selSvg.name. The first
                             // match selects that part and ends the search.
                             if(selSvg.isLayout){
                                if(element.getIcon().equals("org/renvimex/myscadaproject/icon/layoutview.png")){                                            
                                    Children childrenLayout = nodeElement.getChildren();
                                    Node[] nodesViews = childrenLayout.getNodes();
                                    for(Node nodeView:nodesViews){
                                         Part part = ((PartNode)nodeView).part;
                                         String namePartPom = part.getName();
                                         if(namePartPom.equals(selSvg.name)){
                                             Node[] nodes1 = new Node[1];
                                             nodes1[0] = nodeView;
                                             
                                             try {
                                                 // getExplorerManager returns mgr, so the two calls
                                                 // set the same selection on the same manager.
                                                 ProjectTopComponent.this.mgr.setSelectedNodes(nodes1);
                                             } catch (PropertyVetoException ex) {
                                             }
                                             
                                             try {
                                                 explorManager.setSelectedNodes ( nodes1 );
                                             } catch (PropertyVetoException ex) {
                                             }
                                             
                                             return;
                                         }
                                    }
                                }
                             }else if(selSvg.project == null){
                                     // In a library project, the element is matched by the folder
                                     // name and the part by the file name without .svg.
                                     if(element.getName().equals(nameElement)){
                                        Children childrenElemen = nodeElement.getChildren();
                                        Node[] nodesParts = childrenElemen.getNodes();
                                        for(Node nodeElement2:nodesParts){
                                            Part part = ((PartNode)nodeElement2).part;
                                            String namePartPom = part.getName();
                                            if(namePartPom.equals(nameLayer)){
                                                Node[] nodes1 = new Node[1];
                                                nodes1[0] = nodeElement2;
                                                try {
                                                ProjectTopComponent.this.mgr.setSelectedNodes(nodes1);
                                                } catch (PropertyVetoException ex) {
                                                }       
                                                try {
                                                explorManager.setSelectedNodes ( nodes1 );
                                                } catch (PropertyVetoException ex) {
                                                }
                                                
                                                return;                                                     
                                            }
                                        }      
                                     }
                             }else if(element.getName().equals(selSvg.name)){
                                            Node[] nodes1 = new Node[1];
                                            nodes1[0] = nodeElement;
                                            try {
                                            ProjectTopComponent.this.mgr.setSelectedNodes(nodes1);
                                            } catch (PropertyVetoException ex) {
                                            }
                                            
                                            try {
                                            explorManager.setSelectedNodes ( nodes1 );
                                            } catch (PropertyVetoException ex) {
                                            }
                                            
                                            break;
                             }                                        
                          }
                     }
                   }
               }
        }       
        }                            
        }});
            }
            // The Gsf test comes first because "GsfDataNode" also contains "DataNode". Both
            // branches set the flag, so the scan stops at the next node.
            if(timaBlbost.contains("GsfDataNode")){ 
                 selectionAnimation = true;
                      Node.PropertySet[] propSets = n.getPropertySets(); 
                      // An empty property-set array throws here. In this branch the outer catch
                      // logs it and skips the Variables close below, while the DataNode branch
                      // catches it locally.
                      Node.Property[] prop = propSets[0].getProperties();
                      for(Node.Property property:prop){
                          String prName = property.getName();
                          if(prName.contains("files")){ 
                              break;
                          }
                      }                      
            }else if(timaBlbost.contains("DataNode")){ 
                  selectionAnimation = true;
                  try{
                      Node.PropertySet[] propSets = n.getPropertySets(); 
                      Node.Property[] prop = propSets[0].getProperties();
                      for(Node.Property property:prop){
                          String prName = property.getName();
                          if(prName.contains("files")){ 
                              break;
                          }
                      }                      
                  }catch(Exception ex){data.printStackTrace(ex);}
            }
         
            }
        // When no data node is among the selected nodes, every open window whose class name ends
        // in VariablesTopComponent is closed. This includes the case where only an animation
        // selection node was found.
        if(!selectionAnimation){
            for ( Mode m : WindowManager.getDefault ().getModes () ) {
                TopComponent tcs[] = WindowManager.getDefault ().getOpenedTopComponents ( m );
                for ( TopComponent t : tcs ) {
                    String classname = t.getClass().toString();
                    if(classname.endsWith("VariablesTopComponent")){t.close();}
                }
            }
        }
        }
       }catch(Exception ex){
           data.printStackTrace(ex);
        }
    }

}
