/*
 * Supplies a property-sheet editor whose drop-down picks the target that the selected animation
 * object opens. attachEnv takes the animObject from the first bean and registers this class as the
 * inplace editor factory. getInplaceEditor then lazily builds one InplaceComboEditor, which reads
 * that shared currentAnimObject. Each getComponent call builds a fresh combo box whose items
 * depend on the object's open type and preselects the property's current value. Every later user
 * choice is written straight back into the object through setAttrOpenVal followed by
 * refreshAnimOpen.
 */
package org.renvimex.editor.svgeditor.editors;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.trends.trendAdv;
import org.renvimex.editor.svgeditor.animations.animNode;
import org.renvimex.editor.svgeditor.animations.animObject;
import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.explorer.propertysheet.PropertyModel;

public class ComboWindowsEditor extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory {
    
    /**
     * Created on the first request and reused for every later cell edit.
     */
    private InplaceEditor inplaceEditor = null;
    /**
     * The object of the node this editor was last attached to; set on every attachEnv.
     */
    private animObject currentAnimObject=null;
    
    private PropertyEnv env;

    @Override
    public void attachEnv(PropertyEnv env) {
        this.env = env;
        animNode aNode = null;
        Object[] o = this.env.getBeans();
        // The first bean must be an animNode; any other bean type makes this cast throw
        // ClassCastException, and with several nodes selected only the first one's object is
        // edited.
        aNode=((animNode) o[0]);
        currentAnimObject=aNode.obj;
        
        // Registering the factory makes the property sheet ask getInplaceEditor for its cell
        // editor.
        env.registerInplaceEditorFactory(this);
    }

     public InplaceEditor getInplaceEditor() {
        if (this.inplaceEditor == null) {
            this.inplaceEditor = new InplaceComboEditor();
        }
        return inplaceEditor;
        
        
     }

    
     final class InplaceComboEditor implements InplaceEditor{
    
      
        private PropertyEditor propertyEditor = null;
        private PropertyModel propertyModel = null;
    
        private JComboBox comboBox=null;
        
        private InplaceComboEditor(){
      
        }
        
        public final JComponent getComponent() {
            //initializing..
            comboBox=new JComboBox();
            comboBox.setFocusable(false);
            
            
            try { 
            //filling combobox...
            int t=currentAnimObject.getAttrOpenTypeInt();
            switch(t){
                case 0:
                    comboBox.addItem(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("OPEN-PreviousWindow"));
                    
                    for(ProjectData.obrazovka obr:currentAnimObject.projekt.getData().obrazovky){
                        if(!obr.name.toLowerCase().contains("[par]"))
                        comboBox.addItem(obr.name);
                    }
                    break;
                case 1:
                    comboBox.addItem(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("OPEN-PreviousWindow"));
                    for(ProjectData.obrazovka obr:currentAnimObject.projekt.getData().obrazovky){
                        if(obr.name.toLowerCase().contains("[par]"))
                        comboBox.addItem(obr.name);
                    }
                 break;   
                case 2:
                    comboBox.addItem(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("OPEN-PreviousWindow"));
                    for(ProjectData.trend tr:currentAnimObject.projekt.getData().trendy){
                        comboBox.addItem(tr.name);
                    }
                    break;
                case 3:
                    for(ProjectData.document doc:currentAnimObject.projekt.getData().documents){
                        comboBox.addItem(doc.name);
                    }
                    break;
                case 4:
                    comboBox.addItem(ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle").getString("OPEN-PreviousWindow"));
                    for(trendAdv tr:currentAnimObject.projekt.getData().trendyAdv){
                        comboBox.addItem(tr.name);
                    }
                    break;
            }
            } catch (Exception e){
                // Any failure while filling, such as a missing bundle key or a null project, is
                // only printed, and the box keeps whatever items were added before it.
                data.printStackTrace(e);
            }
            // Preselection happens before the listeners are attached, so restoring the current
            // value does not write it back into the object. A null or empty value leaves the first
            // added item selected.
            String str=(String)propertyEditor.getValue();
            if(comboBox!=null && str!=null && !str.isEmpty()){
            comboBox.setSelectedItem(str);
            }
            comboBox.addItemListener(new ItemListener() {
                @Override
                public final void itemStateChanged(ItemEvent e) {
                    // The matching deselect event is ignored.
                    if(e.getStateChange()==ItemEvent.SELECTED){
                        String s=(String) e.getItem();
                        // Each newly selected name becomes the object's open value, and
                        // refreshAnimOpen applies it at once, so there is no separate commit step.
                        currentAnimObject.setAttrOpenVal(s);
                        currentAnimObject.refreshAnimOpen();
                    }
                    
                    
                }
            });
            // With a single item the user can never select a different entry, so no SELECTED item
            // event fires. The action listener also fires when the same item is chosen again, so
            // that lone choice still gets written.
            if(comboBox.getItemCount()==1)
            comboBox.addActionListener(new ActionListener() {
                @Override
                public final void actionPerformed(ActionEvent e) {
                    String s=(String) comboBox.getSelectedItem();
                     currentAnimObject.setAttrOpenVal(s);
                    currentAnimObject.refreshAnimOpen();
                }
            });
            return comboBox;
        }

        /**
         * Returns the value stored in the object, which the listeners keep in step with the
         * selection, rather than reading the combo box.
         */
        public final Object getValue() {
            comboBox.repaint();
            comboBox.updateUI();
            return currentAnimObject.getAttrOpenVal();
        }

        public final void setValue(Object value) {
            comboBox.repaint();
            comboBox.updateUI();
            // A value that is not among the items leaves the selection unchanged, because the box
            // is not editable.
            comboBox.setSelectedItem(value);
            
        }

        public final boolean supportsTextEntry() {
            return true;
        }

        public final void reset() {
        }

        public final void addActionListener(ActionListener listener) {
        }

        public final void removeActionListener(ActionListener listener) {
        }

        /**
         * An empty array claims no keystrokes for this editor.
         */
        public final KeyStroke[] getKeyStrokes() {
           return(new KeyStroke[0]);
        }

        public final PropertyEditor getPropertyEditor() {
            return propertyEditor;
        }

        public final PropertyModel getPropertyModel() {
            return(this.propertyModel);
        }

        public final void setPropertyModel(PropertyModel propertyModel) {
            this.propertyModel = propertyModel;
        }

        public final boolean isKnownComponent(Component component) {
            // Lets the property sheet tell whether a focus or mouse event came from this combo box
            // or one of its children.
            if(component == comboBox || comboBox.isAncestorOf(component)) {
            return(true);
            } else {
            return(false);
            }    
        }

        public final void clear() {
            propertyEditor = null;
            propertyModel = null;
        }

        /**
         * Only the property editor is kept. getComponent reads its value for preselection, so
         * connect must run before getComponent.
         */
        public final void connect(PropertyEditor propertyEditor, PropertyEnv env) {
            this.propertyEditor = propertyEditor;
            reset();
        }
         
     }
    }
