/*
 * Bridges a typed property-sheet editor and the text stored in an animComponent. getValue converts
 * the stored text with toValue. setValue turns the edited value back with toText and hands it to
 * animComponent.setValue, which rewrites the element. Both static helpers are shared with the
 * chart property.
 */
package org.renvimex.editor.svgeditor.animations;

import java.awt.Color;

import org.openide.nodes.PropertySupport;

/**
 * Sheet property for one component variable (by index in the component data list). The value type
 * is the class of the default value: String, Integer, Double, Color or Boolean; the variable itself
 * is always stored as text (colour "#RRGGBB", boolean "1"/"0").
 */
public class MyPropertySupportReadWrite extends PropertySupport.ReadWrite<Object> {

    private final animComponent obj;
    private final int index;
    private final Object defaultValue;

    @SuppressWarnings("unchecked")
    public MyPropertySupportReadWrite(animComponent obj, int index, Object defaultValue) {
        // The declared type comes from defaultValue, so a null default fails here with a
        // NullPointerException.
        super("value", (Class<Object>) defaultValue.getClass(), "", "");
        this.obj = obj;
        this.index = index;
        this.defaultValue = defaultValue;
    }

    @Override
    public Object getValue() {
        return toValue(obj.getValue(index), defaultValue);
    }

    @Override
    public void setValue(Object val) {
        obj.setValue(index, toText(val));
    }

    /**
     * Text of a variable turned into the type of the default value; text that does not convert
     * gives the default value.
     */
    static Object toValue(String text, Object defaultValue) {
        try {
            if (defaultValue instanceof Integer) {
                return Integer.valueOf(text.trim());
            }
            if (defaultValue instanceof Double) {
                return Double.valueOf(text.trim());
            }
            if (defaultValue instanceof Color) {
                String c = text.trim();
                // Expects "#RRGGBB": "#FF8000" gives Color(255,128,0). The first character is not
                // checked, and a shorter text ends in the catch.
                return new Color(Integer.valueOf(c.substring(1, 3), 16), Integer.valueOf(c.substring(3, 5), 16), Integer.valueOf(c.substring(5, 7), 16));
            }
            if (defaultValue instanceof Boolean) {
                return text.trim().equals("1") || text.trim().equalsIgnoreCase("true");
            }
            return (text == null) ? "" : text;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    static String toText(Object val) {
        if (val instanceof Color) {
            Color c = (Color) val;
            // Alpha is dropped and the hex digits are upper case, so Color(255,128,0) is stored as
            // "#FF8000", which toValue reads back.
            return String.format("#%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue());
        }
        if (val instanceof Boolean) {
            return ((Boolean) val) ? "1" : "0";
        }
        return (val == null) ? "" : val.toString();
    }
}
