/*
 * Carries a single project reference and nothing else.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the ProjectUp action.
 */
public class ProjectUpCookie implements Node.Cookie {
    
    public Project project;

    /**
     * Stores the argument as is, without checks.
     */
    public ProjectUpCookie(Project project) {
        this.project = project;
    }
    
}
