/*
 * Exports the variables of one script or PLC variables table to an .xls sheet with one row per
 * variable. exportScriptTable asks for the file and hands toFile to xlsFile.run, which shows any
 * failure to the user. table finds a table by name and is also used by importScriptTable. KIND and
 * HEADER fix the sheet name and the column order that importScriptTable checks when it reads the
 * file back.
 */
package org.renvimex.myscadaproject.xls;

import java.io.File;
import java.util.ArrayList;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;

/**
 * Writes a script/PLC variables table (server: a script variables table) to a spreadsheet file
 * chosen by the user.
 */
public class exportScriptTable {

    static final String KIND = "ScriptTable";
    static final String[] HEADER = {"Name", "Tag", "Number", "Type", "InitValue", "Alias"};

    public static void exportScriptTable(Project project, String name, boolean server) {
        xlsFile.run(xlsFile.choose(project, "EXPORT-SCRIPT-TABLE", name, true), f -> toFile(project, name, server, f));
    }

    /** the table of that name in the script (server) or the PLC variables tables */
    static ProjectData.scriptVariables table(Project project, String name, boolean server) {
        // server picks the script tables, otherwise the PLC tables are used; the first table whose
        // name matches wins.
        for (ProjectData.scriptVariables s : server ? project.getData().scripts.variablesScript : project.getData().scripts.variablesPLC) {
            if (s.name.equals(name)) {
                return s;
            }
        }
        // No table of that name.
        return null;
    }

    static String toFile(Project project, String name, boolean server, File file) throws Exception {
        ArrayList<String[]> rows = new ArrayList<String[]>();
        // If table returns null for an unknown name, this loop throws, and xlsFile.run reports it
        // as a file error.
        for (ProjectData.scriptVariablesTag t : table(project, name, server).tags) {
            // The cell order must follow HEADER, because the import maps cells back by their
            // index.
            rows.add(new String[]{t.name, t.tag, t.number, t.type, t.initValue, t.alias});
        }
        xlsFile.write(file, KIND, HEADER, rows);
        return null;
    }
}
