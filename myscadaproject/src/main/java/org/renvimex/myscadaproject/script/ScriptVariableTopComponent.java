/*
 * A VariableTable opened on the script variables list of the project; all loading, editing and
 * saving happen in VariableTable.
 */
package org.renvimex.myscadaproject.script;

import org.renvimex.datamodule.project.Project;
import org.openide.windows.TopComponent;

/**
 * Window that edits one script variables table of a project.
 */
@TopComponent.Description(preferredID = "ScriptVariableTopComponent",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class ScriptVariableTopComponent extends VariableTable {

    public ScriptVariableTopComponent(Project project, String name) {
        // false makes VariableTable search variablesScript.
        super(project, name, false);
    }
}
