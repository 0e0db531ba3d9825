package org.renvimex.layers;

import javax.swing.JPanel;

/**
 * The buttons under the layer list of LayersConfigDialog (add, remove, move the selected layer).
 */
public class LayerButtonsDlg extends JPanel {

    public LayerButtonsDlg(LayersConfigDialog dialog) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Index of the layer the buttons work on. */
    public int getLayerIndex() {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Enables the buttons for the layer with this index. */
    public void updateButtons(int index) {
        throw new UnsupportedOperationException("not written yet");
    }
}
