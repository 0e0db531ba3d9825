/*
 * Rewrites references across a project when a tag or alias of its tag database is renamed, or when
 * a tag gets its connection written out. The rename methods update the database entry and its map
 * key first, then the view element labels through changeInViews. After that they update the trend,
 * datalog, CAS alarm and PLC variable lists, saving each list only if something in it changed, and
 * finally tell the open windows to reload. testTagInDatalog finds datalogs that log a tag and are
 * on a connection other than that of a new name.
 */
package org.renvimex.myscadaproject;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.openide.windows.TopComponent;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.tagdb.TagUnit;
import org.renvimex.editor.svgeditor.svgviewTopComponent;
import org.renvimex.hmi.library.util.XMLPrinter;
import org.renvimex.hmi.svgeditor.Editor;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

/**
 * Tag database helpers that rewrite tag and alias references throughout a project.
 */
public final class UtilityDB {

    /**
     * Renames the tag "from" to "to" in the tag database (alias, parameters and references stay) and
     * in the view elements, trends, datalogs, CAS alarms and PLC variables that use it; the open
     * windows show it. False when "to" is another tag of the database; a tag the database does not
     * hold leaves it as it is.
     */
    public static boolean changeTag(String from, String to, Project project) {
        if (from.equals(to)) {
            // Renaming a tag to itself changes nothing and counts as success.
            return true;
        }
        ProjectData pd = project.getData();
        TagUnit tu = pd.db.getTagUnitForTag(from);
        if (tu != null) {
            // The new name may not belong to another tag. When this refuses, nothing has been
            // changed yet.
            if (pd.db.hasTag(to)) {
                return false;
            }
            tu.setTag(to);
            // The tag map is rekeyed in place, so the unit is found under its new name at its old
            // position.
            rekey(pd.db.getDbTag(), from, to);
            pd.db.setChanged();
            changeInViews(tu, project, label -> replaceTag(label, from, to));
        }
        // Splitting at '@' turns "Level@PLC1" into the name "Level" and the connection "PLC1".
        String[] f = from.split("@");
        String[] t = to.split("@");
        boolean changed = false;
        for (ProjectData.trend tr : pd.trendy) {
            for (ProjectData.trendTag tt : tr.tags) {
                // trend tags are stored without the connection of the trend, mostly in an equation
                String n = replaceTag(tt.tag, f[0], t[0]);
                // A trend tag is rewritten only when both names carry the trend's own connection.
                // Renaming "Level@PLC1" to "Tank@PLC1" in a PLC1 trend turns "Level*2" into
                // "Tank*2", while renaming it to "Level@PLC2" leaves the trend alone.
                if (f.length == 2 && t.length == 2 && f[1].equals(tr.connection) && t[1].equals(tr.connection) && !n.equals(tt.tag)) {
                    tt.tag = n;
                    changed = true;
                }
            }
        }
        if (changed) {
            pd.writeTrends();
        }
        changed = false;
        for (ProjectData.datalog dlg : pd.datalogs) {
            for (ProjectData.datalogTag dt : dlg.tags) {
                String n = replaceTag(dt.tag, from, to);
                if (!n.equals(dt.tag)) {
                    dt.tag = n;
                    changed = true;
                }
            }
        }
        if (changed) {
            pd.writeDatalogs();
        }
        changed = false;
        for (ProjectData.alarmCAS a : pd.alarmyCAS.alarms) {
            // CAS alarms and PLC variables hold a single tag, which is compared exactly rather
            // than searched for inside text.
            if (a.tag.equals(from)) {
                a.tag = to;
                changed = true;
            }
        }
        if (changed) {
            pd.writeCASAlarms();
        }
        changed = false;
        for (ProjectData.scriptVariables sv : pd.scripts.variablesPLC) {
            for (ProjectData.scriptVariablesTag st : sv.tags) {
                if (st.tag.equals(from)) {
                    st.tag = to;
                    changed = true;
                }
            }
        }
        if (changed) {
            pd.writeScripts();
        }
        redrawWindows();
        return true;
    }

