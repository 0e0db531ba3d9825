package org.renvimex.myscadaproject;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import javax.swing.SwingUtilities;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.ftp.BoxFTPClient;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.tagdb.TagDatabase;
import org.renvimex.datamodule.tagdb.TagUnit;
import org.renvimex.editor.JSEditor.JSEditorTopComponent;
import org.renvimex.editor.svgeditor.svgviewTopComponent;
import org.renvimex.hmi.svgeditor.Editor;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class Utility {

    /**
     * Connects once per run. Afterwards running is false whatever the outcome, and ftpClient is
     * null when the device is null or connecting failed.
     */
    static final class FtpConnectThread extends Thread
    {
        public boolean running = true;
        public BoxFTPClient ftpClient = null;
        private ProjectData.device device = null;
        public FtpConnectThread(ProjectData.device device)
        {
            this.device = device;
        }
        @Override
        public final void run()
        {
            if(device != null)
            {
                try
                {
                    ftpClient = new BoxFTPClient();      
                    if(ftpClient != null)       
                        ftpClient.connect(device.ip, device.port, device.ftpName, device.ftpPassword);
                    
                } 
                catch (Exception ex)
                {
                    // The connect error is printed only when disconnect also fails. A clean
                    // disconnect leaves the failure silent apart from ftpClient being null.
                    try
                    {
                        ftpClient.disconnect();
                    }
                    catch(Exception ftpEx)
                    {
                        data.printStackTrace(ex);
                    }
                    ftpClient = null;
                }
            }
            running = false;
        }  
    }
    
    /**
     * One tag use: the view key, tag@device, the alias shown, and the element inside the view.
     */
    public static class tagdata {
        public String view;
        public String tagcon;
        public String alias;
        public String element;
        public tagdata(String view,String tagcon,String alias,String element) {
            this.view = view;
            this.tagcon = tagcon;
            this.alias = alias;
            this.element = element;
        }
    }
    
    /**
     * Walks every tag use found in the project and adds one reference per use to tagdb, with view,
     * element and count per type. When tags is non-null, it also records each use. Any exception
     * stops the remaining rows.
     */
    public static void readTagsFromProject(Project project,TagDatabase tagdb,ArrayList<tagdata> tags,Object dbMainTabData, Object dbMainTabMem, HashMap<String, Integer> idTypes,Boolean clearReferences,Project prj) 
    {
        try {
            // Each row is read as [type, tag, device, alarms, alarm count, alias].
            Object[][] tags2 = getProjectTags(project, null, dbMainTabData, dbMainTabMem, idTypes,null, null);
            // With clearReferences true, addTagAndCopyParams does nothing, so rows only add
            // references and add no aliases. A null Boolean throws on unboxing and is swallowed by
            // the outer catch.
            if(clearReferences)
                tagdb.removeAllReferences();
            for(Object[] line : tags2)
            {
                String type = (String)line[0];
                String tag = (String)line[1];
                String dev = (String)line[2];
                String alarms = (String)line[3];
                String alarms_count = (String)line[4];
                String alias = (String)line[5];
                // A reference is keyed by tag and device, e.g. "T1" on "PLC1" gives "T1@PLC1".
                String tagcon = tag + "@" + dev;
                // A blank alias falls back to the tag name. A null alias throws and ends the scan
                // through the outer catch.
                if (alias.trim().isEmpty()) {alias = tag;}
                if(type.startsWith("view:"))
                {
                    // The prefix is dropped together with the one character after it, so
                    // "view:_main" gives "view:main"; the other view-type keys below skip the same
                    // way. A type that is exactly "view:" throws here, and the outer catch then
                    // ends the whole scan.
                    String key = "view:"+ type.substring(6);
                    // Each comma-separated element gets its own reference, with its quotes
                    // stripped. Empty alarms still yield one pass with an empty element, because
                    // splitting "" returns [""].
                    for(String sector : alarms.split(","))
                    {
                        addTagAndCopyParams(clearReferences, prj, tagdb, alias, tagcon);
                        tagdb.increaseReference(tagcon, key, sector.replace("\"", ""));    
                        if(tags != null)
                            tags.add(new tagdata(key, tagcon, alias,sector.replace("\"", "")));
                    }
                }
                else if (type.startsWith("viewLayout:"))
                {
                    String key = "viewLayout:"+ type.substring(12);
                    for(String sector : alarms.split(","))
                    {
                        addTagAndCopyParams(clearReferences, prj, tagdb, alias, tagcon);
                        tagdb.increaseReference(tagcon, key, sector.replace("\"", ""));       
                        if(tags != null)
                            tags.add(new tagdata(key, tagcon, alias,sector.replace("\"", "")));
                    }
                }
                else if(type.startsWith("viewMem:"))
                {
                    String key = "viewMem:"+ type.substring(9);
                    for(String sector : alarms.split(","))
                    {
                        addTagAndCopyParams(clearReferences, prj, tagdb, alias, tagcon);
                        tagdb.increaseReference(tagcon, key, sector.replace("\"", ""));    
                        if(tags != null)
                            tags.add(new tagdata(key, tagcon, alias,sector.replace("\"", "")));
                    }
                }
                else if (type.startsWith("viewLayoutMem:"))
                {
                    String key = "viewLayoutMem:"+ type.substring(15);
                    for(String sector : alarms.split(","))
                    {
                        addTagAndCopyParams(clearReferences, prj, tagdb, alias, tagcon);
                        tagdb.increaseReference(tagcon, key, sector.replace("\"", ""));  
                        if(tags != null)
                            tags.add(new tagdata(key, tagcon, alias,sector.replace("\"", "")));
                    }
                }
                else if(type.startsWith("viewEff:"))
                {
                    String key = "viewEff:"+ type.substring(9);
                    for(String sector : alarms.split(","))
                    {
                        addTagAndCopyParams(clearReferences, prj, tagdb, alias, tagcon);
                        tagdb.increaseReference(tagcon, key, sector.replace("\"", ""));
                        if(tags != null)
                            tags.add(new tagdata(key, tagcon, alias,sector.replace("\"", "")));
                    }
                }
                else if (type.startsWith("viewLayoutEff:"))
                {
                    String key = "viewLayoutEff:"+ type.substring(15);
                    for(String sector : alarms.split(","))
                    {
                        addTagAndCopyParams(clearReferences, prj, tagdb, alias, tagcon);
                        tagdb.increaseReference(tagcon, key, sector.replace("\"", ""));          
                        if(tags != null)
                            tags.add(new tagdata(key, tagcon, alias,sector.replace("\"", "")));
                    }
                }
                else if (type.startsWith("viewKey:"))
                {
                    String key = "viewKey:"+ type.substring(9);
                    for(String sector : alarms.split(","))
                    {
                        addTagAndCopyParams(clearReferences, prj, tagdb, alias, tagcon);
                        tagdb.increaseReference(tagcon, key, sector.replace("\"", ""));  
                        if(tags != null)
                            tags.add(new tagdata(key, tagcon, alias,sector.replace("\"", "")));
                    }
                }
                else if (type.startsWith("viewLayoutKey:"))
                {
                    String key = "viewLayoutKey:"+ type.substring(15);
                    for(String sector : alarms.split(","))
                    {
                        addTagAndCopyParams(clearReferences, prj, tagdb, alias, tagcon);
                        tagdb.increaseReference(tagcon, key, sector.replace("\"", ""));  
                        if(tags != null)
                            tags.add(new tagdata(key, tagcon, alias,sector.replace("\"", "")));
                    }
                }
                else if (type.startsWith("iOS trend:"))
                {
                    String key = "iOS trend:";
                    for(String trend : alarms.split(","))
                    {
                        addTagAndCopyParams(clearReferences, prj, tagdb, alias, tagcon);
                        // The trend name becomes part of the key and the element stays empty, e.g.
                        // "iOS trend:" + "T" gives key "iOS trend:T".
                        tagdb.increaseReference(tagcon, key+trend.replace("\"", ""),"");
                        if(tags != null)
                            tags.add(new tagdata(key+trend.replace("\"", ""), tagcon, alias,""));
                    }
                }
                else if (type.startsWith("iOS alarm:"))
                {
                    String key = "iOS alarm:";
                    addTagAndCopyParams(clearReferences, prj, tagdb, alias, tagcon);
                    tagdb.increaseReference(tagcon, key,"iOS alarm");
                    if(tags != null)
                        tags.add(new tagdata(key, tagcon, alias,""));
                }
                else if (type.startsWith("CAS alarm:"))
                {
                    String key = "CAS alarm:";
                    addTagAndCopyParams(clearReferences, prj, tagdb, alias, tagcon);
                    int c_o_u_n_t = 1;
                    // A missing or non-numeric count keeps 1. A count of 0 or less adds no
                    // reference but still adds a tagdata entry.
                    try{c_o_u_n_t = Integer.valueOf(alarms_count);}catch(Exception e){}
                    for(int i = 0;i<c_o_u_n_t;i++)
                        tagdb.increaseReference(tagcon, key,"CAS alarm");
                    if(tags != null)
                        tags.add(new tagdata(key, tagcon, alias,""));
                }
                else if (type.startsWith("datalog:"))
                {
                    String key = "datalog:"+ type.substring(9);
                    addTagAndCopyParams(clearReferences, prj, tagdb, alias, tagcon);
                    int c_o_u_n_t = 1;
                    // The count is honoured only for tags whose tagcon starts with "*". Any other
                    // datalog tag is always referenced once.
                    if(tagcon.startsWith("*"))
                    {
                        try{c_o_u_n_t = Integer.valueOf(alarms_count);}catch(Exception e){}
                    }
                    for(int i = 0;i<c_o_u_n_t;i++)
                        tagdb.increaseReference(tagcon, key,"datalog");
                    if(tags != null)
                        tags.add(new tagdata(key, tagcon, alias,""));
                }
                else if (type.startsWith("script:"))
                {
                    String key = "script:"+ type.substring(8);
                    addTagAndCopyParams(clearReferences, prj, tagdb, alias, tagcon);
                    int c_o_u_n_t = 1;
                    try{c_o_u_n_t = Integer.valueOf(alarms_count);}catch(Exception e){}
                    for(int i = 0;i<c_o_u_n_t;i++)
                        tagdb.increaseReference(tagcon, key,"script");
                    if(tags != null)
                        tags.add(new tagdata(key, tagcon, alias,""));
                }
            }
        }
        catch (Exception ex) {
            data.printStackTrace(ex);
        }
    }
    
    /**
     * Copies the parameters of tagcon from one database's unit to the other's. A missing unit or
     * any other failure is ignored and leaves the target unchanged.
     */
    private static void copyTagParams(TagDatabase tagdb_from, TagDatabase tagdb_to, String tagcon) {
        try
        {
            TagUnit tagun_from = tagdb_from.getTagUnitForTag(tagcon);
            TagUnit tagun_to = tagdb_to.getTagUnitForTag(tagcon);
            tagun_to.copyParams(tagun_from);
        }
        catch(Exception e)
        {
            
        }
    }

    // When references are kept, adds the alias and copies the tag's parameters from the given project's database
    private static void addTagAndCopyParams(Boolean clearReferences, Project prj, TagDatabase tagdb, String alias, String tagcon)
    {
        // Short-circuit order matters. addValue is not called while clearing, and parameters are
        // copied only when addValue returns true and a source project is given.
        if(!clearReferences && tagdb.addValue(alias, tagcon) && prj != null)
        {
            try
            {
                copyTagParams(prj.getData().db, tagdb, tagcon);
            }
            catch(Exception e)
            {
                
            }
        }
    }
        
    /**
     * Rebuilds the project's database from tagdb. All project references are cleared first, then
     * each alias is added with its trend and id views taken over, and the views are saved.
     */
    public static void addTagsFromProject2TagDB(Project prj,TagDatabase tagdb)
    {
        try
        { 
            TagDatabase tagdbProject = prj.getData().db;
            tagdbProject.removeAllReferences();
            Map<?, ?> dbAlias = tagdb.getDbAlias();
            for(String alias : (Set<String>) (Set) dbAlias.keySet())
            {
                TagUnit oldTagUnit = (TagUnit) tagdb.getDbAlias().get(alias);
                String tag = oldTagUnit.getTag();
                tagdbProject.addValue(alias, tag);
                TagUnit tU = tagdbProject.getTagUnitForAlias(alias);
                tU.setTrView(oldTagUnit.getTrView());
                tU.setIdsView(oldTagUnit.getIdsView());
            }
            tagdbProject.SaveViews(prj);
        }
        catch(Exception e)
        {
            data.printStackTrace(e);
        }
    }
    
    /**
     * Merges tagdb into the project without clearing anything first. A tag new to the project gets
     * its parameters copied, and every view element in tagdb adds one more reference.
     */
    public static void addTagsRef2TagDB(Project prj,TagDatabase tagdb)
    {
        try
        { 
            TagDatabase tagdbProject = prj.getData().db;
            Map<?, ?> dbAlias = tagdb.getDbAlias();
            for(String alias : (Set<String>) (Set) dbAlias.keySet())
            {
                TagUnit oldTagUnit = (TagUnit) tagdb.getDbAlias().get(alias);
                String tag = oldTagUnit.getTag();
                if(tagdbProject.addValue(alias, tag))
                {
                    copyTagParams(tagdb, tagdbProject, tag);
                }
                // Each view value must be a HashMap. Any other map type throws, and the remaining
                // aliases and the save are skipped.
                for(Map.Entry<?, ?> entry : (Set<Map.Entry<?, ?>>) (Set) oldTagUnit.getTrView().getViews().entrySet()) {
                    String key = (String) entry.getKey();
                    HashMap<String, ?> value = (HashMap<String, ?>) entry.getValue();
                    for(String innerKey : value.keySet())
                    {
                        tagdbProject.increaseReference(oldTagUnit.getTag(), key, innerKey);
                    }                              
                }
            }
            tagdbProject.SaveViews(prj);
        }
        catch(Exception e)
        {
            data.printStackTrace(e);
        }
    }
    
    /**
     * Copies the description and units per alias into the project, then hands the project's tag
     * and the source tag to UtilityDB.changeTag. Views are not saved here.
     */
    public static void addTags2TagDB(Project prj,TagDatabase tagdb)
    {
        try
        { 
            TagDatabase tagdbProject = prj.getData().db;
            Map<?, ?> dbAlias = tagdb.getDbAlias();
            for(String alias : (Set<String>) (Set) dbAlias.keySet())
            {
                TagUnit oldTagUnit = (TagUnit) tagdb.getDbAlias().get(alias);
                String oldTag = oldTagUnit.getTag();
                tagdbProject.addValue(alias, oldTagUnit.getTag());
                TagUnit tagdbProjectTagUnit = tagdbProject.getTagUnitForAlias(alias);
                tagdbProjectTagUnit.setDescription(oldTagUnit.getDescription());
                tagdbProjectTagUnit.setEngunit(oldTagUnit.getEngunit());
                tagdbProjectTagUnit.setFormat(oldTagUnit.getFormat());
                tagdbProjectTagUnit.setUnit(oldTagUnit.getUnit());
                // Read back from the project's unit rather than reusing oldTag, so changeTag gets
                // whatever tag the project holds for this alias.
                String newTag = tagdbProjectTagUnit.getTag();
                UtilityDB.changeTag(newTag, oldTag, prj);
            }
        }
        catch(Exception e)
        {
            data.printStackTrace(e);
        }
    }
    
    /**
     * Saves every modified SVG view of the project, queues a save of its JS editors, and waits
     * briefly for the SVG files to reach disk.
     */
    public static void saveSvg(Project project)
    {
        ArrayList<String> whatToReload = new ArrayList<>();
        // Taken before any save, so any write made during this call has a later modification time.
        long standTime = System.currentTimeMillis();
        
        for (Mode mode : WindowManager.getDefault().getModes()) 
        {
           for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode))
           {
                if(tc.getClass() == svgviewTopComponent.class)
                {
                    Project p = ((svgviewTopComponent)tc).getProject();
                    if(p != null && p.equals(project))
                    {
                        try
                        {
                            if(((svgviewTopComponent)tc).svgHandle.isModified())
                            {
                                Editor.getEditor().getIOManager().getFileSaveManager().saveHandleDocument(((svgviewTopComponent)tc).svgHandle,false,null);
                                whatToReload.add(((svgviewTopComponent)tc).svgHandle.getPath());  
                            }
                        }
                        catch(Exception e){}
                    }
                }
           }
        }
        // JS editors are saved later on the Swing thread and are not in whatToReload, so the wait
        // below never covers them. When called on the event thread, they are saved only after this
        // method returns.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() 
            {
                for (Mode mode : WindowManager.getDefault().getModes()) 
                {
                    for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode))
                    {
                        if(tc.getClass() == JSEditorTopComponent.class && ((JSEditorTopComponent)tc).getProject().equals(project))
                        {
                            ((JSEditorTopComponent)tc).saveFile();
                        }
                    }
                }
            }
        });
        
        // Wait briefly until every saved file shows a modification time after the start
        boolean allFilesLoaded = false;
        // The tries are shared across all files, so the whole wait is capped at about 100 x 10 ms
        // = 1 s. With nothing saved, the loop ends after one pass.
        int tries = 100;
        while(tries > 0 && !allFilesLoaded)
        {
            allFilesLoaded = true;
            for(String str : whatToReload)
            {
                File fl = new File(str);
                // A file that does not exist reports 0 here, so it keeps failing until every try
                // is used.
                if(fl.lastModified() < standTime)
                {
                    allFilesLoaded = false;
                    tries--;
                    try
                    {
                        Thread.sleep(10L);
                    }
                    catch(Exception e) {}
                    // After each sleep the scan restarts from the first file, so a file counts as
                    // done only once every file is seen past standTime in one pass.
                    break;
                }
            }
        }
    }

    /**
     * Same as above, but only for the view and JS editor whose file name, minus its extension,
     * equals fileNameOfSystem. The JS editor is saved directly rather than queued.
     */
    public static void saveSvg(Project project, String fileNameOfSystem)
    {
        ArrayList<String> whatToReload = new ArrayList<>();
        long standTime = System.currentTimeMillis();
        
        for (Mode mode : WindowManager.getDefault().getModes()) 
        {
           for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode))
           {
                if(tc.getClass() == svgviewTopComponent.class)
                {
                    Project p = ((svgviewTopComponent)tc).getProject();
                    if(p != null && p.equals(project))
                    {
                        // The ".svg" suffix is matched case-insensitively, e.g. "Main.SVG" gives
                        // "Main". The comparison with fileNameOfSystem is case-sensitive.
                        String str = (new File(((svgviewTopComponent)tc).getFilePath())).getName();
                        if(str.toLowerCase().endsWith(".svg"))
                            str = str.substring(0, str.length()-4);
                        if(fileNameOfSystem.equals(str))
                        {
                        try
                        {
                            if(((svgviewTopComponent)tc).svgHandle.isModified())
                            {
                                Editor.getEditor().getIOManager().getFileSaveManager().saveHandleDocument(((svgviewTopComponent)tc).svgHandle,false,null);
                                whatToReload.add(((svgviewTopComponent)tc).svgHandle.getPath());  
                            }
                        }
                        catch(Exception e){}
                        }
                    }
                }
           }
        }
        
        for (Mode mode : WindowManager.getDefault().getModes()) 
        {
           for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode))
           {
                if(tc.getClass() == JSEditorTopComponent.class)
                {
                    Project p = ((JSEditorTopComponent)tc).getProject();
                    if(p.equals(project))
                    {
                        String str = ((JSEditorTopComponent)tc).getFile().getName();
                        // "Main.svg.js" gives "Main". A file without this suffix is compared by
                        // its full name.
                        if(str.toLowerCase().endsWith(".svg.js"))
                            str = str.substring(0, str.length()-7);
                        if(fileNameOfSystem.equals(str))
                            ((JSEditorTopComponent)tc).saveFile();
                    }
                }
           }
        }
        
        // Wait briefly until every saved file shows a modification time after the start
        boolean allFilesLoaded = false;
        int tries = 100;
        while(tries > 0 && !allFilesLoaded)
        {
            allFilesLoaded = true;
            for(String str : whatToReload)
            {
                File fl = new File(str);
                if(fl.lastModified() < standTime)
                {
                    allFilesLoaded = false;
                    tries--;
                    try
                    {
                        Thread.sleep(10L);
                    }
                    catch(Exception e) {}
                    break;
                }
            }
        }
    }
}
