/*
 * Replaces the project's CAS alarm list with the rows of an .xls sheet in the layout of
 * exportCASAlarms, then saves the alarms. A file whose sheet name or header row does not match
 * leaves the project as it was and returns a message naming the file.
 */
package org.renvimex.myscadaproject.xls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;

/**
 * Reads the CAS alarms of a project from a spreadsheet file chosen by the user (they replace the
 * project's list).
 */
public class importCASAlarms {

    public static void importCASAlarms(Project project) {
        xlsFile.run(xlsFile.choose(project, "IMPORT-CAS", null, false), f -> fromFile(project, f));
    }

    static String fromFile(Project project, File file) throws Exception {
        // xlsFile.read gives each row exactly as many cells as the header has, with missing cells
        // as "", so the indexes below follow the header's column order.
        List<String[]> rows = xlsFile.read(file, exportCASAlarms.KIND, exportCASAlarms.HEADER);
        if (rows == null) {
            return String.format(xlsFile.bundle("WRONG-FILE-S-S"), file.getName(), xlsFile.bundle("EXPORT-CAS"));
        }
        ArrayList<ProjectData.alarmCAS> list = new ArrayList<ProjectData.alarmCAS>();
        for (String[] r : rows) {
            ProjectData.alarmCAS a = new ProjectData.alarmCAS();
            // Every cell is stored as text; no value is checked or converted.
            a.id = r[0]; a.tag = r[1]; a.alias = r[2]; a.digital = r[3]; a.severity = r[4]; a.area = r[5]; a.message = r[6];
            a.device = r[7]; a.min = r[8]; a.minHyst = r[9]; a.max = r[10]; a.maxHyst = r[11]; a.refresh = r[12]; a.type = r[13];
            a.format = r[14]; a.delay = r[15]; a.hide = r[16]; a.link = r[17];
            list.add(a);
        }
        // The new list replaces the old one as a whole, only after all rows are converted; nothing
        // is merged with the existing alarms.
        project.getData().alarmyCAS.alarms = list;
        project.getData().writeCASAlarms();
        return null;
    }
}
