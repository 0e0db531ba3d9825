package org.renvimex.myscadaproject.xls;

import org.renvimex.datamodule.project.Project;

/**
 * Reads a script/PLC variables table from a spreadsheet file chosen by the user.
 */
public class importScriptTable {

    public static void importScriptTable(Project project, String name, boolean server) {
        throw new UnsupportedOperationException("not written yet");
    }
}
