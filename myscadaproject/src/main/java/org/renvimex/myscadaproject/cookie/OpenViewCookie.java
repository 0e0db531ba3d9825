/*
 * Couples a project with a name string, both set by the constructor.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie naming the item of the project for the OpenView action.
 */
public class OpenViewCookie implements Node.Cookie {
    
    public Project project;
    public String name;

    /**
     * Assigns both arguments directly; the name is not checked.
     */
    public OpenViewCookie(Project project, String name) {
        this.project = project;
        this.name = name;
    }
    
}
