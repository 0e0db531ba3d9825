/*
 * Turns SVG paint references such as fill="url(#grad)" into the id of the referenced element.
 */
package org.renvimex.hmi.library;

public class Toolkit {

    /** "url(#id)" gives "id"; any other value is returned as it is. */
    public static String toUnURLValue(String value) {
        if (value == null) {
            return null;
        }
        String v = value.trim();
        if (v.startsWith("url(") && v.endsWith(")")) {
            // Quotes are removed anywhere inside, so "url('#a')" gives "a"; text without "#" is
            // returned as it is.
            v = v.substring(4, v.length() - 1).trim().replace("\"", "").replace("'", "");
            return v.startsWith("#") ? v.substring(1) : v;
        }
        // A value that is not a url keeps its original, untrimmed form.
        return value;
    }
}
