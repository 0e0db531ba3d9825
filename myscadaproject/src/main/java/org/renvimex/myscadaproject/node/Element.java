/*
 * Holds one entry under a category: its own name, icon and leaf flag. The category name, project
 * and project data are read through the category on each call.
 */
package org.renvimex.myscadaproject.node;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;

/**
 * Entry shown under a Category. Category name, project and data go through that category.
 */
public class Element {
    private Category category;
    private String name;
    private String icon;
    private Boolean isLeaf;

    public Element(Category category, String name, String icon, boolean isLeaf) {
        this.category = category;
        this.name = name;
        this.icon = icon;
        this.isLeaf = isLeaf;
    }

    public Category getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    /**
     * The name is the only field that can change after construction.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getCategoryName() {
        return category.getName();
    }

    public String getIcon() {
        return icon;
    }

    public Boolean getIsLeaf() {
        return isLeaf;
    }

    public Project getProject() {
        return category.getProject();
    }

    /**
     * Needs the category's project to be non-null, since Category.getProjectData reads it.
     */
    public ProjectData getProjectData() {
        return category.getProjectData();
    }
}
