/*
 * Pairs a project reference with an item name, with no validation of either.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie naming the item of the project for the CopyLayout action.
 */
public class CopyLayoutCookie implements Node.Cookie {
    
    public Project project;
    public String name;

    /**
     * The parameter order is project, then name, and both are assigned directly.
     */
    public CopyLayoutCookie(Project project, String name) {
        this.project = project;
        this.name = name;
    }
    
}
