/*
 * Supplies the values a property sheet reads and writes for one tree part, working each one out on
 * demand from the wrapped Part: its project data, files under the project folder, or the library
 * directories. Properties for several kinds of part share this class, and each getter assumes the
 * part is of the kind it serves, since layoutView() and table() look the part up by name. Setters
 * save at once, through ProjectData write methods or by renaming files on disk, then refresh the
 * tree with Utility.showPart. The play button is built on first request and kept, so later calls
 * return the same instance.
 */
package org.renvimex.myscadaproject.treeObjects;

import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.xml.parsers.DocumentBuilderFactory;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.action.RenameScriptAction;
import org.renvimex.myscadaproject.cookie.RenameScriptCookie;
import org.renvimex.myscadaproject.dialogs.RenameDialog;
import org.renvimex.myscadaproject.node.Part;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Bean behind a part node's property sheet (library components, layout views, script files,
 * variable tables and default sounds).
 */
public class partObj {

    private final Part part;
    /**
     * Built by getPlay on first use and replaced by setPlay.
     */
    private JButton play = null;

    public partObj(Part part) {
        this.part = part;
    }

    private ProjectData d() {
        return part.getProjectData();
    }

    private File file(String name) {
        return new File(part.getProject().getPathProj(), name);
    }

    private String size(File f) {
        return Utility.getSizeString(Utility.getDirSize(f));
    }

    private ProjectData.obrazovka layoutView() {
        // Every layout-view property goes through this lookup, so a desc or connection change
        // edits the shared entry in ProjectData.layoutObr before it is written out.
        return d().layoutObr.get(d().layoutObrIndex(part.getName()));
    }

    private ProjectData.scriptVariables table() {
        // Parts under "PLC Variables Tables" search the PLC list and all others the script list;
        // the first table whose name equals the part's name wins, and null comes back when none
        // does, so getConn, setConn and the tag counts assume the table exists.
        for (ProjectData.scriptVariables t : part.getElementName().equals("PLC Variables Tables") ? d().scripts.variablesPLC : d().scripts.variablesScript) {
            if (t.name.equals(part.getName())) {
                return t;
            }
        }
        return null;
    }

    /** width or height attribute of the component's svg root, "" when it cannot be read */
    private String svgSize(String libDir, String attr) {
        try {
            // Same <libDir>/<category>/<element>/<name>.svg path that setName renames for library
            // components.
            File f = new File(libDir + File.separator + part.getCategoryName() + File.separator + part.getElementName() + File.separator + part.getName() + ".svg");
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Turning off the external DTD load stops parsing from fetching the DTD named in the
            // SVG's DOCTYPE.
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // getAttribute gives "" for an absent attribute, so a missing attribute and any read
            // or parse failure both show as "".
            return factory.newDocumentBuilder().parse(f).getDocumentElement().getAttribute(attr);
        } catch (Exception ex) {
            return "";
        }
    }

    public String getName() {
        return part.getName();
    }

    public void setName(String name) {
        // An unchanged name does nothing, so committing the sheet without editing opens no dialog
        // and touches no file.
        if (name.equals(part.getName())) {
            return;
        }
        // Layouts in a regular project are renamed through RenameDialog rather than here; the
        // dialog is placed over ProjectTopComponent when that window is found.
        if (part.getProject().getType() == Project.TypeProject && part.getCategoryName().equals("Layouts")) {
            RenameDialog dialog = new RenameDialog(WindowManager.getDefault().getMainWindow(), true, part, "layoutView", name);
            TopComponent focused;
            if ((focused = WindowManager.getDefault().findTopComponent("ProjectTopComponent")) != null) {
                dialog.setLocationRelativeTo(focused.getRootPane());
            }
            dialog.setVisible(true);
        } else if (part.getProject().getType() == Project.TypeLibrary) {
            // a component: <libDir>/<category>/<element>/<name>.svg
            if (!name.matches("^[^,;:@#\\$%\\^\\&\\*=\\+<>\\?\\\\/|]+$")) {
                return;
            }
            File dir = new File(data.getLibDir() + File.separator + part.getCategoryName(), part.getElementName());
            File target = new File(dir, name + ".svg");
            // Renames only when no file of the new name exists, and the library list changes only
            // after the rename on disk succeeded, so a failed rename leaves both as they were.
            if (!target.exists() && new File(dir, part.getName() + ".svg").renameTo(target)) {
                ArrayList<String> list = (ArrayList<String>) data.libraries.get(part.getCategoryName()).get(part.getElementName());
                // Replacing in place keeps the component at the same position in the library list.
                list.set(list.indexOf(part.getName()), name);
                Utility.showPart(part.getProject(), part.getCategoryName(), part.getElementName());
            }
        } else if (part.getElementName().equals("Timed") || part.getElementName().equals("Includes") || part.getElementName().equals("UserFiles")) {
            // Scripts/<name>.js (timed), Scripts/Includes/<file>, Scripts/UserFiles/<file>
            boolean timed = part.getElementName().equals("Timed");
            if (!name.matches("^[^,;:@#\\$%\\^\\&\\*=\\+<>\\?\\\\/|]+$")) {
                return;
            }
            ProjectData d = part.getProjectData();
            // Timed scripts sit directly in Scripts with a .js extension, while Includes and
            // UserFiles entries keep their whole file name in a subfolder; renaming timed "a" to
            // "b" moves Scripts/a.js to Scripts/b.js.
            File dir = new File(part.getProject().getPathProj(), "Scripts" + (timed ? "" : File.separator + part.getElementName()));
            String ext = timed ? ".js" : "";
            File target = new File(dir, name + ext);
            if (!target.exists() && new File(dir, part.getName() + ext).renameTo(target)) {
                // A timed script is renamed in the in-memory list and written back; for includes
                // and user files the script data is read again from disk instead.
                if (timed) {
                    d.scripts.scripts.get(d.scriptIndex(part.getName())).name = name;
                    d.writeScripts();
                } else {
                    d.readScripts();
                }
                Utility.showPart(part.getProject(), part.getCategoryName(), part.getElementName());
            }
        } else if (part.getElementName().equals("Script Variables Tables") || part.getElementName().equals("PLC Variables Tables")) {
            // Variable tables are renamed through RenameScriptAction, which is handed the
            // localized SCRIPT-NOT-RENAMED message.
            new RenameScriptAction(new RenameScriptCookie(part, part.getName())).rename(name,
                    ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("SCRIPT-NOT-RENAMED"));
        }
    }

