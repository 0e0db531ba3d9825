/*
 * Renders like EditTableCellRenderer, tooltip included, but always in red text.
 */
package org.renvimex.editor.svgeditor.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

/**
 * Error column of the animation tables: the text is drawn in red.
 */
public class EditTableCellRendererRed extends EditTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Must come after the super call, which sets the foreground for selection, so red shows
        // even on selected rows.
        setForeground(Color.RED);
        return this;
    }
}
