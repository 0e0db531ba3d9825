package org.renvimex.layers;

/**
 * A layer row of LayersConfigDialog; clicking it selects the layer in the dialog.
 */
public class LayerItemPanelDlg extends LayerItemPanel {

    public LayerItemPanelDlg(LayersConfigDialog dialog, layersTopComponent layersWindow, InternalLayerObjects layer, int index) {
        throw new UnsupportedOperationException("not written yet");
    }
}
