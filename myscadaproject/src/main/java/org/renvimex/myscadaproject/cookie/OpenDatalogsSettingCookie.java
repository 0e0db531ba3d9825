/*
 * Stores one project reference in a public, non-final field.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the OpenDatalogsSetting action.
 */
public class OpenDatalogsSettingCookie implements Node.Cookie {
    
    public Project project;

    /**
     * Assigns the argument as is, with no side effects.
     */
    public OpenDatalogsSettingCookie(Project project) {
        this.project = project;
    }
    
}
