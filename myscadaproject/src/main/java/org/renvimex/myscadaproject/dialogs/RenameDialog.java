/*
 * Renames one project item (a view, document, trend, advanced trend, sound or datalog through the
 * Element constructor, or a layout view through the Part constructor), first on disk and then in
 * the project records that still hold the old name. Each constructor builds the form, sets a title
 * and queues the real work with SwingUtilities.invokeLater, so the dialog can show its
 * indeterminate progress bar before the work runs on the event thread. The work checks the new
 * name against a set of forbidden characters and against an existing file. It then renames the
 * files and updates project data, the tag database, startup settings, open editor windows and SVG
 * view files. For views, documents and sounds, the private replace*References helpers walk an SVG
 * document recursively and return whether any label changed, so a view is saved only when it was
 * actually edited. On a refused name the labels explain why, and the dialog stays open with its
 * Close button shown.
 */
package org.renvimex.myscadaproject.dialogs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import objects.AttrOpen;
import objects.AttrSoundList;
import objects.attrPomClass;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.jdesktop.layout.GroupLayout;
import org.json.simple.JSONArray;
import org.json.simple.JSONValue;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.layouts.Layout;
import org.renvimex.datamodule.layouts.LayoutInt;
import org.renvimex.datamodule.noobfuscate.datalogView;
import org.renvimex.datamodule.trends.trendAdv;
import org.renvimex.datamodule.trends.trendAdvTag;
import org.renvimex.editor.JSEditor.JSEditorTopComponent;
import org.renvimex.editor.svgeditor.svgviewTopComponent;
import org.renvimex.hmi.library.util.XMLPrinter;
import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.hmi.svgeditor.io.managers.monitor.SaveMonitor;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.datalog.DatalogTopComponent;
import org.renvimex.myscadaproject.layout.LayoutTopComponent;
import org.renvimex.myscadaproject.node.Element;
import org.renvimex.myscadaproject.node.Part;
import org.renvimex.myscadaproject.tagsdatabase.TagsDatabaseTopComponent;
import org.renvimex.myscadaproject.trend.TrendAdvTopComponent;
import org.renvimex.myscadaproject.trend.TrendTopComponent;
import org.openide.util.Utilities;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;

/**
 * A dialog that both carries out a rename and reports its outcome: success disposes it, and a
 * refused name leaves its title and text labels showing the reason.
 */
public class RenameDialog extends javax.swing.JDialog {

    /**
     * The tree-object resource bundle that supplies every failure title and message. It is
     * assigned in the constructor before the work is queued, so the queued task can always read
     * it.
     */
    private ResourceBundle bundle = null;

    /**
     * Holds the Element given to the first constructor. It stays null when the dialog is built
     * from a Part.
     */
    private Element element = null;

    /**
     * Holds the Part given to the second constructor. It stays null when the dialog is built from
     * an Element.
     */
    private Part part = null;

