/*
 * Turns what a user types into a tag-database reference. applyTagSets maps a tag or alias onto the
 * stored {tag, alias} pair and never changes the database. showDialog completes a bare name with a
 * connection and may add it as a new entry after a Yes/No/Cancel question. It leaves its result in
 * the static tagModifiedConn, which a caller reads right after the call returns false. Both
 * methods reach the database through project.getData().db.
 */
package org.renvimex.datamodule.tagdb;

import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.openide.windows.WindowManager;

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
        // Null becomes "" and blanks are trimmed first, so every lookup below uses the trimmed
        // text.
        String t = text == null ? "" : text.trim();
        if (t.isEmpty() || t.startsWith("=")) {
            return new String[]{t, ""};
        }
        TagDatabase db = project.getData().db;
        TagUnit tu = db.getTagUnitForTag(t);
        if (tu == null) {
            // The text is tried as an alias only when no tag matches, with one leading "*"
            // removed; "*Level" and "Level" both find the entry whose alias is Level.
            tu = db.getTagUnitForAlias(t.startsWith("*") ? t.substring(1) : t);
        }
        if (tu == null) {
            return new String[]{t, ""};
        }
        return new String[]{tu.getTag(), tu.getAlias()};
    }

    /**
     * Returns true when the user canceled; otherwise tagModifiedConn holds the tag to use. A tag
     * without "@connection" gets conn (or the tag database's default connection); a tag the
     * database does not know is offered to be added to it. Aliases ("*alias") and equations
     * ("=...") are taken as typed.
     */
    public static boolean showDialog(Project project, String tag, String conn) {
        String t = tag == null ? "" : tag.trim();
        // This is set before every early return, so a blank text, an equation, an alias or a null
        // project still leaves the trimmed text in tagModifiedConn.
        tagModifiedConn = t;
        if (t.isEmpty() || t.startsWith("=") || t.startsWith("*") || project == null) {
            return false;
        }
        TagDatabase db = project.getData().db;
        // Text with "@" already names a connection and is never looked up as an alias.
        TagUnit tu = t.contains("@") ? null : db.getTagUnitForAlias(t);
        if (tu != null) {
            tagModifiedConn = tu.getTag();
            return false;
        }
        if (conn == null || conn.isEmpty()) {
            conn = project.getData().settings.tagDbConnection;
        }
        t = data.addConn2Tag(t, conn);
        tagModifiedConn = t;
        if (db.hasTag(t)) {
            return false;
        }
        ResourceBundle b = ResourceBundle.getBundle("org/renvimex/datamodule/Bundle");
        int n = JOptionPane.showConfirmDialog(WindowManager.getDefault().getMainWindow(), String.format(b.getString("ADD-TAG-TO-TAGDB-TEXT"), t),
                b.getString("ADD-TAG-TO-TAGDB"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (n == JOptionPane.YES_OPTION) {
            // the alias is the name before "@"; a name taken as alias by another tag gets the whole tag
            String alias = t.split("@")[0];
            db.addValue(db.hasAlias(alias) ? t : alias, t);
            project.getData().writeTagDb();
        }
        // Cancel or closing the question window gives true, since JOptionPane returns neither
        // YES_OPTION nor NO_OPTION then. No returns false and keeps the completed tag without
        // adding it.
        return n != JOptionPane.YES_OPTION && n != JOptionPane.NO_OPTION;
    }

    public static boolean showDialog(Project project, String tag) {
        return showDialog(project, tag, "");
    }
}
