/*
 * Stores a project and a name string in public fields, with no further logic.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie naming the item of the project for the CopyView action.
 */
public class CopyViewCookie implements Node.Cookie {
    
    public Project project;
    public String name;

    /**
     * Both arguments are assigned verbatim, in the order project then name.
     */
    public CopyViewCookie(Project project, String name) {
        this.project = project;
        this.name = name;
    }
    
}
