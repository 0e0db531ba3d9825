/*
 * Shows an Integer 0 as "*" and every other value unchanged, centred. Only an Integer equal to 0
 * is replaced, so a String "0" is shown as is. The alignment is set once in the constructor
 * because one renderer component serves every cell.
 */
package org.renvimex.myscadaproject.dialogs;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the row-number column of the tables with a trailing "add" row: number 0 marks that row
 * and is shown as "*".
 */
public class IDTableCellRenderer extends DefaultTableCellRenderer {

    public IDTableCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (value instanceof Integer && (Integer) value == 0) {
            value = "*";
        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
