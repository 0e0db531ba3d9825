/*
 * Reads and writes a logger's l_histosql database over JDBC, each call opening its own connection
 * through connect. Every public call except addExecute first runs testLogger, so nothing is read
 * or written on a device whose serial number differs. CONN_TABLES ties the logger's connection
 * tables to connection type numbers. getTestSpojeni gathers typeTagu and per-alias table and IP
 * maps. addExecute only builds INSERT text from maps of that kind, and executeSql runs such a list
 * in order. getLoggerConn exports the tables as connections.csv lines, and getLoggerConnAlias
 * reads the aliases back from that text.
 */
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

    /**
     * Has no members; getLoggerData returns one only as a non-null sign that the matching logger
     * was reached.
     */
    public static class LoggerData {
    }

    /** the logger's connection tables and the connection type (ProjectData.TypeDev.no) of their rows */
    private static final String[][] CONN_TABLES = {{"PLC", "4"}, {"MODBUS", "2"}, {"MBS", "3"}, {"PLC_SIEMENS", "1"}, {"MELSECQ", "11"}};

    /** the logger's database, logged in as the renviMex Box device type */
    private static Connection connect(String ip) throws SQLException {
        // Both stay "" when no device type has the matched name; when several match, the last one
        // wins.
        String user = "", password = "";
        for (ProjectData.TypeDevice t : ProjectData.typeDeviceArray) {
            if (t.name.equals("renviMex Box")) {
                user = t.ftpName;
                password = t.ftpPassword;
            }
        }
        try {
            // Loading the driver class registers it with DriverManager; a failure here is ignored,
            // and getConnection below then throws an SQLException.
            Class.forName("org.mariadb.jdbc.Driver");
        } catch (Exception e) {
        }
        // The 5 s login timeout together with connectTimeout=5000 in the URL makes an unreachable
        // device fail after about five seconds; port 3306 and database l_histosql are fixed.
        DriverManager.setLoginTimeout(5);
        return DriverManager.getConnection("jdbc:mariadb://" + ip + ":3306/l_histosql?connectTimeout=5000", user, password);
    }

    /** true when the logger's system row carries serNo (sn is stored XOR 0x75bcd15, as in system.db) */
    public boolean testLogger(String ip, String serNo) {
        try (Connection conn = connect(ip);
             PreparedStatement st = conn.prepareStatement("SELECT `sn` FROM `l_histosql`.`system` WHERE `sn` = ?")) {
            // A serial number that is not a decimal long throws NumberFormatException, which is
            // caught below, so the result is false.
            st.setLong(1, Long.parseLong(serNo.trim()) ^ 0x75bcd15L);
            try (ResultSet rs = st.executeQuery()) {
                // True when at least one row matches.
                return rs.next();
            }
        } catch (Exception e) {
            // Any failure (unreachable host, refused login, bad number) ends as false after the
            // trace is printed.
            data.printStackTrace(e);
        }
        return false;
    }

    /** connections.csv text made from the logger's connection tables; "" when the logger is not the one with serNo */
    public String getLoggerConn(String ip, String serNo) {
        StringBuilder csv = new StringBuilder();
        // testLogger opens its own connection, so the device is contacted twice per call.
        if (!testLogger(ip, serNo)) {
            return "";
        }
        try (Connection conn = connect(ip)) {
            // id counts 1, 2, 3… across all tables in CONN_TABLES order, so it is unique in the
            // whole export, not per table.
            int id = 0;
            for (String[] table : CONN_TABLES) {
                // Table names come only from CONN_TABLES, which is why they are concatenated
                // rather than bound as parameters.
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
            // A failure part way through still returns the lines gathered before it.
            data.printStackTrace(e);
        }
        return csv.toString();
    }

    /** the logger table of a connection type, null if the logger has none */
    private static String table(Integer type) {
        // The type is compared as text, so a null type becomes "null", matches nothing and yields
        // null.
        for (String[] t : CONN_TABLES) {
            if (t[1].equals(String.valueOf(type))) {
                return t[0];
            }
        }
        return null;
    }

    /** a value quoted for a statement text of sql.exec */
    private static String q(Object value) {
        // Backslashes are doubled before quotes are escaped, so the backslash a quote gains is not
        // doubled again; O'Brien\x becomes 'O\'Brien\\x', and null becomes 'null'.
        return "'" + String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    /**
     * Compares the project connections of the tags in tagsList ("tag@alias" keys) with the logger's tables: namelddatarow
     * gets the tags, typeTagu alias to connection type, updatelist alias to table, tag the aliases the logger holds
     * with the same IP (not added again), spojenis those it holds with another IP. type 1 = visualisation rows.
     */
    public void getTestSpojeni(String alias, String url, int type, CaseInsensitiveMap tagsList, ArrayList<ProjectData.spojeni> spoj, HashMap<String, String> spojenis, HashMap<String, Integer> typeTagu, ArrayList<String> namelddatarow, HashMap<String, String> tag, HashMap<String, String> updatelist) {
        // Here alias is the device address and url the serial number.
        if (!testLogger(alias, url)) {
            return;
        }
        try (Connection conn = connect(alias)) {
            // A key without exactly one '@' skips every connection.
            for (Object key : tagsList.keySet()) {
                String[] t = String.valueOf(key).split("@");
                for (ProjectData.spojeni s : spoj) {
                    if (t.length != 2 || !s.alias.equalsIgnoreCase(t[1])) {
                        continue;
                    }
                    // The contains check keeps the list free of duplicates when it already holds
                    // keys from earlier calls.
                    if (!namelddatarow.contains(String.valueOf(key))) {
                        namelddatarow.add(String.valueOf(key));
                    }
                    String table = table(s.type);
                    // put returns the previous type, so only the first tag seen for an alias
                    // queries the logger. Later tags of that alias only refresh typeTagu. A
                    // connection whose type has no table is recorded in typeTagu but never in
                    // updatelist.
                    if (typeTagu.put(s.alias, s.type) == null && table != null) {
                        updatelist.put(s.alias, table);
                        try (PreparedStatement st = conn.prepareStatement("SELECT `ip` FROM `l_histosql`.`" + table + "` WHERE `alias` = ? AND `"
                                + (type == 1 ? "addvisu" : "addliveview") + "` = \"0\"")) {
                            st.setString(1, s.alias);
                            try (ResultSet rs = st.executeQuery()) {
                                // Only the first matching row counts; its IP goes to tag when it
                                // equals the project's IP, otherwise to spojenis.
                                if (rs.next()) {
                                    (String.valueOf(rs.getString(1)).equals(s.ip) ? tag : spojenis).put(s.alias, rs.getString(1));
                                }
                            }
                        }
                    }
                    // Stops at the first connection with that alias, so later entries of spoj with
                    // the same alias are never looked at.
                    break;
                }
            }
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    /**
     * Adds to addMySql the INSERTs of the used connections (typeTagu, tables in typeValues) the logger does not hold
     * yet (typeStr) and of the used tags (addName) into DEFINITION, as rows added by the visualisation (poly) or the
     * live view; names get the prefix alias. Returns the aliases of the used connections the logger has no table for.
     */
    public String addExecute(ArrayList<String> addMySql, String alias, boolean poly, ArrayList<ProjectData.spojeni> spoj, HashMap<String, Integer> typeTagu, ArrayList<String> addName, CaseInsensitiveMap tagsList, boolean quiet, HashMap<String, String> typeStr, HashMap<String, String> typeValues) {
        // Aliases are joined with ", ", e.g. two connections A and B without a table give "A, B".
        String missing = "";
        // poly sets addvisu "1" and addliveview "0"; otherwise the flags are reversed.
        String vis = poly ? "\"1\", \"0\"" : "\"0\", \"1\"";
        for (ProjectData.spojeni s : spoj) {
            // Only connections used by some tag (in typeTagu) and not listed in typeStr get an
            // INSERT.
            if (!typeTagu.containsKey(s.alias) || typeStr.containsKey(s.alias)) {
                continue;
            }
            String table = typeValues.get(s.alias);
            if (table == null) {
                missing += (missing.isEmpty() ? "" : ", ") + s.alias;
                continue;
            }
            // The alias parameter prefixes the stored alias, e.g. "P_" and connection "PLC1" store
            // "P_PLC1"; every value goes through q.
            addMySql.add("INSERT INTO `l_histosql`.`" + table + "` (`alias`, `ip`, `slot`, `rack`, `addvisu`, `addliveview`) VALUES ("
                    + q(alias + s.alias) + ", " + q(s.ip) + ", " + q(s.slot) + ", " + q(s.rack) + ", " + vis + ")");
        }
        for (String t : addName) {
            String[] p = t.split("@");
            // p[0] is the tag and p[1] its connection alias; names without exactly one '@', or
            // whose connection has no table in typeValues, get no DEFINITION row.
            if (p.length == 2 && typeValues.containsKey(p[1])) {
                addMySql.add("INSERT INTO `l_histosql`.`DEFINITION` (`alias`, `tag`, `addvisu`, `addliveview`) VALUES ("
                        + q(alias + p[1]) + ", " + q(p[0]) + ", " + vis + ")");
            }
        }
        return missing;
    }

    /** runs the given statements on the logger; false when it is not the logger with serial number url or one fails */
    public boolean executeSql(String alias, String url, ArrayList<String> addMySql) {
        if (!testLogger(alias, url)) {
            return false;
        }
        // All statements share one Statement and run in list order. The first failure stops the
        // rest. Under JDBC's default auto-commit, statements run before it stay applied.
        try (Connection conn = connect(alias); java.sql.Statement st = conn.createStatement()) {
            for (String sql : addMySql) {
                st.execute(sql);
            }
            return true;
        } catch (Exception e) {
            data.printStackTrace(e);
        }
        return false;
    }

    /** the aliases of the logger's connections */
    public ArrayList<String> getLoggerConnAlias(String alias, String url) {
        ArrayList<String> list = new ArrayList<String>();
        // An empty export (wrong logger or failure) splits into one empty line, which the length
        // check skips; field 1 of each line is the alias.
        for (String line : getLoggerConn(alias, url).split("\n")) {
            if (line.split(";").length > 1) {
                list.add(line.split(";")[1]);
            }
        }
        return list;
    }

    /** the logger's data, null when it is not the logger with serial number url */
    public LoggerData getLoggerData(String alias, String url, int type, Object a, Object b) {
        // The result depends only on testLogger; the returned object carries no data.
        return testLogger(alias, url) ? new LoggerData() : null;
    }

    /** the logger's system row (visualisation space and the like), column to value; null when not reached */
    public HashMap<String, String> getVisuTotal(String alias, String url) {
        if (!testLogger(alias, url)) {
            return null;
        }
        try (Connection conn = connect(alias);
             PreparedStatement st = conn.prepareStatement("SELECT * FROM `l_histosql`.`system`");
             ResultSet rs = st.executeQuery()) {
            HashMap<String, String> map = new HashMap<String, String>();
            // Only the first row is read; an empty table gives an empty map, not null.
            if (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // Keys are column labels; SQL NULL values are stored as null.
                    map.put(rs.getMetaData().getColumnLabel(i), rs.getString(i));
                }
            }
            return map;
        } catch (Exception e) {
            data.printStackTrace(e);
        }
        return null;
    }
}
