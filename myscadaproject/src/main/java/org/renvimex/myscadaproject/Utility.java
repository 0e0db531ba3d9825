/*
 * Gathers static helpers for a project designer built on a desktop window platform, centred on the
 * shared project list in data.projects, each project's ProjectData and the explorer tree of
 * ProjectTopComponent. Device helpers open FTP sessions through connectDevice, which runs every
 * attempt on a worker thread capped at about 30 seconds, then download system, license or lock
 * files to classify the device. Add, close and copy helpers edit a ProjectData list, write the
 * matching file, then rebuild one tree level with showElement, showPart or a category helper and
 * often select the result with selectNode. Import helpers copy views, layouts, scripts and
 * documents between project folders, carry over the connections they use and rebuild tag
 * references from getProjectTags. Nearly every helper catches its own exceptions and logs them
 * through data.printStackTrace instead of throwing.
 */
package org.renvimex.myscadaproject;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.codec.digest.Md5Crypt;
import org.apache.commons.io.IOUtils;
import org.jdesktop.swingx.util.OS;
import org.json.simple.JSONValue;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.ftp.BoxFTPClient;
import org.renvimex.datamodule.mySQL;
import org.renvimex.hmi.svgeditor.Editor;
import org.openide.LifecycleManager;
import org.openide.windows.WindowManager;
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
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import org.renvimex.datamodule.layouts.Layout;
import org.renvimex.myscadaproject.node.Category;
import org.renvimex.myscadaproject.node.CategoryChildren;
import org.renvimex.myscadaproject.node.CategoryNode;
import org.renvimex.myscadaproject.node.Element;
import org.renvimex.myscadaproject.node.ElementChildren;
import org.renvimex.myscadaproject.node.ElementNode;
import org.renvimex.myscadaproject.node.Part;
import org.renvimex.myscadaproject.node.PartChildren;
import org.openide.nodes.Children;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Set;
import org.renvimex.datamodule.CaseInsensitiveMap;
import org.renvimex.myscadaproject.connection.ConnectionsTopComponent;
import org.renvimex.myscadaproject.node.PartNode;
import org.renvimex.myscadaproject.node.ProjectNode;
import org.renvimex.myscadaproject.treeObjects.categoryObj;
import org.renvimex.myscadaproject.treeObjects.elementObj;
import org.renvimex.myscadaproject.treeObjects.partObj;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.Mode;
import javax.swing.ImageIcon;
import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.renvimex.datamodule.RenvimexJS;
import org.renvimex.datamodule.layouts.LayoutInt;
import org.renvimex.datamodule.tagdb.TagDatabase;
import org.renvimex.editor.visu.VisuFile;
import org.renvimex.myscadaproject.Document.DocumentTopComponent;
import org.openide.util.Utilities;
import org.w3c.dom.svg.SVGDocument;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import javax.swing.Icon;
import org.renvimex.datamodule.trends.trendAdvTag;
import org.renvimex.editor.JSEditor.JSEditorTopComponent;
import org.renvimex.myscadaproject.datalog.DatalogTopComponent;
import org.renvimex.editor.svgeditor.svgviewTopComponent;
import org.renvimex.datamodule.tagdb.TagUnit;
import java.io.FilenameFilter;
import java.util.Date;
import org.renvimex.myscadaproject.alarm.AlarmsTopComponent;
import org.renvimex.myscadaproject.alarm.CASAlarmsTopComponent;
import org.renvimex.myscadaproject.check.CheckProjectTopComponent;
import org.renvimex.myscadaproject.script.PlcVariableTopComponent;
import org.renvimex.myscadaproject.script.ScriptVariableTopComponent;
import org.renvimex.myscadaproject.tagsdatabase.TagsDatabaseTopComponent;
import org.renvimex.myscadaproject.trend.TrendAdvTopComponent;
import org.renvimex.myscadaproject.trend.TrendTopComponent;
import org.renvimex.myscadaproject.user.UsersTopComponent;

