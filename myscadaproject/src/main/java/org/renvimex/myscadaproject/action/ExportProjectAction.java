/*
 * Exports the whole project folder into one archive file with the ".mep" extension.
 * actionPerformed asks the user for a target, starting in the folder that contains the project
 * folder. It then calls exportTo, which adds the extension when it is missing and writes the
 * archive through VisuFile.dirToZip. exportTo is public, so a caller can also export without the
 * chooser.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.renvimex.datamodule.data;
import org.renvimex.editor.visu.VisuFile;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.ExportProjectCookie;

/**
 * Exports the project folder to a zip file.
 */
public final class ExportProjectAction extends AbstractAction implements ActionListener {

	private ExportProjectCookie context = null;

	public ExportProjectAction(ExportProjectCookie context) {
		this.context = context;
		putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CTL_ExportProjectAction"));
	}

	public void actionPerformed(ActionEvent e) {
		try {
			// The chooser opens beside the project folder with "<project>.mep" proposed.
			FileNameExtensionFilter filter = new FileNameExtensionFilter(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("MEP-FILE"), "mep");
			// The file proposed to the user is "<project name>.mep". A null result means no file
			// was chosen, and the export is skipped.
			File zip = Utility.vyberFile(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("SELECT-EXPORT-FILE"),
					new File(context.project.getPathProj()).getParent(), context.project.getName() + ".mep", true, filter);
			if (zip == null)
				return;
			exportTo(zip);
		} catch (Exception ex) {
			data.printStackTrace(ex);
		}
	}

	/**
	 * Zips the project folder into zip, adding ".mep" when the name has no extension; a zip
	 * written inside the folder leaves itself out. Returns the file written.
	 */
	public File exportTo(File zip) {
		// Only a name with no dot at all gets the extension. "backup" becomes "backup.mep", while
		// "backup.zip" and "v1.2" are kept as they are.
		if (!zip.getName().contains("."))
			zip = new File(zip.getAbsolutePath() + ".mep");
		HashMap<String, String> exclude = new HashMap<String, String>();
		// The key is only the archive's file name, with an empty value. This keeps an archive
		// written inside the project folder out of itself.
		exclude.put(zip.getName(), "");
		// The source is the project folder and the target is the archive's absolute path.
		VisuFile.dirToZip(context.project.getPathProj(), zip.getAbsolutePath(), exclude);
		return zip;
	}
}
