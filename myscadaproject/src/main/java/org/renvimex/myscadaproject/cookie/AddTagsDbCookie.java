/*
 * Keeps the project passed at construction, and the Node.Cookie marker interface adds no methods.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the AddTagsDb action.
 */
public class AddTagsDbCookie implements Node.Cookie {
    
    public Project project;

    /**
     * Assigns without checks, so the field is exactly what the creator passed.
     */
    public AddTagsDbCookie(Project project) {
        this.project = project;
    }
    
}
