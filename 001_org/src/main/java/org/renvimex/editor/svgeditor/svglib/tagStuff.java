package org.renvimex.editor.svgeditor.svglib;

import java.util.ArrayList;

/**
 * Names that formulas may use besides tags.
 */
public class tagStuff {

    /**
     * The variable names known for a formula; memFile is the view's .mem file ("" for none).
     */
    public static ArrayList<String> getVariables(boolean b1, String memFile) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static ArrayList<String> getVariables(boolean b1, String memFile, boolean b2) {
        throw new UnsupportedOperationException("not written yet");
    }
}
