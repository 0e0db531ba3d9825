package org.renvimex.myscadaproject;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.renvimex.datamodule.RenvimexJS;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.ftp.BoxFTPClient;
import org.renvimex.datamodule.layouts.Layout;
import org.renvimex.datamodule.layouts.LayoutInt;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.tagdb.TagDatabase;
import org.renvimex.editor.visu.VisuFile;
import org.renvimex.myscadaproject.Document.DocumentTopComponent;
import org.renvimex.myscadaproject.connection.ConnectionsTopComponent;
import org.openide.util.Utilities;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.w3c.dom.svg.SVGDocument;

/**
 * Static helpers that import views, layouts, layout views, scripts and documents from one project
 * into another, plus a thread that opens an FTP connection to a device.
 */
public final class Utility {
        /**
         * FTP connect thread
         */
        static final class FtpConnectThread extends Thread {
            /**
             * Set to false as the last step of run(), whatever the outcome, so a caller polling
             * this flag knows the attempt is over.
             */
            public boolean running = true;
            /**
             * Holds a client only after connect() returned without throwing; it is null before the
             * attempt finishes, on failure, and when deviceBox is null.
             */
            public BoxFTPClient ftpClient = null;
            private ProjectData.device deviceBox = null;

            /**
             * Constructor of FtpConnectThread
             * @param deviceBox device containing ip, port and ftp credentials
             */
            public FtpConnectThread(ProjectData.device deviceBox) {
                this.deviceBox = deviceBox;
            }

            /**
             * FTP connect thread
             */
            @Override
            public final void run() {
                // With no device, nothing is attempted: running drops to false and ftpClient stays
                // null.
                if (deviceBox != null) {
                    try {
                        ftpClient = new BoxFTPClient();
                        if (ftpClient != null) {
                            ftpClient.connect(deviceBox.ip, deviceBox.port, deviceBox.ftpName, deviceBox.ftpPassword);

                        }
                    } catch (Exception e) {
                        // On a failed connect, the half-open client is disconnected first. The
                        // original exception is printed only if that disconnect also throws.
                        try {
                            ftpClient.disconnect();
                        } catch (Exception ex) {
                            data.printStackTrace(e);
                        }
                        ftpClient = null;
                    }
                }
                // Reached on every path, including failure, so a waiting caller is never left
                // spinning.
                running = false;
            }
        }

