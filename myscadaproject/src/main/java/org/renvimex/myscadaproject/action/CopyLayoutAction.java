/*
 * Duplicates a layout entry in the project's in-memory layout list under an unused name and saves
 * the list. The new name is checked through layoutNameExists against existing layout names,
 * ignoring case, and not against files on disk. When no layout matches the source name exactly,
 * nothing is added or written.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.datamodule.data;
import org.renvimex.datamodule.layouts.Layout;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.CopyLayoutCookie;

public final class CopyLayoutAction extends AbstractAction implements ActionListener {

	private final CopyLayoutCookie context;

	public CopyLayoutAction(CopyLayoutCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		putValue(Action.NAME, String.format(bundle.getString("COPY-S"),
				context.name));
	}

	public void actionPerformed(ActionEvent e) {
		try {
			String newName = "";
			if (context.name.contains("_copy")) {
				String path = context.name;
				// indexOf searches the whole name here, so the cut falls at the first "_copy":
				// "Main_copy_copy5" becomes "Main_copy".
				newName = path.substring(0,
						path.indexOf("_copy") + "_copy".length());
			} else {
				newName = context.name + "_copy";
			}
			int idx = 0;
			String candidate;
			do {
				idx++;
				// Example: with "Main_copy" taken, the next candidate is "Main_copy2".
				candidate = idx > 1 ? newName + idx : newName;
			} while (layoutNameExists(candidate));

			newName = Utility.removeDoubleSpace(candidate);

			Layout copy = null;
			for (Layout l : context.project.getData().layouts.list) {
				if (l.getName().equals(context.name)) {
					copy = l;
					break;
				}
			}
			if (copy != null) {
				Layout layo = new Layout();
				layo.copy(copy);
				layo.setName(newName);
				context.project.getData().layouts.list.add(layo);
				context.project.getData().writeLayouts();
				Utility.showElement(context.project, "Layouts");
				Utility.selectNode(context.project, "Layouts", newName, null, 0);
			}
		} catch (Exception ex) {
			data.printStackTrace(ex);
		}
	}

	/**
	 * Scans layouts.list and returns true on the first case-insensitive match; an empty list gives
	 * false.
	 */
	private boolean layoutNameExists(String name) {
		for (Layout l : context.project.getData().layouts.list) {
			if (l.name.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}
}
