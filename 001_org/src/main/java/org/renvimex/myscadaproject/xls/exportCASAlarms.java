package org.renvimex.myscadaproject.xls;

import org.renvimex.datamodule.project.Project;

/**
 * Writes the CAS alarms of a project to a spreadsheet file chosen by the user.
 */
public class exportCASAlarms {

    public static void exportCASAlarms(Project project) {
        throw new UnsupportedOperationException("not written yet");
    }
}
