/*
 * Holds a single project reference in a public field.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the TagDbDoc action.
 */
public class TagDbDocCookie implements Node.Cookie {
    
    public Project project;

    /**
     * Stores the argument unchanged, and null is accepted.
     */
    public TagDbDocCookie(Project project) {
        this.project = project;
    }
    
}
