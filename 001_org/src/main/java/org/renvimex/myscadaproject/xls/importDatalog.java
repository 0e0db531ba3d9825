package org.renvimex.myscadaproject.xls;

import org.renvimex.datamodule.project.Project;

/**
 * Reads the tags of a datalog from a spreadsheet file chosen by the user.
 */
public class importDatalog {

    public static void importDatalog(Project project, String name) {
        throw new UnsupportedOperationException("not written yet");
    }
}
