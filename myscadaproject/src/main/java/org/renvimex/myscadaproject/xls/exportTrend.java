/*
 * Exports the tags of the advanced trend of that name to an .xls sheet, one row per tag. Each tag
 * is split into a datalog column and an ID column, which importTrend joins back together.
 */
package org.renvimex.myscadaproject.xls;

import java.io.File;
import java.util.ArrayList;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.trends.trendAdv;
import org.renvimex.datamodule.trends.trendAdvTag;

/**
 * Writes the tags of an (advanced) trend, each a column of a datalog, to a spreadsheet file
 * chosen by the user.
 */
public class exportTrend {

    static final String KIND = "Trend";
    static final String[] HEADER = {"Datalog", "ID"};

    public static void exportTrend(Project project, String name) {
        xlsFile.run(xlsFile.choose(project, "EXPORT-TREND", name, true), f -> toFile(project, name, f));
    }

    static String toFile(Project project, String name, File file) throws Exception {
        ArrayList<String[]> rows = new ArrayList<String[]>();
        for (trendAdvTag t : project.getData().trendyAdv.get(project.getData().trendyAdvIndex(name)).tags) {
            // "datalog|id"
            int i = t.tag.lastIndexOf('|');
            // The split is at the last '|', so "a|b|7" gives datalog "a|b" and ID "7". A tag
            // without '|' goes whole into the first column and gets an empty ID.
            rows.add(i < 0 ? new String[]{t.tag, ""} : new String[]{t.tag.substring(0, i), t.tag.substring(i + 1)});
        }
        xlsFile.write(file, KIND, HEADER, rows);
        return null;
    }
}
