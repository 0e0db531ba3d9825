package org.renvimex.myscadaproject;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;
import java.util.Set;
import javax.swing.SwingUtilities;
import org.renvimex.datamodule.CaseInsensitiveMap;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.mySQL;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.connection.ConnectionsTopComponent;
import org.renvimex.myscadaproject.node.CategoryNode;
import org.renvimex.myscadaproject.node.Element;
import org.renvimex.myscadaproject.node.ElementNode;
import org.renvimex.myscadaproject.node.Part;
import org.renvimex.myscadaproject.node.PartNode;
import org.renvimex.myscadaproject.node.ProjectNode;
import org.renvimex.myscadaproject.treeObjects.categoryObj;
import org.renvimex.myscadaproject.treeObjects.elementObj;
import org.renvimex.myscadaproject.treeObjects.partObj;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class Utility {     
    
    /**
     * Selects the deepest tree node named by the arguments in the project window. The walk stops
     * at the first null or empty name and selects the node reached so far. If nothing matches,
     * focus goes back to the project window.
     */
    public static void selectNode(Project proj,String category, String elementname, String partname, int type){
        try{
            TopComponent tc;
            // A null project or a closed project window selects nothing and falls through to the
            // focus request below.
            if(proj!=null && (tc = WindowManager.getDefault().findTopComponent("ProjectTopComponent")) != null){
                ExplorerManager em = ((ProjectTopComponent)tc).getExplorerManager();
                
                Node root = em.getRootContext();
                Children mainChildren = root.getChildren();
                Node nodes[] = mainChildren.getNodes();
                for (Node n: nodes) {
                    // Every top-level node is cast to ProjectNode, so any other node type throws
                    // here. The outer catch logs it and the focus fallback runs.
                    Project testProj = ((ProjectNode) n).project;             
                    // Projects are matched by path, not by identity.
                    if(testProj.getPathProj().equals(proj.getPathProj())){
                        if(category==null||category.isEmpty()){
                            Node selectedElement[] = new Node[1];
                            selectedElement[0]=n; 
                            // Once a node has been chosen, the method returns even if selection
                            // fails. In that case focus is not requested.
                            try{
                                em.setSelectedNodes(selectedElement);
                                return;
                            }catch(Exception ex){
                                return;
                            }
                        }
                        Children childChildren = n.getChildren();
                        Node childNodes[] = childChildren.getNodes();
                        for (Node c: childNodes) {
                            // A category only matches when the project's type equals the type
                            // argument. With a different type no category matches and nothing
                            // below it is searched.
                            if(c.getName().equals(category)&&proj.getType()==type){
                                if(elementname==null||elementname.isEmpty()){
                                    Node selectedElement[] = new Node[1];
                                    selectedElement[0]=c; 
                                    try{
                                        em.setSelectedNodes(selectedElement);
                                        return;
                                    }catch(Exception ex){
                                        return;
                                    }
                                }
                                childChildren = c.getChildren();
                                Node childNodesElem[] = childChildren.getNodes();
                                for (Node e: childNodesElem) {
                                    // Children of a category are assumed to be ElementNodes, and
                                    // children of an element to be PartNodes.
                                    Element element=((ElementNode)e).element;
                                    if (element.getName().equals(elementname)) {
                                        if(partname==null||partname.isEmpty()){
                                            Node selectedElement[] = new Node[1];
                                            selectedElement[0]=e; 
                                            try{
                                                em.setSelectedNodes(selectedElement);
                                                return;
                                            }catch(Exception ex){
                                                return;
                                            }
                                        }
                                        childChildren = e.getChildren();
                                        Node childNodesPart[] = childChildren.getNodes();
                                        for (Node p: childNodesPart) {
                                            Part part=((PartNode)p).part;
                                            if (part.getName().equals(partname)) {
                                                Node selectedElement[] = new Node[1];
                                                selectedElement[0]=p;
                                                try{
                                                    em.setSelectedNodes(selectedElement);
                                                    return;
                                                }catch(Exception ex){
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }                            
                            }
                        }
                    }
                }
            }
        }catch(Exception ex){
            data.printStackTrace(ex);
        }
        //nothing selected - give focus back to the project window
        SwingUtilities.invokeLater(new Runnable() 
            {
               @Override
               public void run() 
               {
                   TopComponent mainTC = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
                   if(mainTC != null){
                        mainTC.requestFocus();
                   }
               }

            });
        
    }      
    
    /**
     * The database helpers below create a new mySQL instance for every call and keep no state
     * between calls.
     */
    public static void getTestSpojeni(String alias,String url,int type, CaseInsensitiveMap tagsList,ArrayList<ProjectData.spojeni> spoj,HashMap<String,String> spojenis, HashMap<String,Integer> typeTagu, ArrayList<String> namelddatarow, HashMap<String,String> tag, HashMap<String,String> updatelist){
        mySQL sql = new mySQL();
        sql.getTestSpojeni(alias,url, type,tagsList,spoj,spojenis,typeTagu,namelddatarow,tag,updatelist);
    }    
    
    public static String addExecute( ArrayList<String> addMySql, String alias, boolean poly, ArrayList<ProjectData.spojeni> spoj, HashMap<String,Integer> typeTagu,ArrayList<String> addName,CaseInsensitiveMap tagsList, boolean quiet, HashMap<String,String> typeStr, HashMap<String,String> typeValues  ){
        mySQL sql = new mySQL();
        return(sql.addExecute(addMySql, alias,  poly, spoj, typeTagu,addName,tagsList, quiet,typeStr, typeValues));
    }
    
    public static boolean executeSql(String alias,String url, ArrayList<String> addMySql){
        mySQL sql = new mySQL();
        return(sql.executeSql( alias, url, addMySql));
    }
    
    public static ArrayList<String> getLoggerConnAlias(String alias,String url){
        mySQL sql = new mySQL();
        return(sql.getLoggerConnAlias(alias,url));
    }    
    
    public static mySQL.LoggerData getLoggerData(String alias,String url, int type){
        mySQL sql = new mySQL();
        // The two trailing arguments are always passed as null from this helper.
        return(sql.getLoggerData(alias,url,type,null,null));
    }
    
    public static HashMap<String,String> getVisuTotal(String alias,String url){
        mySQL sql = new mySQL();
        return(sql.getVisuTotal(alias,url));
    }
    
    /**
     * Returns true as soon as the first screen, trend, alarm, CAS alarm, datalog, tag database or
     * PLC script variable setting refers to conn. Every connection field checked here must be
     * non-null, otherwise equals throws NullPointerException.
     */
    public static boolean connectionUsedAsDefault(Project proj, String conn){
        if(proj!=null){
            for (ProjectData.obrazovka obrazovka : proj.getData().obrazovky) {
                if(obrazovka.connection.equals(conn)){
                    return(true);
                }
            }
            for (ProjectData.trend trend: proj.getData().trendy) {
                if(trend.connection.equals(conn)){
                    return(true);
                }
            }            
            
            if(proj.getData().alarmyCon.connection.equals(conn)){
                return(true);
            }
            
            if(proj.getData().settings.casAlarmsConnection.equals(conn)){
                return(true);
            }
            
            for (ProjectData.datalog datalog: proj.getData().datalogs) {
                if(datalog.connection.equals(conn)){
                    return(true);
                }
            } 
            
            if(proj.getData().settings.tagDbConnection.equals(conn)){
                return(true);
            }            
            
            for (ProjectData.scriptVariables var: proj.getData().scripts.variablesPLC) {
                if(var.connection.equals(conn)){
                    return(true);
                }
            }     
        }
        return(false);   
    }
    
    /**
     * Renames a connection alias everywhere the project refers to it. It updates the stored
     * project data first and then the objects held by the open project tree, so both show the same
     * alias.
     */
    public static void changeConnAlias(Project proj, String oldConn, String newConn){
        if(proj!=null){
            for (ProjectData.obrazovka obrazovka : proj.getData().obrazovky) {
                if(obrazovka.connection.equals(oldConn)){
                    obrazovka.connection=newConn;
                }
            }
            // Screens, layouts, trends and datalogs are written back even when no entry matched.
            // Alarms and settings are only written when they actually changed.
            proj.getData().writeSVG();
            
            for (ProjectData.obrazovka obrazovka : proj.getData().layoutObr) {
                if(obrazovka.connection.equals(oldConn)){
                    obrazovka.connection=newConn;
                }
            }
            proj.getData().writeLayoutSVG();
            
            for (ProjectData.trend trend: proj.getData().trendy) {
                if(trend.connection.equals(oldConn)){
                    trend.connection=newConn;
                }
            }     
            proj.getData().writeTrends();
            
            if(proj.getData().alarmyCon.connection.equals(oldConn)){
                proj.getData().alarmyCon.connection=newConn;
                proj.getData().writeAlarmsConn(); 
            }  
            
            if(proj.getData().settings.casAlarmsConnection.equals(oldConn)){
                proj.getData().settings.casAlarmsConnection=newConn;
                proj.getData().writeSettings(); 
            }  
            
            for (ProjectData.datalog datalog: proj.getData().datalogs) {
                if(datalog.connection.equals(oldConn)){
                    datalog.connection=newConn;
                }
            }  
            proj.getData().writeDatalogs();
            
            //tag database         
            try{
                ArrayList<String> iddatarow= new ArrayList<>();
                LinkedHashMap<String,?> tagsList= proj.getData().db.getDbTag();
                // Tag keys have the form name@connection. Matching keys are collected first and
                // renamed only after this loop has finished. That way a change to the tag map
                // cannot happen while its key set is being iterated.
                for (String key : tagsList.keySet()) {                
                    if(key.endsWith("@"+oldConn)){
                        iddatarow.add(key);
                    }
                }
                if(!iddatarow.isEmpty()){
                    proj.getData().db.getDbAlias();
                    for (String old : iddatarow) {
                        // Only the text before the first '@' is kept as the tag name, so
                        // "Motor1@plc1" becomes "Motor1@plc2" when renaming plc1 to plc2.
                        String[] oldArray=old.split("@");
                        UtilityDB.changeTag(old, oldArray[0]+"@"+newConn,proj);
                    }      
                    // The database is only marked as changed when at least one tag was renamed.
                    proj.getData().db.setChanged();
                } 
            }catch(Exception ex){
                //failures while renaming tags are ignored
            }          
            
            // The nodes of an open project cache their own connection objects, and those are
            // updated here as well. This only happens for projects of type 0.
            TopComponent mainTC = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
            if(mainTC != null){
                ProjectTopComponent ptc =(ProjectTopComponent)mainTC;
                ExplorerManager em = ptc.getExplorerManager();
                Node root = em.getRootContext();
                Children rootchildren = root.getChildren();
                Node procesNodes[] = rootchildren.getNodes();
                for (Node process : procesNodes) {
                    Project testProj = ((ProjectNode) process).project;             
                    if(testProj.getPathProj().equals(proj.getPathProj())&&proj.getType()==0){
                        Children processchildren = process.getChildren();
                        Node projectNodes[] = processchildren.getNodes();
                        for (Node pNode : projectNodes) {
                            // Child categories are told apart by their displayed names, so
                            // renaming a category node would stop its objects from being updated.
                            if (pNode.getName().equals("Views")) {            
                                Children viewschildren = pNode.getChildren();
                                Node viewNodes[] = viewschildren.getNodes();
                                for (Node vNode : viewNodes) {
                                    ElementNode view = ((ElementNode) vNode);      
                                    Element el = view.element;
                                    elementObj obj = view.obj;
                                    if(obj!=null  && ((elementObj)obj).getConn().equals(oldConn)){
                                        obj.setConn(newConn);
                                    }
                                }
                            }else if (pNode.getName().equals("Layouts")) {            
                                Children viewschildren = pNode.getChildren();
                                Node viewNodes[] = viewschildren.getNodes();
                                for (Node lNode : viewNodes) {
                                    ElementNode lay = ((ElementNode) lNode);      
                                    Element el = lay.element;
                                    // Inside Layouts, only elements with the layout view icon have
                                    // parts that carry a connection.
                                    if (el.getIcon().equals("org/renvimex/myscadaproject/icon/layoutview.png")) {
                                        Children children = lNode.getChildren();
                                        Node l[] = children.getNodes();
                                        for (Node child : l) {
                                            partObj part = ((PartNode) child).obj;
                                            if (part != null  && part.getConn().equals(oldConn)){
                                                part.setConn(newConn);
                                            }
                                        }
                                    }
                                }
                            }else if (pNode.getName().equals("Trends")) {            
                                Children trendschildren = pNode.getChildren();
                                Node trendNodes[] = trendschildren.getNodes();
                                for (Node tNode : trendNodes) {
                                    ElementNode trend = ((ElementNode) tNode);
                                    if (trend.obj != null && ((elementObj)trend.obj).getConn().equals(oldConn)) {             
                                        ((elementObj)trend.obj).setConn(newConn);        
                                    }
                                }
                            }else if (pNode.getName().equals("AdvancedTrends")) {            
                                Children trendschildren = pNode.getChildren();
                                Node trendNodes[] = trendschildren.getNodes();
                                for (Node tNode : trendNodes) {
                                    ElementNode trend = ((ElementNode) tNode);
                                    if (trend.obj != null && ((elementObj)trend.obj).getConn().equals(oldConn)) {             
                                        ((elementObj)trend.obj).setConn(newConn);        
                                    }
                                }                              
                            }else if (pNode.getName().equals("Alarms")) {     
                                CategoryNode alarms = ((CategoryNode) pNode);
                                if (alarms.obj != null&& ((categoryObj)alarms.obj).getConn().equals(oldConn)) {             
                                   ((categoryObj)alarms.obj).setConn(newConn);         
                                }
                            }else if (pNode.getName().equals("CASAlarms")) {     
                                CategoryNode alarms = ((CategoryNode) pNode);
                                if (alarms.obj != null&& ((categoryObj)alarms.obj).getConn().equals(oldConn)) {             
                                   ((categoryObj)alarms.obj).setConn(newConn);         
                                }
                            }else if (pNode.getName().equals("Tags Database")) {     
                                CategoryNode tags = ((CategoryNode) pNode);
                                if (tags.obj != null&& ((categoryObj)tags.obj).getConn().equals(oldConn)) {             
                                   ((categoryObj)tags.obj).setConn(newConn);         
                                }
                            }else if (pNode.getName().equals("Scripts")) {            
                                Children elementschildren = pNode.getChildren();
                                Node elementNodes[] = elementschildren.getNodes();
                                for (Node eNode : elementNodes) {
                                    ElementNode el = (ElementNode)eNode;
                                    // Only the "PLC Variables Tables" element holds scripts that
                                    // carry a connection.
                                    if(el.element.getName().equals("PLC Variables Tables")){                                    
                                        Children children = eNode.getChildren();
                                        Node scripts[] = children.getNodes();
                                        for (Node child : scripts) {
                                            partObj script = ((PartNode) child).obj;
                                            if (script != null && script.getConn().equals(oldConn)) {  
                                                script.setConn(newConn);
                                            }
                                        }
                                    }
                                }
                            }
                        }              
                    }                                   
                }
            }
        }
    }    
    
    /**
     * Returns the length of a file, or the summed length of all files below a directory, recursing
     * into subdirectories. A path that does not exist or cannot be listed makes listFiles return
     * null. The resulting exception is caught, so that directory counts as 0, or as the size
     * summed before the failure.
     */
    public static long getDirSize(File file) {      
        long size=0;
        try{
            if (file.isFile()) {
                size = file.length();
            } else {
                File[] files = file.listFiles();
                for (File file1 : files) {
                    if (file1.isFile()) {
                        size += file1.length();
                    } else {
                        size += getDirSize(file1);
                    }
                }
            }
        }catch(Exception ex){
            //file or directory doesn't exists
        }
        return size;
    }    
    
    /**
     * Returns true, and brings up the connections window for the project, when the project has no
     * visible connection other than "script". This includes the case of no visible connections at
     * all. Otherwise it returns false and opens nothing.
     */
    public static boolean checkProjectConnection(Project p){
        boolean noConn=false;       
        for (ProjectData.spojeni spojeni : p.getData().getSpojeNonHide()) {
            if(!spojeni.alias.equals("script")){
                // Despite its name, noConn becomes true when a real, non-script connection exists.
                noConn = true;
                break;
            }
        } 
        if(!noConn){
            Set<? extends Mode> modes = WindowManager.getDefault().getModes();
            boolean winOk=false;
            for (Mode mode : modes) {
                TopComponent[] openedTcs = WindowManager.getDefault().getOpenedTopComponents(mode);
                for (TopComponent tc : openedTcs) {
                    // The class comparison is exact, so subclasses of ConnectionsTopComponent are
                    // not reused. The break only leaves the inner loop, so the remaining modes are
                    // still scanned.
                    if (tc.getClass() == ConnectionsTopComponent.class) {
                        if (p.equals(((ConnectionsTopComponent) tc).getProject())) {
                            winOk=true;
                            tc.open();
                            tc.requestActive();
                            break;
                        }
                    }
                }
            }            
            // No connections window is open for this project, so a new one is created. Its name is
            // the project name followed by the localized "Connections" label.
            if(!winOk){
                String windowName = p.getName() + " - " + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Connections");
                ConnectionsTopComponent connectionsTopComponent = new ConnectionsTopComponent();
                connectionsTopComponent.setName(windowName);
                connectionsTopComponent.showConnections(p);
                connectionsTopComponent.open();
                connectionsTopComponent.requestActive(); 
                String timeStamp="";
                try{
                    // The trailing space in the pattern separates the timestamp from the message.
                    // If formatting fails, the message is printed without a timestamp.
                    timeStamp=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S ").format(System.currentTimeMillis());  
                }catch(Exception ex){
                    //no timestamp
                }
                // Passing false reuses an existing "Task" output tab instead of always creating a
                // new one.
                InputOutput io = IOProvider.getDefault().getIO("Task", false);
                io.getOut().println(timeStamp+String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CREATING-CONNECTION-WINDOW"), windowName));
                // Both streams are closed after the single message so the tab is not left with
                // open writers.
                io.getOut().close();
                io.getErr().close();
            }
            return(true);
        }
        return(false);
    }
    
}
