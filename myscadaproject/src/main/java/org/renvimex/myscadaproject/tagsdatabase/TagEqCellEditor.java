/*
 * Edits the engineering-unit cell of a tags table in a plain text field loaded with the raw unit
 * string from model column 8 of the row. When editing ends, the trimmed text is set on a new
 * TagUnit, the string that TagUnit returns is written back to column 8, and the unit's type
 * becomes the value of the visible cell. The model row is captured when editing starts and reused
 * when the value is read, so the two calls must come in that order.
 */
package org.renvimex.myscadaproject.tagsdatabase;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import org.jdesktop.swingx.JXTable;
import org.renvimex.datamodule.tagdb.TagUnit;

/**
 * Editor of the engineering-unit column of the tags table; writes the raw eng-unit string
 * ("##text" or "#a#b#c") into the hidden column 8 of the edited row.
 */
public class TagEqCellEditor extends AbstractCellEditor implements TableCellEditor {

    private final JXTable table;
    private final JTextField field = new JTextField();
    /**
     * Stays -1 until getTableCellEditorComponent has run.
     */
    private int row = -1;

    public TagEqCellEditor(JXTable table) {
        this.table = table;
        field.setToolTipText(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/tagsdatabase/Bundle").getString("ENGUNIT-EDIT-INFO"));
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // the cell shows the kind of the unit; the raw string is edited
        this.row = table.convertRowIndexToModel(row);
        // The view row is converted to a model row because column 8 is read and written through
        // the model, not through the possibly sorted view.
        Object raw = table.getModel().getValueAt(this.row, 8);
        field.setText(raw == null ? "" : raw.toString());
        return field;
    }

    @Override
    public Object getCellEditorValue() {
        TagUnit tu = new TagUnit("", "");
        tu.setEngunit(field.getText().trim());
        table.getModel().setValueAt(tu.getEngunit(), row, 8);
        return tu.getEngunitType();
    }
}
