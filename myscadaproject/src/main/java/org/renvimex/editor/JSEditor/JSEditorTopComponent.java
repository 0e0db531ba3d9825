/*
 * Edits one project script file in an RSyntaxTextArea, beside a tree of insertable functions whose
 * tooltips and help texts come from tipTable and descTable, and a right-hand panel chosen from the
 * file's path when the window opens. The constructor fills the tree before initComponents builds
 * the JTree from it, loads the file, and attaches the document listener only afterwards, so
 * loading does not count as an edit. Each edit sets isChanged and puts a FileSavable into the
 * lookup; saving or discarding clears both. A debug run writes a temporary directory, starts node
 * on it, and destroys the process when the run dialog closes.
 */
package org.renvimex.editor.JSEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang3.StringUtils;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.fife.ui.rtextarea.SearchContext;
import org.fife.ui.rtextarea.SearchEngine;
import org.jdesktop.swingx.util.OS;
import org.renvimex.datamodule.RenvimexJS;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.Utility;
import org.renvimex.datamodule.controls.WideComboBox;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.editor.svgeditor.editors.VariablesEditorJSPanel;
import org.renvimex.editor.svgeditor.svglib.svglib;
import org.renvimex.editor.visu.VisuFile;
import org.renvimex.hmi.svgeditor.resources.ResourcesManager;
import org.renvimex.syntax.CheckJS;
import org.renvimex.syntax.dialogs.SyntaxSettingJDialog;
import org.netbeans.spi.actions.AbstractSavable;
import org.openide.awt.Mnemonics;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Editor window for script files with a tree of usable functions and a debug toolbar.
 */
