/*
 * Supplies the property-sheet values for a project node, mapping each property onto the project's
 * settings, its own fields, or counts held globally in data. Flags and access levels are strings
 * in settings().other under lower-case keys, and each of their setters saves the settings at once
 * with writeSettings; renames and live-view changes are saved instead through data.saveProjects.
 * Choice properties convert between the localized bundle labels the sheet shows and the codes
 * stored, so each getter and setter pair must use the same bundle keys.
 */
package org.renvimex.myscadaproject.treeObjects;

import java.io.File;
import java.util.ResourceBundle;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.Utility;

/**
 * Bean behind a project node's property sheet. Settings without a field of their own are kept
 * in setting.txt through ProjectData.settings.other under the lower-case property name.
 */
public class projectObj {

    /**
     * Settings are fetched fresh from project.getData() on every call, never cached here.
     */
    private final Project project;

    public projectObj(Project project) {
        this.project = project;
    }

    private ProjectData.settingsData settings() {
        return project.getData().settings;
    }

    private Boolean getFlag(String key) {
        // Comparing from the literal makes a missing key (null) false; only "yes" in any letter
        // case is true.
        return "yes".equalsIgnoreCase(settings().other.get(key));
    }

    private void setFlag(String key, Boolean on) {
        // Stores "yes" or "no" and saves the settings immediately.
        settings().other.put(key, on ? "yes" : "no");
        project.getData().writeSettings();
    }

    /** access levels are stored as numbers, -1 = everyone (ProjectData.levelArray[0]) */
    private String getAccess(String key) {
        String v = settings().other.get(key);
        // A missing key or "-1", spaces trimmed, shows as levelArray[0]; other values come back
        // trimmed, so " 3 " shows as "3".
        return (v == null || v.trim().equals("-1")) ? ProjectData.levelArray[0] : v.trim();
    }

    private void setAccess(String key, String text) {
        // The levelArray[0] label is stored back as "-1"; any other text is stored unchanged.
        settings().other.put(key, text.equals(ProjectData.levelArray[0]) ? "-1" : text);
        project.getData().writeSettings();
    }

    private static String node(String key) {
        // Labels for layout and icon types come from the node bundle, those for startup screens
        // from the treeObjects bundle.
        return ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString(key);
    }

    private static String tree(String key) {
        return ResourceBundle.getBundle("org/renvimex/myscadaproject/treeObjects/Bundle").getString(key);
    }

    public String getLibPath() {
        return data.getLibDir();
    }

    public String getPath() {
        return project.getPathProj();
    }

    public String getProjIdVar() {
        return settings().projectID;
    }

    public String getSerialPortsText() {
        return String.join(", ", settings().serialParams);
    }

    public String getDateTimeText() {
        String v = settings().other.get("datetimedefault");
        // The fixed string is shown when no value has been stored.
        return v == null ? "m;0;m;0" : v;
    }

    public String getProjSize() {
        return Utility.getSizeString(Utility.getDirSize(new File(project.getPathProj())));
    }

    /**
     * These counts come from global data, so every project shows the same numbers.
     */
    public Integer getLibraryDirCount() {
        return data.libraries.size();
    }

    public Integer getRenvimexLibraryDirCount() {
        return data.librariesRenvimex.size();
    }

    public Integer getIconDirCount() {
        return data.icons.size();
    }

    public Integer getDeviceCount() {
        return data.devices.size();
    }

    public String getName() {
        return project.getName();
    }

    /** renames the project folder (names with the characters the code refuses elsewhere are ignored) */
    public void setName(String name) {
        // The new folder is a sibling of the current one, in the same parent directory.
        File target = new File(new File(project.getPathProj()).getParentFile(), name);
        // Does nothing when the name is unchanged, empty or holds a listed symbol, or when a
        // folder of that name already exists.
        if (name.equals(project.getName()) || !name.matches("^[^,;:@#\\$%\\^\\&\\*=\\+<>\\?\\\\/|]+$") || target.exists()) {
            return;
        }
        // The new path is stored on the project, the project list saved, then the tree repainted.
        project.setPathProj(target.getPath());
        data.saveProjects(data.projects);
        Utility.repaintStrom();
    }

    public String getLiveView() {
        // null when no live-view device has been set.
        return project.getDeviceLiveView() == null ? null : project.getDeviceLiveView().alias;
    }

    /** picks the known device with this alias */
    public void setLiveView(String alias) {
        // The first device with a matching alias is used; an unknown alias changes and saves
        // nothing.
        for (ProjectData.device d : data.devices) {
            if (d.alias.equals(alias)) {
                project.setDeviceLiveView(d);
                data.saveProjects(data.projects);
                break;
            }
        }
    }

