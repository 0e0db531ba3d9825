package org.renvimex.myscadaproject;

import java.util.Map;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;

/**
 * Tag database helpers that rewrite tag and alias references throughout a project.
 */
public final class UtilityDB {

    public static boolean changeTag(String from, String to, Project project) {
        throw new UnsupportedOperationException("not written yet");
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

    public static boolean changeAlias(String from, String to, Project project) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Map<String, Object> testTagInDatalog(String from, String to, Project project) {
        throw new UnsupportedOperationException("not written yet");
    }
}
