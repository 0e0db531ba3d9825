package org.renvimex.myscadaproject;

import java.util.LinkedHashMap;
import java.util.Map;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.tagdb.TagUnit;

/**
 * Tag database helpers that rewrite tag and alias references throughout a project.
 */
public final class UtilityDB {

    /**
     * Renames the tag "from" to "to" in the tag database (alias, parameters and references stay) and
     * in the trends, CAS alarms and PLC variables that use it. False when "to" is another tag of the
     * database; a tag the database does not hold leaves it as it is.
     */
    public static boolean changeTag(String from, String to, Project project) {
        if (from.equals(to)) {
            return true;
        }
        ProjectData pd = project.getData();
        TagUnit tu = pd.db.getTagUnitForTag(from);
        if (tu != null) {
            if (pd.db.hasTag(to)) {
                return false;
            }
            tu.setTag(to);
            rekey(pd.db.getDbTag(), from, to);
            pd.db.setChanged();
        }
        String[] f = from.split("@");
        String[] t = to.split("@");
        boolean changed = false;
        for (ProjectData.trend tr : pd.trendy) {
            for (ProjectData.trendTag tt : tr.tags) {
                // trend tags are stored without the connection of the trend
                if (f.length == 2 && t.length == 2 && f[1].equals(tr.connection) && t[1].equals(tr.connection) && tt.tag.equals(f[0])) {
                    tt.tag = t[0];
                    changed = true;
                }
            }
        }
        if (changed) {
            pd.writeTrends();
        }
        changed = false;
        for (ProjectData.alarmCAS a : pd.alarmyCAS.alarms) {
            if (a.tag.equals(from)) {
                a.tag = to;
                changed = true;
            }
        }
        if (changed) {
            pd.writeCASAlarmsID();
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
        return true;
    }

    /** Replaces the key of a map entry, keeping the order of the map. */
    private static void rekey(LinkedHashMap<String, TagUnit> map, String from, String to) {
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
            if (conn.equals(pd.settings.casAlarmsConnection) && a.tag.equals(tagBezConn)) {
                a.tag = tagConn;
                changed = true;
            }
        }
        if (changed) {
            pd.writeCASAlarmsID();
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

    /** Renames an alias of the tag database; false when "to" is the alias of another tag. */
    public static boolean changeAlias(String from, String to, Project project) {
        ProjectData pd = project.getData();
        TagUnit tu = pd.db.getTagUnitForAlias(from);
        if (from.equals(to) || tu == null) {
            return true;
        }
        if (pd.db.hasAlias(to)) {
            return false;
        }
        tu.setAlias(to);
        rekey(pd.db.getDbAlias(), from, to);
        pd.db.setChanged();
        return true;
    }

    /**
     * The datalogs (name -> their tag as stored) that log the tag "from"; a datalog tag is stored
     * with or without the connection of its datalog.
     */
    public static Map<String, Object> testTagInDatalog(String from, String to, Project project) {
        LinkedHashMap<String, Object> m = new LinkedHashMap<String, Object>();
        for (ProjectData.datalog dlg : project.getData().datalogs) {
            for (ProjectData.datalogTag t : dlg.tags) {
                if (t.tag.equals(from) || (t.tag + "@" + dlg.connection).equals(from)) {
                    m.put(dlg.name, t.tag);
                }
            }
        }
        return m;
    }
}
