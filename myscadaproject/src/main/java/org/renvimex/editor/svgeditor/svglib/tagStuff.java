/*
 * Reads the memory variable names of a view from its .mem file, so formulas can offer them beside
 * tags. The two-argument form only delegates, with the last flag false. A missing or unreadable
 * file gives an empty list rather than an error, so callers never need a null check.
 */
package org.renvimex.editor.svgeditor.svglib;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.renvimex.datamodule.data;

/**
 * Names that formulas may use besides tags.
 */
public class tagStuff {

    /**
     * The variable names known for a formula; memFile is the view's .mem file ("" for none).
     */
    public static ArrayList<String> getVariables(boolean b1, String memFile) {
        return getVariables(b1, memFile, false);
    }

    /** The memory variables of the view: field 1 of each "type;name;..." line of memFile. */
    public static ArrayList<String> getVariables(boolean b1, String memFile, boolean b2) {
        ArrayList<String> l = new ArrayList<String>();
        // No path, an empty path, or a path that is not a regular file (a directory or a missing
        // file) gives the empty list without reading anything.
        if (memFile == null || memFile.isEmpty() || !new File(memFile).isFile()) {
            return l;
        }
        try {
            // The whole file is read before the loop, so a read failure leaves the list empty
            // instead of half filled.
            for (String line : Files.readAllLines(new File(memFile).toPath(), StandardCharsets.UTF_8)) {
                String[] item = line.split(";");
                // Example: "int;Speed;0" gives "Speed". "int" and "int;" give nothing, because
                // split drops trailing empty fields and the length stays 1. "int; ;0" is skipped
                // as blank. Duplicate names are kept.
                if (item.length > 1 && !item[1].trim().isEmpty()) {
                    l.add(item[1].trim());
                }
            }
        } catch (Exception e) {
            data.printStackTrace(e);
        }
        return l;
    }
}
