package org.renvimex.myscadaproject.node;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.Utility;
import org.openide.nodes.Node;
import org.openide.util.datatransfer.PasteType;

/**
 * Paste action that moves the dragged trend to the slot of the trend it was dropped on. Only the
 * list order in the project data changes.
 */
final class ElementNode$21 extends PasteType {

    private int flags;
    private Node node;
    private ElementNode owner;

    ElementNode$21(ElementNode owner, int flags, Node node) {
        this.owner = owner;
        this.flags = flags;
        this.node = node;
    }

    @Override
    public final Transferable paste() {
        // Bit 1 of flags must be set or the paste does nothing. The result is always null.
        if ((flags & 1) == 0) {
            return null;
        }

        Element element = ((ElementNode) node).element;
        if (!element.getName().equals(owner.element.getName())) {
            Project project = element.getProject();
            ProjectData projectData = project.getData();
            ArrayList list = projectData.trendy;
            int index1 = -1;
            int index2 = -1;
            // The loop never breaks, so with duplicate names the last match wins. If either name
            // is missing, the list stays as it is.
            for (int i = 0; i < list.size(); ++i) {
                ProjectData.trend send = (ProjectData.trend) list.get(i);
                if (send.name.equals(element.getName())) {
                    index1 = i;
                }
                if (send.name.equals(owner.element.getName())) {
                    index2 = i;
                }
            }
            if (index1 >= 0 && index2 >= 0) {
                // Moving up, the target and the items after it shift right: dropping D on B in
                // [A,B,C,D] gives [A,D,B,C].
                if (index1 > index2) {
                    ProjectData.trend e = (ProjectData.trend) list.get(index2);
                    list.set(index2, list.get(index1));
                    for (int i = index1; i > index2 + 1; --i) {
                        list.set(i, list.get(i - 1));
                    }
                    list.set(index2 + 1, e);
                } else {
                    // Moving down, the items between shift left: dropping A on D in [A,B,C,D]
                    // gives [B,C,D,A]. Neighbouring items simply swap.
                    ProjectData.trend e = (ProjectData.trend) list.get(index2);
                    list.set(index2, list.get(index1));
                    for (int i = index1; i < index2 - 1; ++i) {
                        list.set(i, list.get(i + 1));
                    }
                    list.set(index2 - 1, e);
                }

                projectData.writeSVG();

                Utility.showElement(project, "Trends");

                // Selection is queued on the event thread, so it runs after showElement and this
                // paste have returned.
                SwingUtilities.invokeLater(new Runnable() {
                    private Project targetProject;
                    private Element targetElement;

                    {
                        this.targetProject = project;
                        this.targetElement = element;
                    }

                    public final void run() {
                        Utility.selectNode(targetProject, "Trends", this.targetElement.getName(), null, 0);
                    }
                });
            }
        }

        return null;
    }
}