/**
 * Holds no state of its own: every member is static and works on state kept elsewhere, mainly
 * data.projects, each project's ProjectData and the open windows of the window manager. Unchecked
 * and raw type warnings are silenced because many maps, sets and node arrays from the window
 * system and the JSON parser are handled as raw types and cast.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class Utility {

    // Turns an age in seconds into localized text built from whole days, hours and minutes;
    // leftover seconds are dropped. Worked example: 90061 seconds gives 1 day with 3661 left, then
    // 1 hour with 61 left, then 1 minute, so the format string receives 1, 1 and 1. A negative
    // argument takes the unlimited text from a different bundle instead of formatting.
    public static String getOlderThen(int seconds) {
        String text;
        if (seconds < 0) {
            // unlimited
            text = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("MaxSizeDialog.jCheckBoxUnlimit.text");
        } else {
            // Zero is formatted as 0 days, 0 hours and 0 minutes; only values below zero select
            // the unlimited text.
            int days = seconds / 86400;
            int rest = seconds % 86400;
            int hours = rest / 3600;
            rest = rest % 3600;
            int minutes = rest / 60;
            text = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/treeObjects/Bundle").getString("OLDER-THEN-FORMAT"), Integer.valueOf(days), Integer.valueOf(hours), Integer.valueOf(minutes));
        }
        return text;
    }

    /**
     * Makes sure ~/.renviMex exists, then moves an older settings folder to
     * ~/.renviMex/myPROJECTDesigner if that folder is missing.
     */
    public static void checkUserDir() {
        // Every folder below is resolved against the user's home directory, so migration only ever
        // looks at that one user's settings.
        String user_home = System.getProperty("user.home");
        //
        // create base folder
        //
        File baseFolder = new File(user_home, ".renviMex");
        try {
            // mkdirs reports failure through its return value rather than an exception, and the
            // result is ignored, so a base folder that cannot be created only shows up when a
            // later write into it fails.
            baseFolder.mkdirs();
        } catch (Exception ex) {
        }
        //
        // check if current folder exist
        //
        File folder = new File(baseFolder, "myPROJECTDesigner");
        // Migration runs only when the new folder is absent, so existing settings are never
        // replaced. ~/.renviMex/renviMexEditor is tried first and ~/.SPEL/renviMexEditor only if that
        // one does not exist.
        if (!folder.exists()) {
            //
            // check old editor folder
            //
            File oldfolder = new File(user_home, ".renviMex");
            // The first old location sits inside the same base folder as the target, so a
            // successful rename moves the settings within one parent folder.
            folder = new File(oldfolder, "renviMexEditor");
            if (folder.exists()) {
                try {
                    // rename folder to new name
                    folder.renameTo(new File(baseFolder, "myPROJECTDesigner"));
                } catch (Exception ex) {
                }
            } else {
                //
                // check SPEL editor folder
                //
                File oldfolder2 = new File(user_home, ".SPEL");
                // This second old location is tried only when the first one does not exist, so at
                // most one old folder is ever moved.
                folder = new File(oldfolder2, "renviMexEditor");
                if (folder.exists()) {
                    try {
                        // rename folder to new name
                        folder.renameTo(new File(baseFolder, "myPROJECTDesigner"));
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    // Reads java.version, splits it on dots and compares the first two numbers; when the major
    // number is zero or less, or is 1 with a minor below 8, it shows an error and then asks the
    // platform to exit. Worked examples: 1.7.0_80 gives major 1 and minor 7 and triggers the exit,
    // 1.8.0_292 gives 1 and 8 and passes, 11.0.2 gives major 11 and passes. A version with one
    // part, such as 17, skips the check, and a number that fails to parse is swallowed.
    public static void checkJavaVersion() {
        String tmp;

        try {
            tmp = System.getProperty("java.version");
            String[] sver = tmp.split("\\.");
            // Both the first and the second part are read below, so at least two dot-separated
            // parts are required before any comparison.
            if (sver != null && sver.length > 1) {
                //
                // check java version
                //
                int major = Integer.parseInt(sver[0]);
                int minor = Integer.parseInt(sver[1]);

                if (major <= 0 || (major == 1 && minor < 8)) {
                    // The message dialog is modal, so the exit below is queued only after the user
                    // has dismissed it.
                    JOptionPane.showMessageDialog(Editor.getParent(), String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("JAVA-BAD"), tmp, "1.8"), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("JAVA-ERROR"), JOptionPane.ERROR_MESSAGE);

                    // The exit is posted to the event thread instead of being called directly, so
                    // this method returns to its caller before shutdown begins.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public final void run() {
                            // close app
                            LifecycleManager.getDefault().exit();
                        }
                    });
                }
            }
        } catch (Exception ex) {
        }
    }

    // Hashes a password in the apr1 MD5-crypt form with a fresh 8-character salt, so the same
    // password yields a different string on each call and the salt travels inside the result. Any
    // failure returns the empty string, which callers must treat as an error and never store as a
    // hash.
    public static String md5Crypt(final String password) {
        try {
            // salt: 8 random alphanumeric characters
            final String alphabet = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
            // SecureRandom supplies the salt characters; nextInt over the 62-character alphabet
            // picks each index from 0 to 61 with equal weight.
            final SecureRandom random = new SecureRandom();
            final StringBuilder saltBuilder = new StringBuilder(8);
            for (int i = 0; i < 8; i++) {
                saltBuilder.append(alphabet.charAt(random.nextInt(alphabet.length())));
            }
            final String salt = saltBuilder.toString();
            return Md5Crypt.apr1Crypt(password, salt);
        } catch (Exception ex) {
            return "";
        }
    }

    // Returns the lowercase hexadecimal MD5 of the string's UTF-8 bytes, 32 characters long.
    // Unlike md5Crypt there is no salt, so equal inputs always give equal outputs, which makes it
    // usable for comparing content but not for storing passwords.
    public static String md5(final String toEncode) {
        return DigestUtils.md5Hex(toEncode);
    }

    // Feeds the bytes of every file below the directory, recursively and in listing order, into
    // one MD5 digest and returns it as hexadecimal text. File names are not hashed, only content.
    // A missing or unreadable directory adds no bytes, because updateDigestFromDir swallows its
    // own errors, so it yields the digest of empty input; only a failure to get the MD5 algorithm
    // itself returns the empty string.
    public static String md5Dir(final String pathToDir) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            updateDigestFromDir(digest, new File(pathToDir));
            byte[] digestBytes = digest.digest();
            // Signum 1 makes BigInteger read the 16 digest bytes as an unsigned value, so the
            // hexadecimal text never carries a minus sign.
            BigInteger bigInt = new BigInteger(1, digestBytes);
            String hash = bigInt.toString(16);
            return hash;
        } catch (Exception e) {
        }
        return "";
    }

    // Walks the directory tree depth first and updates the caller's digest in place, so the final
    // value depends on the order listFiles returns entries. A file that cannot be opened or read
    // is skipped; a directory whose listing fails ends only that directory's walk, and its parent
    // continues with the next entry.
    private static void updateDigestFromDir(final MessageDigest digest, final File directory) {
        try {
            for (File f : directory.listFiles()) {
                if (f.isDirectory()) {
                    // recurse
                    updateDigestFromDir(digest, f);
                } else {
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(f);
                        byte[] buffer = new byte[1024];
                        int nread;
                        // Only the nread bytes actually filled are hashed, so a short last read
                        // does not add stale buffer contents from the previous chunk.
                        while ((nread = fis.read(buffer)) != -1) {
                            digest.update(buffer, 0, nread);
                        }
                    } catch (Exception e) {
                    } finally {
                        try {
                            if (fis != null) {
                                fis.close();
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    // Asks the user for a directory and returns it, or null on cancel. The create flag decides
    // whether the chooser's New Folder button stays enabled and, off Windows, whether a typed name
    // that is not an existing directory is created. startPath must not be null; an empty string
    // leaves the chooser at its default folder. On macOS with a 1.6 runtime the native dialog of
    // chooseDirectoryMac is used instead, which does not look at create.
    public static File vyberCestu(String text, boolean create, String startPath) {
        int returnVal = JFileChooser.CANCEL_OPTION;
        File selected = null;

        // The value tested here is the java.version property, checked below for the 1.6 prefix.
        String os = System.getProperty("java.version");
        if (OS.isMacOSX() && os.startsWith("1.6.")) {
            return chooseDirectoryMac(text, startPath);
        }

        //Create a file chooser
        final JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setDialogTitle(text);
        if (!startPath.isEmpty()) {
            fc.setCurrentDirectory(new File(startPath));
        }

        if (!create) {
            //
            // disable "New Folder" button
            //
            disableNewFolderButton(fc);
        }

        // The approve button gets a localized label from the bundle; anything other than approve,
        // including closing the window, leaves the result null.
        returnVal = fc.showDialog(WindowManager.getDefault().getMainWindow(), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("SELECT-PROJECT-DIRECTORY"));
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // On Windows the chosen entry is returned as it is, even when it is not yet an
            // existing directory.
            if (OS.isWindows() || OS.isWindowsVista()) {
                selected = fc.getSelectedFile();
            } else {
                // Elsewhere a selection that is not a directory means a typed name: without create
                // the folder currently shown is returned instead, and with create a missing path
                // is made and returned, while an existing plain file with that name leaves the
                // result null.
                if (fc.getSelectedFile().isDirectory()) {
                    selected = fc.getSelectedFile();
                } else {
                    if (!create) {
                        selected = fc.getCurrentDirectory();
                    } else {
                        if (!fc.getSelectedFile().exists()) {
                            fc.getSelectedFile().mkdirs();
                            selected = fc.getSelectedFile();
                        }
                    }
                }
            }
        }
        return selected;
    }

    /**
     * Opens up a Mac directory browser for choosing a directory.
     */
    private static File chooseDirectoryMac(String label, String startPath) {
        //Create a frame to display the chooser
        JFrame frame = new JFrame();

        // This system property switches the native AWT file dialog into folder selection on macOS.
        // It is global and stays set after this call, which is why chooseFileMac sets it back to
        // false before showing a file dialog.
        System.setProperty("apple.awt.fileDialogForDirectories", "true");
        final FileDialog chooser = new FileDialog(frame);

        if (!startPath.isEmpty()) {
            chooser.setDirectory(startPath);
        }
        chooser.setTitle(label);
        chooser.setVisible(true);
        if (chooser.getFile() == null) {
            //User canceled dialog
            return null;
        }
        File selectedDir = new File(chooser.getDirectory(), chooser.getFile());
        File selectedRoot;
        try {
            // getCanonicalFile resolves relative parts and links; if resolving fails the choice is
            // treated the same as a cancel and null is returned.
            selectedRoot = selectedDir.getCanonicalFile();
            return selectedRoot;
        } catch (Exception ex) {
            return null;
        }
    }

    // Asks for one file to open or save and returns it, or null on cancel. On macOS and Linux the
    // native AWT dialog of chooseFileMac is used and the filter is not applied; elsewhere a Swing
    // chooser uses the optional filter and, when name is given, preselects that file inside
    // startPath. startPath must not be null.
    public static File vyberFile(String text, String startPath, String name, boolean save, FileNameExtensionFilter filter) {
        int returnVal = JFileChooser.CANCEL_OPTION;
        File selected = null;

        if (OS.isMacOSX() || OS.isLinux()) {
            return chooseFileMac(text, startPath, name, save);
        }

        //Create a file chooser
        final JFileChooser fc = new JFileChooser();

        // A null filter keeps the chooser's default accept-all filter.
        if (filter != null) {
            fc.setFileFilter(filter);
        }
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

        // The suggested file is placed in startPath, so the save dialog opens with that name
        // already filled in.
        if (name != null && !name.isEmpty()) {
            fc.setSelectedFile(new File(startPath, name));
        }

        fc.setDialogTitle(text);
        if (!startPath.isEmpty()) {
            fc.setCurrentDirectory(new File(startPath));
        }
        if (save) {
            returnVal = fc.showSaveDialog(WindowManager.getDefault().getMainWindow());
            // On Windows the chosen file is returned unchanged. On other systems a chosen
            // directory is returned as is, and a plain file is replaced by the directory the
            // chooser was showing, so the caller receives a folder there.
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                if (OS.isWindows() || OS.isWindowsVista()) {
                    selected = fc.getSelectedFile();
                } else {
                    if (fc.getSelectedFile().isDirectory()) {
                        selected = fc.getSelectedFile();
                    } else {
                        selected = fc.getCurrentDirectory();
                    }
                }
            }
        } else {
            returnVal = fc.showOpenDialog(WindowManager.getDefault().getMainWindow());
            // The open branch applies the same platform rule as the save branch above.
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                if (OS.isWindows() || OS.isWindowsVista()) {
                    selected = fc.getSelectedFile();
                } else {
                    if (fc.getSelectedFile().isDirectory()) {
                        selected = fc.getSelectedFile();
                    } else {
                        selected = fc.getCurrentDirectory();
                    }
                }
            }
        }
        return selected;
    }

    // Shows the native AWT dialog in LOAD or SAVE mode, preset with startPath and the suggested
    // name, and returns the chosen file in canonical form. Each call makes a new JFrame as owner
    // that is never shown. Null is returned when the user cancels or when the canonical path
    // cannot be resolved.
    private static File chooseFileMac(String text, String startPath, String name, boolean save) {
        //Create a frame to display the chooser
        JFrame frame = new JFrame();

        // The folder mode property is global and may have been left true by chooseDirectoryMac, so
        // it is reset before every file dialog.
        System.setProperty("apple.awt.fileDialogForDirectories", "false");

        final FileDialog chooser = new FileDialog(frame);

        if (!startPath.isEmpty()) {
            chooser.setDirectory(startPath);
        }
        chooser.setTitle(text);
        // SAVE mode lets the user type a new name, LOAD mode only accepts an existing file.
        chooser.setMode(save ? FileDialog.SAVE : FileDialog.LOAD);
        if (name != null && !name.isEmpty()) {
            chooser.setFile(name);
        }
        chooser.setVisible(true);
        if (chooser.getFile() == null) {
            //User canceled dialog
            return null;
        }
        File selectedDir = new File(chooser.getDirectory(), chooser.getFile());

        File selectedRoot;
        try {
            selectedRoot = selectedDir.getCanonicalFile();
            return selectedRoot;
        } catch (IOException ex) {
        }
        return null;
    }

    // Searches the chooser's component tree depth first and disables every JButton whose action
    // command is the literal text New Folder. If the look and feel uses a different command,
    // nothing matches and the chooser still offers folder creation. Errors are logged and leave
    // the remaining buttons unchanged.
    private static void disableNewFolderButton(Container c) {
        try {
            int len = c.getComponentCount();
            for (int i = 0; i < len; i++) {
                Component comp = c.getComponent(i);
                if (comp instanceof JButton) {
                    JButton b = (JButton) comp;
                    // The null check lets buttons without any action command pass by without a
                    // comparison.
                    if (b.getActionCommand() != null && b.getActionCommand().equals("New Folder")) {
                        b.setEnabled(false);
                    }
                } else if (comp instanceof Container) {
                    // Any nested container is searched too, so the button is found at any depth of
                    // panels.
                    disableNewFolderButton((Container) comp);
                }
            }
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }
    }

    // Classifies a device by what its FTP server exposes and returns a short label. The three
    // mobile types are labelled by whether locked.txt has a size; box and logger types are checked
    // against the serial and part numbers read by getSystemDB, falling back to the lock file and
    // then to mySQL.testLogger; the other known types return a fixed label. With returnDetails a
    // version is appended after a semicolon, such as Panel;3.0. A null device, an unknown type or
    // a failed connection gives the empty string.
    public static String getDeviceType(ProjectData.device deviceInfo, BoxFTPClient trvalyFtpClient, boolean returnDetails) {
        String deviceType = "";
        boolean closeConnection = false;
        BoxFTPClient ftpClient = trvalyFtpClient;
        long fsize = -1;

        // Ownership rule: only a client opened inside this method is disconnected at the end; a
        // client passed in by the caller stays connected for the caller's later calls.
        closeConnection = (trvalyFtpClient == null);

        try {
            if (deviceInfo != null) {
                // connect to device
                if (ftpClient == null) {
                    // Plain credentials are used here, with no progress bar and without the
                    // alternate logins of connectDevice.
                    ftpClient = Utility.connectDevice(deviceInfo, false, false);
                }

                if (ftpClient != null && ftpClient.isConnected()) {
                    if (deviceInfo.type.equalsIgnoreCase("iPad") || deviceInfo.type.equalsIgnoreCase("iPhone") || deviceInfo.type.equalsIgnoreCase("iPod touch")) {
                        //
                        // check, if Apple device locked
                        //
                        try {
                            fsize = ftpClient.fileSize("locked.txt");
                        } catch (Exception ex) {
                            fsize = -1;
                        }
                        // An exception from fileSize is mapped to -1; any size of zero or more,
                        // even an empty lock file, counts as locked.
                        deviceType = (fsize >= (long) 0) ? "Apple Locked" : "Apple";
                    } else if (deviceInfo.type.equalsIgnoreCase("renviMex Box") || deviceInfo.type.equalsIgnoreCase("myLOGGER")) {
                        //
                        // check SNo and PN
                        //
                        HashMap systemResult = getSystemDB(deviceInfo, ftpClient);
                        // An empty map means getSystemDB found neither usable JSON nor a readable
                        // system table, so the lock file and the logger test below decide instead.
                        if (!systemResult.isEmpty()) {
                            String tmp = (String) systemResult.get("sn");
                            // The serial read from the device must equal the serial configured for
                            // this device; a mismatch or a missing serial gives Bad serNo and the
                            // part number is never read.
                            if (tmp != null && deviceInfo.serNo.equals(tmp)) {
                                tmp = (String) systemResult.get("pn");
                                if (tmp == null) {
                                    tmp = (String) systemResult.get("PN");
                                }

                                // The first three letters of the part number pick the kind: BOX,
                                // BEX and LOG all map to Logger, PNL maps to Panel, anything else
                                // to Bad device type. Worked example: a part number PNL-1234 with
                                // version 3.0 and returnDetails set returns Panel;3.0.
                                if (tmp.startsWith("BOX")) {
                                    deviceType = "Logger";
                                } else if (tmp.startsWith("BEX")) {
                                    deviceType = "Logger";
                                } else if (tmp.startsWith("LOG")) {
                                    deviceType = "Logger";
                                } else if (tmp.startsWith("PNL")) {
                                    deviceType = "Panel";
                                } else {
                                    deviceType = "Bad device type";
                                }
                                // The version comes from the same system data as the serial, so no
                                // extra download is needed here.
                                if (returnDetails) {
                                    // add version
                                    tmp = (String) systemResult.get("version");
                                    if (tmp != null && !tmp.isEmpty()) {
                                        deviceType += ";" + tmp;
                                    }
                                }

                            } else {
                                deviceType = "Bad serNo";
                            }
                        } else {
                            //
                            // check, if device locked
                            //
                            try {
                                fsize = ftpClient.fileSize("locked.txt");
                            } catch (Exception ex) {
                                fsize = -1;
                            }
                            // Without system data an existing lock file wins; otherwise
                            // mySQL.testLogger is called with the device IP and configured serial,
                            // and its answer chooses Logger or Bad serNo.
                            deviceType = (fsize >= (long) 0) ? "Locked" : "Bad serNo";
                            if (!"Locked".equals(deviceType)) {
                                mySQL db = new mySQL();
                                deviceType = db.testLogger(deviceInfo.ip, deviceInfo.serNo) ? "Logger" : "Bad serNo";
                            }
                        }
                    } else if (deviceInfo.type.equalsIgnoreCase("android")) {
                        deviceType = "android";
                        // check licence
                        if (returnDetails) {
                            // For these types the version is the V entry of the license map from
                            // getLicFile; an empty or missing value leaves the plain label.
                            HashMap licInfo = getLicFile(deviceInfo, ftpClient);
                            if (!licInfo.isEmpty()) {
                                // add version
                                String tmp = (String) licInfo.get("V");
                                if (tmp != null && !tmp.isEmpty()) {
                                    deviceType += ";" + tmp;
                                }
                            }
                        }
                    } else if (deviceInfo.type.equalsIgnoreCase("Desktop") || deviceInfo.type.equalsIgnoreCase("renviMex Pro") || deviceInfo.type.equalsIgnoreCase("myPANEL")) {
                        // Three type names share one label, compared ignoring case; with
                        // returnDetails the license version is appended the same way as in the
                        // android branch.
                        deviceType = "renviMex Pro";
                        //
                        // check version
                        //
                        if (returnDetails) {
                            HashMap licInfo = getLicFile(deviceInfo, ftpClient);
                            if (!licInfo.isEmpty()) {
                                // add version
                                String tmp = (String) licInfo.get("V");
                                if (tmp != null && !tmp.isEmpty()) {
                                    deviceType += ";" + tmp;
                                }
                            }
                        }
                    } else if (deviceInfo.type.equalsIgnoreCase("RaspberryPI")) {
                        deviceType = "RaspberryPI";
                        // check licence
                        if (returnDetails) {
                            HashMap licInfo = getLicFile(deviceInfo, ftpClient);
                            if (!licInfo.isEmpty()) {
                                // add version
                                String tmp = (String) licInfo.get("V");
                                if (tmp != null && !tmp.isEmpty()) {
                                    deviceType += ";" + tmp;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }

        // disconnect from device
        try {
            if (closeConnection && ftpClient != null) {
                ftpClient.disconnect();
            }
        } catch (Exception ex) {
        }
        return deviceType;
    }

    public static HashMap<String, String> getSystemDB(ProjectData.device deviceInfo, BoxFTPClient trvalyFtpClient) {
        HashMap<String, String> retValue = new HashMap<>();
        boolean closeConnection = false;
        // The caller's client is reused when given, which avoids a second connect when
        // getDeviceType passes its own session in.
        BoxFTPClient ftpClient = trvalyFtpClient;

        closeConnection = (trvalyFtpClient == null);
        if (deviceInfo != null) {
            String freeSD = null;
            String fileName = null;
            try {
                // connect to device
                if (ftpClient == null) {
                    ftpClient = Utility.connectDevice(deviceInfo, false, false);
                }

                // Nothing is read when the connection attempt failed or timed out; the map then
                // comes back empty.
                if (ftpClient != null && ftpClient.isConnected()) {
                    //
                    // download system info (JSON)
                    //
                    freeSD = data.getHomeDir() + File.separatorChar + "free_sd_space.json";

                    // The JSON path is used only when the download succeeds and the local file is
                    // not empty; otherwise the SQLite path runs. Download errors may be shown for
                    // this first file but are suppressed for system.db.
                    if (download(ftpClient, "free_sd_space.json", freeSD, true) && new File(freeSD).length() > 0L) {
                        try (FileInputStream input = new FileInputStream(freeSD)) {
                            final String filecontent = IOUtils.toString(input);
                            if (!filecontent.isEmpty()) {
                                // parse data
                                HashMap<String, Object> cloudJson = (HashMap<String, Object>) JSONValue.parse(filecontent);

                                // add data to return value
                                for (Map.Entry<String, Object> e : cloudJson.entrySet()) {
                                    final String key = e.getKey();
                                    final Object obj = e.getValue();

                                    // Exact class comparison keeps only strings and longs, stored
                                    // as text; doubles, booleans, arrays and nested objects are
                                    // skipped.
                                    if (obj.getClass().equals(String.class)) {
                                        retValue.put(key, (String) obj);
                                    } else if (obj.getClass().equals(Long.class)) {
                                        // bigint
                                        retValue.put(key, ((Long) obj).toString());
                                    }
                                }
                                //
                                // decode sn
                                //
                                String tmp = retValue.get("sn");
                                if (tmp != null) {
                                    try {
                                        // The serial arrives as a number in text form; it is
                                        // parsed, XORed with a fixed constant and stored back as
                                        // decimal text. A serial that does not parse as a long
                                        // stays as it was.
                                        long tmpl = Long.valueOf(tmp);
                                        retValue.put("sn", String.valueOf(tmpl ^ (long) 0x75bcd15));
                                    } catch (Exception e) {
                                    }
                                }

                            }
                        }
                    } else {
                        // try download from sqlite db (system)
                        fileName = data.getHomeDir() + File.separatorChar + "system.db";
                        if (download(ftpClient, "system.db", fileName, false)) {
                            try {
                                try {
                                    // Loading the SQLite JDBC class by name registers the driver;
                                    // if loading fails the error is ignored and surfaces as a
                                    // connection failure, leaving the map empty.
                                    Class.forName("org.sqlite.JDBC");
                                } catch (Exception ex) {
                                }
                                //
                                // connect to SQLite DB
                                //
                                Connection conn = null;
                                try {
                                    // create a database connection
                                    conn = DriverManager.getConnection("jdbc:sqlite:" + fileName);
                                    Statement statement = conn.createStatement();
                                    // A 30 second query timeout bounds a stuck read of the copied
                                    // database file.
                                    statement.setQueryTimeout(30);  // set timeout to 30 sec.

                                    // Only the first row of the system table is used; every column
                                    // becomes a map entry under its column name.
                                    ResultSet rs = statement.executeQuery("select * from system");
                                    ResultSetMetaData rsmd = rs.getMetaData();

                                    // add data to hashList
                                    if (rs.next()) {
                                        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                                            String str = rs.getString(rsmd.getColumnName(i));
                                            // The sn column is read as an int and decoded with the
                                            // same constant as the JSON path; when it cannot be
                                            // read as an int the raw text from getString is kept.
                                            if (rsmd.getColumnName(i).equals("sn")) {
                                                try {
                                                    int tmpi = rs.getInt(rsmd.getColumnName(i));
                                                    str = String.valueOf(tmpi ^ 0x75bcd15);
                                                } catch (Exception e) {
                                                }
                                            }
                                            retValue.put(rsmd.getColumnName(i), str);
                                        }
                                    }
                                    // The result set is closed here, and the connection in the
                                    // finally block, so the local file is no longer held open when
                                    // cleanup deletes it.
                                    rs.close();

                                } catch (Exception ex) {
                                } finally {
                                    try {
                                        if (conn != null) {
                                            conn.close();
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }
            //
            // clean up
            //
            if (freeSD != null) {
                try {
                    new File(freeSD).delete();
                } catch (Exception ex) {
                }
            }
            if (fileName != null) {
                try {
                    new File(fileName).delete();
                } catch (Exception ex) {
                }

            }
        }

        // disconnect from device
        try {
            if (closeConnection && ftpClient != null) {
                ftpClient.disconnect();
            }
        } catch (Exception ex) {
        }
        return retValue;
    }

    // Downloads lic.txt, reads its first line and splits it into a map of keys and values with all
    // double quotes removed. The line is treated as a flat object: its first and last characters
    // are dropped, then it is split on commas, and each part on its first colon. Worked example:
    // {"V":"2.4","N":"7"} gives V=2.4 and N=7. A missing, empty or unreadable file gives an empty
    // map, and a client opened here is disconnected before returning.
    public static HashMap<String, String> getLicFile(ProjectData.device deviceInfo, BoxFTPClient trvalyFtpClient) {
        HashMap<String, String> retValue = new HashMap<>();
        boolean closeConnection = false;
        BoxFTPClient ftpClient = trvalyFtpClient;

        closeConnection = (trvalyFtpClient == null);
        try {
            if (deviceInfo != null) {
                // connect to device
                if (ftpClient == null) {
                    ftpClient = Utility.connectDevice(deviceInfo, false, false);
                }

                if (ftpClient != null && ftpClient.isConnected()) {
                    //
                    // download and check lic 
                    //
                    String licFile = data.getHomeDir() + File.separatorChar + "lic.txt";
                    final long fid = System.currentTimeMillis();
                    if (download(ftpClient, "lic.txt", licFile, false)) {
                        File f;
                        // The downloaded copy must exist and be non-empty; an empty file is not
                        // parsed and only cleaned up.
                        if ((f = new File(licFile)) != null && f.exists() && f.length() > 0L) {
                            try {
                                final BufferedReader reader;
                                String line;
                                // The file is read as UTF-8 text regardless of the platform's
                                // default encoding.
                                reader = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
                                if ((line = reader.readLine()) != null && !line.isEmpty()) {
                                    // lic is OK
                                    line = line.substring(1, line.length() - 1); // remove first and last character
                                    String[] vals = line.split(",");

                                    for (String tmp : vals) {
                                        // A limit of 2 keeps any further colons inside the value,
                                        // so 12:30:00 after the key stays whole; parts without a
                                        // colon are skipped.
                                        String[] val = tmp.split(":", 2);
                                        if (val != null && val.length == 2) {
                                            retValue.put(val[0].replace("\"", ""), val[1].replace("\"", ""));
                                        }
                                    }
                                }
                                reader.close();
                            } catch (Exception ex) {
                                data.printStackTrace(ex);
                            }
                        }
                    }
                    //
                    // clean up
                    //
                    if (licFile != null) {
                        // The local license copy is deleted even when parsing failed.
                        try {
                            new File(licFile).delete();
                        } catch (Exception ex) {
                        }

                    }
                }
            }
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }

        // disconnect from device
        try {
            if (closeConnection && ftpClient != null) {
                ftpClient.disconnect();
            }
        } catch (Exception ex) {
        }
        return retValue;
    }

    // Uploads a local file under the local file's own name; the boolean is the client's result,
    // and showError is passed through so the client decides whether to report failures.
    public static boolean upload(BoxFTPClient ftpClient, String localFileGlobal, boolean showError) {
        return ftpClient.upload(localFileGlobal, new File(localFileGlobal).getName(), showError);
    }

    // Argument order differs: callers give the remote name first and the local target second, and
    // this wrapper swaps them because BoxFTPClient.download takes the local path first.
    public static boolean download(BoxFTPClient ftpClient, String fileFrom, String fileTo, boolean showErrors) {
        return ftpClient.download(fileTo, fileFrom, showErrors);
    }

    // Opens an FTP session to the device, with an indeterminate progress handle when progressBar
    // is set. For the three mobile types with appleStack set it tries the stack credentials, then
    // the zip credentials, then the device's own, and marks the client with the flag of whichever
    // alternate login worked. Each attempt goes through connectWithTimeout, so the result is null
    // after a failure or about 30 seconds without an answer. The type comparison here is
    // case-sensitive.
    public static BoxFTPClient connectDevice(ProjectData.device deviceData, boolean progressBar, boolean appleStack) {
        ProgressHandle handle = null;
        if (progressBar) {
            // The handle has no known length; it only shows that a connect is in progress and is
            // finished below on every path.
            handle = ProgressHandleFactory.createHandle(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CONNECTING..."));
            handle.start();
        }

        BoxFTPClient client = null;
        if (appleStack && (deviceData.type.equals("iPad") || deviceData.type.equals("iPhone") || deviceData.type.equals("iPod touch"))) { //special for iOS
            // A copy of the device is changed, so the configured device keeps its own credentials
            // for the last fallback and for later calls.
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
                    client = connectWithTimeout(deviceData);
                } else {
                    // Set only when the zip login succeeded, so callers can tell which of the
                    // alternate logins produced this session.
                    client.appleZip = true;
                }
            } else {
                // Set only when the stack login succeeded on the first try.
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

    // Starts an FtpConnectThread and polls its running flag every 100 ms for at most 300 polls,
    // about 30 seconds. When the worker ends in time its client is returned, which is null if the
    // connect threw. On timeout the current transfer is aborted, the worker interrupted and null
    // returned, even if the worker connects later.
    private static BoxFTPClient connectWithTimeout(ProjectData.device deviceData) {
        BoxFTPClient client = null;
        FtpConnectThread c = new FtpConnectThread(deviceData);
        c.start();
        int timeout = 30 * 10;
        // --timeout >= 0 allows exactly 300 sleeps: the counter goes from 299 down to 0, and -1
        // ends the loop.
        while (c.running && --timeout >= 0) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
        if (c.running) { //timeout
            try {
                // Aborting the current transfer is the way to stop a connect that is still
                // blocked; failures here are only logged.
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

    // Worker that owns one connection attempt. running starts true and is cleared when run ends,
    // whether or not the connect worked; connectWithTimeout reads ftpClient only after running has
    // become false.
    static final class FtpConnectThread extends Thread {

        public boolean running = true;
        public BoxFTPClient ftpClient = null;
        private ProjectData.device deviceData = null;

        public FtpConnectThread(ProjectData.device deviceData) {
            this.deviceData = deviceData;
        }

        @Override
        public final void run() {
            // A null device skips the attempt, so running drops to false while ftpClient is still
            // null.
            if (deviceData != null) {
                try {
                    ftpClient = new BoxFTPClient();
                    if (ftpClient != null) {
                        ftpClient.connect(deviceData.ip, deviceData.port, deviceData.ftpName, deviceData.ftpPassword);
                    }
                } catch (Exception e) {
                    // On failure the client is disconnected and set to null, so the waiting side
                    // sees a null result rather than a half-opened client.
                    try {
                        ftpClient.disconnect();
                    } catch (Exception ex) {
                        data.printStackTrace(e);
                    }
                    ftpClient = null;

                }
            }
            // Cleared last, after ftpClient holds its final value, because the polling side treats
            // false as the signal that ftpClient can be read.
            running = false;
        }
    }

    // Rebuilds the whole explorer tree by installing a new RootNode over fresh ProjectChildren,
    // replacing every earlier node object. Nothing happens when the project window is not found;
    // any other failure is logged.
    public static void repaintStrom() {
        try {
            TopComponent tc = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
            if (tc != null) {
                // The window found under this id must be a ProjectTopComponent; a different class
                // throws and is logged.
                ExplorerManager explorerManager = ((ProjectTopComponent) tc).getExplorerManager();
                RootNode rootNode = new RootNode(new ProjectChildren());
                explorerManager.setRootContext(rootNode);
            }
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    // Pushes the current data.projects array into the root's ProjectChildren without replacing the
    // root node. The root's children must be ProjectChildren as installed by repaintStrom, and
    // exceptions are not caught here.
    public static void showProject() {
        TopComponent tc = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
        if (tc != null) {
            ExplorerManager explorerManager = ((ProjectTopComponent) tc).getExplorerManager();
            Node root = explorerManager.getRootContext();
            // The cast relies on the root having been built over ProjectChildren.
            ProjectChildren nodeChild = (ProjectChildren) root.getChildren();
            nodeChild.setProjects(data.projects);
        }
    }

    // Appends a project: a new array one longer than data.projects, or of length one when there is
    // none, is saved first and only then published in data.projects and shown in the tree. If
    // saving throws, data.projects keeps the old array and the error is logged.
    public static void addProject(Project p) {
        try {
            Project ps[];
            if (data.projects != null) {
                // A fresh array is built rather than changing the old one, so any code still
                // holding the previous array sees it unchanged.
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

    // Removes the project with this name by copying all others into an array one shorter, then
    // saves, publishes and refreshes like addProject. Exactly one project with the name is
    // expected, because the new array is sized for one removal; if the copy throws, data.projects
    // and the saved list stay as they were and the error is logged.
    public static void closeProject(String name) {
        try {
            Project ps[] = new Project[data.projects.length - 1];
            int i = 0;
            for (Project p : data.projects) {
                // Names are compared exactly, including case.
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

    // Adds the view record to the project's list, writes the view list with writeSVG and refreshes
    // only the Views branch of that project. The order matters: the list must already contain the
    // new view when writeSVG saves it and when showElement builds the children from it.
    public static void addView(org.renvimex.datamodule.project.Project p, ProjectData.obrazovka obr) {
        try {
            p.getData().obrazovky.add(obr);
            p.getData().writeSVG();
            showElement(p, "Views");
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    // Same pattern for layout views: add to layoutObr, save with writeLayoutSVG, then refresh the
    // Layout Views part under Layouts with showPart, because layout views sit one level deeper
    // than ordinary views.
    public static void addLayoutView(org.renvimex.datamodule.project.Project p, ProjectData.obrazovka obr) {
        try {
            p.getData().layoutObr.add(obr);
            p.getData().writeLayoutSVG();
            showPart(p, "Layouts", "Layout Views");
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    // Finds the first view with this name, deletes its files, removes it from the list, rewrites
    // the list and refreshes the Views branch. The files are name.svg, name.eff and the .svg.mem,
    // .svg.js and .svg.key companions, the same five that importView copies. The loop breaks right
    // after the removal, so the for-each never continues over the changed list. An unknown name
    // changes nothing.
    public static void closeView(org.renvimex.datamodule.project.Project p, String name) {
        try {
            for (ProjectData.obrazovka obr : p.getData().obrazovky) {
                if (obr.name.equals(name)) {
                    // This holds the view's .svg path; the four other file names are derived from
                    // it.
                    String fNamePDF = p.getData().cesta + File.separator + name + ".svg";
                    try {
                        File file = new File(fNamePDF);
                        file.delete();
                        try {
                            // Cutting the four-character .svg suffix gives name.eff; the other
                            // three keep .svg and add their own suffix.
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

                        // The entry leaves the list only after the delete attempts, and each
                        // delete has its own handler, so one file that cannot be removed does not
                        // keep the view in the list.
                        p.getData().obrazovky.remove(obr);
                        p.getData().writeSVG();
                        showElement(p, "Views");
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

    // Deletes Documents/name.pdf inside the project, then rebuilds the document list from disk
    // with readDocuments and refreshes the Documents branch. Because the list is reread rather
    // than edited, the tree shows whatever files remain, even if the delete did not succeed.
    public static void closeDocument(org.renvimex.datamodule.project.Project p, String name) {
        try {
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

    // Simple trend variant: adds to trendy, saves with writeTrends and refreshes the Trends
    // branch.
    public static void addTrend(org.renvimex.datamodule.project.Project p, ProjectData.trend tr) {
        try {
            p.getData().trendy.add(tr);
            p.getData().writeTrends();
            showElement(p, "Trends");
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    // Overload for advanced trends, which live in trendyAdv, are saved by writeTrendsAdv and are
    // shown under the AdvancedTrends category.
    public static void addTrend(org.renvimex.datamodule.project.Project p, trendAdv tr) {
        try {
            p.getData().trendyAdv.add(tr);
            p.getData().writeTrendsAdv();
            showElement(p, "AdvancedTrends");
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    // Deletes name.trend, waits up to about one second (100 checks, 10 ms apart) for it to
    // disappear, then removes the trend, rewrites the list, drops the trend's tag references and
    // saves the tag database before refreshing Trends. The reference key is the trend prefix
    // followed by the name, the same key readTagsFromProject adds for trend tags.
    public static void closeTrend(org.renvimex.datamodule.project.Project p, String name) {
        try {
            for (ProjectData.trend tr : p.getData().trendy) {
                if (tr.name.equals(name)) {
                    String fNamePDF = p.getData().cesta + File.separator + name + ".trend";
                    try {
                        File file = new File(fNamePDF);
                        file.delete();
                        // The wait ends early once the file is gone; when it is still present
                        // after the last check the removal goes ahead anyway.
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
                        //remove the trend's references (current and saved), as a deleted datalog or view does
                        p.getData().db.removeViewReferences("iOS trend:" + tr.name);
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

    // Same delete-and-wait sequence for an advanced trend's .trnd file; unlike closeTrend it does
    // not touch tag references.
    public static void closeAdvTrend(org.renvimex.datamodule.project.Project p, String name) {
        try {
            for (trendAdv tr : p.getData().trendyAdv) {
                if (tr.name.equals(name)) {
                    String fNamePDF = p.getData().cesta + File.separator + name + ".trnd";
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

    // Adds a datalog record, saves the list with writeDatalogs and refreshes Datalogs; size shares
    // are set separately by setDefSizeDatalogAdd.
    public static void addDatalog(org.renvimex.datamodule.project.Project p, ProjectData.datalog dt) {
        try {
            p.getData().datalogs.add(dt);
            p.getData().writeDatalogs();
            showElement(p, "Datalogs");
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    // Deletes the datalog's name.dlg and name.dlgid files, removes it from the list and saves,
    // then removes every datalog view bound to this datalog name. The second part runs even when
    // no datalog matched, so stray views for that name are cleaned up as well.
    public static void closeDatalog(org.renvimex.datamodule.project.Project p, String name) {
        try {
            for (ProjectData.datalog tr : p.getData().datalogs) {
                if (tr.name.equals(name)) {
                    String fNamePDF = p.getData().cesta + File.separator + name + ".dlg";
                    try {
                        File file = new File(fNamePDF);
                        file.delete();
                        // The second file is the .dlg path with id appended, giving name.dlgid.
                        new File(fNamePDF + "id").delete();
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
            // Removing inside a for-each and then continuing would disturb the iteration, so each
            // pass removes one match and restarts; the loop ends after a full pass that finds
            // none. Worked example: three matching views take four passes.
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
            // Datalog views are written only when something was removed, so a datalog without
            // views causes no extra write.
            if (writeDatalogViews) {
                p.getData().writeDatalogViews();
            }
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    // Scales datalog size shares so that alarms, user actions and all datalogs add up to 100 when
    // their total is below 100. The alarm and user action shares stay fixed; only datalogs change,
    // first by a common factor, then nudged one unit at a time up to 100 and back down, never
    // below 1. Worked example: alarms 10, user actions 10 and two datalogs of 20 total 60; the
    // factor is 80 / 40 = 2, each datalog becomes 40 and the total is 100. Totals of 100 or more
    // are left unchanged and not written.
    public static void setDefSizeDatalog(org.renvimex.datamodule.project.Project p) {
        if (totalMaxSize(p) < 100) {
            int totalSize = p.getData().settings.maxSizeAlarms + p.getData().settings.maxSizeUserAction;
            // The factor is the room left for datalogs divided by their current combined size;
            // casting each product back to int can leave the total short, which the next loop
            // fills.
            float prop = (100 - totalSize) / (float) (totalMaxSize(p) - totalSize);
            for (ProjectData.datalog d : p.getData().datalogs) {
                d.maxSize = (int) (d.maxSize * prop);
            }
            //check if some is not missing
            boolean execute = true;
            // Each pass adds 1 to datalogs in list order and stops as soon as the total reaches
            // 100; with no datalogs the pass changes nothing and the loop ends.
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
            // Lowers datalogs above 1 by one unit each, in list order, until the total is at most
            // 100; once every datalog is at 1 a pass changes nothing and the loop ends.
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

    // Gives a newly added datalog its share and makes room for it. First, if alarms plus user
    // actions exceed 50, both are scaled by 50 over their sum and saved. The named datalog then
    // gets 100 minus that sum, divided by the number of datalogs. If the total now exceeds 100,
    // the other datalogs are scaled by what remains after the new one over their current sum.
    // Worked example: alarms 20, user actions 20, datalog A at 60 and new B; B gets 60 / 2 = 30,
    // the total is 130, A is scaled by 30 / 60 = 0.5 to 30, and the total is 100.
    public static void setDefSizeDatalogAdd(org.renvimex.datamodule.project.Project p, String name) {
        //check if is the sum of alarms + user actions over limit
        int totSize = p.getData().settings.maxSizeAlarms + p.getData().settings.maxSizeUserAction;
        if (totSize > 50) { //limit over
            // Worked example: alarms 40 and user actions 30 give 70; the factor 50 / 70 turns them
            // into 28 and 21 after truncation, so the sum becomes 49.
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
                // Integer division rounds down: with a remaining budget of 60 and three datalogs
                // the new one gets 20; with 50 and three it gets 16.
                d.maxSize = (100 - totSize) / p.getData().datalogs.size();
                break;
            }
        }
        if (totalMaxSize(p) > 100 && addedDlg != null) {
            float prop = 0f;
            float totMinusDlg = ((float) totalMaxSize(p)) - totSize - addedDlg.maxSize;
            // When the other datalogs hold nothing, prop stays 0 and they remain at 0.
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

    // Sum of the alarm share, the user action share and every datalog's maxSize; the sizing
    // helpers treat 100 as the whole budget.
    private static int totalMaxSize(org.renvimex.datamodule.project.Project p) {
        int size = 0;
        size += p.getData().settings.maxSizeAlarms;
        size += p.getData().settings.maxSizeUserAction;
        for (ProjectData.datalog d : p.getData().datalogs) {
            size += d.maxSize;
        }
        return size;
    }

    // Removes one script item chosen by the tree part type. Variable tables are removed from their
    // lists only, timed scripts also delete Scripts/name.js after up to a second of polling, and
    // Includes or UserFiles entries delete their file or whole directory below the matching
    // folder. Each branch refreshes its own part of the Scripts node. An unknown type changes
    // nothing.
    public static void closeScript(org.renvimex.datamodule.project.Project p, String name, String type) {
        try {
            // The type strings are the element names built by getElementScript, so they must stay
            // in step with that list.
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
                // Includes and UserFiles entries are named by their full file name with extension,
                // while timed scripts add .js to the name.
                File file = new File(p.getData().cesta + File.separator + "Scripts" + File.separator + "Includes" + File.separator + name);
                if (file.isDirectory()) {
                    // A directory entry is removed with all its content through deleteDir, given
                    // the canonical path.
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
                // Only the first list entry with the name is removed; break ends the loop right
                // after the removal.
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
            // An existing folder is kept with its content; only the library rescan and tree
            // refresh follow.
            if (!libDir.exists()) { //create Libraries dir
                libDir.mkdirs();
            }
            // createLibraries runs before the tree refresh because showLibDirCategory builds its
            // nodes from data.libraries.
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
            if (parentDir.isEmpty()) {
                libDir = new File(data.getLibDir() + File.separator + dirName);
            } else {
                // A non-empty parent puts the new directory one level below that library folder.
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
                // Files are gathered by loadFiles for the svg and then the png extension and each
                // is copied flat into the new directory; a null result copies nothing for that
                // extension.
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
            // A top-level directory refreshes the library category list; a subdirectory refreshes
            // only the element list under its parent library folder.
            if (parentDir.isEmpty()) {
                showLibDirCategory();
            } else {
                showElement(data.library, parentDir);
            }
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }


    // Copies one file by streaming 2048-byte blocks into libDir/dir/name, overwriting an existing
    // file of the same name. A read or write error stops the loop, but the streams are still
    // closed, so a partly written file can remain.
    private static void copyToLibDir(File src,String dir){
        // The target keeps the source's file name; only the folder changes.
        File dst= new File(data.getLibDir()+File.separator+dir+File.separator+src.getName());
        try{
            FileInputStream fis = new FileInputStream(src);
            FileOutputStream fos = new FileOutputStream(dst);
            byte buffer[] = new byte[2048];
            int cou;
            try{
                while (( cou=fis.read(buffer)) >0) {
                    fos.write(buffer, 0, cou);
                }
            }catch (Exception e) {
                data.printStackTrace(e);
            }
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
    
    public static void closeLibDir(String libDir,String dir){
        try{
            if (dir.isEmpty()){
                // An empty dir removes the whole library folder; otherwise only that subfolder
                // goes, and the matching tree level is refreshed as in addLibDir.
                org.renvimex.datamodule.Utility.deleteDir(data.getLibDir() + File.separatorChar + libDir);
                data.createLibraries();
                showLibDirCategory();
            }else{
                org.renvimex.datamodule.Utility.deleteDir(data.getLibDir() + File.separatorChar + libDir +File.separatorChar+ dir);
                data.createLibraries();
                showElement(data.library,libDir);
            }
        }catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    // Rebuilds the user library category nodes from the keys of data.libraries, sorted by name, so
    // the tree order does not follow the map's own order. Nothing changes when the project window
    // is absent, and errors are logged.
    public static void showLibDirCategory() {
        try {
            TopComponent mainTC;
            mainTC = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
            if (mainTC != null) {
                ProjectTopComponent projectTopComponent = (ProjectTopComponent) mainTC;
                ExplorerManager em = projectTopComponent.getExplorerManager();
                Node rootNode = em.getRootContext();
                Children children = rootNode.getChildren();
                Node[] nds = children.getNodes();
                // The same minimum of four root nodes as in showRenvimexLibDirCategory. With fewer
                // root nodes nothing is changed.
                if (nds != null && nds.length >= 4) {
                    // the user library root is the third node from the end
                    Children xcChildren = nds[nds.length - 3].getChildren();
                    ArrayList<String> childs = new ArrayList();
                    for (Map.Entry<String, HashMap> entry : data.libraries.entrySet()) {
                        childs.add(entry.getKey());
                    }
                    // Sorting the keys gives a stable, alphabetical order of library folders.
                    Collections.sort(childs);
                    Category cat[] = new Category[childs.size()];
                    int i = 0;
                    for (String key : childs) {
                        cat[i++] = new Category(key, "org/renvimex/myscadaproject/icon/libDir.png", data.library, false);
                    }
                    // The node's children must be CategoryChildren; any other kind throws and is
                    // logged.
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
                Children children = rootNode.getChildren();
                Node[] nds = children.getNodes();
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

    // Finds the root node whose display name equals the project name and, for an ordinary project,
    // replaces its children with the thirteen fixed categories of getCategories. It returns after
    // the first such match; a matching name on a node of another project type keeps the search
    // going. Errors are logged.
    public static void showCategory(Project project) {
        TopComponent mainTC;
        try {

            mainTC = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
            if (mainTC != null) {
                ProjectTopComponent projectTopComponent = (ProjectTopComponent) mainTC;
                ExplorerManager em = projectTopComponent.getExplorerManager();
                Node rootNode = em.getRootContext();
                Children children = rootNode.getChildren();
                Node[] nds = children.getNodes();
                for (Node nd : nds) {

                    if (nd.getDisplayName().equals(project.getName())) {
                        if (project.getType() == Project.TypeProject) {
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

    // Refreshes the children of one category node, found by project display name and then by node
    // name equal to type. Library projects list the sorted subfolders stored for that category in
    // data.libraries, type 4 uses data.librariesRenvimex, and ordinary projects build the list
    // from the matching ProjectData collection. An unknown type changes nothing. It returns after
    // the first project whose display name matches, whether or not the category was found.
    public static void showElement(Project project, String type) {
        TopComponent mainTC;
        try {

            mainTC = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
            if (mainTC != null) {
                ProjectTopComponent projectTopComponent = (ProjectTopComponent) mainTC;
                ExplorerManager em = projectTopComponent.getExplorerManager();
                Node rootNode = em.getRootContext();
                Children children = rootNode.getChildren();
                Node[] nds = children.getNodes();
                for (Node nd : nds) {

                    // Projects are matched by display name here, not by path as in selectNode.
                    if (nd.getDisplayName().equals(project.getName())) {
                        Children children2 = nd.getChildren();
                        Node[] nds2 = children2.getNodes();
                        for (Node nd2 : nds2) {

                            String str = nd2.getName();

                            if (str.equals(type)) {

                                Children xcChildren = nd2.getChildren();
                                CategoryNode cc = (CategoryNode) nd2;
                                Category cn = cc.category;
                                // For library projects the category is a top library folder and
                                // the map keys are its subfolders; a missing entry leaves the node
                                // as it was.
                                if (project.getType() == Project.TypeLibrary) {
                                    HashMap<String, ArrayList<String>> libs = data.libraries.get(type);
                                    if (libs != null) {
                                        ArrayList<String> index = new ArrayList();
                                        for (Map.Entry<String, ArrayList<String>> key : libs.entrySet()) {
                                            index.add(key.getKey());
                                        }
                                        Collections.sort(index);

                                        // The array is sized to the sorted key list, so every slot
                                        // is filled before setElements.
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
                                else if (project.getType() == Project.TypeProject) {
                                    if (type.equals("Views")) {

                                        // View elements are marked with true, the flag also used
                                        // for trends, documents and datalogs; the category entries
                                        // such as Layout Views use false.
                                        Element[] elements = new Element[project.getData().obrazovky.size()];
                                        int i = 0;
                                        for (ProjectData.obrazovka in : project.getData().obrazovky) {
                                            elements[i++] = new Element(cn, in.name, "org/renvimex/myscadaproject/icon/view.png", true);
                                        }
                                        ElementChildren ec = (ElementChildren) xcChildren;
                                        ec.setElements(elements);
                                    } else if (type.equals("Layouts")) {

                                        // The array is one longer than the layout list because a
                                        // fixed Layout Views entry comes first; showPart later
                                        // fills that entry with the layout views.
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

                                        // getElementScript returns an Element array, so the cast
                                        // back always succeeds; the script entries are the same
                                        // nine for every project.
                                        ec.setElements((Element[]) elements);
                                    } else if (type.equals("Sounds")) {

                                        // one entry for all default sounds, then every user sound
                                        Element[] elements = new Element[project.getData().sounds.size() - project.getData().getDefaultSounds().size() + 1];
                                        int i = 0;
                                        elements[i++] = new Element(cn, "default", "org/renvimex/myscadaproject/icon/soundsDefault.png", false);
                                        for (ProjectData.sound in : project.getData().sounds) {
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

                        // Only the first project node with a matching name is examined, after
                        // which the method returns.
                        return;
                    }
                }
            }

        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    // Refreshes the third level, the parts below one element node, found by project display name,
    // category name type and element name. Library projects list the file names stored for that
    // subfolder; ordinary projects list layout views, script or PLC variable tables, timed
    // scripts, includes, user files or samples, depending on the element name. Other element names
    // leave the node unchanged, and errors are logged.
    public static void showPart(Project project, String type, String name) {
        TopComponent mainTC;
        try {

            mainTC = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
            if (mainTC != null) {
                ProjectTopComponent projectTopComponent = (ProjectTopComponent) mainTC;
                ExplorerManager em = projectTopComponent.getExplorerManager();
                Node rootNode = em.getRootContext();
                Children children = rootNode.getChildren();
                Node[] nds = children.getNodes();
                for (Node nd : nds) {

                    if (nd.getDisplayName().equals(project.getName())) {
                        Children children2 = nd.getChildren();
                        Node[] nds2 = children2.getNodes();
                        for (Node nd2 : nds2) {

                            String str = nd2.getName();

                            if (str.equals(type)) {
                                Children children3 = nd2.getChildren();
                                Node[] nds3 = children3.getNodes();
                                // Library elements are matched by display name, while project
                                // elements below are matched by the name stored in their Element.
                                if (project.getType() == Project.TypeLibrary) {
                                    for (Node child : nds3) {

                                        if (child.getDisplayName().equals(name)) {
                                            Children xcChildren = child.getChildren();
                                            ElementNode cc = (ElementNode) child;
                                            Element cn = cc.element;
                                            HashMap<String, ArrayList<String>> libs = data.libraries.get(type);
                                            if (libs != null) {
                                                ArrayList<String> libPart = libs.get(name);
                                                if (libPart != null) {
                                                    // Each file name of the subfolder becomes one part
                                                    // with the library icon, in the order stored in the
                                                    // list.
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
                                else if (project.getType() == Project.TypeProject) {
                                    for (Node child : nds3) {

                                        ElementNode cc = (ElementNode) child;
                                        Element cn = cc.element;
                                        if (cn.getName().equals(name)) {
                                            Children xcChildren = child.getChildren();
                                            if (name.equals("Layout Views")){
                                                // Layout views are read through the element's own
                                                // project data; the other parts below use the
                                                // project argument.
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
                                                    // isDir holds text, and any value other than 0 marks
                                                    // a directory; other entries ending in .js, in any
                                                    // letter case, get the script icon and the rest the
                                                    // plain file icon.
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
                                            else if (name.equals("UserFiles")) {
                                                Part elements[] = new Part[project.getData().scripts.userfiles.size()];                                        
                                                int i = 0;
                                                for (ProjectData.includesData in : project.getData().scripts.userfiles) {
                                                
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

                        // Only the first project node with a matching name is examined.
                        return;
                    }
                }
            }

        } catch (Exception e) {
            data.printStackTrace(e);
        }

    }
    
    // Looks the project up by name through data.getProject and delegates; the overload's
    // parameters are, in order, category, element, part and type.
    public static void selectNode(String project,String nType,String type,String name,int imageType){
        Project pr = org.renvimex.datamodule.data.getProject(project);
        selectNode(pr,nType,type,name,imageType);
    }

    // Selects the deepest node named by the arguments: the project node when category is empty,
    // otherwise its category, then element, then part. The project is matched by path, and the
    // category only when the project's type equals the type argument. A successful selection
    // returns at once; when nothing is selected, or after an error, focus is requested for the
    // project window on the event thread.
    public static void selectNode(Project proj,String category, String elementname, String partname, int type){
        try{
            TopComponent tc;
            // A null project skips the tree walk and goes straight to the focus request below.
            if(proj!=null && (tc = WindowManager.getDefault().findTopComponent("ProjectTopComponent")) != null){
                ExplorerManager em = ((ProjectTopComponent)tc).getExplorerManager();
                
                Node root = em.getRootContext();
                Children mainChildren = root.getChildren();
                Node nodes[] = mainChildren.getNodes();
                for (Node n: nodes) {
                    // Every root child is cast to ProjectNode; a node of another class throws, the
                    // error is logged and the focus request still runs.
                    Project testProj = ((ProjectNode) n).project;             
                    if(testProj.getPathProj().equals(proj.getPathProj())){
                        if(category==null||category.isEmpty()){
                            Node selectedElement[] = new Node[1];
                            selectedElement[0]=n; 
                            try{
                                // Even when setSelectedNodes throws, the method returns without
                                // requesting focus.
                                em.setSelectedNodes(selectedElement);
                                return;
                            }catch(Exception ex){
                                return;
                            }
                        }
                        Children childChildren = n.getChildren();
                        Node childNodes[] = childChildren.getNodes();
                        for (Node c: childNodes) {
                            // type is compared with proj.getType(), so a caller's number must
                            // equal the project's own type number for the category to match.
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
                                    // Element nodes are cast to ElementNode and part nodes to
                                    // PartNode; another node class throws and is logged.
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
                   // The focus request is queued on the event thread, so it runs after the current
                   // caller finishes.
                   TopComponent mainTC = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
                   if(mainTC != null){
                        mainTC.requestFocus();
                   }
               }

            });
        
    }      
    
    // Each of these wrappers creates a new mySQL instance for the call and forwards its arguments
    // unchanged; the instance is discarded afterwards.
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
    
    // The two trailing arguments of mySQL.getLoggerData are passed as null.
    public static mySQL.LoggerData getLoggerData(String alias,String url, int type){
        mySQL sql = new mySQL();
        return(sql.getLoggerData(alias,url,type,null,null));
    }
    
    public static HashMap<String,String> getVisuTotal(String alias,String url){
        mySQL sql = new mySQL();
        return(sql.getVisuTotal(alias,url));
    }
    
    // Reports whether a connection alias is used by any view, simple trend, the alarm settings,
    // the CAS alarm connection, any datalog, the tag database connection or any PLC variable
    // table. Layout views, advanced trends and script variable tables are not part of this check.
    // A null project gives false. Names are compared exactly.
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
            
            // The alarm and CAS settings each hold one connection name, so a single comparison
            // covers them.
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
    
    // Renames a connection alias throughout a project. The saved lists of views, layout views,
    // trends, the alarm settings, the CAS setting and datalogs are updated and written; tags whose
    // key ends in @old are renamed through UtilityDB.changeTag; and the cached objects of the open
    // tree nodes are updated so their properties show the new name. Errors while renaming tags are
    // ignored. A null project changes nothing.
    public static void changeConnAlias(Project proj, String oldConn, String newConn){
        if(proj!=null){
            for (ProjectData.obrazovka obrazovka : proj.getData().obrazovky) {
                if(obrazovka.connection.equals(oldConn)){
                    obrazovka.connection=newConn;
                }
            }
            // Views, layout views, trends and datalogs are written even when none matched; the
            // alarm and CAS settings are written only when they changed.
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
                // Tag keys have the form tag@connection, so the suffix test picks the tags that
                // belong to the old connection.
                LinkedHashMap<String,?> tagsList= proj.getData().db.getDbTag();
                for (String key : tagsList.keySet()) {                
                    // Keys are collected first and renamed afterwards, so the map being walked is
                    // not changed during the walk. Worked example: renaming PLC1 to PLC2 turns
                    // Temp@PLC1 into Temp@PLC2, keeping the part before the first @.
                    if(key.endsWith("@"+oldConn)){
                        iddatarow.add(key);
                    }
                }
                if(!iddatarow.isEmpty()){
                    proj.getData().db.getDbAlias();
                    for (String old : iddatarow) {
                        String[] oldArray=old.split("@");
                        UtilityDB.changeTag(old, oldArray[0]+"@"+newConn,proj);
                    }      
                    // Marks the tag database as changed after all renames, once.
                    proj.getData().db.setChanged();
                } 
            }catch(Exception ex){
                //failures while renaming tags are ignored
            }          
            
            // The tree update is skipped when the project window is absent; the saved data above
            // is already updated.
            TopComponent mainTC = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
            if(mainTC != null){
                ProjectTopComponent ptc =(ProjectTopComponent)mainTC;
                ExplorerManager em = ptc.getExplorerManager();
                Node root = em.getRootContext();
                Children rootchildren = root.getChildren();
                Node procesNodes[] = rootchildren.getNodes();
                for (Node process : procesNodes) {
                    Project testProj = ((ProjectNode) process).project;             
                    // Only the ordinary project matched by path is updated; other root nodes are
                    // passed over.
                    if(testProj.getPathProj().equals(proj.getPathProj())&&proj.getType()==Project.TypeProject){
                        Children processchildren = process.getChildren();
                        Node projectNodes[] = processchildren.getNodes();
                        for (Node pNode : projectNodes) {
                            if (pNode.getName().equals("Views")) {            
                                Children viewschildren = pNode.getChildren();
                                Node viewNodes[] = viewschildren.getNodes();
                                for (Node vNode : viewNodes) {
                                    // obj is the node's cached properties object and may be null
                                    // when it has not been built; a null is skipped.
                                    ElementNode view = ((ElementNode) vNode);      
                                    Element el = view.element;
                                    elementObj obj = view.obj;
                                    if(obj!=null  && obj.getConn().equals(oldConn)){
                                        obj.setConn(newConn);
                                    }
                                }
                            }else if (pNode.getName().equals("Layouts")) {            
                                Children viewschildren = pNode.getChildren();
                                Node viewNodes[] = viewschildren.getNodes();
                                for (Node lNode : viewNodes) {
                                    ElementNode lay = ((ElementNode) lNode);      
                                    Element el = lay.element;
                                    // Only the Layout Views element holds layout view parts,
                                    // recognized here by its icon path; the layout elements
                                    // themselves are skipped.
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
                                    if (trend.obj != null && trend.obj.getConn().equals(oldConn)) {             
                                        trend.obj.setConn(newConn);        
                                    }
                                }
                            }else if (pNode.getName().equals("AdvancedTrends")) {            
                                Children trendschildren = pNode.getChildren();
                                Node trendNodes[] = trendschildren.getNodes();
                                for (Node tNode : trendNodes) {
                                    ElementNode trend = ((ElementNode) tNode);
                                    if (trend.obj != null && trend.obj.getConn().equals(oldConn)) {             
                                        trend.obj.setConn(newConn);        
                                    }
                                }                              
                            }else if (pNode.getName().equals("Alarms")) {     
                                // Alarms, CASAlarms and Tags Database are leaf categories whose
                                // connection sits on the category node itself.
                                CategoryNode alarms = ((CategoryNode) pNode);
                                if (alarms.obj != null&& alarms.obj.getConn().equals(oldConn)) {             
                                   alarms.obj.setConn(newConn);         
                                }
                            }else if (pNode.getName().equals("CASAlarms")) {     
                                CategoryNode alarms = ((CategoryNode) pNode);
                                if (alarms.obj != null&& alarms.obj.getConn().equals(oldConn)) {             
                                   alarms.obj.setConn(newConn);         
                                }
                            }else if (pNode.getName().equals("Tags Database")) {     
                                CategoryNode tags = ((CategoryNode) pNode);
                                if (tags.obj != null&& tags.obj.getConn().equals(oldConn)) {             
                                   tags.obj.setConn(newConn);         
                                }
                            }else if (pNode.getName().equals("Scripts")) {            
                                // Only the PLC Variables Tables element carries connections;
                                // script tables and other script entries are left alone.
                                Children elementschildren = pNode.getChildren();
                                Node elementNodes[] = elementschildren.getNodes();
                                for (Node eNode : elementNodes) {
                                    ElementNode el = (ElementNode)eNode;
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
    
    // Returns a file's length, or the sum of all file lengths below a directory, recursing into
    // subdirectories. A missing path gives 0, because it is not a file and its null listing throws
    // into the handler; an error in a subdirectory keeps what that branch summed so far.
    public static long getDirSize(File file) {      
        long size=0;
        try{
            if (file.isFile()) {
                size = file.length();
            } else {
                // listFiles returns null for a path that is not a readable directory, which the
                // handler turns into the sum so far.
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
    
    // Returns true when the project has no visible connection other than the built-in script
    // alias, and then brings the project's connection window forward, opening a new one if none is
    // open and logging its creation to the Task output. Returns false without touching any window
    // once another connection exists.
    public static boolean checkProjectConnection(Project p){
        boolean hasConn=false;       
        // Only connections returned by getSpojeNonHide count, so hidden ones do not satisfy the
        // check.
        for (ProjectData.spojeni spojeni : p.getData().getSpojeNonHide()) {
            if(!spojeni.alias.equals("script")){
                hasConn = true;
                break;
            }
        } 
        if(!hasConn){
            Set<? extends Mode> modes = WindowManager.getDefault().getModes();
            boolean winOk=false;
            for (Mode mode : modes) {
                TopComponent[] openedTcs = WindowManager.getDefault().getOpenedTopComponents(mode);
                for (TopComponent tc : openedTcs) {
                    if (tc.getClass() == ConnectionsTopComponent.class) {
                        if (p.equals(((ConnectionsTopComponent) tc).getProject())) {
                            winOk=true;
                            tc.open();
                            tc.requestActive();
                            // break leaves only the inner loop; other modes are still searched, so
                            // every matching window found is activated.
                            break;
                        }
                    }
                }
            }            
            if(!winOk){
                // The new window's title joins the project name and the localized Connections
                // label.
                String windowName = p.getName() + " - " + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Connections");
                ConnectionsTopComponent connectionsTopComponent = new ConnectionsTopComponent();
                connectionsTopComponent.setName(windowName);
                connectionsTopComponent.showConnections(p);
                connectionsTopComponent.open();
                connectionsTopComponent.requestActive(); 
                String timeStamp="";
                try{
                    timeStamp=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S ").format(System.currentTimeMillis());  
                }catch(Exception ex){
                    //no timestamp
                }
                // The Task tab is looked up without forcing a new one, so messages from several
                // helpers share the same output tab.
                InputOutput io = IOProvider.getDefault().getIO("Task", false);
                io.getOut().println(timeStamp+String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CREATING-CONNECTION-WINDOW"), windowName));
                io.getOut().close();
                io.getErr().close();
            }
            return(true);
        }
        return(false);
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
            // connectionNames collects, comma separated, the connections copied into the target;
            // it is passed through each helper so one message can list them all at the end.
            String connectionNames = ""; // names of connections for information message
            try {
                // The target base path is the source file name, without its folder, placed at the
                // target project root.
                String targetPathProj = targetPrj.getPathProj() + File.separator + new File(pathView).getName(); // path to new view
                // An existing target .svg blocks the whole import, and nothing is copied or
                // changed.
                if (new File(targetPathProj + ".svg").exists()) {
                    JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("TARGET-VIEW-EXISTS"),
                            ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("IMPORT-ERROR"), JOptionPane.INFORMATION_MESSAGE, errorIcon);
                } else {
                    // copy files
                    org.renvimex.datamodule.Utility.fileCopy(pathView + ".svg", targetPathProj + ".svg");
                    org.renvimex.datamodule.Utility.fileCopy(pathView + ".eff", targetPathProj + ".eff");
                    org.renvimex.datamodule.Utility.fileCopy(pathView + ".svg.js", targetPathProj + ".svg.js");
                    org.renvimex.datamodule.Utility.fileCopy(pathView + ".svg.mem", targetPathProj + ".svg.mem");
                    org.renvimex.datamodule.Utility.fileCopy(pathView + ".svg.key", targetPathProj + ".svg.key");
                    // read SVG list of target project
                    targetPrj.getData().readSVGs();
                    // copy screen settings from source
                    int sourcePrjIndex = prj == null ? -1 : prj.getData().obrazovkyIndex(caption);
                    int targetPrjIndex = targetPrj.getData().obrazovkyIndex(caption);
                    if (sourcePrjIndex >= 0 && targetPrjIndex >= 0) { // check valid index
                        final ProjectData.obrazovka sourceScreen = prj.getData().obrazovky.get(sourcePrjIndex);
                        ProjectData.obrazovka targetScreen = targetPrj.getData().obrazovky.get(targetPrjIndex);
                        // The target entry takes the source screen's settings, and the list is
                        // saved again with them.
                        targetScreen.copy(sourceScreen);
                        targetPrj.getData().writeSVG();
                        // import view connections for view
                        String targetViewPath = prj.getPathProj() + File.separatorChar + sourceScreen.name + ".svg";
                        connectionNames = copyViewConnections(prj, targetPrj, sourceScreen, targetViewPath, connectionNames);

                        // add Tags to tagdb
                        try {
                            TagDatabase targetTagDb = new TagDatabase();
                            HashMap hmapTags = new HashMap<String, Integer>();
                            // The copied screen is scanned in the target project into a fresh
                            // TagDatabase, with parameters of newly added tags taken from the
                            // source project's database; the result is then merged into the
                            // target's database with its references.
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
                            // The connection list is saved only when at least one connection was
                            // added.
                            targetPrj.getData().writeSPOJe();
                        }
                    }
                    final String finalConnectionNames = connectionNames;
                    final ImageIcon finalInfoIcon = infoIcon;
                    // Interface work is queued on the event thread: open connection windows of the
                    // target are closed so they reload, the added connections are reported, then
                    // the Views branch is refreshed and the new view selected.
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
                            // The view is selected by its file name without the folder, matching
                            // the name of the copied .svg.
                            selectNode(targetPrj, "Views", new File(pathView).getName(), "", 0);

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
            try {
                // Layout views live in the Layouts subfolder of each project and use the same five
                // files as ordinary views.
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
                    org.renvimex.datamodule.Utility.fileCopy(sourceScreenPath + ".svg.key", targetPathProj + ".svg.key");
                    // read layout SVG list of target project
                    targetPrj.getData().readLayoutSVGs();
                    // copy screen settings from source
                    int sourcePrjIndex = prj.getData().layoutObrIndex(layoutName);
                    // Unlike importView, these indexes are not checked before use; a missing entry
                    // throws into the handler below, which logs and skips settings, connections
                    // and tags.
                    int targetPrjIndex = targetPrj.getData().layoutObrIndex(layoutName);
                    try {
                        final ProjectData.obrazovka sourceScreen = prj.getData().layoutObr.get(sourcePrjIndex);
                        ProjectData.obrazovka targetScreen = targetPrj.getData().layoutObr.get(targetPrjIndex);
                        targetScreen.copy(sourceScreen);
                        targetPrj.getData().writeLayoutSVG();
                        String connListTmp = "";
                        // A null list means the caller does not track connections: the copy still
                        // runs with an empty list, and null is returned.
                        if (sourceViewPath != null) {  // continue the passed list of connection names
                            connListTmp = sourceViewPath;
                        }
                        String connListNew = copyViewConnections(prj, targetPrj, sourceScreen, sourceScreenPath + ".svg", connListTmp);
                        if (!connListNew.isEmpty()) {
                            // The connection list is saved only when this import or an earlier one
                            // recorded names.
                            targetPrj.getData().writeSPOJe();
                        }
                        if (sourceViewPath != null) {
                            sourceViewPath = connListNew;
                        }
                        try {
                            // add Tags to tagdb
                            TagDatabase targetTagDb = new TagDatabase();
                            HashMap hmapTags = new HashMap<String, Integer>();
                            // The layout screen is scanned in the source project, with no project
                            // to take parameters from; the new tags are merged into the target's
                            // database, which is then written.
                            readTagsFromProject(prj, targetTagDb, null, null, targetScreen, hmapTags);
                            addTagsRef2TagDB(targetPrj, targetTagDb);
                            targetPrj.getData().writeTagDb();
                        } catch (Exception ex) {
                            data.printStackTrace(ex);
                        }

                        // show imported view in tree
                        if (showMessage) {
                            // Messages and the tree refresh run only when requested; importLayout
                            // calls with showMessage false and refreshes once for all of its
                            // layout views.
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
                                    // The new layout view is selected as a part under the Layout
                                    // Views element of Layouts.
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
            // Returns the passed list, replaced by the extended one only when a list was given and
            // the copy got that far.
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
            try {
                // if empty layout, no need to do anything
                if (layoutName != null && !layoutName.isEmpty()) {
                    // check whether layout already exists in target project
                    boolean layoutExist = false;
                    // The loop does not stop at the first match, but the outcome is the same: any
                    // layout with this name already in the target blocks the import.
                    for (Layout checkLayout : targetPrj.getData().layouts.list) {
                        if (checkLayout.name.equals(layoutName)) {
                            layoutExist = true;
                        }
                    }
                    if (!layoutExist) {
                        // copy layout and collect its layout views
                        Map layoutViewNames = new HashMap();
                        // Only the first source layout with the name is copied; the views it uses
                        // become map keys, so a view used by several regions is imported once.
                        for (Layout copyLayout : prj.getData().layouts.list) {
                            if (copyLayout.name.equals(layoutName)) {
                                copyLayoutToProject(targetPrj, copyLayout, layoutViewNames);
                                break;
                            }
                        }
                        // The map is empty when the layout has no region with a file name, and
                        // then no layout view is imported.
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
                                    // The Layouts branch is refreshed and the new layout selected,
                                    // with no part given.
                                    showElement(targetPrj, "Layouts");
                                    selectNode(targetPrj, "Layouts", layoutName, null, 0);

                                }
                            });
                        }
                    } else {
                        // add warning that layout exist
                        if (showMessage) { // show message if requested
                            // The existing-layout message is shown only when requested; importView
                            // passes false, so a layout already in the target is skipped silently
                            // there.
                            JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("TARGET-LAYOUT-EXISTS"),
                                    ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("IMPORT-ERROR"), JOptionPane.INFORMATION_MESSAGE, errorIcon);
                        }
                    }
                }
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }
            // The list is returned even when nothing was imported, so callers can keep chaining
            // it.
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
                // The new layout is a copy, so later edits to it do not reach the source project's
                // layout object.
                targetLayout.copy(newLayout);
                prj.getData().layouts.list.add(targetLayout);
                // The layout list is written before the referenced views are collected, so the
                // target keeps the layout even when no view file is copied later.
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
            try {
                Map viewConnNames = new HashMap();
                try {
                    String parser = XMLResourceDescriptor.getXMLParserClassName();
                    SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parser);
                    // The SVG is loaded through a file URI, so paths containing spaces or other
                    // special characters are escaped.
                    String uri = Utilities.toURI(new File(pathSVG)).toASCIIString();
                    SVGDocument svgDoc = f.createSVGDocument(uri);
                    if (svgDoc != null) {

                        /*
                        * Check and find Tags in svg document.
                        */
                        Object[][] tags = VisuFile.findTagsMem(prj, svgDoc, null, sourceScreen.connection, pathSVG + ".mem", true, null, null, "", false, null);
                        if (tags != null) {
                            for (Object[] viewConn : tags) {
                                // Rows shorter than two columns or null are skipped.
                                if (viewConn != null && viewConn.length > 1) {
                                    String attributeName = (String) viewConn[1];
                                    viewConnNames.put(attributeName, "");
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    data.printStackTrace(ex);
                }


                // The screen's own connection is always included, so a view with no tags still
                // brings its default connection.
                viewConnNames.put(sourceScreen.connection, ""); // screen connection
                for (Map.Entry<String, String> entryConn : (Set<Map.Entry<String, String>>)viewConnNames.entrySet()) {
                    String connName = entryConn.getKey();
                    ProjectData.spojeni oldSpoj = prj.getData().getSpoj(connName);
                    ProjectData.spojeni newSpoj = targetPrj.getData().getSpoj(connName);
                    // A connection is copied only when the target lacks that alias and the source
                    // has it; existing target connections are never replaced. With a non-null
                    // list, names are appended with a comma and space, so an empty list plus new A
                    // and B becomes A, B.
                    if (newSpoj == null && oldSpoj != null) {
                        ProjectData.spojeni tmpConn = new ProjectData.spojeni();
                        tmpConn.copy(oldSpoj);
                        targetPrj.getData().addSpoj(tmpConn);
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
            // A null list stays null even when connections were copied.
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
                // Any prefix other than Includes or UserFiles imports into the Scripts folder
                // itself.
                if (prefix.equals("Includes")) {
                    targetPrjImportFile = prjImportFile + "Includes" + File.separatorChar;
                } else if (prefix.equals("UserFiles")) {
                    targetPrjImportFile = prjImportFile + "UserFiles" + File.separatorChar;
                }
                // The target keeps the source's name; if that name exists the import stops with a
                // message.
                File f = new File(targetPrjImportFile + scriptFile.getName());
                if (f.exists()) {
                    JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("TARGET-SCRIPT-EXISTS"),
                            ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("IMPORT-ERROR"), JOptionPane.INFORMATION_MESSAGE, infoIcon);
                } else {
                    if (scriptFile.isDirectory()) {
                        // directory copy
                        org.renvimex.datamodule.Utility.dirCopy(scriptFile, f);
                    } else {
                        // file copy
                        org.renvimex.datamodule.Utility.fileCopy(scriptFile.getCanonicalPath(), f.getCanonicalPath());
                    }
                    // readScripts rereads the script folders on the event thread so the part built
                    // by showPart contains the copied entry.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public final void run() {
                            // show imported script in tree
                            prj.getData().readScripts();
                            showPart(prj, "Scripts", prefix);
                            // Includes/UserFiles nodes carry the extension, timed scripts do not
                            selectNode(prj, "Scripts", prefix, prefix.equals("Includes") || prefix.equals("UserFiles") ? f.getName() : RenvimexJS.getFileName(f), 0);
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
                // Runs of spaces in the file name are collapsed for the target, so the copied
                // document can differ in name from its source.
                final File targetDocumentDir = new File(prj.getPathProj() + File.separator + "Documents" + File.separator + removeDoubleSpace(sourceDocumentDir.getName()));
                boolean fileCopied = true;
                // An existing target needs confirmation; on yes, an open document window for that
                // path is closed before overwriting, and on no or a closed dialog nothing is
                // copied.
                if (targetDocumentDir.exists()) {
                    fileCopied = false;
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
                                    // The open window's path is compared as text with the expected
                                    // target path, so both must be built the same way to match.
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
                        // Streams the document in 2048-byte blocks; if either stream cannot be
                        // opened the copy is skipped and logged, but the tree refresh below still
                        // runs.
                        FileInputStream in = new FileInputStream(sourceDocumentDir);
                        targetDocumentDir.getParentFile().mkdirs(); // a new project has no Documents folder yet
                        FileOutputStream out = new FileOutputStream(targetDocumentDir);
                        byte buffer[] = new byte[2048];
                        int readedBytes;
                        try {
                            while ((readedBytes = in.read(buffer)) > 0) {
                                out.write(buffer, 0, readedBytes);
                            }
                        } catch (Exception ex) {
                            data.printStackTrace(ex);
                        }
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
                    // The document list is reread on the event thread before the Documents branch
                    // is rebuilt.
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


    // Copies a datalog from one project's data into another project under a free name. If the
    // target lacks the datalog's connection, the user must agree to copy it or nothing happens;
    // the connection is then saved and open connection windows of the target are refreshed. The
    // copy is never a default datalog, gets its size share from setDefSizeDatalogAdd, and each tag
    // is added to the target tag database when missing and linked to the datalog by a reference.
    // Finally its window is opened on the event thread.
    public static void copyDatalog(ProjectData fromProjectData, Project targetProject, String origName, ImageIcon icon) {
        try {
            int ix;
            // An unknown datalog name leaves both projects unchanged.
            if ((ix = fromProjectData.datalogsIndex(origName)) >= 0) {
                String targetName = origName;
                ProjectData.datalog fromDatalog = fromProjectData.datalogs.get(ix);
                // Проверю у целевого проекта есть ли такая связь
                if (targetProject.getData().getSpoj(fromDatalog.connection) == null) {
                    // Такой связи нет уточню нужно ли её добавлять, при отказе копирование прерывается
                    if (JOptionPane.showConfirmDialog(WindowManager.getDefault().getMainWindow(), String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("DATALOG-TARGET-PROJECT-NOT-CONN"), fromDatalog.connection),
                            ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("COPY-DATALOG-CONN"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon) != JOptionPane.YES_OPTION) {
                        return;
                    }
                    // Оказывается нужно добавить связь
                    targetProject.getData().addSpoj(fromProjectData.getSpoj(fromDatalog.connection));
                    // The connection is saved before any datalog change, so a declined copy leaves
                    // no new connection behind.
                    targetProject.getData().writeSPOJe();
                    // Пробегаюсь по открытым окнам ConnectionsTC что бы обновить там 
                    for (Mode mode : WindowManager.getDefault().getModes()) {
                        for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                            // Определил ту которая относится к проекту targetProject 
                            if (tc.getClass() == ConnectionsTopComponent.class && targetProject.equals(((ConnectionsTopComponent) tc).getProject())) {
                                // Обновляю данные
                                ((ConnectionsTopComponent) tc).showConnections(targetProject);
                                break;
                            }
                        }
                    }
                }
                // Up to 10000 renames are tried; data.addIndex2Text gives the next candidate, and
                // the scan restarts each time so the new name is checked against every datalog.
                int i = 10000;
                boolean exist = true;
                while (exist && --i >= 0) {
                    exist = false;
                    // Нужно узнать если такое имя без проблем его использую
                    for (ProjectData.datalog d : targetProject.getData().datalogs) {
                        if (d.name.equals(targetName)) {
                            exist = true;
                            // Нужно добавить что-то к имени !!!!
                            targetName = data.addIndex2Text(targetName);
                            break;
                        }
                    }
                }
                // Теперь создаю копию даталога
                ProjectData.datalog datalog = new ProjectData.datalog(false);
                // Copying first and then setting the name and default flag keeps the source's
                // settings while giving the copy its own identity.
                datalog.copy(fromDatalog);
                datalog.name = targetName;
                datalog.defaultDatalog = false;
                // Теперь добавлю в targetProject
                Utility.addDatalog(targetProject, datalog);
                // Size shares are fitted only after the datalog is in the list, because
                // setDefSizeDatalogAdd looks it up by name there.
                Utility.setDefSizeDatalogAdd(targetProject, targetName);
                // Попробую перейти на этот даталог
                Utility.selectNode(targetProject, "Datalogs", targetName, null, 0);
                // При добавлении таких тегов нужно увеличить связку тегов и даталога
                for (ProjectData.datalogTag t:datalog.tags){
                    try {
                        if (!targetProject.getData().db.hasTag(t.tag)){
                            String computerNamePLCTag = t.tag;
                            // A missing tag gets an alias: the part before @ when present,
                            // otherwise the whole tag, extended by addIndex2Text while that alias
                            // is taken, at most 10000 times. Worked example: Temp@PLC1 first tries
                            // alias Temp, then the next indexed variant if Temp is used.
                            String[] parts = computerNamePLCTag.split("@");
                            
                            if (parts!=null&&parts.length>1){
                                computerNamePLCTag = parts[0];
                            }
                            int k = 10000;
                            // Нужно узнать есть ли такой алиас
                            while (targetProject.getData().db.hasAlias(computerNamePLCTag)&&--k>=0){
                                // Нужно добавить что-то к имени !!!
                                computerNamePLCTag = data.addIndex2Text(computerNamePLCTag);
                            }
                            // The tag is registered under the free alias before its reference is
                            // added.
                            targetProject.getData().db.addValue(computerNamePLCTag, t.tag);
                        }
                        // Свяжу тег с даталогом
                        targetProject.getData().db.increaseReference(t.tag, "datalog:" + targetName, "datalog");
                    } catch (Exception ex){
                        // Ничего не делаю
                    }
                }                
                // Открываю окно даталога через invokeLater
                final String ffnev = targetName;
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // The window title follows the same project, separator, Datalog label and
                        // name pattern as openDatalog, so a later openDatalog finds this window
                        // instead of making another.
                        DatalogTopComponent tc = new DatalogTopComponent(targetProject, ffnev);
                        String nev = targetProject.getName() + File.separator + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Datalog") + " - " + ffnev;
                        tc.setName(nev);
                        tc.open();
                        tc.requestActive();
                        String date;
                        try {
                            date = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S ")).format(System.currentTimeMillis());
                        } catch (Exception ex){
                            date = "";
                        }
                        InputOutput io = IOProvider.getDefault().getIO("Task", false);
                        io.getOut().println(date+String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CREATING-DATALOGS-WINDOW-S"),nev));                         
                        io.getOut().close();
                        io.getErr().close();
                    }
                });
            }
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }
    }
    
    // Copies an advanced trend only when every tag it uses resolves in the target: each tag reads
    // datalog|id, and both that datalog and an entry with that id inside it must exist there.
    // Otherwise nothing is copied and one message lists the missing datalogs and the datalogs with
    // missing ids. Tags without a bar are not checked.
    public static void copyAdvTrend(ProjectData fromProjectData, Project targetProject, String origName, ImageIcon icon) {
        try {
            int ix;
            if ((ix = fromProjectData.trendyAdvIndex(origName)) >= 0) {
                String targetName = origName;
                trendAdv fromTrendAdv = fromProjectData.trendyAdv.get(ix);
                HashMap<String, String> missingDatalogs = new HashMap<>();
                HashMap<String, String> missingDatalogTags = new HashMap<>();
                // Пробегаюсь по всем тегам и проверяю присутствуют ли такие даталоги и теги в целевом проекте
                String dataLogNevTag;
                // Every tag is checked before anything is copied, so the message can list all
                // problems at once.
                for (trendAdvTag tag : fromTrendAdv.tags) {
                    // Тег в формате "даталог|id тега"
                    String[] dataLogTag = tag.tag.split("\\|");
                    if (dataLogTag != null && dataLogTag.length > 1) {
                        // Нужно проверить есть ли такой даталог
                        if ((ix = targetProject.getData().datalogsIndex(dataLogTag[0])) >= 0) {
                            // Нужно проверить есть ли такой тег в этом даталоге
                            ProjectData.datalog targetDatalog = targetProject.getData().datalogs.get(ix);
                            boolean dataLogHaveThisTag = false;
                            for (ProjectData.datalogTag datalogTag : targetDatalog.tags) {
                                // Datalog entries are matched on their id field, not on the tag
                                // text.
                                if (datalogTag.id.equals(dataLogTag[1])) {
                                    // Такой тег в даталоге нашол
                                    dataLogHaveThisTag = true;
                                    break;
                                }
                            }
                            // Если такой тег в даталоге не нашол то запишу в текст
                            if (!dataLogHaveThisTag) {
                                // Missing ids are collected per datalog as a semicolon list: ids 3
                                // and then 7 missing in datalog D give D mapped to 3;7. Only the
                                // datalog names appear in the final message.
                                dataLogNevTag = missingDatalogTags.get(dataLogTag[0]);
                                if (dataLogNevTag == null || dataLogNevTag.isEmpty()) {
                                    dataLogNevTag = "";
                                } else {
                                    dataLogNevTag += ";";
                                }
                                dataLogNevTag += dataLogTag[1];
                                missingDatalogTags.put(dataLogTag[0], dataLogNevTag);
                            }
                        } else {
                            // Такой даталог не нашол
                            missingDatalogs.put(dataLogTag[0], "");
                        }
                    }
                }
                // The copy goes ahead only when both maps are empty.
                if (missingDatalogs.isEmpty() && missingDatalogTags.isEmpty()) {
                    // Все замечательно такой тренд нужно добавить
                    int i = 10000;
                    boolean exist = true;
                    while (exist && --i >= 0) {
                        exist = false;
                        // Нужно узнать если такое имя без проблем его использую
                        for (trendAdv d : targetProject.getData().trendyAdv) {
                            if (d.name.equals(targetName)) {
                                exist = true;
                                // Нужно добавить что-то к имени !!!!
                                targetName = data.addIndex2Text(targetName);
                                break;
                            }
                        }
                    }
                    // Теперь создаю копию тренда
                    trendAdv newTrendAdv = new trendAdv();
                    // Copying first and then setting the name keeps the source's settings under
                    // the new, free name.
                    newTrendAdv.copy(fromTrendAdv);
                    newTrendAdv.name = targetName;
                    // Теперь добавлю в targetProject
                    Utility.addTrend(targetProject, newTrendAdv);
                    // Попробую перейти на это
                    Utility.selectNode(targetProject, "AdvancedTrends", targetName, null, 0);
                } else {
                    // Оба перечня нужно пройтись 
                    String missingAdvTrendsAndDataLog = "";
                    String missingDataLogsTags = "";
                    for (Map.Entry<String, String> entry : missingDatalogs.entrySet()) {
                        if (!missingAdvTrendsAndDataLog.isEmpty()) {
                            missingAdvTrendsAndDataLog += ", ";
                        }
                        missingAdvTrendsAndDataLog += entry.getKey();
                    }
                    for (Map.Entry<String, String> entry : missingDatalogTags.entrySet()) {
                        if (!missingDataLogsTags.isEmpty()) {
                            missingDataLogsTags += ", ";
                        }
                        missingDataLogsTags += entry.getKey();
                    }
                    // The message starts with a general line and adds one line per non-empty list.
                    String s = ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("TARGET-PROJECT-NOT-TAG");
                    if (!missingAdvTrendsAndDataLog.isEmpty()) {
                        s += "\n" + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("TARGET-PROJECT-NOT-TAG-DLG"), missingAdvTrendsAndDataLog);
                    }
                    if (!missingDataLogsTags.isEmpty()) {
                        s += "\n" + String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("TARGET-PROJECT-NOT-TAG-TAG"), missingDataLogsTags);
                    }
                    JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), s, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("COPY-TREND-ERROR"), JOptionPane.INFORMATION_MESSAGE, icon);
                }
            }
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }
    }
    
    // Drag and drop inside one project: the same copy as the context actions
    public static void copyView(ProjectData fromProjectData, Project targetProject, String origName, ImageIcon icon) {
        // Runs CopyViewAction directly with a null event, on a cookie that names the target
        // project and the view.
        new org.renvimex.myscadaproject.action.CopyViewAction(new org.renvimex.myscadaproject.cookie.CopyViewCookie(targetProject, origName)).actionPerformed(null);
    }

    public static void copyTrend(ProjectData fromProjectData, Project targetProject, String origName, ImageIcon icon) {
        // Runs CopyTrendAction directly with a null event, on a cookie that names the target
        // project and the trend.
        new org.renvimex.myscadaproject.action.CopyTrendAction(new org.renvimex.myscadaproject.cookie.CopyTrendCookie(targetProject, origName)).actionPerformed(null);
    }

    public static void copyTrendAdv(trendAdv trend, Project targetProject, boolean select, ImageIcon icon) {
        // Copies within the target project itself: its data is both source and destination, so the
        // copy always gets a new indexed name.
        copyAdvTrend(targetProject.getData(), targetProject, trend.name, icon);
    }

    // Validates a new script or file name and returns true when it may be used; on failure it
    // shows the reason in a dialog titled showInputMessage when that title is not empty. Checks
    // run in order: forbidden characters, the names main, init or quit in any case, JavaScript
    // reserved words when mindenKepBetuVagyEsSzamVagyAlahuz is true, a leading digit when
    // szamraKezdhatoE is false, then a case-insensitive clash with an existing entry of
    // fileCategory.
    public static boolean checkScriptName(String nev, Icon icon, String fileCategory, Project project, String showInputMessage, Boolean mindenKepBetuVagyEsSzamVagyAlahuz, Boolean szamraKezdhatoE){
        boolean ok = false;
        String message = "";
        // Нужно проверять имя - не должно содержать недопустимые символы
        if (!nev.matches("^[^\\\\/:\\*\\?<> |]*$")){
            message = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("SCRIPT-NAME-CONTAINS-BAD-CHARACTER-YOU-MUST-REMOVE-THOSE-CHARACTERS"), nev);
        } else if ((nev.equalsIgnoreCase("main") || nev.equalsIgnoreCase("init") || nev.equalsIgnoreCase("quit"))){
            message = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("SCRIPT-WITH-NAME-ALREADY-EXISTS-PLEASE-CHANGE-THE-SCRIPT-NAME"), nev);                            
        } else {
            ok = true;
            if (mindenKepBetuVagyEsSzamVagyAlahuz){
                // Так же проверю чтобы это не было одно из зарезервированных слов JavaScript
                for (String w:ProjectData.javascriptReservedWords){
                    if (w.equals(nev)){
                        message = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("S-IS-RESERVED-WORD-PLEASE-CHANGE-THE-NAME"), nev);   
                        ok = false;
                        break;
                    }
                }
            }       
            // Нужно проверить чтобы не начиналось с цифр
            if (!szamraKezdhatoE && nev.matches("^\\d.*")){
                message = ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("NAME-DONT-START-NUMBER");
                ok = false;
            }
            if (ok){
                // Both kinds of variable tables share one namespace: a table name is checked
                // against script tables and PLC tables alike, ignoring case.
                if (fileCategory.equals("Script Variables Tables")||fileCategory.equals("PLC Variables Tables")){
                    // Должно проверить на повтор с таблицами скриптов
                    for (ProjectData.scriptVariables item:project.getData().scripts.variablesScript){
                        if (nev.equalsIgnoreCase(item.name)){
                            message = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("VARIABLE-WITH-NAME-ALREADY-EXISTS-PLEASE-CHANGE-THE-VARIABLE-NAME"), nev);                            
                            ok = false;
                            break;
                        }
                    }
                    // Должно проверить на повтор с таблицами PLC
                    if (ok){
                        for (ProjectData.scriptVariables item:project.getData().scripts.variablesPLC){
                            if (nev.equalsIgnoreCase(item.name)){
                                message = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("VARIABLE-WITH-NAME-ALREADY-EXISTS-PLEASE-CHANGE-THE-VARIABLE-NAME"), nev);                            
                                ok = false;
                                break;
                            }
                        }  
                    }
                } else if (fileCategory.equals("Timed")){
                    // Нужно проверить чтобы не нашол такой же
                    for (ProjectData.scriptData iss:project.getData().scripts.scripts){
                        if (nev.equalsIgnoreCase(iss.name)){
                            message = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("SCRIPT-WITH-NAME-ALREADY-EXISTS-PLEASE-CHANGE-THE-SCRIPT-NAME"), nev);                                               
                            ok = false;
                            break;
                        }
                    }
                } else if (fileCategory.equals("Includes")){
                    // Нужно проверить чтобы не нашол такой же
                    for (ProjectData.includesData iss:project.getData().scripts.includes){
                        if (nev.equalsIgnoreCase(iss.name)){
                            message = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("SCRIPT-WITH-NAME-ALREADY-EXISTS-PLEASE-CHANGE-THE-SCRIPT-NAME"), nev);                                               
                            ok = false;
                            break;
                        }
                    }                                
                } else if (fileCategory.equals("UserFiles")){
                    // Нужно проверить чтобы не нашол такой же
                    for (ProjectData.includesData iss:project.getData().scripts.userfiles){
                        if (nev.equalsIgnoreCase(iss.name)){
                            message = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("FILE-WITH-NAME-ALREADY-EXISTS-PLEASE-CHANGE-FILE-NAME"), nev);                                               
                            ok = false;
                            break;
                        }
                    }                
                }                                                
            }            
        }
        // No dialog is shown when the title is null or empty, so callers can validate silently.
        if (!ok && showInputMessage!=null && !showInputMessage.isEmpty() ){
            JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), message, showInputMessage, JOptionPane.INFORMATION_MESSAGE, icon);
        }
        return ok;
    }
    
    // Appends the source script to the end of the target, separated by a newline, by writing both
    // into a .tmp sibling and renaming it over the target. An editor of this project open on a
    // file with the target's name is closed before the file changes. Afterwards the target is
    // shown in an editor, reusing a window already open on that path. Returns true unless an error
    // escapes the inner handlers.
    public static boolean addToScriptFile(final Project project, String sourcePath, String filePath){
        try {
            File sourceFile = new File(sourcePath);
            File targetFile = new File(filePath);
            // replace swaps every .js in the name, so main.js becomes main.tmp in the same folder.
            File tmpFile = new File(targetFile.getParent(), targetFile.getName().replace(".js", ".tmp"));
            // Теперь пробегусь по открытым окнам редактора и если найду то закрою
            for (Mode mode : WindowManager.getDefault().getModes()) {
                for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                    // Определил на то открытое окно
                    if (tc.getClass() == JSEditorTopComponent.class && ((JSEditorTopComponent)tc).getProject().equals(project) && ((JSEditorTopComponent)tc).getFile().getName().equals(targetFile.getName())) {
                        // break leaves only the inner loop, so editors in other modes are still
                        // checked.
                        tc.close();
                        break;
                    }
                }
            }                    
            try {
                // Во временный файл пишу целевой скрипт, а за ним исходный скрипт
                if (sourceFile.exists()) {
                    FileInputStream in = new FileInputStream(targetFile);
                    FileOutputStream out = new FileOutputStream(tmpFile);
                    int len;
                    byte[] buf = new byte[2048];
                    try {
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                    } catch (Exception ed) {
                        data.printStackTrace(ed);
                    }
                    try {
                        in.close();
                    } catch (Exception ed) {
                    }
                    try {
                        out.flush();
                    } catch (Exception ed) {
                    }
                    // Помещаю перевод строки
                    out.write('\n');
                    in = new FileInputStream(sourceFile);
                    try {
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                    } catch (Exception ed) {
                        data.printStackTrace(ed);
                    }
                    try {
                        in.close();
                    } catch (Exception ed) {
                    }
                    try {
                        out.flush();
                    } catch (Exception ed) {
                    }
                    try {
                        out.close();
                    } catch (Exception ed) {
                    }
                    // The target is deleted before the rename because File.renameTo is not
                    // guaranteed to replace an existing file on every platform.
                    if (tmpFile.exists()) {
                        try {
                            targetFile.delete();
                            tmpFile.renameTo(targetFile);
                        } catch (Exception ed) {
                            data.printStackTrace(ed);
                        }
                    }
                }
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }
            // Теперь уточню открытое окно если нет то открою с данным скриптом окно 
            boolean findT = false;
            for (Mode mode : WindowManager.getDefault().getModes()){
                for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                    // Определил на то открытое окно
                    if (tc.getClass() == JSEditorTopComponent.class && ((JSEditorTopComponent)tc).getFile().getAbsolutePath().equals(filePath)) {
                        tc.open();
                        tc.requestActive();
                        findT = true;
                        break;
                    }
                }                        
            }
            if (!findT) {
                // Тогда высвечиваю новое окно
                JSEditorTopComponent tc = new JSEditorTopComponent(project, new File(filePath));
                // A new editor is created only when no open editor shows the exact absolute path.
                tc.open();
                tc.requestActive();
            }            
            return true;
        } catch (Exception ex){
            data.printStackTrace(ex);
        }
        return false;
    }
    
    // Adds a copy of a variable table to the same project: tables whose connection is script go to
    // the script tables, all others to the PLC tables. A table with the same name and connection
    // in that list blocks the copy with a message. On success the scripts are saved, the part
    // refreshed and the copy selected later on the event thread. Returns whether a copy was added.
    public static boolean copyVariableTable(ProjectData.scriptVariables aForCopy, final Project project, ImageIcon icon){
        boolean copied = false;
        try {
            // Таблица может быть для набора скриптов, либо это локальная таблица которая для какой-либо связи
            if (aForCopy.connection.equals("script")){
                // Значит нужно проверить есть ли уже таблица с таким именем
                boolean tableExist = false;
                // A clash needs both the name and the connection to match.
                for (ProjectData.scriptVariables a:project.getData().scripts.variablesScript){
                    if (a.name.equals(aForCopy.name)&&a.connection.equals(aForCopy.connection)){
                        tableExist = true;
                        break;
                    }
                }
                if (tableExist){
                    JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("TARGET-TABLE-EXISTS"), 
                                    ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("COPY-ERROR"), JOptionPane.INFORMATION_MESSAGE, icon);                        
                } else {
                    // Добавляю копию таблицы
                    ProjectData.scriptVariables a = new ProjectData.scriptVariables();
                    a.copy(aForCopy);
                    // Добавим в менеджер
                    project.getData().scripts.variablesScript.add(a);
                    
                    // Сохраню скрипты
                    project.getData().writeScripts();
                    // Если все Норм то буду пытаться показать то что нужно
                    showPart(project, "Scripts", "Script Variables Tables");
                    // Selection is queued on the event thread after the refresh above, so it runs
                    // once the current caller has finished.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // Выделяю скопированную таблицу в дереве
                            selectNode(project, "Scripts", "Script Variables Tables", aForCopy.name, 0);                            
                        }
                    });
                    copied = true;
                }                
            } else {
                // Значит нужно проверить есть ли уже таблица с таким именем
                boolean tableExist = false;
                // PLC tables apply the same clash rule against their own list.
                for (ProjectData.scriptVariables a:project.getData().scripts.variablesPLC){
                    if (a.name.equals(aForCopy.name)&&a.connection.equals(aForCopy.connection)){
                        tableExist = true;
                        break;
                    }
                }
                if (tableExist){
                    JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("TARGET-TABLE-EXISTS"), 
                                    ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("COPY-ERROR"), JOptionPane.INFORMATION_MESSAGE, icon);                        
                } else {
                    // Добавляю копию таблицы
                    ProjectData.scriptVariables a = new ProjectData.scriptVariables();
                    a.copy(aForCopy);
                    
                    // Добавим в менеджер
                    project.getData().scripts.variablesPLC.add(a);
                                        
                    // Сохраню скрипты
                    project.getData().writeScripts();
                    
                    // Если все Норм то буду пытаться показать то что нужно
                    showPart(project, "Scripts", "PLC Variables Tables");
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // Выделяю скопированную таблицу в дереве
                            selectNode(project, "Scripts", "PLC Variables Tables", aForCopy.name, 0);                            
                        }
                    });
                    copied = true;
                }                
            }
        } catch (Exception ex){
            data.printStackTrace(ex);
        }
        return copied;
    }
    
    // Formats a byte count in 1024 steps: up to 1024 as bytes, up to 1024 kB as whole kilobytes,
    // above that as megabytes with one decimal, formatted in an English locale so the decimal mark
    // is a dot. Worked examples: 1024 gives 1024 B, 1536 gives 1 kB, 3145728 gives 3072 kB and
    // then 3.0 MB.
    public static String getSizeString(long memSize){
        // Перевожу размер в байтах в читаемую строку
        String kb;
        // The tests use greater than, so exactly 1024 bytes stays in bytes and exactly 1024 kB
        // stays in kilobytes.
        if (memSize > 1024) {
            long memSizeKb = memSize / 1024;
            if (memSizeKb > 1024){
                kb = String.format(new Locale("en"), "%.1f", (float) (memSizeKb) / 1024.0f) + " MB";
            } else {
                kb = String.valueOf(memSizeKb) + " kB";
            }
        } else {
            kb = String.valueOf(memSize) + " B";
        }
        return kb;
    }
    
    // Each pass halves runs of spaces: five spaces become three, then two, then one. At most 100
    // passes run, so the loop always ends.
    public static String removeDoubleSpace(String text) {
        // Эта функция нужна чтобы избавиться от двойных пробелов
        int passesLeft = 100;
        while (text.contains("  ")&&--passesLeft>=0) {
            text = text.replace("  ", " ");
        }
        return text;
    }

    // Returns a new array with all of a followed by all of b; neither input is changed, and both
    // must be non-null.
    public static String[] combineStringArray(String[] a, String[] b) {
        int length = a.length + b.length;
        String[] result = new String[length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

	/**
	* trida reprezentujici obrazovku, tag, alias a element
	* 
	* @see	 Project
	* @see	 ProjectData.obrazovka 
	* @see	 VisuFile 
	*/
	public static class tagdata {
		/**
		 * Row of a tag usage list: view holds the reference key, tagcon the tag@connection text,
		 * alias the tag's alias, and element the element id or empty text; readTagsFromProject
		 * fills one per reference when given a list.
		 */
		public String view, tagcon, alias, element;
		/**
		* konstruktor
		*/
		public tagdata(String eno, String dwo, String tri, String ctyri) {
			view = eno;
			tagcon = dwo;
			alias = tri;
			element = ctyri;
		}
	}
	/**
	* ziska seznam pouzitych tagu v projektu
	* @param prj projekt se kterym pracujeme
	* @param apoms seznam, do ktereho se ukladaji zaznamy ve tvaru obrazovka;hodnota z VisuFile.findTagsMem()
	* @param actScreen obrazovka, jejiz tagy se maji nacist (pokud je actScreen i actLayout null, prochazi se cely projekt)
	* @param actLayout layout, jehoz tagy se maji nacist (pokud je actScreen=null)
	* @param tagConnections mapa, do ktere se ukladaji pouzite tagy ve tvaru tag@connection
	* @param equations mapa rovnic
	* @param findTagsInFile mapa predavana do VisuFile.findTagsMem()
	* @return Object[radek][6] tabulka pouzitych tagu
	*/
	public static Object[][] getProjectTags(Project prj, ArrayList<String> apoms, Object actScreen, Object actLayout, HashMap<String, Integer> tagConnections, HashMap<String, String> equations, HashMap<String, String> findTagsInFile) {
		// The table starts empty with six columns: type key, tag, connection, extra text such as
		// element ids or trend names, count and alias. Each appendRow returns a new array one row
		// longer, so every step must keep the returned value.
		Object[][] retTags = new Object[0][6];
		if (apoms != null)
			apoms.clear();
		// With neither a screen nor a layout the whole project is scanned: views and layout views
		// open in an editor are read from their live documents, and every remaining one is parsed
		// from disk.
		if (actScreen == null && actLayout == null) {
			ArrayList<ProjectData.obrazovka> obrazovky = new ArrayList();
			ArrayList<ProjectData.obrazovka> layouty = new ArrayList();
			for (ProjectData.obrazovka obr : prj.getData().obrazovky)
				obrazovky.add(obr);
			for (ProjectData.obrazovka obr : prj.getData().layoutObr)
				layouty.add(obr);
			Set set = WindowManager.getDefault().getModes();
			Iterator iter = set.iterator();
			while (iter.hasNext()) {
				Mode mode = (Mode) iter.next();
				for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
					String path = null;
					// Only SVG editor windows are used here; other windows are passed over.
					if (tc.getClass() == svgviewTopComponent.class) {
						svgviewTopComponent svgtc = (svgviewTopComponent) tc;	
						File file = new File(svgtc.getFilePath());
						path = file.getAbsolutePath();
						// An open file whose parent is the project folder is a view; one whose
						// grandparent is the project folder is taken as a layout view and matched
						// by name in layoutObr.
						if (prj.getPathProj().equals(file.getParent())) {
							SVGDocument doc = (SVGDocument) svgtc.svgHandle.getCanvas().getDocument();
							if (doc != null) {
								int idx = prj.getData().obrazovkyIndex(RenvimexJS.getFileName(file));
								if (idx >= 0) {
									ProjectData.obrazovka obr = prj.getData().obrazovky.get(idx);
									retTags = appendScreenTags(prj, doc, obr, retTags, apoms, path + ".mem", tagConnections, equations, obr.name, false, findTagsInFile);
									// Removing the scanned entry from the working copies keeps it
									// from being parsed again from disk below.
									obrazovky.remove(obr);
								}
							}
						} else if (prj.getPathProj().equals(new File(file.getParent()).getParent())){
							SVGDocument doc = (SVGDocument) svgtc.svgHandle.getCanvas().getDocument();
							if (doc != null) {
								for (ProjectData.obrazovka obr : prj.getData().layoutObr)
									if (obr.name.equals(RenvimexJS.getFileName(file))) {
										retTags = appendScreenTags(prj, doc, obr, retTags, apoms, path + ".mem", tagConnections, equations, obr.name, true, findTagsInFile);
										layouty.remove(obr);
										break;
									}
							}
						}
					}
				}
			}
			// Views not open in an editor are parsed from name.svg at the project root, layout
			// views from the Layouts subfolder; a parse failure skips that entry and is logged.
			for (ProjectData.obrazovka obr : obrazovky) {
				try {
					String parser = XMLResourceDescriptor.getXMLParserClassName();
					SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
					File file = new File(prj.getPathProj(), obr.name + ".svg");
					SVGDocument doc = factory.createSVGDocument(Utilities.toURI(file).toASCIIString());
					if (doc != null) {
						retTags = appendScreenTags(prj, doc, obr, retTags, apoms, file.getAbsolutePath() + ".mem", tagConnections, equations, obr.name, false, findTagsInFile);
					}
				} catch (Exception ex) {
					data.printStackTrace(ex);
				}
			}
			for (ProjectData.obrazovka obr : layouty) {
				try {
					String parser = XMLResourceDescriptor.getXMLParserClassName();
					SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
					File file = new File(prj.getPathProj() + File.separator + "Layouts", obr.name + ".svg");
					SVGDocument doc = factory.createSVGDocument(Utilities.toURI(file).toASCIIString());
					if (doc != null) {
						retTags = appendScreenTags(prj, doc, obr, retTags, apoms, file.getAbsolutePath() + ".mem", tagConnections, equations, obr.name, true, findTagsInFile);
					}
				} catch (Exception ex) {
					data.printStackTrace(ex);
				}
			}
		} else if (actScreen != null) {
			// The screen argument must be exactly of class ProjectData.obrazovka; for actLayout
			// the object is cast directly.
			if (actScreen.getClass().equals(ProjectData.obrazovka.class)) {
				try {
					String parser = XMLResourceDescriptor.getXMLParserClassName();
					SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
					File file = new File(prj.getPathProj(), ((ProjectData.obrazovka) actScreen).name + ".svg");
					SVGDocument doc = factory.createSVGDocument(Utilities.toURI(file).toASCIIString());
					if (doc != null) {
						retTags = appendScreenTags(prj, doc, (ProjectData.obrazovka) actScreen, retTags, apoms, file.getAbsolutePath() + ".mem", tagConnections, equations, ((ProjectData.obrazovka) actScreen).name, false, findTagsInFile);
					}
				} catch (Exception ex) {
					data.printStackTrace(ex);
				}
			}
		} else if (actLayout != null) {
			try {
				String parser = XMLResourceDescriptor.getXMLParserClassName();
				SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
				File file = new File(prj.getPathProj() + File.separator + "Layouts", ((ProjectData.obrazovka) actLayout).name + ".svg");
					SVGDocument doc = factory.createSVGDocument(Utilities.toURI(file).toASCIIString());
				if (doc != null) {
					retTags = appendScreenTags(prj, doc, (ProjectData.obrazovka) actLayout, retTags, apoms, file.getAbsolutePath() + ".mem", tagConnections, equations, ((ProjectData.obrazovka) actLayout).name, true, findTagsInFile);
				}
			} catch (Exception ex) {
				data.printStackTrace(ex);
			}
		}
		
		// Trend rows: each trend tag, or each tag inside a formula starting with =, is keyed as
		// tag@trend connection, and the value collects the quoted trend names. Worked example: tag
		// T used by trends A and B on connection C gives one row with tag T, connection C and the
		// text "A","B".
		if (actScreen == null && actLayout == null) {
			HashMap trendMap = new HashMap();		
			String[] tn;
			String tagImport, tagTrend;
			for (ProjectData.trend trnd : prj.getData().trendy) {
				for (ProjectData.trendTag trt : trnd.tags) for (String trTag : trt.tag.startsWith("=") ? data.findTags(trt.tag, false) : java.util.Arrays.asList(trt.tag)) {
					tagImport = trTag ;
					tagImport += "@" + trnd.connection;
					// Trend names for the same key are joined with commas in the order the trends
					// are listed.
					tagTrend = trendMap.get(tagImport) != null ? (String)trendMap.get(tagImport) : "";
					if (tagTrend != null && !tagTrend.isEmpty())
						tagTrend += ",";
					tagTrend += "\"" + trnd.name + "\"";						
					trendMap.put(tagImport, tagTrend);
				}
			}
			Iterator trendIter = trendMap.entrySet().iterator();
			Map.Entry trendEntry;		
			while (trendIter.hasNext()) {
				trendEntry = (Map.Entry)trendIter.next();
				try {
					// Only keys that split into exactly two parts produce a row, so a tag that
					// itself contains @ is left out.
					if ((tn = ((String)(trendEntry.getKey())).split("@")) != null) {
						if (tn.length == 2) {
							retTags = appendRow(retTags, "iOS trend:", tn[0], tn[1], (String)(trendEntry.getValue()), "0", "");
						}
					}
				} catch (Exception ex) {
					;
				}
			}
		}
		
		if (actScreen == null && actLayout == null) {
			// The single alarm tag gets one row with count 0, under the alarm connection; an empty
			// tag adds nothing.
			String tagImportAlarms = prj.getData().alarmyCon.tag;
			if (tagImportAlarms != null && !tagImportAlarms.isEmpty())
				retTags = appendRow(retTags, "iOS alarm:", tagImportAlarms, prj.getData().alarmyCon.connection, "", "0", "");
		}
		
		// CAS alarm rows count how often each tag and alias pair occurs. A formula is split into
		// its tags and aliases, the aliases padded with empty strings to match, and a tag without
		// @ gets the CAS connection and is recorded in tagConnections. Worked example: two alarms
		// on Level with alias L give key Level@Conn;L and a count of 2.
		if (actScreen == null && actLayout == null) {
			HashMap<String, String> casAlarmTags = new HashMap<String, String>();
			ArrayList<String> aliases, tags;
			for (ProjectData.alarmCAS caal : prj.getData().alarmyCAS.alarms) {
				tags = new ArrayList();
				aliases = new ArrayList();
				if (caal.tag.startsWith("=")) {
					VisuFile.addName2equation(equations, caal.tag, "CAS alarm:" + caal.alias);
					tags = data.findTags(caal.tag, false);
					aliases = data.findAliases(caal.alias, false);
				} else {
					tags.add(caal.tag);
					aliases.add(caal.alias);
				}
				// Padding makes every tag have an alias slot, even when the formula names fewer
				// aliases than tags.
				while (aliases.size() < tags.size())
					aliases.add("");
				int ix = 0;
				for (String t : tags) {
					if (t.split("@").length < 2) {
						t += "@" + prj.getData().settings.casAlarmsConnection;
						tagConnections.put(t, 1);
					}
					String f = t + ";";
					if (ix < aliases.size())
						f += aliases.get(ix);
					String countText = casAlarmTags.get(f);
					if (countText == null)
						countText = "0";
					Integer count = 0;
					try {
						count = Integer.parseInt(countText);
					} catch (Exception ex) {
						;
					}
					// Counts are kept as text in the map and incremented by parsing, so the final
					// value is already in the string form of the count column.
					casAlarmTags.put(f, Integer.valueOf(++count).toString());
					ix++;
				}
			}
			Iterator iter = casAlarmTags.entrySet().iterator();
			Map.Entry entry;
			String[] nms, tn;
			String aliasid;
			while (iter.hasNext()) {
				entry = (Map.Entry)iter.next();
				nms = ((String)(entry.getKey())).split(";");
				aliasid = "";
				if (nms.length > 1)
					aliasid = nms[1];
				// A key without @ still yields a row with an empty connection.
				if ((tn = nms[0].split("@")) != null) {
					if (tn.length > 0) {
						retTags = appendRow(retTags, "CAS alarm:", tn[0], tn.length > 1 ? tn[1] : "", "", (String)(entry.getValue()), aliasid);
					}
				}
			}
		}

		if (actScreen == null && actLayout == null) {
			// Datalog rows use the same counting, one map per datalog so counts never mix between
			// datalogs; unlike CAS alarms the aliases are not padded, so extra tags get an empty
			// alias.
			for (ProjectData.datalog dtlg : prj.getData().datalogs) {
				HashMap<String, String> datalogTags = new HashMap<String, String>();
				ArrayList<String> aliases, tags;
				for (ProjectData.datalogTag dltg : dtlg.tags) {
					tags = new ArrayList();
					aliases = new ArrayList();
					if (dltg.tag.startsWith("=")) {
						VisuFile.addName2equation(equations, dltg.tag, "datalog:" + dtlg.name);
						tags = data.findTags(dltg.tag, false);
						aliases = data.findAliases(dltg.alias, false);
					} else {
						tags.add(dltg.tag);
						aliases.add(dltg.alias);
					}
					int ix = 0;
					for (String t : tags) {
						// A tag without @ gets the datalog's connection and is recorded in
						// tagConnections.
						if (t.split("@").length < 2) {
							t += "@" + dtlg.connection;
							tagConnections.put(t, 1);
						}
						String f = t + ";";
						if (ix < aliases.size())
							f += aliases.get(ix);
						String countText = datalogTags.get(f);
						if (countText == null)
							countText = "0";
						Integer count = 0;
						try {
							count = Integer.parseInt(countText);
						} catch (Exception ex) {
							;
						}
						datalogTags.put(f, Integer.valueOf(++count).toString());
						ix++;
					}
				}
				Iterator iter = datalogTags.entrySet().iterator();
				Map.Entry entry;
				String[] nms, tn;
				String aliasid;
				while (iter.hasNext()) {
					entry = (Map.Entry)iter.next();
					nms = ((String)(entry.getKey())).split(";");
					aliasid = "";
					if (nms.length > 1)
						aliasid = nms[1];
					if ((tn = nms[0].split("@")) != null) {
						if (tn.length > 0) {
							// The type text has a space after datalog:, and readTagsFromProject
							// cuts the name at position 9 to match.
							retTags = appendRow(retTags, "datalog: " + dtlg.name, tn[0], tn.length > 1 ? tn[1] : "", "", (String)(entry.getValue()), aliasid);
						}
					}
				}
			}
		}
		
		// scripts ---
		if (actScreen == null && actLayout == null) {
			// Script tables are scanned as script tags and PLC tables as PLC tags;
			// appendScriptTags applies the connection rule.
			for (ProjectData.scriptVariables svs : prj.getData().scripts.variablesScript) {
				retTags = appendScriptTags(retTags, svs, false, tagConnections, equations);
			}
		}
		
		if (actScreen == null && actLayout == null) {
			for (ProjectData.scriptVariables svs : prj.getData().scripts.variablesPLC) {
				retTags = appendScriptTags(retTags, svs, true, tagConnections, equations);
			}
		}
		
		return retTags;
	}
    /**
    * provede zpracovani seznamu pouzitych tagu ve skriptu
    * 
    * @param pomocny Object[][] pole dosud nalezenych tagu
    * @param svs promenne skriptu, ktere se maji prozkoumat
    * @param jePLC je to plc nebo script?
    * @param tagConnections mapa, kam se tagum bez connection vklada klic tag@connection s hodnotou 1 (u scriptu se bere jako connection "script") 
    * @param equations mapa rovnic
    * @return Object[radek][6] tabulka tagu rozsirena o tagy skriptu
    */
	private static Object[][] appendScriptTags(Object[][] pomocny, ProjectData.scriptVariables svs, boolean jePLC, HashMap<String, Integer> tagConnections, HashMap<String, String> equations) {
		HashMap<String, String> scriptTags = new HashMap<String, String>();
		ArrayList<String> aliases, tags;
		try {
			// Each table tag is either a plain tag or a formula starting with =, which is split
			// into its tags and aliases and recorded as an equation of this table.
			for (ProjectData.scriptVariablesTag dltg : svs.tags) {
				tags = new ArrayList();
				aliases = new ArrayList();
				if (dltg.tag.startsWith("=")) {
					VisuFile.addName2equation(equations, dltg.tag, "script:" + svs.name);
					tags = data.findTags(dltg.tag, false);
					aliases = data.findAliases(dltg.alias, false);
				} else {
					tags.add(dltg.tag);
					aliases.add(dltg.alias);
				}
				int ix = 0;
				for (String t : tags) {
					// Connection rule: a tag without @ gets the table's connection in PLC tables
					// and @script in script tables; a script-table tag naming any connection other
					// than script is rewritten to the table's connection. Worked example: in a
					// script table on connection script, Speed becomes Speed@script and Speed@PLC1
					// also becomes Speed@script.
					if (t.split("@").length < 2) {
						if (jePLC) //u PLC se doplni connection, jinak se jedna o script
							t += "@" + svs.connection;
						else
							t += "@script";
						if (tagConnections != null)
							tagConnections.put(t, 1);
					} else {
						if (!jePLC && !t.endsWith("@script")) 
							t = t.split("@")[0] + "@" + svs.connection;
					}
					String f = t + ";";
					if (ix < aliases.size())
						f += aliases.get(ix);
					String countText = scriptTags.get(f);
					if (countText == null)
						countText = "0";
					Integer count = 0;
					try {
						count = Integer.parseInt(countText);
					} catch (Exception ex) {
					}
					// Counts are kept per tag and alias pair within this one table.
					scriptTags.put(f, Integer.valueOf(++count).toString());
					ix++;
				}
			}
			Iterator iter = scriptTags.entrySet().iterator();
			Map.Entry entry;
			String[] nms, tn;
			String aliasid;
			while (iter.hasNext()) {
				entry = (Map.Entry)iter.next();
				nms = ((String)(entry.getKey())).split(";");
				aliasid = "";
				if (nms.length > 1)
					aliasid = nms[1];
				// The type column gets the script prefix with a space, which readTagsFromProject
				// cuts at position 8.
				if ((tn = nms[0].split("@")) != null) {
					if (tn.length > 0) {
						pomocny = appendRow(pomocny, "script: " + svs.name, tn[0], tn.length > 1 ? tn[1] : "", "", (String)(entry.getValue()), aliasid);
					}
				}
			}
		} catch (Exception ex) {
			data.printStackTrace(ex);
		}
		return pomocny;
	}
	/*
	*		metoda na vlozeni zaznamu tagu do pomocne tabulky do metody getProjectTags()
	*/
	private static Object[][] appendRow(Object[][] src, Object col1, Object col2, Object col3, Object col4, Object col5, Object col6) {
             // Copies all six columns of every existing row into a new array one row longer and
             // fills the last row; leading asterisks are stripped from the tag column only, so
             // **Temp is stored as Temp. The whole table is copied for every row added.
             Object[][] dst = new Object[src.length + 1][6];
			int ix = 0;
			if (src.length > 0) {
				for (final Object[] aSrc : src) {
					System.arraycopy(aSrc, 0, dst[ix++], 0, 6);
				}
			}
			String col2str = (String)col2;
			while (col2str.startsWith("*"))
				col2str = col2str.substring(1);
			dst[ix][0] = col1;
			dst[ix][1] = col2str;
			dst[ix][2] = col3;
			dst[ix][3] = col4;
			dst[ix][4] = col5;
			dst[ix][5] = col6;
            return dst;
	}
	
	/*
	*		metoda na vlozeni vice zaznamu tagu do pomocne tabulky do metody getProjectTags()
	*/
	private static Object[][] appendScreenTags(Project prj, SVGDocument doc, ProjectData.obrazovka obr, Object[][] pomocny, ArrayList<String> apoms, String fileName, HashMap<String, Integer> tagConnections, HashMap<String, String> equations, String objIDs, boolean layout, HashMap<String, String> findTagsInFile) {
		ArrayList<String> aliasy = new ArrayList();
		// findTagsMem scans one parsed document and its .mem file under the screen's connection;
		// the aliases it finds are collected in aliasy.
		Object[][] obTags = VisuFile.findTagsMem(prj, doc, aliasy, obr.connection, fileName, false, tagConnections, equations, objIDs, layout, findTagsInFile);
		if (obTags != null) {
			if (obTags.length > 0) {
				for (Object[] obTag : obTags) {
					// The row type is the fourth result column followed by the screen name; tag,
					// connection, element ids and alias follow, with count 0.
					pomocny = appendRow(pomocny, obTag[3] + obr.name, obTag[0], obTag[1], obTag[2], "0", obTag[4]);
				}
				// Aliases are stored as screen;alias, and only when the caller passed a list.
				if (apoms != null)
					for (String a : aliasy)
						apoms.add(obr.name + ";" + a);
			}
		}
		return pomocny;
	}
	
	// Scans one screen of devsPrj, passed as devPLC, into tagy with references kept, taking
	// parameters of newly added tags from currentPrj's database and recording no tagdata list.
	public static void readTagsFromProject(Project currentPrj, Project devsPrj, TagDatabase tagy, Object devPLC, HashMap<String, Integer> tagConnections) {
		readTagsFromProject(devsPrj, tagy, null, devPLC, null, tagConnections, false, currentPrj);
	}
	
	// Delegates with references kept and no project to take tag parameters from.
	public static void readTagsFromProject(Project devsPrj, TagDatabase tagy, ArrayList<tagdata> aTags, Object devPLC, Object devSCR, HashMap<String, Integer> tagConnections) {
		readTagsFromProject(devsPrj, tagy, aTags, devPLC, devSCR, tagConnections, false, null);
	}

    // Collects the project's tag uses through getProjectTags, limited to one screen or layout when
    // those arguments are given, and adds them to tagdb: each tag is registered under its alias,
    // or under the tag itself when the alias is blank, and a reference is added per use. With
    // clearReferences the references are cleared first and no aliases are added, so only
    // references are rebuilt. When tags is given, one tagdata is added per reference.
    public static void readTagsFromProject(Project project,TagDatabase tagdb,ArrayList<tagdata> tags,Object dbMainTabData, Object dbMainTabMem, HashMap<String, Integer> idTypes,Boolean clearReferences,Project prj) 
    {
        try {
            // The third and fourth parameters go to getProjectTags as the screen and the layout to
            // scan; both null scan the whole project.
            Object[][] tags2 = getProjectTags(project, null, dbMainTabData, dbMainTabMem, idTypes,null, null);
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
                // Connection and tag are rejoined into the tag@connection key under which the
                // database stores references.
                String tagcon = tag + "@" + dev;
                if (alias.trim().isEmpty()) {alias = tag;}
                // Each view kind cuts one character past its prefix, so type texts must carry one
                // separator after the colon, as the datalog and script rows do with a space.
                if(type.startsWith("view:"))
                {
                    String key = "view:"+ type.substring(6);
                    // For view kinds the extra column holds comma separated element ids in quotes;
                    // each id gets its own reference under the view key, with the quotes removed.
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
                    // Trend rows hold the quoted trend names; each trend gets one reference keyed
                    // by the trend prefix plus its name.
                    for(String trend : alarms.split(","))
                    {
                        addTagAndCopyParams(clearReferences, prj, tagdb, alias, tagcon);
                        tagdb.increaseReference(tagcon, key+trend.replace("\"", ""),"");
                        if(tags != null)
                            tags.add(new tagdata(key+trend.replace("\"", ""), tagcon, alias,""));
                    }
                }
                else if (type.startsWith("iOS alarm:"))
                {
                    String key = "iOS alarm:";
                    addTagAndCopyParams(clearReferences, prj, tagdb, alias, tagcon);
                    // The single alarm tag gets exactly one reference.
                    tagdb.increaseReference(tagcon, key,"iOS alarm");
                    if(tags != null)
                        tags.add(new tagdata(key, tagcon, alias,""));
                }
                else if (type.startsWith("CAS alarm:"))
                {
                    String key = "CAS alarm:";
                    addTagAndCopyParams(clearReferences, prj, tagdb, alias, tagcon);
                    int c_o_u_n_t = 1;
                    // The count column says how many alarms use this tag, and that many references
                    // are added; an unreadable count adds one.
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
                    // Script rows add as many references as the counted uses in that table.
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
    
    // Copies the stored parameters of one tag from one database's unit to the other's; a tag
    // missing in either database is skipped silently.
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
        // Parameters are copied only when addValue returns true and a source project is given;
        // with clearReferences nothing is added at all.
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
        
    // Replaces the project's references with those of tagdb: all references are cleared, each
    // alias of tagdb is added with its tag, the project's unit is given the old unit's reference
    // objects, and the views are saved.
    public static void addTagsFromProject2TagDB(Project prj,TagDatabase tagdb)
    {
        try
        { 
            TagDatabase tagdbProject = prj.getData().db;
            // References are cleared first, so only what tagdb holds remains afterwards.
            tagdbProject.removeAllReferences();
            Map<?, ?> dbAlias = tagdb.getDbAlias();
            for(String alias : (Set<String>) (Set) dbAlias.keySet())
            {
                TagUnit oldTagUnit = tagdb.getDbAlias().get(alias);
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
    
    // Merges tagdb into the project's database without clearing: aliases added by addValue also
    // take their parameters, and every reference recorded in tagdb is added to the project under
    // the same key and sector. The views are saved at the end.
    public static void addTagsRef2TagDB(Project prj,TagDatabase tagdb)
    {
        try
        { 
            TagDatabase tagdbProject = prj.getData().db;
            Map<?, ?> dbAlias = tagdb.getDbAlias();
            for(String alias : (Set<String>) (Set) dbAlias.keySet())
            {
                TagUnit oldTagUnit = tagdb.getDbAlias().get(alias);
                String tag = oldTagUnit.getTag();
                if(tagdbProject.addValue(alias, tag))
                {
                    copyTagParams(tagdb, tagdbProject, tag);
                }
                // Each view key maps to a map of sectors, and one reference is added per sector.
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
    
    // Adds every alias of tagdb to the project's database and copies description, engineering
    // unit, format and unit onto the project's unit; then UtilityDB.changeTag is called from that
    // unit's tag to the imported tag.
    public static void addTags2TagDB(Project prj,TagDatabase tagdb)
    {
        try
        { 
            TagDatabase tagdbProject = prj.getData().db;
            Map<?, ?> dbAlias = tagdb.getDbAlias();
            for(String alias : (Set<String>) (Set) dbAlias.keySet())
            {
                TagUnit oldTagUnit = tagdb.getDbAlias().get(alias);
                String oldTag = oldTagUnit.getTag();
                tagdbProject.addValue(alias, oldTagUnit.getTag());
                TagUnit tagdbProjectTagUnit = tagdbProject.getTagUnitForAlias(alias);
                tagdbProjectTagUnit.setDescription(oldTagUnit.getDescription());
                tagdbProjectTagUnit.setEngunit(oldTagUnit.getEngunit());
                tagdbProjectTagUnit.setFormat(oldTagUnit.getFormat());
                tagdbProjectTagUnit.setUnit(oldTagUnit.getUnit());
                String newTag = tagdbProjectTagUnit.getTag();
                // The rename runs for every alias, from the tag the project holds for that alias
                // to the imported tag.
                UtilityDB.changeTag(newTag, oldTag, prj);
            }
        }
        catch(Exception e)
        {
            data.printStackTrace(e);
        }
    }
    
    // Saves every modified SVG editor of the project, queues a save of each open script editor of
    // the project on the event thread, then waits up to about one second (100 waits of 10 ms)
    // until every saved SVG file shows a modification time no earlier than the start. The wait
    // ends as soon as all files are newer.
    public static void saveSvg(Project project)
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
                        try
                        {
                            // Only modified documents are saved, and only their paths are waited
                            // for.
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
        // Script editors are saved later on the event thread, so they may still be unsaved when
        // this method returns.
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
        int tries = 100;
        // The counter drops only while some file is still older than the start, so an empty list
        // ends the loop after one pass.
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

    // Same as the one-argument form, limited to the view whose file name without .svg equals
    // fileNameOfSystem; its script editor, whose name ends in .svg.js, is saved right here instead
    // of later on the event thread.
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
                        // The .svg suffix is matched in any letter case before comparing with the
                        // name.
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

// Helpers that close project windows, open or focus the various project views and editors,
// and create an empty project.

    
    public static void closeAllWindow(Project project) {
        // Closes every open window that belongs to the project, testing each window class in turn.
        // SVG editors are marked unmodified before they close and script editors are saved first;
        // the others close as they are. Some kinds are matched by project object, others by
        // comparing the project path with the window's path. Each close swallows exceptions and
        // assertion errors, so one failing window does not stop the rest.
        try {
            Set<? extends Mode> modes = WindowManager.getDefault().getModes();
            for (Mode mode : modes) {
                TopComponent [] tcs = WindowManager.getDefault().getOpenedTopComponents(mode);
                for (TopComponent tc : tcs) {
                    if (tc.getClass() == svgviewTopComponent.class) {
                        Project tp = ((svgviewTopComponent) tc).getProject();
                        if (tp != null) {
                            if (project.equals(tp)) {
                                ((svgviewTopComponent) tc).svgHandle.setModified(false);
                                try {
                                    tc.close();
                                } catch (Exception | AssertionError ex) {
                                }
                            }
                        }
                    } else if (tc.getClass() == DocumentTopComponent.class) {
                        // Documents, trends, advanced trends and users windows are matched by path
                        // text, not by project object.
                        String pp = project.getPathProj();
                        if (pp.equals(((DocumentTopComponent) tc).getPath())) {
                            try {
                                tc.close();
                            } catch (Exception | AssertionError ex) {
                            }
                        }
                    } else if (tc.getClass() == TrendTopComponent.class) {
                        String pp = project.getPathProj();
                        if (pp.equals(((TrendTopComponent) tc).getPath())) {
                            try {
                                tc.close();
                            } catch (Exception | AssertionError ex) {
                            }
                        }
                    } else if (tc.getClass() == TrendAdvTopComponent.class) {
                        String pp = project.getPathProj();
                        if (pp.equals(((TrendAdvTopComponent) tc).getPath())) {
                            try {
                                tc.close();
                            } catch (Exception | AssertionError ex) {
                            }
                        }
                    } else if (tc.getClass() == AlarmsTopComponent.class) {
                        if (project.equals(((AlarmsTopComponent) tc).getProject())) {
                            try {
                                tc.close();
                            } catch (Exception | AssertionError ex) {
                            }
                        }
                    } else if (tc.getClass() == CASAlarmsTopComponent.class) {
                        if (project.equals(((CASAlarmsTopComponent) tc).getProject())) {
                            try {
                                tc.close();
                            } catch (Exception | AssertionError ex) {
                            }
                        }
                    } else if (tc.getClass() == DatalogTopComponent.class) {
                        if (project.equals(((DatalogTopComponent) tc).getProject())) {
                            try {
                                tc.close();
                            } catch (Exception | AssertionError ex) {
                            }
                        }
                    } else if (tc.getClass() == TagsDatabaseTopComponent.class) {
                        if (project.equals(((TagsDatabaseTopComponent) tc).getProject())) {
                            try {
                                tc.close();
                            } catch (Exception | AssertionError ex) {
                            }
                        }
                    } else if (tc.getClass() == ConnectionsTopComponent.class) {
                        if (project.equals(((ConnectionsTopComponent) tc).getProject())) {
                            try {
                                tc.close();
                            } catch (Exception | AssertionError ex) {
                            }
                        }
                    } else if (tc.getClass() == ScriptVariableTopComponent.class) {
                        if (project.equals(((ScriptVariableTopComponent) tc).getProject())) {
                            try {
                                tc.close();
                            } catch (Exception | AssertionError ex) {
                            }
                        }
                    } else if (tc.getClass() == PlcVariableTopComponent.class) {
                        if (project.equals(((PlcVariableTopComponent) tc).getProject())) {
                            try {
                                tc.close();
                            } catch (Exception | AssertionError ex) {
                            }
                        }
                    } else if (tc.getClass() == UsersTopComponent.class) {
                        String pp = project.getPathProj();
                        if (pp.equals(((UsersTopComponent) tc).getPath())) {
                            try {
                                tc.close();
                            } catch (Exception | AssertionError ex) {
                            }
                        }
                    } else if (tc.getClass() == JSEditorTopComponent.class) {
                        // Script editors save their file before closing, so edits reach disk even
                        // though the window goes away.
                        if (project.equals(((JSEditorTopComponent) tc).getProject())) {
                            try {
                                ((JSEditorTopComponent) tc).saveFile();
                                tc.close();
                            } catch (Exception | AssertionError ex) {
                            }
                        }
                    } else if (tc.getClass() == CheckProjectTopComponent.class) {
                        if (project.equals(((CheckProjectTopComponent) tc).getProject())) {
                            try {
                                tc.close();
                            } catch (Exception | AssertionError ex) {
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }

        
    }

    // Lists the names in dir whose part before the first dot equals prefix exactly: prefix main
    // matches main.svg and main.svg.js but not main2.svg. Returns null when dir is not a readable
    // directory.
    public static String[] componentFiles(String dir, final String prefix) {
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // A name without a dot is compared whole.
                String[] splt = name.split("\\.");
                if (splt != null) {
                    if (splt.length>0) return splt[0].equals(prefix);
                }
                return false;
            }
        };
        return new File(dir).list(filter);
    }

    
    // Opens or focuses the editor for a view. The project window is first given the view path, and
    // this call waits up to 20 seconds (2000 sleeps of 10 ms) for its LoadedEditor flag. Then an
    // open SVG editor whose original file or file path equals the view is focused; otherwise the
    // editor opens the file.
    public static void openView(Project project, String name) {
        TopComponent pt = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
        if (pt != null) {
            ((ProjectTopComponent) (pt)).setMyContent(new File(project.getPathProj(), name + ".svg").getAbsolutePath());
            int cnt = 2000;
            // cnt-- > 0 allows exactly 2000 sleeps before giving up and continuing anyway.
            while (((!((ProjectTopComponent) (pt)).LoadedEditor))&&(cnt-- > 0)) {
                try {
                    Thread.sleep(10);
                } catch (Exception ex) {
                }
            }
        }
        Boolean open = true;
        try {
            Set<? extends Mode> modes = WindowManager.getDefault().getModes();
            for (Mode mode : modes) {
                TopComponent[] tcs = WindowManager.getDefault().getOpenedTopComponents(mode);
                for (TopComponent tc1 : tcs) {
                    Class cl = tc1.getClass();
                    String cln = cl.toString();
                    if (cln.endsWith("svgviewTopComponent")) {
                        svgviewTopComponent tc = (svgviewTopComponent) tc1;
                        // An editor counts as showing the view when either its original file or
                        // its current file path matches.
                        File fOrig = tc.TM.fOrig;
                        File pFile = new File(project.getPathProj(), name + ".svg");
                        File gPath = new File(tc.getFilePath());
                        Boolean peq = (fOrig != null) && fOrig.equals(pFile);
                        Boolean geq = pFile.getAbsolutePath().equals(gPath.getAbsolutePath());
                        if ((peq) || (geq)) {
                            open = false;
                            tc.open();
                            tc.requestActive();
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        // The file is opened only when no open editor was found; an error during the search leaves
        // open true.
        if (open) {
            Editor.getEditor().openFile(new File(project.getPathProj(), name + ".svg"));
        }
    }


    // Same wait on the project window for a layout view under Layouts, then the editor is always
    // asked to open the file, without searching for an editor already showing it.
    public static void openLayoutView(Project project, String name) {
        TopComponent pt = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
        if (pt != null) {
            ((ProjectTopComponent) (pt)).setMyContent(new File(project.getPathProj() + File.separator + "Layouts", name + ".svg").getAbsolutePath());
            int cnt = 2000;
            // --cnt >= 0 also allows exactly 2000 sleeps.
            while ((!((ProjectTopComponent) (pt)).LoadedEditor)&&((--cnt) >= 0)) {
                try {
                    Thread.sleep(10);
                } catch (Exception ex) {
                }
            }
        }
        Editor.getEditor().openFile(new File(project.getPathProj() + File.separator + "Layouts", name + ".svg"));
    }
    
    // Finds a datalog window by its title, built from the project name, a separator, the localized
    // Datalog label and the datalog name, and focuses it; otherwise it creates one with that title
    // and logs the creation to the Task output with a time stamp.
    public static DatalogTopComponent openDatalog(Project proj, String name) {
        DatalogTopComponent dlvv = null;
        String tit = proj.getName() + File.separator + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Datalog") + " - " + name;
        int find = 0;

        for (Mode mode : WindowManager.getDefault().getModes()) {
            for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                if (tc.getClass() == DatalogTopComponent.class) {
                    // The title is the only key, so a window with a different title is not found.
                    if (tc.getName().equals(tit)) {
                        find = 1;
                        tc.open();
                        tc.requestActive();
                        dlvv = (DatalogTopComponent) tc;
                        break;
                    }
                }
            }
        }

        if (find == 0) {
            DatalogTopComponent vt = new DatalogTopComponent(proj, name);
            vt.setName(tit);
            vt.open();
            vt.requestActive();
            dlvv = vt;
            String time = "";
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S " );
                Date currentTime = new Date(System.currentTimeMillis());
                time = formatter.format(currentTime);
            } catch (Exception ex) {
            }
            InputOutput io = IOProvider.getDefault().getIO("Task", false);
            io.getOut().println(time + (String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CREATING-DATALOGS-WINDOW-S"), tit)));
            io.getOut().close();
            io.getErr().close();
        }
        return dlvv;
    }
    
    // Same title lookup for a trend window; a new one is created only when the trend exists in the
    // project, so an unknown name returns null. The new window reads the trend from the project
    // folder path and the name.
    public static TrendTopComponent openTrend(Project proj, String name) {
        TrendTopComponent ttc = null;
        int find = 0;
        String tit = proj.getName() + File.separator + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Trends") + " - " + name;
        for (Mode mode : WindowManager.getDefault().getModes()) {
            for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                if (tc.getClass() == TrendTopComponent.class) {
                    if (tc.getName().equals(tit)) {
                        find = 1;
                        tc.open();
                        tc.requestActive();
                        ttc = (TrendTopComponent) tc;
                        break;
                    }
                }
            }
        }
        if (find == 0) {
            ProjectData.trend t = null;
            for (ProjectData.trend trend : proj.getData().trendy) {
                if (trend.name.equals(name)) {
                    t = trend;
                    break;
                }
            }
            if (t != null) {
                TrendTopComponent ttc1 = new TrendTopComponent();
                ttc1.setName(tit);
                // showTrend loads the trend from the project folder, so the saved trend file must
                // already exist.
                ttc1.showTrend(proj.getData().cesta.getAbsolutePath(), name);
                ttc1.open();
                ttc1.requestActive();
                ttc = ttc1;
                String time = "";
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S " );
                Date currentTime = new Date(System.currentTimeMillis());
                time = formatter.format(currentTime);
            } catch (Exception ex) {
            }
            InputOutput io = IOProvider.getDefault().getIO("Task", false);
            io.getOut().println(time + (String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CREATING-TREND-WINDOW-S"), tit)));
            io.getOut().close();
            io.getErr().close();
            }
            return ttc;
        }
        return ttc;
    }

   // One CAS alarms window per project, found by the project name and localized label; created and
   // logged when missing.
   public static CASAlarmsTopComponent openCASAlarm(Project proj) {
        CASAlarmsTopComponent tt = null;
        String tit = proj.getName() + " - " + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-CASAlarms"); 
        int find = 0;
        for (Mode mode : WindowManager.getDefault().getModes()) {
            for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                if (tc.getClass() == CASAlarmsTopComponent.class) {
                    if (tc.getName().equals(tit)) {
                        find = 1;
                        tc.open();
                        tc.requestActive();
                        tt = (CASAlarmsTopComponent) tc;
                        break;
                    }
                }
            }
        }
        if (find == 0) {
            CASAlarmsTopComponent tc = new CASAlarmsTopComponent(proj);
            tc.setName(tit);
            tc.open();
            tc.requestActive();
            tt = tc;
            String time = "";
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S " );
                Date currentTime = new Date(System.currentTimeMillis());
                time = formatter.format(currentTime);
            } catch (Exception ex) {
            }
            InputOutput io = IOProvider.getDefault().getIO("Task", false);
            io.getOut().println(time + (String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CREATING-CAS-ALARM-WINDOW-S"), tit)));
            io.getOut().close();
            io.getErr().close();
        }
        return tt;

    }  
    
    // Finds or creates the window of a script variable table by a title made of the project name,
    // a separator, the localized table label and the table name.
    public static ScriptVariableTopComponent openScriptVariable(Project proj, String name) {
        ScriptVariableTopComponent mmtt = null;
        String tit = proj.getName() + File.separator + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("ELEMENT-ScriptVariablesTables") + " - " + name;
        int find = 0;
        for (Mode mode : WindowManager.getDefault().getModes()) {
            for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                if (tc.getClass() == ScriptVariableTopComponent.class) {
                    if (tc.getName().equals(tit)) {
                        find = 1;
                        tc.open();
                        tc.requestActive();
                        mmtt = (ScriptVariableTopComponent) tc;
                        break;
                    }
                }
            }
        }
        if (find == 0) {
            ScriptVariableTopComponent tcp = new ScriptVariableTopComponent(proj, name);
            tcp.setName(tit);
            tcp.open();
            tcp.requestActive();
            mmtt = tcp;
            String time = "";
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S " );
                Date currentTime = new Date(System.currentTimeMillis());
                time = formatter.format(currentTime);
            } catch (Exception ex) {
            }
            InputOutput io = IOProvider.getDefault().getIO("Task", false);
            io.getOut().println(time + (String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CREATING-SCRIPT-VARIABLE-WINDOW-S"), tit)));
            io.getOut().close();
            io.getErr().close();
        }
        return mmtt;
    }

    // Same pattern as openScriptVariable for a PLC variable table.
    public static PlcVariableTopComponent openPlcVariable(Project proj, String name) {
        PlcVariableTopComponent mmtt = null;
        String tit = proj.getName() + File.separator + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("ELEMENT-PLCVariablesTables") + " - " + name;
        int find = 0;
        for (Mode mode : WindowManager.getDefault().getModes()) {
            for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                if (tc.getClass() == PlcVariableTopComponent.class) {
                    if (tc.getName().equals(tit)) {
                        find = 1;
                        tc.open();
                        tc.requestActive();
                        mmtt = (PlcVariableTopComponent) tc;
                        break;
                    }
                }
            }
        }
        if (find == 0) {
            PlcVariableTopComponent tcp = new PlcVariableTopComponent(proj, name);
            tcp.setName(tit);
            tcp.open();
            tcp.requestActive();
            mmtt = tcp;
            String time = "";
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S ");
                Date currentTime = new Date(System.currentTimeMillis());
                time = formatter.format(currentTime);
            } catch (Exception ex) {
            }
            InputOutput io = IOProvider.getDefault().getIO("Task", false);
            io.getOut().println(time + (String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CREATING-PLC-VARIABLE-WINDOW-S"), tit)));
            io.getOut().close();
            io.getErr().close();
        }
        return mmtt;
    }    

    // Opens or focuses the script editor for a file: scrf when given, otherwise name.svg.js beside
    // the view, or in Layouts when lay is true. A missing file is created empty first; if it still
    // does not exist, null is returned. An open editor is matched by absolute path.
    public static JSEditorTopComponent openScript(Project proj, String name, File scrf, boolean lay) {
        JSEditorTopComponent vt = null;
        File sf = scrf;
        if (sf == null)
        {
           if (lay) sf = new File(proj.getPathProj() + File.separator +"Layouts", name + ".svg.js");
           else sf = new File(proj.getPathProj(), name + ".svg.js");
        }
        
        // createNewFile leaves an existing file untouched; a failure is logged and then caught by
        // the exists test below.
        if (!sf.exists()) try 
        {
          sf.createNewFile();
        } catch (IOException ex) {data.printStackTrace(ex);}
        if (sf.exists())  
        {
            int find = 0;
            for (Mode mode : WindowManager.getDefault().getModes()) {
                for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                    if (tc.getClass() == JSEditorTopComponent.class) 
                    {
                        if (((JSEditorTopComponent) tc).getFile().getAbsolutePath().equals(sf.getAbsolutePath()))
                        {
                            find = 1;
                            tc.open();
                            tc.requestActive();
                            vt = (JSEditorTopComponent) tc;
                            break;
                        
                        }
                    }
                }
            }
            if (find == 0) {
                JSEditorTopComponent tt = new JSEditorTopComponent(proj, sf);

                tt.open();
                tt.requestActive();
                vt = tt;
            }
        }
        return vt;

    }    

    
    // Prepares an empty project folder at path and registers or reloads it. A folder with content
    // asks whether to delete it: deleting clears it, while the other option or closing the dialog
    // returns without change. A project already listed for that path, compared ignoring case, has
    // its windows closed, its data reread and its tree rebuilt; otherwise a new project is added
    // and selected. Either way it gets a new project id and the settings are written.
    public static void createEmptyProject(ImageIcon icon, String path) {
        try {
            File fil = new File(path);
            if (fil.exists() == false) {
                fil.mkdirs();
            }
            File[] listOfFiles = fil.listFiles();
            if (listOfFiles.length > 0) {
                Object[] options = {ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-DATA"),
                    ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CANCEL")};

                int n = JOptionPane.showOptionDialog(WindowManager.getDefault().getMainWindow(),
                        String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DIR-HAS-PROJECT"), fil.getAbsolutePath()),
                        ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("NEW-PROJECT"),
                        JOptionPane.YES_NO_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        options[0]);
                // The dialog returns the index of the chosen custom option, 0 or 1, or
                // CLOSED_OPTION when dismissed.
                switch (n) {
                    case 0:
                        try {
                            // The folder is created again after this in case deleteDir removed the
                            // folder itself.
                            org.renvimex.datamodule.Utility.deleteDir(fil.getAbsolutePath());
                        } catch (Exception ex) {
                            data.printStackTrace(ex);
                        }
                        break;
                    case JOptionPane.CLOSED_OPTION:
                    case 1:
                        // Choice 1, or closing the dialog, abandons creation and leaves the folder as it was.
                        return;
                }

            }              
            if (!fil.exists())
                fil.mkdirs();


            // nastav projekt
            Project proj = null;
            // Existing projects are matched by path ignoring case, so a differently cased path
            // still finds the listed project.
            for (Project p : data.projects) {
                if (p.getPathProj().equalsIgnoreCase(fil.getAbsolutePath())) {
                    proj = p;
                    break;
                }

            }

            if (proj == null) {
                // A new Project is built with type 0 for the folder and added to the saved list.
                proj = new Project(fil.getAbsolutePath(), 0);
                addProject(proj);
                
                selectNode(proj, null, null, null, 0);
           } else {

                // Windows are closed before the data is reread, so no editor keeps content of the
                // old project.
                closeAllWindow(proj);
                proj.getData().readProject(null);

                showCategory(proj);

                showProject();
                selectNode(proj, null, null, null, 0);

            }
            // A new project gets its six-digit id, as a copied one does.
            proj.getData().settings.projectID = String.format("%06d", new java.util.Random().nextInt(999999));
            // The id comes from nextInt(999999), 0 to 999998, padded with zeros to six digits, so
            // 4821 becomes 004821; writeSettings stores it.
            proj.getData().writeSettings();
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }
        
    }

	//*****************************************************************************************************
	// import
	
	public static void importProject( String zipPath, String projPath, javax.swing.ImageIcon projIcon )
	{
		// Unpacks a project archive into projPath. If a listed project already uses that path, the
		// user must confirm overwriting; its windows are then closed and its folder deleted before
		// unpacking, while declining returns without change. Afterwards a new project is added and
		// selected, or an overwritten one rereads its data collecting id errors, gets a rebuilt
		// tree and is selected, and any id errors are shown.
		try
		{
			File zipFile = new File( zipPath );
			File projFile = new File( projPath );
			data.getFileName( zipFile ); // pro nastaveni fileName
			Project originalProj = null;
			for( Project p : data.projects )
			{
				if( p.getPathProj().equalsIgnoreCase( projFile.getAbsolutePath() ) )
				{
					if( JOptionPane.showConfirmDialog(
							WindowManager.getDefault().getMainWindow(), 
							java.lang.String.format( java.util.ResourceBundle.getBundle( "org/renvimex/myscadaproject/action/Bundle" ).getString( "PROJECT-S-WILL-BE-OVERWRITE-FROM-IMPORTED-PROJECT"), 
									p.getName(), zipFile.getName(), p.getName() ), 
							java.util.ResourceBundle.getBundle( "org/renvimex/myscadaproject/action/Bundle" ).getString( "IMPORT-PROJECT" ), 
							JOptionPane.YES_NO_OPTION, 
							JOptionPane.INFORMATION_MESSAGE, 
							projIcon ) != JOptionPane.YES_OPTION )
						return;
					originalProj = p;
					Utility.closeAllWindow(p);
					// The old folder is deleted completely, so nothing of the previous project
					// survives next to the unpacked files.
					org.renvimex.datamodule.Utility.deleteDir(p.getPathProj());
					break;
				}
			}

			// vytvori adresar pro projekt
			if( !new File( projFile.getAbsolutePath() ).exists() )
			{
				new File( projFile.getAbsolutePath() ).mkdirs();
			}

			// The archive is unpacked into the project folder, which was created just before if it
			// was missing.
			org.renvimex.editor.visu.VisuFile.dirFromZip( zipFile.getAbsolutePath(), projFile.getAbsolutePath() );

			if( originalProj == null ) // novy projekt
			{
				originalProj = new Project(projFile.getAbsolutePath(), 0 );
				
				Utility.addProject(originalProj);
				Utility.selectNode( originalProj, null, null, null, 0 );
			}
			else // prepsaní existujícího projektu
			{
				java.util.ArrayList<String> idErrorList = new java.util.ArrayList<String>();
				// Id problems found while reading are collected instead of stopping the read, then
				// shown once below.
				originalProj.getData().readProject( idErrorList );
				
				// The whole tree is rebuilt because the overwritten project's categories and
				// elements may all have changed.
				Utility.repaintStrom(  );
				Utility.selectNode( originalProj, null, null, null, 0 );

				if( !idErrorList.isEmpty() )
				{
					org.renvimex.datamodule.Utility.showIdError(idErrorList);
				}
			}
		}
		catch( Exception ex )
		{ 
			data.printStackTrace(ex); 
		}
	}
	
	//*****************************************************************************************************
	// get selected project from ProjectTopComponent
	
	public static class SelectedProject
	{
		/**
		 * Snapshot of the tree selection: project plus the display names of the category, element
		 * and part nodes on the path to the selected node, each empty when the selection is
		 * shallower. type holds the kind passed in, and getType refines TypeProject by depth.
		 */
		public int type = 0;
		public static final int TypeEmpty = 0;
		public static final int TypeProject = 1;
		public static final int TypeProjectCategory = 2;
		public static final int TypeProjectElement = 3;
		public static final int TypeProjectPart = 4;
		public static final int TypeLibrary = 5;
		public static final int TypeRenvimexLibrary = 6;
		public static final int TypeIcon = 7;
		public static final int TypeDevice = 8;
		
		public Project project = null;
		public String category = "";
		public String element = "";
		public String part = "";
		
		public SelectedProject( Project project, int type )
		{
			this.project = project;
			this.type = type;
		}
		
		/**
		 * For ordinary projects the depth decides the kind: a part gives TypeProjectPart, else an
		 * element TypeProjectElement, else a category TypeProjectCategory, else TypeProject. Other
		 * kinds come back as passed, and no project gives TypeEmpty.
		 */
		public int getType()
		{
			if( project != null )
				if( type == TypeProject )
				{
					if( !part.isEmpty() )
						return TypeProjectPart;
					else if( !element.isEmpty() )
						return TypeProjectElement;
					else if( !category.isEmpty() )
						return TypeProjectCategory;
					else
						return TypeProject;
				}
				else
					return type;
			else
				return TypeEmpty;
		}
		
		/**
		 * Joins the names with slashes down to the deepest non-empty level, so project Plant with
		 * category Views and element Main gives Plant/Views/Main. A deeper name is ignored when a
		 * level above it is empty, and no project gives the empty string.
		 */
		public String getPath( )
		{
			String path = "";
			if( project != null )
			{
				path = project.getName();
				if( !category.isEmpty() )
				{
					path += "/" + category;
					if( !element.isEmpty() )
					{
						path += "/" + element;
						if( !part.isEmpty() )
							path += "/" + part;
					}
				}
			}
			return path;
		}
	}
	
	// Builds a SelectedProject from the first selected node of the project tree. That node and all
	// its parents up to the root are collected, so the project node sits second from the end with
	// category, element and part below it. The project is found by comparing its name, ignoring
	// case, with that node's display name, and the kind follows the project's type. Returns null
	// when nothing is selected, only the root is selected, no project matches or an error occurs.
	public static SelectedProject getSelectedProject( )
	{
		try
		{
			ProjectTopComponent projectTC = null;
			TopComponent tc = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
			if( tc != null )
				projectTC = (ProjectTopComponent) tc;
			if( projectTC != null )
			{
				ExplorerManager em = projectTC.getExplorerManager();
				Node[] nodes = em.getSelectedNodes();
				if( nodes != null && nodes.length > 0 )
				{
					//
					// na prvni nulte pozici je vybrany uzel
					//
					ArrayList<Node> nodesArray = new ArrayList<Node>();
					nodesArray.add( nodes[0] );
					Node parentNode = nodes[0].getParentNode();
					// The loop ends at the root, whose parent is null, so the root is always the
					// last entry.
					while( parentNode != null )
					{
						nodesArray.add( parentNode );
						parentNode = parentNode.getParentNode();
					}
					// celkovy pocet uzlu musi byt alespon 2
					if( nodesArray.size() < 2 )
						return null;
					// zjisti projekt
					for( Project p : data.projects )
						if (p.getType() == Project.TypeProject) {
						            // The node second from the end is the project node, directly
						            // below the root.
						            if (p.getName().equalsIgnoreCase((nodesArray.get(nodesArray.size() - 2)).getDisplayName())) {
						                // Prints only when ProjectData.DEBUG is set.
						                if (ProjectData.DEBUG) System.out.println(new StringBuilder().append(".................................... project ").append(p.getName()).toString());
										return createSelectedProject(p, nodesArray, SelectedProject.TypeProject);
						            }
						          } else if (p.getType() == Project.TypeLibrary) {
						            if (p.getName().equalsIgnoreCase((nodesArray.get(nodesArray.size() - 2)).getDisplayName())) {
						              if (ProjectData.DEBUG) System.out.println(new StringBuilder().append(".................................... library ").append(p.getName()).toString());
										return createSelectedProject(p, nodesArray, SelectedProject.TypeLibrary);
						            }
						          } else if (p.getType() == 4) {
						            if (p.getName().equalsIgnoreCase((nodesArray.get(nodesArray.size() - 2)).getDisplayName())) {
						              if (ProjectData.DEBUG) System.out.println(new StringBuilder().append(".................................... renvimex library ").append(p.getName()).toString());
										return createSelectedProject(p, nodesArray, SelectedProject.TypeRenvimexLibrary);
						            }
						          } else if (p.getType() == Project.TypeIcon) {
						            if (p.getName().equalsIgnoreCase((nodesArray.get(nodesArray.size() - 2)).getDisplayName())) {
						              if (ProjectData.DEBUG) System.out.println(new StringBuilder().append(".................................... icon ").append(p.getName()).toString());
										return createSelectedProject(p, nodesArray, SelectedProject.TypeIcon);
						            }
						          } else if ((p.getType() == Project.TypeDevice) && 
						          (p.getName().equalsIgnoreCase((nodesArray.get(nodesArray.size() - 2)).getDisplayName())))
						          {
						            if (ProjectData.DEBUG) System.out.println(new StringBuilder().append(".................................... device ").append(p.getName()).toString());
						            return createSelectedProject(p, nodesArray, SelectedProject.TypeDevice);
						          }
				}
			}
		}
		catch( Exception ex )
		{
			data.printStackTrace(ex);
		}
		return null;
	}
  // Fills category, element and part from the collected path, counting from the root end:
  // positions size minus 3, minus 4 and minus 5. Worked example: selecting a part gives part,
  // element, category, project and root, so size 5 fills all three; selecting a category gives
  // size 3 and fills only the category.
  private static SelectedProject createSelectedProject(Project project, ArrayList<Node> nodesArray, int type) {
	    SelectedProject sp = new SelectedProject(project, type);
	    try
	    {
		    if (nodesArray.size() >= 3)
		      sp.category = (nodesArray.get(nodesArray.size() - 3)).getDisplayName();
		    if (nodesArray.size() >= 4)
		      sp.element = (nodesArray.get(nodesArray.size() - 4)).getDisplayName();
		    if (nodesArray.size() >= 5)
		      sp.part = (nodesArray.get(nodesArray.size() - 5)).getDisplayName();
	    }
	    catch( Exception ex )
	    {
	    }
	    return sp;
	  }
  
  
	// -------------------------------------------------------------------------------------------
	// Projects, Libraries, Devices
	
	public static org.renvimex.myscadaproject.node.Category[] getCategories(Project project)
	{
		// Returns the thirteen fixed categories of an ordinary project in tree order. The names
		// are also the type strings that showElement, showPart, selectNode and changeConnAlias
		// compare against, so changing one here also requires changing those comparisons.
		org.renvimex.myscadaproject.node.Category[] categories = new org.renvimex.myscadaproject.node.Category[13];

		categories[0] = new Category( "Views", "org/renvimex/myscadaproject/icon/views.png", project, false );
		categories[1] = new Category( "Layouts", "org/renvimex/myscadaproject/icon/layouts.png", project, false );
		categories[2] = new Category( "Documents", "org/renvimex/myscadaproject/icon/HelpBook.png", project, false );
		categories[3] = new Category( "Trends", "org/renvimex/myscadaproject/icon/trend.png", project, false );
		categories[4] = new Category( "AdvancedTrends", "org/renvimex/myscadaproject/icon/trend.png", project, false );
		categories[5] = new Category( "Alarms", "org/renvimex/myscadaproject/icon/alarm.png", project, true );
		categories[6] = new Category( "CASAlarms", "org/renvimex/myscadaproject/icon/alarm.png", project, true );
		categories[7] = new Category( "Datalogs", "org/renvimex/myscadaproject/icon/datalog.png", project, false );
		categories[8] = new Category( "Tags Database", "org/renvimex/myscadaproject/icon/database.png", project, true );
		categories[9] = new Category( "Connections", "org/renvimex/myscadaproject/icon/connect.png", project, true );
		categories[10] = new Category( "Scripts", "org/renvimex/myscadaproject/icon/script.png", project, false );
		categories[11] = new Category( "Sounds", "org/renvimex/myscadaproject/icon/sound.png", project, false );
		categories[12] = new Category( "Users", "org/renvimex/myscadaproject/icon/users.png", project, true );

		return categories;
	}
	
	public static org.renvimex.myscadaproject.node.Element[] getElementScript(org.renvimex.myscadaproject.node.Category category)
	{
		// Returns the nine fixed entries of the Scripts category; names such as Timed, Includes
		// and UserFiles are the keys that showPart, closeScript and checkScriptName test for.
		org.renvimex.myscadaproject.node.Element[] elements = new org.renvimex.myscadaproject.node.Element[9];
		
		elements[0] = new Element( category, "Script Variables Tables", "org/renvimex/myscadaproject/icon/scriptVariables.png", false );
		elements[1] = new Element( category, "PLC Variables Tables", "org/renvimex/myscadaproject/icon/scriptVariables.png", false );
		elements[2] = new Element( category, "Main", "org/renvimex/myscadaproject/icon/scriptMain.png", true );
		elements[3] = new Element( category, "Timed", "org/renvimex/myscadaproject/icon/timer.png", false );
		elements[4] = new Element( category, "Quit", "org/renvimex/myscadaproject/icon/scriptQuit.png", true );
		elements[5] = new Element( category, "Includes", "org/renvimex/myscadaproject/icon/brackets.png", false );
		elements[6] = new Element( category, "UserFiles", "org/renvimex/myscadaproject/icon/scriptUserFile.png", false );
		elements[7] = new Element( category, "Accesses", "org/renvimex/myscadaproject/icon/scriptAccess.png", true );
		elements[8] = new Element( category, "Samples", "org/renvimex/myscadaproject/icon/help.png", false );
		
		return elements;
	}
}
