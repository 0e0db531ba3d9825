package org.renvimex.myscadaproject;

import java.util.Map;

import org.renvimex.datamodule.project.Project;

/**
 * Tag database helpers that rewrite tag and alias references throughout a project.
 */
public final class UtilityDB {

    public static boolean changeTag(String from, String to, Project project) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void changeTagBezConn(String tagBezConn, String tagConn, Project project) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static boolean changeAlias(String from, String to, Project project) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static Map<String, Object> testTagInDatalog(String from, String to, Project project) {
        throw new UnsupportedOperationException("not written yet");
    }
}
