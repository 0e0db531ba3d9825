package org.renvimex.datamodule;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.io.FilenameFilter;
import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.renvimex.datamodule.layouts.Layout;
import org.renvimex.datamodule.noobfuscate.datalogView;
import org.renvimex.datamodule.tagdb.TagDatabase;
import org.renvimex.datamodule.trends.trendAdv;
import org.renvimex.datamodule.trends.trendAdvTag;

/**
 * Data of one project: the lists read from the project folder and written back by the write*
 * methods, and the constants of the designer.
 */
public class ProjectData {

    // feature switches
    public static Boolean DEBUG = false;
    public static Boolean ShowTagRWDef = false;
    public static Boolean CheckSyntaxJS = true;
    public static Boolean NewLoggerOnlyZip = false;
    public static Boolean NewSetAnim = true;
    public static Boolean NewFonts = true;
    public static Boolean ViewsToSubdir2Box = true;
    public static Boolean CheckProjectID = true;
    public static Boolean CheckProjectEnable = true;
    public static Boolean AdminFirstUser = true;
    public static Boolean DownloadCheckboxCompressed = true;
    public static Boolean ShowErrorLostID = true;
    public static Boolean TagsJsFromDirectory = false;
    /** 1 = ftp4j, 2 = commons-net */
    public static int FtpType = 2;
    /** device version from which a project is downloaded to a box (a*1000000+b*1000+c), null = any */
    public static Long DownloadToBoxFromVersion = null;
    public static Color colorBonjourOnline = new Color(0, 153, 0);
    public static double ZeroLimit = 1e-9;

