/*
 * Node.Cookie pairing a Project with an overviewClear flag; the field's initial false is always
 * overwritten by the constructor argument.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

public class AddTrendCookie implements Node.Cookie {
    
    public Project project;
    public boolean overviewClear = false;

    public AddTrendCookie(Project project, boolean overviewClear) {
        this.project = project;
        this.overviewClear = overviewClear;
    }
    
}
