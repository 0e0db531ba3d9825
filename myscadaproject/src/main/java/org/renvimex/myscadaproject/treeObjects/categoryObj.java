/*
 * Exposes the properties of one project-tree category as getters and setters for a property sheet.
 * Values are read live from the category's ProjectData, from the shared library and icon maps in
 * data, and from file sizes under the project folder. Counts and sizes are recomputed on every
 * call and never cached. Each setter changes the in-memory data and rewrites the matching settings
 * or alarm connection file at once. The category name decides which connection getConn and setConn
 * use, and the error-box setters rebuild a whole seven-field line from its current parts.
 */
package org.renvimex.myscadaproject.treeObjects;

import java.awt.Color;
import java.io.File;
import java.util.HashMap;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.node.Category;

/**
 * Bean behind a category node's property sheet. Settings without a field of their own are kept
 * in setting.txt through ProjectData.settings.other; the error box of the views is one line
 * "errorbox fill;fillOpacity;stroke;strokeOpacity;width;rx;ry".
 */
public class categoryObj {

    /**
     * Fixed at construction; d() and dir() resolve through it on every call, so values follow the
     * category's current project data.
     */
    private final Category category;

    public categoryObj(Category category) {
        this.category = category;
    }

    private ProjectData d() {
        return category.getProjectData();
    }

    private String other(String key, String def) {
        // Falls back to def only when the key is absent; a key stored with an empty value comes
        // back empty, not as def.
        String v = d().settings.other.get(key);
        return v == null ? def : v;
    }

    private void setOther(String key, String value) {
        d().settings.other.put(key, value);
        // Every call rewrites the settings, so setting several keys writes the settings several
        // times.
        d().writeSettings();
    }

    private Boolean getFlag(String key) {
        // Only a stored yes, in any case, is true; a missing key reads as no, so every flag starts
        // off.
        return "yes".equalsIgnoreCase(other(key, "no"));
    }

    private void setFlag(String key, Boolean on) {
        setOther(key, on ? "yes" : "no");
    }

    private File dir(String sub) {
        // Resolves a subfolder of the project folder for the directory-size getters.
        return new File(category.getProject().getPathProj(), sub);
    }

    /** counts the views whose companion file (.svg.js, .svg.mem) is not empty */
    private Integer countViews(String ext) {
        int n = 0;
        for (ProjectData.obrazovka o : d().obrazovky) {
            // A missing companion file has length 0, so a view without one is not counted, just
            // like a view with an empty one.
            if (new File(category.getProject().getPathProj(), o.name + ext).length() > 0) {
                n++;
            }
        }
        return n;
    }

    public Integer getLibraryCount() {
        HashMap m = data.libraries.get(category.getName());
        // A category with no entry in the library map counts 0 instead of failing.
        return m == null ? 0 : m.size();
    }

    public Integer getRenvimexLibraryCount() {
        HashMap m = data.librariesRenvimex.get(category.getName());
        return m == null ? 0 : m.size();
    }

    public Integer getIconCount() {
        // Returns the name count of the first icon folder whose name equals the category's; 0 when
        // none matches.
        for (data.icon icon : data.icons) {
            if (icon.folderName.equals(category.getName())) {
                return icon.names.size();
            }
        }
        return 0;
    }

    public String getRenvimexLibDirName() {
        return category.getName();
    }

    public String getIconDirName() {
        return category.getName();
    }

    public String getLibDirName() {
        return category.getName();
    }

    /** renames the component group folder of the user library */
    public void setLibDirName(String name) {
        File dir = new File(data.getLibDir(), category.getName());
        File target = new File(data.getLibDir(), name);
        // Nothing happens when the new name equals the current one, contains any of , ; : @ # $ %
        // ^ & * = + < > ? \ / or |, or names a folder that already exists.
        if (name.equals(category.getName()) || !name.matches("^[^,;:@#\\$%\\^\\&\\*=\\+<>\\?\\\\/|]+$") || target.exists()) {
            return;
        }
        // The library map is re-keyed only after the folder rename succeeds, so a failed rename
        // leaves map and disk matching; the old value moves unchanged under the new key.
        if (dir.renameTo(target)) {
            data.libraries.put(name, data.libraries.remove(category.getName()));
            Utility.repaintStrom();
        }
    }

