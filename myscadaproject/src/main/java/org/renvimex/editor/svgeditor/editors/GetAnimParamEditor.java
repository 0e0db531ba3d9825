/*
 * Shows the current parameter as text. As a custom editor it builds a combo whose choices depend
 * on attrGet.type of the object from the first selected animNode. Each selection change in the
 * combo is written at once through setAnimGetParam, with no confirm step. attachEnv must run
 * before getAsText or getCustomEditor.
 */
package org.renvimex.editor.svgeditor.editors;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;

import javax.swing.JComboBox;

import org.renvimex.editor.svgeditor.animations.animNode;
import org.renvimex.editor.svgeditor.animations.animObject;
import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;

/**
 * Parameter of the get animation; the choices depend on its value type: Value takes Decimal,
 * Hexadecimal, Optimal or Binary, String takes Automatic, Rockwell, Modbus or UserDef, Date takes
 * Date, Time or Date+Time. The sheet property is read-only, so the choice is stored by the combo.
 */
public class GetAnimParamEditor extends PropertyEditorSupport implements ExPropertyEditor {

    /**
     * Static: instances share the object attached last, and the combo listener writes to whatever
     * this field holds when a choice is made.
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
        return obj.getAnimGetParam();
    }

    @Override
    public Component getCustomEditor() {
        // The type is read when the editor opens, so a type changed later keeps the old choice
        // list until the editor is opened again.
        String type = obj.attrGet.type;
        String[] params;
        // The comparison ignores case; any type other than String or Date, Value included, gets
        // the number formats.
        if (type.equalsIgnoreCase("String")) {
            params = new String[]{"Automatic", "Rockwell", "Modbus", "UserDef"};
        } else if (type.equalsIgnoreCase("Date")) {
            params = new String[]{"Date", "Time", "Date+Time"};
        } else {
            params = new String[]{"Decimal", "Hexadecimal", "Optimal", "Binary"};
        }
        final JComboBox combo = new JComboBox(params);
        // The selection is made before the listener is added, so setting this initial choice does
        // not write back to the object.
        combo.setSelectedItem(obj.getAnimGetParam());
        combo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                obj.setAnimGetParam((String) combo.getSelectedItem());
            }
        });
        return combo;
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }
}
