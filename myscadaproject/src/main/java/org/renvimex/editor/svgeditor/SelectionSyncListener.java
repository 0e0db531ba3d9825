/*
 * Forwards selection changes from one SVG handle to SelectionHandlesListener.updateSelection, but
 * only while that handle's name matches the owner's svgHandle. It also clears the stored shape
 * state when the single selected element is not of the SVGOMGElement class.
 */
package org.renvimex.editor.svgeditor;

import java.util.Set;

import org.renvimex.editor.svgeditor.svglib.svglib;
import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.hmi.svgeditor.display.handle.SVGHandle;
import org.renvimex.hmi.svgeditor.display.selection.SelectionChangedListener;
import org.w3c.dom.Element;

final class SelectionSyncListener extends SelectionChangedListener {
    private SVGHandle handle;
    private SelectionHandlesListener owner;
    
    SelectionSyncListener(SelectionHandlesListener l, SVGHandle handle) {
        this.owner = l;
        this.handle = handle;
    }

    @Override
    public final void selectionChanged(Set<Element> selectedNodes) {

        //my nastavime ze editujem len aktualny svs subor - signal selectionChanged prijimame len na editovanom obrazku
        if (this.handle == null || this.handle.getName() == null || this.owner.owner.svgHandle == null || this.owner.owner.svgHandle.getName() == null)
            return;

        if (!this.handle.getName().equals(this.owner.owner.svgHandle.getName()))
            return;
        
        // The toolbar is told first, before updateSelection refreshes the owner's selection.
        Editor.getEditor().mainGUIbar.SelectionChanged();

        this.owner.updateSelection(handle, selectedNodes);

        Set<Element> selectedNodesPom;

        // This check reads the handles manager's current handle, not this.handle, and applies only
        // when exactly one element is selected there.
        if ((selectedNodesPom = Editor.getEditor().getHandlesManager().getCurrentHandle().getSelection().getSelectedElements()) != null && selectedNodesPom.size() == 1) {
            //sie vybral jeden svg element
            Boolean lb = false;
            for (Element e : selectedNodesPom) {
                Element el = e;
                // A class name ending in SVGOMGElement keeps shapeSelectedEl and
                // featureCenterPoint; any other single element clears both.
                lb = el.getClass().toString().endsWith("SVGOMGElement");
            }
            if (!lb) {
                Editor.getEditor().shapeSelectedEl = null;
                svglib.featureCenterPoint = null;
            }
        }
    }
}
