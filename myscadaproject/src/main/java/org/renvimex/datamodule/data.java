/*
 * Holds application-wide static state and the file formats behind it. Folder getters create their
 * folder under the user's home on each call. Loaders read projects.txt, devices.txt and the lib,
 * renvimexlib and icon folders and replace the static fields as a whole, and the save methods
 * write the same formats back. Tag helpers work on equation text, where tags appear inside
 * adr(...), may be followed by @connection or be written as *alias; they also map tags between
 * project connections and the merged connections built by getSpojeWrites. Errors are logged
 * through printStackTrace and not thrown.
 */
package org.renvimex.datamodule;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.renvimex.datamodule.project.Project;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;

/**
 * Application-wide data: the folders of the designer, the opened projects, the component
 * libraries, icons and devices, and tag helpers.
 */
public class data {

    /** opened projects in tree order */
    public static Project[] projects = new Project[0];

    /** virtual projects of the tree; ProjectChildren gives them the paths "/file/<bundle name>" */
    public static Project library = new Project("", Project.TypeLibrary);
    public static Project renvimexLibrary = new Project("", 4);
    public static Project icon = new Project("", Project.TypeIcon);
    public static Project device = new Project("", Project.TypeDevice);

    /** category -> element -> component names */
    public static HashMap<String, HashMap> libraries = new HashMap<String, HashMap>();
    public static HashMap<String, HashMap> librariesRenvimex = new HashMap<String, HashMap>();
    /**
     * Set only after the matching create method has replaced its map, so true means the map
     * reflects the folder as it was then.
     */
    public static boolean librariesLoaded = false;
    public static boolean librariesRenvimexLoaded = false;

    public static ArrayList<data.icon> icons = new ArrayList<data.icon>();
    public static ArrayList<ProjectData.device> devices = new ArrayList<ProjectData.device>();

    public static FontTTFExtractor fontsTTF = new FontTTFExtractor();
    /** font family names for the editor, null until the fonts are read */
    public static String[] fonts = null;

    /** one folder of icons (png files) */
    public static class icon {
        public String folderName = "";
        public ArrayList<String> names = new ArrayList<String>();
    }

    /** svg selected in the svg editor */
    public static class DataSelectSvg {
        public Project project;
        public boolean isLayout;
        public String name;
    }

    // ---------------------------------------------------------------- folders

    private static String dir(String name) {
        // mkdirs runs on every call, so callers can use the returned path at once; a failing
        // mkdirs is ignored and the path is returned anyway.
        File f = new File(getHomeDir(), name);
        if (!f.exists()) f.mkdirs();
        return f.getAbsolutePath();
    }

    public static String getHomeDir() {
        // The fixed home folder lies in the .renviMex folder under user.home and is created when
        // missing; every other folder of this class lies inside it.
        File f = new File(new File(System.getProperty("user.home"), ".renviMex"), "myPROJECTDesigner");
        if (!f.exists()) f.mkdirs();
        return f.getAbsolutePath();
    }

    public static String getLibDir() {
        return dir("lib");
    }

    public static String getRenvimexLibDir() {
        return dir("renvimexlib");
    }

    public static String getIconDir() {
        return dir("icon");
    }

    public static String getSampleDir() {
        return dir("sample");
    }

    public static String getDebugDir() {
        return dir("debug");
    }

    public static String getDebugTmpDir() {
        return dir("debug" + File.separator + "tmp");
    }

    public static String getNodeModulesDir() {
        return dir("node_modules");
    }

    public static String getScriptOutputDir() {
        return dir("scriptoutput");
    }

    public static String getFontsDir() {
        return dir("fonts");
    }

    public static String getDocDir() {
        return dir("doc");
    }

    public static String getSoundDefaultDir() {
        return dir("sounds");
    }

    public static String getAlmTypeDir() {
        return dir("alarmtype");
    }

    /** folder of the runtime binaries for os = lin64, lin32, mac or win32 */
    public static String getBinaryDir(String os, String sub) {
        // A null sub gives the os folder itself, e.g. getBinaryDir("win32", null) gives
        // home/binary/win32; a sub name goes one level deeper.
        return dir("binary" + File.separator + os + (sub == null ? "" : File.separator + sub));
    }

