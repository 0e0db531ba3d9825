package org.renvimex.myscadaproject.datalog;

import javax.swing.JComboBox;

import org.renvimex.datamodule.project.Project;
import org.openide.windows.TopComponent;

/**
 * Window that edits one datalog of a project (its tags, connection and views).
 */
@TopComponent.Description(preferredID = "DatalogTopComponent",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class DatalogTopComponent extends TopComponent {

    private Project project = null;
    private String path = "";
    public String name = "";
    JComboBox<String> jComboBoxConnection;

    public DatalogTopComponent(Project project, String name) {
        this.project = project;
        this.path = project.getPathProj();
        this.name = name;
    }

    public Project getProject() {
        return project;
    }

    public String getPath() {
        return path;
    }

    public void changeName(String name) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void setTable() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void editAlarmID() {
        throw new UnsupportedOperationException("not written yet");
    }

    public void selectRowTag(String tag) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void selectView(String view) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Takes the connection chosen in jComboBoxConnection (posted by ConnectionSelectionRunnable).
     */
    void connectionSelected(String connection) {
        throw new UnsupportedOperationException("not written yet");
    }
}
