package org.renvimex.myscadaproject.node;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.renvimex.datamodule.GlobalData;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.Utility;
import org.openide.util.datatransfer.PasteType;

/** Create paste type for moving trends
 *
 */
final class CategoryNode$2 extends PasteType {
    private int flags;
    final Element element;
    private CategoryNode node;

    CategoryNode$2(CategoryNode node,int flags,Element element) {
        super();
        this.node = node;
        this.flags = flags;
        this.element = element;
    }

    /**
     * Reorders trendy so that element takes the slot of the trend named by getElementMove with
     * selector 1, then saves and reselects element. Nothing happens unless the lowest bit of flags
     * is set, the two names differ and both are found in the list.
     */
    public final Transferable paste() {
        if((flags&1) != 0){
            if(!element.getName().equals(GlobalData.getElementMove(node.category.getProject().getName(), 1))) {
                Project project = element.getProject();
                ProjectData projectData = project.getData();

                ArrayList trends = projectData.trendy;
                int index = -1;
                int indexMove = -1;

               //find positions of the moved trend and of the drop target
               for(int i=0;i<trends.size();i++) {
                   ProjectData.trend tren = (ProjectData.trend)trends.get(i);
                   if(tren.name.equals(element.getName())) index = i;
                   if(tren.name.equals(GlobalData.getElementMove(node.category.getProject().getName(), 1))) indexMove = i;
               }
                if(index >= 0 && indexMove >= 0) {
                    // Example: in [A,B,C,D], element D is at 3 and the stored name B is at 1. The
                    // result is [A,D,B,C]: D lands before B, which shifts right with what follows.
                    if(index > indexMove) {
                        ProjectData.trend temp = (ProjectData.trend) trends.get(indexMove);
                        trends.set(indexMove, trends.get(index));
                        for(int i=index;i>indexMove+1;i--)
                            trends.set(i, trends.get(i-1));
                        trends.set(indexMove+1, temp);
                    } else {
                        ProjectData.trend temp = (ProjectData.trend) trends.get(indexMove);
                        trends.set(indexMove, trends.get(index));
                        for(int i=index;i<indexMove-1;i++)
                            trends.set(i, trends.get(i+1));
                        trends.set(indexMove-1, temp);
                    }
                    // Saved only when both names were found and the list changed.
                    projectData.writeSVG();
                    Utility.showElement(project, "Trends");
                    // Queued on the event thread, so selection runs after this paste call returns.
                    SwingUtilities.invokeLater(
                        new Runnable() {
                            private Project trendProject;

                            public final void run() {
                                Utility.selectNode(trendProject, "Trends", element.getName(), null, 0);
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
