package org.renvimex.myscadaproject;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.ftp.BoxFTPClient;
import org.renvimex.datamodule.layouts.Layout;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.trends.trendAdv;
import org.renvimex.myscadaproject.node.Category;
import org.renvimex.myscadaproject.node.CategoryChildren;
import org.renvimex.myscadaproject.node.CategoryNode;
import org.renvimex.myscadaproject.node.Element;
import org.renvimex.myscadaproject.node.ElementChildren;
import org.renvimex.myscadaproject.node.ElementNode;
import org.renvimex.myscadaproject.node.Part;
import org.renvimex.myscadaproject.node.PartChildren;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Static helpers that rebuild parts of the project explorer tree from the data model and manage
 * library folders; every public method logs its exceptions and never rethrows them.
 */
public final class Utility {

    // Connects to the device's FTP server in the background; running turns false when the attempt is over
    static final class FtpConnectThread extends Thread {

        /**
         * Polled by another thread: true until run() ends, whether the connect succeeded, failed
         * or was skipped.
         */
        public boolean running = true;
        /**
         * Holds a connected client once run() ends normally; it is null if the device was null or
         * the connect threw.
         */
        public BoxFTPClient ftpClient = null;
        private ProjectData.device device = null;

        public FtpConnectThread(ProjectData.device device) {
            this.device = device;
        }

        @Override
        public final void run() {
            // With a null device no connection is tried, but running still turns false, so a
            // waiting caller sees ftpClient as null.
            if (device != null) {
                try {
                    ftpClient = new BoxFTPClient();
                    if (ftpClient != null) {
                        ftpClient.connect(device.ip, device.port, device.ftpName, device.ftpPassword);
                    }
                } catch (Exception e) {
                    // A failed connect is disconnected before the reference is dropped, so a
                    // half-open session is not left behind.
                    try {
                        ftpClient.disconnect();
                    } catch (Exception ef) {
                        data.printStackTrace(e);
                    }
                    // Callers treat null as the failure signal, so this must stay after the
                    // disconnect attempt.
                    ftpClient = null;
                }
            }
            running = false;
        }
    }
    
    /**
     * Copies src byte for byte into <libDir>/<dir>/<src name>, replacing any file already there.
     * All failures are logged, not thrown, so the caller cannot tell whether the copy is complete.
     */
    private static void copyToLibDir(File src,String dir){
        // The target folder dir must already exist under the library dir, or the output stream
        // fails to open.
        File dst= new File(data.getLibDir()+File.separator+dir+File.separator+src.getName());
        try{
            FileInputStream fis = new FileInputStream(src);
            FileOutputStream fos = new FileOutputStream(dst);
            byte buffer[] = new byte[2048];
            int cou;
            try{
                // read returns -1 at end of file, which ends the loop. A read error stops the copy
                // partway, and the streams are still closed below.
                while (( cou=fis.read(buffer)) >0) {
                    fos.write(buffer, 0, cou);
                }
            }catch (Exception e) {
                data.printStackTrace(e);
            }
            // Each close and the flush are guarded on their own, so a failure in one still lets
            // the later ones run.
            try{
               fis.close();
            }catch (Exception e) {
            }
            try{
                fos.flush();
            }catch (Exception e) {
            }
            try{
                fos.close();
            }catch (Exception e) {
            }
        }catch (Exception e) {
            data.printStackTrace(e);
        }
    }
    
