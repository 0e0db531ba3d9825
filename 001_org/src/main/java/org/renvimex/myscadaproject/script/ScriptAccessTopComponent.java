package org.renvimex.myscadaproject.script;

import org.renvimex.datamodule.project.Project;
import org.openide.windows.TopComponent;

/**
 * Window that edits the script accesses of a project.
 */
@TopComponent.Description(preferredID = "ScriptAccessTopComponent",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class ScriptAccessTopComponent extends TopComponent {

    public ScriptAccessTopComponent(Project project) {
        throw new UnsupportedOperationException("not written yet");
    }
}
