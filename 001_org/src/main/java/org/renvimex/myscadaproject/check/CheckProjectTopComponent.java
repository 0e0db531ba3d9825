package org.renvimex.myscadaproject.check;

import java.util.List;
import java.util.Map;

import org.renvimex.datamodule.project.Project;
import org.openide.windows.TopComponent;

/**
 * Window that shows the result of a project check: category → "type###name" → rows
 * {problem, detail, info/tag, "error"|"warning"}.
 */
@TopComponent.Description(preferredID = "CheckProjectTopComponent",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class CheckProjectTopComponent extends TopComponent {

    private Project project = null;
    private Map<String, Map<String, List<String[]>>> result = null;

    public CheckProjectTopComponent(Project project, Map<String, Map<String, List<String[]>>> result) {
        this.project = project;
        this.result = result;
    }

    public Project getProject() {
        return project;
    }

    public void setResult(Map<String, Map<String, List<String[]>>> result) {
        this.result = result;
    }

    public void showData() {
        throw new UnsupportedOperationException("not written yet");
    }
}
