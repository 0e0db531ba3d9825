/*
 * Builds the element level under one category node: the constructor reads the category's project
 * type and name, collects entries from the shared library and icon data or from the category's
 * ProjectData, and stores them as Element keys. addNotify hands those keys to the Children.Keys
 * machinery, which calls createNodes once per key to wrap it in an ElementNode. setElements swaps
 * the key set later. A branch that finds nothing leaves the array null, which shows as no
 * children.
 */
package org.renvimex.myscadaproject.node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.layouts.Layout;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.trends.trendAdv;
import org.renvimex.myscadaproject.Utility;
import org.openide.nodes.Children;
import org.openide.nodes.Node;

public class ElementChildren extends Children.Keys {

    private Element[] elements = null;

    public ElementChildren(Category category) {
        // This branch only reads data.libraries and does not load it, so it relies on the map
        // having been filled earlier, as CategoryChildren's constructor does; a category name
        // missing from the map leaves no elements.
        if(category.getProject().getType() == Project.TypeLibrary) {
            HashMap hmap = data.libraries.get(category.getName());
            if(hmap != null) { 
                ArrayList<String> slist = new ArrayList<String>();
                for (Object map : hmap.entrySet()) {
                    String key = (String) ((java.util.Map.Entry) map).getKey();
                    slist.add(key);
                }
                Collections.sort(slist);
                elements = new Element[slist.size()];
                int i = 0;
                for (String str : slist) {
                    elements[i++] = new Element(category, str, "org/renvimex/myscadaproject/icon/libDirSub.png", false);
                }
            }
        } else if(category.getProject().getType() == 4) {
            HashMap hmap = data.librariesRenvimex.get(category.getName());
            if(hmap != null) {
                ArrayList<String> slist = new ArrayList<String>();
                for (Object map : hmap.entrySet()) {
                    String key = (String) ((java.util.Map.Entry) map).getKey();
                    slist.add(key);
                }
                Collections.sort(slist);
                elements = new Element[slist.size()];
                int i = 0;
                for (String str : slist) {
                    elements[i++] = new Element(category, str, "org/renvimex/myscadaproject/icon/libDirSub.png", false);
                }
            }
        } else if(category.getProject().getType() == Project.TypeIcon) {
            ArrayList<data.icon> icons = data.icons;
            if(icons != null) {
                for (data.icon icon : icons) {
                    if(category.getName().equals(icon.folderName)) {
                        ArrayList names = icon.names;
                        if (names != null) {
                            // There is one slot per file name, so indexes match names. A name
                            // ending in .png in any case becomes an element with the lowercase
                            // '.png' text removed, so 'valve.png' gives 'valve'. Any other name
                            // gets the '???' label.
                            elements = new Element[names.size()];
                            for (int i = 0; i < names.size(); i++) {
                                if(((String)names.get(i)).toLowerCase().endsWith(".png"))
                                    elements[i] = new Element(category, ((String)names.get(i)).replace(".png",""), "org/renvimex/myscadaproject/icon/pict.png", true);
                                else elements[i] = new Element(category, "???", "org/renvimex/myscadaproject/icon/library.png", true);
                            }
                        }
                        // Only the first folder whose name matches is used.
                        break;
                    }
                }
            }
        } else if(category.getProject().getType() == Project.TypeProject) {
            // Project categories are matched by their exact names; any other name leaves no
            // elements.
            if (category.getName().equals("Views")) {
                if (category.getProjectData().obrazovky != null) {
                    int i=0;
                    elements = new Element[category.getProjectData().obrazovky.size()];
                    // Views, trends, advanced trends and datalogs each map one-to-one from their
                    // ProjectData list, in list order.
                    for (ProjectData.obrazovka obr : (ArrayList<ProjectData.obrazovka>) (ArrayList) category.getProjectData().obrazovky) {
                        elements[i++] = new Element(category, obr.name, "org/renvimex/myscadaproject/icon/view.png", true);
                    }
                }
            }
            else if (category.getName().equals("Layouts")) {
                // One extra slot holds the fixed 'Layout Views' entry ahead of the layouts, so
                // three layouts give an array of four; layouts and its list must be non-null here.
                elements = new Element[category.getProjectData().layouts.list.size() + 1];
                int i=0;
                elements[i++] = new Element(category, "Layout Views", "org/renvimex/myscadaproject/icon/layoutview.png", false);
                for (Layout lay : (List<Layout>) (List) category.getProjectData().layouts.list) {
                    elements[i++] = new Element(category,lay.getName(), "org/renvimex/myscadaproject/icon/layout.png", true);
                }
            }
            else if (category.getName().equals("Documents")) {
                if (category.getProjectData().documents != null) {
                    int i=0;
                    elements = new Element[category.getProjectData().documents.size()];
                    for (ProjectData.document doc : (ArrayList<ProjectData.document>) (ArrayList) category.getProjectData().documents) {
                        // Documents are given an empty icon path.
                        elements[i++] = new Element(category, doc.name, "", true);
                    }
                }
            }
            else if (category.getName().equals("Trends")) {
                if(category.getProjectData().trendy != null) {
                    int i=0;
                    elements = new Element[category.getProjectData().trendy.size()];
                    for(ProjectData.trend tren : (ArrayList<ProjectData.trend>) (ArrayList) category.getProjectData().trendy) {
                        elements[i++] = new Element(category, tren.name, "org/renvimex/myscadaproject/icon/trend.png", true);
                    }
                }
            }
            else if (category.getName().equals("AdvancedTrends")) {
                if(category.getProjectData().trendyAdv != null) {
                    int i=0;
                    elements = new Element[category.getProjectData().trendyAdv.size()];
                    for(trendAdv tren : (ArrayList<trendAdv>) (ArrayList) category.getProjectData().trendyAdv) {
                        elements[i++] = new Element(category, tren.name, "org/renvimex/myscadaproject/icon/trend.png", true);
                    }
                }
            } else if (category.getName().equals("Datalogs")) {
                if(category.getProjectData().datalogs != null) {
                    int i = 0;
                    elements = new Element[category.getProjectData().datalogs.size()];
                    // Inside this loop and the Sounds loop, the loop variable named data hides the
                    // data class.
                    for(ProjectData.datalog data : (List<ProjectData.datalog>) (List) category.getProjectData().datalogs) {
                        elements[i++] = new Element(category, data.name, "org/renvimex/myscadaproject/icon/datalog.png", true);
                    }
                }
            }  else if(category.getName().equals("Scripts")) {
                if(category.getProjectData().scripts != null) {
                    // Script elements are built by Utility.getElementScript rather than here.
                    elements = Utility.getElementScript(category);
                }
            }  else if(category.getName().equals("Sounds")) {
                if(category.getProjectData().sounds != null) {
                    int i = 0;
                    // The array fits the 'default' entry plus every sound whose def flag is false.
                    // For example, 10 sounds with 3 defaults give 8 slots. The sizes match only
                    // while getDefaultSounds returns exactly the sounds flagged def.
                    elements = new Element[category.getProjectData().sounds.size()-category.getProjectData().getDefaultSounds().size()+1]; //+1 kvuli defaults
                    elements[i++] = new Element(category, "default", "org/renvimex/myscadaproject/icon/soundsDefault.png", false);
                    for(ProjectData.sound data : (ArrayList<ProjectData.sound>) (ArrayList) category.getProjectData().sounds) {
                        if(!data.def) {
                            elements[i++] = new Element(category, data.name, "", true);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected Node[] createNodes(Object key) {
        // A failed cast or node construction is logged and null is returned, which the Keys API
        // treats as no nodes for that key.
        try {
            Element el = (Element) key;
            Node[] nodes = new Node[]{new ElementNode(el)};
            return nodes;
        } catch (Exception e) {
            data.printStackTrace(e);
        }
        return null;
    }

    @Override
    protected void addNotify() {
        super.addNotify();
        // The stored array is applied only once the node's children are first requested; null
        // becomes an empty key set.
        setKeys(elements != null ? elements : new Element[0]);
    }

    public void setElements(Element[] elements) {
        // Keys are replaced before the field is stored, so a later addNotify reapplies this same
        // array.
        setKeys(elements);
        this.elements = elements;
    }


}
