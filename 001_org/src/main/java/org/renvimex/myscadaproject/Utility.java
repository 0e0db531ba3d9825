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

public final class Utility {

    /**
     * Converts an age limit in seconds to the localized "older than" text. A negative value means
     * no limit and gives the "unlimited" label. Leftover seconds are dropped: 90061 becomes 1 day,
     * 1 hour, 1 minute.
     */
    public static String getOlderThen(int seconds) {
        String text;
        if (seconds < 0) {
            // unlimited
            text = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("MaxSizeDialog.jCheckBoxUnlimit.text");
        } else {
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
        String user_home = System.getProperty("user.home");
        //
        // create base folder
        //
        File baseFolder = new File(user_home, ".renviMex");
        try {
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
            folder = new File(oldfolder, "renviMexEditor");
            if (folder.exists()) {
                // renameTo reports failure by returning false, not by throwing. A failed move is
                // ignored and the app starts without the old settings.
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

    /**
     * Shows an error and exits the app when the runtime is older than 1.8. Examples: "1.7.0_80"
     * gives major 1 and minor 7 and is rejected. "11.0.2" passes. A single-part version such as
     * "9" has no second part, so the check is skipped.
     */
    public static void checkJavaVersion() {
        String tmp;

        try {
            tmp = System.getProperty("java.version");
            String[] sver = tmp.split("\\.");
            if (sver != null && sver.length > 1) {
                //
                // check java version
                //
                int major = Integer.parseInt(sver[0]);
                int minor = Integer.parseInt(sver[1]);

                if (major <= 0 || (major == 1 && minor < 8)) {
                    JOptionPane.showMessageDialog(Editor.getParent(), String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("JAVA-BAD"), tmp, "1.8"), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("JAVA-ERROR"), JOptionPane.ERROR_MESSAGE);

                    // The exit is queued on the event thread, so it runs after the modal message
                    // dialog has been closed.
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

    // Connect to device via FTP
    static final class FtpConnectThread extends Thread {

        public boolean running = true;
        public BoxFTPClient ftpClient = null;
        private ProjectData.device deviceInfo = null;

        public FtpConnectThread(ProjectData.device deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        @Override
        public final void run() {
            try {
                if (deviceInfo != null) {
                    ftpClient = new BoxFTPClient();
                    if (ftpClient != null) {
                        ftpClient.connect(deviceInfo.ip, deviceInfo.port, deviceInfo.ftpName, deviceInfo.ftpPassword);
                    }
                }
            } catch (Exception ex) {
                try {
                    ftpClient.disconnect();
                } catch (Exception ex2) {
                    data.printStackTrace(ex);
                }
                ftpClient = null;
            }
            running = false;
        }
    }

    /**
     * Builds an Apache "$apr1$" MD5 crypt hash with an 8-character salt taken from a 62-character
     * alphabet. Returns an empty string on any failure, so callers must treat "" as "no hash".
     */
    public static String md5Crypt(final String password) {
        try {
            // salt: 8 random alphanumeric characters
            final String alphabet = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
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

    /**
     * Returns the MD5 of the string as lowercase hex.
     */
    public static String md5(final String toEncode) {
        return DigestUtils.md5Hex(toEncode);
    }

    /**
     * Hashes every file below the folder into one MD5. Only file contents are fed in, in the order
     * listFiles returns them; names and empty folders add nothing. BigInteger drops leading zero
     * digits, so the hex text can be shorter than 32 characters. Returns "" if MD5 is unavailable.
     */
    public static String md5Dir(final String pathToDir) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            updateDigestFromDir(digest, new File(pathToDir));
            byte[] digestBytes = digest.digest();
            BigInteger bigInt = new BigInteger(1, digestBytes);
            String hash = bigInt.toString(16);
            return hash;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Files that cannot be read are skipped silently. listFiles returns null for a path that is
     * not a readable folder, and that case ends the walk of this branch.
     */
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

    /**
     * Lets the user pick a folder and returns null on cancel. startPath must not be null; an empty
     * value keeps the chooser's default folder. With create false the "New Folder" button is
     * disabled.
     */
    public static File vyberCestu(String text, boolean create, String startPath) {
        int returnVal = JFileChooser.CANCEL_OPTION;
        File selected = null;

        String os = System.getProperty("java.version");
        // On macOS with Java 1.6 the native AWT dialog is used instead of Swing.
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

        returnVal = fc.showDialog(WindowManager.getDefault().getMainWindow(), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("SELECT-PROJECT-DIRECTORY"));
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            if (OS.isWindows() || OS.isWindowsVista()) {
                selected = fc.getSelectedFile();
            } else {
                // Outside Windows a typed name may not be an existing folder. Without create, the
                // folder currently shown is returned. With create, a missing folder is made and
                // returned. If the name exists as a plain file, the result is null.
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

        System.setProperty("apple.awt.fileDialogForDirectories", "true");
        final FileDialog chooser = new FileDialog(frame);

        if (!startPath.isEmpty()) {
            chooser.setDirectory(startPath);
        }
        chooser.setTitle(label);
        chooser.setVisible(true);
        // FileDialog reports cancel as a null file name.
        if (chooser.getFile() == null) {
            //User canceled dialog
            return null;
        }
        File selectedDir = new File(chooser.getDirectory(), chooser.getFile());
        File selectedRoot;
        try {
            // The canonical path resolves links and relative parts. An I/O failure is treated like
            // a cancel.
            selectedRoot = selectedDir.getCanonicalFile();
            return selectedRoot;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Picks a file to open or save; name, if given, is preselected inside startPath. On macOS and
     * Linux the native dialog is used, and there the filter is not applied.
     */
    public static File vyberFile(String text, String startPath, String name, boolean save, FileNameExtensionFilter filter) {
        int returnVal = JFileChooser.CANCEL_OPTION;
        File selected = null;

        if (OS.isMacOSX() || OS.isLinux()) {
            return chooseFileMac(text, startPath, name, save);
        }

        //Create a file chooser
        final JFileChooser fc = new JFileChooser();

        if (filter != null) {
            fc.setFileFilter(filter);
        }
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

        if (name != null && !name.isEmpty()) {
            fc.setSelectedFile(new File(startPath, name));
        }

        fc.setDialogTitle(text);
        if (!startPath.isEmpty()) {
            fc.setCurrentDirectory(new File(startPath));
        }
        if (save) {
            returnVal = fc.showSaveDialog(WindowManager.getDefault().getMainWindow());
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

    /**
     * Mode follows save. The property is reset to false so that an earlier folder chooser does not
     * leave this dialog accepting only folders.
     */
    private static File chooseFileMac(String text, String startPath, String name, boolean save) {
        //Create a frame to display the chooser
        JFrame frame = new JFrame();

        System.setProperty("apple.awt.fileDialogForDirectories", "false");

        final FileDialog chooser = new FileDialog(frame);

        if (!startPath.isEmpty()) {
            chooser.setDirectory(startPath);
        }
        chooser.setTitle(text);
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

    /**
     * Finds the button by its action command "New Folder" by walking the whole component tree. A
     * look and feel that uses another command text leaves the button enabled.
     */
    private static void disableNewFolderButton(Container c) {
        try {
            int len = c.getComponentCount();
            for (int i = 0; i < len; i++) {
                Component comp = c.getComponent(i);
                if (comp instanceof JButton) {
                    JButton b = (JButton) comp;
                    if (b.getActionCommand() != null && b.getActionCommand().equals("New Folder")) {
                        b.setEnabled(false);
                    }
                } else if (comp instanceof Container) {
                    disableNewFolderButton((Container) comp);
                }
            }
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }
    }

    /**
     * Classifies the device from files on its FTP server. The result is "" when deviceInfo is
     * null, the connection fails or the type is unknown. With returnDetails, ";" plus the version
     * is added, e.g. "Panel" becomes "Panel;" followed by the version text.
     */
    public static String getDeviceType(ProjectData.device deviceInfo, BoxFTPClient trvalyFtpClient, boolean returnDetails) {
        String deviceType = "";
        boolean closeConnection = false;
        BoxFTPClient ftpClient = trvalyFtpClient;
        long fsize = -1;

        // A client passed in belongs to the caller and stays open. Only a connection opened here
        // is closed at the end.
        closeConnection = (trvalyFtpClient == null);

        try {
            if (deviceInfo != null) {
                // connect to device
                if (ftpClient == null) {
                    ftpClient = Utility.connectDevice(deviceInfo, false, false);
                }

                if (ftpClient != null && ftpClient.isConnected()) {
                    if (deviceInfo.type.equalsIgnoreCase("iPad") || deviceInfo.type.equalsIgnoreCase("iPhone") || deviceInfo.type.equalsIgnoreCase("iPod touch")) {
                        //
                        // check, if Apple device locked
                        //
                        try {
                            // locked.txt only has to exist: any size of 0 or more means locked,
                            // and a lookup error counts as not locked.
                            fsize = ftpClient.fileSize("locked.txt");
                        } catch (Exception ex) {
                            fsize = -1;
                        }
                        deviceType = (fsize >= (long) 0) ? "Apple Locked" : "Apple";
                    } else if (deviceInfo.type.equalsIgnoreCase("renviMex Box") || deviceInfo.type.equalsIgnoreCase("myLOGGER")) {
                        //
                        // check SNo and PN
                        //
                        HashMap systemResult = getSystemDB(deviceInfo, ftpClient);
                        // The serial number reported by the device must equal the configured one,
                        // otherwise the result is "Bad serNo". The part number is read from "pn",
                        // with "PN" as the fallback; its prefix decides Logger or Panel.
                        if (!systemResult.isEmpty()) {
                            String tmp = (String) systemResult.get("sn");
                            if (tmp != null && deviceInfo.serNo.equals(tmp)) {
                                tmp = (String) systemResult.get("pn");
                                if (tmp == null) {
                                    tmp = (String) systemResult.get("PN");
                                }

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
                            // Without system info, a locked device still reports "Locked".
                            // Otherwise the database check decides between "Logger" and "Bad
                            // serNo".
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

    /**
     * Reads the device's system values as strings. free_sd_space.json is preferred, and system.db
     * is used only when the JSON cannot be downloaded or is empty. Returns an empty map on any
     * failure. Connection ownership is the same as in getDeviceType.
     */
    public static HashMap<String, String> getSystemDB(ProjectData.device deviceInfo, BoxFTPClient trvalyFtpClient) {
        HashMap<String, String> retValue = new HashMap<>();
        boolean closeConnection = false;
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

                if (ftpClient != null && ftpClient.isConnected()) {
                    //
                    // download system info (JSON)
                    //
                    freeSD = data.getHomeDir() + File.separatorChar + "free_sd_space.json";

                    if (download(ftpClient, "free_sd_space.json", freeSD, true) && new File(freeSD).length() > 0L) {
                        try (FileInputStream input = new FileInputStream(freeSD)) {
                            final String filecontent = IOUtils.toString(input);
                            if (!filecontent.isEmpty()) {
                                // parse data
                                HashMap<String, Object> cloudJson = (HashMap<String, Object>) JSONValue.parse(filecontent);

                                // add data to return value
                                for (Map.Entry<String, Object> e : cloudJson.entrySet()) {
                                    final String key = (String) e.getKey();
                                    final Object obj = (Object) e.getValue();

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
                                        long tmpl = Long.valueOf(tmp);
                                        // The stored serial number is XOR-encoded; XOR with the
                                        // same constant restores it. A value that is not numeric
                                        // is kept as read.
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
                                    // Loads the SQLite JDBC driver. If loading fails,
                                    // getConnection fails too and the map stays empty.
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
                                    statement.setQueryTimeout(30);  // set timeout to 30 sec.

                                    ResultSet rs = statement.executeQuery("select * from system");
                                    ResultSetMetaData rsmd = rs.getMetaData();

                                    // add data to hashList
                                    if (rs.next()) {
                                        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                                            String str = rs.getString(rsmd.getColumnName(i));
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

    /**
     * Reads the first line of lic.txt as key/value pairs. The line must be wrapped in one
     * character at each end, for example {"V":"1.2","X":"a:b"}, which gives V=1.2 and X=a:b.
     * Values may hold colons but not commas, and all double quotes are removed. Returns an empty
     * map on any failure.
     */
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
                        if ((f = new File(licFile)) != null && f.exists() && f.length() > 0L) {
                            try {
                                final BufferedReader reader;
                                String line;
                                reader = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
                                if ((line = reader.readLine()) != null && !line.isEmpty()) {
                                    // lic is OK
                                    line = line.substring(1, line.length() - 1); // remove first and last character
                                    String[] vals = line.split(",");

                                    for (String tmp : vals) {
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

    /**
     * The remote file takes the base name of the local path.
     */
    public static boolean upload(BoxFTPClient ftpClient, String localFileGlobal, boolean showError) {
        return ftpClient.upload(localFileGlobal, new File(localFileGlobal).getName(), showError);
    }

    /**
     * The client's download takes the local target first and the remote name second, the reverse
     * of this method's order.
     */
    public static boolean download(BoxFTPClient ftpClient, String fileFrom, String fileTo, boolean showErrors) {
        return ftpClient.download(fileTo, fileFrom, showErrors);
    }
}
