package org.renvimex.datamodule;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Client of the MySQL database (l_histosql) of an old renviMex Box logger, reached at the device's
 * address; used only for loggers that give no system information.
 */
public class mySQL {

    public static class LoggerData {
    }

    /** the logger's connection tables and the connection type (ProjectData.TypeDev.no) of their rows */
    private static final String[][] CONN_TABLES = {{"PLC", "4"}, {"MODBUS", "2"}, {"MBS", "3"}, {"PLC_SIEMENS", "1"}, {"MELSECQ", "11"}};

    /** the logger's database, logged in as the renviMex Box device type */
    private static Connection connect(String ip) throws SQLException {
        String user = "", password = "";
        for (ProjectData.TypeDevice t : ProjectData.typeDeviceArray) {
            if (t.name.equals("renviMex Box")) {
                user = t.ftpName;
                password = t.ftpPassword;
            }
        }
        try {
            Class.forName("org.mariadb.jdbc.Driver");
        } catch (Exception e) {
        }
        DriverManager.setLoginTimeout(5);
        return DriverManager.getConnection("jdbc:mariadb://" + ip + ":3306/l_histosql?connectTimeout=5000", user, password);
    }

    /** true when the logger's system row carries serNo (sn is stored XOR 0x75bcd15, as in system.db) */
    public boolean testLogger(String ip, String serNo) {
        try (Connection conn = connect(ip);
             PreparedStatement st = conn.prepareStatement("SELECT `sn` FROM `l_histosql`.`system` WHERE `sn` = ?")) {
            st.setLong(1, Long.parseLong(serNo.trim()) ^ 0x75bcd15L);
            try (ResultSet rs = st.executeQuery()) {
                return rs.next();
            }
        } catch (Exception e) {
            data.printStackTrace(e);
        }
        return false;
    }

    /** connections.csv text made from the logger's connection tables; "" when the logger is not the one with serNo */
    public String getLoggerConn(String ip, String serNo) {
        StringBuilder csv = new StringBuilder();
        if (!testLogger(ip, serNo)) {
            return "";
        }
        try (Connection conn = connect(ip)) {
            int id = 0;
            for (String[] table : CONN_TABLES) {
                try (PreparedStatement st = conn.prepareStatement("SELECT `alias`, `ip`, `slot`, `rack` FROM `l_histosql`.`" + table[0] + "` ORDER BY `alias`");
                     ResultSet rs = st.executeQuery()) {
                    while (rs.next()) {
                        // type;alias;name;ip;slot;path;rack;port;network;station;module;iomodule;cputimer;optimized;optwindow;siemensType;user;psw;certificate;privateKey;id;prefix;hide
                        csv.append(table[1]).append(';').append(rs.getString(1)).append(';').append(rs.getString(1)).append(';')
                                .append(rs.getString(2)).append(';').append(rs.getInt(3)).append(";;").append(rs.getInt(4))
                                .append(";0;0;0;0;0;0;0;0;;;;;;").append(++id).append(";;NO\n");
                    }
                }
            }
        } catch (Exception e) {
            data.printStackTrace(e);
        }
        return csv.toString();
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
