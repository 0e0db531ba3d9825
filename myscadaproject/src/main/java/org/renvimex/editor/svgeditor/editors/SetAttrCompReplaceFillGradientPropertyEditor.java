/*
 * Shows the current gradient replacement as text. When the sheet asks for a custom editor, it
 * opens a text input prefilled with the current values, parses the reply into a list and stores
 * that list on the animObject before returning. attachEnv must run first, because both methods
 * read the shared obj field.
 */
package org.renvimex.editor.svgeditor.editors;

import java.awt.Component;
import java.awt.Frame;
import java.beans.PropertyEditorSupport;
import java.util.LinkedList;

import javax.swing.JOptionPane;

import org.renvimex.datamodule.editors.CloseJDialog;
import org.renvimex.editor.svgeditor.animations.animNode;
import org.renvimex.editor.svgeditor.animations.animObject;
import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.windows.WindowManager;

/**
 * Gradient fill replacement of a component element (inkscape:vyplnGradFill: stop colours, then
 * saturation percentages), stored through animObject.setCompReplacementGradFillArray.
 */
public class SetAttrCompReplaceFillGradientPropertyEditor extends PropertyEditorSupport implements ExPropertyEditor {

    /**
     * Static: instances share the object attached last.
     */
    private static animObject obj = null;
    private PropertyEnv env;

    @Override
    public void attachEnv(PropertyEnv env) {
        this.env = env;
        animNode aNode = null;
        Object[] o = this.env.getBeans();
        aNode = ((animNode) o[0]);
        obj = aNode.obj;
    }

    @Override
    public String getAsText() {
        return obj.getCompReplacementGradFill();
    }

    /**
     * Empty, so the sheet's text field never changes the value; only the dialog does.
     */
    @Override
    public void setAsText(String s) {
    }

    @Override
    public void setValue(Object o) {
    }

    @Override
    public Component getCustomEditor() {
        // the stop colour formulas, then the saturation percentages, comma-separated; an empty
        // text removes the replacement, Cancel keeps it
        LinkedList<String> cur = obj.getCompReplacementGradFillArray();
        // A null current list prefills an empty field. The input dialog returns null when
        // cancelled.
        Object text = JOptionPane.showInputDialog(WindowManager.getDefault().getMainWindow(),
                java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("GradFillReplaceDesc"),
                java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("GradFillReplace"), JOptionPane.PLAIN_MESSAGE, null, null, cur == null ? "" : String.join(",", cur));
        if (text != null) {
            LinkedList<String> list = null;
            if (!text.toString().trim().isEmpty()) {
                list = new LinkedList<String>();
                // Each part is trimmed, and split drops trailing empty parts but keeps inner ones.
                // So " #f00 , #00f,0,100," gives [#f00, #00f, 0, 100], and "a,,b" gives [a, "",
                // b].
                for (String part : text.toString().split(",")) {
                    list.add(part.trim());
                }
            }
            obj.setCompReplacementGradFillArray(list);
        }
        return new CloseJDialog(new Frame(), true);
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }
}
