package org.renvimex.myscadaproject.xls;

import org.renvimex.datamodule.project.Project;

/**
 * Reads the tags of a trend from a spreadsheet file chosen by the user.
 */
public class importTrend {

    public static void importTrend(Project project, String name) {
        throw new UnsupportedOperationException("not written yet");
    }
}
