/*
 * Exposes the properties of one project-tree element, such as a view, trend, advanced trend,
 * datalog, layout, document, script, sound, library group or icon, as getters and setters for a
 * property sheet. Each access looks up the element's entry by name in its category's list in the
 * project data. Every setter changes that entry and at once rewrites the whole file of that
 * category. Renames of most kinds go through a modal RenameDialog, while layouts and library
 * groups are renamed here. Sounds play through one static Player started on a background thread.
 */
package org.renvimex.myscadaproject.treeObjects;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import javazoom.jl.player.Player;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.layouts.Layout;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.trends.trendAdv;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.dialogs.RenameDialog;
import org.renvimex.myscadaproject.node.Element;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Bean behind an element node's property sheet; it reads and writes the entry of the element's
 * category in the project data and saves that list.
 */
public class elementObj {

    private final Element element;
    /**
     * Button whose text tells play from stop; created lazily by getPlay or replaced by setPlay.
     */
    private JButton play = null;
    /**
     * Static, so only one sound plays across all sheets; it is changed only inside the
     * synchronized playSound and stopSound.
     */
    private static Player player = null;

    public elementObj(Element element) {
        this.element = element;
    }

    private ProjectData d() {
        return element.getProjectData();
    }

    private boolean is(String category) {
        // Category names are compared exactly, so Trends matches but trends does not.
        return element.getCategoryName().equals(category);
    }

    private File file(String name) {
        return new File(element.getProject().getPathProj(), name);
    }

    private String size(File f) {
        return Utility.getSizeString(Utility.getDirSize(f));
    }

    private static String tree(String key) {
        return ResourceBundle.getBundle("org/renvimex/myscadaproject/treeObjects/Bundle").getString(key);
    }

    private static String node(String key) {
        return ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString(key);
    }

    /** display name of an element from the bundle, else the raw name (as the element node shows it) */
    private String localized() {
        try {
            // Spaces are removed from the key, so an element named A B is looked up as ELEMENT-AB;
            // a missing key throws and the raw name is returned.
            return ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString(("ELEMENT-" + element.getName()).replace(" ", ""));
        } catch (Exception ex) {
            return element.getName();
        }
    }

    private ProjectData.obrazovka view() {
        // Finds the entry by the element's current name and uses the index directly, so the
        // element must exist in the list; trend(), trendAdv() and datalog() work the same way.
        return d().obrazovky.get(d().obrazovkyIndex(element.getName()));
    }

    private ProjectData.trend trend() {
        return d().trendy.get(d().trendyIndex(element.getName()));
    }

    private trendAdv trendAdv() {
        return d().trendyAdv.get(d().trendyAdvIndex(element.getName()));
    }

    private ProjectData.datalog datalog() {
        return d().datalogs.get(d().datalogsIndex(element.getName()));
    }

    private Layout layout() {
        // Unlike the indexed lookups, a layout that is not found yields null, which renameLayout
        // checks.
        for (Layout l : d().layouts.list) {
            if (l.name.equals(element.getName())) {
                return l;
            }
        }
        return null;
    }

    /** access levels are numbers, -1 = everyone (ProjectData.levelArray[0]) */
    static String accessText(Integer v) {
        // A null or negative level shows as the first levelArray entry; accessValue is the
        // inverse, so "3" round-trips to 3.
        return (v == null || v < 0) ? ProjectData.levelArray[0] : String.valueOf(v);
    }