    /** subdirectories of the device package: "0".."9" per access level, the last one for everything else */
    public static String[] subDir = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "global"};

    public static class TypeDev {
        public String name;
        public int no;
        public Integer optWinDef;

        public TypeDev(String name, int no, Integer optWinDef) {
            this.name = name;
            this.no = no;
            this.optWinDef = optWinDef;
        }
    }

    public static TypeDev TYPE_All = new TypeDev("all types", -1, 0);
    public static TypeDev TYPE_Unknown = new TypeDev("Unknown", 0, 0);
    public static TypeDev TYPE_S7 = new TypeDev("Siemens S7", 1, 0);
    public static TypeDev TYPE_MBTcp = new TypeDev("Modbus TCP", 2, 0);
    public static TypeDev TYPE_MBSer = new TypeDev("Modbus Serial", 3, 0);
    public static TypeDev TYPE_Control = new TypeDev("Allen Bradley ControlLogix", 4, 0);
    public static TypeDev TYPE_Compact = new TypeDev("Allen Bradley CompactLogix", 5, 0);
    public static TypeDev TYPE_Micro = new TypeDev("Allen Bradley MicroLogix", 6, 0);
    public static TypeDev TYPE_SLC500 = new TypeDev("Allen Bradley SLC 500", 7, 0);
    public static TypeDev TYPE_PLC5 = new TypeDev("Allen Bradley PLC5", 8, 0);
    public static TypeDev TYPE_Melsec = new TypeDev("Mitsubishi Melsec", 11, 0);
    public static TypeDev TYPE_OPCUA = new TypeDev("OPC UA", 10, 0);
    public static TypeDev TYPE_S7New = new TypeDev("Siemens S7 (new)", 9, 1);

    public static TypeDev[] typeConArray = {TYPE_S7New, TYPE_MBTcp, TYPE_MBSer, TYPE_Control, TYPE_Compact,
        TYPE_Micro, TYPE_SLC500, TYPE_PLC5, TYPE_Melsec, TYPE_OPCUA};

    /** serial lines of a device: the type and the device name of each slot */
    public static TypeDev[] serialType = {new TypeDev("Serial 1", 1, 0), new TypeDev("Serial 2", 2, 0)};
    public static String[] serialDev = {"/dev/ttyS0", "/dev/ttyS1"};

    public static class TypeDevice {
        public String name;
        public String ftpName;
        public String ftpPassword;

        public TypeDevice(String name, String ftpName, String ftpPassword) {
            this.name = name;
            this.ftpName = ftpName;
            this.ftpPassword = ftpPassword;
        }
    }

    public static TypeDevice[] typeDeviceArray = {
        new TypeDevice("iPad", "renvimex", "renvimex"),
        new TypeDevice("iPhone", "renvimex", "renvimex"),
        new TypeDevice("iPod touch", "renvimex", "renvimex"),
        new TypeDevice("renviMex Box", "renvimex", "renvimex"),
        new TypeDevice("myLOGGER", "renvimex", "renvimex"),
        new TypeDevice("android", "renvimex", "renvimex"),
        new TypeDevice("myPANEL", "renvimex", "renvimex"),
        new TypeDevice("renviMex Pro", "renvimex", "renvimex"),
        new TypeDevice("RaspberryPI", "renvimex", "renvimex")};
    public static TypeDevice typeDeviceAppleStack = new TypeDevice("iOS stack", "renvimex", "renvimex");
    public static TypeDevice typeDeviceAppleZip = new TypeDevice("iOS zip", "renvimex", "renvimex");

    public static String[] trendColors = {"#FF0000", "#0000FF", "#008000", "#FF8C00", "#800080", "#00CED1",
        "#A52A2A", "#FF1493", "#808000", "#000000"};
    public static String[] levelArray = {ResourceBundle.getBundle("org/renvimex/datamodule/Bundle").getString("EVERYONE"),
        "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    public static String[] componentAlignName = {"scale", "topleft", "topcenter", "topright", "centerleft",
        "center", "centerright", "bottomleft", "bottomcenter", "bottomright"};
    public static String[] connTimeoutArray = {"1", "2", "3", "5", "10", "20", "30", "60"};
    public static Integer[] refreshArray = {100, 200, 250, 500, 1000, 2000, 3000, 5000, 10000, 30000, 60000};
    public static String[] logicalFonts = {"Dialog", "DialogInput", "Monospaced", "SansSerif", "Serif"};
    /** functions of renvimex.js the animation scripts call without the object prefix */
    public static String[] renvimexAnimElementFce = {"getTag", "setTag", "getElement", "setElement"};
    public static String[] javascriptReservedWords = {"abstract", "arguments", "await", "boolean", "break", "byte",
        "case", "catch", "char", "class", "const", "continue", "debugger", "default", "delete", "do", "double",
        "else", "enum", "eval", "export", "extends", "false", "final", "finally", "float", "for", "function",
        "goto", "if", "implements", "import", "in", "instanceof", "int", "interface", "let", "long", "native",
        "new", "null", "package", "private", "protected", "public", "return", "short", "static", "super",
        "switch", "synchronized", "this", "throw", "throws", "transient", "true", "try", "typeof", "var",
        "void", "volatile", "while", "with", "yield"};

    // ---------------------------------------------------------------- inner classes

    /**
     * name -> numeric id map of users (user name), CAS alarms (alarm id) and datalog tags (tag name);
     * a name keeps its id and an id is never given twice, so the data a device stored under an id
     * stays with its name. sent: the map was sent to a device.
     */
    public static class IDMap {
        public LinkedHashMap<String, Integer> ids = new LinkedHashMap<String, Integer>();
        public boolean sent = false;

        public Integer getID(String name) {
            Integer id = ids.get(name);
            if (id == null) {
                id = 1;
                for (Integer i : ids.values()) if (i >= id) id = i + 1;
                ids.put(name, id);
            }
            return id;
        }

        public void setSent() {
            sent = true;
        }
    }

    public static class obrazovka {
        public String name = "";
        public String desc = "";
        public String connection = "";
        public String refresh = "1000";
        public String zoomEnabled = "yes";
        public Integer viewAcess = -1;
        public Integer writeAcess = -1;
        public String layout = "";
        public String layoutMobile = "";
        public String persistentRead = "No";
        public String defZoom = "fittopage";
        public String showInMenu = "YES";

        public void copy(obrazovka o) {
            name = o.name;
            desc = o.desc;
            connection = o.connection;
            refresh = o.refresh;
            zoomEnabled = o.zoomEnabled;
            viewAcess = o.viewAcess;
            writeAcess = o.writeAcess;
            layout = o.layout;
            layoutMobile = o.layoutMobile;
            persistentRead = o.persistentRead;
            defZoom = o.defZoom;
            showInMenu = o.showInMenu;
        }
    }

    public static class obrazovkaKey {
        public String key = "";
        public boolean shift, ctrl, alt, cmd;
        public String open = "";
        public String onClik = "";
        public String onUp = "";
        public String onDown = "";

        public String getKeyText() {
            String s = "";
            if (ctrl) s += "Ctrl+";
            if (alt) s += "Alt+";
            if (shift) s += "Shift+";
            if (cmd) s += "Cmd+";
            return s + key;
        }
    }

    public static class obrazovkaKeys {
        public ArrayList<obrazovkaKey> keys = new ArrayList<obrazovkaKey>();
    }

    public static class trendTag {
        public String tag = "";
        public String desc = "";
        public String unit = "";
        public String color = "";
    }

    public static class trend {
        public String name = "";
        public String desc = "";
        public String connection = "";
        public String datalog = "";
        public String number = "";
        public String online = "";
        public String refresh = "1000";
        public String reverse = "";
        public String time = "";
        public Integer viewAcess = -1;
        public ArrayList<trendTag> tags = new ArrayList<trendTag>();
    }

    public static class datalogTag {
        public String tag = "";
        public String id = "";
        public String name = "";
        public String alias = "";
        public String unit = "";
        public Boolean hysteresis = false;
        public String deltaAbs = "";
        public String format = "";
        public String description = "";
        public Boolean digital = false;
    }

    public static class datalog {
        public String name = "";
        public String connection = "";
        public ArrayList<datalogTag> tags = new ArrayList<datalogTag>();
        public int maxSize = 0;
        public Integer viewAccess = -1;
        public int number = 0;
        public long refreshLog = 1000;
        public long refreshRead = 1000;
        public boolean condition = false;
        public String conditionAlarmsID = "";
        public boolean defaultDatalog = false;
        /** how long the records are kept ("" = until maxSize is reached) */
        public String olderThan = "";
        public IDMap mapID = new IDMap();

        public datalog() {
        }

        public datalog(boolean defaultDatalog) {
            this.defaultDatalog = defaultDatalog;
        }

        public datalog(boolean defaultDatalog, int number, String name) {
            this.defaultDatalog = defaultDatalog;
            this.number = number;
            this.name = name;
        }

        /** copies everything but the id map; tags are copied one by one */
        public void copy(datalog d) {
            name = d.name;
            connection = d.connection;
            maxSize = d.maxSize;
            viewAccess = d.viewAccess;
            number = d.number;
            refreshLog = d.refreshLog;
            refreshRead = d.refreshRead;
            condition = d.condition;
            conditionAlarmsID = d.conditionAlarmsID;
            defaultDatalog = d.defaultDatalog;
            olderThan = d.olderThan;
            tags = new ArrayList<datalogTag>();
            for (datalogTag t : d.tags) {
                datalogTag n = new datalogTag();
                n.tag = t.tag;
                n.id = t.id;
                n.name = t.name;
                n.alias = t.alias;
                n.unit = t.unit;
                n.hysteresis = t.hysteresis;
                n.deltaAbs = t.deltaAbs;
                n.format = t.format;
                n.description = t.description;
                n.digital = t.digital;
                tags.add(n);
            }
        }
    }

    public static class datalogJson {
        public String projectID = "";
    }

    public static class alarm {
        public Integer severity = 0;
        public String description = "";

        public alarm() {
        }

        public alarm(int severity, String description) {
            this.severity = severity;
            this.description = description;
        }
    }

    public static class alarmCAS {
        public String id = "";
        public String tag = "";
        public String alias = "";
        public String digital = "";
        public String severity = "";
        public String area = "";
        public String message = "";
        public String device = "";
        public String min = "";
        public String minHyst = "";
        public String max = "";
        public String maxHyst = "";
        public String refresh = "";
        public String type = "";
        public String format = "";
        public String delay = "";
        public String hide = "";
        public String link = "";
    }

    public static class alarmCASID {
        public ArrayList<alarmCAS> alarms = new ArrayList<alarmCAS>();
        public IDMap mapID = new IDMap();
    }

    public static class alarmConn {
        public String connection = "";
        public String tag = "";
    }

    public static class spojeni {
        public String alias = "";
        public String name = "";
        public Integer type = 0;
        public String ip = "";
        public Integer slot = 0;
        public String path = "";
        public Integer rack = 0;
        public Integer melsec_port = 0;
        public Integer melsec_network = 0;
        public Integer melsec_station = 0;
        public Integer melsec_module = 0;
        public Integer melsec_iomodule = 0;
        public Integer melsec_cputimer = 0;
        public Integer melsec_optimized = 0;
        public Integer optwindow = 0;
        public String siemensType = "";
        public String opcuauser = "";
        public String opcuapass = "";
        public String certificate = "";
        public String privateKey = "";
        public int id = 0;
        public String prefix = "";
        public boolean hide = false;

        public void copy(spojeni s) {
            alias = s.alias;
            name = s.name;
            type = s.type;
            ip = s.ip;
            slot = s.slot;
            path = s.path;
            rack = s.rack;
            melsec_port = s.melsec_port;
            melsec_network = s.melsec_network;
            melsec_station = s.melsec_station;
            melsec_module = s.melsec_module;
            melsec_iomodule = s.melsec_iomodule;
            melsec_cputimer = s.melsec_cputimer;
            melsec_optimized = s.melsec_optimized;
            optwindow = s.optwindow;
            siemensType = s.siemensType;
            opcuauser = s.opcuauser;
            opcuapass = s.opcuapass;
            certificate = s.certificate;
            privateKey = s.privateKey;
            id = s.id;
            prefix = s.prefix;
            hide = s.hide;
        }
    }

    public static class device implements Serializable {
        public String alias = "";
        public String ip = "";
        public int port = 21;
        public String type = "";
        public String serNo = "";
        public String ftpName = "";
        public String ftpPassword = "";
    }

    public static device copyDevice(device d) {
        device n = new device();
        n.alias = d.alias;
        n.ip = d.ip;
        n.port = d.port;
        n.type = d.type;
        n.serNo = d.serNo;
        n.ftpName = d.ftpName;
        n.ftpPassword = d.ftpPassword;
        return n;
    }

    public static class TypeSerial {
        public String name, speed, parity, stopbit, databit, hw, sw;
        public int no;

        public TypeSerial(String name, int no, String speed, String parity, String stopbit, String databit, String hw, String sw) {
            this.name = name;
            this.no = no;
            this.speed = speed;
            this.parity = parity;
            this.stopbit = stopbit;
            this.databit = databit;
            this.hw = hw;
            this.sw = sw;
        }
    }

    public static class TypeSerials {
        public ArrayList<TypeSerial> serials = new ArrayList<TypeSerial>();
    }

    public static class scriptData {
        public String name = "";
        public String trigger = "periodic;60";
        public String watchdog = "0";

        public scriptData() {
        }

        public scriptData(String name, String trigger, String watchdog) {
            this.name = name;
            this.trigger = trigger;
            this.watchdog = watchdog;
        }
    }

    public static class includesData {
        public String name = "";
        public String isDir = "0";
    }

    public static class scriptVariablesTag {
        public String name = "";
        public String tag = "";
        public String number = "";
        public String type = "";
        public String initValue = "";
        public String alias = "";
    }

    public static class scriptVariables {
        public String name = "";
        public String connection = "";
        public ArrayList<scriptVariablesTag> tags = new ArrayList<scriptVariablesTag>();

        public scriptVariables() {
        }

        public scriptVariables(String name, String connection) {
            this.name = name;
            this.connection = connection;
        }

        public void copy(scriptVariables s) {
            name = s.name;
            connection = s.connection;
            tags = new ArrayList<scriptVariablesTag>();
            for (scriptVariablesTag t : s.tags) {
                scriptVariablesTag n = new scriptVariablesTag();
                n.name = t.name;
                n.tag = t.tag;
                n.number = t.number;
                n.type = t.type;
                n.initValue = t.initValue;
                n.alias = t.alias;
                tags.add(n);
            }
        }
    }

    /** server-side scripts of the project (Scripts folder) */
    public static class scriptsData {
        public ArrayList<scriptData> scripts = new ArrayList<scriptData>();
        public ArrayList<includesData> includes = new ArrayList<includesData>();
        public ArrayList<includesData> userfiles = new ArrayList<includesData>();
        public ArrayList<String> samples = new ArrayList<String>();
        public ArrayList<scriptVariables> variablesScript = new ArrayList<scriptVariables>();
        public ArrayList<scriptVariables> variablesPLC = new ArrayList<scriptVariables>();
    }

    public static class sound {
        public String name = "";
        public boolean def = false;
    }

    public static class document {
        public String name = "";
    }

    public static class userOne {
        public String name = "";
        public String level = "";
        public String mail = "";
        public String tel = "";
        public String hidden = "";
        public String pswApr1 = "";
        public String pswMd5 = "";
    }

    public static class usersData {
        public ArrayList<userOne> users = new ArrayList<userOne>();
        public IDMap mapID = new IDMap();
        /** user groups (groups.csv): id (the access level) -> name */
        public LinkedHashMap<Integer, String> groups = new LinkedHashMap<Integer, String>();
    }

    public static class layoutsData {
        public ArrayList<Layout> list = new ArrayList<Layout>();
    }

    public static class checkProjectSettingCheck {
        public int no;
        public boolean enable = true;
    }

    /** project settings (setting.txt) */
    public static class settingsData {
        public String projectID = "";
        public String startupScreen = "";
        public int maxSizeAlarms = 0;
        /** how long the CAS alarm records are kept ("" = until maxSizeAlarms is reached) */
        public String alarmsOlderThan = "";
        public int maxSizeUserAction = 0;
        public String alarmSound = "";
        public Integer alarmSoundRepeat = 1;
        public Double alarmSoundVolume = 1.0;
        public Integer alarmSoundSeverity = 0;
        public String layoutType = "";
        public String iconType = "0";
        public Integer casAlarmsViewAccess = -1;
        public String casAlarmsConnection = "";
        public String tagDbConnection = "";
        public String[] serialParams = {"---", "---"};
        /** the other lines of setting.txt (key -> value), kept as read */
        public LinkedHashMap<String, String> other = new LinkedHashMap<String, String>();
    }

    // ---------------------------------------------------------------- project data

    public File cesta;
    public ArrayList<obrazovka> obrazovky = new ArrayList<obrazovka>();
    public ArrayList<obrazovka> layoutObr = new ArrayList<obrazovka>();
    public ArrayList<trend> trendy = new ArrayList<trend>();
    public ArrayList<trendAdv> trendyAdv = new ArrayList<trendAdv>();
    public ArrayList<datalog> datalogs = new ArrayList<datalog>();
    public ArrayList<datalogView> datalogViews = new ArrayList<datalogView>();
    public ArrayList<document> documents = new ArrayList<document>();
    public ArrayList<sound> sounds = new ArrayList<sound>();
    public scriptsData scripts = new scriptsData();
    public settingsData settings = new settingsData();
    public TagDatabase db = new TagDatabase();
    public ArrayList<alarm> alarmy = new ArrayList<alarm>();
    public alarmCASID alarmyCAS = new alarmCASID();
    public alarmConn alarmyCon = new alarmConn();
    public usersData users = new usersData();
    public layoutsData layouts = new layoutsData();
    public ArrayList<checkProjectSettingCheck> checkProjectSetting = new ArrayList<checkProjectSettingCheck>();
    private ArrayList<spojeni> spoje = new ArrayList<spojeni>();

    public ProjectData() {
    }

    // ---------------------------------------------------------------- plain file helpers

    private File file(String name) {
        return new File(cesta, name);
    }

    /** lines of a UTF-8 file, empty if the file is missing */
    private static ArrayList<String> readLines(File f) {
        ArrayList<String> l = new ArrayList<String>();
        if (!f.isFile()) return l;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"))) {
            String s;
            while ((s = r.readLine()) != null) l.add(s);
        } catch (Exception e) {
            data.printStackTrace(e);
        }
        return l;
    }

    private static void writeLines(File f, List<String> lines) {
        f.getParentFile().mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8")) {
            for (String s : lines) w.write(s + "\n");
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    private static String text(File f) {
        return String.join("\n", readLines(f));
    }

    /** a csv field: an empty field is written as one space, a ';' (the separator) as ',' */
    private static String fld(Object o) {
        String s = o == null ? "" : o.toString().replace(';', ',');
        return s.isEmpty() ? " " : s;
    }

    private static String col(String[] c, int i, String def) {
        return i < c.length && !c[i].trim().isEmpty() ? c[i].trim() : def;
    }

    private static Integer num(String s, Integer def) {
        try {
            return Integer.valueOf(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** names of the files in dir with the extension ext, without it */
    private static ArrayList<String> names(File dir, String ext) {
        ArrayList<String> l = new ArrayList<String>();
        for (File f : data.loadFiles(dir.getAbsolutePath(), ext)) l.add(f.getName().substring(0, f.getName().length() - ext.length() - 1));
        return l;
    }

    // ---------------------------------------------------------------- whole project

    public boolean readProject(ArrayList<String> ids) {
        return readProject(false, ids);
    }

    /**
     * Reads the whole project folder; missing files give empty lists.
     * @return false if a datalog refers to alarm ids that do not exist
     */
    public boolean readProject(boolean isOpen, ArrayList<String> ids) {
        readSettings();
        readSPOJe();
        // the designer always opens the project (false is the runtime): an unreadable tag.db is reported and rebuilt
        db = ProjectDataConstants.readTagDb(cesta, db, getSpoje(), true);
        readSVGs();
        readLayoutSVGs();
        readLayouts();
        readTrends();
        readTrendsAdv();
        readAlarms();
        readCASAlarms(ids);
        boolean ok = readDatalogs(ids);
        readDatalogViews();
        readUsers(ids);
        readScripts();
        readDocuments();
        readSounds();
        readCheckProjectSetting();
        return ok;
    }

    // ---------------------------------------------------------------- check settings (checkproject.csv)

    /** one line per check in run order: no;enable (1/0); checks 1..9 missing from the file run last, enabled */
    private void readCheckProjectSetting() {
        checkProjectSetting.clear();
        ArrayList<Integer> seen = new ArrayList<Integer>();
        for (String s : readLines(file("checkproject.csv"))) {
            String[] c = s.split(";", -1);
            Integer no = num(c[0], 0);
            if (no < 1 || no > 9 || seen.contains(no)) continue;
            checkProjectSettingCheck k = new checkProjectSettingCheck();
            k.no = no;
            k.enable = !col(c, 1, "1").equals("0");
            checkProjectSetting.add(k);
            seen.add(no);
        }
        for (int i = 1; i <= 9; i++) {
            if (seen.contains(i)) continue;
            checkProjectSettingCheck c = new checkProjectSettingCheck();
            c.no = i;
            checkProjectSetting.add(c);
        }
    }

    public void writeCheckProjectSetting() {
        ArrayList<String> l = new ArrayList<String>();
        for (checkProjectSettingCheck c : checkProjectSetting) l.add(c.no + ";" + (c.enable ? "1" : "0"));
        writeLines(file("checkproject.csv"), l);
    }

    // ---------------------------------------------------------------- settings (setting.txt)

    private void readSettings() {
        settings = new settingsData();
        for (String s : readLines(file("setting.txt"))) {
            String[] kv = s.split(" ", 2);
            if (kv.length < 2) continue;
            String k = kv[0].toLowerCase(), v = kv[1];
            switch (k) {
                case "projectid": settings.projectID = v; break;
                case "startupscreen": settings.startupScreen = v; break;
                case "maxsizealarms": settings.maxSizeAlarms = num(v, 0); break;
                case "alarmsolderthan": settings.alarmsOlderThan = v.trim(); break;
                case "maxsizeuseraction": settings.maxSizeUserAction = num(v, 0); break;
                case "alarmsound": settings.alarmSound = v.trim(); break;
                case "alarmsoundrepeat": settings.alarmSoundRepeat = num(v, 1); break;
                case "alarmsoundvolume": try { settings.alarmSoundVolume = Double.valueOf(v); } catch (Exception e) {} break;
                case "alarmsoundseverity": settings.alarmSoundSeverity = num(v, 0); break;
                case "layouttype": settings.layoutType = v; break;
                case "icontype": settings.iconType = v; break;
                case "casalarmsviewaccess": settings.casAlarmsViewAccess = num(v, -1); break;
                case "casalarmsconnection": settings.casAlarmsConnection = v.trim(); break;
                case "tagdbconnection": settings.tagDbConnection = v.trim(); break;
                case "serialparams": settings.serialParams = v.split(",", -1); break;
                default: settings.other.put(kv[0], v);
            }
        }
    }

    public void writeSettings() {
        ArrayList<String> l = new ArrayList<String>();
        l.add("projectid " + settings.projectID);
        if (!settings.startupScreen.isEmpty()) l.add("startupscreen " + settings.startupScreen);
        l.add("maxsizealarms " + settings.maxSizeAlarms);
        l.add("alarmsolderthan " + fld(settings.alarmsOlderThan));
        l.add("maxsizeuseraction " + settings.maxSizeUserAction);
        l.add("alarmsound " + fld(settings.alarmSound));
        l.add("alarmsoundrepeat " + settings.alarmSoundRepeat);
        l.add("alarmsoundvolume " + settings.alarmSoundVolume);
        l.add("alarmsoundseverity " + settings.alarmSoundSeverity);
        l.add("layouttype " + settings.layoutType);
        l.add("icontype " + settings.iconType);
        l.add("casalarmsviewaccess " + settings.casAlarmsViewAccess);
        l.add("casalarmsconnection " + fld(settings.casAlarmsConnection));
        l.add("tagdbconnection " + fld(settings.tagDbConnection));
        l.add("serialparams " + String.join(",", settings.serialParams));
        for (Map.Entry<String, String> e : settings.other.entrySet()) l.add(e.getKey() + " " + e.getValue());
        writeLines(file("setting.txt"), l);
    }

    // ---------------------------------------------------------------- connections (connections.csv)

    /** one line: type;alias;name;ip;slot;path;rack;port;network;station;module;iomodule;cputimer;optimized;optwindow;siemensType;user;psw;certificate;privateKey;id;prefix;hide */
    private void readSPOJe() {
        spoje = new ArrayList<spojeni>();
        for (String s : readLines(file("connections.csv"))) {
            String[] c = s.split(";", -1);
            if (c.length < 23) continue;
            spojeni p = new spojeni();
            p.type = num(c[0], 0);
            p.alias = c[1].trim();
            p.name = c[2].trim();
            p.ip = c[3].trim();
            p.slot = num(c[4], 0);
            p.path = c[5].trim();
            p.rack = num(c[6], 0);
            p.melsec_port = num(c[7], 0);
            p.melsec_network = num(c[8], 0);
            p.melsec_station = num(c[9], 0);
            p.melsec_module = num(c[10], 0);
            p.melsec_iomodule = num(c[11], 0);
            p.melsec_cputimer = num(c[12], 0);
            p.melsec_optimized = num(c[13], 0);
            p.optwindow = num(c[14], 0);
            p.siemensType = c[15].trim();
            p.opcuauser = c[16].trim();
            p.opcuapass = c[17].trim();
            p.certificate = c[18].trim();
            p.privateKey = c[19].trim();
            p.id = num(c[20], 0);
            p.prefix = c[21].trim();
            p.hide = c[22].trim().equalsIgnoreCase("yes");
            spoje.add(p);
        }
    }

    public void writeSPOJe() {
        ArrayList<String> l = new ArrayList<String>();
        for (spojeni p : spoje) {
            l.add(String.join(";", fld(p.type), fld(p.alias), fld(p.name), fld(p.ip), fld(p.slot), fld(p.path), fld(p.rack),
                    fld(p.melsec_port), fld(p.melsec_network), fld(p.melsec_station), fld(p.melsec_module), fld(p.melsec_iomodule),
                    fld(p.melsec_cputimer), fld(p.melsec_optimized), fld(p.optwindow), fld(p.siemensType), fld(p.opcuauser),
                    fld(p.opcuapass), fld(p.certificate), fld(p.privateKey), fld(p.id), fld(p.prefix), p.hide ? "YES" : "NO"));
        }
        writeLines(file("connections.csv"), l);
    }

    // ---------------------------------------------------------------- views (views.csv, Layouts/views.csv)

    private static final String VIEWS_HEADER = "refresh;name;description;connection alias;zoom;view access;write access;layout;layout mobile;persistent read;default zoom;show in menu";

    /** the svg files of dir in the order of dir/views.csv, with the settings stored there */
    private static ArrayList<obrazovka> readViews(File dir) {
        ArrayList<obrazovka> l = new ArrayList<obrazovka>();
        ArrayList<String> svgs = names(dir, "svg");
        ArrayList<String> rows = readLines(new File(dir, "views.csv"));
        for (int i = 1; i < rows.size(); i++) {
            String[] c = rows.get(i).split(";", -1);
            if (c.length < 2 || !svgs.remove(c[1].trim())) continue;
            obrazovka o = new obrazovka();
            o.refresh = col(c, 0, o.refresh);
            o.name = c[1].trim();
            o.desc = col(c, 2, "");
            o.connection = col(c, 3, "");
            o.zoomEnabled = col(c, 4, o.zoomEnabled);
            o.viewAcess = num(col(c, 5, ""), -1);
            o.writeAcess = num(col(c, 6, ""), -1);
            o.layout = col(c, 7, "");
            o.layoutMobile = col(c, 8, "");
            o.persistentRead = col(c, 9, o.persistentRead);
            o.defZoom = col(c, 10, o.defZoom);
            o.showInMenu = col(c, 11, o.showInMenu);
            l.add(o);
        }
        for (String n : svgs) {
            obrazovka o = new obrazovka();
            o.name = n;
            l.add(o);
        }
        return l;
    }

    private static void writeViews(File dir, ArrayList<obrazovka> views) {
        ArrayList<String> l = new ArrayList<String>();
        l.add(VIEWS_HEADER);
        for (obrazovka o : views) {
            l.add(String.join(";", fld(o.refresh), fld(o.name), fld(o.desc), fld(o.connection), fld(o.zoomEnabled),
                    fld(o.viewAcess), fld(o.writeAcess), fld(o.layout), fld(o.layoutMobile),
                    fld(o.persistentRead), fld(o.defZoom), fld(o.showInMenu)));
        }
        writeLines(new File(dir, "views.csv"), l);
    }

    public void readSVGs() {
        obrazovky = readViews(cesta);
        ProjectDataConstants.viewsTrqsRead(cesta, obrazovky);
    }

    public void readLayoutSVGs() {
        layoutObr = readViews(file("Layouts"));
    }

    public void writeSVG() {
        writeViews(cesta, obrazovky);
    }

    public void writeLayoutSVG() {
        writeViews(file("Layouts"), layoutObr);
    }

    // ---------------------------------------------------------------- Gson files

    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    private <T> T readJson(String name, Type type, T def) {
        File f = file(name);
        if (!f.isFile()) return def;
        try {
            T t = gson.fromJson(text(f), type);
            return t == null ? def : t;
        } catch (Exception e) {
            data.printStackTrace(e);
            return def;
        }
    }

    private void writeJson(String name, Object o) {
        writeLines(file(name), Arrays.asList(gson.toJson(o)));
    }

    private void readLayouts() {
        layouts = new layoutsData();
        layouts.list = readJson("Layouts" + File.separator + "layouts.txt", new TypeToken<ArrayList<Layout>>() {}.getType(), layouts.list);
    }

    public void writeLayouts() {
        writeJson("Layouts" + File.separator + "layouts.txt", layouts.list);
    }

    private void readDatalogViews() {
        datalogViews = readJson("datalogViews.txt", new TypeToken<ArrayList<datalogView>>() {}.getType(), new ArrayList<datalogView>());
    }

    public void writeDatalogViews() {
        writeJson("datalogViews.txt", datalogViews);
    }

    private static String keysFile(String name, boolean isLayout) {
        return (isLayout ? "Layouts" + File.separator : "") + name + ".svg.key";
    }

    public obrazovkaKeys readKeys(String name, boolean isLayout, Object x) {
        return readJson(keysFile(name, isLayout), obrazovkaKeys.class, new obrazovkaKeys());
    }

    public void writeKeys(obrazovkaKeys keys, String name, boolean isLayout, Object x) {
        writeJson(keysFile(name, isLayout), keys);
    }

    // ---------------------------------------------------------------- trends (trends.csv + <name>.trend, trendsAdv.csv + <name>.trnd)

    /** names listed in a list file (header line first, the name in the first column), then the other files of the extension */
    private ArrayList<String> listed(String list, FilenameFilter filter) {
        ArrayList<String> l = new ArrayList<String>();
        ArrayList<String> rows = readLines(file(list));
        for (int i = 1; i < rows.size(); i++) if (!rows.get(i).trim().isEmpty()) l.add(rows.get(i).split(";")[0].trim());
        String[] files = cesta.list(filter);
        if (files != null) {
            Arrays.sort(files);
            for (String f : files) {
                String n = f.substring(0, f.lastIndexOf('.'));
                if (!l.contains(n)) l.add(n);
            }
        }
        return l;
    }

    public void readTrends() {
        trendy = new ArrayList<trend>();
        for (String n : listed("trends.csv", new TrendFileFilter())) {
            trend t = readJson(n + ".trend", trend.class, null);
            if (t == null) continue;
            t.name = n;
            trendy.add(t);
        }
    }

    public void writeTrends() {
        ArrayList<String> l = new ArrayList<String>();
        l.add("name");
        for (trend t : trendy) {
            l.add(t.name);
            writeJson(t.name + ".trend", t);
        }
        writeLines(file("trends.csv"), l);
    }

    public void readTrendsAdv() {
        trendyAdv = new ArrayList<trendAdv>();
        for (String n : listed("trendsAdv.csv", new TrndFileFilter())) {
            trendAdv t = readJson(n + ".trnd", trendAdv.class, null);
            if (t == null) continue;
            t.name = n;
            trendyAdv.add(t);
        }
    }

    public void writeTrendsAdv() {
        ArrayList<String> l = new ArrayList<String>();
        l.add("name");
        for (trendAdv t : trendyAdv) {
            l.add(t.name);
            writeJson(t.name + ".trnd", t);
        }
        writeLines(file("trendsAdv.csv"), l);
    }

    /**
     * The device's copy of an advanced trend: pathPrefix + name + ".trnd" with each tag
     * "datalog name|tag id" written as "datalog number|tag id" by the renumbered datalogs;
     * a tag of a datalog that is not among them is left out.
     */
    public void writeTrendsAdvDatalog(trendAdv t, String pathPrefix, List<datalog> renumbered) {
        trendAdv d = new trendAdv();
        d.copy(t);
        d.tags.clear();
        for (trendAdvTag tag : t.tags) {
            String[] p = tag.tag.split("\\|", 2);
            for (datalog l : renumbered) {
                if (p.length == 2 && l.name.equals(p[0])) {
                    trendAdvTag n = new trendAdvTag();
                    n.tag = l.number + "|" + p[1];
                    d.tags.add(n);
                    break;
                }
            }
        }
        writeLines(new File(pathPrefix + t.name + ".trnd"), Arrays.asList(gson.toJson(d)));
    }

    // ---------------------------------------------------------------- folders: documents, sounds, scripts

    public void readDocuments() {
        documents = new ArrayList<document>();
        for (String n : names(file("Documents"), "pdf")) {
            document d = new document();
            d.name = n;
            documents.add(d);
        }
    }

    /** sounds/*.mp3; those also in the default sound folder are the default sounds */
    public void readSounds() {
        ArrayList<String> def = names(new File(data.getSoundDefaultDir()), "mp3");
        sounds = new ArrayList<sound>();
        for (String n : names(file("sounds"), "mp3")) {
            sound s = new sound();
            s.name = n;
            s.def = def.contains(n);
            sounds.add(s);
        }
    }

    private static ArrayList<includesData> includes(File dir) {
        ArrayList<includesData> l = new ArrayList<includesData>();
        String[] files = dir.list();
        if (files == null) return l;
        Arrays.sort(files);
        for (String n : files) {
            includesData d = new includesData();
            d.name = n;
            d.isDir = new File(dir, n).isDirectory() ? "1" : "0";
            l.add(d);
        }
        return l;
    }

    /** scripts.csv (name;trigger;watchdog) for the timed scripts Scripts/<name>.js, the Includes and UserFiles folders and the samples */
    public void readScripts() {
        scriptsData sd = new scriptsData();
        File dir = file("Scripts");
        ArrayList<String> js = names(dir, "js");
        js.remove("Main");
        js.remove("Quit");
        for (String s : readLines(file("scripts.csv"))) {
            if (s.equals(SCRIPTS_HEADER)) continue;
            String[] c = s.split(";", 2);
            String[] w = c.length > 1 ? c[1].split(";") : new String[0];
            if (!js.remove(c[0].trim())) continue;
            scriptData d = new scriptData();
            d.name = c[0].trim();
            if (w.length > 1) {
                d.watchdog = w[w.length - 1];
                d.trigger = c[1].substring(0, c[1].length() - d.watchdog.length() - 1);
            }
            sd.scripts.add(d);
        }
        for (String n : js) {
            scriptData d = new scriptData();
            d.name = n;
            sd.scripts.add(d);
        }
        sd.includes = includes(new File(dir, "Includes"));
        sd.userfiles = includes(new File(dir, "UserFiles"));
        sd.samples = names(new File(data.getSampleDir()), "js");
        scriptsData v = readJson(VARIABLES_FILE, scriptsData.class, null);
        if (v != null) {
            sd.variablesScript = v.variablesScript;
            sd.variablesPLC = v.variablesPLC;
        }
        scripts = sd;
    }

    private static final String SCRIPTS_HEADER = "name;trigger;watchdog";
    /** the script and PLC variables tables; inside Scripts/ so they travel in Scripts.zip to the device and back */
    private static final String VARIABLES_FILE = "Scripts" + File.separator + "variables.txt";

    public void writeScripts() {
        ArrayList<String> l = new ArrayList<String>();
        l.add(SCRIPTS_HEADER);
        for (scriptData d : scripts.scripts) l.add(d.name + ";" + d.trigger + ";" + d.watchdog);
        writeLines(file("scripts.csv"), l);
        scriptsData v = new scriptsData();
        v.scripts = null;
        v.includes = null;
        v.userfiles = null;
        v.samples = null;
        v.variablesScript = scripts.variablesScript;
        v.variablesPLC = scripts.variablesPLC;
        writeJson(VARIABLES_FILE, v);
    }

    // ---------------------------------------------------------------- tag database, indexes, connections

    public void writeTagDb() {
        ProjectDataConstants.writeTagDb(cesta, db);
    }

    // ---------------------------------------------------------------- id files (*.dlgid, cas.csvid, list.accid): name;id;sent

    private static IDMap readIDs(File f) {
        IDMap m = new IDMap();
        ArrayList<String> rows = readLines(f);
        for (int i = 1; i < rows.size(); i++) {
            String r = rows.get(i);
            int b = r.lastIndexOf(';'), a = b < 0 ? -1 : r.lastIndexOf(';', b - 1);
            Integer id = a < 0 ? null : num(r.substring(a + 1, b), null);
            if (id == null) continue;
            m.ids.put(r.substring(0, a), id);
            m.sent |= r.substring(b + 1).trim().equalsIgnoreCase("yes");
        }
        return m;
    }

    private static void writeIDs(File f, IDMap m) {
        ArrayList<String> l = new ArrayList<String>();
        l.add("name;id;sent");
        for (Map.Entry<String, Integer> e : m.ids.entrySet()) l.add(e.getKey() + ";" + e.getValue() + ";" + (m.sent ? "YES" : "NO"));
        writeLines(f, l);
    }

    /**
     * Fills map from the id file (if there is one) and checks the ids the rows carry (key, id):
     * false if an id is in two rows or differs from the id the file gives the key.
     * A row without an id, or whose key the file does not know, is taken into the map.
     */
    private static boolean checkIDs(File f, IDMap map, List<String[]> rows) {
        IDMap m = readIDs(f);
        map.ids = m.ids;
        map.sent = m.sent;
        boolean ok = true;
        ArrayList<Integer> seen = new ArrayList<Integer>();
        for (String[] r : rows) {
            Integer id = num(r[1], null);
            if (id == null) continue;
            Integer known = map.ids.get(r[0]);
            if (seen.contains(id) || (known != null && !known.equals(id))) ok = false;
            seen.add(id);
            if (known == null) map.ids.put(r[0], id);
        }
        return ok;
    }

    public void writeUsersID() {
        writeIDs(file("list.accid"), users.mapID);
    }

    public void writeCASAlarmsID() {
        writeIDs(file("cas.csvid"), alarmyCAS.mapID);
    }

    public void writeDatalogsID() {
        for (datalog d : datalogs) writeIDs(file(d.name + ".dlgid"), d.mapID);
    }

    // ---------------------------------------------------------------- datalogs (datalogs.csv, <name>.dlg, <name>.dlgid)

    private static final String DATALOGS_HEADER = "name;connection;number;maxSize;olderThan;viewAccess;refreshLog;refreshRead;condition;conditionAlarmsID";
    private static final String DLG_HEADER = "Alias;Tag;Unit;Hysteresis;DeltaAbs;ID;TagName;Format;Description;Digital";

    private static String yes(Boolean b) {
        return b != null && b ? "YES" : "NO";
    }

    /** false if a datalog with a condition names an alarm id no CAS alarm has */
    private boolean readDatalogs(ArrayList<String> ids) {
        datalogs = new ArrayList<datalog>();
        boolean ok = true;
        ArrayList<String> names = listed("datalogs.csv", new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".dlg");
            }
        });
        HashMap<String, String[]> rows = new HashMap<String, String[]>();
        for (String s : readLines(file("datalogs.csv"))) {
            String[] c = s.split(";", -1);
            rows.put(c[0].trim(), c);
        }
        for (String n : names) {
            if (!file(n + ".dlg").isFile()) continue;
            datalog d = new datalog();
            d.name = n;
            String[] c = rows.get(n);
            if (c != null) {
                d.connection = col(c, 1, "");
                d.number = num(col(c, 2, ""), 0);
                d.maxSize = num(col(c, 3, ""), 0);
                d.olderThan = col(c, 4, "");
                d.viewAccess = num(col(c, 5, ""), -1);
                try { d.refreshLog = Long.parseLong(col(c, 6, "1000")); } catch (Exception e) {}
                try { d.refreshRead = Long.parseLong(col(c, 7, "1000")); } catch (Exception e) {}
                d.condition = col(c, 8, "").equalsIgnoreCase("yes");
                d.conditionAlarmsID = col(c, 9, "");
                d.defaultDatalog = col(c, 10, "").equalsIgnoreCase("yes");
            }
            ArrayList<String> tagRows = readLines(file(n + ".dlg"));
            ArrayList<String[]> keys = new ArrayList<String[]>();
            for (int i = 1; i < tagRows.size(); i++) {
                String[] t = tagRows.get(i).split(";", 10);
                if (t.length < 10) continue;
                datalogTag tag = new datalogTag();
                tag.name = col(t, 0, "");
                tag.alias = col(t, 1, "");
                tag.unit = col(t, 2, "");
                tag.hysteresis = col(t, 3, "").equalsIgnoreCase("yes");
                tag.deltaAbs = col(t, 4, "");
                tag.id = col(t, 5, "");
                tag.tag = col(t, 6, "");
                tag.format = col(t, 7, "");
                tag.description = col(t, 8, "");
                tag.digital = col(t, 9, "").equalsIgnoreCase("yes");
                d.tags.add(tag);
                keys.add(new String[]{tag.name, tag.id});
            }
            if (!checkIDs(file(n + ".dlgid"), d.mapID, keys) && ids != null) ids.add("DLG=" + n);
            if (d.condition && !d.conditionAlarmsID.trim().isEmpty()) {
                for (String a : d.conditionAlarmsID.split(",")) {
                    boolean found = false;
                    for (alarmCAS al : alarmyCAS.alarms) found |= al.id.equals(a);
                    ok &= found;
                }
            }
            datalogs.add(d);
        }
        return ok;
    }

    public void writeDatalogs() {
        writeDatalogs(file("datalogs.csv").getPath(), datalogs, true);
        for (datalog d : datalogs) {
            ArrayList<String> l = new ArrayList<String>();
            l.add(DLG_HEADER);
            for (datalogTag t : d.tags) {
                l.add(String.join(";", fld(t.name), fld(t.alias), fld(t.unit), yes(t.hysteresis), fld(t.deltaAbs), fld(t.id),
                        fld(t.tag), fld(t.format), fld(t.description), yes(t.digital)));
            }
            writeLines(file(d.name + ".dlg"), l);
        }
    }

    /** the list of datalogs with their settings; the active fields are those only the designer uses (default datalog) */
    public void writeDatalogs(String file, List<datalog> list, boolean withActiveFields) {
        ArrayList<String> l = new ArrayList<String>();
        l.add(DATALOGS_HEADER + (withActiveFields ? ";default" : ""));
        for (datalog d : list) {
            String s = String.join(";", fld(d.name), fld(d.connection), fld(d.number), fld(d.maxSize), fld(d.olderThan), fld(d.viewAccess),
                    fld(d.refreshLog), fld(d.refreshRead), yes(d.condition), fld(d.conditionAlarmsID));
            l.add(withActiveFields ? s + ";" + yes(d.defaultDatalog) : s);
        }
        writeLines(new File(file), l);
    }

    // ---------------------------------------------------------------- alarms (alarms.csv, alarmsConnection.csv, cas.csv + cas.csvid)

    private void readAlarms() {
        alarmy = new ArrayList<alarm>();
        ArrayList<String> rows = readLines(file("alarms.csv"));
        for (int i = 1; i < rows.size(); i++) {
            String[] c = rows.get(i).split(";", 2);
            if (c.length == 2) alarmy.add(new alarm(num(c[0], 0), c[1]));
        }
        alarmyCon = new alarmConn();
        rows = readLines(file("alarmsConnection.csv"));
        if (rows.size() > 1) {
            String[] c = rows.get(1).split(";", 2);
            alarmyCon.connection = col(c, 0, "");
            alarmyCon.tag = col(c, 1, "");
        }
    }

    public void writeAlarms() {
        ArrayList<String> l = new ArrayList<String>();
        l.add("severity;description");
        for (alarm a : alarmy) l.add(a.severity + ";" + a.description);
        writeLines(file("alarms.csv"), l);
    }

    public void writeAlarmsConn() {
        writeLines(file("alarmsConnection.csv"), Arrays.asList("connection;tag", fld(alarmyCon.connection) + ";" + fld(alarmyCon.tag)));
    }

    /** cas.csv: a header and one alarm a line; the link (which holds ';') is the last column */
    private void readCASAlarms(ArrayList<String> ids) {
        alarmyCAS = new alarmCASID();
        ArrayList<String> rows = readLines(file("cas.csv"));
        ArrayList<String[]> keys = new ArrayList<String[]>();
        for (int i = 1; i < rows.size(); i++) {
            String[] c = rows.get(i).split(";", 18);
            if (c.length < 18) continue;
            alarmCAS a = new alarmCAS();
            a.id = col(c, 0, "");
            a.tag = col(c, 1, "");
            a.alias = col(c, 2, "");
            a.digital = col(c, 3, "");
            a.severity = col(c, 4, "");
            a.area = col(c, 5, "");
            a.message = col(c, 6, "");
            a.device = col(c, 7, "");
            a.min = col(c, 8, "");
            a.minHyst = col(c, 9, "");
            a.max = col(c, 10, "");
            a.maxHyst = col(c, 11, "");
            a.refresh = col(c, 12, "");
            a.type = col(c, 13, "");
            a.format = col(c, 14, "");
            a.delay = col(c, 15, "");
            a.hide = col(c, 16, "");
            a.link = col(c, 17, "");
            alarmyCAS.alarms.add(a);
            keys.add(new String[]{a.id, a.id});
        }
        if (!checkIDs(file("cas.csvid"), alarmyCAS.mapID, keys) && ids != null) ids.add("CAS");
    }

    public void writeCASAlarms() {
        ArrayList<String> l = new ArrayList<String>();
        l.add("id;tag;alias;digital;severity;area;message;device;min;minHyst;max;maxHyst;refresh;type;format;delay;hide;link");
        for (alarmCAS a : alarmyCAS.alarms) {
            String r = "";
            for (Object o : new Object[]{a.id, a.tag, a.alias, a.digital, a.severity, a.area, a.message, a.device, a.min,
                a.minHyst, a.max, a.maxHyst, a.refresh, a.type, a.format, a.delay, a.hide}) r += fld(o) + ";";
            l.add(r + (a.link == null || a.link.isEmpty() ? " " : a.link));
        }
        writeLines(file("cas.csv"), l);
    }

    // ---------------------------------------------------------------- users (list.acc + list.accid)

    /** list.acc rows are in the device's form: name;md5;level;mail;tel;apr1;hidden;id;YES;YES;YES */
    private void readUsers(ArrayList<String> ids) {
        users = new usersData();
        ArrayList<String[]> keys = new ArrayList<String[]>();
        for (String s : readLines(file("list.acc"))) {
            String[] c = s.split(";", -1);
            if (c.length < 8) continue;
            userOne u = new userOne();
            u.name = c[0].trim();
            u.pswMd5 = col(c, 1, "");
            u.level = col(c, 2, "");
            u.mail = col(c, 3, "");
            u.tel = col(c, 4, "");
            u.pswApr1 = col(c, 5, "");
            u.hidden = col(c, 6, "");
            users.users.add(u);
            keys.add(new String[]{u.name, c[7].trim()});
        }
        checkIDs(file("list.accid"), users.mapID, keys);
        ArrayList<String> rows = readLines(file("groups.csv"));
        for (int i = 1; i < rows.size(); i++) {
            String[] c = rows.get(i).split(";", 2);
            Integer id = num(c[0], null);
            if (id != null && c.length == 2) users.groups.put(id, c[1].trim());
        }
    }

    /** list.acc (with the ids of list.accid), list.accid and groups.csv */
    public void writeUsers() {
        ArrayList<String> l = new ArrayList<String>();
        for (userOne u : users.users) {
            l.add(String.join(";", fld(u.name), fld(u.pswMd5), fld(u.level), fld(u.mail), fld(u.tel), fld(u.pswApr1),
                    u.hidden.isEmpty() ? "NO" : u.hidden, String.valueOf(users.mapID.getID(u.name)), "YES", "YES", "YES"));
        }
        writeLines(file("list.acc"), l);
        writeUsersID();
        l = new ArrayList<String>();
        l.add("id;name");
        for (Map.Entry<Integer, String> g : users.groups.entrySet()) l.add(g.getKey() + ";" + g.getValue());
        writeLines(file("groups.csv"), l);
    }

    // ---------------------------------------------------------------- serial lines of a device (serials.txt)

    public static void writeSerials(String file, TypeSerials serials) {
        ArrayList<String> l = new ArrayList<String>();
        l.add("Name;No;Speed;Parity;StopBit;DataBit;Hw;Sw");
        for (TypeSerial t : serials.serials) {
            l.add(String.join(";", fld(t.name), fld(t.no), fld(t.speed), fld(t.parity), fld(t.stopbit), fld(t.databit), fld(t.hw), fld(t.sw)));
        }
        writeLines(new File(file), l);
    }

    public int obrazovkyIndex(String name) {
        for (int i = 0; i < obrazovky.size(); i++) if (obrazovky.get(i).name.equals(name)) return i;
        return -1;
    }

    public int layoutObrIndex(String name) {
        for (int i = 0; i < layoutObr.size(); i++) if (layoutObr.get(i).name.equals(name)) return i;
        return -1;
    }

    public int trendyIndex(String name) {
        for (int i = 0; i < trendy.size(); i++) if (trendy.get(i).name.equals(name)) return i;
        return -1;
    }

    public int trendyAdvIndex(String name) {
        for (int i = 0; i < trendyAdv.size(); i++) if (trendyAdv.get(i).name.equals(name)) return i;
        return -1;
    }

    public int datalogsIndex(String name) {
        for (int i = 0; i < datalogs.size(); i++) if (datalogs.get(i).name.equals(name)) return i;
        return -1;
    }

    public int datalogViewsIndex(String name) {
        for (int i = 0; i < datalogViews.size(); i++) if (datalogViews.get(i).name.equals(name)) return i;
        return -1;
    }

    public int scriptIndex(String name) {
        for (int i = 0; i < scripts.scripts.size(); i++) if (scripts.scripts.get(i).name.equals(name)) return i;
        return -1;
    }

    public spojeni getSpoj(String alias) {
        for (spojeni s : spoje) if (s.alias.equals(alias)) return s;
        return null;
    }

    public void addSpoj(spojeni s) {
        spoje.add(s);
    }

    public ArrayList<spojeni> getSpoje() {
        return spoje;
    }

    public ArrayList<spojeni> getSpojeNonHide() {
        ArrayList<spojeni> l = new ArrayList<spojeni>();
        for (spojeni s : spoje) if (!s.hide) l.add(s);
        return l;
    }

    public int getSpojeNonHideNo() {
        return getSpojeNonHide().size();
    }

    public List<spojeni> getSpojeniOPC() {
        ArrayList<spojeni> l = new ArrayList<spojeni>();
        for (spojeni s : spoje) if (s.type.intValue() == TYPE_OPCUA.no) l.add(s);
        return l;
    }

    /** the sounds copied from the default sound folder */
    public ArrayList<sound> getDefaultSounds() {
        ArrayList<sound> l = new ArrayList<sound>();
        for (sound s : sounds) if (s.def) l.add(s);
        return l;
    }
}
