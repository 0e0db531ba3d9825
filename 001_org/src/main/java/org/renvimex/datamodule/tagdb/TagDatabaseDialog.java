package org.renvimex.datamodule.tagdb;

import org.renvimex.datamodule.project.Project;

/**
 * Asks to put an entered tag into the tag database, and resolves entered tag texts against it.
 */
public class TagDatabaseDialog {

    /** The tag text as left by the last showDialog (connection added / changed). */
    public static String tagModifiedConn = "";

    /**
     * Resolves a typed tag or alias ("alias" or "*alias") to {tag, alias} through the project's
     * tag database; unknown texts and equations ("=...") come back as {text, ""}.
     */
    public static String[] applyTagSets(Project project, String text) {
        String t = text == null ? "" : text.trim();
        if (t.isEmpty() || t.startsWith("=")) {
            return new String[]{t, ""};
        }
        TagDatabase db = project.getData().db;
        TagUnit tu = db.getTagUnitForTag(t);
        if (tu == null) {
            tu = db.getTagUnitForAlias(t.startsWith("*") ? t.substring(1) : t);
        }
        if (tu == null) {
            return new String[]{t, ""};
        }
        return new String[]{tu.getTag(), tu.getAlias()};
    }

    /** Returns true when the user canceled; otherwise tagModifiedConn holds the tag to use. */
    public static boolean showDialog(Project project, String tag, String conn) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static boolean showDialog(Project project, String tag) {
        throw new UnsupportedOperationException("not written yet");
    }
}
