package org.renvimex.myscadaproject.Document;

import java.io.File;

import org.openide.windows.TopComponent;

/**
 * Window that shows a PDF document of a project (`<project>/Documents/<file>`).
 */
@TopComponent.Description(preferredID = "DocumentTopComponent",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class DocumentTopComponent extends TopComponent {

    private String path = "";
    private String filePath = "";

    public DocumentTopComponent(String pathProj, String file) {
        this.path = pathProj;
        this.filePath = pathProj + File.separator + "Documents" + File.separator + file;
        // the PDF view of filePath is not written yet
    }

    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return filePath;
    }
}
