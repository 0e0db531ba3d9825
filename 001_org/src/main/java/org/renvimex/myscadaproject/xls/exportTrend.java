package org.renvimex.myscadaproject.xls;

import java.io.File;
import java.util.ArrayList;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;

/**
 * Writes the tags of a trend to a spreadsheet file chosen by the user.
 */
public class exportTrend {

    static final String KIND = "Trend";
    static final String[] HEADER = {"Tag", "Description", "Unit", "Color"};

    public static void exportTrend(Project project, String name) {
        xlsFile.run(xlsFile.choose(project, "EXPORT-TREND", name, true), f -> toFile(project, name, f));
    }

    static String toFile(Project project, String name, File file) throws Exception {
        ArrayList<String[]> rows = new ArrayList<String[]>();
        for (ProjectData.trendTag t : project.getData().trendy.get(project.getData().trendyIndex(name)).tags) {
            rows.add(new String[]{t.tag, t.desc, t.unit, t.color});
        }
        xlsFile.write(file, KIND, HEADER, rows);
        return null;
    }
}
