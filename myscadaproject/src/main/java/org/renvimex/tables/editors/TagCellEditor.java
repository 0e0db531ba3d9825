/*
 * Edits a tag cell as free text in a plain JTextField, and the editor opens only on a double
 * click.
 */
package org.renvimex.tables.editors;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Text editor of a tag cell.
 */
public class TagCellEditor extends DefaultCellEditor {

    public TagCellEditor() {
        super(new JTextField());
        setClickCountToStart(2);
    }
}
