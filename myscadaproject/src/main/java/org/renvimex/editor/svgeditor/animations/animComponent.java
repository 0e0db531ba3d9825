/*
 * Edits the JSON component data kept in an attribute of the SVG element last passed to
 * setElementAkt. Every getter parses that attribute again with Gson, so nothing is cached between
 * calls. Every setter changes the parsed object, and save serializes it back, reruns walk,
 * refreshes and marks the current editor handle, then notifies the PropertyChangeListeners. setTag
 * first runs the tag through TagDatabaseDialog before storing it.
 */
package org.renvimex.editor.svgeditor.animations;

import com.google.gson.Gson;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import objects.AttrComponent;
import objects.AttrComponentInside;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.tagdb.TagDatabaseDialog;
import org.renvimex.editor.svgeditor.svglib.CheckTag;
import org.renvimex.editor.svgeditor.svglib.svglib;
import org.renvimex.editor.svgeditor.svglib.walk;
import org.renvimex.hmi.svgeditor.Editor;
import org.w3c.dom.Element;

/**
 * Component data of the selected element (inkscape:componentData). The sheet edits the values of
 * its variables by list index; every change is written back to the element, the component
 * templates are evaluated again (walk) and the canvas is refreshed.
 */
public final class animComponent {

    /**
     * Project whose tag database setTag consults; showDialog returns false at once when it is
     * null.
     */
    public Project projekt = null;
    private Element elementAkt = null;
    /**
     * Synchronized so listeners can be added or removed while firePropertyChange copies the list.
     */
    private final List<PropertyChangeListener> propertyListeners = Collections.synchronizedList(new LinkedList<PropertyChangeListener>());

    public final void setElementAkt(Element elementAkt) {
        this.elementAkt = elementAkt;
    }

    /**
     * The component data of the element, or null when the element has none or it does not parse.
     */
    public final AttrComponent getAttrComponent() {
        AttrComponent param = null;
        if (elementAkt == null) {
            return null;
        }
        // An absent attribute gives "", which Gson parses to null, so an element without component
        // data yields null just like malformed data.
        String labelValue = elementAkt.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "componentData");
        try {
            param = new Gson().fromJson(labelValue, AttrComponent.class);
        } catch (Exception e) {
            param = null;
        }
        return param;
    }

    public final String getValue(int index) {
        AttrComponent attrComponent = getAttrComponent();
        if (attrComponent == null) {
            return "";
        }
        // index must be within the list; an out-of-range index throws from list.get.
        return attrComponent.list.get(index).value;
    }

    public final void setValue(int index, String value) {
        AttrComponent attrComponent = getAttrComponent();
        if (attrComponent == null) {
            return;
        }
        AttrComponentInside aci = attrComponent.list.get(index);
        String old = aci.value;
        aci.value = value;
        // old is captured before the change, so listeners receive both the old and the new value.
        save(attrComponent, aci.variableName, old, value);
    }

    /**
     * Tag variable (type 0) as shown in the sheet.
     */
    public final String getTag(int index) {
        String formula = getValue(index);
        if (formula != null && formula.length() > 0) {
            return svglib.formulaAssemble(formula);
        }
        return "";
    }

    /**
     * Tag variable (type 0): the text is parsed like every animation tag, a missing tag may be
     * created through the tag database dialog, and the tag and its alias are stored.
     */
    public final void setTag(int index, String newVal) {
        AttrComponent attrComponent = getAttrComponent();
        if (attrComponent == null) {
            return;
        }
        String conn = "";
        ProjectData.obrazovka ob;
        // When CheckTag reports a current screen, its connection is used for tags written without
        // one; otherwise conn stays empty.
        if ((ob = CheckTag.aktSpojeni()) != null) {
            conn = ob.connection;
        }
        String tag = CheckTag.formulaParse(newVal, ResourceBundle.getBundle("org/renvimex/editor/svgeditor/animations/Bundle").getString("BAR-TAG"), ProjectData.TYPE_All.name, true, false, false).text.trim();
        tag = data.addConn2Tag(tag, conn);
        if (!tag.isEmpty()) {
            // true = the dialog was cancelled, nothing changes
            if (TagDatabaseDialog.showDialog(projekt, tag, conn)) {
                return;
            }
            // showDialog returned false, so tagModifiedConn holds the completed tag, or an alias's
            // tag, for this call.
            tag = TagDatabaseDialog.tagModifiedConn;
        }
        // Splits the final text into tag and alias. When tag is empty, applyTagSets returns {"",
        // ""}, and both value and valueSub are cleared.
        String tmp[] = TagDatabaseDialog.applyTagSets(projekt, tag);
        AttrComponentInside aci = attrComponent.list.get(index);
        String old = aci.value;
        aci.value = tmp[0];
        aci.valueSub = tmp[1];
        save(attrComponent, aci.variableName, old, aci.value);
    }

    private void save(AttrComponent attrComponent, String name, String old, String value) {
        elementAkt.setAttributeNS("http://www.inkscape.org/namespaces/inkscape", "inkscape:componentData", new Gson().toJson(attrComponent, AttrComponent.class).replace("\\u003d", "="));
        try {
            // The attribute is already written when walk runs. A failure in walk or the refresh is
            // only logged, so listeners are still notified below.
            walk.walk(elementAkt, attrComponent, elementAkt);
            Editor.getEditor().getHandlesManager().getCurrentHandle().getCanvas().refreshCanvasContent(true, false, null);
            Editor.getEditor().getHandlesManager().getCurrentHandle().setModified(true);
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }
        firePropertyChange(name, old, value);
    }

    public final void addPropertyChangeListener(PropertyChangeListener propertyListener) {
        this.propertyListeners.add(propertyListener);
    }

    public final void removePropertyChangeListener(PropertyChangeListener propertyListener) {
        this.propertyListeners.remove(propertyListener);
    }

    private void firePropertyChange(String actualPropertyName, Object oldValue, Object newValue) {
        // Iterates over a copy of the list, so a listener that adds or removes listeners does not
        // disturb the loop. An exception from one listener is ignored, and the rest still run.
        PropertyChangeListener[] propertyListeners1 = this.propertyListeners.toArray(new PropertyChangeListener[0]);
        for (PropertyChangeListener propertyListener : propertyListeners1) {
            try {
                propertyListener.propertyChange(new PropertyChangeEvent(this, actualPropertyName, oldValue, newValue));
            } catch (Exception e) {
            }
        }
    }
}
