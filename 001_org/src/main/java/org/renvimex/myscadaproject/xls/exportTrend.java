package org.renvimex.myscadaproject.xls;

import org.renvimex.datamodule.project.Project;

/**
 * Writes the tags of a trend to a spreadsheet file chosen by the user.
 */
public class exportTrend {

    public static void exportTrend(Project project, String name) {
        throw new UnsupportedOperationException("not written yet");
    }
}
