/*
 * Carries a single project reference, set by the constructor and publicly readable.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the OpenConnections action.
 */
public class OpenConnectionsCookie implements Node.Cookie {
    
    public Project project;

    /**
     * Stores the argument unchanged, without validation.
     */
    public OpenConnectionsCookie(Project project) {
        this.project = project;
    }
    
}