    public Boolean getLiveViewTar() { return getFlag("liveviewtar"); }
    public void setLiveViewTar(Boolean on) { setFlag("liveviewtar", on); }
    public Boolean getFullScreenOn() { return getFlag("fullscreenon"); }
    public void setFullScreenOn(Boolean on) { setFlag("fullscreenon", on); }
    public Boolean getLockScreenOn() { return getFlag("lockscreenon"); }
    public void setLockScreenOn(Boolean on) { setFlag("lockscreenon", on); }
    public Boolean getLockViewOn() { return getFlag("lockviewon"); }
    public void setLockViewOn(Boolean on) { setFlag("lockviewon", on); }
    public Boolean getHideTopToolBar() { return getFlag("hidetoptoolbar"); }
    public void setHideTopToolBar(Boolean on) { setFlag("hidetoptoolbar", on); }
    public Boolean getStatusBarHideOn() { return getFlag("statusbarhideon"); }
    public void setStatusBarHideOn(Boolean on) { setFlag("statusbarhideon", on); }
    public Boolean getStatusBarBlackOn() { return getFlag("statusbarblackon"); }
    public void setStatusBarBlackOn(Boolean on) { setFlag("statusbarblackon", on); }
    public Boolean getRemoteControlOn() { return getFlag("remotecontrolon"); }
    public void setRemoteControlOn(Boolean on) { setFlag("remotecontrolon", on); }
    public Boolean getSettingsEnabled() { return getFlag("settingsenabled"); }
    public void setSettingsEnabled(Boolean on) { setFlag("settingsenabled", on); }
    public Boolean getWriteLockOn() { return getFlag("lockenabled"); }
    public void setWriteLockOn(Boolean on) { setFlag("lockenabled", on); }
    public Boolean getHideStatusButtonOn() { return getFlag("hidestatusbuttonon"); }
    public void setHideStatusButtonOn(Boolean on) { setFlag("hidestatusbuttonon", on); }
    public Boolean getShowDescAsTitle() { return getFlag("showdescastitle"); }
    public void setShowDescAsTitle(Boolean on) { setFlag("showdescastitle", on); }
    public Boolean getLogUserActions() { return getFlag("loguseractions"); }
    public void setLogUserActions(Boolean on) { setFlag("loguseractions", on); }

    public String getTimeout() {
        // Returned as stored, so null until a timeout has been set.
        return settings().other.get("timeout");
    }

    public void setTimeout(String timeout) {
        settings().other.put("timeout", timeout);
        project.getData().writeSettings();
    }

    /** stored as "v;name" (view), "g;name" (trend) or "b;name" (advanced trend) */
    public String getStartupScreen() {
        // The limit of 2 keeps any later ';' in the name, so "v;a;b" shows view "a;b"; an empty
        // setting gives one part and shows null.
        String[] s = settings().startupScreen.split(";", 2);
        if (s.length < 2) {
            return null;
        }
        // Codes other than g and b are shown as a view.
        String type = s[0].equals("g") ? "TREND" : s[0].equals("b") ? "ADVTREND" : "VIEW";
        return tree(type) + " " + s[1];
    }

    public void setStartupScreen(String text) {
        String startup = "";
        // Text must start with a localized label and a space, so "<VIEW label> Main" stores
        // "v;Main"; text matching no label stores "", clearing the startup screen.
        if (text.startsWith(tree("VIEW") + " ")) {
            startup = "v;" + text.substring(tree("VIEW").length() + 1);
        } else if (text.startsWith(tree("TREND") + " ")) {
            startup = "g;" + text.substring(tree("TREND").length() + 1);
        } else if (text.startsWith(tree("ADVTREND") + " ")) {
            startup = "b;" + text.substring(tree("ADVTREND").length() + 1);
        }
        settings().startupScreen = startup;
        project.getData().writeSettings();
    }

    public String getLayoutType() {
        String t = settings().layoutType;
        // A stored value other than dark or light shows as null.
        return t.equals("dark") ? node("LAYOUTTYPE-DARK") : t.equals("light") ? node("LAYOUTTYPE-LIGHT") : null;
    }

    public void setLayoutType(String text) {
        // Any text other than the dark label stores "light".
        settings().layoutType = text.equals(node("LAYOUTTYPE-DARK")) ? "dark" : "light";
        project.getData().writeSettings();
    }

    public String getIconType() {
        String t = settings().iconType;
        // A stored value other than "1" or "0" shows as null.
        return t.equals("1") ? node("ICONTYPE-1") : t.equals("0") ? node("ICONTYPE-0") : null;
    }

    public void setIconType(String text) {
        // Any text other than the ICONTYPE-1 label stores "0".
        settings().iconType = text.equals(node("ICONTYPE-1")) ? "1" : "0";
        project.getData().writeSettings();
    }

    /**
     * Each access property has its own key, all sharing the -1 mapping of getAccess and setAccess.
     */
    public String getViewAccess() { return getAccess("viewaccess"); }
    public void setViewAccess(String text) { setAccess("viewaccess", text); }
    public String getWriteAccess() { return getAccess("writeaccess"); }
    public void setWriteAccess(String text) { setAccess("writeaccess", text); }
    public String getUserActionAccess() { return getAccess("useractionaccess"); }
    public void setUserActionAccess(String text) { setAccess("useractionaccess", text); }
}
