/*
 * Exposes the tag of parameter p in chart series n as a read/write String property. Reading
 * selects the parameter by its two indices, but writing selects it by getName(). The caller must
 * therefore rename the property from "tag" to the parameter's variable name before any value is
 * set.
 */
package org.renvimex.editor.svgeditor.editors;

import org.renvimex.editor.svgeditor.animations.animObject;
import org.openide.nodes.PropertySupport;

/**
 * Tag parameter p of chart series n of a component; the property name is the parameter's
 * variable name (set by the caller), which setTagChart looks up.
 */
public class propertiesTagSupportReadWriteComponentChart extends PropertySupport.ReadWrite<String> {

    private final animObject obj;
    private final int p;
    private final int n;

    public propertiesTagSupportReadWriteComponentChart(animObject obj, int p, int n) {
        super("tag", String.class, "", "");
        this.obj = obj;
        this.p = p;
        this.n = n;
    }

    @Override
    public String getValue() {
        return obj.getTagChart(n, p);
    }

    @Override
    public void setValue(String val) {
        // The property name, not p, tells setTagChart which parameter of series n to change.
        obj.setTagChart(n, val, getName());
    }
}
