/*
 * Replaces the tags of the datalog of that name with the rows of an .xls sheet in the layout of
 * exportDatalog, then writes all datalogs. A sheet or header that does not match returns a message
 * for the user and changes nothing.
 */
package org.renvimex.myscadaproject.xls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;

/**
 * Reads the tags of a datalog from a spreadsheet file chosen by the user (they replace the
 * datalog's tags).
 */
public class importDatalog {

    public static void importDatalog(Project project, String name) {
        xlsFile.run(xlsFile.choose(project, "IMPORT-DATALOG", null, false), f -> fromFile(project, name, f));
    }

    static String fromFile(Project project, String name, File file) throws Exception {
        // A null result covers a file that is no .xls workbook, has no sheet of the expected kind,
        // or has a different header row.
        List<String[]> rows = xlsFile.read(file, exportDatalog.KIND, exportDatalog.HEADER);
        if (rows == null) {
            return String.format(xlsFile.bundle("WRONG-FILE-S-S"), file.getName(), xlsFile.bundle("EXPORT-DATALOG"));
        }
        ArrayList<ProjectData.datalogTag> tags = new ArrayList<ProjectData.datalogTag>();
        for (String[] r : rows) {
            ProjectData.datalogTag t = new ProjectData.datalogTag();
            // Boolean.parseBoolean is true only for "true" in any letter case, so an empty cell or
            // any other text gives false.
            t.id = r[0]; t.name = r[1]; t.tag = r[2]; t.alias = r[3]; t.unit = r[4]; t.hysteresis = Boolean.parseBoolean(r[5]);
            t.deltaAbs = r[6]; t.format = r[7]; t.description = r[8]; t.digital = Boolean.parseBoolean(r[9]);
            tags.add(t);
        }
        // The datalog is looked up by name only after the whole file has been read, and its tag
        // list is replaced as a whole.
        project.getData().datalogs.get(project.getData().datalogsIndex(name)).tags = tags;
        project.getData().writeDatalogs();
        return null;
    }
}