    public Integer getViewsCount() {
        return d().obrazovky.size();
    }

    public String getViewsSize() {
        long size = 0;
        for (ProjectData.obrazovka o : d().obrazovky) {
            // A missing .svg file adds 0 to the total.
            size += new File(category.getProject().getPathProj(), o.name + ".svg").length();
        }
        return Utility.getSizeString(size);
    }

    public Integer getJsCount() {
        return countViews(".svg.js");
    }

    public Integer getVarCount() {
        return countViews(".svg.mem");
    }

    public Integer getLayoutsCount() {
        return d().layouts.list.size();
    }

    public Integer getDocsCount() {
        return d().documents.size();
    }

    public String getDocsSize() {
        return Utility.getSizeString(Utility.getDirSize(dir("Documents")));
    }

    public Integer getTrendsCount() {
        return d().trendy.size();
    }

    public Integer getTrendsAdvCount() {
        return d().trendyAdv.size();
    }

    public Integer getAlarmsCount() {
        return d().alarmy.size();
    }

    public Integer getCASAlarmsCount() {
        return d().alarmyCAS.alarms.size();
    }

    public Integer getDatalogsCount() {
        return d().datalogs.size();
    }

    public Integer getDatabaseCount() {
        return d().db.getDbTag().size();
    }

    public Integer getConnectionsCount() {
        return d().getSpojeNonHideNo();
    }

    public Integer getScriptsCount() {
        return d().scripts.scripts.size();
    }

    public String getScriptsSize() {
        return Utility.getSizeString(Utility.getDirSize(dir("Scripts")));
    }

    public Integer getSoundsCount() {
        return d().sounds.size();
    }

    public String getSoundsSize() {
        return Utility.getSizeString(Utility.getDirSize(dir("sounds")));
    }

    public Integer getUsersCount() {
        return d().users.users.size();
    }

    // Alarms (list on the device)

    public String getAlarmsTag() {
        return d().alarmyCon.tag;
    }

    public void setAlarmsTag(String tag) {
        d().alarmyCon.tag = tag;
        // The alarm tag belongs to the alarm connection data, so it is saved with writeAlarmsConn
        // and not with the settings.
        d().writeAlarmsConn();
    }

    public Boolean getRefrOn() { return getFlag("alarmsrefron"); }
    public void setRefrOn(Boolean on) { setFlag("alarmsrefron", on); }
    public Boolean getActiveIconOn() { return getFlag("alarmsactiveiconon"); }
    public void setActiveIconOn(Boolean on) { setFlag("alarmsactiveiconon", on); }
    public Boolean getSoundOn() { return getFlag("alarmssoundon"); }
    public void setSoundOn(Boolean on) { setFlag("alarmssoundon", on); }
    public Boolean getShakeOn() { return getFlag("alarmsshakeon"); }
    public void setShakeOn(Boolean on) { setFlag("alarmsshakeon", on); }
    public Boolean getActiveOn() { return getFlag("alarmsactiveon"); }
    public void setActiveOn(Boolean on) { setFlag("alarmsactiveon", on); }
    public Boolean getSeverityOn() { return getFlag("alarmsseverityon"); }
    public void setSeverityOn(Boolean on) { setFlag("alarmsseverityon", on); }
    public Boolean getFilterOn() { return getFlag("alarmsfilteron"); }
    public void setFilterOn(Boolean on) { setFlag("alarmsfilteron", on); }

