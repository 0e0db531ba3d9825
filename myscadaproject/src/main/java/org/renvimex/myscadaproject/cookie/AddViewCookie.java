/*
 * Couples a project with a boolean flag. The constructor stores both, and the flag's meaning is
 * left to the code reading it.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie for the AddView action; overviewClear as in AddTrendCookie.
 */
public class AddViewCookie implements Node.Cookie {
    
    public Project project;
    public boolean overviewClear;

    /**
     * There is no no-argument form, so callers must decide the flag when creating the cookie.
     */
    public AddViewCookie(Project project, boolean overviewClear) {
        this.project = project;
        this.overviewClear = overviewClear;
    }
    
}
