/*
 * Opens ShortKeyJDialog as the custom editor of a layout part's short-key property; attachEnv must
 * run first so that the part of the row's PartNode is known.
 */
package org.renvimex.myscadaproject.node;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import org.renvimex.myscadaproject.dialogs.ShortKeyJDialog;
import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.windows.WindowManager;

/**
 * Shows the short keys of a layout view; ShortKeyJDialog edits and saves them.
 */
public class ShortKeyLayoutPropertyEditor extends PropertyEditorSupport implements ExPropertyEditor {

    private Part part = null;

    @Override
    public void attachEnv(PropertyEnv env) {
        part = ((PartNode) env.getBeans()[0]).part;
    }

    @Override
    public Component getCustomEditor() {
        // The last argument is true here, where the editor for elements passes false.
        return new ShortKeyJDialog(WindowManager.getDefault().getMainWindow(), true, part.getProject(), part.getName(), true);
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }
}
