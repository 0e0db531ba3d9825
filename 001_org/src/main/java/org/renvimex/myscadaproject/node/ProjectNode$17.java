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
 * Paste handler that reorders the trends list. The element's entry moves to the slot of the entry
 * named by getElementMove(projectName, 1).
 */
final class ProjectNode$17 extends PasteType {
    private int flags;

	final Element element;

    ProjectNode$17(ProjectNode outer, int flagsValue, Element target) {
       flags = flagsValue;
		this.element = target;
       
       super();
    }

    public final Transferable paste() {
       Project project;
       ProjectData data;
       
       // Requires bit 1 of flags. A drop onto an entry with the same name is ignored.
       if ((flags & 1) != 0 && !element.getName().equals(GlobalData.getElementMove(element.getProject().getName(), 1))) {
          int fromIndex = -1;
          int toIndex = -1;
          ArrayList trendy = (data = (project = element.getProject()).getData()).trendy;
          
          // With no break, duplicate names leave each index at the last matching entry.
          for (int index = 0; index < trendy.size(); index++) {
             ProjectData.trend obraz;

             if ((obraz = (ProjectData.trend)trendy.get(index)).name.equals(element.getName())) {
                fromIndex = index;
             }

             if (obraz.name.equals(GlobalData.getElementMove(element.getProject().getName(), 1))) {
                toIndex = index;
             }
          }
          
          if (fromIndex >= 0 && toIndex >= 0) {
             ProjectData.trend obraz;

             // Upward move, for example [A,B,C,D] from 3 to 1 gives [A,D,B,C].
             if (fromIndex > toIndex) {
                obraz = (ProjectData.trend)trendy.get(toIndex);
                trendy.set(toIndex, trendy.get(fromIndex));

                for (int index = fromIndex; index > toIndex + 1; index--) {
                   trendy.set(index, trendy.get(index - 1));
                }

                trendy.set(toIndex + 1, obraz);
             }
             else {
                // Downward move, for example [A,B,C,D] from 0 to 2 gives [B,C,A,D].
                obraz = (ProjectData.trend)trendy.get(toIndex);
                trendy.set(toIndex, trendy.get(fromIndex));

                for (int index = fromIndex; index < toIndex - 1; index++) {
                   trendy.set(index, trendy.get(index + 1));
                }

                trendy.set(toIndex - 1, obraz);
             }

             data.writeSVG();
             
             Utility.showElement(project, "Trends");
             final Project pro = project;
             // Selection waits for a later event-thread turn, after the tree has been shown.
             SwingUtilities.invokeLater(new Runnable() {
                private Project project;

                {
					project = pro;
                }

                public final void run() {
					Utility.selectNode(project, "Trends", element.getName(), null, 0);
                }
             });
          }
       }

       return null;
    }
 }
