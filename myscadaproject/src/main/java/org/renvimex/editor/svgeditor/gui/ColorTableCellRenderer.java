/*
 * Draws table cells with one reused opaque label. A Color value fills the cell as a blank swatch,
 * and any other value shows as text in the table's normal or selection colours. A 2-pixel matte
 * border in the selection or table background marks selection without hiding the swatch.
 */
package org.renvimex.editor.svgeditor.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Paints a java.awt.Color cell as a colour swatch; any other value is shown as text.
 */
public class ColorTableCellRenderer extends JLabel implements TableCellRenderer {

    public ColorTableCellRenderer() {
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (value instanceof Color) {
            setBackground((Color) value);
            // Cleared because this one label paints every cell and would otherwise keep the text
            // of the last cell it drew.
            setText("");
        } else {
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
            setText(value == null ? "" : value.toString());
        }
        if (isSelected) {
            setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, table.getSelectionBackground()));
        } else {
            setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, table.getBackground()));
        }
        return this;
    }
}
