/*
 * Supplies a plain text-field cell editor whose editing begins after the given number of clicks.
 */
package org.renvimex.myscadaproject.editors;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Text cell editor that starts editing after the given number of clicks.
 */
public class NumberCellEditor extends DefaultCellEditor {

    public NumberCellEditor(int clickCount) {
        super(new JTextField());
        setClickCountToStart(clickCount);
    }
}
