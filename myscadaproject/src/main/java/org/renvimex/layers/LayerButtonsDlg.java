/*
 * A row of add and remove buttons that act on the current drawing's layers through
 * layersTopComponent, with index holding the layer they work on. After a change it asks the dialog
 * to redraw its panels. updateButtons takes the chosen layer and keeps remove disabled while fewer
 * than two layers exist, matching removeLayer, which refuses to delete the last one.
 */
package org.renvimex.layers;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.hmi.svgeditor.display.handle.SVGHandle;

/**
 * The buttons under the layer list of LayersConfigDialog (add, remove, move the selected layer).
 */
public class LayerButtonsDlg extends JPanel {

    private int index = 0;
    private final JButton add = new JButton(ResourceBundle.getBundle("org/renvimex/layers/Bundle").getString("ADD-LAYER"));
    private final JButton remove = new JButton(ResourceBundle.getBundle("org/renvimex/layers/Bundle").getString("REMOVE-LAYER"));

    public LayerButtonsDlg(final LayersConfigDialog dialog) {
        super(new FlowLayout(FlowLayout.LEFT, 2, 2));
        add(add);
        add(remove);
        add.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SVGHandle h = Editor.getEditor().getHandlesManager().getCurrentHandle();
                // The new layer is appended on top, so the last index that addLayer returns
                // becomes the working layer.
                index = layersTopComponent.addLayer(h);
                dialog.showPanels();
            }
        });
        remove.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SVGHandle h = Editor.getEditor().getHandlesManager().getCurrentHandle();
                if (layersTopComponent.removeLayer(h, index, dialog)) {
                    // After a removal the working index moves one down, clamped at 0. Removing
                    // layer 3 selects layer 2, and removing layer 0 leaves index 0.
                    index = Math.max(0, index - 1);
                    dialog.showPanels();
                }
            }
        });
    }

    /** Index of the layer the buttons work on. */
    public int getLayerIndex() {
        return index;
    }

    /** Enables the buttons for the layer with this index. */
    public void updateButtons(int index) {
        this.index = index;
        SVGHandle h = Editor.getEditor().getHandlesManager().getCurrentHandle();
        remove.setEnabled(h != null && h.layers.size() > 1);
    }
}