    /**
     * With an empty dir, the whole library folder libDir is deleted and the library category list
     * is rebuilt. Otherwise only the subfolder dir is deleted and the element list of libDir is
     * refreshed. A null dir throws here, and the exception is logged.
     */
    public static void closeLibDir(String libDir,String dir){
        try{
            if (dir.isEmpty()){
                // The order matters: delete on disk, then reload the library maps with
                // createLibraries, then redraw the tree from those maps. Redrawing first would
                // still show the deleted folder.
                org.renvimex.datamodule.Utility.deleteDir(data.getLibDir() + File.separatorChar + libDir);
                data.createLibraries();
                showLibDirCategory();
            }else{
                org.renvimex.datamodule.Utility.deleteDir(data.getLibDir() + File.separatorChar + libDir +File.separatorChar+ dir);
                data.createLibraries();
                // data.library is the Project whose tree node holds the user library categories.
                // It passes the type-1 branch of showElement.
                showElement(data.library,libDir);
            }
        }catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    /**
     * Replaces the child categories of the user library root with one Category per key of
     * data.libraries, in sorted order.
     */
    public static void showLibDirCategory() {
        try {
            TopComponent mainTC;
            mainTC = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
            if (mainTC != null) {
                ProjectTopComponent projectTopComponent = (ProjectTopComponent) mainTC;
                ExplorerManager em = projectTopComponent.getExplorerManager();
                Node rootNode = em.getRootContext();
                Children label = rootNode.getChildren();
                Node[] nds = label.getNodes();
                // The same minimum of four root nodes as in showRenvimexLibDirCategory. With fewer
                // root nodes nothing is changed.
                if (nds != null && nds.length >= 4) {
                    // the user library root is the third node from the end
                    Children xcChildren = nds[nds.length - 3].getChildren();
                    ArrayList<String> childs = new ArrayList();
                    for (Map.Entry<String, HashMap> entry : data.libraries.entrySet()) {
                        childs.add(entry.getKey());
                    }
                    // Natural String order is case-sensitive, so names starting with an upper-case
                    // letter sort before lower-case ones.
                    Collections.sort(childs);
                    Category cat[] = new Category[childs.size()];
                    int i = 0;
                    for (String key : childs) {
                        cat[i++] = new Category(key, "org/renvimex/myscadaproject/icon/libDir.png", data.library, false);
                    }
                    // Throws ClassCastException if that root node's children are not
                    // CategoryChildren. The exception is logged and the tree is left unchanged.
                    CategoryChildren cc = (CategoryChildren) xcChildren;
                    cc.setCategories(cat);
                }
            }
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }
    /**
     * Same as showLibDirCategory, but for data.librariesRenvimex under the node fourth from the
     * end, with data.renvimexLibrary as the owner.
     */
    public static void showRenvimexLibDirCategory() {
        try {
            TopComponent mainTC;
            mainTC = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
            if (mainTC != null) {
                ProjectTopComponent projectTopComponent = (ProjectTopComponent) mainTC;
                ExplorerManager em = projectTopComponent.getExplorerManager();
                Node rootNode = em.getRootContext();
                Children label = rootNode.getChildren();
                Node[] nds = label.getNodes();
                if (nds != null && nds.length >= 4) {
                    // the bundled library root is the fourth node from the end
                    Children xcChildren = nds[nds.length - 4].getChildren();
                    ArrayList<String> childs = new ArrayList();
                    for (Map.Entry<String, HashMap> entry : data.librariesRenvimex.entrySet()) {
                        childs.add(entry.getKey());
                    }
                    Collections.sort(childs);
                    Category cat[] = new Category[childs.size()];
                    int i = 0;
                    for (String key : childs) {
                        cat[i++] = new Category(key, "org/renvimex/myscadaproject/icon/libDir.png", data.renvimexLibrary, false);
                    }
                    CategoryChildren cc = (CategoryChildren) xcChildren;
                    cc.setCategories(cat);
                }
            }
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    /**
     * Rebuilds the categories under the first root node whose display name equals the project name
     * and whose project is type 0. Other project types are never changed here.
     */
    public static void showCategory(Project project) {
        TopComponent mainTC;
        try {

            mainTC = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
            if (mainTC != null) {
                ProjectTopComponent projectTopComponent = (ProjectTopComponent) mainTC;
                ExplorerManager em = projectTopComponent.getExplorerManager();
                Node rootNode = em.getRootContext();
                Children label = rootNode.getChildren();
                Node[] nds = label.getNodes();
                for (Node nd : nds) {

                    // Matching is by display name. Two root nodes with the same name resolve to
                    // the first type-0 one.
                    if (nd.getDisplayName().equals(project.getName())) {
                        if (project.getType() == 0) {
                            Children xcChildren = nd.getChildren();

                            CategoryChildren cc = (CategoryChildren) xcChildren;
                            cc.setCategories(getCategories(project));
                            return;
                        }
                    }
                }
            }

        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    /**
     * Refreshes the children of the category node whose programmatic name equals type, inside the
     * first root node whose display name matches the project. Types 1 and 4 list library entries.
     * Type 0 lists project objects for the known category names. An unknown type changes nothing.
     */
    public static void showElement(Project project, String type) {
        TopComponent mainTC;
        try {

            mainTC = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
            if (mainTC != null) {
                ProjectTopComponent projectTopComponent = (ProjectTopComponent) mainTC;
                ExplorerManager em = projectTopComponent.getExplorerManager();
                Node rootNode = em.getRootContext();
                Children label = rootNode.getChildren();
                Node[] nds = label.getNodes();
                for (Node nd : nds) {

                    // Once the project node is found, the method returns even if no category
                    // matched type.
                    if (nd.getDisplayName().equals(project.getName())) {
                        Children label2 = nd.getChildren();
                        Node[] nds2 = label2.getNodes();
                        for (Node nd2 : nds2) {

                            String str = nd2.getName();

                            // This compares getName, not the display name, so type must be the
                            // category's internal name.
                            if (str.equals(type)) {

                                Children xcChildren = nd2.getChildren();
                                // Every child of a project node is assumed to be a CategoryNode;
                                // any other node type aborts the refresh through the logged
                                // exception.
                                CategoryNode cc = (CategoryNode) nd2;
                                Category cn = cc.category;
                                if (project.getType() == 1) {
                                    HashMap<String, ArrayList<String>> libs = data.libraries.get(type);
                                    if (libs != null) {
                                        ArrayList<String> index = new ArrayList();
                                        for (Map.Entry<String, ArrayList<String>> key : libs.entrySet()) {
                                            index.add(key.getKey());
                                        }
                                        // Entries are shown sorted by name, whatever order the
                                        // library map iterates in.
                                        Collections.sort(index);

                                        Element[] elements = new Element[index.size()];
                                        int i = 0;
                                        for (String in : index) {
                                            elements[i++] = new Element(cn, in, "org/renvimex/myscadaproject/icon/libDirSub.png", false);
                                        }
                                        ElementChildren ec = (ElementChildren) xcChildren;
                                        ec.setElements(elements);
                                    }
                                }
                                else if (project.getType() == 4) {
                                    HashMap<String, ArrayList<String>> libs = data.librariesRenvimex.get(type);
                                    if (libs != null) {
                                        ArrayList<String> index = new ArrayList();
                                        for (Map.Entry<String, ArrayList<String>> key : libs.entrySet()) {
                                            index.add(key.getKey());
                                        }
                                        Collections.sort(index);

                                        Element[] elements = new Element[index.size()];
                                        int i = 0;
                                        for (String in : index) {
                                            elements[i++] = new Element(cn, in, "org/renvimex/myscadaproject/icon/libDirSub.png", false);
                                        }
                                        ElementChildren ec = (ElementChildren) xcChildren;
                                        ec.setElements(elements);
                                    }
                                }
                                else if (project.getType() == 0) {
                                    if (type.equals("Views")) {

                                        Element[] elements = new Element[project.getData().obrazovky.size()];
                                        int i = 0;
                                        for (ProjectData.obrazovka in : project.getData().obrazovky) {
                                            elements[i++] = new Element(cn, in.name, "org/renvimex/myscadaproject/icon/view.png", true);
                                        }
                                        ElementChildren ec = (ElementChildren) xcChildren;
                                        ec.setElements(elements);
                                    } else if (type.equals("Layouts")) {

                                        // One extra slot for the fixed "Layout Views" entry, which
                                        // always comes first. For example, 3 layouts give 4
                                        // elements. showPart relies on this exact name.
                                        Element[] elements = new Element[cn.getProjectData().layouts.list.size()+1];
                                        int i = 0;
                                        elements[i++] = new Element(cn, "Layout Views", "org/renvimex/myscadaproject/icon/layoutview.png", false);                                        
                                        for (Layout in : cn.getProjectData().layouts.list) {
                                            elements[i++] = new Element(cn, in.getName(), "org/renvimex/myscadaproject/icon/layout.png", true);
                                        }

                                        ElementChildren ec = (ElementChildren) xcChildren;
                                        ec.setElements(elements);
                                    } else if (type.equals("Documents")) {

                                        Element[] elements = new Element[project.getData().documents.size()];
                                        int i = 0;
                                        for (ProjectData.document in : project.getData().documents) {
                                            elements[i++] = new Element(cn, in.name, "", true);
                                        }
                                        ElementChildren ec = (ElementChildren) xcChildren;
                                        ec.setElements(elements);
                                    } else if (type.equals("Trends")) {

                                        Element[] elements = new Element[project.getData().trendy.size()];
                                        int i = 0;
                                        for (ProjectData.trend in : project.getData().trendy) {
                                            elements[i++] = new Element(cn, in.name, "org/renvimex/myscadaproject/icon/trend.png", true);
                                        }
                                        ElementChildren ec = (ElementChildren) xcChildren;
                                        ec.setElements(elements);
                                    }
                                    else if (type.equals("AdvancedTrends")) {

                                        Element[] elements = new Element[project.getData().trendyAdv.size()];
                                        int i = 0;
                                        for (trendAdv in : project.getData().trendyAdv) {
                                            elements[i++] = new Element(cn, in.name, "org/renvimex/myscadaproject/icon/trend.png", true);
                                        }
                                        ElementChildren ec = (ElementChildren) xcChildren;
                                        ec.setElements(elements);
                                    }
                                    else if (type.equals("Datalogs")) {

                                        Element[] elements = new Element[project.getData().datalogs.size()];
                                        int i = 0;
                                        for (ProjectData.datalog in : project.getData().datalogs) {
                                            elements[i++] = new Element(cn, in.name, "", true);
                                        }
                                        ElementChildren ec = (ElementChildren) xcChildren;
                                        ec.setElements(elements);
                                    } else if (type.equals("Scripts")) {
                                        Object elements[] = getElementScript(cn);
                                        ElementChildren ec = (ElementChildren) xcChildren;

                                        // The cast works only if getElementScript created its
                                        // array as an Element[]. A plain Object[] throws
                                        // ClassCastException, which is logged, and the scripts
                                        // list is not updated.
                                        ec.setElements((Element[]) elements);
                                    } else if (type.equals("Sounds")) {

                                        // one entry for all default sounds, then every user sound
                                        Element[] elements = new Element[project.getData().sounds.size() - project.getData().getDefaultSounds().size() + 1];
                                        int i = 0;
                                        elements[i++] = new Element(cn, "default", "org/renvimex/myscadaproject/icon/soundsDefault.png", false);
                                        for (ProjectData.sound in : project.getData().sounds) {
                                            // Default sounds are not listed one by one; the single
                                            // "default" entry stands for all of them.
                                            if (!in.def) {
                                                elements[i++] = new Element(cn, in.name, "", true);
                                            }
                                        }
                                        ElementChildren ec = (ElementChildren) xcChildren;
                                        ec.setElements(elements);
                                    }

                                }
                            }
                        }

                        return;
                    }
                }
            }

        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    /**
     * Refreshes the parts under one element node, named name, inside category type of the given
     * project. Library projects (types 1 and 4) take part names from the library map. Type-0
     * projects take them from the script, include, file and layout lists.
     */
    public static void showPart(Project project, String type, String name) {
        TopComponent mainTC;
        try {

            mainTC = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
            if (mainTC != null) {
                ProjectTopComponent projectTopComponent = (ProjectTopComponent) mainTC;
                ExplorerManager em = projectTopComponent.getExplorerManager();
                Node rootNode = em.getRootContext();
                Children label = rootNode.getChildren();
                Node[] nds = label.getNodes();
                for (Node nd : nds) {

                    if (nd.getDisplayName().equals(project.getName())) {
                        Children label2 = nd.getChildren();
                        Node[] nds2 = label2.getNodes();
                        for (Node nd2 : nds2) {

                            String str = nd2.getName();

                            if (str.equals(type)) {
                                Children label3 = nd2.getChildren();
                                Node[] nds3 = label3.getNodes();
                                if (project.getType() == 1) {
                                    for (Node child : nds3) {

                                        // Library elements are matched by display name, and there
                                        // is no break. If several children share the name, each of
                                        // them is filled.
                                        if (child.getDisplayName().equals(name)) {
                                            Children xcChildren = child.getChildren();
                                            ElementNode cc = (ElementNode) child;
                                            Element cn = cc.element;
                                            HashMap<String, ArrayList<String>> libs = data.libraries.get(type);
                                            if (libs != null) {
                                                ArrayList<String> libPart = libs.get(name);
                                                // An element missing from the map leaves its parts
                                                // as they were, instead of clearing them.
                                                if (libPart != null) {
                                                    Part elements[] = new Part[libPart.size()];
                                                    int i = 0;
                                                    for (String key : libPart) {
                                                        elements[i++] = new Part(cn, key, "org/renvimex/myscadaproject/icon/library.png");
                                                    }
                                                    PartChildren pc = (PartChildren) xcChildren;
                                                    pc.setParts(elements);
                                                }
                                            }
                                        }
                                    }
                                }
                                else if (project.getType() == 4) {
                                    for (Node child : nds3) {

                                        if (child.getDisplayName().equals(name)) {
                                            Children xcChildren = child.getChildren();
                                            ElementNode cc = (ElementNode) child;
                                            Element cn = cc.element;
                                            HashMap<String, ArrayList<String>> libs = data.librariesRenvimex.get(type);
                                            if (libs != null) {
                                                ArrayList<String> libPart = libs.get(name);
                                                if (libPart != null) {
                                                    Part elements[] = new Part[libPart.size()];
                                                    int i = 0;
                                                    for (String key : libPart) {
                                                        elements[i++] = new Part(cn, key, "org/renvimex/myscadaproject/icon/library.png");
                                                    }
                                                    PartChildren pc = (PartChildren) xcChildren;
                                                    pc.setParts(elements);
                                                }
                                            }
                                        }
                                    }
                                }
                                else if (project.getType() == 0) {
                                    for (Node child : nds3) {

                                        // Every child is cast before its name is checked. A single
                                        // child that is not an ElementNode aborts the whole
                                        // refresh through the logged exception.
                                        ElementNode cc = (ElementNode) child;
                                        Element cn = cc.element;
                                        // Type-0 elements are matched by the Element's own name
                                        // rather than by the node's display name.
                                        if (cn.getName().equals(name)) {
                                            Children xcChildren = child.getChildren();
                                            // This name is the fixed first entry added under
                                            // "Layouts" by showElement.
                                            if (name.equals("Layout Views")){
                                                Part elements[] = new Part[cn.getProjectData().layoutObr.size()];                                        
                                                int i = 0;
                                                for (ProjectData.obrazovka in : cn.getProjectData().layoutObr) {
                                                    elements[i++] = new Part(cn, in.name, "org/renvimex/myscadaproject/icon/view.png");
                                                }
                                                PartChildren pc = (PartChildren) xcChildren;
                                                pc.setParts(elements);
                                            }
                                            else if (name.equals("Script Variables Tables")) {
                                                Part elements[] = new Part[project.getData().scripts.variablesScript.size()];                                        
                                                int i = 0;
                                                for (ProjectData.scriptVariables in : project.getData().scripts.variablesScript) {
                                                    elements[i++] = new Part(cn, in.name, "org/renvimex/myscadaproject/icon/scriptVariable.png");
                                                }
                                                PartChildren pc = (PartChildren) xcChildren;
                                                pc.setParts(elements);
                                            }
                                            else if (name.equals("PLC Variables Tables")) {
                                                Part elements[] = new Part[project.getData().scripts.variablesPLC.size()];                                        
                                                int i = 0;
                                                for (ProjectData.scriptVariables in : project.getData().scripts.variablesPLC) {
                                                    elements[i++] = new Part(cn, in.name, "org/renvimex/myscadaproject/icon/scriptVariable.png");
                                                }
                                                PartChildren pc = (PartChildren) xcChildren;
                                                pc.setParts(elements);
                                            }
                                            else if (name.equals("Timed")) {
                                                Part elements[] = new Part[project.getData().scripts.scripts.size()];                                        
                                                int i = 0;
                                                for (ProjectData.scriptData in : project.getData().scripts.scripts) {
                                                    elements[i++] = new Part(cn, in.name, "org/renvimex/myscadaproject/icon/script.png");
                                                }
                                                PartChildren pc = (PartChildren) xcChildren;
                                                pc.setParts(elements);
                                            }
                                            else if (name.equals("Includes")) {
                                                Part elements[] = new Part[project.getData().scripts.includes.size()];                                        
                                                int i = 0;
                                                for (ProjectData.includesData in : project.getData().scripts.includes) {
                                                    // Only the exact string "0" marks a plain file. Any
                                                    // other value is shown as a directory, and a null
                                                    // isDir throws.
                                                    if (!in.isDir.equals("0")){
                                                        elements[i++] = new Part(cn, in.name, "org/renvimex/myscadaproject/icon/directory.png");
                                                    }else{
                                                        // The extension check ignores case, so ".JS" also
                                                        // gets the script icon.
                                                        if (in.name.toLowerCase().endsWith(".js")){
                                                            elements[i++] = new Part(cn, in.name, "org/renvimex/myscadaproject/icon/script.png");
                                                        }else
                                                        
                                                            elements[i++] = new Part(cn, in.name, "org/renvimex/myscadaproject/icon/file.png");
                                                    }
                                                    
                                                }
                                                PartChildren pc = (PartChildren) xcChildren;
                                                pc.setParts(elements);
                                            }
                                            else if (name.equals("UserFiles")) {
                                                Part elements[] = new Part[project.getData().scripts.userfiles.size()];                                        
                                                int i = 0;
                                                for (ProjectData.includesData in : project.getData().scripts.userfiles) {
                                                
                                                    // Same icon rules as for Includes: "0" means file,
                                                    // and anything else means directory.
                                                    if (!in.isDir.equals("0")){
                                                        elements[i++] = new Part(cn, in.name, "org/renvimex/myscadaproject/icon/directory.png");
                                                    }else{
                                                        if (in.name.toLowerCase().endsWith(".js")){
                                                            elements[i++] = new Part(cn, in.name, "org/renvimex/myscadaproject/icon/script.png");
                                                        }else
                                                        
                                                            elements[i++] = new Part(cn, in.name, "org/renvimex/myscadaproject/icon/file.png");
                                                    }
                                                }
                                                PartChildren pc = (PartChildren) xcChildren;
                                                pc.setParts(elements);
                                            }
                                            else if (name.equals("Samples")) {
                                                Part elements[] = new Part[project.getData().scripts.samples.size()];                                        
                                                int i = 0;
                                                for (String in : project.getData().scripts.samples) {
                                                    elements[i++] = new Part(cn, in, "org/renvimex/myscadaproject/icon/script.png");
                                                }
                                                PartChildren pc = (PartChildren) xcChildren;
                                                pc.setParts(elements);
                                            }
                                        }
                                    }

                                }
                            }
                        }

                        return;
                    }
                }
            }

        } catch (Exception e) {
            data.printStackTrace(e);
        }

    }
    
    /**
     * Looks up the project by name and hands it to the Project overload with the other arguments
     * unchanged.
     */
    public static void selectNode(String project,String nType,String type,String name,int imageType){
        Project pr = org.renvimex.datamodule.data.getProject(project);
        selectNode(pr,nType,type,name,imageType);
    }
}
