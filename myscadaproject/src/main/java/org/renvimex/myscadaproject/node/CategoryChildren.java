/*
 * Builds the category level of a project tree with the NetBeans Nodes API: the constructor picks
 * category keys by the project's type, and each key later becomes one CategoryNode. Keys reach the
 * framework only in addNotify, so the array computed up front, or one swapped in through
 * setCategories, is what gets shown.
 */
package org.renvimex.myscadaproject.node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.Utility;
import org.openide.nodes.Children;
import org.openide.nodes.Node;

public class CategoryChildren extends Children.Keys {

    /**
     * Stays null when the project type matches no branch; addNotify then falls back to an empty
     * array.
     */
    private Category[] categories = null;

    public CategoryChildren(Project project) {
        // Both library branches fill the shared map on data only if it is not yet loaded, then
        // sort its keys, so keys {Valves, Motors} yield the categories Motors, Valves in that
        // order.
        if (project.getType() == 4) {
            if(!data.librariesRenvimexLoaded) data.createLibrariesRenvimex();
            ArrayList<String> slist = new ArrayList<String>();
            for (Object map : data.librariesRenvimex.entrySet()) {
                String key = (String) ((java.util.Map.Entry) map).getKey();
                slist.add(key);
            }
            Collections.sort(slist);
            categories = new Category[slist.size()];
            int i = 0;
            for (String str : slist) {
                categories[i++] = new Category(str, "org/renvimex/myscadaproject/icon/libDir.png", project, false);
            }
        } else if (project.getType() == Project.TypeLibrary) {
            if(!data.librariesLoaded) data.createLibraries();
            ArrayList<String> slist = new ArrayList<String>();
            for (Object map : data.libraries.entrySet()) {
                String key = (String) ((java.util.Map.Entry) map).getKey();
                slist.add(key);
            }
            Collections.sort(slist);
            categories = new Category[slist.size()];
            int i = 0;
            for (String str : slist) {
                categories[i++] = new Category(str, "org/renvimex/myscadaproject/icon/libDir.png", project, false);
            }

        } else if (project.getType() == Project.TypeIcon) {
            // Icon folders keep the order of data.icons and are not sorted.
            int i=0;
            categories = new Category[data.icons.size()];
            for (data.icon icon : (ArrayList<data.icon>) (ArrayList) data.icons) {
                categories[i++] = new Category(icon.folderName, "org/renvimex/myscadaproject/icon/IlibDirSub.png", project, false);
            }
        } else if (project.getType() == Project.TypeDevice) {
            categories = new Category[0];
        } else if (project.getType() == Project.TypeProject) {
            categories = Utility.getCategories(project);
        }
    }

    @Override
    protected Node[] createNodes(Object key) {
        // Each key maps to exactly one node.
        Category cat = (Category)key;
        return new Node[] {new CategoryNode(cat)};
    }

    @Override
    protected void addNotify() {
        super.addNotify();
        setKeys(categories != null ? categories : new Category[0]);
    }

    public void setCategories(Category[] categories){
        // Keys are replaced before the field is stored, so a later addNotify reapplies this same
        // array.
        setKeys(categories);
        this.categories = categories;
    }


}