    // ---------------------------------------------------------------- logging, files

    public static void printStackTrace(Throwable e) {
        // Prints to standard error and to the "Task" output tab; the tab part is wrapped in a
        // catch, so logging itself throws no Exception.
        e.printStackTrace();
        try {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            InputOutput io = IOProvider.getDefault().getIO("Task", false);
            io.getErr().print(sw.toString());
            // getIO with false reuses an existing tab named "Task" instead of opening a new one
            // for each error.
            io.getOut().close();
            io.getErr().close();
        } catch (Exception ex) {
        }
    }

    /** files of dir with the extension ext (case-insensitive), sorted by name; never null */
    public static File[] loadFiles(String dir, String ext) {
        final String e = "." + ext.toLowerCase();
        // The filter also drops directories whose names end with the extension; both sides are
        // lowercased, so ext "SVG" matches "a.Svg".
        File[] files = new File(dir).listFiles((File d, String name) -> name.toLowerCase().endsWith(e) && new File(d, name).isFile());
        // listFiles returns null when dir is not a readable folder; that case becomes an empty
        // array.
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }

    /** file name without extension */
    public static String getFileName(File f) {
        String n = f.getName();
        int i = n.lastIndexOf('.');
        // i > 0 keeps a name whose only dot is its first character whole: ".hidden" stays
        // ".hidden", while "a.b.svg" gives "a.b".
        return i > 0 ? n.substring(0, i) : n;
    }

    // ---------------------------------------------------------------- projects

    private static File projectsFile() {
        return new File(getHomeDir(), "projects.txt");
    }

