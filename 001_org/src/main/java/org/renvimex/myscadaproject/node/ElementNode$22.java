package org.renvimex.myscadaproject.node;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.trends.trendAdv;
import org.renvimex.myscadaproject.Utility;
import org.openide.nodes.Node;
import org.openide.util.datatransfer.PasteType;

/**
 * Same reordering as the plain trend paste, but over trendyAdv and the "AdvancedTrends" tree.
 */
final class ElementNode$22 extends PasteType {

    private int flags;
    private Node node;
    private ElementNode owner;

    ElementNode$22(ElementNode owner, int flags, Node node) {
        this.owner = owner;
        this.flags = flags;
        this.node = node;
    }

    @Override
    public final Transferable paste() {
        // Bit 1 of flags gates the move. Every path returns null.
        if ((flags & 1) == 0) {
            return null;
        }

        Element element = ((ElementNode) node).element;
        if (!element.getName().equals(owner.element.getName())) {
            Project project = element.getProject();
            ProjectData projectData = project.getData();
            ArrayList list = projectData.trendyAdv;
            int index1 = -1;
            int index2 = -1;
            // With no break, a duplicate name resolves to its last index. If either index stays
            // -1, nothing is moved or written.
            for (int i = 0; i < list.size(); ++i) {
                trendAdv send = (trendAdv) list.get(i);
                if (send.name.equals(element.getName())) {
                    index1 = i;
                }
                if (send.name.equals(owner.element.getName())) {
                    index2 = i;
                }
            }
            if (index1 >= 0 && index2 >= 0) {
                // Dragging upward inserts before the target: [A,B,C,D] with D dropped on B becomes
                // [A,D,B,C].
                if (index1 > index2) {
                    trendAdv e = (trendAdv) list.get(index2);
                    list.set(index2, list.get(index1));
                    for (int i = index1; i > index2 + 1; --i) {
                        list.set(i, list.get(i - 1));
                    }
                    list.set(index2 + 1, e);
                } else {
                    // Dragging downward lands after the target: [A,B,C,D] with A dropped on D
                    // becomes [B,C,D,A]. Adjacent entries just swap.
                    trendAdv e = (trendAdv) list.get(index2);
                    list.set(index2, list.get(index1));
                    for (int i = index1; i < index2 - 1; ++i) {
                        list.set(i, list.get(i + 1));
                    }
                    list.set(index2 - 1, e);
                }

                projectData.writeSVG();

                Utility.showElement(project, "AdvancedTrends");

                // Selecting the moved entry waits for a later event-queue turn, after showElement
                // has run.
                SwingUtilities.invokeLater(new Runnable() {
                    private Project targetProject;
                    private Element targetElement;

                    {
                        this.targetProject = project;
                        this.targetElement = element;
                    }

                    public final void run() {
                        Utility.selectNode(targetProject, "AdvancedTrends", this.targetElement.getName(), null, 0);
                    }
                });
            }
        }
        return null;
    }
}
