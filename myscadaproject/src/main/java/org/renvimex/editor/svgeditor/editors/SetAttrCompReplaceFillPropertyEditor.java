/*
 * Shows the current fill replacement. As a custom editor it opens a text input prefilled with the
 * current formulas joined by commas, then hands the trimmed reply to the animObject, which does
 * the splitting. attachEnv must run first, because both methods use the shared obj field.
 */
package org.renvimex.editor.svgeditor.editors;

import java.awt.Component;
import java.awt.Frame;
import java.beans.PropertyEditorSupport;

import javax.swing.JOptionPane;

import org.renvimex.datamodule.editors.CloseJDialog;
import org.renvimex.editor.svgeditor.animations.animNode;
import org.renvimex.editor.svgeditor.animations.animObject;
import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.windows.WindowManager;

/**
 * Fill replacement of a component element (inkscape:vypln, comma-separated "color[,percent]"
 * formulas), stored through animObject.setCompReplacementFillArray.
 */
public class SetAttrCompReplaceFillPropertyEditor extends PropertyEditorSupport implements ExPropertyEditor {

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
        return obj.getCompReplacementFill();
    }

    /**
     * Empty, so only the dialog changes the value.
     */
    @Override
    public void setAsText(String s) {
    }

    @Override
    public void setValue(Object o) {
    }

    @Override
    public Component getCustomEditor() {
        // the formulas "color[,percent]" as one comma-separated text; Cancel keeps them
        String[] cur = obj.getCompReplacementFillArray();
        // A null array prefills an empty field, and parts [#ff0000, 50] show as "#ff0000,50". The
        // input dialog returns null when cancelled.
        Object text = JOptionPane.showInputDialog(WindowManager.getDefault().getMainWindow(),
                java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("ENTER-FORMULA-OR-VARIABLE-TO-REPLACE-SELECTED-ELEMENT-FILL-COLOR-BASED-ON-USER-INPUT"),
                java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("FILL"), JOptionPane.PLAIN_MESSAGE, null, null, cur == null ? "" : String.join(",", cur));
        if (text != null) {
            // Unlike the gradient editor, this one passes a blank reply on as an empty string
            // rather than null.
            obj.setCompReplacementFillArray(text.toString().trim());
        }
        return new CloseJDialog(new Frame(), true);
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }
}
