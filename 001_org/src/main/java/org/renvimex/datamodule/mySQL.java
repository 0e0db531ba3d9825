package org.renvimex.datamodule;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Client of the MySQL database (l_histosql) of an old renviMex Box logger, reached at the device's
 * address; used only for loggers that give no system information.
 */
public class mySQL {

    public static class LoggerData {
    }

    public boolean testLogger(String ip, String serNo) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getLoggerConn(String ip, String serNo) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void getTestSpojeni(String alias, String url, int type, CaseInsensitiveMap tagsList, ArrayList<ProjectData.spojeni> spoj, HashMap<String, String> spojenis, HashMap<String, Integer> typeTagu, ArrayList<String> namelddatarow, HashMap<String, String> tag, HashMap<String, String> updatelist) {
        throw new UnsupportedOperationException("not written yet");
    }

    public String addExecute(ArrayList<String> addMySql, String alias, boolean poly, ArrayList<ProjectData.spojeni> spoj, HashMap<String, Integer> typeTagu, ArrayList<String> addName, CaseInsensitiveMap tagsList, boolean quiet, HashMap<String, String> typeStr, HashMap<String, String> typeValues) {
        throw new UnsupportedOperationException("not written yet");
    }

    public boolean executeSql(String alias, String url, ArrayList<String> addMySql) {
        throw new UnsupportedOperationException("not written yet");
    }

    public ArrayList<String> getLoggerConnAlias(String alias, String url) {
        throw new UnsupportedOperationException("not written yet");
    }

    public LoggerData getLoggerData(String alias, String url, int type, Object a, Object b) {
        throw new UnsupportedOperationException("not written yet");
    }

    public HashMap<String, String> getVisuTotal(String alias, String url) {
        throw new UnsupportedOperationException("not written yet");
    }
}
