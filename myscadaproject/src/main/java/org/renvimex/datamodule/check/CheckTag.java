/*
 * Validates tag addresses by looking up a regular expression by connection type name and requiring
 * a whole-string match. Equations are split into their adr() tags by data.findTags, and each tag
 * is checked recursively.
 */
package org.renvimex.datamodule.check;

import java.util.HashMap;
import java.util.regex.Pattern;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;

/**
 * Syntax check of a tag address for a connection type.
 */
public class CheckTag {

    /**
     * Optional Program:name. scope, a name with up to three comma-separated indices, then dotted
     * members or bit numbers; e.g. Program:Main.Tag[2,3].Bit.5 and Tag.7 both match.
     */
    private static final String LOGIX = "(?:Program:[A-Za-z_]\\w*\\.)?[A-Za-z_]\\w*(?:\\[\\d+(?:,\\d+){0,2}\\])?(?:\\.(?:[A-Za-z_]\\w*(?:\\[\\d+(?:,\\d+){0,2}\\])?|\\d+))*";
    /**
     * One to three letters, an optional file number, a colon and an element, then an optional
     * .number and a .name or /bit; e.g. N7:0/3 and T4:1.ACC match.
     */
    private static final String PCCC = "[A-Za-z]{1,3}\\d*:\\d+(?:\\.\\d+)?(?:\\.[A-Za-z]+|/\\d+)?";
    /**
     * Matches forms such as DB1.DBX0.1, M10.3, MW20, PIW256 and T5; bit numbers after the
     * M/I/E/Q/A/V forms must be 0 to 7.
     */
    private static final String S7 = "DB\\d+\\.DB[XBWDS]\\d+(?:\\.\\d+)?|[MIEQAV]\\d+\\.[0-7]|[MIEQAV][BWD]\\d+|P[IEQA][BWD]\\d+|[TCZ]\\d+";

    /** connection type name -> address syntax (case-insensitive); types not listed take any address without blanks */
    private static final HashMap<String, Pattern> SYNTAX = new HashMap<String, Pattern>();

    static {
        SYNTAX.put(ProjectData.TYPE_S7.name, Pattern.compile(S7, Pattern.CASE_INSENSITIVE));
        SYNTAX.put(ProjectData.TYPE_S7New.name, Pattern.compile(S7, Pattern.CASE_INSENSITIVE));
        SYNTAX.put(ProjectData.TYPE_MBTcp.name, Pattern.compile("\\d{1,6}(?:\\.\\d{1,2})?"));
        SYNTAX.put(ProjectData.TYPE_MBSer.name, Pattern.compile("\\d{1,6}(?:\\.\\d{1,2})?"));
        SYNTAX.put(ProjectData.TYPE_Control.name, Pattern.compile(LOGIX));
        SYNTAX.put(ProjectData.TYPE_Compact.name, Pattern.compile(LOGIX));
        SYNTAX.put(ProjectData.TYPE_Micro.name, Pattern.compile(PCCC, Pattern.CASE_INSENSITIVE));
        SYNTAX.put(ProjectData.TYPE_SLC500.name, Pattern.compile(PCCC, Pattern.CASE_INSENSITIVE));
        SYNTAX.put(ProjectData.TYPE_PLC5.name, Pattern.compile(PCCC, Pattern.CASE_INSENSITIVE));
        SYNTAX.put(ProjectData.TYPE_Melsec.name, Pattern.compile("(?:ZR|SM|SD|SB|SW|TN|TS|TC|CN|CS|CC|DX|DY|[XYMLFVBDWRZ])[0-9A-F]+(?:\\.[0-9A-F])?", Pattern.CASE_INSENSITIVE));
        SYNTAX.put(ProjectData.TYPE_OPCUA.name, Pattern.compile("(?:ns=\\d+;)?[isgb]=\\S.*"));
    }

    /**
     * true when tag is a valid address for connections of type connType (a TypeDev name, "" = none);
     * an equation ("=...") is valid when every tag in its adr() is.
     */
    public static boolean checkTag(String tag, String connType) {
        if (tag == null || tag.trim().isEmpty()) {
            return false;
        }
        String t = tag.trim();
        if (t.startsWith("=")) {
            for (String s : data.findTags(t, false)) {
                // The part after @ names the connection and is not validated; only the address
                // before it is checked.
                if (!checkTag(s.split("@")[0], connType)) {
                    return false;
                }
            }
            return true;
        }
        Pattern p = SYNTAX.get(connType);
        if (p == null) {
            // Types without a pattern accept any text that has no whitespace, ;, ', ~ or |.
            return !t.matches(".*[\\s;'~|].*");
        }
        return p.matcher(t).matches();
    }
}
