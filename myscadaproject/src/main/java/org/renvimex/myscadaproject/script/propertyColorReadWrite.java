/*
 * Property sheet row for one of the two error box colours of a categoryObj; getValue and setValue
 * go straight to its fill or stroke getter and setter.
 */
package org.renvimex.myscadaproject.script;

import java.awt.Color;

import org.renvimex.myscadaproject.treeObjects.categoryObj;
import org.openide.nodes.PropertySupport;

/**
 * Colour of the views' error box: which 1 is the fill, 0 the stroke.
 */
public class propertyColorReadWrite extends PropertySupport.ReadWrite<Color> {

    private final categoryObj obj;
    private final int which;

    public propertyColorReadWrite(categoryObj obj, int which) {
        // Any value of which other than 1 selects the stroke, including the property name
        // "strokeErrbox".
        super(which == 1 ? "fillErrbox" : "strokeErrbox", Color.class, "", "");
        this.obj = obj;
        this.which = which;
    }

    @Override
    public Color getValue() {
        return which == 1 ? obj.getErrboxFill() : obj.getErrboxStroke();
    }

    @Override
    public void setValue(Color c) {
        if (which == 1) {
            obj.setErrboxFill(c);
        } else {
            obj.setErrboxStroke(c);
        }
    }
}
