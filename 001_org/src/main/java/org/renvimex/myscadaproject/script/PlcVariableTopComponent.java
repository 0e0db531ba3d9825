package org.renvimex.myscadaproject.script;

import org.renvimex.datamodule.project.Project;
import org.openide.windows.TopComponent;

/**
 * Window that edits one PLC variables table (tags read from a PLC connection) of a project.
 */
@TopComponent.Description(preferredID = "PlcVariableTopComponent",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class PlcVariableTopComponent extends TopComponent {

    private Project project = null;
    private String name = "";

    public PlcVariableTopComponent(Project project, String name) {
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
