package org.renvimex.myscadaproject;
import java.io.File;
import java.util.ResourceBundle;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.ftp.BoxFTPClient;
import org.renvimex.datamodule.noobfuscate.datalogView;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.trends.trendAdv;
import org.renvimex.myscadaproject.node.ProjectChildren;
import org.renvimex.myscadaproject.node.RootNode;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class Utility {

    /**
     * Opens a device's FTP connection and returns the client, or null if every attempt failed or
     * timed out. The progress handle is finished on every path, including null.
     */
    public static BoxFTPClient connectDevice(ProjectData.device deviceData, boolean progressBar, boolean appleStack) {
        ProgressHandle handle = null;
        if (progressBar) {
            handle = ProgressHandleFactory.createHandle(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CONNECTING..."));
            handle.start();
        }

        BoxFTPClient client = null;
        // For iOS device types, when appleStack is set, tries three credential sets in a fixed
        // order: AppleStack, then AppleZip, then the device's own. The first one that connects
        // wins.
        if (appleStack && (deviceData.type.equals("iPad") || deviceData.type.equals("iPhone") || deviceData.type.equals("iPod touch"))) { //special for iOS
            // Works on a copy so the caller's device keeps its own ftpName and ftpPassword for the
            // last fallback.
            ProjectData.device appleDevice = ProjectData.copyDevice(deviceData);
            appleDevice.ftpName = ProjectData.typeDeviceAppleStack.ftpName;
            appleDevice.ftpPassword = ProjectData.typeDeviceAppleStack.ftpPassword;
            client = connectWithTimeout(appleDevice);
            if (client == null || !client.isConnected()) {
                appleDevice = ProjectData.copyDevice(deviceData);
                appleDevice.ftpName = ProjectData.typeDeviceAppleZip.ftpName;
                appleDevice.ftpPassword = ProjectData.typeDeviceAppleZip.ftpPassword;
                client = connectWithTimeout(appleDevice);
                if (client == null || !client.isConnected()) {
                    // Neither Apple login worked; in this case the returned client has neither the
                    // appleStack nor the appleZip flag set.
                    client = connectWithTimeout(deviceData);
                } else {
                    // Marks which credential set succeeded, so later code can tell the two Apple
                    // variants apart.
                    client.appleZip = true;
                }
            } else {
                client.appleStack = true;
            }
        } else {
            client = connectWithTimeout(deviceData);
        }
        if (handle != null) {
            handle.finish();
        }
        return client;
    }

    /**
     * Runs the connect on a separate thread so a device that never answers cannot block the
     * caller. Returns null on timeout or on a failed connect.
     */
    private static BoxFTPClient connectWithTimeout(ProjectData.device deviceData) {
        BoxFTPClient client = null;
        FtpConnectThread c = new FtpConnectThread(deviceData);
        c.start();
        // 300 polls of 100 ms give about a 30 second limit.
        int timeout = 30 * 10;
        while (c.running && --timeout >= 0) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
        // The thread is still connecting. The connection is aborted and the thread interrupted,
        // and the partly built client is never returned.
        if (c.running) { //timeout
            try {
                c.ftpClient.abortCurrentDataTransfer(true);
            } catch (Exception e) {
                data.printStackTrace(e);
            }
            try {
                c.interrupt();
            } catch (Exception e) {
                data.printStackTrace(e);
            }
        } else {
            client = c.ftpClient;
        }
        return client;
    }

    /**
     * Connects one device. The caller polls running until it turns false, then reads ftpClient.
     */
    static final class FtpConnectThread extends Thread {

        public boolean running = true;
        public BoxFTPClient ftpClient = null;
        private ProjectData.device deviceData = null;

        public FtpConnectThread(ProjectData.device deviceData) {
            this.deviceData = deviceData;
        }

        @Override
        public final void run() {
            if (deviceData != null) {
                try {
                    ftpClient = new BoxFTPClient();
                    if (ftpClient != null) {
                        ftpClient.connect(deviceData.ip, deviceData.port, deviceData.ftpName, deviceData.ftpPassword);
                    }
                } catch (Exception e) {
                    try {
                        ftpClient.disconnect();
                    } catch (Exception ex) {
                        data.printStackTrace(e);
                    }
                    ftpClient = null;

                }
            }
            // Set on every path, success, failure or null deviceData, so the polling loop always
            // ends before its timeout once run returns.
            running = false;
        }
    }

    /**
     * Replaces the whole project tree with a fresh root. showProject later relies on that root's
     * children being ProjectChildren.
     */
    public static void repaintStrom() {
        try {
            TopComponent tc = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
            if (tc != null) {
                ExplorerManager explorerManager = ((ProjectTopComponent) tc).getExplorerManager();
                RootNode rootNode = new RootNode(new ProjectChildren());
                explorerManager.setRootContext(rootNode);
            }
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    public static void showProject() {
        TopComponent tc = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
        if (tc != null) {
            ExplorerManager explorerManager = ((ProjectTopComponent) tc).getExplorerManager();
            Node root = explorerManager.getRootContext();
            // The cast holds only while the root context is the RootNode built by repaintStrom.
            ProjectChildren nodeChild = (ProjectChildren) root.getChildren();
            nodeChild.setProjects(data.projects);
        }
    }

    /**
     * Appends to a copied array. It is saved before data.projects is replaced, so a failed save
     * leaves the in-memory list unchanged.
     */
    public static void addProject(Project p) {
        try {
            Project ps[];
            if (data.projects != null) {
                ps = new Project[data.projects.length + 1];
                System.arraycopy(data.projects, 0, ps, 0, data.projects.length);
                ps[data.projects.length] = p;
            } else {
                ps = new Project[1];
                ps[0] = p;
            }
            data.saveProjects(ps);
            data.projects = ps;
            Utility.showProject();
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    public static void closeProject(String name) {
        try {
            // The new array is one shorter, so exactly one project is expected to match name.
            Project ps[] = new Project[data.projects.length - 1];
            int i = 0;
            for (Project p : data.projects) {
                if (!p.getName().equals(name)) {
                    ps[i++] = p;
                }
            }
            data.saveProjects(ps);
            data.projects = ps;
            Utility.showProject();
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    public static void addView(org.renvimex.datamodule.project.Project p, ProjectData.obrazovka obr) {
        try {
            p.getData().obrazovky.add(obr);
            p.getData().writeSVG();
            showElement(p, "Views");
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    public static void addLayoutView(org.renvimex.datamodule.project.Project p, ProjectData.obrazovka obr) {
        try {
            p.getData().layoutObr.add(obr);
            p.getData().writeLayoutSVG();
            showPart(p, "Layouts", "Layout Views");
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    public static void closeView(org.renvimex.datamodule.project.Project p, String name) {
        try {
            for (ProjectData.obrazovka obr : p.getData().obrazovky) {
                if (obr.name.equals(name)) {
                    // Deletes every file that belongs to a view. For name "Main": Main.svg,
                    // Main.eff, Main.svg.mem, Main.svg.js and Main.svg.key. Each delete is tried
                    // separately so one failure does not stop the rest.
                    String fNamePDF = p.getData().cesta + File.separator + name + ".svg";
                    try {
                        File file = new File(fNamePDF);
                        file.delete();
                        try {
                            // Strips the 4-character ".svg" before adding ".eff".
                            file = new File(fNamePDF.substring(0, fNamePDF.length() - 4) + ".eff");
                            file.delete();
                        } catch (Exception ee) {
                            data.printStackTrace(ee);
                        }
                        try {
                            file = new File(fNamePDF + ".mem");
                            file.delete();
                        } catch (Exception ee) {
                            data.printStackTrace(ee);
                        }
                        try {
                            file = new File(fNamePDF + ".js");
                            file.delete();
                        } catch (Exception ee) {
                            data.printStackTrace(ee);
                        }
                        try {
                            file = new File(fNamePDF + ".key");
                            file.delete();
                        } catch (Exception ee) {
                            data.printStackTrace(ee);
                        }

                        p.getData().obrazovky.remove(obr);
                        p.getData().writeSVG();
                        showElement(p, "Views");
                    } catch (Exception e) {
                        data.printStackTrace(e);
                    }
                    // Leaving the loop right after the remove means iteration never continues over
                    // the changed list.
                    break;
                }
            }

        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    public static void closeDocument(org.renvimex.datamodule.project.Project p, String name) {
        try {
            // Deletes Documents/name.pdf and then re-reads the document list from disk, instead of
            // editing an in-memory list.
            String fNamePDF = p.getData().cesta + File.separator + "Documents" + File.separator + name + ".pdf";
            try {
                File file = new File(fNamePDF);
                file.delete();
                p.getData().readDocuments();
                showElement(p, "Documents");
            } catch (Exception e) {
                data.printStackTrace(e);
            }
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    public static void addTrend(org.renvimex.datamodule.project.Project p, ProjectData.trend tr) {
        try {
            p.getData().trendy.add(tr);
            p.getData().writeTrends();
            showElement(p, "Trends");
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    public static void addTrend(org.renvimex.datamodule.project.Project p, trendAdv tr) {
        try {
            p.getData().trendyAdv.add(tr);
            p.getData().writeTrendsAdv();
            showElement(p, "AdvancedTrends");
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    public static void closeTrend(org.renvimex.datamodule.project.Project p, String name) {
        try {
            for (ProjectData.trend tr : p.getData().trendy) {
                if (tr.name.equals(name)) {
                    String fNamePDF = p.getData().cesta + File.separator + name;
                    try {
                        File file = new File(fNamePDF);
                        file.delete();
                        // Waits up to 100 × 10 ms = 1 s for the file to disappear before the trend
                        // list is rewritten.
                        int timeout = 100;
                        while (timeout > 0 && file.exists()) {
                            timeout--;
                            try {
                                Thread.sleep(10);
                            } catch (Exception ei) {
                            }
                        }
                        p.getData().trendy.remove(tr);
                        p.getData().writeTrends();
                        //decrease reference number
                        for (ProjectData.trendTag tag : tr.tags) {
                            // Each tag is released under the key "tag@connection", with the same
                            // "iOS trend:" owner label, before the tag database is saved.
                            p.getData().db.decreaseReference(tag.tag + "@" + tr.connection, "iOS trend:" + tr.name, "");
                        }
                        p.getData().writeTagDb();
                        showElement(p, "Trends");
                    } catch (Exception e) {
                        data.printStackTrace(e);
                    }
                    break;
                }
            }

        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    public static void closeAdvTrend(org.renvimex.datamodule.project.Project p, String name) {
        try {
            for (trendAdv tr : p.getData().trendyAdv) {
                if (tr.name.equals(name)) {
                    String fNamePDF = p.getData().cesta + File.separator + name;
                    try {
                        File file = new File(fNamePDF);
                        file.delete();
                        int timeout = 100;
                        while (timeout > 0 && file.exists()) {
                            timeout--;
                            try {
                                Thread.sleep(10);
                            } catch (Exception ei) {
                            }
                        }
                        p.getData().trendyAdv.remove(tr);
                        p.getData().writeTrendsAdv();
                        showElement(p, "AdvancedTrends");
                    } catch (Exception e) {
                        data.printStackTrace(e);
                    }
                    break;
                }
            }

        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    public static void addDatalog(org.renvimex.datamodule.project.Project p, ProjectData.datalog dt) {
        try {
            p.getData().datalogs.add(dt);
            p.getData().writeDatalogs();
            showElement(p, "Datalogs");
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    /**
     * Removes the datalog and its .dlg file, then every datalog view that shows it. The view
     * cleanup runs even if no datalog with that name existed.
     */
    public static void closeDatalog(org.renvimex.datamodule.project.Project p, String name) {
        try {
            for (ProjectData.datalog tr : p.getData().datalogs) {
                if (tr.name.equals(name)) {
                    String fNamePDF = p.getData().cesta + File.separator + name + ".dlg";
                    try {
                        File file = new File(fNamePDF);
                        file.delete();
                        p.getData().datalogs.remove(tr);
                        p.getData().writeDatalogs();
                        showElement(p, "Datalogs");
                    } catch (Exception e) {
                        data.printStackTrace(e);
                    }
                    break;
                }
            }

        } catch (Exception e) {
            data.printStackTrace(e);
        }
        //remove from datalogViews
        try {
            //remove from datalog views
            boolean executeAgain = true;
            boolean writeDatalogViews = false;
            // The scan restarts after each removal because the for-each cannot go on over a list
            // it just changed. It stops when a full pass removes nothing.
            while (executeAgain) {
                executeAgain = false;
                for (datalogView v : p.getData().datalogViews) {
                    if (v.datalog.equals(name)) {
                        p.getData().datalogViews.remove(v);
                        executeAgain = true;
                        writeDatalogViews = true;
                        break;
                    }
                }
            }
            // Views are written only when at least one was removed.
            if (writeDatalogViews) {
                p.getData().writeDatalogViews();
            }
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    /**
     * Sizes are percentages: alarms + user actions + all datalogs should total 100. This runs only
     * when the total is below 100; a total above 100 is left as it is. Example: alarms 20, user
     * 10, datalogs 30 and 20 (total 80) give prop = 70 / 50 = 1.4, so the datalogs become 42 and
     * 28.
     */
    public static void setDefSizeDatalog(org.renvimex.datamodule.project.Project p) {
        if (totalMaxSize(p) < 100) {
            int totalSize = p.getData().settings.maxSizeAlarms + p.getData().settings.maxSizeUserAction;
            float prop = (100 - totalSize) / (float) (totalMaxSize(p) - totalSize);
            for (ProjectData.datalog d : p.getData().datalogs) {
                d.maxSize = (int) (d.maxSize * prop);
            }
            //check if some is not missing
            boolean execute = true;
            // Truncating to int can leave the total short. This adds 1 per datalog in turn until
            // the total reaches 100.
            while (execute && totalMaxSize(p) < 100) {
                execute = false;
                for (ProjectData.datalog d : p.getData().datalogs) {
                    d.maxSize++;
                    execute = true;
                    if (totalMaxSize(p) >= 100) {
                        break;
                    }
                }
            }
            //check if is not over
            execute = true;
            // Takes the total back down to 100 if needed, never shrinking a datalog below 1.
            while (execute && totalMaxSize(p) > 100) {
                execute = false;
                for (ProjectData.datalog d : p.getData().datalogs) {
                    if (d.maxSize > 1) {
                        d.maxSize--;
                        execute = true;
                    }
                    if (totalMaxSize(p) <= 100) {
                        break;
                    }
                }
            }
            p.getData().writeDatalogs();
        }
    }

    /**
     * Gives the newly added datalog an equal share and shrinks the others to fit in 100.
     */
    public static void setDefSizeDatalogAdd(org.renvimex.datamodule.project.Project p, String name) {
        //check if is the sum of alarms + user actions over limit
        int totSize = p.getData().settings.maxSizeAlarms + p.getData().settings.maxSizeUserAction;
        // Alarms plus user actions are capped at 50. Example: 60 + 40 gives prop 0.5, so they
        // become 30 + 20.
        if (totSize > 50) { //limit over
            float prop = 50f / (float) (totSize);
            p.getData().settings.maxSizeAlarms = (int) (p.getData().settings.maxSizeAlarms * prop);
            p.getData().settings.maxSizeUserAction = (int) (p.getData().settings.maxSizeUserAction * prop);
            p.getData().writeSettings();
            totSize = p.getData().settings.maxSizeAlarms + p.getData().settings.maxSizeUserAction;
        }
        ProjectData.datalog addedDlg = null;
        for (ProjectData.datalog d : p.getData().datalogs) {
            if (d.name.equals(name)) {
                addedDlg = d;
                // The new datalog gets an equal share of what is left. Example: totSize 50 with 4
                // datalogs gives (100 − 50) / 4 = 12. The list holds addedDlg here, so size() is
                // never 0.
                d.maxSize = (100 - totSize) / p.getData().datalogs.size();
                break;
            }
        }
        if (totalMaxSize(p) > 100 && addedDlg != null) {
            float prop = 0f;
            // This is the sum of the other datalogs. They are scaled to fill 100 − totSize − new
            // size. Example: 50 + 12 leaves 38 for others that total 60, so prop = 38 / 60. The
            // result is truncated, so the total can end up below 100.
            float totMinusDlg = ((float) totalMaxSize(p)) - totSize - addedDlg.maxSize;
            // Guards the division; prop stays 0 when the other datalogs total 0.
            if (totMinusDlg != 0) {
                prop = (100 - totSize - addedDlg.maxSize) / totMinusDlg;
            }
            for (ProjectData.datalog d : p.getData().datalogs) {
                if (d != addedDlg) {
                    d.maxSize = (int) (d.maxSize * prop);
                }
            }
        }
        p.getData().writeDatalogs();
    }

    /**
     * Alarms + user actions + every datalog's maxSize, in the same units as the 100 limit.
     */
    private static int totalMaxSize(org.renvimex.datamodule.project.Project p) {
        int size = 0;
        size += p.getData().settings.maxSizeAlarms;
        size += p.getData().settings.maxSizeUserAction;
        for (ProjectData.datalog d : p.getData().datalogs) {
            size += d.maxSize;
        }
        return size;
    }

    public static void closeScript(org.renvimex.datamodule.project.Project p, String name, String type) {
        try {
            // type must match one of the tree's category labels; any other value does nothing.
            if (type.equals("Script Variables Tables")) {
                for (ProjectData.scriptVariables item : p.getData().scripts.variablesScript) {
                    if (item.name.equals(name)) {
                        try {
                            p.getData().scripts.variablesScript.remove(item);
                            p.getData().writeScripts();
                            showPart(p, "Scripts", "Script Variables Tables");
                        } catch (Exception e) {
                            data.printStackTrace(e);
                        }
                        break;
                    }
                }
            } else if (type.equals("PLC Variables Tables")) {
                for (ProjectData.scriptVariables item : p.getData().scripts.variablesPLC) {
                    if (item.name.equals(name)) {
                        try {
                            p.getData().scripts.variablesPLC.remove(item);
                            p.getData().writeScripts();
                            showPart(p, "Scripts", "PLC Variables Tables");
                        } catch (Exception e) {
                            data.printStackTrace(e);
                        }
                        break;
                    }
                }
            } else if (type.equals("Timed")) {
                for (ProjectData.scriptData item : p.getData().scripts.scripts) {
                    if (item.name.equals(name)) {
                        try {
                            File file = new File(p.getData().cesta + File.separator + "Scripts" + File.separator + name + ".js");
                            file.delete();
                            // Waits up to 1 s for the .js file to disappear before the script list
                            // is rewritten.
                            int timeout = 100;
                            while (timeout > 0 && file.exists()) {
                                timeout--;
                                try {
                                    Thread.sleep(10);
                                } catch (Exception ex) {
                                }
                            }
                            p.getData().scripts.scripts.remove(item);
                            p.getData().writeScripts();
                            showPart(p, "Scripts", "Timed");
                        } catch (Exception e) {
                            data.printStackTrace(e);
                        }
                        break;
                    }
                }
            } else if (type.equals("Includes")) {
                File file = new File(p.getData().cesta + File.separator + "Scripts" + File.separator + "Includes" + File.separator + name);
                // An include can be a folder, which is deleted with all its contents; a single
                // file gets the same 1 s wait.
                if (file.isDirectory()) {
                    org.renvimex.datamodule.Utility.deleteDir(file.getCanonicalPath());
                } else {
                    file.delete();
                    int timeout = 100;
                    while (timeout > 0 && file.exists()) {
                        timeout--;
                        try {
                            Thread.sleep(10);
                        } catch (Exception ex) {
                        }
                    }
                }
                for (ProjectData.includesData item : p.getData().scripts.includes) {
                    if (item.name.equals(name)) {
                        p.getData().scripts.includes.remove(item);
                        break;
                    }
                }
                showPart(p, "Scripts", "Includes");
            } else if (type.equals("UserFiles")) {
                File file = new File(p.getData().cesta + File.separator + "Scripts" + File.separator + "UserFiles" + File.separator + name);
                if (file.isDirectory()) {
                    org.renvimex.datamodule.Utility.deleteDir(file.getCanonicalPath());
                } else {
                    file.delete();
                    int timeout = 100;
                    while (timeout > 0 && file.exists()) {
                        timeout--;
                        try {
                            Thread.sleep(10);
                        } catch (Exception ex) {
                        }
                    }
                }
                for (ProjectData.includesData item : p.getData().scripts.userfiles) {
                    if (item.name.equals(name)) {
                        p.getData().scripts.userfiles.remove(item);
                        break;
                    }
                }
                showPart(p, "Scripts", "UserFiles");
            }
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    /**
     * Create Libraries directory. No files.
     *
     * @param dirName = dir name
     */
    public static void addLibDir(String dirName) {
        try {
            File libDir = new File(data.getLibDir() + File.separator + dirName);
            if (!libDir.exists()) { //create Libraries dir
                libDir.mkdirs();
            }
            data.createLibraries();
            showLibDirCategory();
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    /**
     * Create directory in Libdir and copy svg and png to new directory.
     *
     * @param parentDir = parent dir name or empty
     * @param dirName = dir name
     * @param impDir = import files path name or empty
     */
    public static void addLibDir(String parentDir, String dirName, String impDir) {
        try {
            File libDir;
            // An empty parentDir puts the new folder directly under the library root.
            if (parentDir.isEmpty()) {
                libDir = new File(data.getLibDir() + File.separator + dirName);
            } else {
                libDir = new File(data.getLibDir() + File.separatorChar + parentDir + File.separator + dirName);
            }
            if (!libDir.exists()) { //create Libraries dir
                libDir.mkdirs();
            }
            if (!impDir.isEmpty()) {
                String storePath = "";
                if (parentDir.isEmpty()) {
                    storePath = dirName;
                } else {
                    storePath = parentDir + File.separatorChar + dirName;
                }
                // Copies only .svg and .png files from impDir into the new folder.
                File files[] = data.loadFiles(impDir, "svg");
                if (files != null) {
                    for (File svgFile : files) {
                        copyToLibDir(svgFile, storePath);
                    }
                }
                files = data.loadFiles(impDir, "png");
                if (files != null) {
                    for (File pngFile : files) {
                        copyToLibDir(pngFile, storePath);
                    }
                }
            }
            data.createLibraries();
            // Refreshes the top-level category list, or only the parent's node when the folder is
            // nested.
            if (parentDir.isEmpty()) {
                showLibDirCategory();
            } else {
                showElement(data.library, parentDir);
            }
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

}
