/*
 * Renames a layout after checking the new name. It then updates every view that uses the layout as
 * its desktop or mobile layout, renames the open layout window and the tree node, and selects the
 * renamed node. If a check fails, a message is shown and nothing changes. The layouts are saved
 * before the views, and windows and the tree are updated only after both saves.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.layouts.Layout;
import org.renvimex.datamodule.project.Project;
import org.renvimex.hmi.svgeditor.resources.ResourcesManager;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.RenameLayoutCookie;
import org.renvimex.myscadaproject.layout.LayoutTopComponent;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Renames a layout and the views' references to it.
 */
public final class RenameLayoutAction extends AbstractAction implements ActionListener {

	/**
	 * The cookie supplies the old layout name and the tree element that gets the new name.
	 */
	private final RenameLayoutCookie context;

	public RenameLayoutAction(RenameLayoutCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		this.putValue(NAME, String.format(bundle.getString("RENAME-S"), context.name));
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		ResourceBundle bundleTree = ResourceBundle.getBundle("org/renvimex/myscadaproject/treeObjects/Bundle");
		String newName = (String) JOptionPane.showInputDialog(WindowManager.getDefault().getMainWindow(),
				bundle.getString("ENTER-NEW-NAME"), String.format(bundle.getString("RENAME-LAYOUT-S"), context.name),
				JOptionPane.QUESTION_MESSAGE, ResourcesManager.getIcon("InfoDialog", false), null, context.name);
		// A cancel, or a name that only differs by leading or trailing spaces, ends the action
		// with no message.
		if (newName == null || newName.trim().equals(context.name)) {
			return;
		}
		// The cleaned name is used for every check and update below.
		final String name = Utility.removeDoubleSpace(newName.trim());
		Project project = context.element.getProject();
		String chyba = null;
		// A name made only of spaces is empty at this point and is refused.
		if (name.isEmpty()) {
			chyba = ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("YOU-MUST-FILL-THE-NAME");
		} else if (!name.matches("^[^,;:@#\\$%\\^\\&\\*=\\+<>\\?\\\\/|]*$")) {
			chyba = String.format(bundleTree.getString("VIEW-NAME-S-CONTAINS-BAD-CHARACTER-S"), name, ",;:@#$%^&*=+<>?\\/|");
		} else if (name.equalsIgnoreCase(ResourceBundle.getBundle("org/renvimex/myscadaproject/layout/Bundle").getString("NONE"))) {
			chyba = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("VIEW-NAME-S-IS-RESERVED"), name);
		} else {
			// Another layout with the same name in any case refuses the new name. The loop
			// continues after a match, so the message comes from the last match.
			for (Layout l : project.getData().layouts.list) {
				// the layout itself may change the case of its name
				if (!l.getName().equals(context.name) && l.getName().equalsIgnoreCase(name)) {
					chyba = String.format(bundleTree.getString("LAYOUT-WITH-NAME-S-EXISTS-YOU-MUST-RENAME-TO-DIFFERENT-NAME"), name);
				}
			}
		}
		if (chyba != null) {
			JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), chyba, bundleTree.getString("NOT-RENAME-LAYOUT"),
					JOptionPane.INFORMATION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
			return;
		}
		// Every layout whose name is exactly the old name is renamed.
		for (Layout l : project.getData().layouts.list) {
			if (l.getName().equals(context.name)) {
				l.setName(name);
			}
		}
		// The layout list is saved before the views are changed.
		project.getData().writeLayouts();
		// the views that use the layout as desktop or mobile layout follow it
		for (ProjectData.obrazovka o : project.getData().obrazovky) {
			// Both comparisons are exact and case-sensitive against the old name.
			if (o.layout.equals(context.name)) {
				o.layout = name;
			}
			if (o.layoutMobile.equals(context.name)) {
				o.layoutMobile = name;
			}
		}
		// writeSVG saves the view entries changed above.
		project.getData().writeSVG();
		// the open layout window is named "<project>/Layouts - <layout>" (AddLayoutDialog)
		String prefix = project.getName() + File.separator + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("ELEMENT-Layouts") + " - ";
		for (Mode mode : WindowManager.getDefault().getModes()) {
			for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
				// Only LayoutTopComponent windows whose title matches the prefix plus the old name
				// are renamed.
				if (tc.getClass() == LayoutTopComponent.class && (prefix + context.name).equals(tc.getName())) {
					tc.setName(prefix + name);
				}
			}
		}
		// The tree element is renamed last. Then the Layouts element is shown and the node with
		// the new name is selected.
		context.element.setName(name);
		Utility.showElement(project, "Layouts");
		Utility.selectNode(project, "Layouts", name, null, 0);
	}
}
