package org.renvimex.editor.svgeditor.svglib;

import java.io.File;
import java.io.IOException;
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
        // the names of the memory variables, the second field of each line of the .mem file
        ArrayList<String> names = new ArrayList<String>();
        File f = new File(memFile == null ? "" : memFile);
        if (!f.isFile()) {
            return names;
        }
        try {
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                String[] item = line.split(";");
                if (item.length > 1 && !item[1].trim().isEmpty()) {
                    names.add(item[1].trim());
                }
            }
        } catch (IOException e) {
            data.printStackTrace(e);
        }
        return names;
    }

    public static ArrayList<String> getVariables(boolean b1, String memFile, boolean b2) {
        throw new UnsupportedOperationException("not written yet");
    }
}
