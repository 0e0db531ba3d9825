/*
 * Wraps one project reference supplied at construction.
 */
package org.renvimex.myscadaproject.cookie;

import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Node;

/**
 * Node cookie carrying the project for the ReportWizard action.
 */
public class ReportWizardCookie implements Node.Cookie {
    
    public Project project;

    /**
     * Assigns directly, with no validation.
     */
    public ReportWizardCookie(Project project) {
        this.project = project;
    }
    
}