    /** The text with the tag replaced where it stands as a whole name (alone, in an equation or a JSON string). */
    private static String replaceTag(String text, String from, String to) {
        // A match counts only as a whole name: no letter, digit, underscore, dot or '@' may touch
        // it on either side. For "Level" -> "Tank", "Level+Level2+a.Level" becomes
        // "Tank+Level2+a.Level". quote and quoteReplacement make characters such as '$' in names
        // match and copy literally.
        return text.replaceAll("(?<![\\w.@])" + Pattern.quote(from) + "(?![\\w.@])", Matcher.quoteReplacement(to));
    }

    /**
     * Rewrites the labels of the view elements that the unit's references name ("view:<name>" and
     * "viewLayout:<name>" -> element ids). A view open in a window is changed there and saved, its
     * property sheet shows the change; another is changed in its file.
     */
    private static void changeInViews(TagUnit tu, Project project, UnaryOperator<String> change) {
        for (Map.Entry<String, HashMap<String, Integer>> view : tu.getTrView().getViews().entrySet()) {
            // Keys look like "view:Main". Other prefixes are skipped, and the limit of 2 keeps any
            // further colon as part of the name.
            String[] key = view.getKey().split(":", 2);
            if (!key[0].equals("view") && !key[0].equals("viewLayout")) {
                continue;
            }
            try {
                // A view file lies in the project folder and a layout in its Layouts subfolder.
                // Open windows are matched against this absolute path.
                File file = new File(project.getPathProj() + (key[0].equals("view") ? "" : File.separator + "Layouts") + File.separator + key[1] + ".svg").getAbsoluteFile();
                svgviewTopComponent tc = null;
                for (TopComponent t : TopComponent.getRegistry().getOpened()) {
                    if (t instanceof svgviewTopComponent && ((svgviewTopComponent) t).getFilePath().equals(file.getPath())) {
                        tc = (svgviewTopComponent) t;
                    }
                }
                SVGDocument doc = tc != null ? (SVGDocument) tc.svgHandle.getCanvas().getDocument()
                        : new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName()).createSVGDocument(file.toURI().toString());
                boolean changed = false;
                for (String id : view.getValue().keySet()) {
                    Element e = doc.getElementById(id);
                    // An id the document lacks reads as an empty label. Both changes used here
                    // return an empty label unchanged, so no attribute is written for it.
                    String label = e == null ? "" : e.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "label");
                    String changedLabel = change.apply(label);
                    if (!changedLabel.equals(label)) {
                        e.setAttributeNS("http://www.inkscape.org/namespaces/inkscape", "inkscape:label", changedLabel);
                        changed = true;
                    }
                }
                // An open view is changed in the editor's live document and saved through the
                // editor. A closed one is parsed from its file and written back only when a label
                // changed.
                if (changed && tc != null) {
                    Editor.getEditor().getIOManager().getFileSaveManager().saveHandleDocument(tc.svgHandle, false, null);
                    tc.svgHandle.getSelection().notifySelectionChanged();
                } else if (changed) {
                    XMLPrinter.printXML(doc, file, null);
                }
            } catch (Exception ex) {
                // A failure in one view is printed, and the loop goes on with the next view.
                data.printStackTrace(ex);
            }
        }
    }

    /** The open windows that show project data read it again ("renvimexRedrawTable"). */
    private static void redrawWindows() {
        for (TopComponent tc : TopComponent.getRegistry().getOpened()) {
            // The old value false and the new value true differ, so the change is not dropped as a
            // no-op.
            tc.firePropertyChange("renvimexRedrawTable", false, true);
        }
    }

    /** Replaces the key of a map entry, keeping the order of the map. */
    private static void rekey(LinkedHashMap<String, TagUnit> map, String from, String to) {
        // The map is copied, cleared and refilled so the renamed key keeps its place: keys A, B, C
        // with B renamed to X give A, X, C.
        LinkedHashMap<String, TagUnit> copy = new LinkedHashMap<String, TagUnit>(map);
        map.clear();
        for (Map.Entry<String, TagUnit> e : copy.entrySet()) {
            map.put(e.getKey().equals(from) ? to : e.getKey(), e.getValue());
        }
    }

    /**
     * Writes the connection into the uses of a tag given without one ("Level" -> "Level@PLC1") in the
     * datalogs, CAS alarms and PLC variables whose default connection is the one of tagConn.
     */
    public static void changeTagBezConn(String tagBezConn, String tagConn, Project project) {
        String[] st = tagConn.split("@");
        if (st.length < 2) {
            return;
        }
        String conn = st[1];
        ProjectData pd = project.getData();
        boolean changed = false;
        for (ProjectData.datalog dlg : pd.datalogs) {
            for (ProjectData.datalogTag t : dlg.tags) {
                // Only owners whose connection is conn are touched. A datalog on PLC1 turns
                // "Level" into "Level@PLC1", while one on PLC2 keeps "Level".
                if (conn.equals(dlg.connection) && t.tag.equals(tagBezConn)) {
                    t.tag = tagConn;
                    changed = true;
                }
            }
        }
        if (changed) {
            pd.writeDatalogs();
        }
        changed = false;
        for (ProjectData.alarmCAS a : pd.alarmyCAS.alarms) {
            // CAS alarms have no connection of their own, so the project-wide CAS alarm connection
            // is compared instead.
            if (conn.equals(pd.settings.casAlarmsConnection) && a.tag.equals(tagBezConn)) {
                a.tag = tagConn;
                changed = true;
            }
        }
        if (changed) {
            pd.writeCASAlarms();
        }
        changed = false;
        for (ProjectData.scriptVariables sv : pd.scripts.variablesPLC) {
            for (ProjectData.scriptVariablesTag t : sv.tags) {
                if (conn.equals(sv.connection) && t.tag.equals(tagBezConn)) {
                    t.tag = tagConn;
                    changed = true;
                }
            }
        }
        if (changed) {
            pd.writeScripts();
        }
    }

    /**
     * Renames an alias of the tag database and in the view elements and CAS alarms that use it;
     * false when "to" is the alias of another tag.
     */
    public static boolean changeAlias(String from, String to, Project project) {
        ProjectData pd = project.getData();
        TagUnit tu = pd.db.getTagUnitForAlias(from);
        // An unchanged or unknown alias is treated as success with nothing to do.
        if (from.equals(to) || tu == null) {
            return true;
        }
        if (pd.db.hasAlias(to)) {
            return false;
        }
        tu.setAlias(to);
        rekey(pd.db.getDbAlias(), from, to);
        pd.db.setChanged();
        // Labels are matched by exact text, so only the form "alias":"Pump1" without spaces is
        // found, and it becomes "alias":"Pump2".
        changeInViews(tu, project, label -> label.replace("\"alias\":\"" + from + "\"", "\"alias\":\"" + to + "\""));
        boolean changed = false;
        for (ProjectData.alarmCAS a : pd.alarmyCAS.alarms) {
            if (a.alias.equals(from)) {
                a.alias = to;
                changed = true;
            }
        }
        if (changed) {
            pd.writeCASAlarms();
        }
        redrawWindows();
        return true;
    }

    /**
     * The datalogs (name -> their tag as stored) that log the tag "from" and cannot log "to", a tag
     * of another connection; a datalog tag is stored with or without the connection of its datalog.
     */
    public static Map<String, Object> testTagInDatalog(String from, String to, Project project) {
        LinkedHashMap<String, Object> m = new LinkedHashMap<String, Object>();
        for (ProjectData.datalog dlg : project.getData().datalogs) {
            for (ProjectData.datalogTag t : dlg.tags) {
                // A stored tag matches with or without the datalog's connection. In a PLC1 datalog
                // holding "Level", from "Level@PLC1" matches, and to "Level@PLC2" is reported
                // because it doesn't end with "@PLC1".
                if ((t.tag.equals(from) || (t.tag + "@" + dlg.connection).equals(from)) && !to.endsWith("@" + dlg.connection)) {
                    // Entries are keyed by datalog name, so a datalog with several matching tags
                    // keeps the last one. The map keeps datalog order and is empty when nothing
                    // matches.
                    m.put(dlg.name, t.tag);
                }
            }
        }
        return m;
    }
}
