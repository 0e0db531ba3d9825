/*
 * Outside layout, getSize reports at least the preferred width, so code that reads getSize then,
 * such as the popup sizing, sees the wider box. The layingOut flag keeps the box's own layout at
 * its real size.
 */
package org.renvimex.datamodule.controls;

import java.awt.Dimension;
import javax.swing.JComboBox;

/**
 * Combo box whose popup list is as wide as its widest item, even when the box is narrower.
 */
public class WideComboBox extends JComboBox {

    private boolean layingOut = false;

    public WideComboBox() {
        super();
    }

    @Override
    public void doLayout() {
        try {
            layingOut = true;
            super.doLayout();
        } finally {
            layingOut = false;
        }
    }

    @Override
    public Dimension getSize() {
        Dimension dim = super.getSize();
        if (!layingOut) {
            dim.width = Math.max(dim.width, getPreferredSize().width);
        }
        return dim;
    }
}
