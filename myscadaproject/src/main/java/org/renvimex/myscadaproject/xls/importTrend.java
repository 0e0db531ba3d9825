/*
 * Replaces the tags of the advanced trend of that name with the rows of an .xls sheet written by
 * exportTrend, then writes the advanced trends. Each row's datalog and ID cells are joined back
 * into one tag.
 */
package org.renvimex.myscadaproject.xls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.trends.trendAdvTag;

/**
 * Reads the tags of an (advanced) trend from a spreadsheet file chosen by the user (they replace
 * the trend's tags).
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
        ArrayList<trendAdvTag> tags = new ArrayList<trendAdvTag>();
        for (String[] r : rows) {
            trendAdvTag t = new trendAdvTag();
            // This reverses the split in exportTrend: datalog "a" and ID "7" give "a|7". An empty
            // ID leaves just the datalog cell.
            t.tag = r[1].isEmpty() ? r[0] : r[0] + "|" + r[1];
            tags.add(t);
        }
        // The trend is found by name after reading, and its tag list is replaced as a whole.
        project.getData().trendyAdv.get(project.getData().trendyAdvIndex(name)).tags = tags;
        project.getData().writeTrendsAdv();
        return null;
    }
}
