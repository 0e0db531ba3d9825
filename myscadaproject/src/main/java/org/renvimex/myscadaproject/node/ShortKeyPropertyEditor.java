/*
 * Opens ShortKeyJDialog as the custom editor of an element's short-key property; attachEnv must
 * run first so that the element of the row's ElementNode is known.
 */
package org.renvimex.myscadaproject.node;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import org.renvimex.myscadaproject.dialogs.ShortKeyJDialog;
import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.windows.WindowManager;

/**
 * Shows the short keys of a view; ShortKeyJDialog edits and saves them.
 */
public class ShortKeyPropertyEditor extends PropertyEditorSupport implements ExPropertyEditor {

    private Element element = null;

    @Override
    public void attachEnv(PropertyEnv env) {
        // Only the first selected node's element is kept.
        element = ((ElementNode) env.getBeans()[0]).element;
    }

    @Override
    public Component getCustomEditor() {
        // Same call as for layout parts, except that the last argument is false.
        return new ShortKeyJDialog(WindowManager.getDefault().getMainWindow(), true, element.getProject(), element.getName(), false);
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }
}
