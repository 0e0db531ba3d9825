/*
 * Renders table cells as the default renderer does and also gives each cell its full text as a
 * tooltip, so text cut off by a narrow column can still be read.
 */
package org.renvimex.editor.svgeditor.gui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Text cell of the animation tables; the whole text is also given as tooltip.
 */
public class EditTableCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setToolTipText((value == null || value.toString().isEmpty()) ? null : value.toString());
        return this;
    }
}
