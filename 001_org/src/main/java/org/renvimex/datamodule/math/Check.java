package org.renvimex.datamodule.math;

import java.util.List;

/**
 * Syntax check of equations.
 */
public class Check {

    /** Returns null or "" when the formula is valid, else the error text. */
    public static String checkEquationString(String formula, boolean b1, List<?> variables, boolean b2) {
        throw new UnsupportedOperationException("not written yet");
    }
}
