package org.renvimex.myscadaproject.node;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.renvimex.datamodule.GlobalData;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.trends.trendAdv;
import org.renvimex.myscadaproject.Utility;
import org.openide.nodes.Node;
import org.openide.util.datatransfer.PasteType;

/**
 * Paste handler that reorders the advanced trend list. The pasted element's entry takes the slot
 * of the entry named by getElementMove(projectName, 2).
 */
final class ProjectNode$1 extends PasteType {
    private int flags;
    private Node node;
    
    ProjectNode$1(ProjectNode outer, int flagsValue, Node target) {
       flags = flagsValue;
       node = target;
       super();
    }

    public final Transferable paste() {
       Project project;
       ProjectData data;
       Element element;
       
       // Acts only when bit 1 of flags is set and the drop target's name differs from the
       // element's own; otherwise nothing changes.
       if ((flags & 1) != 0 && !(element = ((ElementNode) node).element).getName().equals(GlobalData.getElementMove(element.getProject().getName(), 2))) {
          int fromIndex = -1;
          int toIndex = -1;
          ArrayList trendyAdv = (data = (project = element.getProject()).getData()).trendyAdv;
          
          // The loop has no break, so if names repeat, the last match wins for each index.
          for (int index = 0; index < trendyAdv.size(); index++) {
             trendAdv adv;

             if ((adv = (trendAdv)trendyAdv.get(index)).name.equals(element.getName())) {
                fromIndex = index;
             }

             if (adv.name.equals(GlobalData.getElementMove(element.getProject().getName(), 2))) {
                toIndex = index;
             }
          }
          
          if (fromIndex >= 0 && toIndex >= 0) {
             trendAdv adv;

             // Moving up, for example [A,B,C,D] from 3 to 1 gives [A,D,B,C]. The target and the
             // entries up to the source each shift down one.
             if (fromIndex > toIndex) {
                adv = (trendAdv)trendyAdv.get(toIndex);
                trendyAdv.set(toIndex, trendyAdv.get(fromIndex));

                for (int index = fromIndex; index > toIndex + 1; index--) {
                   trendyAdv.set(index, trendyAdv.get(index - 1));
                }

                trendyAdv.set(toIndex + 1, adv);
             }
             else {
                // Moving down, for example [A,B,C,D] from 0 to 2 gives [B,C,A,D]. The entries up
                // to the target each shift up one.
                adv = (trendAdv)trendyAdv.get(toIndex);
                trendyAdv.set(toIndex, trendyAdv.get(fromIndex));

                for (int index = fromIndex; index < toIndex - 1; index++) {
                   trendyAdv.set(index, trendyAdv.get(index + 1));
                }

                trendyAdv.set(toIndex - 1, adv);
             }

             // Called only after the list holds its final order.
             data.writeSVG();
             
             Utility.showElement(project, "AdvancedTrends");
             final Project pro = project;
             final Element ele = element;
             // Queued on the event thread, so selection runs after this paste returns and after
             // already pending events.
             SwingUtilities.invokeLater(new Runnable() {
                private Project project;
                private Element element;

                {
                   project = pro;
                   element = ele;
                }

                public final void run() {
                   Utility.selectNode(project, "AdvancedTrends", element.getName(), null, 0);
                }
             });
          }
       }

       // Returning null leaves the clipboard contents unchanged.
       return null;
    }
}
