package org.renvimex.hmi.svgeditor.shape;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.util.Set;

import org.renvimex.hmi.svgeditor.display.handle.SVGHandle;
import org.renvimex.hmi.svgeditor.display.undoredo.UndoRedoAction;
import org.w3c.dom.Element;

/**
 * The editing module of one kind of SVG shape.
 */
public abstract class AbstractShape {

    /** The action moving the elements by the offset (not run yet). */
    public abstract UndoRedoAction translate(SVGHandle handle, Set<Element> elements, Point2D.Double offset);

    /** The outline of the element with its transforms applied; null if it has none. */
    public abstract Shape getTransformedShape(SVGHandle handle, Element element, boolean isOutline);
}
