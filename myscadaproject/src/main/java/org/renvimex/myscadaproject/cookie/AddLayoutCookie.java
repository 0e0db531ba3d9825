/*
 * Holds one project reference, set once by the constructor and never validated.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the AddLayout action.
 */
public class AddLayoutCookie implements Node.Cookie {
    
    /**
     * Public and non-final, so any code holding the cookie can reassign it.
     */
    public Project project;

    public AddLayoutCookie(Project project) {
        this.project = project;
    }
    
}
