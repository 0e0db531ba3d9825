/*
 * Duplicates a project view under a free name in the project folder. It first saves the current
 * drawing, then looks for the first name of the form base, base2, base3 … whose ".svg" does not
 * yet exist. It copies the view's five companion files to that name, clones the view's project
 * entry and registers the entry's tags. Finally it rewrites and rereads the project's SVG list and
 * selects the new node under "Views".
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.tagdb.TagDatabase;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.CopyViewCookie;

public final class CopyViewAction extends AbstractAction implements ActionListener {

    private CopyViewCookie context = null;

    public CopyViewAction(CopyViewCookie context) {
        this.context = context;
        putValue(NAME, String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("COPY-S"), this.context.name));
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        try {
            try {
                // Saving first makes the copied ".svg" hold the latest drawing; if saving throws,
                // the copy still goes ahead from whatever file is on disk.
                Utility.saveSvg(this.context.project, this.context.name);
            } catch (Exception e) {
            }

            String view;
            if (this.context.name.contains("_copy")) {
                String nazev = this.context.project.getPathProj() + File.separator + this.context.name;
                // Cuts right after the first "_copy" of the name (5 characters), so
                // "Pump_copy3" gives the base "Pump_copy" instead of "Pump_copy3_copy".
                view = nazev.substring(0, nazev.indexOf("_copy", nazev.lastIndexOf(File.separatorChar)) + 5);
            } else {
                view = this.context.project.getPathProj() + File.separator + this.context.name + "_copy";
            }
            // hledam volny nazev: zaklad, zaklad2, zaklad3, ...
            String baseName = view;
            // Caps the search at 100000 tries; when the cap runs out, the last candidate is used
            // even if that file already exists.
            int pokusy = 100000;
            int i = 0;
            do {
                view = baseName;
                // The first pass keeps the bare base and later passes add the counter, so the
                // names tried are Pump_copy, Pump_copy2, Pump_copy3 and so on.
                if (++i > 1) {
                    view += i;
                }
                // A "[PAR]" marker is kept at the end of the name, so "Tank[PAR]_copy2" becomes
                // "Tank_copy2[PAR]".
                if (view.contains("[PAR]")) {
                    view = view.replace("[PAR]", "") + "[PAR]";
                }
            } while (new File(Utility.removeDoubleSpace(view) + ".svg").exists() && --pokusy > 0);
            if (view.contains("[PAR]")) {
                view = view.replace("[PAR]", "");
                view = view + "[PAR]";
            }
            view = Utility.removeDoubleSpace(view);
            File view2 = new File(view + ".svg");

            String source = this.context.project.getPathProj() + File.separator + this.context.name;
            // The drawing and its ".eff", ".svg.mem", ".svg.js" and ".svg.key" companions are all
            // copied from the same source base to the same target base.
            org.renvimex.datamodule.Utility.fileCopy(source + ".svg", view + ".svg");
            org.renvimex.datamodule.Utility.fileCopy(source + ".eff", view + ".eff");
            org.renvimex.datamodule.Utility.fileCopy(source + ".svg.mem", view + ".svg.mem");
            org.renvimex.datamodule.Utility.fileCopy(source + ".svg.js", view + ".svg.js");
            org.renvimex.datamodule.Utility.fileCopy(source + ".svg.key", view + ".svg.key");

            ProjectData.obrazovka element = null;

            int viewDb = this.context.project.getData().obrazovkyIndex(this.context.name);
            if (viewDb >= 0) {
                element = this.context.project.getData().obrazovky.get(viewDb);
            }

            // The cloned entry gets the new file name so the copy keeps the source's view
            // settings; if the source view has no entry, none is added.
            if (element != null) {
                ProjectData.obrazovka pom = new ProjectData.obrazovka();
                pom.copy(element);
                pom.name = view2.getName().replace(".svg", "");
                this.context.project.getData().obrazovky.add(pom);
            }

            element = null;
            // Looks the new entry up again by name and, when it is found, reads its tags into a
            // throwaway TagDatabase and adds them to the project as tag references.
            viewDb = this.context.project.getData().obrazovkyIndex(view2.getName().replace(".svg", ""));
            if (viewDb >= 0) {
                element = this.context.project.getData().obrazovky.get(viewDb);
            }
            
            if (element != null) {
                TagDatabase pomDb = new TagDatabase();
                HashMap seznamElementu = new HashMap<>();
                Utility.readTagsFromProject(this.context.project, pomDb, null, element, null, seznamElementu);
                Utility.addTagsRef2TagDB(this.context.project, pomDb);
            }


            this.context.project.getData().writeSVG();
            this.context.project.getData().readSVGs();
            Utility.showElement(this.context.project, "Views");
            Utility.selectNode(this.context.project, "Views", view2.getName().replace(".svg", ""), null, 0);
        } catch (Exception e) {
            data.printStackTrace(e);            
        }

    }
}