    static Integer accessValue(String text) {
        try {
            // The first levelArray text and any non-numeric text both become -1, so such text
            // shows again as that first entry.
            return text.equals(ProjectData.levelArray[0]) ? -1 : Integer.valueOf(text);
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    private static Integer toInt(String s, int def) {
        try {
            // Catches any exception, so a null string also yields def; blanks around a number are
            // ignored.
            return Integer.valueOf(s.trim());
        } catch (Exception ex) {
            return def;
        }
    }

    /** the sheet's name property renames through RenameDialog, as the rename actions do */
    private void renameTo(String type, String name) {
        // The dialog is modal, so this call returns only after the user closes it; it is placed
        // over the project window when that window exists.
        RenameDialog dialog = new RenameDialog(WindowManager.getDefault().getMainWindow(), true, element, type, name);
        TopComponent focused;
        if ((focused = WindowManager.getDefault().findTopComponent("ProjectTopComponent")) != null) {
            dialog.setLocationRelativeTo(focused.getRootPane());
        }
        dialog.setVisible(true);
    }

    // name

    public String getName() {
        return element.getName();
    }

    public void setName(String name) {
        // An unchanged name is ignored, so saving the sheet without edits opens no dialog.
        if (name.equals(element.getName())) {
            return;
        }
        // These categories of a normal project hand the new name to RenameDialog before the
        // character check below, so that check applies only to layouts and library groups.
        if (element.getProject().getType() == Project.TypeProject && is("Views")) {
            renameTo("view", name);
        } else if (element.getProject().getType() == Project.TypeProject && is("Documents")) {
            renameTo("document", name);
        } else if (element.getProject().getType() == Project.TypeProject && is("Trends")) {
            renameTo("trend", name);
        } else if (element.getProject().getType() == Project.TypeProject && is("AdvancedTrends")) {
            renameTo("trendAdv", name);
        } else if (element.getProject().getType() == Project.TypeProject && is("Datalogs")) {
            renameTo("datalog", name);
        } else if (element.getProject().getType() == Project.TypeProject && is("Sounds")) {
            renameTo("sound", name);
        } else if (!name.matches("^[^,;:@#\\$%\\^\\&\\*=\\+<>\\?\\\\/|]+$")) {
            return;
        } else if (element.getProject().getType() == Project.TypeProject && is("Layouts")) {
            renameLayout(name);
        } else if (element.getProject().getType() == Project.TypeLibrary) {
            // a component group: the folder <libDir>/<category>/<element>
            File dir = new File(data.getLibDir() + File.separator + element.getCategoryName(), element.getName());
            File target = new File(dir.getParentFile(), name);
            // Renames only when no folder of the new name exists and the disk rename succeeds;
            // then the group moves to the new key in the category's library map and the tree is
            // refreshed.
            if (!target.exists() && dir.renameTo(target)) {
                HashMap m = data.libraries.get(element.getCategoryName());
                m.put(name, m.remove(element.getName()));
                Utility.showElement(element.getProject(), element.getCategoryName());
            }
        }
    }

    /** a layout is renamed in the layout list and in the views and layout views that use it */
    private void renameLayout(String name) {
        // Stops when the element has no layout entry or another layout already has the new name,
        // so layout names stay unique.
        if (layout() == null || d().layouts.list.stream().anyMatch(l -> l.name.equals(name))) {
            return;
        }
        String old = element.getName();
        layout().name = name;
        // Both views and layout views can refer to the layout for desktop or mobile, and every
        // such reference is updated.
        for (ArrayList<ProjectData.obrazovka> list : java.util.Arrays.asList(d().obrazovky, d().layoutObr)) {
            for (ProjectData.obrazovka o : list) {
                if (o.layout.equals(old)) {
                    o.layout = name;
                }
                if (o.layoutMobile.equals(old)) {
                    o.layoutMobile = name;
                }
            }
        }
        // The layouts and both view files are rewritten before the node takes the new name, and
        // the tree is refreshed last.
        d().writeLayouts();
        d().writeSVG();
        d().writeLayoutSVG();
        element.setName(name);
        Utility.showElement(element.getProject(), "Layouts");
    }

    // libraries and icons

    public Integer getLibraryCount() {
        HashMap m = data.libraries.get(element.getCategoryName());
        // A category or group missing from the map counts 0; otherwise the size of the group's
        // list is returned.
        return (m == null || m.get(element.getName()) == null) ? 0 : ((ArrayList) m.get(element.getName())).size();
    }

    public Integer getRenvimexLibraryCount() {
        HashMap m = data.librariesRenvimex.get(element.getCategoryName());
        return (m == null || m.get(element.getName()) == null) ? 0 : ((ArrayList) m.get(element.getName())).size();
    }

    private ImageIcon icon() {
        // The icon is loaded from <iconDir>/<category>/<name>.png anew each time width or height
        // is read.
        return new ImageIcon(data.getIconDir() + File.separatorChar + element.getCategoryName() + File.separatorChar + element.getName() + ".png");
    }

    public String getWidth() {
        return String.valueOf(icon().getIconWidth());
    }

    public String getHeight() {
        return String.valueOf(icon().getIconHeight());
    }

    // views

    public String getViewDesc() {
        return view().desc;
    }

    public void setViewDesc(String desc) {
        view().desc = desc;
        d().writeSVG();
    }

    /** views whose name ends with [PAR] are parameter windows */
    public Boolean getParamWin() {
        // The test ignores case, so Pump[par] also counts.
        return element.getName().toUpperCase().endsWith("[PAR]");
    }

    /** a parameter window is a view whose name ends with [PAR]: switching renames the view */
    public void setParamWin(Boolean on) {
        String name = element.getName();
        if (on && !getParamWin()) {
            renameTo("view", name + "[PAR]");
        } else if (!on && getParamWin()) {
            // Drops the last five characters, the length of [PAR], so Pump[PAR] becomes Pump.
            renameTo("view", name.substring(0, name.length() - 5));
        }
    }

    public Boolean getZoom() {
        // Any stored value except no, in any case, means on, so an empty field reads as on.
        return !view().zoomEnabled.equalsIgnoreCase("no");
    }

    public void setZoom(Boolean on) {
        view().zoomEnabled = on ? "yes" : "no";
        d().writeSVG();
    }

    public Boolean getShowInMenu() {
        return !view().showInMenu.equalsIgnoreCase("no");
    }

    public void setShowInMenu(Boolean on) {
        // Stored in upper case while zoom is stored in lower case; both getters compare ignoring
        // case.
        view().showInMenu = on ? "YES" : "NO";
        d().writeSVG();
    }

    public Boolean getPersistentRead() {
        // Unlike zoom, only yes counts as on here, so an empty field reads as off.
        return view().persistentRead.equalsIgnoreCase("yes");
    }

    public void setPersistentRead(Boolean on) {
        view().persistentRead = on ? "Yes" : "No";
        d().writeSVG();
    }

    /** stored as fittopage, fullwidth or originalsize */
    public String getDefZoom() {
        // The stored value is upper-cased into a bundle key, so fittopage gives
        // DEFAULT-ZOOM-FITTOPAGE and the sheet shows the localized text.
        return node("DEFAULT-ZOOM-" + view().defZoom.toUpperCase());
    }

    public void setDefZoom(String text) {
        // Maps the localized text back to one of the three stored values; text matching none
        // leaves the view unchanged and nothing is written.
        for (String z : new String[]{"fittopage", "fullwidth", "originalsize"}) {
            if (text.equals(node("DEFAULT-ZOOM-" + z.toUpperCase()))) {
                view().defZoom = z;
                d().writeSVG();
            }
        }
    }

    public String getLayout(boolean mobile) {
        String l = mobile ? view().layoutMobile : view().layout;
        // An empty layout is returned as null, so the sheet shows no layout.
        return l.isEmpty() ? null : l;
    }

    public void setLayout(String text, boolean mobile) {
        // The localized NONE text is stored as an empty layout, the inverse of getLayout.
        String l = text.equals(node("NONE")) ? "" : text;
        if (mobile) {
            view().layoutMobile = l;
        } else {
            view().layout = l;
        }
        d().writeSVG();
    }

    public String getViewSize() {
        return size(file(element.getName() + ".svg"));
    }

    public Boolean getHasJs() {
        // A missing file and an empty file both read as no script.
        return file(element.getName() + ".svg.js").length() > 0;
    }

    public Boolean getHasVar() {
        return file(element.getName() + ".svg.mem").length() > 0;
    }

    public String getShortKey() {
        String text = "";
        // Joins the key texts of the view's keys with a comma and a space, giving A, B for two
        // keys and an empty string for none.
        for (ProjectData.obrazovkaKey k : d().readKeys(element.getName(), false, null).keys) {
            text += (text.isEmpty() ? "" : ", ") + k.getKeyText();
        }
        return text;
    }

    // views, trends, advanced trends and datalogs

    public String getConn() {
        // Trends and datalogs keep their own connection; any other category reads the view with
        // the element's name.
        return is("Trends") ? trend().connection : is("Datalogs") ? datalog().connection : view().connection;
    }

    public void setConn(String conn) {
        if (is("Trends")) {
            trend().connection = conn;
            d().writeTrends();
        } else if (is("Datalogs")) {
            datalog().connection = conn;
            d().writeDatalogs();
        } else {
            view().connection = conn;
            d().writeSVG();
        }
    }

    public String getRefr() {
        // Advanced trends keep the refresh as a number and return its text, while trends and views
        // keep text.
        return is("Trends") ? trend().refresh : is("AdvancedTrends") ? String.valueOf(trendAdv().refresh) : view().refresh;
    }

    public void setRefr(String refr) {
        if (is("Trends")) {
            trend().refresh = refr;
            d().writeTrends();
        } else if (is("AdvancedTrends")) {
            // Text that is not a whole number, such as 1s, is stored as 1000.
            trendAdv().refresh = toInt(refr, 1000);
            d().writeTrendsAdv();
        } else {
            view().refresh = refr;
            d().writeSVG();
        }
    }

    public String getViewAccess() {
        // Trends and views spell the field viewAcess while advanced trends and datalogs use
        // viewAccess, so each branch must keep its own field.
        return accessText(is("Trends") ? trend().viewAcess : is("AdvancedTrends") ? trendAdv().viewAccess
                : is("Datalogs") ? datalog().viewAccess : view().viewAcess);
    }

    public void setViewAccess(String text) {
        if (is("Trends")) {
            trend().viewAcess = accessValue(text);
            d().writeTrends();
        } else if (is("AdvancedTrends")) {
            trendAdv().viewAccess = accessValue(text);
            d().writeTrendsAdv();
        } else if (is("Datalogs")) {
            datalog().viewAccess = accessValue(text);
            d().writeDatalogs();
        } else {
            view().viewAcess = accessValue(text);
            d().writeSVG();
        }
    }

    public String getWriteAccess() {
        // Write access is kept only on views.
        return accessText(view().writeAcess);
    }

    public void setWriteAccess(String text) {
        view().writeAcess = accessValue(text);
        d().writeSVG();
    }

    // layouts

    public String getLayoutDesc() {
        return layout().desc;
    }

    public void setLayoutDesc(String desc) {
        layout().desc = desc;
        d().writeLayouts();
    }

    public Integer getLayoutViewsCount() {
        // Counts every layout view of the project, not only those using this layout.
        return d().layoutObr.size();
    }

    // documents

    public String getDocSize() {
        // A document is the PDF named after the element in the Documents folder.
        return size(file("Documents" + File.separator + element.getName() + ".pdf"));
    }

    // trends

    public String getTrendDesc() {
        return trend().desc;
    }

    public void setTrendDesc(String desc) {
        trend().desc = desc;
        d().writeTrends();
    }

    public Integer getTrendNumber() {
        // Trend number, time and datalog are kept as text; non-numeric text reads as 0, or as 1
        // for the datalog.
        return toInt(trend().number, 0);
    }

    public void setTrendNumber(Integer number) {
        trend().number = String.valueOf(number);
        d().writeTrends();
    }

    public Integer getTrendTime() {
        return toInt(trend().time, 0);
    }

    public void setTrendTime(Integer time) {
        trend().time = String.valueOf(time);
        d().writeTrends();
    }

    public Integer getTrendTagsCount() {
        return trend().tags.size();
    }

    public int getDatalog() {
        return toInt(trend().datalog, 1);
    }

    public void setDatalog(int datalog) {
        trend().datalog = String.valueOf(datalog);
        d().writeTrends();
    }

    public Boolean getTrendOnline() {
        return trend().online.equalsIgnoreCase("yes");
    }

    public void setTrendOnline(Boolean on) {
        // Stored in lower case; the getter compares ignoring case.
        trend().online = on ? "yes" : "no";
        d().writeTrends();
    }

    public Boolean getReverse() {
        return trend().reverse.equalsIgnoreCase("yes");
    }

    public void setReverse(Boolean on) {
        trend().reverse = on ? "yes" : "no";
        d().writeTrends();
    }

    // advanced trends

    public String getTrendAdvDesc() {
        return trendAdv().desc;
    }

    public void setTrendAdvDesc(String desc) {
        trendAdv().desc = desc;
        d().writeTrendsAdv();
    }

    public Integer getTrendAdvNumber() {
        return trendAdv().number;
    }

    public void setTrendAdvNumber(Integer number) {
        trendAdv().number = number;
        d().writeTrendsAdv();
    }

    public Double getTrendAdvMin() {
        return trendAdv().min;
    }

    public void setTrendAdvMin(Double min) {
        trendAdv().min = min;
        d().writeTrendsAdv();
    }

    public Double getTrendAdvMax() {
        return trendAdv().max;
    }

    public void setTrendAdvMax(Double max) {
        trendAdv().max = max;
        d().writeTrendsAdv();
    }

    public Boolean getTrendAdvAutoscale() {
        return trendAdv().autoscale;
    }

    public void setTrendAdvAutoscale(Boolean on) {
        trendAdv().autoscale = on;
        d().writeTrendsAdv();
    }

    public Boolean getTrendAdvSmooth() {
        return trendAdv().smoothed;
    }

    public void setTrendAdvSmooth(Boolean on) {
        trendAdv().smoothed = on;
        d().writeTrendsAdv();
    }

    /** an advanced trend keeps one value range (min/max) for all its curves: none is on a second axis */
    public Integer getTrendSecondAxesNo() {
        return 0;
    }

    public Integer getTrendAdvTagsCount() {
        return trendAdv().tags.size();
    }

    // datalogs

    public Integer getAssociatedTags() {
        return datalog().tags.size();
    }

    public Integer getDatalogMaxSize() {
        return datalog().maxSize;
    }

    public void setDatalogMaxSize(int size) {
        datalog().maxSize = size;
        d().writeDatalogs();
    }

    /** seconds after which the datalog's records are deleted, -1 = unlimited (datalogs.csv) */
    public String getOlderThen() {
        // Missing or unparsable text reads as -1.
        return Utility.getOlderThen(toInt(datalog().olderThan, -1));
    }

    // scripts

    public String getNameScripts() {
        return localized();
    }

    public Integer getScriptVariableCount() {
        return d().scripts.variablesScript.size();
    }

    public Integer getPlcVariableCount() {
        return d().scripts.variablesPLC.size();
    }

    public String getScriptInitSize() {
        return size(file("Scripts" + File.separator + "Main.js"));
    }

    public String getScriptQuitSize() {
        return size(file("Scripts" + File.separator + "Quit.js"));
    }

    public Integer getTimedCount() {
        return d().scripts.scripts.size();
    }

    public String getTimedSize() {
        // Sums the .js file of each timed script; a missing file adds 0.
        long s = 0;
        for (ProjectData.scriptData sd : d().scripts.scripts) {
            s += file("Scripts" + File.separator + sd.name + ".js").length();
        }
        return Utility.getSizeString(s);
    }

    public Integer getIncludesCount() {
        return d().scripts.includes.size();
    }

    public String getIncludesSize() {
        return size(file("Scripts" + File.separator + "Includes"));
    }

    public Integer getUserfilesCount() {
        return d().scripts.userfiles.size();
    }

    public String getUserfilesSize() {
        return size(file("Scripts" + File.separator + "UserFiles"));
    }

    public Integer getSamplesCount() {
        return d().scripts.samples.size();
    }

    public String getSamplesSize() {
        long s = 0;
        for (String name : d().scripts.samples) {
            // Samples are read from the shared sample folder, not from the project folder.
            s += new File(data.getSampleDir(), name + ".js").length();
        }
        return Utility.getSizeString(s);
    }

    // sounds

    public String getNameSounds() {
        return localized();
    }

    public String getSoundSize() {
        // The element named default stands for all default sounds, so their mp3 files are summed.
        if (element.getName().equals("default")) {
            long s = 0;
            for (ProjectData.sound snd : d().getDefaultSounds()) {
                s += file("sounds" + File.separator + snd.name + ".mp3").length();
            }
            return Utility.getSizeString(s);
        }
        return size(file("sounds" + File.separator + element.getName() + ".mp3"));
    }

    public Integer getSoundDefCount() {
        return d().getDefaultSounds().size();
    }

    public JButton getPlay() {
        // Created once and kept, so repeated calls return the same button.
        if (play == null) {
            play = new JButton(tree("PLAY"));
        }
        return play;
    }

    /** the button already shows STOP when a play was asked for, PLAY when a stop was */
    public void setPlay(JButton button, String soundName) {
        // Keeps the sheet's button so the playback thread can reset its text.
        play = button;
        playSound(button, element.getProject().getPathProj() + File.separator + "sounds" + File.separator + soundName + ".mp3");
    }

    public void stopPlay() {
        stopSound();
    }

    static synchronized void stopSound() {
        // Closing and clearing the player stops the current sound; with nothing playing the call
        // does nothing.
        if (player != null) {
            player.close();
            player = null;
        }
    }

    static synchronized void playSound(final JButton button, String file) {
        // Any sound already playing is stopped first, so a new sound replaces the old one.
        stopSound();
        // Plays only when the button already reads STOP; when it reads PLAY, the stop above was
        // all that was asked.
        if (button.getText().equals(tree("STOP"))) {
            try {
                final Player p = new Player(new BufferedInputStream(new FileInputStream(file)));
                player = p;
                // Player.play blocks until the end of the file, so it runs on its own thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            p.play();
                        } catch (Exception ex) {
                            data.printStackTrace(ex);
                        }
                        // Swing components are changed on the event thread; the text returns to
                        // PLAY however playback ended, after an error too.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                button.setText(tree("PLAY"));
                            }
                        });
                    }
                }).start();
            } catch (Exception ex) {
                // A missing or unreadable file is only logged; no thread starts and the button
                // keeps its text.
                data.printStackTrace(ex);
            }
        }
    }
}
