/*
 * Copies a layout view, an SVG screen with its side files, to a new "_copy" name in the Layouts
 * folder. After picking a name that has no existing .svg, it copies the .eff, .svg, .svg.mem,
 * .svg.js and .svg.key files. It then adds a screen entry that carries the source's settings and
 * registers the copy's tags with the tag database. Last, it saves the screen list and shows and
 * selects the new node. Exceptions are printed.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.tagdb.TagDatabase;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.CopyLayoutViewCookie;

public final class CopyLayoutViewAction extends AbstractAction implements ActionListener {

	private final CopyLayoutViewCookie context;

	public CopyLayoutViewAction(CopyLayoutViewCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		putValue(Action.NAME,
				 String.format(bundle.getString("COPY-S"),
						 context.name));
	}

	public void actionPerformed(ActionEvent e) {
		try {
			String newFile = "";
			if (context.name.contains("_copy")) {
				String path = context.project.getPathProj() + File.separator
						+ "Layouts" + File.separator + context.name;
				// The search starts after the last separator, so a "_copy" in a folder name is
				// ignored.
				newFile = path.substring(0, path.indexOf("_copy", path.lastIndexOf(File.separatorChar))
						+ "_copy".length());
			} else {
				newFile = context.project.getPathProj() + File.separator
						+ "Layouts" + File.separator + context.name + "_copy";
			}

			int idx = 0;
			String candidate;
			do {
				idx++;
				// Only a free .svg name is required; the other side files are not checked.
				candidate = idx > 1 ? newFile + idx : newFile;
			} while ((new File(candidate + ".svg").exists()));

			newFile = Utility.removeDoubleSpace(candidate);

			File briefFile = new File(newFile + ".svg");

			String source = context.project.getPathProj() + File.separator
					+ "Layouts" + File.separator + context.name;
			String target = newFile;

			// All five files share one base name, so the copy forms a matching set.
			org.renvimex.datamodule.Utility.fileCopy(source + ".eff", target + ".eff");
			org.renvimex.datamodule.Utility.fileCopy(source + ".svg", target + ".svg");
			org.renvimex.datamodule.Utility.fileCopy(source + ".svg.mem", target + ".svg.mem");
			org.renvimex.datamodule.Utility.fileCopy(source + ".svg.js", target + ".svg.js");
			org.renvimex.datamodule.Utility.fileCopy(source + ".svg.key", target + ".svg.key");

			// Only the first entry with the source name is copied. The break right after the add
			// ends the loop, so iteration does not continue over the list it just changed.
			for (ProjectData.obrazovka o : context.project.getData().layoutObr) {
				if (o.name.equals(context.name)) {
					ProjectData.obrazovka nove = new ProjectData.obrazovka();
					// Example: ".../Layouts/Tank_copy2.svg" gives the name "Tank_copy2".
					nove.name = briefFile.getName().replace(".svg", "");
					nove.desc = o.desc;
					nove.refresh = o.refresh;
					nove.connection = o.connection;
					nove.zoomEnabled = o.zoomEnabled;
					nove.viewAcess = o.viewAcess;
					nove.writeAcess = o.writeAcess;
					context.project.getData().layoutObr.add(nove);
					break;
				}
			}

			// For each entry with the new name, a fresh TagDatabase and map are filled from that
			// screen, then passed to addTagsRef2TagDB.
			for (ProjectData.obrazovka o : context.project.getData().layoutObr) {
				if (o.name.equals(briefFile.getName().replace(".svg", ""))) {
					TagDatabase db = new TagDatabase();
					HashMap mapa = new HashMap();
					Utility.readTagsFromProject(context.project, db, null,
							null, o, mapa);
					Utility.addTagsRef2TagDB(context.project, db);
				}
			}
			context.project.getData().writeLayoutSVG();
			// target has no extension, so its file name equals the new entry's name when the node
			// is selected.
			Utility.showPart(context.project, "Layouts", "Layout Views");
			Utility.selectNode(context.project, "Layouts", "Layout Views",
					new File(target).getName(), 0);
		} catch (Exception ex) {
			data.printStackTrace(ex);
		}

	}

}
