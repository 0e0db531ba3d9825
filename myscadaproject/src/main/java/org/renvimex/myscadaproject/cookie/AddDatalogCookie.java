/*
 * Node.Cookie marker holding one public, mutable Project reference set at construction and nothing
 * else.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

public class AddDatalogCookie implements Node.Cookie {
    
    public Project project;

    public AddDatalogCookie(Project project) {
        this.project = project;
    }
    
}
