/*
 * Holds a project and an item name, stored unchanged by the constructor in public fields that
 * holders may read or reassign.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie naming the item of the project for the ViewDown action.
 */
public class ViewDownCookie implements Node.Cookie {
    
    public Project project;
    public String name;

    public ViewDownCookie(Project project, String name) {
        this.project = project;
        this.name = name;
    }
    
}
