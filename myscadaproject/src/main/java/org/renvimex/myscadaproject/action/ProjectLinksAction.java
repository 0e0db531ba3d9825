/*
 * Collects every "open" command from the animation labels of the project's views and layout views
 * and shows them in a read-only table. links parses each SVG file and looks for element labels in
 * the Inkscape namespace that look like a JSON object. It reads each label as a list of JSON
 * entries and keeps the entries whose "attr" is "open". target maps each command to a kind and a
 * name using the bundle texts. When there are no links, the action shows a message instead of a
 * table.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.cookie.ProjectLinksCookie;
import org.openide.windows.WindowManager;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;

/**
 * Shows the links of the project: for every open command of the elements of its views and layout
 * views, the view, trend, document, advanced trend or window it leads to.
 */
public final class ProjectLinksAction extends AbstractAction implements ActionListener {

	private ProjectLinksCookie context = null;

	public ProjectLinksAction(ProjectLinksCookie context) {
		this.context = context;
		putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CTL_ProjectLinksAction"));
	}

	public void actionPerformed(ActionEvent e) {
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		// The links are collected before any dialog is shown. An empty list leads to the message
		// in place of the table.
		ArrayList<String[]> links = links(context.project);
		String title = String.format(bundle.getString("PROJECT-LINKS-S"), context.project.getName());
		if (links.isEmpty()) {
			JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), bundle.getString("PROJECT-HAS-NO-LINKS"), title, JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// There is one row per link, with four columns: view, element id, kind and target.
		JTable table = new JTable(links.toArray(new String[0][]), new String[]{bundle.getString("LINK-FROM"), bundle.getString("LINK-ELEMENT"),
			bundle.getString("LINK-KIND"), bundle.getString("LINK-TO")});
		// With no editor for Object, no cell can be edited.
		table.setDefaultEditor(Object.class, null);
		// Clicking a column header sorts the rows by that column.
		table.setAutoCreateRowSorter(true);
		JScrollPane scroll = new JScrollPane(table);
		// The preferred size keeps a long list scrollable inside the message dialog.
		scroll.setPreferredSize(new java.awt.Dimension(640, 300));
		JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), scroll, title, JOptionPane.PLAIN_MESSAGE);
	}

	/** one row {view, element id, kind, target} per open command of the project's views */
	public static ArrayList<String[]> links(Project project) {
		// Rows come in file order: all views first, then all layout views, with each file's
		// elements in document order.
		ArrayList<String[]> rows = new ArrayList<String[]>();
		ArrayList<File> files = new ArrayList<File>();
		for (ProjectData.obrazovka o : project.getData().obrazovky) {
			// View files lie directly in the project folder as "<name>.svg".
			files.add(new File(project.getPathProj(), o.name + ".svg"));
		}
		for (ProjectData.obrazovka o : project.getData().layoutObr) {
			// Layout view files lie in the "Layouts" subfolder of the project.
			files.add(new File(project.getPathProj() + File.separator + "Layouts", o.name + ".svg"));
		}
		for (File f : files) {
			try {
				// Each file is parsed on its own. A missing or unreadable file is logged by the
				// outer catch, and the loop moves on to the next file.
				SVGDocument doc = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName()).createSVGDocument(f.toURI().toASCIIString());
				// "*" matches every element at any depth in the document.
				NodeList all = doc.getElementsByTagName("*");
				for (int i = 0; i < all.getLength(); i++) {
					org.w3c.dom.Element el = (org.w3c.dom.Element) all.item(i);
					// getAttributeNS returns an empty string when the attribute is absent, so
					// unlabelled elements fail the check below.
					String label = el.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "label");
					// Only labels that start with "{" and end with "}" are parsed.
					if (!label.startsWith("{") || !label.endsWith("}")) {
						continue;
					}
					com.google.gson.JsonArray entries;
					try {
						// Wrapping the label in brackets lets several comma-separated objects
						// parse as one array. For example,
						// {"attr":"open","command":"g;Temp"},{"attr":"fill"} gives two entries,
						// and only the first becomes a row.
						entries = com.google.gson.JsonParser.parseString("[" + label + "]").getAsJsonArray();
					} catch (Exception ex) {
						// a label that is not animation JSON holds no links
						continue;
					}
					for (com.google.gson.JsonElement j : entries) {
						com.google.gson.JsonObject o = j.getAsJsonObject();
						// An entry counts as a link only when it has "attr" equal to "open" and
						// also has a "command".
						if (o.has("attr") && o.get("attr").getAsString().equals("open") && o.has("command")) {
							String[] to = target(o.get("command").getAsString());
							// The view column is the file name with ".svg" removed, and the
							// element column is its id attribute, which is empty when the element
							// has none.
							rows.add(new String[]{f.getName().replace(".svg", ""), el.getAttribute("id"), to[0], to[1]});
						}
					}
				}
			} catch (Exception ex) {
				data.printStackTrace(ex);
			}
		}
		return rows;
	}

	/** {kind, name} of an open command ("v;view[;index[~connection]]", "v;cmdPDF:doc.pdf:page", "g;trend", "b;advanced trend", "m;menu", "showparent") */
	private static String[] target(String cmd) {
		ResourceBundle b = ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle");
		ResourceBundle a = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		// The added space makes a command with nothing after the semicolon split into two parts.
		// For example, "g;" gives ["g", " "], and the trimmed name is empty. A command with no
		// semicolon, such as "showparent", gives one part.
		String[] c = (cmd + " ").split(";");
		if (c.length < 2) {
			// One part means there is no kind;name form, so the whole command is shown with the
			// previous-window kind.
			return new String[]{a.getString("LINK-PREVIOUS-WINDOW"), cmd};
		}
		String name = c[1].trim();
		// The kind letter is matched without regard to case, so "G;Temp" is still a trend.
		switch (c[0].toLowerCase()) {
			case "g":
				return new String[]{b.getString("CATEGORY-Trends"), name};
			case "b":
				return new String[]{b.getString("CATEGORY-AdvancedTrends"), name};
			case "m":
				return new String[]{a.getString("LINK-MENU"), name};
			default:
				// Any other kind letter, "v" included, ends up here. For "v;cmdPDF:manual.pdf:3"
				// the name is "cmdPDF:manual.pdf:3", and the document shown is "manual.pdf".
				if (name.startsWith("cmdPDF:")) {
					String[] d = name.split(":");
					return new String[]{b.getString("CATEGORY-Documents"), d.length > 1 ? d[1] : name};
				}
				// Anything else is shown as a view with the name as written, including any
				// ";index" part that follows in the command.
				return new String[]{b.getString("CATEGORY-Views"), name};
		}
	}
}
