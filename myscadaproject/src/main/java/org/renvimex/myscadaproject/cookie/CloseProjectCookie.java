/*
 * Wraps the project reference for retrieval from a node.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the CloseProject action.
 */
public class CloseProjectCookie implements Node.Cookie {
    
    /**
     * Mutable and public, so later reassignment by a holder is possible.
     */
    public Project project;

    public CloseProjectCookie(Project project) {
        this.project = project;
    }
    
}
