package org.renvimex.layers;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One row of a layer list: the layer's name, highlighted while it is the selected layer.
 */
public class LayerItemPanel extends JPanel {

    public JLabel LabelName = new JLabel();

    /** The layer's index in SVGHandle.layers. */
    public int getIndex() {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getLayerName() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setLocalSelected(boolean selected) {
        throw new UnsupportedOperationException("not written yet");
    }
}
