/*
 * Bundles the state of one open drawing. The handle creates and owns its canvas, selection, undo
 * stack and element and resource managers, each holding a reference back to the handle to reach
 * the canvas document. The file gives the name and the path used for saving, the frame is told
 * when the modified flag flips, and getActiveLayerElement picks where new elements go.
 */
package org.renvimex.hmi.svgeditor.display.handle;

import java.io.File;
import java.util.LinkedList;

import org.renvimex.editor.svgeditor.svgviewTopComponent;
import org.renvimex.hmi.svgeditor.display.canvas.SVGCanvas;
import org.renvimex.hmi.svgeditor.display.selection.Selection;
import org.renvimex.hmi.svgeditor.display.undoredo.UndoRedo;
import org.renvimex.layers.InternalLayerObjects;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One open drawing: its file, canvas, selection, undo stack and layers, shown in a view window.
 */
public class SVGHandle {

    /** The layers of the drawing, first = lowest. */
    public LinkedList<InternalLayerObjects> layers = new LinkedList<InternalLayerObjects>();
    private boolean modified = false;
    /**
     * Field initialisers run before the constructor body, so these helpers receive this while
     * canvas is still null; their constructors must not call getCanvas.
     */
    private final Selection selection = new Selection(this);
    private final UndoRedo undoRedo = new UndoRedo();
    private final SVGElementsManager svgElementsManager = new SVGElementsManager(this);
    private final SVGResourcesManager svgResourcesManager = new SVGResourcesManager(this);
    private final File file;
    private final svgviewTopComponent frame;
    private final SVGCanvas canvas;

    /** The drawing of the file shown in the frame (null when it has none, e.g. in tests). */
    public SVGHandle(File file, svgviewTopComponent frame) {
        this.file = file;
        this.frame = frame;
        // The canvas starts with no document; SVGCanvas.setDocument must be called before the
        // methods here and in the managers read the document.
        this.canvas = new SVGCanvas(this);
    }

    /** The URI of the drawing's file, as a string. */
    public String getName() {
        // Both getName and getPath need a non-null file.
        return file.toURI().toString();
    }

    /** The path of the drawing's file. */
    public String getPath() {
        return file.getAbsolutePath();
    }

    public SVGCanvas getCanvas() {
        return canvas;
    }

    /** The view window showing the drawing. */
    public svgviewTopComponent getSVGFrame() {
        return frame;
    }

    /** The layer new elements are added to. */
    public Element getActiveLayerElement() {
        // the topmost layer (an Inkscape layer group, child of the root); the root if there is none
        Element root = canvas.getDocument().getDocumentElement();
        // Starts at the root, so a drawing without layer groups gets new elements directly under
        // the root.
        Element layer = root;
        NodeList list = root.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            // Only direct children of the root are checked, and the last match wins: with layers
            // L1 then L2 the result is L2.
            if (list.item(i) instanceof Element && "layer".equals(((Element) list.item(i)).getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "groupmode"))) {
                layer = (Element) list.item(i);
            }
        }
        return layer;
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
        // Only a real change calls frame.modifiedChanged, so repeated setModified(true) calls do
        // not notify again; a null frame skips the notice.
        boolean changed = this.modified != modified;
        this.modified = modified;
        if (changed && frame != null) {
            frame.modifiedChanged();
        }
    }
}