    /** Creates new form RenameDialog */
    public RenameDialog(java.awt.Frame parent, boolean modal, Element element, String type, final String newName) {
        // Element form: type selects the branch ("view", "document", "trend", "trendAdv", "sound"
        // or "datalog") and newName is the raw text to check. Any other type leaves the default
        // title, and the queued task then only reveals the Close button.
        super(parent, modal);
        // initComponents must run first, because it creates the labels, progress bar and button
        // that the constructor and the queued task use.
        initComponents();

        this.element = element;

        // The tree-object bundle holds the failure texts and the dialogs bundle holds the window
        // titles. Only the first bundle is kept in a field.
        bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/treeObjects/Bundle");
        ResourceBundle bundleDialog = ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle");

        // The Close button stays hidden while the work runs and is shown at the end of the queued
        // task.
        jButtonClose.setVisible(false);

        switch(type) {
            case "view":
                this.setTitle(bundleDialog.getString("RenameView"));
                break;
            case "document":
                this.setTitle(bundleDialog.getString("RenameDocument"));
                break;
            case "trend":
                this.setTitle(bundleDialog.getString("RenameTrend"));
                break;
            case "trendAdv":
                this.setTitle(bundleDialog.getString("RenameTrendAdv"));
                break;
            case "sound":
                this.setTitle(bundleDialog.getString("RenameSound"));
                break;
            case "datalog":
                this.setTitle(bundleDialog.getString("RenameDatalog"));
                break;
        }


        // The rename runs later on the event thread, after the constructor returns. If the caller
        // shows the dialog modally from that thread, the nested event loop of a modal dialog still
        // dispatches this task while setVisible blocks.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                switch(type) {
                    case "view":
                        // The pattern accepts only names that contain none of the characters , ; :
                        // @ # $ % ^ & * = + < > ? \ / |, and because of the * an empty name also
                        // passes. For example, "Main view" passes and "A/B" is refused.
                        if (newName.matches("^[^,;:@#\\$%\\^\\&\\*=\\+<>\\?\\\\/|]*$")) {
                            // The cleaned name, not newName as typed, is what the files, records
                            // and references receive.
                            final String name = Utility.removeDoubleSpace(newName);
                            // stary and nove are the old and new main SVG paths directly under the
                            // project folder cesta. For a view "Main" renamed to "Start", they are
                            // Main.svg and Start.svg.
                            File stary = new File(element.getProjectData().cesta.getAbsolutePath() + File.separatorChar + element.getName() + ".svg");
                            File nove = new File(element.getProjectData().cesta.getAbsolutePath() + File.separatorChar + name + ".svg");
                            try {
                                File f = new File(nove.getPath());
                                // The whole rename is refused when a file with the target name
                                // already exists. In that case no file or record is touched.
                                if (!f.exists()) {
                                    try {
                                        System.currentTimeMillis();

                                        // The old name must be captured here, because setName
                                        // below overwrites it and the reference updates still need
                                        // it.
                                        final String oldName = element.getName();

                                        // Only a failed rename of the main SVG aborts this branch.
                                        // The exception lands in the catch below, which prints it,
                                        // and the dialog is then disposed as usual.
                                        if (!stary.renameTo(nove)) {
                                            throw new java.io.IOException(stary.getPath());
                                        }

                                        // The companion files are renamed on a best-effort basis:
                                        // renameTo simply returns false for a file that does not
                                        // exist, and path errors are swallowed. The canonical path
                                        // of stary can still be computed after the move.
                                        try {
                                            // The .mem companion keeps the full SVG name, so
                                            // "Main.svg" gives "Main.svg.mem" and "Start.svg.mem".
                                            File s = new File(stary.getCanonicalPath() + ".mem");
                                            File n = new File(nove.getCanonicalPath() + ".mem");
                                            s.renameTo(n);
                                        } catch (java.io.IOException e) {
                                        }

                                        try {
                                            // Cutting the last four characters drops ".svg", so
                                            // "Main.svg" gives "Main.eff". Unlike the other
                                            // companions, the effects file is named without the
                                            // .svg part.
                                            File s = new File(stary.getCanonicalPath().substring(0, stary.getCanonicalPath().length() - 4) + ".eff");
                                            File n = new File(nove.getCanonicalPath().substring(0, nove.getCanonicalPath().length() - 4) + ".eff");
                                            s.renameTo(n);
                                        } catch (java.io.IOException e) {
                                        }

                                        try {
                                            // The script companion follows the .mem rule, for
                                            // example "Main.svg.js" to "Start.svg.js".
                                            File s = new File(stary.getCanonicalPath() + ".js");
                                            File n = new File(nove.getCanonicalPath() + ".js");
                                            s.renameTo(n);
                                        } catch (java.io.IOException e) {
                                        }

                                        try {
                                            // The .key companion also keeps the full SVG name, for
                                            // example "Main.svg.key".
                                            File s = new File(stary.getCanonicalPath() + ".key");
                                            File n = new File(nove.getCanonicalPath() + ".key");
                                            s.renameTo(n);
                                        } catch (java.io.IOException e) {
                                        }

                                        // The view record is looked up by the old name, which is
                                        // still in place. A negative index means no record exists,
                                        // and then the record write is skipped.
                                        final int obrIndex = element.getProjectData().obrazovkyIndex(element.getName());
                                        if (obrIndex >= 0) {
                                            element.getProjectData().obrazovky.get(obrIndex).name = name;
                                            element.getProjectData().writeSVG();
                                        }

                                        // The node is renamed only after the index lookup above,
                                        // because that lookup reads element.getName().
                                        element.setName(name);
                                        // The Views category is shown and the renamed node is
                                        // selected by the new name, which is taken from the file
                                        // name without ".svg".
                                        Utility.showElement(element.getProject(), "Views");
                                        Utility.selectNode(element.getProject(), "Views", nove.getName().replace(".svg", ""), null, 0);

                                        // The tag database holds view references under four
                                        // prefixes (view, viewMem, viewEff, viewKey), each
                                        // followed by the view name. All four are moved before the
                                        // database is written once.
                                        element.getProjectData().db.changeReferenceView("view:" + oldName, "view:" + name);
                                        element.getProjectData().db.changeReferenceView("viewMem:" + oldName, "viewMem:" + name);
                                        element.getProjectData().db.changeReferenceView("viewEff:" + oldName, "viewEff:" + name);
                                        element.getProjectData().db.changeReferenceView("viewKey:" + oldName, "viewKey:" + name);
                                        element.getProjectData().writeTagDb();

                                        // Open view editors of this project are patched in memory
                                        // and saved through the editor. Their titles are collected
                                        // here so that the disk pass below skips them and does not
                                        // overwrite what the editor holds. The skip relies on an
                                        // editor title matching the view record name.
                                        ArrayList<String> openedViews = new ArrayList<>();
                                        for (Mode mode : WindowManager.getDefault().getModes()) {
                                            for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                                                // The exact-class test means subclasses of the SVG
                                                // editor component are not matched.
                                                if (tc.getClass() == svgviewTopComponent.class) {
                                                    final String path = ((svgviewTopComponent) tc).getFilePath();
                                                    File file = new File(path);
                                                    // An editor belongs to this project when its file
                                                    // sits directly in the project folder.
                                                    if (element.getProject().getPathProj().equals(file.getParent())) {
                                                        // The save happens only when at least one label
                                                        // changed. The modified flag is then cleared,
                                                        // because the editor content now matches the file.
                                                        if (replaceViewReferences((SVGDocument) ((svgviewTopComponent) tc).svgHandle.getCanvas().getDocument(), oldName, name)) {
                                                            Editor.getEditor().getIOManager().getFileSaveManager().saveHandleDocument(((svgviewTopComponent) tc).svgHandle, false, null);
                                                            ((svgviewTopComponent) tc).svgHandle.setModified(false);
                                                        }
                                                        // The title is recorded even when nothing changed,
                                                        // so that this view is never parsed again from disk.
                                                        openedViews.add(((svgviewTopComponent) tc).getTitle());
                                                    }
                                                }
                                            }
                                        }

                                        // Every view that is not open is parsed from disk. The
                                        // renamed view is included, and it is found under its new
                                        // file name because its record was already updated.
                                        for (ProjectData.obrazovka o : element.getProjectData().obrazovky) {
                                            if (!openedViews.contains(o.name)) {
                                                try {
                                                    // A Batik document factory, built on the platform's
                                                    // configured XML parser, loads the view file from
                                                    // its URI.
                                                    String parser = XMLResourceDescriptor.getXMLParserClassName();
                                                    SAXSVGDocumentFactory f1 = new SAXSVGDocumentFactory(parser);

                                                    File file = new File(element.getProject().getPathProj() + File.separatorChar + o.name + ".svg");
                                                    SVGDocument s = f1.createSVGDocument(Utilities.toURI(file).toASCIIString());

                                                    if (replaceViewReferences(s, oldName, name)) {
                                                        // The file is rewritten only when a reference
                                                        // changed. The save monitor's total work comes from
                                                        // estimateSaveWork.
                                                        XMLPrinter.printXML((Document) s, file, new SaveMonitor(Editor.getParent(), null, 0, estimateSaveWork(s)));
                                                    }
                                                } catch (Exception ex) {
                                                }
                                            }
                                        }
                                        
                                        // The startup screen is stored as "v;" followed by the
                                        // view name and compared ignoring case. For example,
                                        // "v;main" still matches a rename of "Main" and becomes
                                        // "v;Start".
                                        if (element.getProject().getData().settings.startupScreen.equalsIgnoreCase("v;" + oldName)) {
                                            element.getProject().getData().settings.startupScreen = "v;" + name;
                                            element.getProject().getData().writeSettings();
                                        }
                                    } catch (Exception e) {
                                        data.printStackTrace(e);
                                    }
                                    // The dialog is disposed whether or not the steps above threw,
                                    // so a partial failure appears only in the printed stack
                                    // trace.
                                    dispose();
                                } else {
                                    // The target name is taken, so the dialog stays open and shows
                                    // the cleaned name that collided.
                                    jLabelTitle.setText(bundle.getString("NOT-RENAME-VIEW"));
                                    jLabelText.setText(
                                            String.format(bundle.getString("VIEW-WITH-NAME-S-EXISTS-YOU-MUST-RENAME-TO-DIFFERENT-NAME"), name));
                                }
                            } catch (Exception e) {
                                data.printStackTrace(e);
                            }
                        } else {
                            // For bad characters, the message shows the name as typed, together
                            // with the list of forbidden characters.
                            jLabelTitle.setText(bundle.getString("NOT-RENAME-VIEW"));
                            jLabelText.setText(
                                    String.format(bundle.getString("VIEW-NAME-S-CONTAINS-BAD-CHARACTER-S"), newName, ",;:@#$%^&*=+<>?\\/|"));
                        }
                        break;
                    // Documents are PDF files in the Documents subfolder. Their references inside
                    // views use the full file name, extension included.
                    case "document":
                        if (newName.matches("^[^,;:@#\\$%\\^\\&\\*=\\+<>\\?\\\\/|]*$")) {
                            final String name = Utility.removeDoubleSpace(newName);
                            // nazovSTP and nazovNST are the old and new PDF file names. For
                            // example, a document "Manual" renamed to "Guide" gives "Manual.pdf"
                            // and "Guide.pdf".
                            final String nazovSTP = element.getName() + ".pdf";
                            final String nazovNST = name + ".pdf";
                            File stary = new File(element.getProjectData().cesta.getAbsolutePath() + File.separatorChar + "Documents" + File.separatorChar + nazovSTP);
                            File nove = new File(element.getProjectData().cesta.getAbsolutePath() + File.separatorChar + "Documents" + File.separatorChar + nazovNST);
                            File f = new File(nove.getPath());
                            // As for views, an existing target file refuses the rename before
                            // anything moves.
                            if (!f.exists()) {
                                try {
                                    stary.renameTo(nove);

                                    // Unlike views, no record is edited in place: the document
                                    // list is reloaded from disk after the move.
                                    element.getProjectData().readDocuments();
                                    Utility.showElement(element.getProject(), "Documents");
                                    Utility.selectNode(element.getProject(), "Documents", name, null, 0);

                                    ArrayList<String> openedViews = new ArrayList<>();
                                    for (Mode mode : WindowManager.getDefault().getModes()) {
                                        for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                                            if (tc.getClass() == svgviewTopComponent.class) {
                                                final String path = ((svgviewTopComponent) tc).getFilePath();
                                                File file = new File(path);
                                                if (element.getProject().getPathProj().equals(file.getParent())) {
                                                    if (replacePdfReferences((SVGDocument) ((svgviewTopComponent) tc).svgHandle.getCanvas().getDocument(), nazovSTP, nazovNST)) {
                                                        Editor.getEditor().getIOManager().getFileSaveManager().saveHandleDocument(((svgviewTopComponent) tc).svgHandle, false, null);
                                                        ((svgviewTopComponent) tc).svgHandle.setModified(false);
                                                    }
                                                    openedViews.add(((svgviewTopComponent) tc).getTitle());
                                                }
                                            }
                                        }
                                    }

                                    // Here a failure on one view file is printed, and the loop
                                    // goes on with the next view.
                                    for (ProjectData.obrazovka o : element.getProjectData().obrazovky) {
                                        if (!openedViews.contains(o.name)) {
                                            try {
                                                String parser = XMLResourceDescriptor.getXMLParserClassName();
                                                SAXSVGDocumentFactory f1 = new SAXSVGDocumentFactory(parser);

                                                File file = new File(element.getProject().getPathProj() + File.separatorChar + o.name + ".svg");
                                                SVGDocument s = f1.createSVGDocument(Utilities.toURI(file).toASCIIString());

                                                if (replacePdfReferences(s, nazovSTP, nazovNST)) {
                                                    XMLPrinter.printXML((Document) s, file, new SaveMonitor(Editor.getParent(), null, 0, estimateSaveWork(s)));
                                                }
                                            } catch (Exception ex) {
                                                data.printStackTrace(ex);
                                            }
                                        }
                                    }

                                } catch (Exception e) {
                                    data.printStackTrace(e);
                                }
                                dispose();
                            } else {
                                // The rename was refused because a document with the cleaned name
                                // already exists.
                                jLabelTitle.setText(bundle.getString("NOT-RENAME-DOCUMENT"));
                                jLabelText.setText(
                                        String.format(bundle.getString("DOCUMENT-WITH-NAME-S-EXISTS-YOU-MUST-RENAME-TO-DIFFERENT-NAME"), name));
                            }
                        } else {
                            jLabelTitle.setText(bundle.getString("NOT-RENAME-DOCUMENT"));
                            jLabelText.setText(
                                    String.format(bundle.getString("DOCUMENT-NAME-S-CONTAINS-BAD-CHARACTER-S"), newName, ",;:@#$%^&*=+<>?\\/|"));
                        }
                        break;
                    // Trends are stored as <name>.trend files in the project folder.
                    case "trend":
                        if (newName.matches("^[^,;:@#\\$%\\^\\&\\*=\\+<>\\?\\\\/|]*$")) {
                            final String name = Utility.removeDoubleSpace(newName);
                            File stary = new File(element.getProjectData().cesta.getAbsolutePath() + File.separatorChar + element.getName() + ".trend");
                            File nove = new File(element.getProjectData().cesta.getAbsolutePath() + File.separatorChar + name + ".trend");
                            File f = new File(nove.getPath());
                            if (!f.exists()) {
                                try {
                                    stary.renameTo(nove);

                                    final String oldName = element.getName();
                                    // The trend record is renamed, the trend list is written, and
                                    // it is then read back. The read happens only when a record
                                    // with the old name existed.
                                    final int trendIndex = element.getProjectData().trendyIndex(element.getName());
                                    if (trendIndex >= 0) {
                                        element.getProjectData().trendy.get(trendIndex).name = name;
                                        element.getProjectData().writeTrends();
                                        element.getProjectData().readTrends();
                                    }
                                    // The trend's tag references move to its new name, as a datalog's do.
                                    element.getProjectData().db.changeReferenceView("iOS trend:" + oldName, "iOS trend:" + name);
                                    element.getProjectData().writeTagDb();

                                    // The tree node is renamed after the records and the tag
                                    // database are updated, and the new node is then revealed
                                    // under Trends.
                                    element.setName(name);
                                    Utility.showElement(element.getProject(), "Trends");
                                    Utility.selectNode(element.getProject(), "Trends", nove.getName().replace(".trend", ""), null, 0);

                                    // An open trend window of this project that shows the old
                                    // trend gets the new trend name and a new title. The title is
                                    // built as project name, file separator, localized Trends
                                    // category, " - " and the new name. The break leaves only the
                                    // loop over the current mode's components.
                                    for (Mode mode : WindowManager.getDefault().getModes()) {
                                        for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                                            if (tc.getClass() == TrendTopComponent.class) {
                                                if (element.getProject().getPathProj().equals(((TrendTopComponent) tc).getPath())) {
                                                    if (((TrendTopComponent) tc).trendName.equals(oldName)) {
                                                        ((TrendTopComponent) tc).trendName = name;
                                                        ((TrendTopComponent) tc).setName(element.getProject().getName() + File.separator + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Trends") + " - " + name);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    
                                    // A startup screen stored as "g;" followed by the old name is
                                    // moved to the new name, and the settings are written.
                                    if (element.getProject().getData().settings.startupScreen.equalsIgnoreCase("g;" + oldName)) {
                                        element.getProject().getData().settings.startupScreen = "g;" + name;
                                        element.getProject().getData().writeSettings();
                                    }

                                } catch (Exception e) {
                                    data.printStackTrace(e);
                                }
                                dispose();
                            } else {
                                jLabelTitle.setText(bundle.getString("NOT-RENAME-TREND"));
                                jLabelText.setText(String.format(bundle.getString("TREND-WITH-NAME-S-EXISTS-YOU-MUST-RENAME-TO-DIFFERENT-NAME"), name));
                            }
                        } else {
                            jLabelTitle.setText(bundle.getString("NOT-RENAME-TREND"));
                            jLabelText.setText(String.format(bundle.getString("TREND-NAME-S-CONTAINS-BAD-CHARACTER-S"), newName, ",;:@#$%^&*=+<>?\\/|"));
                        }
                        break;
                    // Advanced trends use .trnd files and share the trend failure messages.
                    case "trendAdv":
                        if (newName.matches("^[^,;:@#\\$%\\^\\&\\*=\\+<>\\?\\\\/|]*$")) {
                            final String name = Utility.removeDoubleSpace(newName);
                            File stary = new File(element.getProjectData().cesta.getAbsolutePath() + File.separatorChar + element.getName() + ".trnd");
                            File nove = new File(element.getProjectData().cesta.getAbsolutePath() + File.separatorChar + name + ".trnd");
                            File f = new File(nove.getPath());
                            if (!f.exists()) {
                                try {
                                    stary.renameTo(nove);

                                    final String oldName = element.getName();
                                    // As for trends, the record is renamed, written and then
                                    // reloaded, but only when it was found.
                                    final int trendAdvIndex = element.getProjectData().trendyAdvIndex(element.getName());
                                    if (trendAdvIndex >= 0) {
                                        element.getProjectData().trendyAdv.get(trendAdvIndex).name = name;
                                        element.getProjectData().writeTrendsAdv();
                                        element.getProjectData().readTrendsAdv();
                                    }

                                    // Failures while updating open advanced trend windows are
                                    // swallowed, so the node rename and the startup setting below
                                    // still run.
                                    try {
                                        for (Mode mode : WindowManager.getDefault().getModes()) {
                                            for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                                                if (tc.getClass() == TrendAdvTopComponent.class) {
                                                    if (element.getProject().getPathProj().equals(((TrendAdvTopComponent) tc).getPath())) {
                                                        if (((TrendAdvTopComponent) tc).trendName.equals(oldName)) {
                                                            ((TrendAdvTopComponent) tc).trendName = name;
                                                            ((TrendAdvTopComponent) tc).setName(element.getProject().getName() + File.separator + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-AdvancedTrends") + " - " + name);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }

                                    // The node rename happens after the window update here, unlike
                                    // the trend branch. This is safe because the windows are
                                    // matched by oldName, which was captured earlier.
                                    element.setName(name);
                                    Utility.showElement(element.getProject(), "AdvancedTrends");
                                    Utility.selectNode(element.getProject(), "AdvancedTrends", nove.getName().replace(".trnd", ""), null, 0);
                                    
                                    // Advanced trends use the "b;" prefix for the startup screen.
                                    if (element.getProject().getData().settings.startupScreen.equalsIgnoreCase("b;" + oldName)) {
                                        element.getProject().getData().settings.startupScreen = "b;" + name;
                                        element.getProject().getData().writeSettings();
                                    }
                                } catch (Exception e) {
                                    data.printStackTrace(e);
                                }
                                dispose();
                            } else {
                                jLabelTitle.setText(bundle.getString("NOT-RENAME-TREND"));
                                jLabelText.setText(String.format(bundle.getString("TREND-WITH-NAME-S-EXISTS-YOU-MUST-RENAME-TO-DIFFERENT-NAME"), name));
                            }
                        } else {
                            jLabelTitle.setText(bundle.getString("NOT-RENAME-TREND"));
                            jLabelText.setText(String.format(bundle.getString("TREND-NAME-S-CONTAINS-BAD-CHARACTER-S"), newName, ",;:@#$%^&*=+<>?\\/|"));
                        }
                        break;
                    // Sound names are normalized more strictly than other names. All spaces are
                    // removed, then all dots are removed.
                    case "sound":
                        if (newName.matches("^[^,;:@#\\$%\\^\\&\\*=\\+<>\\?\\\\/|]*$")) {
                            // For example, "My.Alarm 2" becomes "My.Alarm2", then nazovNST becomes
                            // "MyAlarm2", stored as "MyAlarm2.mp3" in the sounds folder.
                            final String name = newName.replace(" ", "");
                            final String nazovNST = name.replace(".", "");
                            final String nazovSTP = element.getName() + ".mp3";
                            final String nazovNNN = nazovNST + ".mp3";
                            File stary = new File(element.getProjectData().cesta.getAbsolutePath() + File.separatorChar + "sounds" + File.separatorChar + nazovSTP);
                            File nove = new File(element.getProjectData().cesta.getAbsolutePath() + File.separatorChar + "sounds" + File.separatorChar + nazovNNN);
                            File f = new File(nove.getPath());
                            // The name "default" is refused in the same way as an existing file,
                            // and both cases show the same message with the normalized name.
                            if (!nazovNST.equals("default") && !f.exists()) {
                                try {
                                    stary.renameTo(nove);
                                    // The sound list is reloaded from disk, and the node takes the
                                    // normalized name without extension.
                                    element.getProjectData().readSounds();
                                    element.setName(nazovNST);
                                    Utility.showElement(element.getProject(), "Sounds");
                                    Utility.selectNode(element.getProject(), "Sounds", nove.getName().replace(".mp3", ""), null, 0);

                                    // The alarm sound setting stores the name without ".mp3", so
                                    // the old name is stripped before the comparison and the new
                                    // name is stored bare.
                                    if (element.getProjectData().settings.alarmSound.equals(nazovSTP.replace(".mp3", ""))) {
                                        element.getProjectData().settings.alarmSound = nazovNST;
                                        element.getProjectData().writeSettings();
                                    }

                                    // View labels are searched for the names with ".mp3", for
                                    // example "Alarm.mp3" is replaced by "MyAlarm2.mp3". Open
                                    // editors are patched and saved, and the other views are
                                    // loaded from disk.
                                    ArrayList<String> openedViews = new ArrayList<>();
                                    for (Mode mode : WindowManager.getDefault().getModes()) {
                                        for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                                            if (tc.getClass() == svgviewTopComponent.class) {
                                                final String path = ((svgviewTopComponent) tc).getFilePath();
                                                File file = new File(path);
                                                if (element.getProject().getPathProj().equals(file.getParent())) {
                                                    if (replaceSoundReferences((SVGDocument) ((svgviewTopComponent) tc).svgHandle.getCanvas().getDocument(), nazovSTP, nazovNNN)) {
                                                        Editor.getEditor().getIOManager().getFileSaveManager().saveHandleDocument(((svgviewTopComponent) tc).svgHandle, false, null);
                                                        ((svgviewTopComponent) tc).svgHandle.setModified(false);
                                                    }
                                                    openedViews.add(((svgviewTopComponent) tc).getTitle());
                                                }
                                            }
                                        }
                                    }

                                    for (ProjectData.obrazovka o : element.getProjectData().obrazovky) {
                                        if (!openedViews.contains(o.name)) {
                                            try {
                                                String parser = XMLResourceDescriptor.getXMLParserClassName();
                                                SAXSVGDocumentFactory f1 = new SAXSVGDocumentFactory(parser);

                                                File file = new File(element.getProject().getPathProj() + File.separatorChar + o.name + ".svg");
                                                SVGDocument s = f1.createSVGDocument(Utilities.toURI(file).toASCIIString());

                                                if (replaceSoundReferences(s, nazovSTP, nazovNNN)) {
                                                    XMLPrinter.printXML((Document) s, file, new SaveMonitor(Editor.getParent(), null, 0, estimateSaveWork(s)));
                                                }
                                            } catch (Exception ex) {
                                                data.printStackTrace(ex);
                                            }
                                        }
                                    }

                                } catch (Exception e) {
                                    data.printStackTrace(e);
                                }
                                dispose();
                            } else {
                                // The message shows the normalized name, which can differ from
                                // what was typed.
                                jLabelTitle.setText(bundle.getString("NOT-RENAME-SOUND"));
                                jLabelText.setText(
                                        String.format(bundle.getString("SOUND-WITH-NAME-S-EXISTS-YOU-MUST-RENAME-TO-DIFFERENT-NAME"), nazovNST));
                            }
                        } else {
                            jLabelTitle.setText(bundle.getString("NOT-RENAME-SOUND"));
                            jLabelText.setText(
                                    String.format(bundle.getString("SOUND-NAME-S-CONTAINS-BAD-CHARACTER-S"), newName, ",;:@#$%^&*=+<>?\\/|"));
                        }
                        break;
                    // Datalogs are <name>.dlg files in the project folder. The existing comment
                    // covers the id file that is moved with each one.
                    case "datalog":
                        if (newName.matches("^[^,;:@#\\$%\\^\\&\\*=\\+<>\\?\\\\/|]*$")) {
                            final String name = Utility.removeDoubleSpace(newName);
                            File stary = new File(element.getProjectData().cesta.getAbsolutePath() + File.separatorChar + element.getName() + ".dlg");
                            File nove = new File(element.getProjectData().cesta.getAbsolutePath() + File.separatorChar + name + ".dlg");
                            File f = new File(nove.getPath());
                            if (!f.exists()) {
                                try {
                                    stary.renameTo(nove);
                                    // the id map <name>.dlgid goes with it
                                    new File(stary.getPath() + "id").renameTo(new File(nove.getPath() + "id"));

                                    // The old name is captured before setName, because the datalog
                                    // views, the tag database, the open windows and the advanced
                                    // trend tags are all matched against it.
                                    final String oldName = element.getName();
                                    // The datalog record is renamed and written when found. Unlike
                                    // trends, the list is not read back afterwards.
                                    final int datalogIndex = element.getProjectData().datalogsIndex(element.getName());
                                    if (datalogIndex >= 0) {
                                        element.getProjectData().datalogs.get(datalogIndex).name = name;
                                        element.getProjectData().writeDatalogs();
                                    }

                                    element.setName(name);

                                    // Every datalog view that points at the old datalog is
                                    // retargeted. The views file is written only when at least one
                                    // view changed.
                                    boolean change = false;
                                    for (datalogView dv : element.getProjectData().datalogViews) {
                                        if (dv.datalog.equals(oldName)) {
                                            dv.datalog = name;
                                            change = true;
                                        }
                                    }

                                    if (change) {
                                        element.getProjectData().writeDatalogViews();
                                    }

                                    // The tag references stored as "datalog:" followed by the name
                                    // are moved, and the database is persisted before the tags
                                    // window below is refreshed from it.
                                    element.getProjectData().db.changeReferenceView("datalog:" + oldName, "datalog:" + name);
                                    element.getProjectData().writeTagDb();

                                    // The open datalog window of this project that shows the old
                                    // datalog is renamed through changeName. Any failure here is
                                    // swallowed.
                                    try {
                                        for (Mode mode : WindowManager.getDefault().getModes()) {
                                            for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                                                if (tc.getClass() == DatalogTopComponent.class) {
                                                    if (element.getProject().getPathProj().equals(((DatalogTopComponent) tc).getPath())) {
                                                        if (((DatalogTopComponent) tc).name.equals(oldName)) {
                                                            ((DatalogTopComponent) tc).changeName(name);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                    
                                    // The open tags database window of this same project redraws
                                    // its table, so it shows the references moved above.
                                    try {
                                        for (Mode mode : WindowManager.getDefault().getModes()) {
                                            for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                                                if (tc.getClass() == TagsDatabaseTopComponent.class) {
                                                    if (element.getProject().equals(((TagsDatabaseTopComponent) tc).getProject())) {
                                                        ((TagsDatabaseTopComponent) tc).setTable();
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }    
                                    
                                    // Advanced trend tags are stored as "<datalog>|<tag>", and the
                                    // pipe is escaped because split takes a regex. For example,
                                    // "Log1|Temp" with old name "Log1" and new name "Log2" becomes
                                    // "Log2|Temp". Tags without a pipe are left alone.
                                    boolean changeTadv = false;
                                    try {
                                        for (trendAdv trendadv : element.getProjectData().trendyAdv) {
                                            for (trendAdvTag tat : trendadv.tags) {
                                                String[] splitTags = tat.tag.split("\\|");
                                                if (splitTags != null && splitTags.length > 1 && oldName.equals(splitTags[0])) {                           
                                                    tat.tag = name + "|" + splitTags[1];
                                                    changeTadv = true;
                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                    }
                                    
                                    // Only when a tag moved are the advanced trends written. Every
                                    // open advanced trend window of this project then redraws its
                                    // table, because this loop has no break.
                                    if (changeTadv) {
                                        element.getProjectData().writeTrendsAdv();
                                        for (Mode mode : WindowManager.getDefault().getModes()) {
                                            for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                                                if (tc.getClass() == TrendAdvTopComponent.class) {
                                                    if (((TrendAdvTopComponent) tc).getProject().equals(
                                                                                                 element.getProject())) {
                                                        ((TrendAdvTopComponent) tc).showTable();
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    Utility.showElement(element.getProject(), "Datalogs");
                                    Utility.selectNode(element.getProject(), "Datalogs", nove.getName().replace(".dlg", ""), null, 0);
                                    // In this branch dispose sits inside the try. An exception
                                    // therefore leaves the dialog open with only the stack trace
                                    // printed.
                                    dispose();
                                } catch (Exception e) {
                                    data.printStackTrace(e);
                                }
                            } else {
                                jLabelTitle.setText(bundle.getString("NOT-RENAME-DATALOG"));
                                jLabelText.setText(String.format(bundle.getString("DATALOG-WITH-NAME-S-EXISTS-YOU-MUST-RENAME-TO-DIFFERENT-NAME"), name));
                            }
                        } else {
                            jLabelTitle.setText(bundle.getString("NOT-RENAME-DATALOG"));
                            jLabelText.setText(String.format(bundle.getString("DATALOG-NAME-S-CONTAINS-BAD-CHARACTER-S"), newName, ",;:@#$%^&*=+<>?\\/|"));
                        }
                        break;
                }

                // This runs after every branch. It matters only when the dialog is still open, as
                // on a refused name or a datalog failure, where it swaps the progress bar for the
                // Close button.
                jProgressBar.setVisible(false);
                jButtonClose.setVisible(true);
            }
        });
    }

    /** Creates new form RenameDialog */
    public RenameDialog(java.awt.Frame parent, boolean modal, Part part, String type, final String newName) {
        // Part form: only type "layoutView" is handled, and it renames a layout view SVG in the
        // Layouts subfolder. Any other type shows just the Close button.
        super(parent, modal);
        initComponents();

        this.part = part;

        bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/treeObjects/Bundle");
        ResourceBundle bundleDialog = ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle");

        jButtonClose.setVisible(false);

        if (type.equals("layoutView")) {
            this.setTitle(bundleDialog.getString("RenameLayoutView"));
        }

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // The name must pass the same character check as above, and it must also differ
                // from the localized "NONE" entry of the layout bundle. That check is made on the
                // name as typed, before any spaces are cleaned.
                if (type.equals("layoutView")) {
                    if (newName.matches("^[^,;:@#\\$%\\^\\&\\*=\\+<>\\?\\\\/|]*$")) {
                        if (!newName.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/layout/Bundle").getString("NONE"))) {
                            final String name = Utility.removeDoubleSpace(newName);
                            // The old and new SVG paths in the Layouts folder. File.separator and
                            // File.separatorChar give the same separator.
                            File stary = new File(part.getProjectData().cesta.getAbsolutePath() + File.separator + "Layouts" + File.separatorChar + part.getName() + ".svg");
                            File nove = new File(part.getProjectData().cesta.getAbsolutePath() + File.separator + "Layouts" + File.separatorChar + name + ".svg");
                            try {
                                File f = new File(nove.getPath());
                                if (!f.exists()) {
                                    try {
                                        System.currentTimeMillis();

                                        // Before any file moves, the open SVG editor showing the
                                        // old layout is saved when modified and then closed. Every
                                        // open script editor whose file lies in the Layouts folder
                                        // is also saved and closed, so no open editor still points
                                        // at the old files afterwards.
                                        for (Mode mode : WindowManager.getDefault().getModes()) {
                                            for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                                                if (tc.getClass() == svgviewTopComponent.class) {
                                                    final String path = ((svgviewTopComponent) tc).getFilePath();
                                                    File file = new File(path);
                                                    if (stary.getPath().equals(file.getPath())) {
                                                        if (((svgviewTopComponent) tc).svgHandle.isModified()) {
                                                            Editor.getEditor().getIOManager().getFileSaveManager().saveHandleDocument(((svgviewTopComponent) tc).svgHandle, false, null);
                                                        }
                                                        tc.close();
                                                    }
                                                } else if (tc.getClass() == JSEditorTopComponent.class) {
                                                    String path = ((JSEditorTopComponent) tc).getFile().getParent();
                                                    if (stary.getParent().equals(path)) {
                                                        ((JSEditorTopComponent) tc).saveFile();
                                                        tc.close();
                                                    }
                                                }
                                            }
                                        }

                                        // The old name is captured before setName below, because
                                        // the tag database and the layout slots are matched
                                        // against it.
                                        final String oldName = part.getName();

                                        // The main SVG is moved. Any exception is swallowed, and
                                        // the steps below run either way.
                                        try {
                                            stary.renameTo(nove);
                                        } catch (Exception ex) {
                                        }

                                        try {
                                            // As for views, the effects file drops ".svg". For
                                            // example, "Header.svg" gives "Header.eff", while the
                                            // .mem, .js and .key companions keep the full SVG
                                            // name.
                                            File s = new File(stary.getCanonicalPath().substring(0, stary.getCanonicalPath().length() - 4) + ".eff");
                                            File n = new File(nove.getCanonicalPath().substring(0, nove.getCanonicalPath().length() - 4) + ".eff");
                                            s.renameTo(n);
                                        } catch (Exception e) {
                                        }

                                        try {
                                            File s = new File(stary.getCanonicalPath() + ".mem");
                                            File n = new File(nove.getCanonicalPath() + ".mem");
                                            s.renameTo(n);
                                        } catch (Exception e) {
                                        }

                                        try {
                                            File s = new File(stary.getCanonicalPath() + ".js");
                                            File n = new File(nove.getCanonicalPath() + ".js");
                                            s.renameTo(n);
                                        } catch (Exception e) {
                                        }

                                        try {
                                            File s = new File(stary.getCanonicalPath() + ".key");
                                            File n = new File(nove.getCanonicalPath() + ".key");
                                            s.renameTo(n);
                                        } catch (Exception e) {
                                        }

                                        // Layout views have their own four tag reference prefixes
                                        // (viewLayout, viewLayoutMem, viewLayoutEff,
                                        // viewLayoutKey). All four are moved before a single
                                        // write.
                                        part.getProjectData().db.changeReferenceView("viewLayout:" + oldName, "viewLayout:" + name);
                                        part.getProjectData().db.changeReferenceView("viewLayoutMem:" + oldName, "viewLayoutMem:" + name);
                                        part.getProjectData().db.changeReferenceView("viewLayoutEff:" + oldName, "viewLayoutEff:" + name);
                                        part.getProjectData().db.changeReferenceView("viewLayoutKey:" + oldName, "viewLayoutKey:" + name);
                                        part.getProjectData().writeTagDb();

                                        // The record lookup still finds the old name, because
                                        // part.setName runs only further down.
                                        final int layoutObrIndex = part.getProjectData().layoutObrIndex(part.getName());
                                        if (layoutObrIndex >= 0) {
                                            part.getProjectData().layoutObr.get(layoutObrIndex).name = name;
                                            part.getProjectData().writeLayoutSVG();
                                        }

                                        // Every layout slot that names the old view is pointed at
                                        // the new name. The top, bottom, left and right slots are
                                        // skipped when null, and each overlay entry is checked as
                                        // well.
                                        for (Layout l : part.getProjectData().layouts.list) {
                                            if (l.top != null && l.top.fileName.equals(part.getName())) {
                                                l.top.fileName = name;
                                            }
                                            if (l.bottom != null && l.bottom.fileName.equals(part.getName())) {
                                                l.bottom.fileName = name;
                                            }
                                            if (l.left != null && l.left.fileName.equals(part.getName())) {
                                                l.left.fileName = name;
                                            }
                                            if (l.right != null && l.right.fileName.equals(part.getName())) {
                                                l.right.fileName = name;
                                            }
                                            for (LayoutInt li : l.overlay) {
                                                if (li.fileName.equals(part.getName())) {
                                                    li.fileName = name;
                                                }
                                            }
                                        }

                                        // The layouts are written after the loop, even when no
                                        // slot matched.
                                        part.getProjectData().writeLayouts();

                                        // Open layout editors of this project reload their data,
                                        // so they show the renamed slots. The refresh runs once
                                        // here and once more after the node rename.
                                        for (Mode mode : WindowManager.getDefault().getModes()) {
                                            for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                                                if (tc.getClass() == LayoutTopComponent.class) {
                                                    if (((LayoutTopComponent) tc).getProject().equals(part.getProject())) {
                                                        ((LayoutTopComponent) tc).setData();
                                                    }
                                                }
                                            }
                                        }

                                        // The node is renamed last. It is then revealed and
                                        // selected under the Layout Views part of the Layouts
                                        // category, by the file name without ".svg".
                                        part.setName(name);
                                        Utility.showPart(part.getProject(), "Layouts", "Layout Views");
                                        Utility.selectNode(part.getProject(), "Layouts", "Layout Views", nove.getName().replace(".svg", ""), 0);

                                        for (Mode mode : WindowManager.getDefault().getModes()) {
                                            for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                                                if (tc.getClass() == LayoutTopComponent.class) {
                                                    if (((LayoutTopComponent) tc).getProject().equals(part.getProject())) {
                                                        ((LayoutTopComponent) tc).setData();
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        data.printStackTrace(e);
                                    }
                                    dispose();
                                } else {
                                    jLabelTitle.setText(bundle.getString("NOT-RENAME-VIEW"));
                                    jLabelText.setText(String.format(bundle.getString("VIEW-WITH-NAME-S-EXISTS-YOU-MUST-RENAME-TO-DIFFERENT-NAME"), name));
                                }
                            } catch (Exception e) {
                                data.printStackTrace(e);
                            }
                        } else {
                            jLabelTitle.setText(bundle.getString("NOT-RENAME-VIEW"));
                            // A name equal to the reserved "NONE" entry is refused with its own
                            // message, which shows the name as typed.
                            jLabelText.setText(String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("VIEW-NAME-S-IS-RESERVED"), newName));
                        }
                    } else {
                        jLabelTitle.setText(bundle.getString("NOT-RENAME-VIEW"));
                        jLabelText.setText(String.format(bundle.getString("VIEW-NAME-S-CONTAINS-BAD-CHARACTER-S"), newName, ",;:@#$%^&*=+<>?\\/|"));
                    }
                } 
                
                jProgressBar.setVisible(false);
                jButtonClose.setVisible(true);
            }
        });
    }

    /**
     * Entry point for view references. It returns false for a null document or root, and otherwise
     * starts the recursive walk at the root with nothing changed yet.
     */
    private boolean replaceViewReferences(SVGDocument document, final String oldViewName, final String newViewName) {
        boolean ret = false;
        if (document != null) {
            org.w3c.dom.Element root = document.getRootElement();
            if (root != null) {
                return replaceViewReferencesIn(document, root, oldViewName, newViewName, ret);
            }
        }
        return ret;
    }

    /**
     * Depth-first walk over child nodes that carries ret along, so a change anywhere in the
     * subtree makes the result true. A child that is not an element, such as text, fails the cast.
     * The inner catch then skips it, together with any recursion into it.
     */
    private boolean replaceViewReferencesIn(SVGDocument document, org.w3c.dom.Element element, final String oldViewName, final String newViewName, boolean ret) {
        try {
            if (element == null) {
                return ret;
            }
            NodeList nodes = element.getChildNodes();
            if (nodes == null) {
                return ret;
            }
            for (int i = 0; i < nodes.getLength(); i++) {
                try {
                    org.w3c.dom.Element e = (org.w3c.dom.Element) nodes.item(i);
                    // An element without the label attribute yields an empty string, which fails
                    // the brace test and is only recursed into.
                    String label = e.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "label");
                    // A label is treated as one or more JSON objects separated by commas. Wrapping
                    // it in brackets turns it into a JSON array. For example,
                    // {"attr":"open",...},{...} becomes [{...},{...}].
                    if (label.startsWith("{") && label.endsWith("}")) {
                        java.lang.reflect.Type type = new TypeToken<List<attrPomClass>>() {
                        }.getType();
                        // The label is parsed twice. Gson reads each entry's attr field, and
                        // json-simple keeps the raw objects so that entry j can be re-serialized
                        // and read as its own class. The indexes line up because both parsers read
                        // the same array.
                        List<attrPomClass> list = new Gson().fromJson("[" + label + "]", type);
                        JSONArray jsonArray = (JSONArray) JSONValue.parse("[" + label + "]");
                        for (int j = 0; j < list.size(); j++) {
                            String jsonArray1 = jsonArray.get(j).toString();
                            // Only "open" entries are examined. Their command holds "v;" followed
                            // by a view name.
                            if (list.get(j).attr.equals("open")) {
                                Gson gson = new Gson();
                                AttrOpen open = gson.fromJson(jsonArray1, AttrOpen.class);

                                // Once the command contains the old reference, replaceAll rewrites
                                // every matching reference in the whole label, not just in this
                                // entry. quoteReplacement makes sure that $ or \ in the new name
                                // are inserted literally.
                                if (java.util.regex.Pattern.compile(viewRefPattern(oldViewName)).matcher(open.command).find()) {
                                    label = label.replaceAll(viewRefPattern(oldViewName), java.util.regex.Matcher.quoteReplacement("v;" + newViewName));
                                    // The label is written back under the qualified name
                                    // inkscape:label, in the same namespace it was read from.
                                    e.setAttributeNS("http://www.inkscape.org/namespaces/inkscape", "inkscape:label", label);
                                    ret = true;
                                }     
                            }
                        }
                    }
                    // Every child is walked whether or not its own label changed, so nested groups
                    // are covered as well.
                    ret = replaceViewReferencesIn(document, e, oldViewName, newViewName, ret);
                } catch (Exception ex) {
                }
            }
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }
        return ret;
    }


    /**
     * Matches "v;<name>" only when the name is not followed by a character that a view name may
     * contain.
     */
    private static String viewRefPattern(String viewName) {
        // The name is quoted, so characters such as dots match literally, and the lookahead adds
        // nothing to the match. For example, with old name "Main", the label text "v;Main\""
        // matches and becomes "v;Start\"", while "v;Main2" does not match, because '2' is neither
        // an end nor a listed character.
        return "v;" + java.util.regex.Pattern.quote(viewName) + "(?=$|[\",;:@#$%^&*=+<>?\\\\/|])";
    }

    /**
     * Entry point for document references. It returns false when there is no document or root.
     */
    private boolean replacePdfReferences(SVGDocument document, final String oldPdfName, final String newPdfName) {
        boolean ret = false;
        if (document != null) {
            org.w3c.dom.Element root = document.getRootElement();
            if (root != null) {
                return replacePdfReferencesIn(document, root, oldPdfName, newPdfName, ret);
            }
        }
        return ret;
    }

    /**
     * Same walk and label parsing as for views, but the test is a plain substring test rather than
     * a regex.
     */
    private boolean replacePdfReferencesIn(SVGDocument document, org.w3c.dom.Element element, final String oldPdfName, final String newPdfName, boolean ret) {
        try {
            if (element == null) {
                return ret;
            }
            NodeList nodes = element.getChildNodes();
            if (nodes == null) {
                return ret;
            }
            for (int i = 0; i < nodes.getLength(); i++) {
                try {
                    org.w3c.dom.Element e = (org.w3c.dom.Element) nodes.item(i);
                    String label = e.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "label");
                    if (label.startsWith("{") && label.endsWith("}")) {
                        java.lang.reflect.Type type = new TypeToken<List<attrPomClass>>() {
                        }.getType();
                        List<attrPomClass> list = new Gson().fromJson("[" + label + "]", type);
                        JSONArray jsonArray = (JSONArray) JSONValue.parse("[" + label + "]");
                        for (int j = 0; j < list.size(); j++) {
                            String jsonArray1 = jsonArray.get(j).toString();
                            if (list.get(j).attr.equals("open")) {
                                Gson gson = new Gson();
                                AttrOpen open = gson.fromJson(jsonArray1, AttrOpen.class);

                                // The needle includes the prefix and the trailing colon. For
                                // example, "v;cmdPDF:Manual.pdf:" becomes "v;cmdPDF:Guide.pdf:",
                                // while a file "Manual.pdf2" is not matched. Every occurrence in
                                // the label is replaced.
                                if (open.command.contains("v;cmdPDF:" + oldPdfName + ":")) {
                                    label = label.replace("v;cmdPDF:" + oldPdfName + ":", "v;cmdPDF:" + newPdfName + ":");
                                    e.setAttributeNS("http://www.inkscape.org/namespaces/inkscape", "inkscape:label", label);
                                    ret = true;
                                }     
                            }
                        }
                    }
                    ret = replacePdfReferencesIn(document, e, oldPdfName, newPdfName, ret);
                } catch (Exception ex) {
                }
            }
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }
        return ret;
    }


    /**
     * Entry point for sound references, with both names including ".mp3". It returns false when
     * there is no document or root.
     */
    private boolean replaceSoundReferences(SVGDocument document, final String oldSoundName, final String newSoundName) {
        boolean ret = false;
        if (document != null) {
            org.w3c.dom.Element root = document.getRootElement();
            if (root != null) {
                return replaceSoundReferencesIn(document, root, oldSoundName, newSoundName, ret);
            }
        }
        return ret;
    }

    /**
     * Same recursive walk, but it looks at "soundlist" entries. These are read as a list of items,
     * each with a soundName.
     */
    private boolean replaceSoundReferencesIn(SVGDocument document, org.w3c.dom.Element element, final String oldSoundName, final String newSoundName, boolean ret) {
        try {
            if (element == null) {
                return ret;
            }
            NodeList nodes = element.getChildNodes();
            if (nodes == null) {
                return ret;
            }
            for (int i = 0; i < nodes.getLength(); i++) {
                try {
                    org.w3c.dom.Element e = (org.w3c.dom.Element) nodes.item(i);
                    String label = e.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "label");
                    if (label.startsWith("{") && label.endsWith("}")) {
                        java.lang.reflect.Type type = new TypeToken<List<attrPomClass>>() {
                        }.getType();
                        List<attrPomClass> list = new Gson().fromJson("[" + label + "]", type);
                        JSONArray jsonArray = (JSONArray) JSONValue.parse("[" + label + "]");
                        for (int j = 0; j < list.size(); j++) {
                            String jsonArray1 = jsonArray.get(j).toString();
                            // Only entries whose attr is "soundlist" are examined. Other entries
                            // in the same label are left as they are.
                            if (list.get(j).attr.equals("soundlist")) {
                                Gson gson = new Gson();
                                AttrSoundList soundlist = gson.fromJson(jsonArray1, AttrSoundList.class);

                                // Any entry of the sound list that names the old sound makes the
                                // label match.
                                boolean found = false;
                                for (int k = 0; k < soundlist.list.size(); k++) {
                                    found = found || soundlist.list.get(k).soundName.equals(oldSoundName);
                                }
                                if (found) {
                                    // Every quoted occurrence of the old file name anywhere in the
                                    // label is replaced. For example, "\"Alarm.mp3\"" becomes
                                    // "\"Siren.mp3\"", and the quotes keep "OldAlarm.mp3"
                                    // untouched.
                                    label = label.replace("\"" + oldSoundName + "\"", "\"" + newSoundName + "\"");
                                    e.setAttributeNS("http://www.inkscape.org/namespaces/inkscape", "inkscape:label", label);
                                    ret = true;
                                }     
                            }
                        }
                    }
                    // The recursion carries ret, so one matching element anywhere in the tree
                    // makes the caller save the view.
                    ret = replaceSoundReferencesIn(document, e, oldSoundName, newSoundName, ret);
                } catch (Exception ex) {
                }
            }
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }
        return ret;
    }
    
    /**
     * The save monitor's total is the node count plus one fifth, using integer division. For
     * example, 100 nodes give 120 and 4 nodes give 4.
     */
    private static int estimateSaveWork(Document document) {
        int nodesCount = XMLPrinter.getNodesCount(document);
        return nodesCount + (nodesCount / 5);
    }    

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jLabelTitle = new javax.swing.JLabel();
        jLabelText = new javax.swing.JLabel();
        jProgressBar = new javax.swing.JProgressBar();
        jButtonClose = new javax.swing.JButton();

        // Closing the window disposes the dialog, which has the same effect as the Close button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // The title label is bold at 14 points, and its default text is replaced only when a
        // rename is refused.
        jLabelTitle.setFont(new java.awt.Font("Lucida Grande", 1, 14)); // NOI18N
        jLabelTitle.setText(org.openide.util.NbBundle.getMessage(RenameDialog.class, "RenameDialog.jLabelTitle.text")); // NOI18N

        jLabelText.setText(org.openide.util.NbBundle.getMessage(RenameDialog.class, "RenameDialog.jLabelText.text")); // NOI18N
        jLabelText.setToolTipText(org.openide.util.NbBundle.getMessage(RenameDialog.class, "RenameDialog.jLabelText.toolTipText")); // NOI18N

        // The progress bar is indeterminate, because the work gives no measurable progress. It is
        // hidden once the queued task ends.
        jProgressBar.setIndeterminate(true);

        jButtonClose.setText(org.openide.util.NbBundle.getMessage(RenameDialog.class, "RenameDialog.jButtonClose.text")); // NOI18N
        // The Close button forwards to jButtonCloseActionPerformed, which disposes the dialog.
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCloseActionPerformed(evt);
            }
        });

        // The layout comes from the org.jdesktop swing-layout GroupLayout, not from javax.swing.
        // The progress bar sets the minimum width of the column, with a preferred width of 388
        // pixels.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(0, 0, Short.MAX_VALUE)
                        .add(jButtonClose)
                        .add(23, 23, 23))
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.TRAILING)
                            .add(jLabelText, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jLabelTitle, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(GroupLayout.LEADING, jProgressBar, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE))
                        .addContainerGap())))
        );
        // Top to bottom: a title 19 pixels high, a text area 65 pixels high, the progress bar, a
        // stretchable gap, and then the Close button.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabelTitle, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabelText, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jProgressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jButtonClose)
                .addContainerGap())
        );

        // pack sizes the dialog to the preferred sizes of the layout set above.
        pack();
    }// </editor-fold>

    /**
     * The only action a user can take. It is visible only after the work has finished, and it
     * disposes the dialog.
     */
    private void jButtonCloseActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }


    // Variables declaration - do not modify
    private javax.swing.JButton jButtonClose;
    /**
     * Holds the explanation on a refused rename. Its format arguments are the rejected name and,
     * for character errors, the list of forbidden characters.
     */
    private javax.swing.JLabel jLabelText;
    private javax.swing.JLabel jLabelTitle;
    /**
     * Shown while the queued task runs and hidden at its end, whatever the outcome.
     */
    private javax.swing.JProgressBar jProgressBar;
    // End of variables declaration

}
