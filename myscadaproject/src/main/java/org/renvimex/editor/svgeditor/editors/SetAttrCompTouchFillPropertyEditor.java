/*
 * Reads the object's touch colours and opens a colour chooser preset to the current fill or stroke
 * colour. The chosen colour is written back as an uppercase #RRGGBB string. The stroke flag fixed
 * at construction decides which of the two colours is shown and changed; the other colour is kept.
 * attachEnv must run before getAsText and getCustomEditor.
 */
package org.renvimex.editor.svgeditor.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.beans.PropertyEditorSupport;

import objects.AttrComponentOnTouch;

import org.renvimex.datamodule.editors.CloseJDialog;
import org.renvimex.editor.svgeditor.animations.animNode;
import org.renvimex.editor.svgeditor.animations.animObject;
import org.renvimex.editor.svgeditor.svglib.CheckTag;
import org.renvimex.hmi.svgeditor.colorchooser.ColorChooser;
import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.PropertyEnv;

/**
 * Fill colour a component element takes on touch (SetAttrCompTouchStrokePropertyEditor: the
 * stroke colour), chosen in the colour chooser and stored in inkscape:compOnTouch.
 */
public class SetAttrCompTouchFillPropertyEditor extends PropertyEditorSupport implements ExPropertyEditor {

    /**
     * Static: instances share the object attached last.
     */
    private static animObject obj = null;
    private PropertyEnv env;
    private final boolean stroke;

    /**
     * The no-argument constructor, which the property sheet uses to create the editor, edits the
     * fill.
     */
    public SetAttrCompTouchFillPropertyEditor() {
        this(false);
    }

    protected SetAttrCompTouchFillPropertyEditor(boolean stroke) {
        this.stroke = stroke;
    }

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
        return stroke ? obj.getCompTouchStroke() : obj.getCompTouchFill();
    }

    @Override
    public void setAsText(String s) {
    }

    @Override
    public void setValue(Object o) {
    }

    @Override
    public Component getCustomEditor() {
        AttrComponentOnTouch touch = obj.getAttrComponentOnTouch();
        // When the object has no touch attribute yet, a new one is filled in and stored.
        if (touch == null) {
            touch = new AttrComponentOnTouch();
        }
        Color color = Color.WHITE;
        try {
            // The code expects "#RRGGBB" back from checkColor, so "#1A2B3C" gives red 26, green 43
            // and blue 60. Any failure, such as a missing or short colour, leaves the preset at
            // white.
            String cur = CheckTag.checkColor(stroke ? touch.stroke : touch.fill, 6);
            color = new Color(Integer.valueOf(cur.substring(1, 3), 16), Integer.valueOf(cur.substring(3, 5), 16), Integer.valueOf(cur.substring(5, 7), 16));
        } catch (Exception e) {
        }
        ColorChooser chooser = new ColorChooser(null);
        color = chooser.showColorChooserDialog(color);
        // null = the chooser was cancelled
        if (color != null) {
            // For example, red 26, green 43 and blue 60 are written as "#1A2B3C".
            String text = String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
            if (stroke) {
                touch.stroke = text;
            } else {
                touch.fill = text;
            }
            // The whole touch object is stored, so the colour that was not edited is written back
            // unchanged.
            obj.setAttrComponentOnTouch(touch);
        }
        return new CloseJDialog(new Frame(), true);
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }
}
