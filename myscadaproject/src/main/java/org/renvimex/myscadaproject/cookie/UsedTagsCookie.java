/*
 * Holds one project, stored unchanged by the constructor in a public field that holders of the
 * cookie may read or reassign.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the UsedTags action.
 */
public class UsedTagsCookie implements Node.Cookie {
    
    public Project project;

    public UsedTagsCookie(Project project) {
        this.project = project;
    }
    
}
