/*
 * Holds a project plus two strings, a type and a name. Because both strings share a type, swapping
 * them compiles silently.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie naming the script file and its type (element name) for the CopyScript action.
 */
public class CopyScriptCookie implements Node.Cookie {
    
    public Project project;
    public String type;
    public String name;

    /**
     * The order is project, type, then name; a mix-up between the last two is not detected.
     */
    public CopyScriptCookie(Project project, String type, String name) {
        this.project = project;
        this.type = type;
        this.name = name;
    }
    
}
