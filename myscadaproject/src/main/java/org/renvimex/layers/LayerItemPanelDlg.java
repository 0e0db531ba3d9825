/*
 * A LayerItemPanel for the settings dialog. A click passes the row's layer index to the dialog's
 * refreshLocalSelection, and the layersWindow argument is accepted but not kept.
 */
package org.renvimex.layers;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A layer row of LayersConfigDialog; clicking it selects the layer in the dialog.
 */
public class LayerItemPanelDlg extends LayerItemPanel {

    public LayerItemPanelDlg(final LayersConfigDialog dialog, layersTopComponent layersWindow, InternalLayerObjects layer, final int index) {
        super(layer, index);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                dialog.refreshLocalSelection(index);
            }
        });
    }
}
