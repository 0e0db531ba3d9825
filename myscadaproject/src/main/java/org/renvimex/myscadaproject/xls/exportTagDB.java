/*
 * Exports every tag of the project's tags database, taken from its alias map, as one row of an
 * .xls sheet. The file name offered is the project name plus "-tags", and KIND and HEADER are what
 * importTagDB checks when reading the file back.
 */
package org.renvimex.myscadaproject.xls;

import java.io.File;
import java.util.ArrayList;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.tagdb.TagUnit;

/**
 * Writes the tags database of a project to a spreadsheet file chosen by the user.
 */
public class exportTagDB {

    static final String KIND = "TagDB";
    static final String[] HEADER = {"Alias", "Tag", "Description", "Unit", "Format", "EngUnit"};

    public static void exportTagDB(Project project) {
        xlsFile.run(xlsFile.choose(project, "EXPORT-TAGDB", project.getName() + "-tags", true), f -> toFile(project, f));
    }

    static String toFile(Project project, File file) throws Exception {
        ArrayList<String[]> rows = new ArrayList<String[]>();
        // Rows come in the iteration order of the alias map's values.
        for (TagUnit tu : project.getData().db.getDbAlias().values()) {
            rows.add(new String[]{tu.getAlias(), tu.getTag(), tu.getDescription(), tu.getUnit(), tu.getFormat(), tu.getEngunit()});
        }
        xlsFile.write(file, KIND, HEADER, rows);
        return null;
    }
}
