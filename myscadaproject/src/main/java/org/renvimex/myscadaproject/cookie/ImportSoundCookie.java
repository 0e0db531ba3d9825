/*
 * Keeps one project reference in a public, mutable field.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the ImportSound action.
 */
public class ImportSoundCookie implements Node.Cookie {
    
    public Project project;

    /**
     * No validation is applied to the project before assigning it.
     */
    public ImportSoundCookie(Project project) {
        this.project = project;
    }
    
}
