/*
 * Static checks used by the view editor. formulaParse normalises entered tag text, aktSpojeni
 * finds the project screen whose name matches the editor's current view, and checkColor brings hex
 * colours into one upper-case form. They share no state; aktSpojeni reads the editor and the
 * project afresh on each call.
 */
package org.renvimex.editor.svgeditor.svglib;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;
import org.renvimex.hmi.svgeditor.Editor;

/**
 * Checks of tag texts entered in the view editor.
 */
public class CheckTag {

    /**
     * Result of formulaParse: text is the tag or formula in the form it is stored in.
     */
    public static class FormulaParseRes {

        /**
         * Starts empty, so a result never holds null.
         */
        public String text = "";
    }

    /**
     * Parses a tag, formula or library function entered by the user (title names the field in
     * messages, type the connection type) into its stored form.
     */
    public static FormulaParseRes formulaParse(String text, String title, String type, boolean b1, boolean b2, boolean b3) {
        // tags, "=formulas" and functions are stored as entered (formulaAssemble shows them the same)
        FormulaParseRes res = new FormulaParseRes();
        // Only trims, and null becomes "", so callers always get a string; for example "  =a+b "
        // gives "=a+b".
        res.text = text == null ? "" : text.trim();
        return res;
    }

    /**
     * The screen (view or layout) of the project that is open in the editor, or null.
     */
    public static ProjectData.obrazovka aktSpojeni() {
        // Any failure on the way, such as no editor or no current handle, ends in the catch, and
        // the method returns null.
        try {
            Project project = Editor.getEditor().getHandlesManager().getCurrentHandle().getSVGFrame().getProject();
            String view = Editor.getEditor().getView();
            // Screens are searched before layouts, so when both hold the name, the screen is
            // returned.
            for (ProjectData.obrazovka ob : project.getData().obrazovky) {
                if (ob.name.equals(view)) {
                    return ob;
                }
            }
            for (ProjectData.obrazovka ob : project.getData().layoutObr) {
                if (ob.name.equals(view)) {
                    return ob;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A colour "#RGB", "#RRGGBB" (the '#' may be missing) as "#RRGGBB" for digits 6; any other text,
     * e.g. "url(#gradient)", is returned unchanged.
     */
    public static String checkColor(String color, int digits) {
        // null gives "" rather than null.
        if (color == null) {
            return "";
        }
        String hex = color.trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        }
        // Text with any non-hex character, such as a named colour, comes back exactly as given,
        // without trimming.
        if (!hex.matches("[0-9a-fA-F]+")) {
            return color;
        }
        // Doubles each character of the short form: for digits 6, "#abc" has 3 characters and 3*2
        // = 6, so it becomes "aabbcc" and then "#AABBCC".
        if (hex.length() * 2 == digits) {
            StringBuilder sb = new StringBuilder();
            for (char c : hex.toCharArray()) {
                sb.append(c).append(c);
            }
            hex = sb.toString();
        }
        // Hex text of any other length, for example "12345" with digits 6, falls through and comes
        // back unchanged.
        if (hex.length() == digits) {
            return "#" + hex.toUpperCase();
        }
        return color;
    }
}
