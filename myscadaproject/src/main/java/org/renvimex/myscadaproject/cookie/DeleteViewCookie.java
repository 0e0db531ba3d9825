/*
 * Couples a project with a name string, set once at construction.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie naming the item of the project for the DeleteView action.
 */
public class DeleteViewCookie implements Node.Cookie {
    
    public Project project;
    public String name;

    /**
     * No validation occurs, so any name string is kept unchanged.
     */
    public DeleteViewCookie(Project project, String name) {
        this.project = project;
        this.name = name;
    }
    
}
