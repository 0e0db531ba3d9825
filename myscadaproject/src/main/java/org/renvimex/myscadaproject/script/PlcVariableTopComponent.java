/*
 * A VariableTable opened on the PLC variables list of the project; all loading, editing and saving
 * happen in VariableTable.
 */
package org.renvimex.myscadaproject.script;

import org.renvimex.datamodule.project.Project;
import org.openide.windows.TopComponent;

/**
 * Window that edits one PLC variables table (tags read from a PLC connection) of a project.
 */
@TopComponent.Description(preferredID = "PlcVariableTopComponent",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class PlcVariableTopComponent extends VariableTable {

    public PlcVariableTopComponent(Project project, String name) {
        // true makes VariableTable search variablesPLC and keep a tag's own connection.
        super(project, name, true);
    }
}
