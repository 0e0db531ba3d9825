package org.renvimex.myscadaproject.node;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.renvimex.datamodule.GlobalData;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.Utility;
import org.openide.util.datatransfer.PasteType;

/** 
 *  Create paste type for moving views
 *
 */
final class CategoryNode$12 extends PasteType {
    private int flags;
    final Element element;
    private CategoryNode node;

    CategoryNode$12(CategoryNode node,int flags,Element element) {
        super();
        this.node = node;
        this.flags = flags;
        this.element = element;
    }

    /**
     * Reorders obrazovky so that element takes the slot of the view named by getElementMove with
     * selector 0, then saves and reselects element. Nothing happens unless the lowest bit of flags
     * is set, the two names differ and both are found in the list.
     */
    public final Transferable paste() {
        if((flags&1) != 0){
            if(!element.getName().equals(GlobalData.getElementMove(node.category.getProject().getName(), 0))) {
                Project project = element.getProject();
                ProjectData projectData = project.getData();

                ArrayList obrazovky = projectData.obrazovky;
                int index = -1;
                int indexMove = -1;

               //find positions of the moved view and of the drop target
               for(int i=0;i<obrazovky.size();i++) {
                   ProjectData.obrazovka obr = (ProjectData.obrazovka)obrazovky.get(i);
                   if(obr.name.equals(element.getName())) index = i;
                   if(obr.name.equals(GlobalData.getElementMove(node.category.getProject().getName(), 0))) indexMove = i;
               }
                if(index >= 0 && indexMove >= 0) {
                    // Example: in [A,B,C,D], element D is at 3 and the stored name B is at 1. The
                    // result is [A,D,B,C]: D lands before B, and B and what follows shift right.
                    if(index > indexMove) {
                        ProjectData.obrazovka temp = (ProjectData.obrazovka) obrazovky.get(indexMove);
                        obrazovky.set(indexMove, obrazovky.get(index));
                        for(int i=index;i>indexMove+1;i--)
                            obrazovky.set(i, obrazovky.get(i-1));
                        obrazovky.set(indexMove+1, temp);
                    } else {
                        ProjectData.obrazovka temp = (ProjectData.obrazovka) obrazovky.get(indexMove);
                        obrazovky.set(indexMove, obrazovky.get(index));
                        for(int i=index;i<indexMove-1;i++)
                            obrazovky.set(i, obrazovky.get(i+1));
                        obrazovky.set(indexMove-1, temp);
                    }
                    // Saved only when a reorder actually happened.
                    projectData.writeSVG();
                    Utility.showElement(project, "Views");
                    // Selection is queued on the event thread, so it runs after this paste call
                    // has returned.
                    SwingUtilities.invokeLater(
                        new Runnable() {
                            private Project viewProject;

                            public final void run() {
                                Utility.selectNode(viewProject, "Views", element.getName(), null, 0);
                            }

                            {
                                viewProject = project;
                            }
                            }
                    );
                }

            }
        }
        // Null leaves the clipboard unchanged.
        return null;
    }
}
