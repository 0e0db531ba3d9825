package org.renvimex.myscadaproject.tagsdatabase;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.jdesktop.swingx.JXTable;

/**
 * Editor of the engineering-unit column of the tags table; writes the raw eng-unit string
 * ("##text" or "#a#b#c") into the hidden column 8 of the edited row.
 */
public class TagEqCellEditor extends AbstractCellEditor implements TableCellEditor {

    private final JXTable table;

    public TagEqCellEditor(JXTable table) {
        this.table = table;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public Object getCellEditorValue() {
        throw new UnsupportedOperationException("not written yet");
    }
}
