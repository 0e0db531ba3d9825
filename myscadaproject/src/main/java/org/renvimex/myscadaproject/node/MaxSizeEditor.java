/*
 * Edits a max-size setting as a property, either the datalog max size of an element or the alarm
 * max size of a category, and can also show the matching "older then" value. The constructor used
 * decides which of the two objects is set, and every method checks element first. In older-then
 * mode the text is read-only: setAsText ignores it. Changes can also be made through a modal
 * dialog that getCustomEditor builds.
 */
package org.renvimex.myscadaproject.node;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.treeObjects.categoryObj;
import org.renvimex.myscadaproject.treeObjects.elementObj;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class MaxSizeEditor extends PropertyEditorSupport{

    private elementObj element = null;
    private categoryObj category = null;
    private Project project = null;
    private boolean showOlderThen = false;

    /**
     * Leaves category null, so every method takes the element branch.
     */
    public MaxSizeEditor(elementObj element, Project project, boolean showOlderThen){
        this.element = element;
        this.project = project;
        this.showOlderThen = showOlderThen;
    }
    /**
     * Leaves element null, so every method takes the category branch; category must then be
     * non-null.
     */
    public MaxSizeEditor(categoryObj category, Project project, boolean showOlderThen){
        this.category = category;
        this.project = project;
        this.showOlderThen = showOlderThen;
    }

    @Override
    public String getAsText(){
        // In older-then mode the string is returned as is; otherwise the Integer max size goes
        // through toString.
        if(element != null)
            return (showOlderThen ? element.getOlderThen() : element.getDatalogMaxSize().toString());
        else
            return (showOlderThen ? category.getCASAlarmsOlderThen() : category.getCASAlarmsMaxSize().toString());
    }
    @Override
    public void setAsText(String text){
        // Integer.parseInt throws NumberFormatException on text such as "10k", so nothing is set
        // for that input.
        if(element != null){
            if(!showOlderThen)
                element.setDatalogMaxSize(Integer.parseInt(text));
        }else{
            if(!showOlderThen)
                category.setCASAlarmsMaxSize(Integer.parseInt(text));
        }
    }
    @Override
    public Object getValue() {
        return "1";
    }
    @Override
    public void setValue(Object value) {
        
    }
    @Override
    public Component getCustomEditor() {
        // Modal over the main window; a category editor passes the fixed key "__ALARMS#" in place
        // of an element name.
        MaxSizeDialog dialog = new MaxSizeDialog(WindowManager.getDefault().getMainWindow(), true, project, element != null ? element.getName() : "__ALARMS#");
        TopComponent top = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
        // Centres over the project window only when that window is found; otherwise the dialog
        // keeps its default position.
        if(top != null){
            dialog.setLocationRelativeTo(top.getRootPane());
        }
        return dialog;
    }
    @Override
    public boolean supportsCustomEditor() {
        return true;
    }  
}
