/*
 * Supplies the names of the functions allowed in tag equations as a Hashtable keyed by name. Check
 * builds one table per check and looks call names up with containsKey, so the lookup is
 * case-sensitive.
 */
package org.renvimex.datamodule.definition;

import java.util.Hashtable;

/**
 * Functions that may be used in tag equations.
 */
public class EquationDef {

    /**
     * Order does not matter because each entry is stored under its own name; "adr" is listed, but
     * Check handles "adr" before the table is consulted.
     */
    private static final String[] FUNCTIONS = {"adr", "abs", "acos", "asin", "atan", "atan2", "ceil", "cos", "exp", "floor", "log", "max", "min", "pow", "random", "round", "sin", "sqrt", "tan"};

    /** function name -> its name; a fresh table on each call. */
    public static Hashtable functionsListHash() {
        Hashtable<String, String> hash = new Hashtable<String, String>();
        for (String f : FUNCTIONS) {
            hash.put(f, f);
        }
        return hash;
    }
}
