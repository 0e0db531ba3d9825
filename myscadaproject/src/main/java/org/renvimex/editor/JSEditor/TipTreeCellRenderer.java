/*
 * Adds per-node tooltips to the default tree look by looking up each node's user object in a raw
 * map.
 */
package org.renvimex.editor.JSEditor;

import java.awt.Component;
import java.util.HashMap;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree renderer of the function tree: the tooltip of a node is tipTable's entry for its label.
 */
class TipTreeCellRenderer extends DefaultTreeCellRenderer {

    private final HashMap tipTable;

    TipTreeCellRenderer(HashMap tipTable) {
        this.tipTable = tipTable;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The default renderer sets text, icon and selection colours first; only the tooltip is
        // changed afterwards.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        Object label = (value instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode) value).getUserObject() : value;
        Object tip = tipTable.get(label);
        // The same renderer paints every row, so a missing entry must clear the previous row's
        // tooltip with null.
        setToolTipText(tip == null ? null : tip.toString());
        return this;
    }
}
