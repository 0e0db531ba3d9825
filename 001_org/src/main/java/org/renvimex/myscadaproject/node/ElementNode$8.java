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
 * Paste action that reorders views. The target is the owner itself when it shows the view icon;
 * otherwise it is the name GlobalData.getElementMove returns for the project.
 */
final class ElementNode$8 extends PasteType {

    private int flags;
    final Element element;
    private ElementNode owner;

    ElementNode$8(ElementNode owner, int flags, Element element) {
        this.owner = owner;
        this.flags = flags;
        this.element = element;
    }

    @Override
    public final Transferable paste() {
        // Nothing happens unless bit 1 of flags is set.
        if ((flags & 1) == 0) {
            return null;
        }

        // Dropping a view onto its own target name is a no-op.
        if (!element.getName().equals(owner.element.getIcon().equals("org/renvimex/myscadaproject/icon/view.png") ? owner.element.getName() : GlobalData.getElementMove(element.getProject().getName(), 0))) {
            Project project = element.getProject();
            ProjectData projectData = project.getData();
            ArrayList list = projectData.obrazovky;
            int index1 = -1;
            int index2 = -1;
            for (int i = 0; i < list.size(); ++i) {
                ProjectData.obrazovka send = (ProjectData.obrazovka) list.get(i);
                if (send.name.equals(this.element.getName())) {
                    index1 = i;
                }
                // The target name is recomputed on every pass and must stay the same expression as
                // the check above.
                if (send.name.equals(owner.element.getIcon().equals("org/renvimex/myscadaproject/icon/view.png") ? owner.element.getName() : GlobalData.getElementMove(element.getProject().getName(), 0))) {
                    index2 = i;
                }
            }
            if (index1 >= 0 && index2 >= 0) {
                // Upward move: dropping D on B in [A,B,C,D] gives [A,D,B,C].
                if (index1 > index2) {
                    ProjectData.obrazovka e = (ProjectData.obrazovka) list.get(index2);
                    list.set(index2, list.get(index1));
                    for (int i = index1; i > index2 + 1; --i) {
                        list.set(i, list.get(i - 1));
                    }
                    list.set(index2 + 1, e);
                } else {
                    // Downward move: dropping A on D in [A,B,C,D] gives [B,C,D,A]. Neighbours just
                    // swap.
                    ProjectData.obrazovka e = (ProjectData.obrazovka) list.get(index2);
                    list.set(index2, list.get(index1));
                    for (int i = index1; i < index2 - 1; ++i) {
                        list.set(i, list.get(i + 1));
                    }
                    list.set(index2 - 1, e);
                }

                projectData.writeSVG();

                // Unlike the trend pastes, showing the Views tree is also deferred. The dragged
                // view is then selected by its name.
                SwingUtilities.invokeLater(new Runnable() {
                    private Project targetProject;
                    private ElementNode$8 paster;

                    {
                        this.paster = ElementNode$8.this;
                        this.targetProject = project;
                    }

                    public final void run() {
                        Utility.showElement(targetProject, "Views");
                        Utility.selectNode(targetProject, "Views", this.paster.element.getName(), null, 0);
                    }
                });
            }
        }
        return null;
    }
}
