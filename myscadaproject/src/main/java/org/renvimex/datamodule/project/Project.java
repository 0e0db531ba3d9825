package org.renvimex.datamodule.project;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.ProjectDataConstants;
import org.renvimex.datamodule.Utility;
import org.renvimex.datamodule.data;
import org.openide.windows.WindowManager;

/**
 * A single project in <i>My SCADA</i>
 *
 */
public class Project implements Serializable {

    /**
     * Parameters of the project. Each project has ten parameters to save some
     * values. Each array item is one parameter.
     */
    private String[] param = new String[10];
    /** Path of the project file. */
    private String pathProj = "";
    private org.renvimex.datamodule.ProjectData.device deviceLiveView = null;
    /** Type of the project. */
    private int type = 0;
    /** Project data stored in ProjectData object. */
    private transient ProjectData projectData = null;
    public static final int TypeProject = 0;
    public static final int TypeLibrary = 1;
    public static final int TypeDevice = 2;
    public static final int TypeIcon = 3;

    /**
     * Creates new project.
     *
     * @param pathProj Path of the project.
     * @param type Type of the project. Use constant TypeProject,
     * TypeLibrary, TypeDevice or TypeIcon
     */
    public Project(String pathProj, int type) {

        // The type is not checked against the Type constants.
        this.pathProj = pathProj;
        this.type = type;

    }

    /**
     * Returns the name of this project. The name is parsed from the path
     * of this project.
     *
     * @return Name of the project.
     */
    public String getName() {

        // Only the last path element is returned, e.g. "/a/b/Plant.prj" gives "Plant.prj".
        return new File(pathProj).getName();

    }

    /**
     * Returns the parameter specified by index.
     *
     * @param position Index of the parameter
     * @return String of the parameter. If the index doesn't exists, empty
     * string is returned.
     */
    public String getParam(Integer position) {

        // A null position throws NullPointerException. Indexes outside 0..9 and unset slots both
        // read as "".
        if (position.intValue() < 0 || position.intValue() >= param.length) {
            return "";
        }
        if (param[position.intValue()] == null) {
            return "";
        }
        return param[position.intValue()];

    }

    /**
     * Stores the parameter.
     *
     * @param position Index of the parameter
     * @param value New value to be stored.
     */
    public void setParam(Integer position, String value) {

        // Out-of-range indexes are ignored. A null value is stored and reads back as "".
        if (position.intValue() < 0 || position.intValue() >= param.length) {
            return;
        }
        param[position.intValue()] = value;

    }

    /**
     * Returns the path to this project.
     *
     * @return Path to the project.
     */
    public String getPathProj() {

        return pathProj;

    }

    /**
     * Sets a new path for this project. The project file is renamed on disk.
     *
     * @param cesta Path of this project
     */
    public void setPathProj(String cesta) {

        // The rename must read the old pathProj before it is overwritten on the next line.
        if (!new File(pathProj).renameTo(new File(cesta)) && new File(pathProj).exists()) {
            return;
        }
        this.pathProj = cesta;
        try {
            // This uses the new pathProj, which was already reassigned above.
            projectData.cesta = new File(pathProj);
        } catch (Exception e) {
            // project data may not be loaded yet
        }

    }

    /**
     * Returns the type of the project.
     *
     * @return Type of the project.
     */
    public int getType() {
        return type;
    }

    /**
     * Returns the project data, loading it on first access for projects of
     * type TypeProject.
     *
     * @return the projectData
     */
    public ProjectData getData() {

        // Only TypeProject projects load data; other types always get null here.
        if (projectData == null && type == TypeProject) {
            final ArrayList<String> ids = new ArrayList<String>();
            boolean loaded = readProjectData(ids);
            // projectData is already non-null after one attempt, so loading runs at most once even
            // when it fails; any messages are shown later on the event dispatch thread.
            if (!loaded || !ids.isEmpty()) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        Utility.showIdError(ids);
                        if (!loaded) {
                            JOptionPane.showMessageDialog(
                                    WindowManager.getDefault().getMainWindow(),
                                    java.util.ResourceBundle.getBundle(
                                    "org/renvimex/datamodule/Bundle").getString("DATALOG-HAS-BAD-ALARMID"),
                                    java.util.ResourceBundle.getBundle(
                                    "org/renvimex/datamodule/Bundle").getString("DATALOG-ERROR"),
                                    JOptionPane.INFORMATION_MESSAGE);
                        }
                    }
                });
                }
        }
        return projectData;

    }

    /**
     * Returns the device used for live view.
     *
     * @return Device for live view.
     */
    public org.renvimex.datamodule.ProjectData.device getDeviceLiveView() {
        return deviceLiveView;
    }

    /**
     * Sets the device used for live view.
     *
     * @param deviceLiveView Device that is used for live view of this project.
     */
    public void setDeviceLiveView(
            org.renvimex.datamodule.ProjectData.device deviceLiveView) {
        this.deviceLiveView = deviceLiveView;
    }

    /**
     * Loads the project data from the project path, collecting reported ids
     * into the given list.
     */
    private boolean readProjectData(ArrayList<String> ids) {
        try {
            projectData = new ProjectData();
            projectData.cesta = new File(pathProj);
            // getCanonicalPath may throw IOException, which the catch below treats as a successful
            // load.
            new File(projectData.cesta, "sounds").mkdirs();
            new File(projectData.cesta, "Scripts" + File.separator + "Includes").mkdirs();
            new File(projectData.cesta, "Scripts" + File.separator + "UserFiles").mkdirs();
            ProjectDataConstants.setDefaultSounds(projectData.cesta.getCanonicalPath());
            Utility.registerProjectFonts(this);
            return projectData.readProject(false, ids);
        } catch (Exception e) {
            data.printStackTrace(e);
            // A thrown exception still counts as loaded, so getData shows no load-failure dialog,
            // and the partially built projectData stays assigned.
            return true;
        }
    }
}