@TopComponent.Description(preferredID = "JSEditorTopComponent",
        iconBase = "org/renvimex/editor/svgeditor/gui/script.png",
        persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class JSEditorTopComponent extends TopComponent implements TreeSelectionListener, ExplorerManager.Provider {
    /**
     * Returned by getExplorerManager and wrapped into the window's lookup in the constructor,
     * together with the instance content that carries the savable.
     */
    private final ExplorerManager mgr = new ExplorerManager();

    /**
     * Created in the full constructor after initComponents, so it is still null while
     * addScriptFunctions and initComponents run.
     */
    RSyntaxTextArea textArea = null;
    private Project project = null;

    public Project getProject() {
        return (this.project);
    }

    /**
     * The edited file: the target of saveFile, the source of the window title, and the base from
     * which componentOpened derives the ".mem" path that selects the right-hand panel.
     */
    private File file = null;

    public File getFile() {
        return file;
    }

    /**
     * Loading is delegated to FindScriptFunctions; the dirty flag is reset afterwards and the
     * title is redrawn without bold. The constructor calls this before the document listener is
     * attached, so the loaded text does not mark the editor as changed.
     */
    public void readFile() {
        FindScriptFunctions finder = new FindScriptFunctions();
        finder.readScriptFile(textArea, file);

        this.isChanged = false;
        this.refreshTitle();
    }

    /**
     * Forwards the request only when the right-hand panel is exactly a VariablesEditorJSPanel,
     * because the check compares classes rather than using instanceof. With the trigger panels
     * nothing happens.
     */
    public void selectRowTag(String tag, String name) {
        Component comp = jSplitPaneVariables.getRightComponent();
        if ((comp.getClass().equals(VariablesEditorJSPanel.class))) {
            ((VariablesEditorJSPanel) comp).selectRowTag(tag, name);
        }
    }

    /**
     * Dirty flag: set by DocumentChangeListener, cleared by readFile, by a successful saveFile and
     * by discardChanges. refreshTitle reads it to bold the title and to enable the save button.
     */
    private boolean isChanged = false;

    /**
     * Builds "project path - file name" from the file's folder relative to the project folder.
     * Example: project "demo" at "/p/demo" and file "/p/demo/Scripts/a.js" give the relative part
     * "/Scripts", which already begins with a separator, so the title is "demo/Scripts - a.js".
     */
    private void refreshTitle() {
        String projPath = file.getParent();
        String projProj = project.getPathProj();
        String projName = project.getName();

        // Files in the shared samples folder are shown under a fixed "scriptSamples" label instead
        // of a path relative to the project.
        if (projPath.equals(data.getSampleDir())) {
            projName += File.separator + "scriptSamples";
        } else if (!projPath.equals(projProj)) {
            // Assumes the file's folder lies under the project folder; the characters after the
            // project path's length are taken as the relative part.
            String podAdr = projPath.substring(projProj.length());
            // A separator is added only when neither the name ends with one nor the relative part
            // starts with one, so the joined path never has a doubled or missing separator.
            if (!(projName.endsWith(File.separator))) {
                if (!(podAdr.startsWith(File.separator))) {
                    projName += File.separator;
                }
            }
            projName += projPath.substring(projProj.length());
        }

        String title = projName + " - " + file.getName();

        // The HTML wrapper makes the tab title bold while there are unsaved changes.
        if (this.isChanged) {
            title = "<html><b>" + title + "</b></html>";
        }

        this.setName(title);
        // The save button is usable only while the text differs from what was last loaded or
        // saved.
        jButtonSave.setEnabled(isChanged);
    }

    /**
     * Does nothing when the editor is clean. Otherwise the whole text replaces the file's content
     * as UTF-8, and only after a successful write are the dirty flag, the title and the savable
     * cleared.
     */
    public void saveFile() {
        if (this.isChanged) {
            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(this.file.getAbsolutePath()), "UTF-8"));
                writer.write(textArea.getText());
                writer.flush();
            } catch (IOException ex) {
                data.printStackTrace(ex);
                // Returning here leaves isChanged true and the savable registered;
                // FileSavable.handleSave checks isChanged after calling this method and reports
                // the failure.
                return;
            } finally {
                // A failure while closing the writer is ignored, so it does not undo a write that
                // already succeeded.
                try {
                    if (writer != null) {
                        writer.close();
                    }
                } catch (Exception ex1) {
                }
            }

            this.isChanged = false;
            this.refreshTitle();
            // Taking the savable out of the lookup and unregistering it stops the platform from
            // listing this editor as holding unsaved work.
            if (this.mySavable != null) {
                this.ic.remove(this.mySavable);
                this.mySavable.unregisterSavable();
                this.mySavable = null;
            }
        }
    }

    /**
     * Clears the undo history, the dirty flag and the savable; it does not reload the file or
     * change the text shown, and it leaves the title as it was. componentClosed uses it when the
     * user declines to save.
     */
    public void discardChanges() {
        textArea.discardAllEdits();
        this.isChanged = false;
        if (this.mySavable != null) {
            this.ic.remove(this.mySavable);
            this.mySavable.unregisterSavable();
            this.mySavable = null;
        }

    }

    /**
     * Maps a tree node's label to its tooltip and is handed to TipTreeCellRenderer. Keys are plain
     * labels, so two nodes with the same label share the entry written last.
     */
    private HashMap tipTable = new HashMap();

    /**
     * Tree node that carries a separate code string; when the string is non-empty,
     * updateHelpFromSelection inserts it instead of the node's label.
     */
    class MyMutableTreeNode extends DefaultMutableTreeNode {

        public MyMutableTreeNode(Object o, String code) {
            super(o);
            this.code = code;
        }

        public String code = "";
    }
    /**
     * Maps a tree node's label to its HTML help text, which is shown in jHLP once the head section
     * has been stripped.
     */
    private HashMap descTable = new HashMap();

    /**
     * A selection change only refreshes the help and the pending insert text; inserting needs a
     * double click, handled by the mouse listener in the constructor.
     */
    @Override
    public void valueChanged(TreeSelectionEvent e) {
        updateHelpFromSelection(false);
    }

    /**
     * Applies only to ".svg.js" files, whose right-hand panel is expected to be a
     * VariablesEditorJSPanel; any exception, such as a failed cast while another panel is shown,
     * is swallowed. Runs from the deferred task in the constructor and on the
     * "renvimexRedrawTable" property change.
     */
    public void setTable() {
        try {
            if (file.getName().toLowerCase().endsWith(".svg.js")) {
                Component comp = jSplitPaneVariables.getRightComponent();
                ((VariablesEditorJSPanel) comp).loadData();
                ((VariablesEditorJSPanel) comp).setTables();
                ((VariablesEditorJSPanel) comp).setDefConnection();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Adds a branch named fName under dmt, then walks the XML children: each element's text,
     * textRaw and file attributes give the tooltip, label and help text. Elements with child nodes
     * become sub-branches through recursion; elements without any become leaves. Text nodes have
     * no attributes and are skipped.
     */
    private void addApiNodes(DefaultMutableTreeNode dmt, String fName, String fToolTip, String fDesc, NodeList list) {
        if (list != null) {
            DefaultMutableTreeNode sub = new DefaultMutableTreeNode(fName);
            dmt.add(sub);
            // Tooltips carry the localized API-FUNCTION prefix, followed by the "text" attribute.
            tipTable.put(fName, ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("API-FUNCTION") + ": " + fToolTip);
            descTable.put(fName, fDesc);

            for (int x = 0; x < list.getLength(); x++) {
                Node childNode = list.item(x);
                NamedNodeMap nodeAttr = childNode.getAttributes();
                if (nodeAttr != null) {
                    String text = "";
                    String textRaw = "";
                    // This local variable hides the file field; inside this loop it holds help
                    // content loaded from a resource, not the edited file.
                    String file = "";

                    for (int k = 0; k < nodeAttr.getLength(); k++) {
                        String option = nodeAttr.item(k).getNodeName();
                        String value = nodeAttr.item(k).getNodeValue();

                        if (option.equals("text")) {
                            text = value;
                        } else if (option.equals("textRaw")) {
                            textRaw = value;
                        } else if (option.equals("file") && value != null && !value.isEmpty()) {
                            // The "file" attribute names a resource in the jsonNode folder next to
                            // this class; its whole content becomes the node's help text. A read
                            // failure is printed and leaves the help text empty.
                            InputStream is = this.getClass().getResourceAsStream("jsonNode/" + value);
                            StringWriter writer = new StringWriter();
                            try {
                                Utility.fileCopy(is, writer);
                                file = writer.toString();
                            } catch (Exception ex) {
                                data.printStackTrace(ex);
                            }

                        }
                    }

                    NodeList list1 = childNode.getChildNodes();
                    // Any child node counts here, whitespace text included, so an element written
                    // with an opening and closing tag becomes a branch even if it holds no
                    // elements; only empty elements become leaves.
                    if (list1 != null && (list1.getLength() != 0)) {
                        addApiNodes(sub, textRaw, text, file, list1);
                    } else {
                        sub.add(new DefaultMutableTreeNode(textRaw));
                        tipTable.put(textRaw, ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("API-FUNCTION") + ": " + text);
                        descTable.put(textRaw, file);
                    }
                }
            }
        }
    }

    /**
     * Parses the bundled node-toc.xml and hands the root's children to addApiNodes. normalize
     * merges adjacent text nodes first. Any failure is printed and the API branch is left out.
     */
    private void loadApiTree(DefaultMutableTreeNode top) {
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(this.getClass().getResourceAsStream("jsonNode/node-toc.xml"));
            doc.getDocumentElement().normalize();

            NodeList list = doc.getDocumentElement().getChildNodes();

            // The API branch uses the same localized string as label and tooltip; its help text is
            // the API-FUNCTION-FROM-NODEJS string.
            addApiNodes(top, ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("API-FUNCTION"),
                    ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("API-FUNCTION"),
                    ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("API-FUNCTION-FROM-NODEJS"),
                    list);

        } catch (Exception ex) {
            data.printStackTrace(ex);
        }
    }

    /**
     * Fills the function tree. Files directly in Scripts, Scripts/Includes or Scripts/UserFiles
     * get the dataGlobal categories, the functions exported by the project's include files and the
     * API branch; other files get only the data categories.
     */
    private void addScriptFunctions(DefaultMutableTreeNode top) {
        DefaultMutableTreeNode pTop = null;
        DefaultMutableTreeNode pTop1 = null;

        boolean includeFile = false;

        // The include check runs only when the ProjectTopComponent window is found; without it
        // includeFile stays false and the extra branches are skipped.
        TopComponent tc = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
        File file = null;
        if (tc != null) {
            if (!this.file.getAbsolutePath().isEmpty()) {
                file = new File(this.file.getAbsolutePath());

                // Example: "/p/demo/Scripts/Includes/lib.js" has the parent
                // "/p/demo/Scripts/Includes", which matches the second condition;
                // "/p/demo/Views/a.js" matches none.
                if (file.getParent().endsWith(File.separatorChar + "Scripts") ||
                        file.getParent().endsWith(File.separatorChar + "Scripts" + File.separatorChar + "Includes") ||
                        file.getParent().endsWith(File.separatorChar + "Scripts" + File.separatorChar + "UserFiles")) {
                    includeFile = true;
                }
            }
        }
        ScriptsFunctions functions = new ScriptsFunctions();

        // When the chosen list is null, no category branches are added, but the include and API
        // branches can still follow.
        ArrayList<ScriptsFunctions.CategoryData> categories = (includeFile ? functions.dataGlobal : functions.data);

        if (categories != null) {
            for (ScriptsFunctions.CategoryData categoryData : categories) {
                // Category nodes carry an empty code, so selecting one inserts its label only if
                // it is a leaf, which happens for a category without functions.
                pTop1 = new MyMutableTreeNode(categoryData.category, "");
                top.add(pTop1);
                pTop = pTop1;

                tipTable.put(categoryData.category, categoryData.toolTip);
                descTable.put(categoryData.category, categoryData.description);

                ArrayList<ScriptsFunctions.FunctData> functs = categoryData.funct;
                for (ScriptsFunctions.FunctData functData : functs) {
                    // The function node keeps its code string, which is inserted on double click
                    // in place of the label.
                    MyMutableTreeNode pTop2 = new MyMutableTreeNode(functData.funct, functData.code);
                    pTop.add(pTop2);
                    tipTable.put(functData.funct, functData.toolTip);
                    descTable.put(functData.funct, functData.description);
                }
            }
        }

        if (includeFile && file != null) {
            // The file may lie in Scripts, Scripts/Includes or Scripts/UserFiles, so the includes
            // are looked up in the editor's own project.
            Project proj = this.project;
            // Include lookup uses this editor's own project and is skipped when the project has no
            // include entries.
            if (proj != null && proj.getData().scripts.includes.size() > 0) {
                boolean headerIncludes = false;

                for (ProjectData.includesData includeData : proj.getData().scripts.includes) {
                    ArrayList<String> found = new ArrayList();
                    String fileText = "";

                    // Directories (isDir other than "0") and files that do not end with ".js" are
                    // skipped.
                    if (!includeData.isDir.equals("0") || !includeData.name.toLowerCase().endsWith(".js")) {
                        continue;
                    }

                    try {
                        // The file is read line by line and joined with spaces, so a declaration
                        // spread over several lines can still match the regular expression below.
                        // A missing file leaves fileText empty and yields no entries.
                        if (new File(proj.getPathProj() + File.separatorChar + "Scripts" + File.separatorChar + "Includes" + File.separatorChar + includeData.name).exists()) {
                            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(proj.getPathProj() + File.separatorChar + "Scripts" + File.separatorChar + "Includes" + File.separatorChar + includeData.name), "UTF-8"));
                            String line;
                            StringBuilder sb = new StringBuilder();

                            while ((line = br.readLine()) != null) {
                                sb.append(line);
                                sb.append(" ");
                            }

                            fileText = sb.toString();
                            br.close();
                        }
                    } catch (MalformedURLException ex) {
                        data.printStackTrace(ex);
                    } catch (IOException ex1) {
                        data.printStackTrace(ex1);
                    }

                    try {
                        // functions exported by the include file
                        String regex = "exports\\.[^\\)]*\\)\\{";
                        Pattern pat = Pattern.compile(regex);
                        Matcher mat = pat.matcher(fileText);
                        while (mat.find()) {
                            String group = mat.group();
                            if (group != null) {
                                // 8 is the length of "exports.". Continuing the example, "add =
                                // function(a, b){" loses its spaces, "=", "{" and "function",
                                // leaving "add(a,b)".
                                String group1 = group.substring(8, group.length());
                                group1 = group1.replace(" ", "").replace("=", "").replace("{", "").replace("function", "");
                                // Each entry is "P.add(a,b);P", where P is the first element
                                // returned by RenvimexJS.getFileName for the include's name; the
                                // part after ";" is used only for the tooltip.
                                found.add(RenvimexJS.getFileName(includeData.name)[0] + "." + group1 + ";" + RenvimexJS.getFileName(includeData.name)[0]);
                            }
                        }
                    } catch (Exception ex) {
                        data.printStackTrace(ex);
                    }

                    if (!found.isEmpty()) {
                        // The shared "Includes" branch is created once, and only when at least one
                        // include file yielded an exported function.
                        if (!headerIncludes) {
                            headerIncludes = true;
                            pTop1 = new DefaultMutableTreeNode("Includes");
                            top.add(pTop1);
                            pTop = pTop1;

                            tipTable.put("Includes", ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("INCLUDES-FUNCTIONS"));
                        }

                        // The include's node label is a ready-made require statement, so inserting
                        // it gives working code that loads the include from the Includes folder.
                        String include = "var " + RenvimexJS.getFileName(includeData.name)[0] + " = require(\"./Includes/" + includeData.name + "\");";
                        DefaultMutableTreeNode pTop2 = new DefaultMutableTreeNode(include);
                        if (pTop != null) {
                            pTop.add(pTop2);
                        }
                        tipTable.put(include, String.format(ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("APPLY-INCLUDES-FUNCTIONS-FROM"), RenvimexJS.getFileName(includeData.name)[0]));

                        // Entries that do not split into exactly two parts, such as ones whose
                        // matched text contained another ";", are dropped.
                        for (String string : found) {
                            String[] parts = string.split(";");
                            if (parts != null && parts.length == 2) {
                                pTop2.add(new DefaultMutableTreeNode(parts[0] + ";"));
                                tipTable.put(parts[0] + ";", String.format(ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("APPLY-INCLUDE-FUNCTION-FROM"), parts[0], parts[1]));
                            }
                        }
                    }
                }
            }
            // The API tree is loaded only for files in the script folders, after the include
            // branch.
            loadApiTree(top);
        }
    }

    /**
     * For a leaf, stores the text to insert in popisek (the node's code, or its label when the
     * code is empty), shows the help text with its head section removed and, on the trigger editor
     * panel, switches to its help tab. When insert is true the text replaces the selection in the
     * editor. A branch or an empty selection clears popisek. All exceptions are swallowed.
     */
    private void updateHelpFromSelection(Boolean insert) {
        try {
            DefaultMutableTreeNode tt = (DefaultMutableTreeNode) strom.getLastSelectedPathComponent();
            if (tt != null) {
                if (tt.isLeaf()) {
                    popisek = (tt instanceof MyMutableTreeNode) ? ((MyMutableTreeNode) tt).code : null;
                    if (popisek == null || popisek.isEmpty()) {
                        // The cast holds because every node in this tree is created with a String
                        // as its user object.
                        popisek = (String) tt.getUserObject();
                    }
                    String desc = (String) descTable.get(tt.getUserObject());
                    try {
                        // Example: "<html><head>x</head><body>y" becomes "<html><body>y"; 7 is the
                        // length of "</head>". Without a head section indexOf gives -1, substring
                        // throws and desc stays unchanged; a null desc throws here too and stays
                        // null.
                        int first = desc.indexOf("<head>");
                        int last = desc.indexOf("</head>");
                        desc = desc.substring(0, first) + desc.substring(last + 7);
                    } catch (Exception ee) {
                    }

                    if (jHLP != null) {
                        jHLP.setText(desc);
                        if (desc != null && !desc.isEmpty()) {
                            // The help tab is brought forward only when there is something to
                            // show, so empty descriptions leave the current tab in place.
                            if (jSplitPaneVariables.getRightComponent().getClass().equals(TriggerEditorPanel.class)) {
                                ((TriggerEditorPanel) jSplitPaneVariables.getRightComponent()).jTabbedPaneTrigger.setSelectedComponent(((TriggerEditorPanel) jSplitPaneVariables.getRightComponent()).jScrollPaneHelp);
                            }
                        }
                    }
                    if (insert) {
                        // An empty popisek inserts nothing, so double-clicking a leaf without code
                        // or label leaves the text unchanged.
                        if (!popisek.isEmpty()) {
                            textArea.replaceSelection(popisek);
                        }
                    }
                } else {
                    popisek = "";
                }
            } else {
                popisek = "";
            }
        } catch (Exception e1) {
        }

    }

    /**
     * Starts the list with a fixed format line, then lets VisuFile append entries for views,
     * trends, datalogs and script memory, all sharing the writes list and alias map from
     * data.getSpojeWrites. Any exception is swallowed and the list is returned as far as it got.
     */
    private ArrayList<String> buildTrqList() {
        ArrayList<String> trqList = new ArrayList();
        try {
            HashMap AliasCardList = new HashMap();
            ArrayList spojeWrites = data.getSpojeWrites(project, AliasCardList);

            trqList.add("trqID'connID'refresh'tag~count;tag#A#B#C~count;tag##equation~count;...['alarm1;alarm2;...['datalogNumber]]");
            VisuFile.getTrqListView(project, trqList, spojeWrites, AliasCardList);
            VisuFile.getTrqListTrend(project, trqList, spojeWrites, AliasCardList);
            VisuFile.getTrqListDatalog(project, trqList, spojeWrites, AliasCardList);
            VisuFile.getTrqListScriptMem(project, trqList, spojeWrites, AliasCardList);

        } catch (Exception ex) {
        }
        return trqList;
    }

    /**
     * Set by start and cleared by the run handler after the debug dialog closes; the run handler
     * treats a null value as a failed start.
     */
    private Process processInspector = null;
    private Process processScript = null;
    /**
     * Public so that other classes holding this editor can read the node process's output; the run
     * handler sets both stream fields back to null before destroying the process.
     */
    public InputStream processInspectorInputStream = null;
    public InputStream processScriptInputStream = null;
    /**
     * The project script entry whose name equals the file name without ".js"; when one exists, the
     * code is wrapped in setInterval and getTriggerPeriod reads its trigger.
     */
    private ProjectData.scriptData scrdebug = null;

    /**
     * Writes the renvimex module, the script and the include files into the debug temporary
     * directory, then starts node with its inspector. When downloading is true, the project's full
     * script set is used instead of this editor's text.
     */
    public void start(boolean downloading) {
        try {
            // Configuration object prepended to every generated script, both for the project
            // download and for the single-editor run.
            String fceALL = "\n\n__renviMexConfig = {'dbglev':0,'tcp':1,'fcgi':1," +
                    "'pFolder':'/visudata/public','rowLimit':500000," +
                    "'transTime':1,'read_checkperiod':20,'log_port':11014," +
                    "'read_tPort':11012,'read_fPort':'11013'," +
                    "'stact_fPort':'11011','stack_tPort':'11010'," +
                    "'binFolder':'/visudata/bin','wwwFolder':'/www'," +
                    "'hmiFolder':'/etc/hmi'," +
                    "'http_port':80,'https_port':443,'userFtp':0,'userFtpDir':'/Data/LiteData/user'," +
                    "'scriptInfoPort':11015,'scriptCmdPort':11016,'modemCmdPort':11017,'os':''};\n\n";
            String fce = "";
            String renvimexJsCode = "";

            scrdebug = null;
            // Example: "Pump.js" gives "Pump". Every ".js" in the name is removed, not only the
            // extension.
            String scnName = file.getName().replace(".js", "");
            for (ProjectData.scriptData entry : project.getData().scripts.scripts) {
                if (entry.name.equals(scnName)) {
                    scrdebug = entry;
                    break;
                }
            }

            // The downloading case takes the project's whole script set from Utility.getScriptsJs
            // instead of this editor's text.
            if (downloading) {
                fce = Utility.getScriptsJs(project, true);
                fce = fceALL + fce;
            } else {
                StringBuilder script = new StringBuilder();

                // The wrapper exports an empty timed object, loads the renvimex module written
                // below as "renvimex" in the same folder, and calls run and initTable before the
                // user code is scheduled.
                script.append("\nexports.timed={};\n");
                script.append("\nrenvimex=require('./renvimex');\n");
                script.append("\nrenvimex.run();\n");
                script.append("\nrenvimex.initTable();\n\n");
                // The user code runs inside a 5000 ms timeout after the renvimex module has been
                // initialised. When scrdebug is set, the code is also repeated at the trigger
                // period from getTriggerPeriod.
                script.append("\nsetTimeout(function () {\n\n");

                // Example: a trigger "periodic;5" makes the code repeat every 5000 ms, starting
                // after the 5000 ms delay.
                if (scrdebug != null) {
                    script.append("setInterval(function() {\n");
                    script.append(textArea.getText());
                    script.append("\n}, ").append(getTriggerPeriod()).append(");\n");
                } else {
                    script.append(textArea.getText());
                }
                script.append("\n}, 5000);\n");

                fce = fceALL + script.toString();
            }

            // An empty or null script leaves the temporary directory untouched and starts no
            // process.
            if (fce != null) {
                if (!fce.isEmpty()) {
                    Utility.deleteDir(data.getDebugTmpDir());
                    // renvimexJsCode is built only after the temporary debug directory has been
                    // deleted, and it is written back into that directory below. The deletion
                    // therefore has to stay before every saveText call.
                    renvimexJsCode = RenvimexJS.getRenvimexJS(project, buildTrqList(), (new RenvimexJS()).getRenvimexStream(), true);

                    //nastavi IP
                    for (ProjectData.device myData : data.devices) {
                        if (myData.alias.equals((String) jComboBoxDevice.getSelectedItem())) {
                            renvimexJsCode = renvimexJsCode.replace("127.0.0.1", myData.ip);
                            break;
                        }
                    }

                    //nastavi UserFils
                    String userDebDir = project.getPathProj() + "/Scripts/UserFiles";
                    // Backslashes become forward slashes because the path is placed inside a
                    // JavaScript string literal, where a backslash would start an escape sequence.
                    userDebDir = userDebDir.replace("\\", "/");
                    // Each placeholder is replaced only where it appears exactly as written with
                    // an empty value; otherwise the module keeps its original text.
                    renvimexJsCode = renvimexJsCode.replace("__renviMexDebugUserFiles=\"\";", "__renviMexDebugUserFiles=\"" + userDebDir + "\";");

                    //nastavi Includes
                    String debugIncludesDir = data.getDebugTmpDir() + File.separator + "Includes";
                    debugIncludesDir = debugIncludesDir.replace("\\", "/");
                    renvimexJsCode = renvimexJsCode.replace("__renviMexDebugIncludes=\"\";", "__renviMexDebugIncludes=\"" + debugIncludesDir + "\";");

                    //nastavi Output
                    String upravenyTxt = jTextFieldUserDir.getText();
                    upravenyTxt = upravenyTxt.replace("\\", "/");
                    // The output folder is taken from the text field as typed, which the
                    // constructor fills with data.getScriptOutputDir and the folder button can
                    // change.
                    renvimexJsCode = renvimexJsCode.replace("__renviMexDebugOutput=\"\";", "__renviMexDebugOutput=\"" + upravenyTxt + "\";");

                    // Saved without an extension so that the wrapper's require('./renvimex') finds
                    // it in the same folder.
                    VisuFile.saveText(data.getDebugTmpDir() + File.separator + "renvimex", renvimexJsCode);

                    VisuFile.saveText(data.getDebugTmpDir() + File.separator + "script.js", fce);

                    //zkopiruje include files
                    try {
                        // The include folder is copied into the temporary directory, which is the
                        // path written into __renviMexDebugIncludes above.
                        String projDir = data.getDebugTmpDir() + File.separator + "Includes";

                        try {
                            (new File(projDir)).mkdir();
                        } catch (Exception ex) {
                            data.printStackTrace(ex);
                        }

                        projDir += File.separator;

                        String readFile = project.getPathProj() + File.separatorChar + "Scripts" + File.separatorChar + "Includes";

                        // If the project has no Includes folder, listFiles returns null, the loop
                        // throws and the exception is printed below, so no includes are copied,
                        // but the run continues.
                        for (File child : new File(readFile).listFiles()) {
                            // Names starting with "." are skipped, and so are empty files; folders
                            // are copied whole.
                            if (child.getName().startsWith(".")) {
                                continue;
                            }
                            if (child.isDirectory()) {
                                Utility.dirCopy(child, new File(projDir + child.getName()));
                            } else {
                                if (child.length() > 0) {
                                    Utility.fileCopy(child.getAbsolutePath(), projDir + child.getName());
                                }
                            }
                        }

                    } catch (Exception ex) {
                        data.printStackTrace(ex);
                    }

                    // Chooses the node binary in the debug folder by platform. Example: on 64-bit
                    // Linux, "sun.arch.data.model" is "64" and the name becomes "nodelin64". On a
                    // platform none of the checks match, nothing is started and processInspector
                    // stays null.
                    String nodeOSPlatform = null;
                    String osVersion = System.getProperty("sun.arch.data.model");

                    if (OS.isWindows() || OS.isWindowsVista()) {
                        nodeOSPlatform = data.getDebugDir() + File.separator + "node.exe";
                    } else if (OS.isMacOSX()) {
                        nodeOSPlatform = data.getDebugDir() + File.separator + "nodemac";
                    } else if (OS.isLinux()) {
                        osVersion = "lin";
                        osVersion += (System.getProperty("sun.arch.data.model").equals("64") ? "64" : "32");
                        nodeOSPlatform = data.getDebugDir() + File.separator + "node" + osVersion;
                    }

                    if (nodeOSPlatform != null && !nodeOSPlatform.isEmpty()) {
                        // Without a node of its own in the debug folder, the node on the PATH runs
                        // the script.
                        String cmd1 = new File(nodeOSPlatform).exists() ? nodeOSPlatform : "node";
                        // Node's own inspector (--inspect) takes the place of node-inspector and
                        // --debug-brk: one process runs the script and names the address a
                        // debugger (Chrome DevTools) attaches to. NODE_PATH is given in its own
                        // environment.
                        ProcessBuilder pb = new ProcessBuilder(cmd1, "--inspect=0", data.getDebugTmpDir() + File.separator + "script.js");
                        // NODE_PATH lets the script require modules from the bundled node_modules
                        // folder as well as from its own folder.
                        pb.environment().put("NODE_PATH", data.getNodeModulesDir());
                        // Port 0 after --inspect asks node to pick a free port for its inspector.
                        processInspector = pb.start();
                        processInspectorInputStream = processInspector.getInputStream();

                        if (processInspector != null) {
                            // Both fields point to the same process, so the run handler's two
                            // destroy calls end one process.
                            processScript = processInspector;
                            // The standard output and the error stream of the script are exposed
                            // through public fields. They are reset to null when the run ends.
                            processScriptInputStream = processScript.getErrorStream();
                        }
                    }
                }
            }
        } catch (Exception ee) {
            data.printStackTrace(ee);
        }
    }

    /**
     * Period in milliseconds for the setInterval wrapper, read from the first two ";"-separated
     * fields of scrdebug.trigger, so scrdebug must be non-null. Examples: "periodic;5" gives 5000,
     * "periodic;x" gives 1000 because the parse fails and the factor stays 1, "periodic" alone
     * gives 1000, "defined" gives 10000, any other trigger gives 1000.
     */
    private int getTriggerPeriod() {
        int res = 1000;

        String triggerList[] = scrdebug.trigger.split(";");
        if (triggerList != null && triggerList.length > 0) {
            if (triggerList[0].equalsIgnoreCase("periodic")) {
                if (triggerList.length >= 2) {
                    int period1 = 1;
                    try {
                        period1 = Integer.parseInt(triggerList[1]);
                    } catch (Exception ee) {
                    }
                    res = period1 * 1000;
                }
            } else if (triggerList[0].equalsIgnoreCase("defined")) {
                res = 10000;
            }
        }

        return res;
    }

    /**
     * Every edit sets isChanged, refreshes the title, registers the savable and updates the
     * undo/redo buttons.
     */
    final class DocumentChangeListener implements DocumentListener {
        @Override
        public void insertUpdate(DocumentEvent e) {
            this.refreshSavable();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            this.refreshSavable();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            // Attribute changes take the same path as inserts and removals; refreshSavable sets
            // the flag and the title again on its own.
            isChanged = true;
            refreshTitle();
            this.refreshSavable();
        }

        private void refreshSavable() {
            isChanged = true;
            refreshTitle();
            // At most one FileSavable is kept for an editor: a new one is created only while none
            // is in this editor's lookup, and saveFile or discardChanges remove it.
            if (JSEditorTopComponent.this.getLookup().lookup(FileSavable.class) == null) {
                mySavable = new FileSavable();
                ic.add(mySavable);
            }
            // The undo manager hears of the edit after this listener, so the buttons are updated
            // once it has.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    updateUndoRedo();
                }
            });
        }
    }

    /**
     * Enables undo and redo to match the text area's undo history; called from the constructor
     * and, deferred, after each edit.
     */
    private void updateUndoRedo() {
        this.jButtonUndo.setEnabled(textArea.canUndo());
        this.jButtonRedo.setEnabled(textArea.canRedo());
    }

    /**
     * Searches for the find field's text as plain, case-insensitive, not whole-word text from the
     * caret; SearchEngine selects a match. Returns false when nothing is found in that direction.
     */
    private boolean findText(boolean forward) {
        SearchContext sc = new SearchContext();
        sc.setSearchFor(jTextFieldFind.getText());
        sc.setMatchCase(false);
        sc.setRegularExpression(false);
        sc.setSearchForward(forward);
        sc.setWholeWord(false);
        org.fife.ui.rtextarea.SearchResult sr = SearchEngine.find(textArea, sc);
        return (sr.wasFound());
    }

    /**
     * Runs only when syntax checking is enabled for the project. The right-hand panel's class
     * picks which panel receives the result: 1 for the variables panel, which also gets the
     * ".svg.mem" path, 2 for the trigger editor and 3 for the trigger help panel, both of which
     * get the project.
     */
    public void checkSyntax() {
        if (ProjectData.CheckSyntaxJS) {
            String params = "";
            Project param = null;
            int visu = 0;
            if (contentRigth != null) {
                if (contentRigth.getClass().equals(VariablesEditorJSPanel.class)) {
                    visu = 1;
                    if (this.file != null) {
                        params = this.file.getAbsolutePath();

                        if (params.toLowerCase().endsWith(".svg.js")) {
                            // Example: "/p/a.svg.js" drops its last two characters and becomes
                            // "/p/a.svg.mem"; paths with none of the three endings pass an empty
                            // string.
                            params = params.substring(0, params.length() - 2) + "mem";
                        } else if (params.toLowerCase().endsWith(".svg")) {
                            params = params + ".mem";
                        } else if (!params.toLowerCase().endsWith(".svg.mem")) {
                            params = "";
                        }
                    }
                } else if (contentRigth.getClass().equals(TriggerEditorPanel.class)) {
                    visu = 2;
                    param = this.project;
                } else if (contentRigth.getClass().equals(TriggerHelpPanel.class)) {
                    visu = 3;
                    param = this.project;
                }
            }
            ArrayList sysntax = CheckJS.lint(textArea.getText(), params, param);

            // With at least one reported problem the chosen panel shows the syntax table; with
            // none the table is hidden and a message confirms the script is valid. When visu is 0
            // no panel is touched.
            if (svglib.getSyntaxNo(project, sysntax) > 0) {
                if (contentRigth != null) {
                    switch (visu) {
                        case 1:
                            ((VariablesEditorJSPanel) contentRigth).setSyntaxVisible(true);
                            ((VariablesEditorJSPanel) contentRigth).setTableSyntax(textArea, sysntax);
                            break;
                        case 2:
                            ((TriggerEditorPanel) contentRigth).setSyntaxVisible(true);
                            ((TriggerEditorPanel) contentRigth).setTableSyntax(textArea, sysntax);
                            break;
                        case 3:
                            ((TriggerHelpPanel) contentRigth).setSyntaxVisible(true);
                            ((TriggerHelpPanel) contentRigth).setTableSyntax(textArea, sysntax);
                            break;
                    }
                }
            } else {
                if (contentRigth != null) {
                    switch (visu) {
                        case 1:
                            ((VariablesEditorJSPanel) contentRigth).setSyntaxVisible(false);
                            break;
                        case 2:
                            ((TriggerEditorPanel) contentRigth).setSyntaxVisible(false);
                            break;
                        case 3:
                            ((TriggerHelpPanel) contentRigth).setSyntaxVisible(false);
                            break;
                    }
                }
                JOptionPane.showMessageDialog(this,
                        ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("JAVASCRIPT-SYNTAX-OK"),
                        ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("JAVASCRIPT-SYNTAX"),
                        JOptionPane.INFORMATION_MESSAGE,
                        ResourcesManager.getIcon("InfoDialog", false));
            }
        }
    }

    /**
     * Only builds the form and sets the name; project, file, top and textArea stay null, so the
     * members that use them cannot work on an instance made this way.
     */
    public JSEditorTopComponent() {
        initComponents();
        setName(NbBundle.getMessage(JSEditorTopComponent.class, "CTL_JSEditorTopComponent"));
        setToolTipText(NbBundle.getMessage(JSEditorTopComponent.class, "HINT_JSEditorTopComponent"));

    }

    private DefaultMutableTreeNode top = null;

    private JLabel jHLP = null;

    /**
     * file and project are assigned first because addScriptFunctions reads both, and the tree is
     * filled before initComponents because initComponents creates the JTree from top.
     */
    public JSEditorTopComponent(Project project, File file) {
        this.project = project;
        this.file = file;

        top = new DefaultMutableTreeNode(ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("UsefullFunctionsList"));
        addScriptFunctions(top);

        initComponents();

        setName(NbBundle.getMessage(JSEditorTopComponent.class, "CTL_JSEditorTopComponent"));
        setToolTipText(NbBundle.getMessage(JSEditorTopComponent.class, "HINT_JSEditorTopComponent"));

        strom.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        strom.addTreeSelectionListener(this);

        // The debug output folder starts at the application's script output folder and can be
        // changed with the folder button.
        jTextFieldUserDir.setText(data.getScriptOutputDir());

        if (!ProjectData.CheckSyntaxJS) {
            jButtonSyntax.setVisible(false);
            jSeparatorSyntax.setVisible(false);
        }

        // Lets other parts of the program ask this editor to reload the variables table by firing
        // the "renvimexRedrawTable" property change.
        this.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals("renvimexRedrawTable")) {
                    setTable();
                }
            }

        });

        // A press on a row shows that node's help; a double click also inserts the node's text
        // through updateHelpFromSelection(true). Unlike that method, the help is shown for
        // branches too.
        MouseAdapter jObrMysa = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {

                int selRow = strom.getRowForLocation(e.getX(), e.getY());
                // getRowForLocation returns -1 for presses outside any row, which are ignored.
                if (selRow != -1) {

                    if (e.getClickCount() == 2) {
                        updateHelpFromSelection(true);
                    }

                    DefaultMutableTreeNode vybranyUzel = (DefaultMutableTreeNode) strom.getLastSelectedPathComponent();
                    if (vybranyUzel != null) {
                        String nodeName = (String) (vybranyUzel.getUserObject());

                        if (jHLP != null) {
                            String desc = (String) descTable.get(nodeName);
                            try {
                                int first = desc.indexOf("<head>");
                                int last = desc.indexOf("</head>");
                                desc = desc.substring(0, first) + desc.substring(last + 7);
                            } catch (Exception ee) {
                            }

                            jHLP.setText(desc);
                            if (desc != null && !desc.isEmpty()) {
                                if (jSplitPaneVariables.getRightComponent().getClass().equals(TriggerEditorPanel.class)) {
                                    ((TriggerEditorPanel) jSplitPaneVariables.getRightComponent()).jTabbedPaneTrigger.setSelectedComponent(((TriggerEditorPanel) jSplitPaneVariables.getRightComponent()).jScrollPaneHelp);
                                }
                            }
                        }
                    }

                }
            }

        };

        strom.addMouseListener(jObrMysa);
        // Arrow keys move the selection on press, so the help is refreshed on release, once the
        // new node is selected.
        strom.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) {
                    DefaultMutableTreeNode vybranyUzel = (DefaultMutableTreeNode) strom.getLastSelectedPathComponent();
                    if (vybranyUzel != null) {
                        String nodeName = (String) (vybranyUzel.getUserObject());

                        if (jHLP != null) {
                            String desc = (String) descTable.get(nodeName);
                            try {
                                int first = desc.indexOf("<head>");
                                int last = desc.indexOf("</head>");
                                desc = desc.substring(0, first) + desc.substring(last + 7);
                            } catch (Exception ee) {
                            }
                            jHLP.setText(desc);
                            if (desc != null && !desc.isEmpty()) {
                                if (jSplitPaneVariables.getRightComponent().getClass().equals(TriggerEditorPanel.class)) {
                                    ((TriggerEditorPanel) jSplitPaneVariables.getRightComponent()).jTabbedPaneTrigger.setSelectedComponent(((TriggerEditorPanel) jSplitPaneVariables.getRightComponent()).jScrollPaneHelp);
                                }
                            }
                        }
                    }
                }
            }

        });

        // Dragging a node exports popisek, the text the last selection prepared; a selected branch
        // leaves it empty, so nothing useful is dropped.
        strom.setTransferHandler(new TransferHandler() {
            @Override
            public int getSourceActions(JComponent c) {
                // COPY_OR_MOVE already includes MOVE, so the combined value equals COPY_OR_MOVE.
                return (COPY_OR_MOVE | TransferHandler.MOVE);
            }

            @Override
            protected Transferable createTransferable(JComponent c) {
                return new StringSelection(popisek);
            }
        });

        strom.setDragEnabled(true);

        // A JTree shows cell tooltips only after it is registered with the ToolTipManager; the
        // renderer supplies them from tipTable.
        ToolTipManager.sharedInstance().registerComponent(strom);
        TipTreeCellRenderer renderer = new TipTreeCellRenderer(tipTable);
        strom.setCellRenderer(renderer);

        textArea = new RSyntaxTextArea(10, 1);
        textArea.setSyntaxEditingStyle("text/javascript");
        textArea.setCodeFoldingEnabled(true);
        textArea.setAntiAliasingEnabled(true);
        textArea.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
                // Ctrl+F copies the selected text into the find field and focuses it; with no
                // selection getSelectedText returns null and the field is cleared.
                if (e.getKeyCode() == KeyEvent.VK_F && (e.getModifiers() & java.awt.event.InputEvent.CTRL_MASK) != 0) {
                    jTextFieldFind.setText(textArea.getSelectedText());
                    jTextFieldFind.requestFocus();
                }
            }

        });

        // The file is loaded before the document listener is attached in the deferred task below,
        // so filling the text area is not treated as an edit.
        readFile();
        RTextScrollPane sp = new RTextScrollPane(textArea);
        sp.setFoldIndicatorEnabled(true);
        jPanelEditor.add(sp);

        this.refreshTitle();
        // Removes the form's placeholder items and lists only devices whose type matches entry 3,
        // 4 or 7 of ProjectData.typeDeviceArray; start uses the chosen alias to find the device
        // address.
        jComboBoxDevice.removeAllItems();
        for (ProjectData.device myData : data.devices) {
            if (myData.type.equals(ProjectData.typeDeviceArray[3].name)
                    || myData.type.equals(ProjectData.typeDeviceArray[4].name)
                    || myData.type.equals(ProjectData.typeDeviceArray[7].name)) {
                jComboBoxDevice.addItem(myData.alias);
            }
        }
        updateUndoRedo();

        // The window's lookup joins the explorer manager's lookup with ic, where the FileSavable
        // is added and removed as the text changes.
        associateLookup(new ProxyLookup(new Lookup[]{
            ExplorerUtils.createLookup(mgr, getActionMap()),
            new AbstractLookup(ic)
        }));
        // Deferred to the event queue, so the listener and the table load happen after the
        // constructor has finished.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                textArea.getDocument().addDocumentListener(new DocumentChangeListener());
                setTable();
            }
        });
    }
    /**
     * Dynamic part of the lookup; holds this editor's FileSavable while the text has unsaved
     * changes.
     */
    private InstanceContent ic = new InstanceContent();

    @Override
    public void componentOpened() {
        // Replaces the last two characters of the path with "mem". Examples: "a.svg.js" becomes
        // "a.svg.mem" and gets the variables panel with the debug toolbar hidden;
        // "Scripts/Pump.js" becomes "Pump.mem" and gets the trigger editor; "Main" and "Quit", and
        // files outside Scripts, get the trigger help panel.
        String openFile = this.file.getAbsolutePath();
        openFile = openFile.substring(0, openFile.length() - 2) + "mem";

        this.putClientProperty("file", openFile);

        if (openFile.toLowerCase().endsWith(".svg.mem")) {
            VariablesEditorJSPanel newdata = new VariablesEditorJSPanel(openFile);
            contentRigth = newdata;
            this.jSplitPaneVariables.setRightComponent(contentRigth);

            // With the variables panel jHLP stays null, so tree selections show no help text for
            // such files.
            this.jToolBarDebug.setVisible(false);
        } else {
            File file = new File(openFile);
            String parentDir = file.getParent();
            String scriptName = file.getName().replace(".mem", "");

            if (parentDir.endsWith(File.separatorChar + "Scripts") && !scriptName.equals("Main") && !scriptName.equals("Quit")) {
                TriggerEditorPanel newdata = new TriggerEditorPanel(openFile);
                jHLP = newdata.jLabelHelp;
                contentRigth = newdata;
                this.jSplitPaneVariables.setRightComponent(contentRigth);
            } else {
                TriggerHelpPanel newdata = new TriggerHelpPanel(openFile, project);
                jHLP = newdata.jLabelHelp;
                contentRigth = newdata;
                this.jSplitPaneVariables.setRightComponent(contentRigth);
            }
        }

        // Closes every open window whose class name ends with one of the four graphic-editor
        // window names, in every mode.
        Set modeSet = WindowManager.getDefault().getModes();
        Iterator modeIterator = modeSet.iterator();

        while (modeIterator.hasNext()) {
            Mode m = (Mode) modeIterator.next();
            TopComponent[] toComps = WindowManager.getDefault().getOpenedTopComponents(m);

            for (TopComponent tc : toComps) {
                String className = tc.getClass().toString();
                if (className.endsWith("svganimTopComponent") || className.endsWith("svgpropTopComponent")
                        || className.endsWith("svgcomponentTopComponent") || className.endsWith("layersTopComponent")) {
                    tc.close();
                }
            }
        }
    }

    /**
     * Asks to save when the text has unsaved changes: Yes saves; any other answer, including
     * closing the dialog, discards the changes. A variables panel is then told to stop editing.
     */
    @Override
    public void componentClosed() {
        if (this.isChanged) {
            int response = JOptionPane.showConfirmDialog(this,
                    String.format(ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("THE-FILE-S-TO-CLOSE-HAS-NOT-BEEN-SAVED-DO-YOU-WANT-TO-SAVE-IT"), this.file.getName()),
                    ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("CLOSING-THE-FILE"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    ResourcesManager.getIcon("InfoSave", false));

            if (response == JOptionPane.YES_OPTION) {
                this.saveFile();
            } else {
                this.discardChanges();
            }
        }

        Component comp = jSplitPaneVariables.getRightComponent();
        if ((comp.getClass().equals(VariablesEditorJSPanel.class))) {
            ((VariablesEditorJSPanel) comp).stopEditing();
        }
    }

    /**
     * Puts focus back in the text and scrolls the caret into view; modelToView can throw for an
     * invalid position, which is ignored.
     */
    @Override
    public void componentActivated() {
        if (textArea != null) {
            textArea.requestFocus();
            try {
                Rectangle view = textArea.modelToView(textArea.getCaretPosition());
                textArea.scrollRectToVisible(view);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only a version number is written; the window is declared with PERSISTENCE_NEVER, so nothing
     * else is stored.
     */
    void writeProperties(Properties p) {
        p.setProperty("version", "1.0");
    }

    void readProperties(Properties p) {
        String version = p.getProperty("version");
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return mgr;
    }

    /**
     * Non-null only while a savable is registered; every path that clears it also removes it from
     * ic and unregisters it.
     */
    private FileSavable mySavable = null;

    private static final Icon scriptIcon = ImageUtilities.loadImageIcon("org/renvimex/editor/svgeditor/gui/script.png", true);

    /**
     * Savable registered with the platform from its constructor, so the platform can save this
     * editor's changes. equals and hashCode use the owning editor, so two savables of one editor
     * count as the same, and the icon is drawn from scriptIcon.
     */
    class FileSavable extends AbstractSavable implements Icon {

        private JSEditorTopComponent owner = JSEditorTopComponent.this;

        FileSavable() {
            this.register();
        }

        @Override
        protected String findDisplayName() {
            return owner.getName();
        }

        public void unregisterSavable() {
            unregister();
        }

        @Override
        protected void handleSave() throws IOException {
            // saveFile leaves isChanged true when writing fails, so the check after it reports
            // that failure as an IOException carrying the file path.
            owner.saveFile();
            if (owner.isChanged) {
                throw new IOException(owner.file.getAbsolutePath());
            }
            owner.ic.remove(this);
            owner.mySavable = null;
            unregister();
        }

        @Override
        public boolean equals(Object other) {
            if (other instanceof FileSavable) {
                FileSavable fs = (FileSavable) other;
                return (owner == fs.owner);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return owner.hashCode();
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            scriptIcon.paintIcon(c, g, x, y);
        }

        @Override
        public int getIconWidth() {
            return scriptIcon.getIconWidth();
        }

        @Override
        public int getIconHeight() {
            return scriptIcon.getIconHeight();
        }
    }

    /**
     * Right-hand panel chosen by componentOpened; null before that, which checkSyntax handles by
     * skipping the panel update.
     */
    private Container contentRigth = null;

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jSeparator6 = new JSeparator();
        jSplitPaneEditor = new JSplitPane();
        jSplitPaneVariables = new JSplitPane();
        jScrollPaneStrom = new JScrollPane();
        // Built from top, which the full constructor has already filled with the function tree.
        strom = new JTree(top);
        jPanelRight = new JPanel();
        jPanelMain = new JPanel();
        jPanelEditor = new JPanel();
        jToolBarEditor = new JToolBar();
        jButtonSyntax = new JButton();
        jButtonSyntaxSetting = new JButton();
        jSeparatorSyntax = new JToolBar.Separator();
        jButtonSave = new JButton();
        jSeparator5 = new JToolBar.Separator();
        jButtonUndo = new JButton();
        jButtonRedo = new JButton();
        jSeparator1 = new JToolBar.Separator();
        jLabelFunction = new JLabel();
        jPanel1 = new JPanel();
        jTextFieldFind = new JTextField();
        jComboBoxFunction = new WideComboBox();
        jSeparator7 = new JSeparator();
        jButtonNext = new JButton();
        jButtonPrevious = new JButton();
        jSeparator2 = new JToolBar.Separator();
        jButtonReplace = new JButton();
        jToolBarDebug = new JToolBar();
        jPanelDebug = new JPanel();
        jLabel1 = new JLabel();
        jComboBoxDevice = new JComboBox<>();
        jSeparator4 = new JToolBar.Separator();
        jLabel2 = new JLabel();
        jTextFieldUserDir = new JTextField();
        jButtonUserDir = new JButton();
        jSeparator3 = new JToolBar.Separator();
        jButtonRun = new JButton();

        jSplitPaneEditor.setDividerLocation(210);
        jSplitPaneEditor.setOrientation(JSplitPane.VERTICAL_SPLIT);

        jSplitPaneVariables.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(JSEditorTopComponent.class, "JSEditorTopComponent.jSplitPaneVariables.border.title_1"))); // NOI18N
        jSplitPaneVariables.setDividerLocation(300);

        jScrollPaneStrom.setViewportView(strom);

        jSplitPaneVariables.setLeftComponent(jScrollPaneStrom);

        GroupLayout jPanelRightLayout = new GroupLayout(jPanelRight);
        jPanelRight.setLayout(jPanelRightLayout);
        jPanelRightLayout.setHorizontalGroup(
            jPanelRightLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 399, Short.MAX_VALUE)
        );
        jPanelRightLayout.setVerticalGroup(
            jPanelRightLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 73, Short.MAX_VALUE)
        );

        jSplitPaneVariables.setRightComponent(jPanelRight);

        jSplitPaneEditor.setBottomComponent(jSplitPaneVariables);

        jPanelEditor.setLayout(new BorderLayout());

        jToolBarEditor.setRollover(true);

        jButtonSyntax.setIcon(new ImageIcon(getClass().getResource("/org/renvimex/editor/svgeditor/gui/Icon/check.png"))); // NOI18N
        Mnemonics.setLocalizedText(jButtonSyntax, NbBundle.getMessage(JSEditorTopComponent.class, "JSEditorTopComponent.jButtonSyntax.text")); // NOI18N
        jButtonSyntax.setToolTipText(NbBundle.getMessage(JSEditorTopComponent.class, "JSEditorTopComponent.jButtonSyntax.toolTipText")); // NOI18N
        jButtonSyntax.setFocusable(false);
        jButtonSyntax.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButtonSyntax.setMaximumSize(new Dimension(25, 23));
        jButtonSyntax.setMinimumSize(new Dimension(25, 23));
        jButtonSyntax.setPreferredSize(new Dimension(25, 23));
        jButtonSyntax.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jButtonSyntax.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonSyntaxActionPerformed(evt);
            }
        });
        jToolBarEditor.add(jButtonSyntax);

        jButtonSyntaxSetting.setIcon(new ImageIcon(getClass().getResource("/org/renvimex/layers/icons/Options.png"))); // NOI18N
        Mnemonics.setLocalizedText(jButtonSyntaxSetting, NbBundle.getMessage(JSEditorTopComponent.class, "JSEditorTopComponent.jButtonSyntaxSetting.text")); // NOI18N
        jButtonSyntaxSetting.setToolTipText(NbBundle.getMessage(JSEditorTopComponent.class, "JSEditorTopComponent.jButtonSyntaxSetting.toolTipText")); // NOI18N
        jButtonSyntaxSetting.setFocusable(false);
        jButtonSyntaxSetting.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButtonSyntaxSetting.setMaximumSize(new Dimension(25, 23));
        jButtonSyntaxSetting.setMinimumSize(new Dimension(25, 23));
        jButtonSyntaxSetting.setPreferredSize(new Dimension(25, 23));
        jButtonSyntaxSetting.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jButtonSyntaxSetting.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonSyntaxSettingActionPerformed(evt);
            }
        });
        jToolBarEditor.add(jButtonSyntaxSetting);
        jToolBarEditor.add(jSeparatorSyntax);

        jButtonSave.setIcon(new ImageIcon(getClass().getResource("/org/renvimex/editor/svgeditor/gui/Icon/Save24.png"))); // NOI18N
        Mnemonics.setLocalizedText(jButtonSave, NbBundle.getMessage(JSEditorTopComponent.class, "JSEditorTopComponent.jButtonSave.text_1")); // NOI18N
        jButtonSave.setToolTipText(NbBundle.getMessage(JSEditorTopComponent.class, "JSEditorTopComponent.jButtonSave.toolTipText_2")); // NOI18N
        jButtonSave.setFocusPainted(false);
        jButtonSave.setMaximumSize(new Dimension(30, 23));
        jButtonSave.setMinimumSize(new Dimension(30, 23));
        jButtonSave.setPreferredSize(new Dimension(30, 23));
        jButtonSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonSaveActionPerformed(evt);
            }
        });
        jToolBarEditor.add(jButtonSave);
        jToolBarEditor.add(jSeparator5);

        jButtonUndo.setIcon(new ImageIcon(getClass().getResource("/org/renvimex/hmi/svgeditor/resources/icons/undo.png"))); // NOI18N
        Mnemonics.setLocalizedText(jButtonUndo, NbBundle.getMessage(JSEditorTopComponent.class, "JSEditorTopComponent.jButtonUndo.text")); // NOI18N
        jButtonUndo.setToolTipText(NbBundle.getMessage(JSEditorTopComponent.class, "JSEditorTopComponent.jButtonUndo.toolTipText")); // NOI18N
        jButtonUndo.setFocusPainted(false);
        jButtonUndo.setFocusable(false);
        jButtonUndo.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButtonUndo.setMaximumSize(new Dimension(22, 23));
        jButtonUndo.setMinimumSize(new Dimension(22, 23));
        jButtonUndo.setPreferredSize(new Dimension(22, 23));
        jButtonUndo.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jButtonUndo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonUndoActionPerformed(evt);
            }
        });
        jToolBarEditor.add(jButtonUndo);

        jButtonRedo.setIcon(new ImageIcon(getClass().getResource("/org/renvimex/hmi/svgeditor/resources/icons/redo.png"))); // NOI18N
        Mnemonics.setLocalizedText(jButtonRedo, NbBundle.getMessage(JSEditorTopComponent.class, "JSEditorTopComponent.jButtonRedo.text")); // NOI18N
        jButtonRedo.setToolTipText(NbBundle.getMessage(JSEditorTopComponent.class, "JSEditorTopComponent.jButtonRedo.toolTipText")); // NOI18N
        jButtonRedo.setFocusPainted(false);
        jButtonRedo.setFocusable(false);
        jButtonRedo.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButtonRedo.setMaximumSize(new Dimension(22, 23));
        jButtonRedo.setMinimumSize(new Dimension(22, 23));
        jButtonRedo.setPreferredSize(new Dimension(22, 23));
        jButtonRedo.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jButtonRedo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonRedoActionPerformed(evt);
            }
        });
        jToolBarEditor.add(jButtonRedo);
        jToolBarEditor.add(jSeparator1);

        jLabelFunction.setIcon(new ImageIcon(getClass().getResource("/org/renvimex/hmi/svgeditor/resources/function16.png"))); // NOI18N
        Mnemonics.setLocalizedText(jLabelFunction, NbBundle.getMessage(JSEditorTopComponent.class, "JSEditorTopComponent.jLabelFunction.text")); // NOI18N
        jLabelFunction.setToolTipText(NbBundle.getMessage(JSEditorTopComponent.class, "JSEditorTopComponent.jLabelFunction.toolTipText")); // NOI18N
        jToolBarEditor.add(jLabelFunction);

        jPanel1.setMinimumSize(new Dimension(30, 20));
        jPanel1.setPreferredSize(new Dimension(30, 20));

        jTextFieldFind.setText(NbBundle.getMessage(JSEditorTopComponent.class, "JSEditorTopComponent.jTextFieldFind.text")); // NOI18N
        jTextFieldFind.setMaximumSize(new Dimension(5000, 18));
        jTextFieldFind.setMinimumSize(new Dimension(6, 18));
        jTextFieldFind.setPreferredSize(new Dimension(6, 18));
        jTextFieldFind.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                jTextFieldFindKeyReleased(evt);
            }
        });

        jComboBoxFunction.setFocusable(false);
        jComboBoxFunction.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuCanceled(PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
                jComboBoxFunctionPopupMenuWillBecomeVisible(evt);
            }
        });
        jComboBoxFunction.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent evt) {
                jComboBoxFunctionMouseEntered(evt);
            }
        });
        jComboBoxFunction.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBoxFunctionActionPerformed(evt);
            }
        });

        jSeparator7.setOrientation(javax.swing.SwingConstants.VERTICAL);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jComboBoxFunction, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldFind, GroupLayout.DEFAULT_SIZE, 50, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jSeparator7, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jTextFieldFind, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jComboBoxFunction, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addGap(0, 0, Short.MAX_VALUE))
        );

        jToolBarEditor.add(jPanel1);

        jButtonNext.setIcon(new ImageIcon(getClass().getResource("/org/renvimex/hmi/svgeditor/resources/icons/arrowDown.png"))); // NOI18N
        Mnemonics.setLocalizedText(jButtonNext, NbBundle.getMessage(JSEditorTopComponent.class, "JSEditorTopComponent.jButtonNext.text")); // NOI18N
        jButtonNext.setToolTipText(NbBundle.getMessage(JSEditorTopComponent.class, "JSEditorTopComponent.jButtonNext.toolTipText")); // NOI18N
        jButtonNext.setFocusPainted(false);
        jButtonNext.setMaximumSize(new Dimension(150, 23));
        jButtonNext.setMinimumSize(new Dimension(130, 23));
        jButtonNext.setPreferredSize(new Dimension(130, 23));
        jButtonNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonNextActionPerformed(evt);
            }
        });
        jToolBarEditor.add(jButtonNext);

        jButtonPrevious.setIcon(new ImageIcon(getClass().getResource("/org/renvimex/hmi/svgeditor/resources/icons/arrowUp.png"))); // NOI18N
        Mnemonics.setLocalizedText(jButtonPrevious, NbBundle.getMessage(JSEditorTopComponent.class, "JSEditorTopComponent.jButtonPrevious.text")); // NOI18N
        jButtonPrevious.setFocusPainted(false);
        jButtonPrevious.setMaximumSize(new Dimension(150, 23));
        jButtonPrevious.setMinimumSize(new Dimension(130, 23));
        jButtonPrevious.setPreferredSize(new Dimension(130, 23));
        jButtonPrevious.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonPreviousActionPerformed(evt);
            }
        });
        jToolBarEditor.add(jButtonPrevious);
        jToolBarEditor.add(jSeparator2);

        jButtonReplace.setIcon(new ImageIcon(getClass().getResource("/org/renvimex/hmi/svgeditor/resources/icons/textreplace22.png"))); // NOI18N
        Mnemonics.setLocalizedText(jButtonReplace, NbBundle.getMessage(JSEditorTopComponent.class, "JSEditorTopComponent.jButtonReplace.text")); // NOI18N
        jButtonReplace.setFocusPainted(false);
        jButtonReplace.setMaximumSize(new Dimension(150, 23));
        jButtonReplace.setMinimumSize(new Dimension(100, 23));
        jButtonReplace.setPreferredSize(new Dimension(100, 23));
        jButtonReplace.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonReplaceActionPerformed(evt);
            }
        });
        jToolBarEditor.add(jButtonReplace);

        jPanelEditor.add(jToolBarEditor, BorderLayout.PAGE_START);

        jToolBarDebug.setRollover(true);

        jPanelDebug.setMaximumSize(new Dimension(32767, 24));
        jPanelDebug.setMinimumSize(new Dimension(250, 24));
        jPanelDebug.setPreferredSize(new Dimension(250, 24));

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(JSEditorTopComponent.class, "JSEditorTopComponent.jLabel1.text_1")); // NOI18N
        jLabel1.setMaximumSize(new Dimension(70, 23));
        jLabel1.setMinimumSize(new Dimension(70, 23));
        jLabel1.setPreferredSize(new Dimension(70, 23));

        jComboBoxDevice.setMaximumRowCount(20);
        // These placeholder items are removed in the full constructor and replaced by matching
        // device aliases.
        jComboBoxDevice.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxDevice.setFocusable(false);
        jComboBoxDevice.setMaximumSize(new Dimension(32767, 23));
        jComboBoxDevice.setMinimumSize(new Dimension(56, 23));
        jComboBoxDevice.setPreferredSize(new Dimension(56, 23));

        GroupLayout jPanelDebugLayout = new GroupLayout(jPanelDebug);
        jPanelDebug.setLayout(jPanelDebugLayout);
        jPanelDebugLayout.setHorizontalGroup(
            jPanelDebugLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelDebugLayout.createSequentialGroup()
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jComboBoxDevice, 0, 174, Short.MAX_VALUE))
        );
        jPanelDebugLayout.setVerticalGroup(
            jPanelDebugLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelDebugLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addGroup(jPanelDebugLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jLabel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jComboBoxDevice, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(1, 1, 1))
        );

        jToolBarDebug.add(jPanelDebug);
        jToolBarDebug.add(jSeparator4);

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(JSEditorTopComponent.class, "JSEditorTopComponent.jLabel2.text")); // NOI18N
        jLabel2.setMaximumSize(new Dimension(120, 23));
        jLabel2.setMinimumSize(new Dimension(120, 23));
        jLabel2.setPreferredSize(new Dimension(120, 23));
        jToolBarDebug.add(jLabel2);

        jTextFieldUserDir.setText(NbBundle.getMessage(JSEditorTopComponent.class, "JSEditorTopComponent.jTextFieldUserDir.text")); // NOI18N
        jToolBarDebug.add(jTextFieldUserDir);

        Mnemonics.setLocalizedText(jButtonUserDir, NbBundle.getMessage(JSEditorTopComponent.class, "JSEditorTopComponent.jButtonUserDir.text")); // NOI18N
        jButtonUserDir.setFocusable(false);
        jButtonUserDir.setMargin(new Insets(2, 2, 2, 2));
        jButtonUserDir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonUserDirActionPerformed(evt);
            }
        });
        jToolBarDebug.add(jButtonUserDir);
        jToolBarDebug.add(jSeparator3);

        jButtonRun.setIcon(new ImageIcon(getClass().getResource("/org/renvimex/editor/svgeditor/gui/Icon/Play24.png"))); // NOI18N
        Mnemonics.setLocalizedText(jButtonRun, NbBundle.getMessage(JSEditorTopComponent.class, "JSEditorTopComponent.jButtonRun.text_1")); // NOI18N
        jButtonRun.setFocusPainted(false);
        jButtonRun.setFocusable(false);
        jButtonRun.setMargin(new Insets(2, 2, 2, 2));
        jButtonRun.setMaximumSize(new Dimension(90, 23));
        jButtonRun.setMinimumSize(new Dimension(90, 23));
        jButtonRun.setPreferredSize(new Dimension(90, 23));
        jButtonRun.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonRunActionPerformed(evt);
            }
        });
        jToolBarDebug.add(jButtonRun);

        jPanelEditor.add(jToolBarDebug, BorderLayout.PAGE_END);

        GroupLayout jPanelMainLayout = new GroupLayout(jPanelMain);
        jPanelMain.setLayout(jPanelMainLayout);
        jPanelMainLayout.setHorizontalGroup(
            jPanelMainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanelEditor, GroupLayout.DEFAULT_SIZE, 710, Short.MAX_VALUE)
        );
        jPanelMainLayout.setVerticalGroup(
            jPanelMainLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanelEditor, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
        );

        jSplitPaneEditor.setLeftComponent(jPanelMain);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPaneEditor)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPaneEditor, GroupLayout.DEFAULT_SIZE, 312, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Lets the user pick the debug output folder; cancelling keeps the current text.
     */
    private void jButtonUserDirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonUserDirActionPerformed
        JFileChooser fcDirUser = new JFileChooser();
        fcDirUser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fcDirUser.setDialogTitle(ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("CHOOSE-DIRECTORY"));
        int retVal = fcDirUser.showOpenDialog(WindowManager.getDefault().getMainWindow());

        if (retVal == JFileChooser.APPROVE_OPTION) {
            jTextFieldUserDir.setText(fcDirUser.getSelectedFile().getAbsolutePath());
        }
    }//GEN-LAST:event_jButtonUserDirActionPerformed

    private void jButtonReplaceActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonReplaceActionPerformed
        // The replace dialog starts with the current find text and works directly on textArea.
        ReplaceJDialog dialog1 = new ReplaceJDialog(WindowManager.getDefault().getMainWindow(), true, textArea, this.jTextFieldFind.getText());
        TopComponent tc = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
        if (tc != null) {
            dialog1.setLocationRelativeTo(tc.getRootPane());
        }
        dialog1.setVisible(true);
    }//GEN-LAST:event_jButtonReplaceActionPerformed

    private void jButtonNextActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonNextActionPerformed
        this.findText(true);
    }//GEN-LAST:event_jButtonNextActionPerformed

    private void jButtonPreviousActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonPreviousActionPerformed
        this.findText(false);
    }//GEN-LAST:event_jButtonPreviousActionPerformed

    /**
     * Example: when the last match lies above the caret, the first search fails, the caret moves
     * to offset 0 and the second search finds the first match in the file.
     */
    private void jTextFieldFindKeyReleased(KeyEvent evt) {//GEN-FIRST:event_jTextFieldFindKeyReleased
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            // wrap around to the start when nothing is found further on
            if (!findText(true)) {
                textArea.select(0, 0);
                findText(true);
            }
        }
    }//GEN-LAST:event_jTextFieldFindKeyReleased

    private void jButtonRedoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonRedoActionPerformed
        textArea.redoLastAction();
    }//GEN-LAST:event_jButtonRedoActionPerformed

    private void jButtonUndoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonUndoActionPerformed
        textArea.undoLastAction();
    }//GEN-LAST:event_jButtonUndoActionPerformed

    /**
     * saveFile already drops the savable after a successful write; this repeat also drops it when
     * the text was clean.
     */
    private void jButtonSaveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonSaveActionPerformed
        this.saveFile();
        if (this.mySavable != null) {
            this.ic.remove(this.mySavable);
            this.mySavable.unregisterSavable();
            this.mySavable = null;
        }
    }//GEN-LAST:event_jButtonSaveActionPerformed

    /**
     * Saves this file, then shows the debug choice dialog, telling it whether the editor is empty.
     * Button 0 stops here; button 2 also saves every open editor of the same project.
     * processInspector is set only by start, so a null value after the dialog shows the debug
     * error message.
     */
    private void jButtonRunActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonRunActionPerformed
        this.saveFile();
        if (this.mySavable != null) {
            this.ic.remove(this.mySavable);
            this.mySavable.unregisterSavable();
            this.mySavable = null;
        }
        String text = textArea.getText();
        ChooseDebugJDialog dialog1 = new ChooseDebugJDialog(WindowManager.getDefault().getMainWindow(), true, this, (text == null || text.isEmpty()));

        TopComponent tc = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
        if (tc != null) {
            dialog1.setLocationRelativeTo(tc.getRootPane());
        }
        dialog1.setVisible(true);

        if (dialog1.button != 0) {
            if (dialog1.button == 2) {
                Set modeSet = WindowManager.getDefault().getModes();
                Iterator modeIterator = modeSet.iterator();

                while (modeIterator.hasNext()) {
                    Mode m = (Mode) modeIterator.next();
                    TopComponent[] toComps = WindowManager.getDefault().getOpenedTopComponents(m);

                    for (TopComponent tc1 : toComps) {
                        // Matches by exact class and by a project equal to this editor's, so only
                        // editors of the same project are saved.
                        if (tc1.getClass().equals(JSEditorTopComponent.class) && project.equals(((JSEditorTopComponent) tc1).getProject())) {
                            ((JSEditorTopComponent) tc1).saveFile();
                        }
                    }
                }
            }

            if (this.processInspector != null) {
                RunDebugJDialog dialog2 = new RunDebugJDialog(WindowManager.getDefault().getMainWindow(), true, this);

                TopComponent tc1 = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
                if (tc1 != null) {
                    dialog2.setLocationRelativeTo(tc1.getRootPane());
                }
                dialog2.setVisible(true);

                // The temporary directory is deleted after the run dialog closes and before the
                // process is destroyed.
                Utility.deleteDir(data.getDebugTmpDir());

                try {
                    // The stream fields are cleared before destroy, so readers holding this editor
                    // see null instead of a closed stream.
                    this.processScriptInputStream = null;
                    processScript.destroy();
                    processScript.waitFor();
                } catch (Exception exx) {
                    data.printStackTrace(exx);
                }

                try {
                    this.processInspectorInputStream = null;
                    processInspector.destroy();
                    processInspector.waitFor();
                } catch (Exception exx) {
                    data.printStackTrace(exx);
                }

                // Clearing both fields makes the next run's check see only a process that start
                // has just launched.
                processScript = null;
                processInspector = null;
            } else {
                JOptionPane.showMessageDialog(this,
                        ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("JAVASCRIPT-DEBUG-ERROR"),
                        ResourceBundle.getBundle("org/renvimex/editor/JSEditor/Bundle").getString("JAVASCRIPT-DEBUG"),
                        JOptionPane.INFORMATION_MESSAGE,
                        ResourcesManager.getIcon("bad100", false));
            }
        }
    }//GEN-LAST:event_jButtonRunActionPerformed

    private void jButtonSyntaxSettingActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonSyntaxSettingActionPerformed
        SyntaxSettingJDialog dialog1 = new SyntaxSettingJDialog(WindowManager.getDefault().getMainWindow(), true, this.project);
        TopComponent tc = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
        if (tc != null) {
            dialog1.setLocationRelativeTo(tc.getRootPane());
        }
        dialog1.setVisible(true);
    }//GEN-LAST:event_jButtonSyntaxSettingActionPerformed

    private void jButtonSyntaxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonSyntaxActionPerformed
        this.checkSyntax();
    }//GEN-LAST:event_jButtonSyntaxActionPerformed

    /**
     * The tooltip shows the selected function's full text, which a narrow combo box may cut off.
     */
    private void jComboBoxFunctionMouseEntered(MouseEvent evt) {//GEN-FIRST:event_jComboBoxFunctionMouseEntered
        String value = null;
        try {
            value = (String) jComboBoxFunction.getSelectedItem();
        } catch (Exception ex) {
        }
        jComboBoxFunction.setToolTipText(value);
    }//GEN-LAST:event_jComboBoxFunctionMouseEntered

    /**
     * Rebuilds the function list from the current text each time the popup opens; functionLine
     * keeps, for each item at the same index, the line where that function is declared.
     */
    private void jComboBoxFunctionPopupMenuWillBecomeVisible(PopupMenuEvent evt) {//GEN-FIRST:event_jComboBoxFunctionPopupMenuWillBecomeVisible
        FindScriptFunctions finder = new FindScriptFunctions();
        this.functionLine = finder.setScriptFunction(jComboBoxFunction, textArea.getText());
    }//GEN-LAST:event_jComboBoxFunctionPopupMenuWillBecomeVisible
    /**
     * Line numbers matching jComboBoxFunction's items by index; null until the popup has opened
     * once, in which case a selection throws and is ignored.
     */
    private ArrayList<Integer> functionLine;
    /**
     * Selects the chosen function's name in the text. Example: the line "  function pump(a) {"
     * gives "pump" between "function" and "(", found at index 11, so the selection covers those
     * four characters. A line without "function" makes substringBetween return null; the exception
     * is swallowed and nothing is selected.
     */
    private void jComboBoxFunctionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jComboBoxFunctionActionPerformed
        try {
            int selIndex = jComboBoxFunction.getSelectedIndex();
            if (selIndex >= 0) {
                int line = functionLine.get(selIndex);

                String text;
                int startIdx, offsIdx;
                text = textArea.getText();

                startIdx = textArea.getLineStartOffset(line);

                // The line's end offset includes its newline, which is cut off by the -1.
                String line1 = text.substring(textArea.getLineStartOffset(line), textArea.getLineEndOffset(line) - 1);
                String code1 = StringUtils.substringBetween(line1, "function", "(").trim();

                offsIdx = startIdx;
                int nameIdx = line1.indexOf(code1);
                // With the name at index 0 the offset stays at the line start, which is the same
                // position.
                if (nameIdx > 0) {
                    offsIdx += nameIdx;
                }

                textArea.setSelectionStart(offsIdx);
                textArea.setSelectionEnd(offsIdx + code1.length());
            }
        } catch (Exception ex) {
        }
    }//GEN-LAST:event_jComboBoxFunctionActionPerformed

    /**
     * Text that a double click inserts and a drag exports; updateHelpFromSelection sets it from
     * the selected leaf and clears it for branches.
     */
    private String popisek = "";

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButtonNext;
    private JButton jButtonPrevious;
    private JButton jButtonRedo;
    private JButton jButtonReplace;
    private JButton jButtonRun;
    private JButton jButtonSave;
    private JButton jButtonSyntax;
    private JButton jButtonSyntaxSetting;
    private JButton jButtonUndo;
    private JButton jButtonUserDir;
    private JComboBox<String> jComboBoxDevice;
    private JComboBox jComboBoxFunction;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabelFunction;
    private JPanel jPanel1;
    private JPanel jPanelDebug;
    private JPanel jPanelEditor;
    private JPanel jPanelMain;
    private JPanel jPanelRight;
    private JScrollPane jScrollPaneStrom;
    private JToolBar.Separator jSeparator1;
    private JToolBar.Separator jSeparator2;
    private JToolBar.Separator jSeparator3;
    private JToolBar.Separator jSeparator4;
    private JToolBar.Separator jSeparator5;
    private JSeparator jSeparator6;
    private JSeparator jSeparator7;
    private JToolBar.Separator jSeparatorSyntax;
    JSplitPane jSplitPaneEditor;
    private JSplitPane jSplitPaneVariables;
    private JTextField jTextFieldFind;
    private JTextField jTextFieldUserDir;
    private JToolBar jToolBarDebug;
    private JToolBar jToolBarEditor;
    private JTree strom;
    // End of variables declaration//GEN-END:variables
}
