/*
 * Stores a single project reference and has no other state.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the FindTag action.
 */
public class FindTagCookie implements Node.Cookie {
    
    public Project project;

    /**
     * Assigns the argument directly, with no validation.
     */
    public FindTagCookie(Project project) {
        this.project = project;
    }
    
}
