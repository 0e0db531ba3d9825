/*
 * Holds one project reference in a public field.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the OpenUsers action.
 */
public class OpenUsersCookie implements Node.Cookie {
    
    public Project project;

    /**
     * Stores the argument verbatim, and a null project is not rejected.
     */
    public OpenUsersCookie(Project project) {
        this.project = project;
    }
    
}
