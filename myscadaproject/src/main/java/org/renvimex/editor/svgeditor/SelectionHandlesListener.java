/*
 * Keeps the owner's selection state in step with the editor's active SVG handle. When the handle
 * changes, handleChanged detaches the listener registered on the previous handle. If the new
 * handle has the same name as owner.svgHandle, it loads that handle's selection and attaches a
 * SelectionSyncListener, which calls updateSelection on each later change. updateSelection copies
 * the selection into owner.selectedNodes, refreshes the property maps shared with the editor, and
 * sets owner.elementAkt, owner.obj and the explorer manager's node according to whether zero, one
 * or several elements are selected.
 */
package org.renvimex.editor.svgeditor;

import java.beans.PropertyVetoException;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import org.renvimex.datamodule.data;
import org.renvimex.editor.svgeditor.animations.animSelectionNode;
import org.renvimex.editor.svgeditor.svglib.svglib;
import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.hmi.svgeditor.display.handle.HandlesListener;
import org.renvimex.hmi.svgeditor.display.handle.SVGHandle;
import org.openide.nodes.Node;
import org.w3c.dom.Element;

final class SelectionHandlesListener extends HandlesListener
{
    final svgviewTopComponent owner;
    /**
     * The handle the current owner.selectionListener is registered on; null when there is none, so
     * the next handleChanged knows what to detach.
     */
    private SVGHandle listenerHandle;
    
    SelectionHandlesListener(svgviewTopComponent owner1) {
        owner = owner1;
    }

    @Override
    public final void handleChanged(SVGHandle newHandle, Set<SVGHandle> newHandles) {
        //odreguistruj listener
        if (listenerHandle != null && owner.selectionListener != null && listenerHandle.getSelection() != null) {
            listenerHandle.getSelection().removeSelectionChangedListener(owner.selectionListener);
        }
        // Cleared even when no handle was registered, so a stale listener never survives a handle
        // switch.
        owner.selectionListener = null; 
        listenerHandle = null;

        //moj handle a aktivny sa zhoduju?
        Boolean lb = false;
        // Handles are matched by name only; a null handle or a null name on either side counts as
        // no match.
        if (newHandle != null && newHandle.getName() != null && owner.svgHandle != null &&  owner.svgHandle.getName() != null && newHandle.getName().equals(owner.svgHandle.getName())) {
            lb = true;
        }

        //zhoduju sa, updatuj selection a reguistruj listener
        if (lb && newHandle != null && newHandle.getSelection() != null) {
            // The selection is copied into a new set before owner.selectedNodes is cleared and
            // refilled from it.
            updateSelection(newHandle, new HashSet<Element> (newHandle.getSelection().getSelectedElements()));
            owner.selectionListener = new SelectionSyncListener(this, newHandle);
            if (owner.selectionListener != null) {
                newHandle.getSelection().addSelectionChangedListener(owner.selectionListener);
                listenerHandle = newHandle;
            }
        }
    }

    protected final void updateSelection(SVGHandle handle, Set<Element> selectedNodes) {
        
        owner.selectedNodes.clear();
        if (selectedNodes != null) {
            owner.selectedNodes.addAll(selectedNodes);
        }

        // The properties handler gets the set itself when it is non-empty and null when it is
        // empty; the editor's properties panel then takes the same propertyItemsMap and tabMap
        // objects.
        if (owner.selectedNodes.size() > 0) {
            //spracuj vlastnosti element
            owner.vlastnosti.handleProperties(owner.selectedNodes);
            Editor.getEditor().getProperties().propertyItemsMap = owner.vlastnosti.propertyItemsMap;
            Editor.getEditor().getProperties().tabMap = owner.vlastnosti.tabMap;
            
        }
        else {
            //spracuj hodnotu null
            owner.vlastnosti.handleProperties(null);
            Editor.getEditor().getProperties().propertyItemsMap = owner.vlastnosti.propertyItemsMap;
            Editor.getEditor().getProperties().tabMap = owner.vlastnosti.tabMap;
        }
        
        switch (selectedNodes.size()) {
            // Nothing selected: a placeholder node with the count 0 becomes both the root and the
            // only selected node of owner.mgr.
            case 0: {
                owner.elementAkt = null;

                // selection changed
                animSelectionNode node = new animSelectionNode(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/Bundle").getString("NOTHING-SELECTED"), 0);

                // nastav root
                owner.mgr.setRootContext(node);

                Node[] a = new Node[1];
                a[0] = node;
                owner.curNodeSel = a;

                try {
                    owner.mgr.setSelectedNodes(a);
                }
                catch (PropertyVetoException e) {
                    // A vetoed selection is only logged; the root context and curNodeSel are
                    // already set by then.
                    data.printStackTrace(e);
                }
            }
            break;

            case 1: {

                //vyber ofektu z getHandlera
                for (Element el : selectedNodes) {
                    // With one element the loop runs once; owner.obj is locked first and then the
                    // element, while both obj and objComponent are pointed at it.
                    synchronized (owner.obj) {

                        //je to objektovy komponent?
                        String comp = el.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "componentData");
                        // getAttributeNS yields an empty string for a missing DOM attribute, so
                        // the isEmpty test is what marks an element without componentData.
                        owner.obj.isComponentData = ((comp != null) && !comp.isEmpty());

                        //atribut nastavenie
                        owner.elementAkt = el;
                        
                        synchronized (owner.elementAkt) {
                            owner.obj.projekt = owner.projekt;
                            owner.obj.isComponent = owner.isComponent();
                            owner.obj.setElementAkt(el, handle);
                            owner.objComponent.projekt = owner.projekt;
                            owner.objComponent.setElementAkt(el);
                            String elID = el.getAttribute("id");
                            // ak element nema id tak priradim nove id
                            if (elID == null || elID.isEmpty())
                            {
                                // An element without an id gets one generated and re-read before
                                // setProp runs.
                                svglib.createNewElementID(el);
                                elID = el.getAttribute("id");
                            }

                            if (elID != null)
                            {
                                owner.setProp();
                            }
                        }
                    }
                }
                break;
            }

            default: {
                // Several elements: there is no single current element, and the node shows the
                // count, e.g. MULTI-SELECTION with 3 for three elements.
                owner.elementAkt = null;

                // selection changed
                animSelectionNode node = new animSelectionNode(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/Bundle").getString("MULTI-SELECTION"), selectedNodes.size());

                // nastav root
                owner.mgr.setRootContext(node);

                Node[] a = new Node[1];
                a[0] = node;
                owner.curNodeSel = a;

                try {
                    owner.mgr.setSelectedNodes(a);
                }
                catch (PropertyVetoException e) {
                    data.printStackTrace(e);
                }
            }
        }
    }
}
