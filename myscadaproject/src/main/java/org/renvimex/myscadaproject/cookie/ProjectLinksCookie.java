/*
 * Holds the project passed in, exposed through a public field.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the ProjectLinks action.
 */
public class ProjectLinksCookie implements Node.Cookie {
    
    public Project project;

    /**
     * Assigns the argument unchanged, with no side effects.
     */
    public ProjectLinksCookie(Project project) {
        this.project = project;
    }
    
}
