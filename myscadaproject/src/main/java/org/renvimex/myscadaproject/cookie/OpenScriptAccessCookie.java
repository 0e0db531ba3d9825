/*
 * Wraps a single project reference supplied by the constructor.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the OpenScriptAccess action.
 */
public class OpenScriptAccessCookie implements Node.Cookie {
    
    public Project project;

    /**
     * Assigns the argument directly, and null is accepted.
     */
    public OpenScriptAccessCookie(Project project) {
        this.project = project;
    }
    
}
