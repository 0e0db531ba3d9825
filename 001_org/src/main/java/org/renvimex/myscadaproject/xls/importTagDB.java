package org.renvimex.myscadaproject.xls;

import org.renvimex.datamodule.project.Project;

/**
 * Reads the tags database of a project from a spreadsheet file chosen by the user.
 */
public class importTagDB {

    public static void importTagDB(Project project) {
        throw new UnsupportedOperationException("not written yet");
    }
}
