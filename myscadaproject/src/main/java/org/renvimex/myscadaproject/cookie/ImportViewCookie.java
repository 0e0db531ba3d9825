/*
 * Holds a single project reference supplied at construction.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the ImportView action.
 */
public class ImportViewCookie implements Node.Cookie {
    
    public Project project;

    /**
     * Assigns the argument unchanged, and null is allowed.
     */
    public ImportViewCookie(Project project) {
        this.project = project;
    }
    
}
