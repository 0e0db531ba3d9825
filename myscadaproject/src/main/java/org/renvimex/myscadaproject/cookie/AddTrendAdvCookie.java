/*
 * Couples a project with a boolean flag. Both are plain public fields filled by the one
 * constructor, with no defaults.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie for the AddTrendAdv action; overviewClear as in AddTrendCookie.
 */
public class AddTrendAdvCookie implements Node.Cookie {
    
    public Project project;
    public boolean overviewClear;

    /**
     * The argument order is project first, then the flag, and nothing is validated.
     */
    public AddTrendAdvCookie(Project project, boolean overviewClear) {
        this.project = project;
        this.overviewClear = overviewClear;
    }
    
}
