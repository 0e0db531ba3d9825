/*
 * Models one named item shown under an Element in the project tree, with an icon path and a leaf
 * flag. Its project, project data, element name and category name all come from the parent
 * element, so a Part with a null element throws on those getters.
 */
package org.renvimex.myscadaproject.node;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;

public class Part {
    private Element element = null;
    private String name;
    private String icon = "";
    private Boolean isLeaf = false;

    public Part(Element element, String name, String icon){
        this.element = element;
        this.name = name;
        this.icon = icon;
        // Leaf status comes from the icon path: "" gives true, and any path such as
        // ".../library.png" gives false.
        isLeaf = icon.isEmpty();
    }


    public Element getElement(){
        return element;
    }

    public void setElement(Element element){
        this.element = element;
    }

    public String getName(){
        return name;
    }

    public String getElementName(){
        return element.getName();
    }

    public String getCategoryName(){
        return element.getCategoryName();
    }

    public void setName(String name){
        this.name = name;
    }

    public Boolean getIsLeaf(){
        return isLeaf;
    }

    public void setIsLeaf(Boolean isLeaf){
        this.isLeaf = isLeaf;
    }

    public String getIcon(){
        return icon;
    }

    public void setIcon(String icon){
        this.icon = icon;
    }


    /**
     * Reads through the current element, so a later setElement changes the project this part
     * reports.
     */
    public Project getProject(){
        return element.getProject();
    }

    public ProjectData getProjectData(){
        return element.getProjectData();
    }
}
