package org.renvimex.syntax;

import java.util.ArrayList;

import org.renvimex.datamodule.project.Project;

/**
 * Syntax check (lint) of a script. View scripts know the variables of their .mem file, server
 * scripts those of the project.
 */
public class CheckJS {

    /**
     * One finding; line and column count from 1.
     */
    public static class checkData {
        public int line;
        public int column;
        public String reason = "";
        public String evidence = "";
    }

    public static ArrayList<checkData> lint(String source, String memFilePath, Project project) {
        throw new UnsupportedOperationException("not written yet");
    }
}
