/*
 * Exports a project's CAS alarms as a sheet. exportCASAlarms passes xlsFile.choose, with the
 * project name plus "-cas" as the proposed name, to xlsFile.run together with toFile. toFile turns
 * each alarm into one row of eighteen cells and hands the rows to xlsFile.write under the kind
 * CASAlarms.
 */
package org.renvimex.myscadaproject.xls;

import java.io.File;
import java.util.ArrayList;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;

/**
 * Writes the CAS alarms of a project to a spreadsheet file chosen by the user.
 */
public class exportCASAlarms {

    static final String KIND = "CASAlarms";
    static final String[] HEADER = {"ID", "Tag", "Alias", "Digital", "Severity", "Area", "Message", "Device", "Min", "MinHyst", "Max",
        "MaxHyst", "Refresh", "Type", "Format", "Delay", "Hide", "Link"};

    public static void exportCASAlarms(Project project) {
        xlsFile.run(xlsFile.choose(project, "EXPORT-CAS", project.getName() + "-cas", true), f -> toFile(project, f));
    }

    static String toFile(Project project, File file) throws Exception {
        ArrayList<String[]> rows = new ArrayList<String[]>();
        for (ProjectData.alarmCAS a : project.getData().alarmyCAS.alarms) {
            // The cell order must match HEADER position by position, or values land under the
            // wrong heading.
            rows.add(new String[]{a.id, a.tag, a.alias, a.digital, a.severity, a.area, a.message, a.device, a.min, a.minHyst, a.max,
                a.maxHyst, a.refresh, a.type, a.format, a.delay, a.hide, a.link});
        }
        xlsFile.write(file, KIND, HEADER, rows);
        // Always returns null once the file has been written.
        return null;
    }
}
