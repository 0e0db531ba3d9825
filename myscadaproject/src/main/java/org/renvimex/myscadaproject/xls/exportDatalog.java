/*
 * Exports the columns of one datalog, looked up by name, as a sheet. exportDatalog proposes the
 * datalog name as the file name and gives toFile to xlsFile.run. toFile builds ten cells per
 * column in HEADER order and writes them under the kind Datalog.
 */
package org.renvimex.myscadaproject.xls;

import java.io.File;
import java.util.ArrayList;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;

/**
 * Writes the tags of a datalog to a spreadsheet file chosen by the user.
 */
public class exportDatalog {

    static final String KIND = "Datalog";
    static final String[] HEADER = {"ID", "Name", "Tag", "Alias", "Unit", "Hysteresis", "DeltaAbs", "Format", "Description", "Digital"};

    public static void exportDatalog(Project project, String name) {
        xlsFile.run(xlsFile.choose(project, "EXPORT-DATALOG", name, true), f -> toFile(project, name, f));
    }

    static String toFile(Project project, String name, File file) throws Exception {
        ArrayList<String[]> rows = new ArrayList<String[]>();
        // The result of datalogsIndex is used directly as a list index, so the name must be an
        // existing datalog.
        for (ProjectData.datalogTag t : project.getData().datalogs.get(project.getData().datalogsIndex(name)).tags) {
            // hysteresis and digital are turned into text with String.valueOf; the cell order
            // follows HEADER.
            rows.add(new String[]{t.id, t.name, t.tag, t.alias, t.unit, String.valueOf(t.hysteresis), t.deltaAbs, t.format, t.description,
                String.valueOf(t.digital)});
        }
        xlsFile.write(file, KIND, HEADER, rows);
        return null;
    }
}
