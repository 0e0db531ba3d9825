/*
 * A row panel that shows a layer's id as its name and remembers the layer's index in
 * SVGHandle.layers. setLocalSelected colours it with the look and feel's list selection colours or
 * its plain panel colours.
 */
package org.renvimex.layers;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * One row of a layer list: the layer's name, highlighted while it is the selected layer.
 */
public class LayerItemPanel extends JPanel {

    public JLabel LabelName = new JLabel();
    protected int index;
    protected InternalLayerObjects layer;

    LayerItemPanel(InternalLayerObjects layer, int index) {
        super(new FlowLayout(FlowLayout.LEFT, 4, 2));
        this.layer = layer;
        this.index = index;
        LabelName.setText(getLayerName());
        add(LabelName);
        setOpaque(true);
        // The height cap stops a vertical BoxLayout from stretching rows beyond 28 pixels.
        setMaximumSize(new java.awt.Dimension(Short.MAX_VALUE, 28));
        setAlignmentX(LEFT_ALIGNMENT);
    }

    /** The layer's index in SVGHandle.layers. */
    public int getIndex() {
        return index;
    }

    public String getLayerName() {
        return layer.element.getAttribute("id");
    }

    public void setLocalSelected(boolean selected) {
        Color bg = UIManager.getColor(selected ? "List.selectionBackground" : "Panel.background");
        // If the look and feel lacks the colour key, light gray marks the selected row and white
        // the others.
        setBackground(bg != null ? bg : (selected ? Color.LIGHT_GRAY : Color.WHITE));
        Color fg = UIManager.getColor(selected ? "List.selectionForeground" : "Label.foreground");
        if (fg != null) {
            LabelName.setForeground(fg);
        }
        repaint();
    }
}
