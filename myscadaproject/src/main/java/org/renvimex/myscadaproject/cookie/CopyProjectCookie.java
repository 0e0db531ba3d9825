/*
 * Holds one project reference, supplied at construction and exposed publicly.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the CopyProject action.
 */
public class CopyProjectCookie implements Node.Cookie {
    
    public Project project;

    /**
     * Assigns the argument unchanged, and null is not rejected.
     */
    public CopyProjectCookie(Project project) {
        this.project = project;
    }
    
}
