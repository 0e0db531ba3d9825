/*
 * Holds the project given at construction in a public, mutable field.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the CheckProject action.
 */
public class CheckProjectCookie implements Node.Cookie {
    
    public Project project;

    /**
     * Performs no validation before assigning the argument.
     */
    public CheckProjectCookie(Project project) {
        this.project = project;
    }
    
}
