/*
 * Supplies the top level of the project tree, one ProjectNode per Project key. When first shown it
 * takes data.projects, if present, and passes them to setProjects. That method appends four shared
 * library projects and resets their paths on each call. Callers can also use setProjects directly
 * to replace the whole list.
 */
package org.renvimex.myscadaproject.node;

import java.io.File;
import java.util.ResourceBundle;

import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.openide.nodes.Children;
import org.openide.nodes.Node;

public class ProjectChildren extends Children.Keys{

    @Override
    protected Node[] createNodes(Object key) {
        // Keys are Project objects, because setProjects is the only place in this class that sets
        // them.
        Project p = (Project)key;
        return new Node[]{new ProjectNode(p)};
    }

    @Override
    protected void addNotify() {
        super.addNotify();
        // With data.projects null no keys are set, so even the four library entries stay hidden.
        if(data.projects != null)
            setProjects(data.projects);
    }

    public void setProjects(Project[] projs){
        // Four fixed entries follow the user projects: renvimexLibrary, library, icon, device. For
        // example, 3 projects give 7 keys, with the libraries at 3 to 6.
        Project[] projects_library = new Project[projs.length + 4];
        System.arraycopy(projs, 0, projects_library, 0, projs.length);
        // Each path is separator, "file", separator and a localized folder name from the
        // datamodule Bundle; on a '/' system with COMPONENTS set to "C" this gives "/file/C".
        data.renvimexLibrary.setPathProj(File.separatorChar + "file" + File.separatorChar + ResourceBundle.getBundle("org/renvimex/datamodule/Bundle").getString("COMPONENTS"));
        data.library.setPathProj(File.separatorChar + "file" + File.separatorChar + ResourceBundle.getBundle("org/renvimex/datamodule/Bundle").getString("USERCOMPONENTS"));
        data.icon.setPathProj(File.separatorChar + "file" + File.separatorChar + ResourceBundle.getBundle("org/renvimex/datamodule/Bundle").getString("ICONS"));
        data.device.setPathProj(File.separatorChar + "file" + File.separatorChar + ResourceBundle.getBundle("org/renvimex/datamodule/Bundle").getString("DEVICES"));
            

        projects_library[projs.length] = data.renvimexLibrary;
        projects_library[projs.length + 1] = data.library;
        projects_library[projs.length + 2] = data.icon;
        projects_library[projs.length + 3] = data.device;

        // Replaces all previous keys, so removed projects disappear from the tree.
        setKeys(projects_library);

    }
}
