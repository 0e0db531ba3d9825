/*
 * Exposes one tag field of an animObject as a read/write String property for the NetBeans property
 * sheet. param serves as both the property name and the key that selects which tag getTag and
 * setTag handle.
 */
package org.renvimex.editor.svgeditor.editors;

import org.renvimex.editor.svgeditor.animations.animObject;
import org.openide.nodes.PropertySupport;

/**
 * Tag cell of an animation (param names the animation, e.g. "attrGetTag"); reads and writes go
 * through animObject.getTag/setTag, which handle formulas and the tag database.
 */
public class propertiesTagSupportReadWrite extends PropertySupport.ReadWrite<String> {

    private final animObject obj;
    private final String param;

    public propertiesTagSupportReadWrite(animObject obj, String param) {
        super(param, String.class, "", "");
        this.obj = obj;
        this.param = param;
    }

    @Override
    public String getValue() {
        return obj.getTag(param);
    }

    @Override
    public void setValue(String val) {
        // setTag takes the new value first and the parameter name second.
        obj.setTag(val, param);
    }
}
