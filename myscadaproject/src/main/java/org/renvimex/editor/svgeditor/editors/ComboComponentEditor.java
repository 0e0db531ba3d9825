/*
 * Adapts one combo value to a read-write string property named "combo", with an empty display name
 * and description. Reads and writes go to whichever of the two targets was supplied.
 */
package org.renvimex.editor.svgeditor.editors;

import org.renvimex.editor.svgeditor.animations.animComponent;
import org.renvimex.editor.svgeditor.animations.animObject;
import org.openide.nodes.PropertySupport;

/**
 * Combo variable of a component: either entry i of the component data (obj2 set, obj null) or
 * parameter p of chart series n (obj set, obj2 null).
 */
public class ComboComponentEditor extends PropertySupport.ReadWrite<String> {

    private final animObject obj;
    private final animComponent obj2;
    private final int p;
    private final int n;

    public ComboComponentEditor(animObject obj, animComponent obj2, int p, int n) {
        super("combo", String.class, "", "");
        this.obj = obj;
        this.obj2 = obj2;
        this.p = p;
        this.n = n;
    }

    @Override
    public String getValue() {
        // When both targets are given, obj2 wins; when obj2 is null, obj must be set. Note that
        // getChartV and setChartV take the series n first and the parameter p second.
        if (obj2 != null) {
            return obj2.getValue(p);
        }
        return obj.getChartV(n, p);
    }

    @Override
    public void setValue(String val) {
        if (obj2 != null) {
            obj2.setValue(p, val);
        } else {
            obj.setChartV(n, p, val);
        }
    }
}
