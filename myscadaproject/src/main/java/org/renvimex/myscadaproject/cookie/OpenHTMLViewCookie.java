/*
 * Holds a project, a name string and a boolean flag, all copied unchanged by the single
 * constructor.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie naming the view (layout view if layout) whose script the OpenHTMLView action opens.
 */
public class OpenHTMLViewCookie implements Node.Cookie {
    
    public Project project;
    public String name;
    public boolean layout;

    /**
     * The order is project, name, then the boolean. The flag is primitive, so it always has an
     * explicit value.
     */
    public OpenHTMLViewCookie(Project project, String name, boolean layout) {
        this.project = project;
        this.name = name;
        this.layout = layout;
    }
    
}
