/*
 * Replaces the variables of one script or PLC variables table with the rows of an .xls sheet
 * written by exportScriptTable, then writes the scripts. The table is found through
 * exportScriptTable.table with the same name and server flag as the export. A file whose sheet or
 * header does not match returns a message and changes nothing.
 */
package org.renvimex.myscadaproject.xls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;

/**
 * Reads a script/PLC variables table from a spreadsheet file chosen by the user (its rows replace
 * the table's variables).
 */
public class importScriptTable {

    public static void importScriptTable(Project project, String name, boolean server) {
        xlsFile.run(xlsFile.choose(project, "IMPORT-SCRIPT-TABLE", null, false), f -> fromFile(project, name, server, f));
    }

    static String fromFile(Project project, String name, boolean server, File file) throws Exception {
        List<String[]> rows = xlsFile.read(file, exportScriptTable.KIND, exportScriptTable.HEADER);
        if (rows == null) {
            return String.format(xlsFile.bundle("WRONG-FILE-S-S"), file.getName(), xlsFile.bundle("EXPORT-SCRIPT-TABLE"));
        }
        ArrayList<ProjectData.scriptVariablesTag> tags = new ArrayList<ProjectData.scriptVariablesTag>();
        for (String[] r : rows) {
            ProjectData.scriptVariablesTag t = new ProjectData.scriptVariablesTag();
            // Column order matches exportScriptTable.HEADER; all values stay as text.
            t.name = r[0]; t.tag = r[1]; t.number = r[2]; t.type = r[3]; t.initValue = r[4]; t.alias = r[5];
            tags.add(t);
        }
        // If no table has that name, table returns null and this line throws. xlsFile.run then
        // shows the file error; the project is not changed.
        exportScriptTable.table(project, name, server).tags = tags;
        project.getData().writeScripts();
        return null;
    }
}
