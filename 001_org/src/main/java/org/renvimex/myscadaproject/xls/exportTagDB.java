package org.renvimex.myscadaproject.xls;

import org.renvimex.datamodule.project.Project;

/**
 * Writes the tags database of a project to a spreadsheet file chosen by the user.
 */
public class exportTagDB {

    public static void exportTagDB(Project project) {
        throw new UnsupportedOperationException("not written yet");
    }
}
