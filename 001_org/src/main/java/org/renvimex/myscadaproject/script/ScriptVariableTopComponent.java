package org.renvimex.myscadaproject.script;

import org.renvimex.datamodule.project.Project;
import org.openide.windows.TopComponent;

/**
 * Window that edits one script variables table of a project.
 */
@TopComponent.Description(preferredID = "ScriptVariableTopComponent",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class ScriptVariableTopComponent extends TopComponent {

    private Project project = null;
    private String name = "";

    public ScriptVariableTopComponent(Project project, String name) {
        this.project = project;
        this.name = name;
    }

    public Project getProject() {
        return project;
    }

    public void selectRowTag(String tag) {
        throw new UnsupportedOperationException("not written yet");
    }
}
