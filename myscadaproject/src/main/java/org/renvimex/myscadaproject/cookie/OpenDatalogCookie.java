/*
 * Pairs a project with a name string, both copied verbatim.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie naming the item of the project for the OpenDatalog action.
 */
public class OpenDatalogCookie implements Node.Cookie {
    
    public Project project;
    public String name;

    /**
     * The order is project then name, and neither argument is checked.
     */
    public OpenDatalogCookie(Project project, String name) {
        this.project = project;
        this.name = name;
    }
    
}
