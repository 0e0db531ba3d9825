package org.renvimex.myscadaproject.node;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.renvimex.datamodule.GlobalData;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.trends.trendAdv;
import org.renvimex.myscadaproject.Utility;
import org.openide.util.datatransfer.PasteType;

/** Create paste type for moving advanced trends
 *
 */
final class CategoryNode$3 extends PasteType {
    private int flags;
    final Element element;
    private CategoryNode node;

    CategoryNode$3(CategoryNode node,int flags,Element element) {
        super();
        this.node = node;
        this.flags = flags;
        this.element = element;
    }

    /**
     * Reorders trendyAdv so that element takes the slot of the entry named by getElementMove with
     * selector 2, then saves and reselects element. Nothing happens unless the lowest bit of flags
     * is set, the two names differ and both are found in the list.
     */
    public final Transferable paste() {
        if((flags&1) != 0){
            if(!element.getName().equals(GlobalData.getElementMove(node.category.getProject().getName(), 2))) {
                Project project = element.getProject();
                ProjectData projectData = project.getData();

                ArrayList trendsAdv = projectData.trendyAdv;
                int index = -1;
                int indexMove = -1;

               //find positions of the moved trend and of the drop target
               for(int i=0;i<trendsAdv.size();i++) {
                   trendAdv tren = (trendAdv)trendsAdv.get(i);
                   if(tren.name.equals(element.getName())) index = i;
                   if(tren.name.equals(GlobalData.getElementMove(node.category.getProject().getName(), 2))) indexMove = i;
               }
                if(index >= 0 && indexMove >= 0) {
                    // Example: in [A,B,C,D], element D is at 3 and the stored name B is at 1. The
                    // result is [A,D,B,C]: D lands before B, and B and later entries shift right.
                    if(index > indexMove) {
                        trendAdv temp = (trendAdv) trendsAdv.get(indexMove);
                        trendsAdv.set(indexMove, trendsAdv.get(index));
                        for(int i=index;i>indexMove+1;i--)
                            trendsAdv.set(i, trendsAdv.get(i-1));
                        trendsAdv.set(indexMove+1, temp);
                    } else {
                        trendAdv temp = (trendAdv) trendsAdv.get(indexMove);
                        trendsAdv.set(indexMove, trendsAdv.get(index));
                        for(int i=index;i<indexMove-1;i++)
                            trendsAdv.set(i, trendsAdv.get(i+1));
                        trendsAdv.set(indexMove-1, temp);
                    }
                    // Saved only when a reorder happened.
                    projectData.writeSVG();
                    Utility.showElement(project, "AdvancedTrends");
                    // Selection is queued on the event thread, so it runs after this paste call
                    // returns.
                    SwingUtilities.invokeLater(
                        new Runnable() {
                            private Project trendProject;

                            public final void run() {
                                Utility.selectNode(trendProject, "AdvancedTrends", element.getName(), null, 0);
                            }

                            {
                                trendProject = project;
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
