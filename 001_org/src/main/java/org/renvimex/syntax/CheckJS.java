package org.renvimex.syntax;

import java.util.ArrayList;

import org.renvimex.datamodule.data;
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
        // syntax errors only, as the JavaScript parser reports them
        final ArrayList<checkData> ret = new ArrayList<checkData>();
        final String[] lines = (source == null ? "" : source).split("\n", -1);
        try {
            org.openjdk.nashorn.api.tree.Parser.create("--language=es6").parse("script.js", source == null ? "" : source, d -> {
                checkData c = new checkData();
                c.line = (int) d.getLineNumber();
                c.column = (int) d.getColumnNumber() + 1;
                c.reason = d.getMessage();
                c.evidence = c.line >= 1 && c.line <= lines.length ? lines[c.line - 1] : "";
                ret.add(c);
            });
        } catch (Exception e) {
            data.printStackTrace(e);
        }
        return ret;
    }
}
