/*
 * Gives every SVG element the same editing module, which moves elements by putting a translate in
 * front of their transform attribute and takes their outline from the elements manager. translate
 * first records each element's transform. It then builds a move step and a back step that both
 * work from that record, so repeating the move never stacks offsets. Nothing runs until the
 * returned action is run, and getTransformedShape answers the same for either isOutline value.
 */
package org.renvimex.hmi.svgeditor.shape;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Set;

import org.renvimex.hmi.svgeditor.display.handle.SVGHandle;
import org.renvimex.hmi.svgeditor.display.undoredo.UndoRedoAction;
import org.w3c.dom.Element;

public class ShapeToolkit {

    /** The module editing this kind of element (one for all kinds: moves go to the transform attribute). */
    public static AbstractShape getShapeModule(Element element) {
        return new AbstractShape() {
            @Override
            public UndoRedoAction translate(final SVGHandle handle, final Set<Element> elements, final Point2D.Double offset) {
                // An element without a transform is recorded as "", and the back step reads that
                // as the sign to remove the attribute again.
                final HashMap<Element, String> old = new HashMap<Element, String>();
                for (Element el : elements) {
                    old.put(el, el.getAttribute("transform"));
                }
                Runnable move = new Runnable() {
                    @Override
                    public void run() {
                        for (Element el : elements) {
                            // The value is built from the recorded text, not the current one. Old
                            // "scale(2)" with offset (5,-3) gives "translate(5.0,-3.0) scale(2)"
                            // every time, and with no old transform trim drops the trailing space.
                            el.setAttribute("transform", ("translate(" + offset.x + "," + offset.y + ") " + old.get(el)).trim());
                        }
                        handle.getCanvas().refreshCanvasContent(false, true, null);
                    }
                };
                Runnable back = new Runnable() {
                    @Override
                    public void run() {
                        for (Element el : elements) {
                            if (old.get(el).isEmpty()) {
                                el.removeAttribute("transform");
                            } else {
                                el.setAttribute("transform", old.get(el));
                            }
                        }
                        handle.getCanvas().refreshCanvasContent(false, true, null);
                    }
                };
                return new UndoRedoAction("Translate", move, back, move, elements);
            }

            @Override
            public Shape getTransformedShape(SVGHandle handle, Element element, boolean isOutline) {
                return handle.getSvgElementsManager().getSensitiveBounds(element);
            }
        };
    }
}
