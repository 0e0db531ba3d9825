/*
 * Paints a cell with the background taken from the last column of the same row when that value is
 * a Color, otherwise with the table's background. The background is set on every call, after
 * super, so it also replaces the selection highlight.
 */
package org.renvimex.myscadaproject.dialogs;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Marker column of the trend tag table: painted in the colour held by the row's last column.
 */
public class ColorTableCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        Object color = table.getValueAt(row, table.getColumnCount() - 1);
        c.setBackground(color instanceof Color ? (Color) color : table.getBackground());
        return c;
    }
}
