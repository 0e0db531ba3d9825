/*
 * Holds the name, icon, project and leaf flag of one category node; getProjectData reads the
 * project's data on each call.
 */
package org.renvimex.myscadaproject.node;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;

/**
 * Category shown under a project (Views, Trends, ... or a library/icon folder).
 */
public class Category {
    private String name;
    private String icon;
    private Project project;
    /**
     * Boxed, but always set from the constructor's boolean, so never null.
     */
    private Boolean isLeaf;

    public Category(String name, String icon, Project project, boolean isLeaf) {
        this.name = name;
        this.icon = icon;
        this.project = project;
        this.isLeaf = isLeaf;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public Boolean getIsLeaf() {
        return isLeaf;
    }

    public Project getProject() {
        return project;
    }

    /**
     * Needs a non-null project.
     */
    public ProjectData getProjectData() {
        return project.getData();
    }
}
