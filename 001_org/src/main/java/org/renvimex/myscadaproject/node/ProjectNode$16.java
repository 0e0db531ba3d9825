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
 * Paste handler that reorders the views list. The element's entry takes the slot of the entry
 * named by getElementMove(projectName, 0).
 */
final class ProjectNode$16 extends PasteType {
    private int flags;

	final Element element;

    ProjectNode$16(ProjectNode outer, int flagsValue, Element target) {
       flags = flagsValue;
		this.element = target;
       
       super();
    }
    
    public final Transferable paste() {
       Project project;
       ProjectData data;
       

       // Does nothing unless bit 1 of flags is set and the target name differs from the element's
       // name.
       if ((flags & 1) != 0 && !element.getName().equals(GlobalData.getElementMove(element.getProject().getName(), 0))) {
          int fromIndex = -1;
          int toIndex = -1;
          ArrayList obrazovky = (data = (project = element.getProject()).getData()).obrazovky;
          
          // Both indices are found in one pass without a break, so a repeated name resolves to its
          // last position.
          for (int index = 0; index < obrazovky.size(); index++) {
             ProjectData.obrazovka obraz;

             if ((obraz = (ProjectData.obrazovka)obrazovky.get(index)).name.equals(element.getName())) {
                fromIndex = index;
             }

             if (obraz.name.equals(GlobalData.getElementMove(element.getProject().getName(), 0))) {
                toIndex = index;
             }
          }
          
          if (fromIndex >= 0 && toIndex >= 0) {
             ProjectData.obrazovka obraz;

             // Example: [A,B,C,D] from 3 to 1 becomes [A,D,B,C]. The displaced target is
             // reinserted just after the moved view.
             if (fromIndex > toIndex) {
                obraz = (ProjectData.obrazovka)obrazovky.get(toIndex);
                obrazovky.set(toIndex, obrazovky.get(fromIndex));

                for (int index = fromIndex; index > toIndex + 1; index--) {
                   obrazovky.set(index, obrazovky.get(index - 1));
                }

                obrazovky.set(toIndex + 1, obraz);
             }
             else {
                // Example: [A,B,C,D] from 0 to 2 becomes [B,C,A,D]. The displaced target is
                // reinserted just before the moved view.
                obraz = (ProjectData.obrazovka)obrazovky.get(toIndex);
                obrazovky.set(toIndex, obrazovky.get(fromIndex));

                for (int index = fromIndex; index < toIndex - 1; index++) {
                   obrazovky.set(index, obrazovky.get(index + 1));
                }

                obrazovky.set(toIndex - 1, obraz);
             }

             data.writeSVG();
             
             Utility.showElement(project, "Views");
             final Project pro = project;
             // Deferred to a later turn of the event thread. Reads the final element field
             // directly instead of copying it.
             SwingUtilities.invokeLater(new Runnable() {
                private Project project;

                {
					project = pro;
                }

                public final void run() {
					Utility.selectNode(project, "Views", element.getName(), null, 0);
                }
             });
          }
       }

       return null;
    }
 }
