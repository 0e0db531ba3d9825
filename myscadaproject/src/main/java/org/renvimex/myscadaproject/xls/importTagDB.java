/*
 * Merges the rows of an .xls sheet written by exportTagDB into the project's tags database, keyed
 * by alias. A row missing its alias or tag is skipped. An unknown alias is added unless its tag
 * already belongs to another unit. A known alias takes the row's tag and other fields. Afterwards
 * the database is written, and every open tags database window of this project reloads its table.
 */
package org.renvimex.myscadaproject.xls;

import java.io.File;
import java.util.List;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.tagdb.TagDatabase;
import org.renvimex.datamodule.tagdb.TagUnit;
import org.renvimex.myscadaproject.tagsdatabase.TagsDatabaseTopComponent;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Reads tags from a spreadsheet file chosen by the user into the tags database of a project: a
 * known alias takes the row's values, an unknown one is added.
 */
public class importTagDB {

    public static void importTagDB(Project project) {
        xlsFile.run(xlsFile.choose(project, "IMPORT-TAGDB", null, false), f -> fromFile(project, f));
    }

    static String fromFile(Project project, File file) throws Exception {
        List<String[]> rows = xlsFile.read(file, exportTagDB.KIND, exportTagDB.HEADER);
        if (rows == null) {
            return String.format(xlsFile.bundle("WRONG-FILE-S-S"), file.getName(), xlsFile.bundle("EXPORT-TAGDB"));
        }
        TagDatabase db = project.getData().db;
        for (String[] r : rows) {
            // Only alias and tag are trimmed; description, unit, format and engineering unit are
            // stored exactly as read.
            String alias = r[0].trim(), tag = r[1].trim();
            if (alias.isEmpty() || tag.isEmpty()) {
                continue;
            }
            TagUnit tu = db.getTagUnitForAlias(alias);
            if (tu == null) {
                // A new alias whose tag another unit already holds is skipped, so each tag stays
                // with a single unit.
                if (db.hasTag(tag)) {
                    continue;
                }
                db.addValue(alias, tag, r[2], r[3], r[4], r[5]);
                continue;
            }
            // For a changed tag, the row is skipped when another unit holds the new tag. Otherwise
            // the unit is removed from the tag map under its old tag and put back under the new
            // one, so the tag map and the alias map keep pointing at the same unit.
            if (!tu.getTag().equals(tag)) {
                if (db.hasTag(tag)) {
                    continue;
                }
                db.getDbTag().remove(tu.getTag());
                tu.setTag(tag);
                db.getDbTag().put(tag, tu);
            }
            tu.setDescription(r[2]);
            tu.setUnit(r[3]);
            tu.setFormat(r[4]);
            tu.setEngunit(r[5]);
            // The database is marked changed for every updated unit, even when no value differs.
            db.setChanged();
        }
        project.getData().writeTagDb();
        // Each open tags database window of this same project redraws its table so that it shows
        // the merged data.
        for (TopComponent tc : WindowManager.getDefault().getRegistry().getOpened()) {
            if (tc instanceof TagsDatabaseTopComponent && ((TagsDatabaseTopComponent) tc).getProject() == project) {
                ((TagsDatabaseTopComponent) tc).setTable();
            }
        }
        return null;
    }
}
