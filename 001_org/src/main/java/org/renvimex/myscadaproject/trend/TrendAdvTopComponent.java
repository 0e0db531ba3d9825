package org.renvimex.myscadaproject.trend;

import org.renvimex.datamodule.project.Project;
import org.openide.windows.TopComponent;

/**
 * Window that shows and edits the datalog columns of one advanced trend.
 */
@TopComponent.Description(preferredID = "TrendAdvTopComponent",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class TrendAdvTopComponent extends TopComponent {

    private String path = "";
    private Project project = null;
    public String trendName = "";

    public TrendAdvTopComponent() {
    }

    public String getPath() {
        return path;
    }

    public Project getProject() {
        return project;
    }

    /**
     * Binds the window to the advanced trend `trendName` of the project, then fills its table.
     */
    public void showTrend(Project project, String trendName) {
        this.project = project;
        this.path = project.getPathProj();
        this.trendName = trendName;
        showTable();
    }

    public void showTable() {
        throw new UnsupportedOperationException("not written yet");
    }
}