    public Integer getSeverity() {
        try {
            // A stored value that is not a whole number, such as 2.5, reads as 0 instead of
            // throwing to the sheet.
            return Integer.valueOf(other("alarmsseverity", "0"));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public void setSeverity(Integer severity) {
        setOther("alarmsseverity", String.valueOf(severity));
    }

    public String getFilter() {
        return other("alarmsfilter", "");
    }

    public void setFilter(String filter) {
        setOther("alarmsfilter", filter);
    }

    public String getRefr() {
        // Kept as unvalidated text; 1000 is shown until a value is stored.
        return other("alarmsrefresh", "1000");
    }

    public void setRefr(String refr) {
        setOther("alarmsrefresh", refr);
    }

    /** connection of the alarm list, of the CAS alarms or of new tags in the tag database */
    public String getConn() {
        // The category name picks the backing field: Alarms uses the alarm connection, CASAlarms
        // the CAS setting, and every other category the tag-database setting.
        if (category.getName().equals("Alarms")) {
            return d().alarmyCon.connection;
        } else if (category.getName().equals("CASAlarms")) {
            return d().settings.casAlarmsConnection;
        }
        return d().settings.tagDbConnection;
    }

    public void setConn(String conn) {
        // Mirrors getConn's branching; the Alarms value is saved to the alarm connection file, the
        // other two to the settings.
        if (category.getName().equals("Alarms")) {
            d().alarmyCon.connection = conn;
            d().writeAlarmsConn();
        } else {
            if (category.getName().equals("CASAlarms")) {
                d().settings.casAlarmsConnection = conn;
            } else {
                d().settings.tagDbConnection = conn;
            }
            d().writeSettings();
        }
    }

    // Alarm sound (alarm list and CAS alarms)

    public String getAlarmSound() {
        // An empty sound is shown as ---, and setAlarmSound maps --- back to empty, so the sheet
        // never shows a blank choice.
        return d().settings.alarmSound.isEmpty() ? "---" : d().settings.alarmSound;
    }

    public void setAlarmSound(String sound) {
        d().settings.alarmSound = sound.equals("---") ? "" : sound;
        d().writeSettings();
    }

    public Integer getAlarmSoundRepeat() {
        return d().settings.alarmSoundRepeat;
    }

    public void setAlarmSoundRepeat(int repeat) {
        d().settings.alarmSoundRepeat = repeat;
        d().writeSettings();
    }

    public Integer getAlarmSoundSeverity() {
        return d().settings.alarmSoundSeverity;
    }

    public void setAlarmSoundSeverity(int severity) {
        d().settings.alarmSoundSeverity = severity;
        d().writeSettings();
    }

    public Float getAlarmSoundVolume() {
        return d().settings.alarmSoundVolume.floatValue();
    }

    public void setAlarmSoundVolume(float volume) {
        // Widening the float keeps the float's rounding: 0.1f is stored as 0.10000000149011612.
        d().settings.alarmSoundVolume = (double) volume;
        d().writeSettings();
    }

    // CAS alarms

    /** refresh periods of the CAS alarm groups in ms (setting.txt refreshcas1..3) */
    public Integer getCASRef1() { return casRef(1, "1000"); }
    public void setCASRef1(Integer ms) { setOther("refreshcas1", String.valueOf(ms)); }
    public Integer getCASRef2() { return casRef(2, "10000"); }
    public void setCASRef2(Integer ms) { setOther("refreshcas2", String.valueOf(ms)); }
    public Integer getCASRef3() { return casRef(3, "30000"); }
    public void setCASRef3(Integer ms) { setOther("refreshcas3", String.valueOf(ms)); }

    private Integer casRef(int no, String def) {
        try {
            // Blanks around the value are ignored; text that still does not parse, such as 10s,
            // falls back to the group's default of 1000, 10000 or 30000 ms.
            return Integer.valueOf(other("refreshcas" + no, def).trim());
        } catch (NumberFormatException ex) {
            return Integer.valueOf(def);
        }
    }

    public String getCASAlarmViewAccess() {
        Integer v = d().settings.casAlarmsViewAccess;
        // A null or negative level shows as the first entry of levelArray; any other level shows
        // as its number.
        return (v == null || v < 0) ? ProjectData.levelArray[0] : String.valueOf(v);
    }

    public void setCASAlarmViewAccess(String text) {
        try {
            // The first levelArray text maps to -1 and numeric text to its value; other text such
            // as abc ends at -1 in the catch, so a level is always set before the write.
            d().settings.casAlarmsViewAccess = text.equals(ProjectData.levelArray[0]) ? -1 : Integer.valueOf(text);
        } catch (NumberFormatException ex) {
            d().settings.casAlarmsViewAccess = -1;
        }
        d().writeSettings();
    }

    public Integer getCASAlarmsMaxSize() {
        return d().settings.maxSizeAlarms;
    }

    public void setCASAlarmsMaxSize(int size) {
        d().settings.maxSizeAlarms = size;
        d().writeSettings();
    }

    /** seconds after which CAS alarm records are deleted, -1 = unlimited (setting.txt "alarmsolderthan") */
    public String getCASAlarmsOlderThen() {
        try {
            // The stored text is trimmed and parsed; an unparsable value is shown the same as -1.
            return Utility.getOlderThen(Integer.parseInt(d().settings.alarmsOlderThan.trim()));
        } catch (NumberFormatException ex) {
            return Utility.getOlderThen(-1);
        }
    }

    // Error box drawn around a view element whose tag cannot be read

    private String errbox(int i, String def) {
        // Splits the stored line on semicolons: with #00ff00;0.5 stored, index 1 gives 0.5 while
        // index 2 is past the end and gives def. A missing key yields one empty field, so every
        // index falls back to def.
        String[] s = other("errorbox", "").split(";");
        return (i < s.length && !s[i].trim().isEmpty()) ? s[i].trim() : def;
    }

    private void setErrbox(int i, String value) {
        // Rebuilds all seven fields, keeping each current value and filling gaps with defaults,
        // then replaces only field i. With nothing stored, setErrbox(4, "3") stores
        // #ff0000;0.2;#ff0000;1.0;3;0;0.
        String[] s = new String[7];
        // These defaults must stay in step with the def arguments the getters pass for the same
        // index.
        String[] def = {"#ff0000", "0.2", "#ff0000", "1.0", "2", "0", "0"};
        for (int j = 0; j < 7; j++) {
            s[j] = (j == i) ? value : errbox(j, def[j]);
        }
        setOther("errorbox", String.join(";", s));
    }

    private Integer errboxInt(int i, String def) {
        try {
            // A non-integer field such as 2.5 is not parsed, and the getter's default is returned.
            return Integer.valueOf(errbox(i, def));
        } catch (NumberFormatException ex) {
            return Integer.valueOf(def);
        }
    }

    private Float errboxFloat(int i, String def) {
        try {
            return Float.valueOf(errbox(i, def));
        } catch (NumberFormatException ex) {
            return Float.valueOf(def);
        }
    }

    public Color getErrboxFill() {
        // Color.decode reads the stored #rrggbb form and returns an opaque color.
        return Color.decode(errbox(0, "#ff0000"));
    }

    public void setErrboxFill(Color c) {
        // Masking with 0xffffff drops the alpha byte and %06x zero-pads, so Color(0, 128, 255) is
        // stored as #0080ff; opacity lives in its own field.
        setErrbox(0, String.format("#%06x", c.getRGB() & 0xffffff));
    }

    public Float getErrboxFillOpacity() { return errboxFloat(1, "0.2"); }
    public void setErrboxFillOpacity(float o) { setErrbox(1, String.valueOf(o)); }

    public Color getErrboxStroke() {
        return Color.decode(errbox(2, "#ff0000"));
    }

    public void setErrboxStroke(Color c) {
        setErrbox(2, String.format("#%06x", c.getRGB() & 0xffffff));
    }

    public Float getErrboxStrokeOpacity() { return errboxFloat(3, "1.0"); }
    public void setErrboxStrokeOpacity(float o) { setErrbox(3, String.valueOf(o)); }
    public Integer getErrboxWidth() { return errboxInt(4, "2"); }
    public void setErrboxWidth(int w) { setErrbox(4, String.valueOf(w)); }
    public Integer getErrboxRx() { return errboxInt(5, "0"); }
    public void setErrboxRx(int r) { setErrbox(5, String.valueOf(r)); }
    public Integer getErrboxRy() { return errboxInt(6, "0"); }
    public void setErrboxRy(int r) { setErrbox(6, String.valueOf(r)); }
}