    // library components

    public String getWidth() {
        // Width and height come from the user library; the Renvimex variants read the same
        // relative path under the Renvimex library directory.
        return svgSize(data.getLibDir(), "width");
    }

    public String getHeight() {
        return svgSize(data.getLibDir(), "height");
    }

    public String getWidthRenvimex() {
        return svgSize(data.getRenvimexLibDir(), "width");
    }

    public String getHeightRenvimex() {
        return svgSize(data.getRenvimexLibDir(), "height");
    }

    // layout views

    public String getLayoutViewDesc() {
        return layoutView().desc;
    }

    public void setLayoutViewDesc(String desc) {
        layoutView().desc = desc;
        // A description change is saved at once by rewriting the layout data.
        d().writeLayoutSVG();
    }

    public String getViewSize() {
        return size(file("Layouts" + File.separator + part.getName() + ".svg"));
    }

    public Boolean getHasJs() {
        // File.length is 0 for a missing file, so a missing or empty .svg.js means no script;
        // getHasVar treats .svg.mem the same way.
        return file("Layouts" + File.separator + part.getName() + ".svg.js").length() > 0;
    }

    public Boolean getHasVar() {
        return file("Layouts" + File.separator + part.getName() + ".svg.mem").length() > 0;
    }

    public String getShortKey() {
        String text = "";
        // Key texts are joined with ", ", so keys A and B give "A, B" and no keys give "".
        for (ProjectData.obrazovkaKey k : d().readKeys(part.getName(), true, null).keys) {
            text += (text.isEmpty() ? "" : ", ") + k.getKeyText();
        }
        return text;
    }

    /** connection of a layout view or of a PLC variable table */
    public String getConn() {
        // Any category other than Layouts is treated as a variable table.
        return part.getCategoryName().equals("Layouts") ? layoutView().connection : table().connection;
    }

    public void setConn(String conn) {
        if (part.getCategoryName().equals("Layouts")) {
            layoutView().connection = conn;
            d().writeLayoutSVG();
        } else {
            table().connection = conn;
            // Table changes are saved with writeScripts, layout changes above with writeLayoutSVG.
            d().writeScripts();
        }
    }

    // scripts

    public String getScriptVariableNo() {
        // Both counts use table(), so the list counted follows the element name, not which getter
        // is called.
        return String.valueOf(table().tags.size());
    }

    public String getPlcVariableNo() {
        return String.valueOf(table().tags.size());
    }

    public String getScriptTimedSize() {
        return size(file("Scripts" + File.separator + part.getName() + ".js"));
    }

    private String type(String dir) {
        return ResourceBundle.getBundle("org/renvimex/myscadaproject/treeObjects/Bundle").getString(
                file("Scripts" + File.separator + dir + File.separator + part.getName()).isDirectory() ? "DIRECTORY" : "FILE");
    }

    public String getIncludeType() {
        return type("Includes");
    }

    public String getScriptIncludesSize() {
        return size(file("Scripts" + File.separator + "Includes" + File.separator + part.getName()));
    }

    public String getUserFilesType() {
        return type("UserFiles");
    }

    public String getUserFilesSize() {
        return size(file("Scripts" + File.separator + "UserFiles" + File.separator + part.getName()));
    }

    public String getScriptSamplesSize() {
        // Samples are read from the shared sample directory, not the project.
        return size(new File(data.getSampleDir(), part.getName() + ".js"));
    }

    // default sounds

    public String getSoundSize() {
        return size(file("sounds" + File.separator + part.getName() + ".mp3"));
    }

    public JButton getPlay() {
        if (play == null) {
            play = new JButton(ResourceBundle.getBundle("org/renvimex/myscadaproject/treeObjects/Bundle").getString("PLAY"));
        }
        return play;
    }

    public void setPlay(JButton button, String soundName) {
        // Records the button and starts playback of <project>/sounds/<soundName>.mp3 through
        // elementObj.playSound, which receives the button too.
        play = button;
        elementObj.playSound(button, part.getProject().getPathProj() + File.separator + "sounds" + File.separator + soundName + ".mp3");
    }

    public void stopPlay() {
        // Stopping goes to elementObj, not to a sound held by this part.
        elementObj.stopSound();
    }
}
