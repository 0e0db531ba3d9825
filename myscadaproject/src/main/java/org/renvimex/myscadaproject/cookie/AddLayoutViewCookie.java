/*
 * Wraps a single project reference and has no behaviour beyond storing it.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the AddLayoutView action.
 */
public class AddLayoutViewCookie implements Node.Cookie {
    
    public Project project;

    /**
     * Stores the argument as given, and a null project is accepted.
     */
    public AddLayoutViewCookie(Project project) {
        this.project = project;
    }
    
}
