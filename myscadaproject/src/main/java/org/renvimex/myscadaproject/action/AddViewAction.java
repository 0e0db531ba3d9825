/*
 * newViewFile is shared with AddLayoutViewAction. It asks for a name and checks it for forbidden
 * characters, emptiness, the reserved layout word and existing views. If the name passes, it
 * writes an empty SVG page under that name. Only when it returns a name does the caller add a view
 * entry and select its node. The layout flag picks both the folder (the Layouts subfolder or the
 * project folder itself) and the list the name is checked against (layoutObr or obrazovky). Every
 * refusal is shown inside newViewFile, so a null return needs no further message.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.hmi.svgeditor.resources.ResourcesManager;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.AddViewCookie;
import org.openide.windows.WindowManager;

/**
 * Adds a new view to the project.
 */
public final class AddViewAction extends AbstractAction implements ActionListener {

	/**
	 * Cookie supplying the project that gets the new view.
	 */
	private AddViewCookie context = null;

	public AddViewAction(AddViewCookie context) {
		this.context = context;
		putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("ADD-NEW"));
	}

	public void actionPerformed(ActionEvent e) {
		// False selects plain views, whose page goes straight into the project folder and whose
		// names are checked against obrazovky.
		String nazev = newViewFile(context.project, false);
		if (nazev != null) {
			ProjectData.obrazovka obr = new ProjectData.obrazovka();
			obr.name = nazev;
			Utility.addView(context.project, obr);
			// Plain views sit directly under the Views node, so no second level is passed.
			Utility.selectNode(context.project, "Views", nazev, null, 0);
		}
	}

	/**
	 * Asks for the name of a new view (a layout view when layout is true), refuses a bad, empty,
	 * reserved or used name, and writes an empty SVG page under it. Returns the name, or null.
	 */
	static String newViewFile(Project project, boolean layout) {
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		ResourceBundle bundleDialog = ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle");
		// The title key switches between the layout and plain view wording. The result is the
		// typed text, or null on cancel.
		String nazev = (String) JOptionPane.showInputDialog(WindowManager.getDefault().getMainWindow(),
				bundle.getString("ENTER-NEW-NAME"), bundle.getString(layout ? "ADD-NEW-LAYOUTVIEW" : "ADD-NEW-VIEW"),
				JOptionPane.QUESTION_MESSAGE, ResourcesManager.getIcon("InfoDialog", false), null, "");
		if (nazev == null) {
			return null;
		}
		// The name is normalised before the checks, so checking, file name and entry name all use
		// the same string.
		nazev = Utility.removeDoubleSpace(nazev.trim());
		File dir = layout ? new File(project.getPathProj(), "Layouts") : new File(project.getPathProj());
		List<ProjectData.obrazovka> views = layout ? project.getData().layoutObr : project.getData().obrazovky;
		String chyba = null;
		// The character check comes before the emptiness check here. An empty name passes the
		// pattern and is caught by the next branch.
		if (!nazev.matches("^[^,;:@#\\$%\\^\\&\\*=\\+<>\\?\\\\/|]*$")) {
			chyba = String.format(bundleDialog.getString("VIEW-NAME-S-CONTAINS-BAD-CHARACTER-S"), nazev, ",;:@#$%^&*=+<>?\\/|");
		} else if (nazev.isEmpty()) {
			chyba = bundleDialog.getString("YOU-MUST-FILL-THE-NAME");
		} else if (layout && nazev.equalsIgnoreCase(ResourceBundle.getBundle("org/renvimex/myscadaproject/layout/Bundle").getString("NONE"))) {
			chyba = String.format(bundleDialog.getString("VIEW-NAME-S-IS-RESERVED"), nazev);
		} else {
			// The name is taken when an .svg of it exists in the target folder or any view in the
			// matching list has it ignoring case; "Main" is refused when "main" is listed. Layout
			// and plain views are checked separately, so one name may exist in both.
			boolean nalezen = new File(dir, nazev + ".svg").exists();
			for (ProjectData.obrazovka o : views) {
				nalezen |= o.name.equalsIgnoreCase(nazev);
			}
			if (nalezen) {
				chyba = String.format(bundleDialog.getString("VIEW-WITH-NAME-S-EXISTS-YOU-MUST-FILL-DIFFERENT-NAME"), nazev);
			}
		}
		// The one exit for all refusals: the reason is shown and null is returned, so no file is
		// written.
		if (chyba != null) {
			JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), chyba, bundleDialog.getString("VIEW-NOT-ADDED"),
					JOptionPane.INFORMATION_MESSAGE, new ImageIcon(AddViewAction.class.getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
			return null;
		}
		// an empty 1024 x 768 page; width and height are plain numbers (PrintViewAction reads them)
		String svg = "<svg contentScriptType=\"text/ecmascript\" zoomAndPan=\"magnify\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" "
				+ "xmlns:renvimex=\"http://www.renvimex.org\" contentStyleType=\"text/css\" version=\"1.1\" width=\"1024\" "
				+ "xmlns:inkscape=\"http://www.inkscape.org/namespaces/inkscape\" preserveAspectRatio=\"xMidYMid meet\" "
				+ "viewBox=\"0 0 1024 768\" height=\"768\" xmlns=\"http://www.w3.org/2000/svg\"><defs/></svg>";
		try {
			// Creates the Layouts folder the first time a layout view is added. It does nothing
			// when the folder already exists.
			dir.mkdirs();
			// UTF-8 is set explicitly, so the page bytes do not depend on the platform's default
			// charset.
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(dir, nazev + ".svg")), "UTF-8"));
			out.write(svg);
			out.close();
		} catch (Exception ex) {
			// Any write failure is logged and null is returned, so the caller adds no entry for a
			// page that was not written.
			data.printStackTrace(ex);
			return null;
		}
		return nazev;
	}
}
