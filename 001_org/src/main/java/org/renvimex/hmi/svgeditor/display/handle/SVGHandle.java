package org.renvimex.hmi.svgeditor.display.handle;

import java.util.LinkedList;

import org.renvimex.editor.svgeditor.svgviewTopComponent;
import org.renvimex.hmi.svgeditor.display.canvas.SVGCanvas;
import org.renvimex.hmi.svgeditor.display.selection.Selection;
import org.renvimex.hmi.svgeditor.display.undoredo.UndoRedo;
import org.renvimex.layers.InternalLayerObjects;
import org.w3c.dom.Element;

/**
 * One open drawing: its file, canvas, selection, undo stack and layers, shown in a view window.
 */
public class SVGHandle {

    /** The layers of the drawing, first = lowest. */
    public LinkedList<InternalLayerObjects> layers = new LinkedList<InternalLayerObjects>();
    private boolean modified = false;
    private final Selection selection = new Selection();
    private final UndoRedo undoRedo = new UndoRedo();
    private final SVGElementsManager svgElementsManager = new SVGElementsManager(this);
    private final SVGResourcesManager svgResourcesManager = new SVGResourcesManager(this);

    /** The URI of the drawing's file, as a string. */
    public String getName() {
        throw new UnsupportedOperationException("not written yet");
    }

    /** The path of the drawing's file. */
    public String getPath() {
        throw new UnsupportedOperationException("not written yet");
    }

    public SVGCanvas getCanvas() {
        throw new UnsupportedOperationException("not written yet");
    }

    /** The view window showing the drawing. */
    public svgviewTopComponent getSVGFrame() {
        throw new UnsupportedOperationException("not written yet");
    }

    /** The layer new elements are added to. */
    public Element getActiveLayerElement() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Selection getSelection() {
        return selection;
    }

    public UndoRedo getUndoRedo() {
        return undoRedo;
    }

    public SVGElementsManager getSvgElementsManager() {
        return svgElementsManager;
    }

    public SVGResourcesManager getSvgResourcesManager() {
        return svgResourcesManager;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
