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

/**
 * Keeps the editor's property sheet and node selection in step with the selected elements of the
 * active SVG handle. handleChanged removes the selection listener from the handle it was tracking.
 * Only when the new handle's name matches the owner's svgHandle does it push the current selection
 * through applySelection and attach a new SelectionWatcher. applySelection refreshes
 * owner.vlastnosti and copies its maps into the editor properties. It then shows a placeholder
 * node for no selection, binds the element for exactly one, and shows a counted placeholder for
 * several.
 */
final class svgviewTopComponent$20 extends HandlesListener {

    final svgviewTopComponent owner;
    /**
     * The handle that owner.selectionListener is registered on, kept so the listener can be
     * removed from that same handle once the active handle changes.
     */
    private SVGHandle listenerHandle;

    svgviewTopComponent$20(svgviewTopComponent outer) {
        super();
        owner = outer;
    }

    @Override
    public final void handleChanged(SVGHandle newHandle, Set<SVGHandle> removedHandles) {
        SVGHandle hnd = newHandle;
        if (listenerHandle != null && owner.selectionListener != null) {
            if (listenerHandle.getSelection() != null) {
                listenerHandle.getSelection().removeSelectionChangedListener(owner.selectionListener);
            }
        }
        // Cleared in every case, so a handle from another view leaves no listener attached.
        owner.selectionListener = null;
        listenerHandle = null;
        // True only when both names are non-null and equal; a null name on either side counts as a
        // different handle.
        Boolean same = false;
        if (hnd != null && hnd.getName() != null) {
            if (owner.svgHandle != null && owner.svgHandle.getName() != null) {
                if (hnd.getName().equals(owner.svgHandle.getName())) {
                    same = true;
                }
            }
        }
        if (same) {
            if (hnd != null && hnd.getSelection() != null) {
                // Copying into a new set means later changes to the handle's selection do not
                // alter the set being applied.
                applySelection(hnd, new HashSet<>(hnd.getSelection().getSelectedElements()));
                owner.selectionListener =
                        new SelectionWatcher(this, hnd);
                if (owner.selectionListener != null) {
                    hnd.getSelection().addSelectionChangedListener(owner.selectionListener);
                    // Recorded so the next handleChanged can detach this listener.
                    listenerHandle = hnd;
                }
            }
        }
    }

    protected final void applySelection(final SVGHandle handle, Set<Element> currentSelection) {
        // Refilled from scratch, so a null selection leaves selectedNodes empty.
        owner.selectedNodes.clear();
        if (currentSelection != null) {
            owner.selectedNodes.addAll(currentSelection);
        }
        // Both branches hand the resulting propertyItemsMap and tabMap to the editor properties;
        // only the argument given to handleProperties differs.
        if (owner.selectedNodes.size() > 0) {
            owner.vlastnosti.handleProperties(owner.selectedNodes);
            // Aktualizacia vlastnosti
            Editor.getEditor().getProperties().propertyItemsMap =
                    owner.vlastnosti.propertyItemsMap;
            Editor.getEditor().getProperties().tabMap =
                    owner.vlastnosti.tabMap;
        } else {
            // Pre pripad keby sa nic nevybralo tak aktualizuj vlastnosti, aktualne bude table vlastnosti prazdna
            owner.vlastnosti.handleProperties(null);
            // Aktualizacia vlastnosti
            Editor.getEditor().getProperties().propertyItemsMap =
                    owner.vlastnosti.propertyItemsMap;
            Editor.getEditor().getProperties().tabMap =
                    owner.vlastnosti.tabMap;
        }
        // Poladaj optimalny sposob zobrazenia a posterioru pre jedno alebu po vel record
        Element el = null;
        // For example, three selected elements reach the default branch and show a node built with
        // count 3, while one element gets bound directly.
        switch (currentSelection.size()) {
            case 0:
                owner.elementAkt = null;
                final animSelectionNode node =
                        new animSelectionNode(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/Bundle").getString("NOTHING-SELECTED"), 0);
                owner.mgr.setRootContext(node);
                Node[] nodes = new Node[]{node};
                owner.curNodeSel = nodes;
                try {
                    // Informujprislusny node, ze bol vybrany
                    owner.mgr.setSelectedNodes(nodes);
                } catch (PropertyVetoException e) {
                    // A vetoed selection change is only logged, and the root context set above
                    // stays in place.
                    data.printStackTrace(e);
                }
                break;
            case 1:
                el = currentSelection.iterator().next();

                // Per DOM, an absent attribute yields an empty string, so isComponentData is true
                // only for a non-empty componentData value.
                final String componentData = el.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "componentData");
                // The lock on owner.obj is taken first and the element's lock second; elAkt keeps
                // the same element inside the block even if elementAkt is reassigned.
                synchronized (owner.obj) {
                    owner.obj.isComponentData =
                            (componentData != null) && (!componentData.isEmpty());
                    owner.elementAkt = el;
                    final Element elAkt = el;
                    synchronized (owner.elementAkt) {
                        owner.obj.projekt = owner.projekt;
                        owner.obj.isComponent = owner.isComponent();
                        // obj also receives the handle, objComponent only the element; both get
                        // the owner's projekt first.
                        owner.obj.setElementAkt(elAkt, handle);
                        owner.objComponent.projekt = owner.projekt;
                        owner.objComponent.setElementAkt(elAkt);
                        // Ak uz element nema id tak mu vygeneruj jednoducho
                        String id = elAkt.getAttribute("id");
                        // An element without an id gets a generated one, which is read back so
                        // that setProp runs only once an id exists.
                        if (id == null || id.isEmpty()) {
                            svglib.createNewElementID(elAkt);
                            id = elAkt.getAttribute("id");
                        }
                        if (id != null && !id.isEmpty()) {
                            owner.setProp();
                        }
                    }
                }
                break;
            default:
                // Several elements clear elementAkt and show a placeholder node carrying the
                // selection count instead of any one element's properties.
                owner.elementAkt = null;
                final animSelectionNode node2 =
                        new animSelectionNode(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/Bundle").getString("MULTI-SELECTION"), currentSelection.size());
                owner.mgr.setRootContext(node2);
                nodes = new Node[]{node2};
                owner.curNodeSel = nodes;
                try {
                    // Informujprislusny node, ze bol vybrany
                    owner.mgr.setSelectedNodes(nodes);
                } catch (PropertyVetoException e) {
                    data.printStackTrace(e);
                }
                break;
        }
    }
} // CLASS end
