package org.renvimex.myscadaproject.xls;

import org.renvimex.datamodule.project.Project;

/**
 * Writes the tags of a datalog to a spreadsheet file chosen by the user.
 */
public class exportDatalog {

    public static void exportDatalog(Project project, String name) {
        throw new UnsupportedOperationException("not written yet");
    }
}
