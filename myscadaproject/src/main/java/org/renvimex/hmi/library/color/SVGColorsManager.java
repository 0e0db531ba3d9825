/*
 * Converts between SVG colour strings and java.awt.Color, using Batik's CSS colour parsing so that
 * names and rgb() forms all end up as plain RGB components.
 */
package org.renvimex.hmi.library.color;

import java.awt.Color;

import org.apache.batik.css.engine.value.Value;
import org.apache.batik.css.engine.value.svg.ColorManager;
import org.apache.batik.css.parser.Parser;
import org.w3c.dom.css.CSSPrimitiveValue;

/**
 * SVG colour values: "#rgb", "#rrggbb", "rgb(r,g,b)" (numbers or %) and the SVG colour names.
 */
public class SVGColorsManager {

    /** The colour of the SVG value, or null when it is not one. */
    public static Color getColor(String value) {
        try {
            ColorManager manager = new ColorManager();
            // Batik parses the text as a CSS property value, and computeValue resolves it to red,
            // green and blue components. Any failure, including a null value, lands in the catch
            // and gives null.
            Value v = manager.createValue(new Parser().parsePropertyValue(value.trim()), null);
            v = manager.computeValue(null, null, null, 0, null, v);
            return new Color(component(v.getRed()), component(v.getGreen()), component(v.getBlue()));
        } catch (Exception e) {
            return null;
        }
    }

    /** "#rrggbb" of the colour. */
    public static String getColorString(Color color) {
        // Each component prints as two lower-case hex digits, e.g. pure red gives "#ff0000"; alpha
        // is dropped.
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }

    private static int component(Value v) {
        float f = v.getFloatValue();
        if (v.getPrimitiveType() == CSSPrimitiveValue.CSS_PERCENTAGE) {
            // Percentages are scaled to 0..255, e.g. 50% gives 127.5, rounded to 128; the result
            // is clamped, so 120% becomes 255.
            f = f * 255 / 100;
        }
        return Math.max(0, Math.min(255, Math.round(f)));
    }
}
