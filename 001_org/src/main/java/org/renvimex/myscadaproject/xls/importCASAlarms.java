package org.renvimex.myscadaproject.xls;

import org.renvimex.datamodule.project.Project;

/**
 * Reads the CAS alarms of a project from a spreadsheet file chosen by the user.
 */
public class importCASAlarms {

    public static void importCASAlarms(Project project) {
        throw new UnsupportedOperationException("not written yet");
    }
}