        /**
         * Import view
         * @param pathView path to view for import (without extension)
         * @param prj project from which import
         * @param targetPrj project to which import
         * @param caption name of view
         * @param errorIcon error icon
         * @param infoIcon information icon
         */
        public static void importView(final String pathView, final Project prj, final Project targetPrj, final String caption, ImageIcon errorIcon, ImageIcon infoIcon) {
            // Starts as an empty string rather than null, so copyViewConnections collects the
            // names of the connections it adds.
            String connectionNames = ""; // names of connections for information message
            try {
                // Only the file name of pathView is kept, so the view lands directly in the target
                // project folder. For example, pathView ".../A/Main" gives "<target>/Main".
                String targetPathProj = targetPrj.getPathProj() + File.separator + new File(pathView).getName(); // path to new view
                // Only the .svg is checked for existence. If it is present, nothing is copied and
                // the error dialog is shown.
                if (new File(targetPathProj + ".svg").exists()) {
                    JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("TARGET-VIEW-EXISTS"),
                            ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("IMPORT-ERROR"), JOptionPane.INFORMATION_MESSAGE, errorIcon);
                } else {
                    // copy files
                    org.renvimex.datamodule.Utility.fileCopy(pathView + ".svg", targetPathProj + ".svg");
                    org.renvimex.datamodule.Utility.fileCopy(pathView + ".eff", targetPathProj + ".eff");
                    org.renvimex.datamodule.Utility.fileCopy(pathView + ".svg.js", targetPathProj + ".svg.js");
                    org.renvimex.datamodule.Utility.fileCopy(pathView + ".svg.mem", targetPathProj + ".svg.mem");
                    // read SVG list of target project
                    targetPrj.getData().readSVGs();
                    // copy screen settings from source
                    int sourcePrjIndex = prj.getData().obrazovkyIndex(caption);
                    // The target index is looked up after readSVGs(), so the just-copied view is
                    // already in the target list. If either name is missing, only the files are
                    // copied.
                    int targetPrjIndex = targetPrj.getData().obrazovkyIndex(caption);
                    if (sourcePrjIndex >= 0 && targetPrjIndex >= 0) { // check valid index
                        final ProjectData.obrazovka sourceScreen = prj.getData().obrazovky.get(sourcePrjIndex);
                        ProjectData.obrazovka targetScreen = targetPrj.getData().obrazovky.get(targetPrjIndex);
                        // Screen settings are copied and saved before the connections are scanned,
                        // because copyViewConnections reads sourceScreen.connection.
                        targetScreen.copy(sourceScreen);
                        targetPrj.getData().writeSVG();
                        // import view connections for view
                        String targetViewPath = prj.getPathProj() + File.separatorChar + sourceScreen.name + ".svg";
                        // The target project's SVG list is written before this call.
                        connectionNames = copyViewConnections(prj, targetPrj, sourceScreen, targetViewPath, connectionNames);

                        // add Tags to tagdb
                        try {
                            // Tag import failures are caught here, so the rest of the import
                            // (layouts, connections, tree refresh) still runs.
                            TagDatabase targetTagDb = new TagDatabase();
                            HashMap hmapTags = new HashMap<String, Integer>();
                            readTagsFromProject(prj, targetPrj, targetTagDb, targetScreen, hmapTags);

                            // add imported Tags to tag db
                            addTagsRef2TagDB(targetPrj, targetTagDb);
                        } catch (Exception ex) {
                            data.printStackTrace(ex);
                        }

                        // check and import layouts
                        connectionNames = importLayout(prj, targetPrj, sourceScreen.layout, connectionNames, false, errorIcon, infoIcon);
                        connectionNames = importLayout(prj, targetPrj, sourceScreen.layoutMobile, connectionNames, false, errorIcon, infoIcon);
                        // save data if any connections has been added
                        if (!connectionNames.isEmpty()) {
                            targetPrj.getData().writeSPOJe();
                        }
                    }
                    final String finalConnectionNames = connectionNames;
                    final ImageIcon finalInfoIcon = infoIcon;
                    // Dialogs and window changes run on the Swing event thread, after all file and
                    // data writes above are done.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public final void run() {
                            if (!finalConnectionNames.isEmpty()) {
                                try {
                                    Set set = WindowManager.getDefault().getModes();
                                    for (Object modeObj : set) {
                                        Mode mode = (Mode) modeObj;
                                        for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                                            // close connection component in order to reload data
                                            if (tc.getClass() == ConnectionsTopComponent.class) {
                                                // Only connection windows of the target project are
                                                // closed, so they reopen with the newly added
                                                // connections. A failure to close one is ignored so
                                                // the others are still handled.
                                                if (targetPrj.equals(((ConnectionsTopComponent)tc).getProject())) {
                                                    try {
                                                        tc.close();
                                                    } catch (Exception ex) { // ignored
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(),
                                            String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("VIEWCONN-ADDED"), finalConnectionNames),
                                            ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("IMPORT-INFO"), JOptionPane.INFORMATION_MESSAGE, finalInfoIcon);
                                } catch (Exception ex) {
                                    data.printStackTrace(ex);
                                }
                            }
                            // show imported view in tree
                            showElement(targetPrj, "Views");
                            selectNode(targetPrj, "Views", pathView, "", 0);

                        }
                    });
                }
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }
        }

        /**
         * Import layout view
         * @param prj project from which import
         * @param targetPrj project to which import
         * @param layoutName name of layout view
         * @param sourceViewPath list of imported connection names to be extended, or null
         * @param showMessage true if message should be shown to user
         * @param errorIcon error icon
         * @param infoIcon information icon
         * @return updated list of imported connection names, or the passed value if nothing was imported
         */
        public static String importLayoutView(final Project prj, final Project targetPrj, String layoutName, String sourceViewPath, final boolean showMessage, ImageIcon errorIcon, final ImageIcon infoIcon) {
            // The sourceViewPath parameter is the running list of connection names, not a path.
            // Null means the caller does not want a list back; connections are still copied in
            // that case.
            try {
                final String targetPathProj = targetPrj.getPathProj() + File.separator + "Layouts" + File.separatorChar + layoutName; // path to new layout view
                // check existence of layout view in target project
                if (new File(targetPathProj + ".svg").exists()) {
                    if (showMessage) { // show message if requested
                        JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("TARGET-VIEW-EXISTS"),
                                ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("IMPORT-ERROR"), JOptionPane.INFORMATION_MESSAGE, errorIcon);
                    }
                } else {
                    // copy files
                    final String sourceScreenPath = prj.getPathProj() + File.separatorChar + "Layouts" + File.separatorChar + layoutName;
                    org.renvimex.datamodule.Utility.fileCopy(sourceScreenPath + ".svg", targetPathProj + ".svg");
                    org.renvimex.datamodule.Utility.fileCopy(sourceScreenPath + ".eff", targetPathProj + ".eff");
                    org.renvimex.datamodule.Utility.fileCopy(sourceScreenPath + ".svg.js", targetPathProj + ".svg.js");
                    org.renvimex.datamodule.Utility.fileCopy(sourceScreenPath + ".svg.mem", targetPathProj + ".svg.mem");
                    // read layout SVG list of target project
                    targetPrj.getData().readLayoutSVGs();
                    // copy screen settings from source
                    int sourcePrjIndex = prj.getData().layoutObrIndex(layoutName);
                    int targetPrjIndex = targetPrj.getData().layoutObrIndex(layoutName);
                    // If the layout view name is not found in either list, the index is -1 and
                    // get() throws. The exception is caught here, so the files stay copied but the
                    // settings, connections and tags are skipped.
                    try {
                        final ProjectData.obrazovka sourceScreen = prj.getData().layoutObr.get(sourcePrjIndex);
                        ProjectData.obrazovka targetScreen = targetPrj.getData().layoutObr.get(targetPrjIndex);
                        targetScreen.copy(sourceScreen);
                        targetPrj.getData().writeLayoutSVG();
                        // Starts empty when the caller passed null, so connListNew still tells
                        // whether any connection was added. That decides the save and the dialog.
                        String connListTmp = "";
                        if (sourceViewPath != null) {  // continue the passed list of connection names
                            connListTmp = sourceViewPath;
                        }
                        String connListNew = copyViewConnections(prj, targetPrj, sourceScreen, sourceScreenPath + ".svg", connListTmp);
                        if (!connListNew.isEmpty()) {
                            // Connections are saved only when the list is non-empty. When a list
                            // is passed in, a non-empty list does not by itself mean this layout
                            // view added anything.
                            targetPrj.getData().writeSPOJe();
                        }
                        // The caller's value is replaced only when it supplied a list, so a null
                        // argument is returned as null.
                        if (sourceViewPath != null) {
                            sourceViewPath = connListNew;
                        }
                        try {
                            // add Tags to tagdb
                            TagDatabase targetTagDb = new TagDatabase();
                            HashMap hmapTags = new HashMap<String, Integer>();
                            readTagsFromProject(prj, targetTagDb, null, null, targetScreen, hmapTags);
                            addTagsRef2TagDB(targetPrj, targetTagDb);
                            // The tag database is written explicitly here after the references are
                            // added.
                            targetPrj.getData().writeTagDb();
                        } catch (Exception ex) {
                            data.printStackTrace(ex);
                        }

                        // show imported view in tree
                        if (showMessage) {
                            final String finalConnectionNamesList = connListNew;
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public final void run() {
                                    if (!finalConnectionNamesList.isEmpty()) {
                                        try {
                                            Set set = WindowManager.getDefault().getModes();
                                            for (Object modeObj : set) {
                                                Mode mode = (Mode) modeObj;
                                                for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                                                    // close connection component in order to reload data
                                                    if (tc.getClass() == ConnectionsTopComponent.class) {
                                                        if (targetPrj.equals(((ConnectionsTopComponent)tc).getProject())) {
                                                            try {
                                                                tc.close();
                                                            } catch (Exception ex) { // ignored
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(),
                                                    String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("VIEWCONN-ADDED"), finalConnectionNamesList),
                                                    ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("IMPORT-INFO"), JOptionPane.INFORMATION_MESSAGE, infoIcon);
                                        } catch (Exception ex) {
                                            data.printStackTrace(ex);
                                        }
                                    }
                                    // show imported view in tree
                                    showPart(targetPrj, "Layouts", "Layout Views");
                                    selectNode(targetPrj, "Layouts", "Layout Views", layoutName, 0);

                                }
                            });
                        }
                    } catch (Exception ex) {
                        data.printStackTrace(ex);
                    }
                }
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }
            // Returns the extended list, or the argument unchanged when it was null or the import
            // stopped early.
            return sourceViewPath;
        }

        /**
         * Import layout
         * @param prj project from which import
         * @param targetPrj project to which import
         * @param layoutName name of layout
         * @param sourceViewPath list of imported connection names to be extended
         * @param showMessage true if information message should be shown
         * @param errorIcon error icon
         * @param infoIcon information icon
         * @return updated list of imported connection names
         */
        public static String importLayout(final Project prj, final Project targetPrj, final String layoutName, String sourceViewPath, final boolean showMessage, ImageIcon errorIcon, final ImageIcon infoIcon) {
            // Imports a layout and every layout view it references, adding the connection names to
            // sourceViewPath. Existing layouts in the target are never overwritten.
            try {
                // if empty layout, no need to do anything
                if (layoutName != null && !layoutName.isEmpty()) {
                    // check whether layout already exists in target project
                    boolean layoutExist = false;
                    // Matching is by exact layout name. The loop does not stop early, but any
                    // match sets the flag.
                    for (Layout checkLayout : targetPrj.getData().layouts.list) {
                        if (checkLayout.name.equals(layoutName)) {
                            layoutExist = true;
                        }
                    }
                    if (!layoutExist) {
                        // copy layout and collect its layout views
                        Map layoutViewNames = new HashMap();
                        for (Layout copyLayout : prj.getData().layouts.list) {
                            if (copyLayout.name.equals(layoutName)) {
                                copyLayoutToProject(targetPrj, copyLayout, layoutViewNames);
                                // Only the first source layout with this name is copied.
                                break;
                            }
                        }
                        if (!layoutViewNames.isEmpty()) {
                            for (Map.Entry<String, String> entryLayout : (Set<Map.Entry<String, String>>)layoutViewNames.entrySet()) {
                                // import layout views
                                sourceViewPath = importLayoutView(prj, targetPrj, entryLayout.getKey(), sourceViewPath, false, null, null);
                            }
                        }
                        // show imported layout and layout views
                        if (showMessage) {
                            final String connectionNamesFin = sourceViewPath;
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public final void run() {
                                    // Null when the caller passed null and no list was built, so
                                    // it is checked before use.
                                    if (connectionNamesFin != null && !connectionNamesFin.isEmpty()) {
                                        try {
                                            Set set = WindowManager.getDefault().getModes();
                                            for (Object modeObj : set) {
                                                Mode mode = (Mode) modeObj;
                                                for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                                                    // close connection component in order to reload data
                                                    if (tc.getClass() == ConnectionsTopComponent.class) {
                                                        if (targetPrj.equals(((ConnectionsTopComponent)tc).getProject())) {
                                                            try {
                                                                tc.close();
                                                            } catch (Exception ex) { // ignored
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(),
                                                    String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("VIEWCONN-ADDED"), connectionNamesFin),
                                                    ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("IMPORT-INFO"), JOptionPane.INFORMATION_MESSAGE, infoIcon);

                                        } catch (Exception ex) {
                                            data.printStackTrace(ex);
                                        }
                                    }
                                    showElement(targetPrj, "Layouts");
                                    selectNode(targetPrj, "Layouts", layoutName, null, 0);

                                }
                            });
                        }
                    } else {
                        // add warning that layout exist
                        if (showMessage) { // show message if requested
                            JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("TARGET-LAYOUT-EXISTS"),
                                    ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("IMPORT-ERROR"), JOptionPane.INFORMATION_MESSAGE, errorIcon);
                        }
                    }
                }
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }
            return sourceViewPath;
        }

        /**
         * Copy layout to different project
         * @param prj project to which layout is copied
         * @param newLayout layout which should be copied
         * @param layoutViewNames collects file names of layout views used by the layout
         */
        private static void copyLayoutToProject(Project prj, Layout newLayout, Map<String, String> layoutViewNames) {
            try {
                Layout targetLayout = new Layout();
                targetLayout.copy(newLayout);
                // The copy is added and the layouts are saved before the view names are collected.
                // The layout exists in the target even if importing its views later fails.
                prj.getData().layouts.list.add(targetLayout);
                prj.getData().writeLayouts();

                // collect names of layout views used by the layout
                if (targetLayout.bottom != null && !targetLayout.bottom.fileName.isEmpty()) {
                    layoutViewNames.put(targetLayout.bottom.fileName, "");
                }
                if (targetLayout.top != null && !targetLayout.top.fileName.isEmpty()) {
                    layoutViewNames.put(targetLayout.top.fileName, "");
                }
                if (targetLayout.left != null && !targetLayout.left.fileName.isEmpty()) {
                    layoutViewNames.put(targetLayout.left.fileName, "");
                }
                if (targetLayout.right != null && !targetLayout.right.fileName.isEmpty()) {
                    layoutViewNames.put(targetLayout.right.fileName, "");
                }
                // Overlays are a collection that may be absent. Each entry is checked for an empty
                // file name like the fixed regions.
                if (targetLayout.overlay != null) {
                    for (LayoutInt tmpLayout : targetLayout.overlay) {
                        if (!tmpLayout.fileName.isEmpty()) {
                            layoutViewNames.put(tmpLayout.fileName, "");
                        }
                    }
                }
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }
        }

        /**
         * Copy connections which view uses
         * @param prj project from which views are imported
         * @param targetPrj project to which views are imported
         * @param sourceScreen source view
         * @param pathSVG path for svg view in source project
         * @param connectionNames list of view connection names
         * @return updated list of view connection names
         */
        private static String copyViewConnections(Project prj, Project targetPrj, ProjectData.obrazovka sourceScreen, String pathSVG, String connectionNames) {
            // Collects every connection the view uses, then copies into the target each one that
            // exists in the source but not in the target. Connections already in the target are
            // never overwritten.
            try {
                // Used as a set, so a connection referenced by many tags is copied and listed only
                // once.
                Map viewConnNames = new HashMap();
                try {
                    // If parsing or the tag scan fails, the exception is caught and only the
                    // screen's own connection is still considered.
                    String parser = XMLResourceDescriptor.getXMLParserClassName();
                    SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parser);
                    String uri = Utilities.toURI(new File(pathSVG)).toASCIIString();
                    SVGDocument svgDoc = f.createSVGDocument(uri);
                    if (svgDoc != null) {

                        /*
                        * Check and find Tags in svg document.
                        */
                        Object[][] tags = VisuFile.findTagsMem(prj, svgDoc, null, sourceScreen.connection, pathSVG + ".mem", true, null, null, "", false, null);
                        if (tags != null) {
                            for (Object[] viewConn : tags) {
                                if (viewConn != null && viewConn.length > 1) {
                                    // The second element of each tag entry is used as the
                                    // connection name. Entries with fewer than two elements are
                                    // skipped.
                                    String attributeName = (String) viewConn[1];
                                    viewConnNames.put(attributeName, "");
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    data.printStackTrace(ex);
                }


                // Added after the scan so the view's main connection is copied even when no tag
                // references it or the SVG could not be parsed.
                viewConnNames.put(sourceScreen.connection, ""); // screen connection
                for (Map.Entry<String, String> entryConn : (Set<Map.Entry<String, String>>)viewConnNames.entrySet()) {
                    String connName = entryConn.getKey();
                    ProjectData.spojeni oldSpoj = prj.getData().getSpoj(connName);
                    ProjectData.spojeni newSpoj = targetPrj.getData().getSpoj(connName);
                    // Copied only when the source has the connection and the target lacks it.
                    // Names that are unknown in the source are silently ignored.
                    if (newSpoj == null && oldSpoj != null) {
                        ProjectData.spojeni tmpConn = new ProjectData.spojeni();
                        tmpConn.copy(oldSpoj);
                        targetPrj.getData().addSpoj(tmpConn);
                        // A null list means the connection is copied but its name is not recorded.
                        // Example: "" plus "PLC1" gives "PLC1", then adding "PLC2" gives "PLC1,
                        // PLC2".
                        if (connectionNames != null) {
                            if (!connectionNames.isEmpty()) {
                                connectionNames = connectionNames + ", ";
                            }
                            connectionNames = connectionNames + connName;
                        }
                    }
                }
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }
            // Returns the argument unchanged if an exception occurred before any name was added.
            return connectionNames;
        }

        /**
         * Import script
         * @param scriptFile script to be imported
         * @param prj project to which script can be imported
         * @param prefix scripts node to import to ("Includes", "UserFiles" or other)
         * @param infoIcon icon of error message
         */
        public static void importScript(final File scriptFile, final Project prj, final String prefix, ImageIcon infoIcon) {
            try {
                // path to new script
                final String prjImportFile = prj.getPathProj() + File.separator + "Scripts" + File.separatorChar;
                // can import to defined parent
                String targetPrjImportFile = prjImportFile;
                // Any prefix other than "Includes" or "UserFiles" places the script directly in
                // the Scripts folder.
                if (prefix.equals("Includes")) {
                    targetPrjImportFile = prjImportFile + "Includes" + File.separatorChar;
                } else if (prefix.equals("UserFiles")) {
                    targetPrjImportFile = prjImportFile + "UserFiles" + File.separatorChar;
                }
                File f = new File(targetPrjImportFile + scriptFile.getName());
                // An existing file or folder with the same name blocks the import, and the dialog
                // is shown instead.
                if (f.exists()) {
                    JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("TARGET-SCRIPT-EXISTS"),
                            ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("IMPORT-ERROR"), JOptionPane.INFORMATION_MESSAGE, infoIcon);
                } else {
                    // Directories are copied recursively with dirCopy; single files use fileCopy
                    // with canonical paths.
                    if (scriptFile.isDirectory()) {
                        // directory copy
                        org.renvimex.datamodule.Utility.dirCopy(scriptFile, f);
                    } else {
                        // file copy
                        org.renvimex.datamodule.Utility.fileCopy(scriptFile.getCanonicalPath(), f.getCanonicalPath());
                    }
                    // The scripts list is reread on the Swing thread before the tree is refreshed,
                    // so the new node exists when it is selected.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public final void run() {
                            // show imported script in tree
                            prj.getData().readScripts();
                            showPart(prj, "Scripts", prefix);
                            selectNode(prj, "Scripts", prefix, RenvimexJS.getFileName(f), 0);
                        }
                    });
                }
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }
        }

        /**
         * Import document
         * @param pathDocument document file
         * @param prj project to which document is imported
         * @param infoIcon information icon
         */
        public static void importDocument(final String pathDocument, final Project prj, ImageIcon infoIcon) {
            try {
                final File sourceDocumentDir = new File(pathDocument);
                // The target name goes through removeDoubleSpace, so it can differ from the source
                // name. All later checks use the target name.
                final File targetDocumentDir = new File(prj.getPathProj() + File.separator + "Documents" + File.separator + removeDoubleSpace(sourceDocumentDir.getName()));
                boolean fileCopied = true;
                if (targetDocumentDir.exists()) {
                    fileCopied = false;
                    // Replacing an existing document needs a Yes from the user. Any other answer,
                    // including closing the dialog, cancels the import.
                    int response = JOptionPane.showConfirmDialog(WindowManager.getDefault().getMainWindow(), String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("DOCUMENT-EXIST-DO-YOU-WANT-TO-REPLACE-IT"), targetDocumentDir.getName()), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("IMPORT-DOCUMENT"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                    if (response == JOptionPane.YES_OPTION) {
                        fileCopied = true;
                        // close document if opened
                        Set set = WindowManager.getDefault().getModes();
                        for (Object modeObj : set) {
                            Mode mode = (Mode) modeObj;
                            for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                                if (tc.getClass() == DocumentTopComponent.class) {
                                    DocumentTopComponent docTc = (DocumentTopComponent) tc;
                                    String docMemPath = docTc.getFilePath();
                                    File documentDir = new File(docMemPath);
                                    String documentPathProj = prj.getPathProj() + File.separatorChar + "Documents" + File.separatorChar + targetDocumentDir.getName();
                                    // Plain string comparison of the paths, with no
                                    // canonicalization. A tab opened through a differently written
                                    // path is not matched. The break only leaves the current
                                    // mode's loop.
                                    if (documentPathProj.equals(documentDir.getPath())) {
                                        tc.close(); // document which should be replaced is opened, close it
                                        break;
                                    }
                                }
                            }
                        }

                    }
                }
                if (fileCopied) {
                    try {
                        // Plain byte copy that overwrites the target file when the user confirmed
                        // replacement.
                        FileInputStream in = new FileInputStream(sourceDocumentDir);
                        FileOutputStream out = new FileOutputStream(targetDocumentDir);
                        byte buffer[] = new byte[2048];
                        int readedBytes;
                        try {
                            // read() returns -1 at end of stream. With a non-empty buffer, a
                            // result of 0 does not occur, so the loop ends only at end of stream.
                            while ((readedBytes = in.read(buffer)) > 0) {
                                out.write(buffer, 0, readedBytes);
                            }
                        } catch (Exception ex) {
                            data.printStackTrace(ex);
                        }
                        // Each close is wrapped separately, so a failure closing the input does
                        // not leave the output open or unflushed.
                        try {
                            in.close();
                        } catch (Exception ex) {
                        }
                        try {
                            out.flush();
                        } catch (Exception ex) {
                        }
                        try {
                            out.close();
                        } catch (Exception ex) {
                        }
                    } catch (Exception ex) {
                        data.printStackTrace(ex);
                    }
                    // The tree refresh runs even if the copy above failed, because that failure is
                    // only logged.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public final void run() {
                            // show imported document in tree
                            prj.getData().readDocuments();
                            showElement(prj, "Documents");
                            selectNode(prj, "Documents", RenvimexJS.getFileName(targetDocumentDir), "", 0);
                        }
                    });
                }
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }
        }
}
