package org.renvimex.myscadaproject.xls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;

/**
 * Reads the tags of a trend from a spreadsheet file chosen by the user (they replace the trend's
 * tags).
 */
public class importTrend {

    public static void importTrend(Project project, String name) {
        xlsFile.run(xlsFile.choose(project, "IMPORT-TREND", null, false), f -> fromFile(project, name, f));
    }

    static String fromFile(Project project, String name, File file) throws Exception {
        List<String[]> rows = xlsFile.read(file, exportTrend.KIND, exportTrend.HEADER);
        if (rows == null) {
            return String.format(xlsFile.bundle("WRONG-FILE-S-S"), file.getName(), xlsFile.bundle("EXPORT-TREND"));
        }
        ArrayList<ProjectData.trendTag> tags = new ArrayList<ProjectData.trendTag>();
        for (String[] r : rows) {
            ProjectData.trendTag t = new ProjectData.trendTag();
            t.tag = r[0]; t.desc = r[1]; t.unit = r[2]; t.color = r[3];
            tags.add(t);
        }
        project.getData().trendy.get(project.getData().trendyIndex(name)).tags = tags;
        project.getData().writeTrends();
        return null;
    }
}
