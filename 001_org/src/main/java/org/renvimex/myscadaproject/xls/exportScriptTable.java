package org.renvimex.myscadaproject.xls;

import org.renvimex.datamodule.project.Project;

/**
 * Writes a script/PLC variables table to a spreadsheet file chosen by the user.
 */
public class exportScriptTable {

    public static void exportScriptTable(Project project, String name, boolean server) {
        throw new UnsupportedOperationException("not written yet");
    }
}