    /**
     * Reads the list of opened projects: one line per project, its folder followed by its ten
     * parameters, tab separated. Folders that no longer exist are put into missing and left out.
     */
    public static Project[] loadProjects(Map<String, Integer> missing) {
        ArrayList<Project> list = new ArrayList<Project>();
        File f = projectsFile();
        if (f.exists()) {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"))) {
                String s;
                while ((s = r.readLine()) != null) {
                    String[] c = s.split("\t");
                    // Lines with an empty first field, such as blank lines, are skipped.
                    if (c[0].trim().isEmpty()) continue;
                    if (!new File(c[0]).isDirectory()) {
                        missing.put(c[0], 1);
                        continue;
                    }
                    Project p = new Project(c[0], Project.TypeProject);
                    // Column i becomes parameter i - 1; a line with fewer columns leaves the
                    // remaining parameters as the Project sets them.
                    for (int i = 1; i < c.length; i++) p.setParam(i - 1, c[i]);
                    list.add(p);
                }
            } catch (Exception e) {
                printStackTrace(e);
            }
        }
        return list.toArray(new Project[0]);
    }

    public static void saveProjects(Project[] projs) {
        try (BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(projectsFile()), "UTF-8"))) {
            for (Project p : projs) {
                w.write(p.getPathProj());
                // Exactly ten parameters are always written after the folder, matching the columns
                // loadProjects reads back.
                for (int i = 0; i < 10; i++) w.write("\t" + p.getParam(i));
                w.write("\n");
            }
        } catch (Exception e) {
            printStackTrace(e);
        }
    }

    /** the opened project whose folder is path, null if none */
    public static Project getProject(String path) {
        if (path == null || projects == null) return null;
        // Paths are compared as absolute Files, so relative and absolute spellings of the same
        // folder match.
        File f = new File(path).getAbsoluteFile();
        for (Project p : projects) {
            if (new File(p.getPathProj()).getAbsoluteFile().equals(f)) return p;
        }
        return null;
    }

    // ---------------------------------------------------------------- libraries, icons, devices

    /** category -> element -> svg names of the folder dir/category/element */
    private static HashMap<String, HashMap> readLibrary(String dir) {
        HashMap<String, HashMap> lib = new HashMap<String, HashMap>();
        // Only two folder levels count: subfolders of dir are categories and their subfolders are
        // elements. Only svg files lying directly in an element are listed, without extension.
        File[] cats = new File(dir).listFiles(File::isDirectory);
        if (cats == null) return lib;
        for (File cat : cats) {
            HashMap<String, ArrayList<String>> elems = new HashMap<String, ArrayList<String>>();
            File[] els = cat.listFiles(File::isDirectory);
            if (els != null) {
                for (File el : els) {
                    ArrayList<String> parts = new ArrayList<String>();
                    for (File svg : loadFiles(el.getAbsolutePath(), "svg")) parts.add(getFileName(svg));
                    elems.put(el.getName(), parts);
                }
            }
            // A category without element folders still appears, mapped to an empty map.
            lib.put(cat.getName(), elems);
        }
        return lib;
    }

    public static void createLibraries() {
        libraries = readLibrary(getLibDir());
        librariesLoaded = true;
    }

    public static void createLibrariesRenvimex() {
        librariesRenvimex = readLibrary(getRenvimexLibDir());
        librariesRenvimexLoaded = true;
    }

    public static void createIcons() {
        ArrayList<data.icon> l = new ArrayList<data.icon>();
        File[] dirs = new File(getIconDir()).listFiles(File::isDirectory);
        if (dirs != null) {
            // Folders are sorted, so icons lists them by name; the files inside are sorted by
            // loadFiles.
            Arrays.sort(dirs);
            for (File d : dirs) {
                data.icon ic = new data.icon();
                ic.folderName = d.getName();
                for (File png : loadFiles(d.getAbsolutePath(), "png")) ic.names.add(png.getName());
                l.add(ic);
            }
        }
        // The field is replaced only once the new list is complete.
        icons = l;
    }

    /** reads the configured devices: devices.txt in the home folder, one "alias;ip;port;type;serNo;ftpName;ftpPassword" a line */
    public static void createDevices() {
        ArrayList<ProjectData.device> l = new ArrayList<ProjectData.device>();
        File f = new File(getHomeDir(), "devices.txt");
        if (f.exists()) {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"))) {
                String s;
                while ((s = r.readLine()) != null) {
                    // Limit -1 keeps trailing empty fields, so a line ending in ";" still has its
                    // field count; lines with fewer than five fields are skipped.
                    String[] c = s.split(";", -1);
                    if (c.length < 5) continue;
                    ProjectData.device d = new ProjectData.device();
                    d.alias = c[0];
                    d.ip = c[1];
                    try {
                        // A bad port is logged, and the device is still added with its port left
                        // as ProjectData.device sets it.
                        d.port = Integer.parseInt(c[2].trim());
                    } catch (NumberFormatException e) {
                        printStackTrace(e);
                    }
                    d.type = c[3];
                    d.serNo = c[4];
                    // FTP name and password are read only when at least seven fields exist; with
                    // five or six fields they keep their defaults.
                    if (c.length > 6) {
                        d.ftpName = c[5];
                        d.ftpPassword = c[6];
                    }
                    l.add(d);
                }
            } catch (Exception e) {
                printStackTrace(e);
            }
        }
        devices = l;
    }

    /** writes data.devices to devices.txt in the format createDevices reads */
    public static void saveDevices() {
        File f = new File(getHomeDir(), "devices.txt");
        try (BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"))) {
            for (ProjectData.device d : devices) {
                w.write(d.alias + ";" + d.ip + ";" + d.port + ";" + d.type + ";" + d.serNo + ";" + d.ftpName + ";" + d.ftpPassword + "\n");
            }
        } catch (Exception e) {
            printStackTrace(e);
        }
    }

    public static DataSelectSvg getSelectSvg() {
        // the drawing current in the editor: its project (null for a library component), whether it
        // lies in the project's Layouts folder, and its name (the file path for a component)
        if (org.renvimex.hmi.svgeditor.Editor.getEditor() == null || org.renvimex.hmi.svgeditor.Editor.getEditor().getHandlesManager().getCurrentHandle() == null) return null;
        org.renvimex.hmi.svgeditor.display.handle.SVGHandle h = org.renvimex.hmi.svgeditor.Editor.getEditor().getHandlesManager().getCurrentHandle();
        DataSelectSvg sel = new DataSelectSvg();
        sel.project = h.getSVGFrame().getProject();
        // A drawing whose file is not directly in the project folder counts as a layout, e.g.
        // project/Layouts/a.svg gives true and project/a.svg gives false.
        sel.isLayout = sel.project != null && !new File(h.getPath()).getParentFile().equals(new File(sel.project.getPathProj()).getAbsoluteFile());
        sel.name = sel.project != null ? h.getSVGFrame().getTitle() : h.getPath();
        return sel;
    }

    // ---------------------------------------------------------------- connections, tags

    public static ArrayList<ProjectData.spojeni> getSpojeWrites(Project project, HashMap<String, String> map) {
        // Connections that differ only in alias, name, id, prefix and hide reach the same device and are
        // written once (the first one). map gets every alias -> "<written alias>;<its tag prefix>"; the
        // prefix travels in map, so the written copies carry none.
        ArrayList<ProjectData.spojeni> writes = new ArrayList<ProjectData.spojeni>();
        if (project == null || project.getData() == null) return writes;
        HashMap<java.util.List<Object>, ProjectData.spojeni> byDevice = new HashMap<java.util.List<Object>, ProjectData.spojeni>();
        for (ProjectData.spojeni s : project.getData().getSpoje()) {
            // Arrays.asList gives element-wise equals and hashCode, so this list works as a map
            // key, and two connections with equal settings (nulls included) land on one entry.
            java.util.List<Object> device = Arrays.asList(s.type, s.ip, s.slot, s.path, s.rack, s.melsec_port, s.melsec_network,
                    s.melsec_station, s.melsec_module, s.melsec_iomodule, s.melsec_cputimer, s.melsec_optimized, s.optwindow,
                    s.siemensType, s.opcuauser, s.opcuapass, s.certificate, s.privateKey);
            ProjectData.spojeni w = byDevice.get(device);
            if (w == null) {
                w = new ProjectData.spojeni();
                // The first connection seen for a device is copied and becomes the written one,
                // keeping its own alias; later duplicates only add map entries that point at it.
                w.copy(s);
                w.prefix = "";
                writes.add(w);
                byDevice.put(device, w);
            }
            // Example: A with prefix "p1_" and B with prefix "p2_" on one device give writes [A]
            // and map A -> "A;p1_", B -> "A;p2_".
            if (map != null) map.put(s.alias, w.alias + ";" + (s.prefix == null ? "" : s.prefix));
        }
        return writes;
    }

    /** the connection alias of the opened project holding the file fileInProject, null if none */
    public static ProjectData.spojeni getSpojeni(String fileInProject, String alias) {
        File dir = new File(fileInProject).getParentFile();
        // The file's folder is tried as a project first, then its parent, so files directly in a
        // project folder and one level below it are both found.
        Project p = dir == null ? null : getProject(dir.getPath());
        if (p == null && dir != null) p = getProject(dir.getParent());
        return p == null || p.getData() == null ? null : p.getData().getSpoj(alias);
    }

    public static ArrayList<String> findTags(String expr, boolean withAdr) {
        // the tags of an equation are the arguments of adr(...), each once, in order of appearance;
        // withAdr gives them as written with "adr(" and ")"
        ArrayList<String> ret = new ArrayList<String>();
        if (expr == null) return ret;
        java.util.HashSet<String> seen = new java.util.HashSet<String>();
        // Case-insensitive, and [^()]* ends at the first parenthesis, so only adr() arguments
        // without parentheses are matched.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)adr\\(([^()]*)\\)").matcher(expr);
        while (m.find()) {
            String t = m.group(1).trim();
            // Duplicates are judged by trimmed text, e.g. "=adr(a)+ADR( a )" yields ["a"], or
            // ["adr(a)"] with withAdr, which is the text of the first match.
            if (!t.isEmpty() && seen.add(t)) ret.add(withAdr ? m.group() : t);
        }
        return ret;
    }

    public static ArrayList<String> findAliases(String expr, boolean withAdr) {
        // The alias text of an equation is the equation shown with "*alias" inside adr(...) where the tag
        // has one; the entries follow findTags, "" for a tag shown without alias.
        ArrayList<String> ret = new ArrayList<String>();
        if (expr == null) return ret;
        java.util.HashSet<String> seen = new java.util.HashSet<String>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)adr\\(([^()]*)\\)").matcher(expr);
        while (m.find()) {
            String t = m.group(1).trim();
            if (t.isEmpty() || !seen.add(t)) continue;
            // Example: "=adr(*Speed)+adr(t1@c)" gives ["Speed", ""], and with withAdr
            // ["adr(Speed)", ""].
            String a = t.startsWith("*") ? t.substring(1) : "";
            ret.add(withAdr && !a.isEmpty() ? "adr(" + a + ")" : a);
        }
        return ret;
    }

    public static String getTagAliasForShow(String tag, String alias) {
        // "*alias" while aliases are shown (GlobalData.showAlias) and the tag has one, else the tag
        if (GlobalData.showAlias && alias != null && !alias.isEmpty()) return "*" + alias;
        return tag;
    }

    public static String addConn2Tag(String tag, String conn) {
        // a tag without "@connection" (also inside adr() of an equation) gets conn; aliases ("*...") stay
        if (tag == null || tag.isEmpty() || conn == null || conn.isEmpty()) return tag;
        // For plain tags, "t1" with conn "c" gives "t1@c", while "t1@d" and "*al" stay as they
        // are.
        if (!tag.startsWith("=")) return (tag.contains("@") || tag.startsWith("*")) ? tag : tag + "@" + conn;
        StringBuffer sb = new StringBuffer();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)(adr\\()([^()]*)(\\))").matcher(tag);
        while (m.find()) {
            String t = m.group(2).trim();
            // Inside an equation the tag is trimmed before getting the suffix, e.g. "=adr( t1 )*2"
            // with "c" gives "=adr(t1@c)*2"; tags left alone keep their spacing.
            if (!t.isEmpty() && !t.contains("@") && !t.startsWith("*")) t = t + "@" + conn;
            else t = m.group(2);
            // quoteReplacement keeps $ and \ in tags literal, which appendReplacement would
            // otherwise read as group references.
            m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(m.group(1) + t + m.group(3)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public static String upravaTaguSjednoceniZpet(String tag, HashMap map) {
        // Reverse of getSpojeWrites: "<prefix>name@<written alias>" back to "name@<project connection>".
        // The connection whose prefix matches longest wins; at equal length the written one itself.
        if (tag == null || map == null) return tag;
        int at = tag.lastIndexOf('@');
        if (at < 0) return tag;
        String name = tag.substring(0, at), target = tag.substring(at + 1);
        String best = null, bestName = null;
        int bestLen = -1;
        for (Object o : map.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            // Each value has the form "<written alias>;<prefix>" stored by getSpojeWrites; limit 2
            // leaves any further ";" inside the prefix.
            String[] v = String.valueOf(e.getValue()).split(";", 2);
            String prefix = v.length > 1 ? v[1] : "";
            String src = String.valueOf(e.getKey());
            // Candidates are only connections merged into the tag's written alias (compared
            // case-insensitively) whose prefix starts the tag name.
            if (!v[0].equalsIgnoreCase(target) || !name.startsWith(prefix)) continue;
            // Example: with A -> "A;" and B -> "A;p2_", "p2_x@A" picks B (length 3 beats 0) and
            // gives "x@B", while "y@A" fails B's prefix and gives "y@A". On a tie the entry named
            // like the target replaces an earlier one and is never replaced itself, so the written
            // connection wins in any map order.
            if (prefix.length() > bestLen || (prefix.length() == bestLen && src.equalsIgnoreCase(target))) {
                best = src;
                bestName = name.substring(prefix.length());
                bestLen = prefix.length();
            }
        }
        // Tags without @ or without any matching connection come back unchanged.
        return best == null ? tag : bestName + "@" + best;
    }

    public static String addIndex2Text(String text) {
        // "Name" -> "Name_1", "Name_1" -> "Name_2"
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(.*_)(\\d+)$").matcher(text);
        // BigInteger handles digit runs of any length, e.g. "a_99999999999" gives
        // "a_100000000000"; names without trailing _digits, such as "a_b", get "_1".
        if (m.matches()) return m.group(1) + new java.math.BigInteger(m.group(2)).add(java.math.BigInteger.ONE);
        return text + "_1";
    }

    public static Double[] parseEquationABC(String eq) {
        // {A, B, C} of "=A*adr(tag)/B+C" (as AddTrendTagDialog builds it; A, B and C may be left out:
        // 1, 1, 0); NaN for an equation of another form
        String u = "(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?";
        // Examples: "=2*adr(t)/10-3" gives {2.0, 10.0, -3.0}, "=-adr(t)" gives {-1.0, 1.0, 0.0},
        // and "=adr(t)+adr(u)" does not match and gives NaN three times.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)^\\s*=?\\s*(?:([-+]?" + u + ")\\s*\\*\\s*|([-+])\\s*)?adr\\([^()]*\\)\\s*(?:/\\s*([-+]?" + u + "))?\\s*(?:([-+])\\s*(" + u + "))?\\s*$").matcher(eq == null ? "" : eq);
        if (!m.matches()) return new Double[]{Double.NaN, Double.NaN, Double.NaN};
        Double a = m.group(1) != null ? Double.valueOf(m.group(1)) : ("-".equals(m.group(2)) ? -1.0 : 1.0);
        Double b = m.group(3) != null ? Double.valueOf(m.group(3)) : 1.0;
        // C's sign is a separate group, so "+ 5" and "- 5" parse even with spaces; the minus is
        // put back in front of the number.
        Double c = m.group(5) != null ? Double.valueOf(("-".equals(m.group(4)) ? "-" : "") + m.group(5)) : 0.0;
        return new Double[]{a, b, c};
    }

    public static String parseEquationTag(String eq) {
        // the (first) tag of the equation, the text itself when it has none
        ArrayList<String> tags = findTags(eq, false);
        // e.g. "=adr(a)+adr(b)" gives "a", and a plain tag such as "t1@c" is returned as it is.
        return tags.isEmpty() ? eq : tags.get(0);
    }

    public static String replaceX(String eq, String x) {
        // the variable x (alone or as adr(x)) of a trend equation "=expr;tag" becomes adr(<tag>)
        if (eq == null || x == null) return eq;
        // adr(x) is first reduced to a bare x, so both spellings are replaced in one pass and no
        // adr(adr(...)) is built.
        String r = eq.replaceAll("(?i)adr\\(\\s*x\\s*\\)", "x");
        // The lookarounds replace x only when it stands alone, not inside a word, a dotted name,
        // an @connection or before "(". Example: "=x*2+max(x1)" with "t1" gives
        // "=adr(t1)*2+max(x1)".
        return r.replaceAll("(?<![\\w.@$])[xX](?![\\w.@$(])", java.util.regex.Matcher.quoteReplacement("adr(" + x.trim() + ")"));
    }

    public static String removeZeroString(String s) {
        // an empty field between two ';' becomes one space, as the device files need
        if (s == null) return s;
        while (s.contains(";;")) s = s.replace(";;", "; ;");
        return s;
    }

    public static String removeZeroStringApostrof(String s) {
        // the same for the apostrophe-separated device files
        if (s == null) return s;
        while (s.contains("''")) s = s.replace("''", "' '");
        return s;
    }

    public static String getCASAlarmLinkColorText(String link, Color bg, String setText) {
        // "<html shown in the cell: setText on bg>;<link>"; getLinkFromCASAlarmLinkColorText takes the link back
        String color = bg == null ? "" : String.format(" bgcolor=\"#%02X%02X%02X\"", bg.getRed(), bg.getGreen(), bg.getBlue());
        return "<html><body" + color + ">" + setText + "</body></html>;" + (link == null ? "" : link);
    }

    public static String getLinkFromCASAlarmLinkColorText(String text) {
        // the link is what follows the ';' after the html part, else the first ';' (" ;v;Main|" -> "v;Main|"); "" when there is none
        if (text == null) return "";
        int h = text.indexOf("</html>;");
        // h + 7 is the index of the ';' right after "</html>", so in both branches i points at the
        // separator and the link starts one character later.
        int i = h >= 0 ? h + 7 : text.indexOf(';');
        return i < 0 ? "" : text.substring(i + 1);
    }

    /** IPv4 addresses of this computer -> name of their network interface */
    public static Map<String, String> getIpv4Address() {
        Map<String, String> m = new HashMap<String, String>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces that are down are skipped; loopback addresses of up interfaces are
                // included, and an address seen on several interfaces keeps the last interface
                // name.
                if (!ni.isUp()) continue;
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (a instanceof Inet4Address) m.put(a.getHostAddress(), ni.getName());
                }
            }
        } catch (Exception e) {
            printStackTrace(e);
        }
        return m;
    }
}
