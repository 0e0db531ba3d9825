/*
 * Exposes the tag of one entry of an animComponent, chosen by its index, as a read/write String
 * property named "tag". Both reading and writing pass that same index straight to the component.
 */
package org.renvimex.editor.svgeditor.editors;

import org.renvimex.editor.svgeditor.animations.animComponent;
import org.openide.nodes.PropertySupport;

/**
 * Tag variable (type 0) of a component, by index in its component data list.
 */
public class propertiesTagSupportReadWriteComponent extends PropertySupport.ReadWrite<String> {

    private final animComponent obj;
    /**
     * Fixed at construction, so the property keeps pointing at this position even if the
     * component's list is reordered.
     */
    private final int index;

    public propertiesTagSupportReadWriteComponent(animComponent obj, int index) {
        super("tag", String.class, "", "");
        this.obj = obj;
        this.index = index;
    }

    @Override
    public String getValue() {
        return obj.getTag(index);
    }

    @Override
    public void setValue(String val) {
        obj.setTag(index, val);
    }
}
