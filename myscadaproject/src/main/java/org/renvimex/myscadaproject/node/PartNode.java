/*
 * Presents one Part as a leaf node in the explorer tree, and nearly every behavior depends on the
 * owning project's type, the part's category name, its element name and, for layouts, the
 * element's icon path. The same branching appears in getActions (popup menu), getPreferredAction
 * (default action), createSheet (property sheet), getCookie (capability lookup) and getDropType
 * (drag and drop), so a new kind of part must be added to each to behave the same everywhere.
 * Property values are read and written through a partObj wrapper that createSheet builds and keeps
 * in obj. The inner ConnProperty and PlayProperty classes add a combo box for picking a connection
 * alias and a play/stop button for sounds, each through its own in-place editor.
 */
package org.renvimex.myscadaproject.node;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.action.AddLayoutViewAction;
import org.renvimex.myscadaproject.action.AddLibraryAction;
import org.renvimex.myscadaproject.action.AddScriptAction;
import org.renvimex.myscadaproject.action.AddScriptVariableAction;
import org.renvimex.myscadaproject.action.CopyLayoutViewAction;
import org.renvimex.myscadaproject.action.CopyLibraryAction;
import org.renvimex.myscadaproject.action.CopyRenvimexLibraryAction;
import org.renvimex.myscadaproject.action.CopyScriptAction;
import org.renvimex.myscadaproject.action.DeleteLayoutViewAction;
import org.renvimex.myscadaproject.action.DeleteLibraryAction;
import org.renvimex.myscadaproject.action.DeleteScriptAction;
import org.renvimex.myscadaproject.action.DeleteScriptVariableAction;
import org.renvimex.myscadaproject.action.ImportLibraryAction;
import org.renvimex.myscadaproject.action.ImportScriptAction;
import org.renvimex.myscadaproject.action.OpenEditorHtmlAction;
import org.renvimex.myscadaproject.action.OpenLayoutViewAction;
import org.renvimex.myscadaproject.action.OpenLibraryAction;
import org.renvimex.myscadaproject.action.OpenScriptAction;
import org.renvimex.myscadaproject.action.OpenScriptVariableAction;
import org.renvimex.myscadaproject.action.RenameLayoutViewAction;
import org.renvimex.myscadaproject.action.RenameScriptAction;
import org.renvimex.myscadaproject.action.RenameScriptFileAction;
import org.renvimex.myscadaproject.action.ScriptVariableExportAction;
import org.renvimex.myscadaproject.action.ScriptVariableImportAction;
import org.renvimex.myscadaproject.cookie.AddLayoutViewCookie;
import org.renvimex.myscadaproject.cookie.AddLibraryCookie;
import org.renvimex.myscadaproject.cookie.AddScriptCookie;
import org.renvimex.myscadaproject.cookie.AddScriptVariableCookie;
import org.renvimex.myscadaproject.cookie.CopyLayoutViewCookie;
import org.renvimex.myscadaproject.cookie.CopyLibraryCookie;
import org.renvimex.myscadaproject.cookie.CopyRenvimexLibraryCookie;
import org.renvimex.myscadaproject.cookie.CopyScriptCookie;
import org.renvimex.myscadaproject.cookie.DeleteLayoutViewCookie;
import org.renvimex.myscadaproject.cookie.DeleteLibraryCookie;
import org.renvimex.myscadaproject.cookie.DeleteScriptCookie;
import org.renvimex.myscadaproject.cookie.DeleteScriptVariableCookie;
import org.renvimex.myscadaproject.cookie.DownloadCookie;
import org.renvimex.myscadaproject.cookie.ImportLibraryCookie;
import org.renvimex.myscadaproject.cookie.ImportScriptCookie;
import org.renvimex.myscadaproject.cookie.OpenHTMLViewCookie;
import org.renvimex.myscadaproject.cookie.OpenLayoutViewCookie;
import org.renvimex.myscadaproject.cookie.OpenLibraryCookie;
import org.renvimex.myscadaproject.cookie.OpenScriptCookie;
import org.renvimex.myscadaproject.cookie.OpenScriptVariableCookie;
import org.renvimex.myscadaproject.cookie.RenameLayoutViewCookie;
import org.renvimex.myscadaproject.cookie.RenameScriptCookie;
import org.renvimex.myscadaproject.cookie.RenameScriptFileCookie;
import org.renvimex.myscadaproject.cookie.ReportWizardCookie;
import org.renvimex.myscadaproject.cookie.ScriptVariableDocCookie;
import org.renvimex.myscadaproject.treeObjects.partObj;
import org.openide.explorer.propertysheet.ExPropertyEditor;
import org.openide.explorer.propertysheet.InplaceEditor;
import org.openide.explorer.propertysheet.PropertyEnv;
import org.openide.explorer.propertysheet.PropertyModel;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.NodeTransfer;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.PasteType;

/**
 * Leaf node for one Part. It also listens for property changes, and propertyChange re-fires any
 * event it receives as a change on this node, so listeners on the node, such as an open property
 * sheet, see changes made to the underlying data.
 */
public class PartNode extends AbstractNode implements PropertyChangeListener
{
// attributes
    public Part part;
    /**
     * Wrapper that backs every reflected property and both custom properties. It stays null until
     * createSheet runs, which replaces it with a new partObj for the current part, so code holding
     * an earlier reference keeps the older wrapper.
     */
    public partObj obj = null;
// methods

    public PartNode(Part part) // constructor
    {
        // Children.LEAF gives the node no child list, so parts never expand in the tree.
        super(Children.LEAF);
        this.part = part;
        // The node name encodes the SVG file the node opens, prefixed with "svgopen:". Type 1
        // resolves under data.getLibDir() and type 4 under data.getRenvimexLibDir(), both as
        // category/element/name.svg. Type 0 resolves to the project's Layouts folder: project path
        // P and part "main" give "svgopen:P/Layouts/main.svg". Any other type gets an empty name.
        if (this.part.getProject().getType() == Project.TypeLibrary)
            this.setName("svgopen:" + data.getLibDir() + File.separatorChar + this.part.getCategoryName() + File.separatorChar + this.part.getElementName() + File.separatorChar + this.part.getName() + ".svg");
        else if (this.part.getProject().getType() == 4)
            this.setName("svgopen:" + data.getRenvimexLibDir() + File.separatorChar + this.part.getCategoryName() + File.separatorChar + this.part.getElementName() + File.separatorChar + this.part.getName() + ".svg");
        else if (this.part.getProject().getType() == Project.TypeProject)
            this.setName("svgopen:" + this.part.getProject().getPathProj() + File.separatorChar + "Layouts" + File.separator + this.part.getName() + ".svg");
        else
            this.setName("");
        // The label shows the bare part name, while the node name holds the svgopen path built
        // above, so code that looks nodes up by getName sees the path, not the label.
        this.setDisplayName(this.part.getName());
        // The icon resource path comes from the part itself, and only an empty string there makes
        // the node fall back to the icon of the part's element.
        this.setIconBaseWithExtension((this.part.getIcon().isEmpty()) ? this.part.getElement().getIcon() : this.part.getIcon());
    }// PartNode

    public HelpCtx getHelpCtx() {
        // Same help id as the helpID value set on most properties in createSheet, so help opened
        // from the node and from those properties lands on the same page.
        return new HelpCtx("org.renvimex.manual.properties");
    }

    public Action[] getActions(boolean context)
    {
        // The framework's default actions are fetched first and then appended after the
        // type-specific ones, so the custom entries head the popup menu and the defaults follow
        // the last separator.
        Action actions[] = super.getActions(context);

// creating actions for my project
        if (this.part.getProject().getType() == Project.TypeLibrary)
        {
// actions for svg node from project or from library: Open, AddLibrary, ImportLibrary, CopyLibrary, DeleteLibrary, separator
            Action tempActions[] = new Action[8];

            // Slots are open, separator, add, import, copy, separator, delete, separator.
            // OpenLibraryCookie takes category and element joined by the platform separator as one
            // relative folder, e.g. category pumps and element valves give pumps/valves on Unix,
            // while add and import take them as two separate arguments.
            tempActions[0] = new OpenLibraryAction(new OpenLibraryCookie(this.part.getCategoryName() + File.separatorChar + this.part.getElementName(), this.part.getName(), this.part.getIcon()));
            tempActions[1] = null;
            tempActions[2] = new AddLibraryAction(new AddLibraryCookie(this.part.getCategoryName(), this.part.getElementName()));
            tempActions[3] = new ImportLibraryAction(new ImportLibraryCookie(this.part.getCategoryName(), this.part.getElementName()));
            tempActions[4] = new CopyLibraryAction(new CopyLibraryCookie(this.part.getCategoryName(), this.part.getElementName(), this.part.getName()));
            tempActions[5] = null;
            tempActions[6] = new DeleteLibraryAction(new DeleteLibraryCookie(this.part.getCategoryName(), this.part.getElementName(), this.part.getName()));
            tempActions[7] = null;

// creating merged actions: tempActions & actions
            Action mergedActions[] = new Action[tempActions.length + actions.length];
            // Merging keeps both orders: with 8 custom slots and 3 default actions the result has
            // 11 entries, the custom ones at indexes 0 to 7 and the defaults at 8 to 10.
            System.arraycopy(tempActions, 0, mergedActions, 0, tempActions.length);
            System.arraycopy(actions, 0, mergedActions, tempActions.length, actions.length);
            return mergedActions;
        }// project type 1
        else
        if (this.part.getProject().getType() == 4)
        {
// actions for svg node from project or from library: CopyRenvimexLibrary
            Action tempActions[] = new Action[2];

            // Type 4 parts get only the copy action plus a separator; nothing else is offered for
            // them, and the open, add, import and delete actions of type 1 are absent.
            tempActions[0] = new CopyRenvimexLibraryAction(new CopyRenvimexLibraryCookie(this.part.getCategoryName(), this.part.getElementName(), this.part.getName()));
            tempActions[1] = null;

// creating merged actions: tempActions & actions
            Action mergedActions[] = new Action[tempActions.length + actions.length];
            System.arraycopy(tempActions, 0, mergedActions, 0, tempActions.length);
            System.arraycopy(actions, 0, mergedActions, tempActions.length, actions.length);

            return mergedActions;
        }// project type 4
        else
        if (this.part.getProject().getType() == Project.TypeProject)
        {
// actions node from main folder Layouts or Scripts
            if (this.part.getCategoryName().equals("Layouts"))
            {
// actions for layout view node from main folder Layouts: Open, AddLayoutView, CopyLayoutView, DeleteLayoutView, RenameLayoutView, separator, OpenEditorHtml, separator
                if (this.part.getElement().getIcon().equals("org/renvimex/myscadaproject/icon/layoutview.png"))
                {
                    // Only a layout whose element icon equals this exact resource path reaches
                    // this block; any other element under Layouts falls out of both ifs and ends
                    // at the plain default actions returned at the bottom of the method.
                    Action tempActions[] = new Action[10];

                    // Layout actions take the Project object and the part name; the view is
                    // identified by name within that project.
                    tempActions[0] = new OpenLayoutViewAction(new OpenLayoutViewCookie(this.part.getProject(), this.part.getName()));
                    tempActions[1] = null;
                    tempActions[2] = new AddLayoutViewAction(new AddLayoutViewCookie(this.part.getProject()));
                    tempActions[3] = new CopyLayoutViewAction(new CopyLayoutViewCookie(this.part.getProject(), this.part.getName()));
                    tempActions[4] = null;
                    tempActions[5] = new DeleteLayoutViewAction(new DeleteLayoutViewCookie(this.part.getProject(), this.part.getName()));
                    // Rename receives the Part object itself rather than the project, together
                    // with its current name.
                    tempActions[6] = new RenameLayoutViewAction(new RenameLayoutViewCookie(this.part, this.part.getName()));
                    tempActions[7] = null;
                    // Open, add, copy and delete work on the project and view name; the HTML
                    // editor action gets the same pair plus a true flag.
                    tempActions[8] = new OpenEditorHtmlAction(new OpenHTMLViewCookie(this.part.getProject(), this.part.getName(),true));
                    tempActions[9] = null;

// creating merged actions: tempActions & actions
                    Action mergedActions[] = new Action[tempActions.length + actions.length];
                    System.arraycopy(tempActions, 0, mergedActions, 0, tempActions.length);
                    System.arraycopy(actions, 0, mergedActions, tempActions.length, actions.length);

                    return mergedActions;
                }// icon.equals("layoutview.png")
            }
            else
            if (this.part.getCategoryName().equals("Scripts"))
            {
                // The two variable table branches build the same nine slots; the only difference
                // is the boolean passed to every cookie, true for Script Variables Tables and
                // false for PLC Variables Tables, so one set of action classes serves both kinds
                // of table.
                if (this.part.getElementName().equals("Script Variables Tables"))
                {
                    // Slots: open, separator, add, delete, rename, separator, export, import,
                    // separator.
                    Action tempActions[] = new Action[9];

                    tempActions[0] = new OpenScriptVariableAction(new OpenScriptVariableCookie(this.part.getProject(), this.part.getName(), true));
                    tempActions[1] = null;
                    tempActions[2] = new AddScriptVariableAction(new AddScriptVariableCookie(this.part.getProject(), true));
                    tempActions[3] = new DeleteScriptVariableAction(new DeleteScriptVariableCookie(this.part.getProject(), this.part.getName(), true));
                    // Tables are renamed through RenameScriptAction, while script files in Timed,
                    // Includes and UserFiles use RenameScriptFileAction.
                    tempActions[4] = new RenameScriptAction(new RenameScriptCookie(this.part,this.part.getName()));
                    tempActions[5] = null;
                    // Export and import are separate action classes that each get their own
                    // ScriptVariableDocCookie instance built from the same project, name and flag.
                    tempActions[6] = new ScriptVariableExportAction(new ScriptVariableDocCookie(this.part.getProject(), this.part.getName(), true));
                    tempActions[7] = new ScriptVariableImportAction(new ScriptVariableDocCookie(this.part.getProject(), this.part.getName(), true));
                    tempActions[8] = null;

// creating merged actions: tempActions & actions
                    Action mergedActions[] = new Action[tempActions.length + actions.length];
                    System.arraycopy(tempActions, 0, mergedActions, 0, tempActions.length);
                    System.arraycopy(actions, 0, mergedActions, tempActions.length, actions.length);

                    return mergedActions;
                }
                else 
                if (this.part.getElementName().equals("PLC Variables Tables"))
                {
                    Action tempActions[] = new Action[9];

                    // Same layout as the script table branch, with false in place of true in each
                    // cookie.
                    tempActions[0] = new OpenScriptVariableAction(new OpenScriptVariableCookie(this.part.getProject(), this.part.getName(), false));
                    tempActions[1] = null;
                    tempActions[2] = new AddScriptVariableAction(new AddScriptVariableCookie(this.part.getProject(), false));
                    tempActions[3] = new DeleteScriptVariableAction(new DeleteScriptVariableCookie(this.part.getProject(), this.part.getName(), false));
                    tempActions[4] = new RenameScriptAction(new RenameScriptCookie(this.part,this.part.getName()));
                    tempActions[5] = null;
                    tempActions[6] = new ScriptVariableExportAction(new ScriptVariableDocCookie(this.part.getProject(), this.part.getName(), false));
                    tempActions[7] = new ScriptVariableImportAction(new ScriptVariableDocCookie(this.part.getProject(), this.part.getName(), false));
                    tempActions[8] = null;

// creating merged actions: tempActions & actions
                    Action mergedActions[] = new Action[tempActions.length + actions.length];
                    System.arraycopy(tempActions, 0, mergedActions, 0, tempActions.length);
                    System.arraycopy(actions, 0, mergedActions, tempActions.length, actions.length);

                    return mergedActions;
                }
                else
                if (this.part.getElementName().equals("Timed"))
                {
// actions for timed node from main folder Scripts: Open, AddScript, ImportScript, CopyScript, DeleteScript, RenameScriptFile, separator
                    Action tempActions[] = new Action[8];

                    // The Timed, Includes and UserFiles branches are identical except for the
                    // bundle key that gives AddScriptCookie its localized element title; each
                    // builds open, separator, add, import, copy, delete, rename-file, separator.
                    tempActions[0] = new OpenScriptAction(new OpenScriptCookie(this.part.getProject(), this.part.getName(), this.part.getElementName()));
                    tempActions[1] = null;
                    // The third AddScriptCookie argument is read from the resource bundle on every
                    // call; a missing key throws MissingResourceException, which is not caught
                    // anywhere in getActions.
                    tempActions[2] = new AddScriptAction(new AddScriptCookie(this.part.getProject(), this.part.getElementName(), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("ELEMENT-Timed")));
                    tempActions[3] = new ImportScriptAction(new ImportScriptCookie(this.part.getProject(), this.part.getElementName()));
                    tempActions[4] = new CopyScriptAction(new CopyScriptCookie(this.part.getProject(), this.part.getElementName(), this.part.getName()));
                    tempActions[5] = new DeleteScriptAction(new DeleteScriptCookie(this.part.getProject(), this.part.getName(), this.part.getElementName()));
                    tempActions[6] = new RenameScriptFileAction(new RenameScriptFileCookie(this.part,this.part.getName()));
                    tempActions[7] = null;

// creating merged actions: tempActions & actions
                    Action mergedActions[] = new Action[tempActions.length + actions.length];
                    System.arraycopy(tempActions, 0, mergedActions, 0, tempActions.length);
                    System.arraycopy(actions, 0, mergedActions, tempActions.length, actions.length);

                    return mergedActions;
                }
                else
                if (this.part.getElementName().equals("Includes"))
                {
// actions for includes node from main folder Scripts: Open, AddScript, ImportScript, CopyScript, DeleteScript, RenameScriptFile, separator
                    Action tempActions[] = new Action[8];

                    tempActions[0] = new OpenScriptAction(new OpenScriptCookie(this.part.getProject(), this.part.getName(), this.part.getElementName()));
                    tempActions[1] = null;
                    tempActions[2] = new AddScriptAction(new AddScriptCookie(this.part.getProject(), this.part.getElementName(), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("ELEMENT-Includes")));
                    tempActions[3] = new ImportScriptAction(new ImportScriptCookie(this.part.getProject(), this.part.getElementName()));
                    tempActions[4] = new CopyScriptAction(new CopyScriptCookie(this.part.getProject(), this.part.getElementName(), this.part.getName()));
                    tempActions[5] = new DeleteScriptAction(new DeleteScriptCookie(this.part.getProject(), this.part.getName(), this.part.getElementName()));
                    tempActions[6] = new RenameScriptFileAction(new RenameScriptFileCookie(this.part,this.part.getName()));
                    tempActions[7] = null;

// creating merged actions: tempActions & actions
                    Action mergedActions[] = new Action[tempActions.length + actions.length];
                    System.arraycopy(tempActions, 0, mergedActions, 0, tempActions.length);
                    System.arraycopy(actions, 0, mergedActions, tempActions.length, actions.length);

                    return mergedActions;
                }
                else
                if (this.part.getElementName().equals("UserFiles"))
                {
// actions for userfiles node from main folder Scripts: Open, AddScript, ImportScript, CopyScript, DeleteScript, RenameScriptFile, separator
                    Action tempActions[] = new Action[8];

                    tempActions[0] = new OpenScriptAction(new OpenScriptCookie(this.part.getProject(), this.part.getName(), this.part.getElementName()));
                    tempActions[1] = null;
                    tempActions[2] = new AddScriptAction(new AddScriptCookie(this.part.getProject(), this.part.getElementName(), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("ELEMENT-UserFiles")));
                    tempActions[3] = new ImportScriptAction(new ImportScriptCookie(this.part.getProject(), this.part.getElementName()));
                    tempActions[4] = new CopyScriptAction(new CopyScriptCookie(this.part.getProject(), this.part.getElementName(), this.part.getName()));
                    tempActions[5] = new DeleteScriptAction(new DeleteScriptCookie(this.part.getProject(), this.part.getName(), this.part.getElementName()));
                    tempActions[6] = new RenameScriptFileAction(new RenameScriptFileCookie(this.part,this.part.getName()));
                    tempActions[7] = null;

// creating merged actions: tempActions & actions
                    Action mergedActions[] = new Action[tempActions.length + actions.length];
                    System.arraycopy(tempActions, 0, mergedActions, 0, tempActions.length);
                    System.arraycopy(actions, 0, mergedActions, tempActions.length, actions.length);

                    return mergedActions;
                }
                else
                if (this.part.getElementName().equals("Samples"))
                {
// actions for samples node from main folder Scripts: Open
                    Action tempActions[] = new Action[2];

                    // Sample scripts get only an open action before the default actions, with no
                    // add, copy, delete or rename entries.
                    tempActions[0] = new OpenScriptAction(new OpenScriptCookie(this.part.getProject(), this.part.getName(), this.part.getElementName()));
                    tempActions[1] = null;

// creating merged actions: tempActions & actions
                    Action mergedActions[] = new Action[tempActions.length + actions.length];
                    System.arraycopy(tempActions, 0, mergedActions, 0, tempActions.length);
                    System.arraycopy(actions, 0, mergedActions, tempActions.length, actions.length);

                    return mergedActions;
                }
            }// Scripts
        }// project type 0

        // Reached for types other than 0, 1 and 4, for layouts with another icon, for Scripts
        // elements not matched above and for every other category such as Sounds.
        return actions;
    }// getActions

    public Action getPreferredAction()
    {
        // The preferred action is what the tree runs on double click; it repeats the first slot
        // that getActions builds for the same kind of part.
        if (this.part.getProject().getType() == Project.TypeLibrary)
            return new OpenLibraryAction(new OpenLibraryCookie(this.part.getCategoryName() + File.separatorChar + this.part.getElementName(), this.part.getName(), this.part.getIcon()));
        else
        if (this.part.getProject().getType() == Project.TypeProject)
        {
            // Type 4 parts have no branch here, so they fall through to the framework's default
            // preferred action.
            if (this.part.getCategoryName().equals("Layouts"))
            {
                if (this.part.getElement().getIcon().equals("org/renvimex/myscadaproject/icon/layoutview.png"))
                    return new OpenLayoutViewAction(new OpenLayoutViewCookie(this.part.getProject(), this.part.getName()));
            }
            else
            {
                // Outside Layouts the element name alone decides, without checking that the
                // category is Scripts.
                if (this.part.getElementName().equals("Samples"))
                    return new OpenScriptAction(new OpenScriptCookie(this.part.getProject(),this.part.getName(),this.part.getElementName()));
                else
                if (this.part.getElementName().equals("Script Variables Tables"))
                    return new OpenScriptVariableAction(new OpenScriptVariableCookie(this.part.getProject(),this.part.getName(),true));
                else
                if (this.part.getElementName().equals("PLC Variables Tables"))
                    return new OpenScriptVariableAction(new OpenScriptVariableCookie(this.part.getProject(),this.part.getName(),false));
                else
                if (this.part.getElementName().equals("Timed")  || this.part.getElementName().equals("Includes") || this.part.getElementName().equals("UserFiles"))
                    return new OpenScriptAction(new OpenScriptCookie(this.part.getProject(),this.part.getName(),this.part.getElementName()));
            }
        }

        // Also reached for layouts with a different icon and for element names not listed above.
        return super.getPreferredAction();
    }// getPreferredAction


    protected Sheet createSheet()// properties of node
    {
        // The default sheet and both property sets are rebuilt on each call; the set named set
        // holds the main properties and the one named parameters holds extra layout data.
        Sheet sheet = Sheet.createDefault();
        Sheet.Set set = Sheet.createPropertiesSet();
        String partName = this.part.getElementName();

        // These defaults show the element name as the set title, e.g. Timed plus the localized
        // -INFO suffix, and are kept only where no branch below overrides them.
        set.setDisplayName(partName);
        set.setShortDescription(partName + ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("-INFO"));
        set.setName("set");

        // The parameters set is filled only for layout views, yet it is added to the sheet in
        // every case below, empty or not.
        Sheet.Set param = Sheet.createPropertiesSet();
        param.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("PARAMETERS"));
        param.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("PARAMETERS-FUNCTIONS"));
        param.setName("parameters");

        // A fresh wrapper is created per sheet build and kept in the obj field, and every property
        // below binds to this instance.
        this.obj = new partObj(this.part);
        try
        {
// properties for svg (from project or from library)
            if (this.part.getProject().getType() == Project.TypeLibrary)
            {
                set.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("COMPONENT"));
                set.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("COMPONENT-INFO"));

                // Given a property name, Reflection looks for the getName and setName pair on obj,
                // so the name is editable; given a getter and null setter, as for width, the
                // property is read-only. Both constructors throw NoSuchMethodException, which the
                // catch below logs.
                PropertySupport.Reflection name = new PropertySupport.Reflection(this.obj, String.class, "name");
                name.setName("name");
                name.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NAME"));
                name.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("COMPONENT'-NAME"));
                name.setValue("helpID", "org.renvimex.manual.properties");
                set.put(name);

                // Width and height are read-only strings taken from getWidth and getHeight on the
                // wrapper.
                PropertySupport.Reflection width = new PropertySupport.Reflection(this.obj, String.class, "getWidth", null);
                width.setName("width");
                width.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("WIDTH"));
                width.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("COMPONENT'-WIDTH"));
                width.setValue("helpID", "org.renvimex.manual.properties");
                set.put(width);

                PropertySupport.Reflection height = new PropertySupport.Reflection(this.obj, String.class, "getHeight", null);
                height.setName("height");
                height.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("HEIGHT"));
                height.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("COMPONENT'-HEIGHT"));
                height.setValue("helpID", "org.renvimex.manual.properties");
                set.put(height);
            }
// properties for svg (from project or from library)
            else
            if (this.part.getProject().getType() == 4)
            {
                set.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("COMPONENT"));
                set.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("COMPONENT-INFO"));

                // For type 4 the name is bound to the getter only, so unlike type 1 it cannot be
                // edited in the sheet.
                PropertySupport.Reflection name = new PropertySupport.Reflection(this.obj, String.class, "getName", null);
                name.setName("name");
                name.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NAME"));
                name.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("COMPONENT'-NAME"));
                name.setValue("helpID", "org.renvimex.manual.properties");
                set.put(name);

                // Type 4 reads its size through getWidthRenvimex and getHeightRenvimex, not getWidth
                // and getHeight.
                PropertySupport.Reflection width = new PropertySupport.Reflection(this.obj, String.class, "getWidthRenvimex", null);
                width.setName("width");
                width.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("WIDTH"));
                width.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("COMPONENT'-WIDTH"));
                width.setValue("helpID", "org.renvimex.manual.properties");
                set.put(width);

                PropertySupport.Reflection height = new PropertySupport.Reflection(this.obj, String.class, "getHeightRenvimex", null);
                height.setName("height");
                height.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("HEIGHT"));
                height.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("COMPONENT'-HEIGHT"));
                height.setValue("helpID", "org.renvimex.manual.properties");
                set.put(height);
            }
// properties from main folder Layouts or Scripts
            else
            if (this.part.getProject().getType() == Project.TypeProject)
            {
                if (this.part.getCategoryName().equals("Layouts"))
                {
// properties for layout view node from main folder Layouts
                    if (this.part.getElement().getIcon().equals("org/renvimex/myscadaproject/icon/layoutview.png"))
                    {
                        // Name and description of a layout view are read-write and point to the
                        // layout help page rather than the general properties page.
                        PropertySupport.Reflection name = new PropertySupport.Reflection(this.obj, String.class, "name");
                        name.setName("name");
                        name.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NAME"));
                        name.setShortDescription(partName + ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("'-NAME"));
                        name.setValue("helpID", "org.renvimex.manual.layout");
                        set.put(name);

                        // The property name layoutViewDesc binds to getLayoutViewDesc and
                        // setLayoutViewDesc on the wrapper, making the description editable.
                        PropertySupport.Reflection desc = new PropertySupport.Reflection(this.obj, String.class, "layoutViewDesc");
                        desc.setName("desc");
                        desc.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("DESCRIPTION"));
                        desc.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("VIEW'-DESCRIPTION"));
                        desc.setValue("helpID", "org.renvimex.manual.layout");
                        set.put(desc);
                        
// connection property for layout view node
                        set.put(new ConnProperty(this.obj,true));
                        
                        // Size, JavaScript and variable flags go into the parameters set, not the
                        // main set, and are all read-only.
                        PropertySupport.Reflection projectViewSize = new PropertySupport.Reflection(this.obj, String.class, "getViewSize", null);
                        projectViewSize.setName("viewSize");
                        projectViewSize.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("SIZE"));
                        projectViewSize.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("SIZE-OF-VIEW-IN-PROJECT"));
                        projectViewSize.setValue("helpID", "org.renvimex.manual.layout");
                        param.put(projectViewSize);
                        
                        // Boolean.class lets the sheet render these two values as check boxes
                        // rather than text.
                        PropertySupport.Reflection projectHasJs = new PropertySupport.Reflection(this.obj, Boolean.class, "getHasJs", null);
                        projectHasJs.setName("hasJs");
                        projectHasJs.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("HAS-JAVASCRIPT"));
                        projectHasJs.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("VIEW-IN-PROJECT-HAS-JAVASCRIPT"));
                        projectHasJs.setValue("helpID", "org.renvimex.manual.layout");
                        param.put(projectHasJs);
                        
                        PropertySupport.Reflection hasVariables = new PropertySupport.Reflection(this.obj, Boolean.class, "getHasVar", null);
                        hasVariables.setName("hasVar");
                        hasVariables.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("HAS-VARIABLES"));
                        hasVariables.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("VIEW-IN-PROJECT-HAS-JAVASCRIPT-VARIABLES"));
                        hasVariables.setValue("helpID", "org.renvimex.manual.layout");
                        param.put(hasVariables);
                      
                        // ProjectData.NewSetAnim is read only when the sheet is built, so changing
                        // it later does not add or remove the short key on a sheet that already
                        // exists.
                        if (ProjectData.NewSetAnim) {
                            PropertySupport.Reflection shortKey = new PropertySupport.Reflection(this.obj, String.class, "getShortKey", null);
                            shortKey.setName("shortKey");
                            shortKey.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("SHORT-KEY"));
                            shortKey.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("SHORT-KEY-DESC"));
                            // The short key is read-only through reflection, but display and
                            // editing go through ShortKeyLayoutPropertyEditor instead of the
                            // default string editor.
                            shortKey.setPropertyEditorClass(ShortKeyLayoutPropertyEditor.class);
                            shortKey.setValue("helpID", "org.renvimex.manual.properties");
                            param.put(shortKey);
                        }
                                               

                    }// icon.equals("layoutview.png")
                }
                else if (this.part.getCategoryName().equals("Scripts"))
                {
                    if (this.part.getElementName().equals("Script Variables Tables"))
                    {
// properties for variables node in project from main folder Scripts Variables
                        set.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("ELEMENT-ScriptVariablesTables"));
                        set.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("VARIABLES-PLC-INFO"));

                        // Script variable tables get an editable name and a read-only tag count,
                        // but no connection property, unlike the PLC tables below.
                        PropertySupport.Reflection scVarName = new PropertySupport.Reflection(this.obj, String.class, "name");
                        scVarName.setName("name");
                        scVarName.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NAME"));
                        scVarName.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("VARIABLE-PLC'-NAME"));
                        scVarName.setValue("helpID", "org.renvimex.manual.properties");
                        set.put(scVarName);

                        // getScriptVariableNo supplies the number of tags in the table as a
                        // string.
                        PropertySupport.Reflection scVarSize = new PropertySupport.Reflection(this.obj, String.class, "getScriptVariableNo", null);
                        scVarSize.setName("scriptVarSize");
                        scVarSize.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NUMBER-OF-TAGS"));
                        scVarSize.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NUMBER-OF-TAGS-IN-SCRIPT-VARIABLE"));
                        scVarSize.setValue("helpID", "org.renvimex.manual.properties");
                        set.put(scVarSize);
                    }// ScriptVariables
                    else
                    if (this.part.getElementName().equals("PLC Variables Tables"))
                    {
// properties for variables node in project from main folder Scripts Variables
                        set.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("ELEMENT-PLCVariablesTables"));
                        set.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("VARIABLES-SCRIPT-INFO"));

                        // PLC tables get an editable name, a ConnProperty built with includeScript
                        // false, which hides a connection aliased script from its combo, and a tag
                        // count.
                        PropertySupport.Reflection scVarName = new PropertySupport.Reflection(this.obj, String.class, "name");
                        scVarName.setName("name");
                        scVarName.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NAME"));
                        scVarName.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("VARIABLE-SCRIPT'-NAME"));
                        scVarName.setValue("helpID", "org.renvimex.manual.properties");
                        set.put(scVarName);
                        
// connection property for variables node
                        set.put(new ConnProperty(this.obj,false));
                        
                        // Shares the name scriptVarSize with the script table branch; only one of
                        // the two branches runs for a given part.
                        PropertySupport.Reflection scVarSize = new PropertySupport.Reflection(this.obj, String.class, "getPlcVariableNo", null);
                        scVarSize.setName("scriptVarSize");
                        scVarSize.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NUMBER-OF-TAGS"));
                        scVarSize.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NUMBER-OF-TAGS-IN-SCRIPT-VARIABLE"));
                        scVarSize.setValue("helpID", "org.renvimex.manual.properties");
                        set.put(scVarSize);
                        
                    }// PLCVariables
                    else
                    if (this.part.getElementName().equals("Timed"))
                    {
// properties for timed node in project from main folder Scripts Timed: name, scriptSize
                        set.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("ELEMENT-Timed"));
                        set.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("TIMED-SCRIPT-INFO"));

                        // Timed scripts get an editable name and a read-only size from
                        // getScriptTimedSize.
                        PropertySupport.Reflection scriptName = new PropertySupport.Reflection(this.obj, String.class, "name");
                        scriptName.setName("name");
                        scriptName.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NAME"));
                        scriptName.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("SCRIPT'-NAME"));
                        scriptName.setValue("helpID", "org.renvimex.manual.properties");
                        set.put(scriptName);

                        PropertySupport.Reflection scriptSize = new PropertySupport.Reflection(this.obj, String.class, "getScriptTimedSize", null);
                        scriptSize.setName("scriptSize");
                        scriptSize.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("SIZE"));
                        scriptSize.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("SIZE-OF-SCRIPT-IN-TIMED"));
                        scriptSize.setValue("helpID", "org.renvimex.manual.properties");
                        set.put(scriptSize);
                    }// Timed
                    else
                    if (this.part.getElementName().equals("Includes"))
                    {
// properties for includes node in project from main folder Scripts Includes: name, type, scriptSize
                        set.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("ELEMENT-Includes"));
                        set.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("INCLUDE-SCRIPT-INFO"));

                        PropertySupport.Reflection scriptName = new PropertySupport.Reflection(this.obj, String.class, "name");
                        scriptName.setName("name");
                        scriptName.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NAME"));
                        scriptName.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("SCRIPT'-NAME"));
                        scriptName.setValue("helpID", "org.renvimex.manual.properties");
                        set.put(scriptName);

                        // Includes add a read-only type between the name and the size.
                        PropertySupport.Reflection scriptType = new PropertySupport.Reflection(this.obj, String.class, "getIncludeType", null);
                        scriptType.setName("type");
                        scriptType.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("TYPE"));
                        scriptType.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("SCRIPT'-TYPE"));
                        scriptType.setValue("helpID", "org.renvimex.manual.properties");
                        set.put(scriptType);

                        PropertySupport.Reflection scriptSize = new PropertySupport.Reflection(this.obj, String.class, "getScriptIncludesSize", null);
                        scriptSize.setName("scriptSize");
                        scriptSize.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("SIZE"));
                        scriptSize.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("SIZE-OF-SCRIPT-IN-INCLUDES"));
                        scriptSize.setValue("helpID", "org.renvimex.manual.properties");
                        set.put(scriptSize);
                    }// Includes
                    else
                    if (this.part.getElementName().equals("UserFiles"))
                    {
// properties for userfiles node in project from main folder Scripts UserFiles: name, type, fileSize
                        set.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("ELEMENT-UserFiles"));
                        set.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("USER-FILES-INFO"));

                        // User files follow the Includes layout with file-specific getters and
                        // description keys.
                        PropertySupport.Reflection fileName = new PropertySupport.Reflection(this.obj, String.class, "name");
                        fileName.setName("name");
                        fileName.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NAME"));
                        fileName.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("FILE'-NAME"));
                        fileName.setValue("helpID", "org.renvimex.manual.properties");
                        set.put(fileName);

                        PropertySupport.Reflection fileType = new PropertySupport.Reflection(this.obj, String.class, "getUserFilesType", null);
                        fileType.setName("type");
                        fileType.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("TYPE"));
                        fileType.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("FILE'-TYPE"));
                        fileType.setValue("helpID", "org.renvimex.manual.properties");
                        set.put(fileType);

                        PropertySupport.Reflection fileSize = new PropertySupport.Reflection(this.obj, String.class, "getUserFilesSize", null);
                        fileSize.setName("fileSize");
                        fileSize.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("SIZE"));
                        fileSize.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("SIZE-OF-FILE-IN-USERFILES"));
                        fileSize.setValue("helpID", "org.renvimex.manual.properties");
                        set.put(fileSize);
                    }// UserFiles
                    else
                    if (this.part.getElementName().equals("Samples"))
                    {
// properties for samples node in project from main folder Scripts/Samples: name, scriptSize
                        set.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("ELEMENT-Samples"));
                        set.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("SAMPLE-SCRIPT-INFO"));

                        // Sample scripts get a read-only name, so they cannot be renamed from the
                        // sheet.
                        PropertySupport.Reflection scriptName = new PropertySupport.Reflection(this.obj, String.class, "getName", null);
                        scriptName.setName("name");
                        scriptName.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NAME"));
                        scriptName.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("SCRIPT'-NAME"));
                        scriptName.setValue("helpID", "org.renvimex.manual.properties");
                        set.put(scriptName);

                        PropertySupport.Reflection scriptSize = new PropertySupport.Reflection(this.obj, String.class, "getScriptSamplesSize", null);
                        scriptSize.setName("scriptSize");
                        scriptSize.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("SIZE"));
                        scriptSize.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("SIZE-OF-SCRIPT-IN-SAMPLES"));
                        scriptSize.setValue("helpID", "org.renvimex.manual.properties");
                        set.put(scriptSize);
                    }// Samples
                }// Scripts
                // A separate if rather than else-if; since a category cannot equal both Layouts or
                // Scripts and Sounds, only one of these blocks ever runs.
                if (this.part.getCategoryName().equals("Sounds"))
                {
// properties for sound node in project from main folder Sounds
                    PropertySupport.Reflection name = new PropertySupport.Reflection(this.obj, String.class, "getName", null);
                    name.setName("name");
                    name.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NAME"));
                    name.setShortDescription(partName + ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("'-NAME"));
                    name.setValue("helpID", "org.renvimex.manual.properties");
                    set.put(name);

                    // Sound parts get a read-only name and size plus the play button property.
                    PropertySupport.Reflection size = new PropertySupport.Reflection(this.obj, String.class, "getSoundSize", null);
                    size.setName("size");
                    size.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("SIZE"));
                    size.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("SOUND'-SIZE"));
                    size.setValue("helpID", "org.renvimex.manual.properties");
                    set.put(size);

                    // The sound name is taken from the wrapper once, here, and stored in the
                    // property, so later renames do not reach an existing play button.
                    PlayProperty play = new PlayProperty(this.obj, this.obj.getName());
                    set.put(play);
                }// Sounds
            }// project type 0
        }// end try
        catch (Exception e)
        {
            // Any exception from the Reflection constructors or the bundles is only logged;
            // properties added before the failure stay in the set and the sheet is still returned.
            data.printStackTrace(e);
        }

        // Both sets are added even when one of them has no properties.
        sheet.put(set);
        sheet.put(param);

        return sheet;
    }// createSheet

    public void propertyChange(PropertyChangeEvent e)
    {
        // Passes name, old value and new value through unchanged.
        this.firePropertyChange(e.getPropertyName(), e.getOldValue(), e.getNewValue());
    }

    public Node.Cookie getCookie(Class type)
    {
        // Each type check in this else-if chain returns a new cookie only when the part matches,
        // mirroring getActions; a matching type whose conditions fail drops to the super call at
        // the end, which also handles every other type.
        if (type == AddLibraryCookie.class)
        {
// if this node is svg in project or in library, it has cookie AddLibraryCookie
            if (this.part.getProject().getType() == Project.TypeLibrary)
                return new AddLibraryCookie(this.part.getCategoryName(), this.part.getElementName());
        }
        else 
        if (type == ImportLibraryCookie.class)
        {
// if this node is svg in project or in library, it has cookie ImportLibraryCookie
            if (this.part.getProject().getType() == Project.TypeLibrary)
                return new ImportLibraryCookie(this.part.getCategoryName(), this.part.getElementName());
        }
        else
        if (type == CopyLibraryCookie.class)
        {
// if this node is svg in project, it has cookie CopyLibraryCookie
            if (this.part.getProject().getType() == Project.TypeLibrary)
                return new CopyLibraryCookie(this.part.getCategoryName(), this.part.getElementName(),this.part.getName());
        }
        else
        if (type == DeleteLibraryCookie.class)
        {
// if this node is svg in project, it has cookie DeleteLibraryCookie
            if (this.part.getProject().getType() == Project.TypeLibrary)
                return new DeleteLibraryCookie(this.part.getCategoryName(), this.part.getElementName(), this.part.getName());
        }
        else
        if (type == OpenLibraryCookie.class)
        {
// if this node is svg in project or in library, it has cookie OpenLibraryCookie
            if (this.part.getProject().getType() == Project.TypeLibrary)
                return new OpenLibraryCookie(this.part.getCategoryName() + File.separatorChar + this.part.getElementName(), this.part.getName(), this.part.getIcon());
        }
        else
        if (type == CopyRenvimexLibraryCookie.class) 
        {
// if this node is svg in the built-in library, it has cookie CopyRenvimexLibraryCookie
            if (this.part.getProject().getType() == 4)
                return new CopyRenvimexLibraryCookie(this.part.getCategoryName(), this.part.getElementName(), this.part.getName());
        }
        else
           if (type == DownloadCookie.class)
        {
// if this node is in a project, it has cookie DownloadCookie
            if (this.part.getProject().getType() == Project.TypeProject)
                return new DownloadCookie(this.part.getProject());
        }
        else
// cookie OpenLayoutViewCookie
        if (type == OpenLayoutViewCookie.class)
        {
            // Layout cookies use the same triple test as getActions: type 0 project, Layouts
            // category and the exact layout view icon path.
            if (this.part.getProject().getType() == Project.TypeProject)
                if (this.part.getCategoryName().equals("Layouts"))
                    if (this.part.getElement().getIcon().equals("org/renvimex/myscadaproject/icon/layoutview.png"))
                        return new OpenLayoutViewCookie(this.part.getProject(), this.part.getName());
        }
        else
// cookie AddLayoutViewCookie
        if (type == AddLayoutViewCookie.class)
        {
            if (this.part.getProject().getType() == Project.TypeProject)
                if (this.part.getCategoryName().equals("Layouts"))
                    if (this.part.getElement().getIcon().equals("org/renvimex/myscadaproject/icon/layoutview.png"))
                        return new AddLayoutViewCookie(this.part.getProject());
        }
        else
// cookie CopyLayoutViewCookie
        if (type == CopyLayoutViewCookie.class)
        {
            if (this.part.getProject().getType() == Project.TypeProject)
                if (this.part.getCategoryName().equals("Layouts"))
                    if (this.part.getElement().getIcon().equals("org/renvimex/myscadaproject/icon/layoutview.png"))
                        return new CopyLayoutViewCookie(this.part.getProject(), this.part.getName());
        }
        else
// cookie DeleteLayoutViewCookie
        if (type == DeleteLayoutViewCookie.class)
        {
            if (this.part.getProject().getType() == Project.TypeProject)
                if (this.part.getCategoryName().equals("Layouts"))
                    if (this.part.getElement().getIcon().equals("org/renvimex/myscadaproject/icon/layoutview.png"))
                        return new DeleteLayoutViewCookie(this.part.getProject(), this.part.getName());
        }
        else
// cookie RenameLayoutViewCookie
        if (type == RenameLayoutViewCookie.class)
        {
            if (this.part.getProject().getType() == Project.TypeProject)
                if (this.part.getCategoryName().equals("Layouts"))
                    if (this.part.getElement().getIcon().equals("org/renvimex/myscadaproject/icon/layoutview.png"))
                        return new RenameLayoutViewCookie(this.part,this.part.getName());
        }
        else
// cookie OpenScriptCookie
        if (type == OpenScriptCookie.class)
        {
            // Samples are not matched here, although getActions and getPreferredAction build an
            // OpenScriptAction for them around their own cookie instance.
            if (this.part.getProject().getType() == Project.TypeProject)
                if (this.part.getCategoryName().equals("Scripts"))
                    if (this.part.getElementName().equals("Timed")  || this.part.getElementName().equals("Includes") || this.part.getElementName().equals("UserFiles"))
                        return new OpenScriptCookie(this.part.getProject(), this.part.getName(), this.part.getElementName());
        }
        else
// cookie AddScriptCookie
        if (type == AddScriptCookie.class)
        {
            // The element name picks the bundle key for the localized title, as in getActions; any
            // other Scripts element ends at the super call.
            if (this.part.getProject().getType() == Project.TypeProject)
                if (this.part.getCategoryName().equals("Scripts"))
                {
                     if (this.part.getElementName().equals("Timed"))
                         return new AddScriptCookie(this.part.getProject(), this.part.getElementName(), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("ELEMENT-Timed"));
                     else
                     if (this.part.getElementName().equals("Includes"))
                         return new AddScriptCookie(this.part.getProject(), this.part.getElementName(), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("ELEMENT-Includes"));
                     else
                     if (this.part.getElementName().equals("UserFiles"))
                        return new AddScriptCookie(this.part.getProject(), this.part.getElementName(), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("ELEMENT-UserFiles"));
                }
        }
        else
// cookie ImportScriptCookie
        if (type == ImportScriptCookie.class)
        {
            // Import, copy, delete and rename-file cookies accept the three editable script
            // folders and skip Samples and the variable tables.
            if (this.part.getProject().getType() == Project.TypeProject)
                if (this.part.getCategoryName().equals("Scripts"))
                    if (this.part.getElementName().equals("Timed") || this.part.getElementName().equals("Includes") || this.part.getElementName().equals("UserFiles"))
                        return new ImportScriptCookie(this.part.getProject(), this.part.getElementName());
        }
        else
// cookie CopyScriptCookie
        if (type == CopyScriptCookie.class)
        {
            if (this.part.getProject().getType() == Project.TypeProject)
                if (this.part.getCategoryName().equals("Scripts"))
                    if (this.part.getElementName().equals("Timed")  || this.part.getElementName().equals("Includes") || this.part.getElementName().equals("UserFiles"))
                        return new CopyScriptCookie(this.part.getProject(), this.part.getElementName(), this.part.getName());
        }
        else
// cookie DeleteScriptCookie
        if (type == DeleteScriptCookie.class)
        {
            if (this.part.getProject().getType() == Project.TypeProject)
                if (this.part.getCategoryName().equals("Scripts"))
                    if (this.part.getElementName().equals("Timed")  || this.part.getElementName().equals("Includes") || this.part.getElementName().equals("UserFiles"))
                        return new DeleteScriptCookie(this.part.getProject(), this.part.getName(), this.part.getElementName());
        }
        else
// cookie RenameScriptFileCookie
        if (type == RenameScriptFileCookie.class)
        {
            if (this.part.getProject().getType() == Project.TypeProject)
                if (this.part.getCategoryName().equals("Scripts"))
                    if (this.part.getElementName().equals("Timed")  || this.part.getElementName().equals("Includes") || this.part.getElementName().equals("UserFiles"))
                        return new RenameScriptFileCookie(this.part, this.part.getName());
        }
        else
// cookie AddScriptVariableCookie
        if (type == AddScriptVariableCookie.class)
        {
            if (this.part.getProject().getType() == Project.TypeProject)
            {
                // The boolean mirrors getActions: true for Script Variables Tables, false for PLC
                // Variables Tables.
                if (this.part.getCategoryName().equals("Scripts") && (this.part.getElementName().equals("Script Variables Tables")))
                        return new AddScriptVariableCookie(this.part.getProject(), true);
                else
                if (this.part.getCategoryName().equals("Scripts") && (this.part.getElementName().equals("PLC Variables Tables")))
                        return new AddScriptVariableCookie(this.part.getProject(), false);
            }
        }
        else
// cookie OpenScriptVariableCookie
        if (type == OpenScriptVariableCookie.class)
        {
            if (this.part.getProject().getType() == Project.TypeProject)
            {
                if (this.part.getCategoryName().equals("Scripts") && (this.part.getElementName().equals("Script Variables Tables")))
                        return new OpenScriptVariableCookie(this.part.getProject(), this.part.getName(), true);
                else
                if (this.part.getCategoryName().equals("Scripts") && (this.part.getElementName().equals("PLC Variables Tables")))
                        return new OpenScriptVariableCookie(this.part.getProject(), this.part.getName(), false);
            }
        }
        else 
// cookie DeleteScriptVariableCookie
        if (type == DeleteScriptVariableCookie.class)
        {
            if (this.part.getProject().getType() == Project.TypeProject)
            {
                if (this.part.getCategoryName().equals("Scripts") && (this.part.getElementName().equals("Script Variables Tables")))
                        return new DeleteScriptVariableCookie(this.part.getProject(), this.part.getName(), true);
                else
                if (this.part.getCategoryName().equals("Scripts") && (this.part.getElementName().equals("PLC Variables Tables")))
                        return new DeleteScriptVariableCookie(this.part.getProject(), this.part.getName(), false);
            }
        }
        else
// cookie RenameScriptCookie
        if (type == RenameScriptCookie.class)
        {
            if (this.part.getProject().getType() == Project.TypeProject)
            {
                
                // One rename cookie serves both table kinds because it takes the Part itself and
                // carries no flag.
                if (this.part.getCategoryName().equals("Scripts") && (this.part.getElementName().equals("Script Variables Tables") || this.part.getElementName().equals("PLC Variables Tables")))
                    return new RenameScriptCookie(this.part, this.part.getName());
            }
        }
        else
// cookie ScriptVariableDocCookie
        if (type == ScriptVariableDocCookie.class)
        {
            if (this.part.getProject().getType() == Project.TypeProject)
            {
                if (this.part.getCategoryName().equals("Scripts") && (this.part.getElementName().equals("Script Variables Tables")))
                    return new ScriptVariableDocCookie(this.part.getProject(), this.part.getName(), true);
                else
                if (this.part.getCategoryName().equals("Scripts") && (this.part.getElementName().equals("PLC Variables Tables")))
                    return new ScriptVariableDocCookie(this.part.getProject(), this.part.getName(), false);
            }
        }
        else
        if (type == ReportWizardCookie.class) {
            // Unlike the script cookies above, any Scripts part of a type 0 project qualifies,
            // including samples and tables.
            if ((this.part.getProject().getType() == Project.TypeProject) && (this.part.getCategoryName().equals("Scripts")))
                return new ReportWizardCookie(this.part.getProject());
        }
        return super.getCookie(type);
    }

    public PasteType getDropType(final Transferable t, final int action, final int index)
    {
        // The first lookup uses the mask 7, and a transfer that carries no node for it is refused
        // at once with null.
        Node dropNode = NodeTransfer.node(t, 7);
        if (dropNode == null)
        return null;
        // The second lookup uses the actual drop action; a node unavailable for that action also
        // means no drop.
        final Node node = NodeTransfer.node(t, action);
        if (node == null)
            return null;
        else 
        if (this.part.getProject().getType() == Project.TypeLibrary)// library
        {
            // Dropping on a type 1 part only records the target SVG path in the node value DaDfile
            // and then reaches the final return, so no paste type is offered. Library dir L,
            // category c, element e and part p give L/c/e/p.svg.
            setValue("DaDfile", data.getLibDir() + File.separatorChar + this.part.getCategoryName() + File.separatorChar + this.part.getElementName() + File.separatorChar + this.part.getName() + ".svg");
        }
        else 
        if (this.part.getProject().getType() == 4)// built-in library
        {
            // Same as the type 1 branch, but rooted at data.getRenvimexLibDir(). Again no paste
            // type is returned.
            setValue("DaDfile", data.getRenvimexLibDir() + File.separatorChar + this.part.getCategoryName() + File.separatorChar + this.part.getElementName() + File.separatorChar + this.part.getName() + ".svg");
        }
        else 
        if (this.part.getProject().getType() == Project.TypeProject)// project
        {
            // The dragged node is cast to PartNode, so a node of another class throws
            // ClassCastException here.
            final Part sourcePart = ((PartNode)node).part;
            if (this.part.getCategoryName().equals("Layouts"))// Layouts DaD
            {
                // Projects are compared by reference; a layout dragged within the same project
                // onto Layouts gets no paste type.
                if (sourcePart.getProject() != this.part.getProject())  // other project
                {
                    // Only a source whose element carries the layout view icon is accepted; other
                    // parts from another project are refused.
                    if (sourcePart.getElement().getIcon().equals("org/renvimex/myscadaproject/icon/layoutview.png"))
                        return new PasteType() {
                            public Transferable paste()
                            {
                                // The paste does its work only when bit 1 of the drop action is
                                // set; otherwise it returns without changes. Returning null leaves
                                // the clipboard as it was.
                                if ((action & 1) != 0)
                                {
                                    String imagePathDone = "/org/renvimex/myscadaproject/icon/bad100.png";
                                    ImageIcon appBadIcon = new ImageIcon(this.getClass().getResource(imagePathDone));
                                    
                                    imagePathDone = "/org/renvimex/myscadaproject/icon/info100.png";
                                    ImageIcon appNoticeIcon = new ImageIcon(this.getClass().getResource(imagePathDone));
                                    
                                    // The view is imported by name from the source project into
                                    // this node's project; the two icons loaded above are passed
                                    // along for the dialogs the import may show.
                                    Utility.importLayoutView(sourcePart.getProject(), PartNode.this.part.getProject(), sourcePart.getName(), null, true, appBadIcon, appNoticeIcon);
                                }
                                return null;
                            }// paste
                        };
                }
           }
           else  if (this.part.getCategoryName().equals("Scripts"))// Scripts DaD
           {
               // Within the same project only samples may be dropped onto scripts; from another
               // project only variable tables are accepted.
               if (sourcePart.getProject() == this.part.getProject())  // same project
               {
                   if (sourcePart.getCategoryName().equals("Scripts"))// source script
                   {
                        if (sourcePart.getElementName().equals("Samples"))// source script sample
                        {
                           // A sample dropped on Timed, Includes or UserFiles gets a paste that
                           // hands a source and a target file path to Utility.addToScriptFile; any
                           // other target element gets null.
                           if (this.part.getElementName().equals("Timed"))// Timed script DaD
                               return new PasteType() {
                                public Transferable paste()
                                {
                                    if ((action & 1) != 0) 
                                   {
                                       String sampleScript = data.getSampleDir() + File.separatorChar + sourcePart.getName() + ".js";
                                       // Timed scripts sit directly under Scripts: sample dir S,
                                       // sample blink, project P and target main give S/blink.js
                                       // and P/Scripts/main.js.
                                       String heroScript = PartNode.this.part.getProject().getPathProj() + File.separatorChar + "Scripts" + File.separatorChar + PartNode.this.part.getName() + ".js";

                                       Utility.addToScriptFile(PartNode.this.part.getProject(), sampleScript, heroScript);
                                   }// if ((action & 1) != 0) 
                                   return null;
                                }// public paste() to Timed
                               };
                           else// Includes script DaD
                           if (this.part.getElementName().equals("Includes"))
                               return new PasteType() {
                                public Transferable paste()
                                {
                                    if ((action & 1) != 0)
                                   {
                                        String sampleScript = data.getSampleDir() + File.separatorChar + sourcePart.getName() + ".js";
                                        // Includes insert their own folder: the same example gives
                                        // P/Scripts/Includes/main.js as the target.
                                        String heroScript = PartNode.this.part.getProject().getPathProj() + File.separatorChar + "Scripts" + File.separatorChar + "Includes" + File.separatorChar + PartNode.this.part.getName() + ".js";
                                        Utility.addToScriptFile(PartNode.this.part.getProject(), sampleScript, heroScript);
                                   }// if ((action & 1) != 0) 
                                   return null;
                                }// public paste() to Includes
                               };
                           else
                           if (this.part.getElementName().equals("UserFiles"))// UserFiles script DaD
                               return new PasteType() {
                                public Transferable paste()
                                {
                                    if ((action & 1) != 0)
                                   {
                                        String sampleScript = data.getSampleDir() + File.separatorChar + sourcePart.getName() + ".js";
                                        // UserFiles likewise: P/Scripts/UserFiles/main.js.
                                        String heroScript = PartNode.this.part.getProject().getPathProj() + File.separatorChar + "Scripts" + File.separatorChar + "UserFiles" + File.separatorChar + PartNode.this.part.getName() + ".js";

                                        Utility.addToScriptFile(PartNode.this.part.getProject(), sampleScript, heroScript);
                                   }// if ((action & 1) != 0) 
                                   return null;
                                }// public paste() to UserFiles
                               };
                       }
                   }
                }
                else  // other project
                {
                    // Cross-project drops onto any Scripts part, whatever its element, copy a
                    // whole table from the source project into this node's project.
                    if (sourcePart.getCategoryName().equals("Scripts"))// source script
                    {
                        if (sourcePart.getElementName().equals("Script Variables Tables"))// source script variable
                        {
                            return new PasteType() {
                            public Transferable paste()
                            {
                                if ((action & 1) != 0) 
                                {
                                    // The list is searched by the dragged part's name and the
                                    // first table with that name is copied; if none matches, the
                                    // paste changes nothing.
                                    ArrayList<ProjectData.scriptVariables> scriptVarSource = sourcePart.getProjectData().scripts.variablesScript;

                                    for (ProjectData.scriptVariables scriptVar : scriptVarSource)
                                    {
                                        if (scriptVar.name.equals(sourcePart.getName()))
                                        {
                                            Utility.copyVariableTable(scriptVar, PartNode.this.part.getProject(), new ImageIcon(this.getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                                            break;
                                        }
                                    }
                                }
                                return null;
                            }
                            };
                        }
                        else if (sourcePart.getElementName().equals("PLC Variables Tables"))// source PLC variable
                        {
                            return new PasteType() {
                            public Transferable paste()
                            {
                                if ((action & 1) != 0) 
                                {
                                    // Same lookup in the PLC list of the source project.
                                    ArrayList<ProjectData.scriptVariables> scriptVarSource = sourcePart.getProjectData().scripts.variablesPLC;

                                    for (ProjectData.scriptVariables scriptVar : scriptVarSource)
                                    {
                                        if (scriptVar.name.equals(sourcePart.getName()))
                                        {
                                            Utility.copyVariableTable(scriptVar, PartNode.this.part.getProject(), new ImageIcon(this.getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                                            break;
                                        }
                                    }
                                }
                                return null;
                            }
                            };
                        }
                   }// source script
               }// other project
           }// Scripts DaD
       }// project
       // Reached for both library types, for drops the branches above do not accept and for types
       // other than 0, 1 and 4.
       return null;
    }// getDropType to node Svg

    /**
     * Read-write string property conn whose value lives on the partObj through getConn and
     * setConn; the in-place editor offers the project's connection aliases in a combo box.
     */
    final class ConnProperty extends PropertySupport.ReadWrite<String>
    {
// methods
        public ConnProperty(partObj treeObj, boolean includeScript) // constructor
        {
            // The internal name is conn, and the same bundle text serves as both display name and
            // short description.
            super("conn", String.class, ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("CONNECTION"), ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("CONNECTION"));
            this.treeObj = treeObj;
            this.includeScript=includeScript;
            // This two-argument call is the descriptor attribute setter, not the one-argument
            // setValue below that writes the connection.
            setValue("helpID", "org.renvimex.manual.properties");
        }

        public PropertyEditor getPropertyEditor()
        {
            // A new editor is returned on each call, so the lazily built combo below belongs to
            // that editor instance only.
            return new ConnPropertyEditor(this.treeObj);
        }

        public void setValue(String val)
        {
            String text = val;
            // Writes the chosen alias straight into the wrapper with no check against the
            // connection list.
            this.treeObj.setConn(text);
        }

        public String getValue()
        {
            return this.treeObj.getConn();
        }
        
// private members
        private final partObj treeObj;
        /**
         * When false, a connection whose alias equals script in any letter case is left out of the
         * combo.
         */
        private final boolean includeScript;

        /**
         * Editor for the conn property; it registers itself as an in-place editor factory so the
         * sheet shows a combo box instead of a text field.
         */
        final class ConnPropertyEditor extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory
        {
// methods
            private ConnPropertyEditor(partObj treeObj) // constructor
            {
                this.treeObj = treeObj;
            }

            @Override
            public String getAsText()
            {
                // getValue here is the editor's own stored value; null, meaning no connection yet,
                // is shown as the localized NO-CONNECTION text.
                String text = (String)getValue();
                if (text == null)
                    text = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NO-CONNECTION");
                
                return text;
            }

            public void setAsText(String val)
            {
                // Text is stored as given, without parsing or checking it against the list.
                setValue(val);
            }

            public void attachEnv(PropertyEnv env)
            {
                // Registering the factory makes the sheet call getInplaceEditor when the cell is
                // edited.
                env.registerInplaceEditorFactory(this);
            }

            public InplaceEditor getInplaceEditor()
            {
                // Built once per editor and reused for later edits.
                if (this.inplaceEditor == null)
                    this.inplaceEditor = new ConnInplaceEditor(this.treeObj);
                return this.inplaceEditor;
            }

            @Override
            public boolean supportsCustomEditor()
            {
                // Only the in-place combo is offered; there is no separate editor dialog.
                return false;
            }
            
// private members
            private final partObj treeObj;
            private InplaceEditor inplaceEditor = null;

            final class ConnInplaceEditor implements InplaceEditor
            {
// methods
                private ConnInplaceEditor(final partObj obj) // constructor
                {
                    // The editor starts null, so the reset at the end of this constructor cannot
                    // preselect a value.
                    this.combo = new JComboBox<Object>();
                    this.editor = null;
                    // The combo takes no keyboard focus and shows up to 20 rows before scrolling.
                    this.combo.setFocusable(false);
                    this.combo.setMaximumRowCount(20);
                    // Every action event of the combo writes the selection straight to obj, except
                    // the events fired while reset() rebuilds the list. If the selection is
                    // null, toString throws and the exception is only logged.
                    this.combo.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent evt)
                        {
                            if (ConnInplaceEditor.this.resetting)
                                return;
                            try
                            {
                                obj.setConn(ConnInplaceEditor.this.combo.getModel().getSelectedItem().toString());
                            }
                            catch (NullPointerException e)
                            {
                                data.printStackTrace(e);
                            }
                        }// actionPerformed
                    });
                    // Fills the list now; with editor still null the selection step throws and is
                    // logged, and connect runs reset again once an editor is set.
                    this.reset();
                }// constructor

                public void connect(PropertyEditor editor, PropertyEnv env)
                {
                    // Storing the editor first lets reset preselect the property's current value.
                    this.editor = editor;
                    reset();
                }

                public JComponent getComponent()
                {
                    return this.combo;
                }

                public void clear()
                {
                    // Drops links to the editor and model but keeps the combo and its items.
                    this.editor = null;
                    this.model = null;
                }// clear

                public Object getValue()
                {
                    // Repaints the combo and moves focus to its parent, assuming the combo is
                    // inside a JComponent, before returning the selected alias, which is null if
                    // the list is empty.
                    this.combo.repaint();
                    this.combo.updateUI();
                    ((JComponent)this.combo.getParent()).requestFocus();
                    return this.combo.getSelectedItem();
                }// getValue

                public void setValue(Object obj)
                {
                    // Selects the given item and writes its text to the wrapper; treeObj here is
                    // the enclosing editor's field, since this class declares none.
                    this.combo.setSelectedItem(obj);
                    this.combo.repaint();
                    this.combo.updateUI();
                    treeObj.setConn(this.combo.getSelectedItem().toString());
                    ((JComponent)this.combo.getParent()).requestFocus();
                }// setValue

                public boolean supportsTextEntry()
                {
                    return true;
                }// supportsTextEntry

                public void reset()
                {
                    // Set before the list is cleared and refilled, so selection changes fired
                    // during the rebuild do not write to the wrapper.
                    this.resetting = true;
                    this.combo.removeAllItems();
                    ProjectData.spojeni conn;
                    // Aliases come from the project data of the node that owns this property,
                    // reached through partNode, in the order getSpojeNonHide returns them.
                    ArrayList<ProjectData.spojeni> ar = ConnProperty.this.partNode().part.getProjectData().getSpojeNonHide();

                    for (Iterator<ProjectData.spojeni> it = ar.iterator(); it.hasNext();)
                    {
                        conn = it.next();
                        // With includeScript false, connections aliased PLC1 and Script give one
                        // entry, PLC1; with true both are listed.
                        if ((ConnProperty.this.includeScript) || (!conn.alias.equalsIgnoreCase("script")))
                            this.combo.addItem(conn.alias);
                    }

                    try
                    {
                        // Preselects the editor's current value; a value not in the list, or a
                        // null editor, is handled by the combo model or logged.
                        this.combo.getModel().setSelectedItem(this.editor.getValue());
                    }
                    catch (Exception e)
                    {
                        data.printStackTrace(e);
                    }
                    // Cleared only after the selection is restored, so later user choices reach
                    // the wrapper again.
                    this.resetting = false;
                }// reset

                /**
                 * Listeners offered by the sheet are ignored; the value reaches the wrapper only
                 * through the combo's own listener and setValue.
                 */
                public void addActionListener(ActionListener al)
                {
                }

                public void removeActionListener(ActionListener al)
                {
                }

                public KeyStroke[] getKeyStrokes()
                {
                    // No extra key strokes are claimed from the sheet.
                    return new KeyStroke[0];
                }// getKeyStrokes

                public PropertyEditor getPropertyEditor()
                {
                    return this.editor;
                }// getPropertyEditor

                public PropertyModel getPropertyModel()
                {
                    return this.model;
                }// getPropertyModel

                public void setPropertyModel(PropertyModel propertyModel)
                {
                    this.model = propertyModel;
                }// setPropertyModel

                public boolean isKnownComponent(Component c)
                {
                    // Also true for child components of the combo, such as its arrow button.
                    return ((c == this.combo) || (this.combo.isAncestorOf(c)));
                }// isKnownComponent
                
// private members
                private final JComboBox<Object> combo;
                private PropertyEditor editor;
                private PropertyModel model;
                private boolean resetting = false;
            }// inner class ConnInplaceEditor
        }// inner class ConnPropertyEditor
        
        /**
         * Gives the nested editor classes access to the owning node.
         */
        private PartNode partNode() { return PartNode.this; }
    }// inner class ConnProperty

    /**
     * Read-write property play whose value is a JButton kept on the wrapper; the in-place editor
     * toggles the button between the localized PLAY and STOP texts.
     */
    final class PlayProperty extends PropertySupport.ReadWrite<JButton>
    {
// methods
        public PlayProperty(partObj treeObj,String soundName) // constructor
        {
            // Internal name play, with the same bundle text for display name and description.
            super("play", JButton.class, ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("PLAY-SOUND"), ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("PLAY-SOUND"));
            this.treeObj = treeObj;
            this.soundName =soundName;
            setValue("helpID", "org.renvimex.manual.properties");
        }

        public PropertyEditor getPropertyEditor()
        {
            // A new editor per call, as for ConnProperty.
            return new PlayPropertyEditor(this.treeObj);
        }

        public void setValue(JButton val1)
        {
            JButton button = val1;
            // Hands the button and the stored sound name to the wrapper, which decides from them
            // what to play or stop.
            this.treeObj.setPlay(button,soundName);
        }

        public JButton getValue()
        {
            // The wrapper's button is the property value, and its text is what the sheet shows.
            return this.treeObj.getPlay();
        }
        
// private members
        private partObj treeObj;
        /**
         * Set once from the constructor and used by each later setPlay call.
         */
        private String soundName;

            /**
             * Editor for play that shows the button text and supplies a button as in-place editor.
             */
            final class PlayPropertyEditor extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory
            {
// methods
                private PlayPropertyEditor(partObj treeObj) // constructor
                {
                    this.treeObj = treeObj;
                }

                @Override
                public String getAsText()
                {
                    // The stored value must be a JButton; any other value, or null, throws here.
                    String text = ((JButton)getValue()).getText();
                    return text;
                }
                
                public void attachEnv(PropertyEnv env)
                {
                    // Lets the sheet use the button instead of a text field.
                    env.registerInplaceEditorFactory(this);
                }

                public InplaceEditor getInplaceEditor()
                {
                    // Built once per editor and reused.
                    if (this.inplaceEditor == null)
                        this.inplaceEditor = new PlayInplaceEditor(this.treeObj);
                    return this.inplaceEditor;
                }

                @Override
                public boolean supportsCustomEditor()
                {
                    return false;
                }
                
// private members
                private final partObj treeObj;
                private InplaceEditor inplaceEditor = null;

                final class PlayInplaceEditor implements InplaceEditor
                {
// methods
                    private PlayInplaceEditor(final partObj treeObj) // constructor
                    {
                        // The button field is initialized before this body runs, so styling it
                        // here is safe; it is drawn flat and left-aligned like a text cell.
                        this.treeObj = treeObj;
                        this.button.setFocusPainted(false);
                        this.button.setHorizontalAlignment(JButton.LEFT);
                        this.button.setContentAreaFilled(false);
                        // Each click flips the text between PLAY and STOP, compared against the
                        // bundle text, and then passes the button to setValue of this editor,
                        // which forwards it to the wrapper.
                        this.button.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent evt)
                            {
                                try
                                {
                                    if (PlayInplaceEditor.this.button.getText().equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/treeObjects/Bundle").getString("PLAY")))
                                    {
                                        PlayInplaceEditor.this.button.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/treeObjects/Bundle").getString("STOP"));
                                    }
                                    else
                                        PlayInplaceEditor.this.button.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/treeObjects/Bundle").getString("PLAY"));
                                    // Resolves to setValue of PlayInplaceEditor, the nearest
                                    // enclosing class with that method, not the property's setter.
                                    setValue(PlayInplaceEditor.this.button);        
                                }
                                catch (Exception e)
                                {
                                    data.printStackTrace(e);
                                }
                            }// actionPerformed
                        });
                        
                        // Leaving the button stops playback and resets it, so a sound never keeps
                        // playing after focus moves elsewhere in the sheet.
                        this.button.addFocusListener(new FocusListener() {
                            @Override
                            public void focusGained(FocusEvent evt)
                            {
                            }

                            @Override
                            public void focusLost(FocusEvent evt)
                            {
                                // Stops through the wrapper captured at construction, then shows
                                // PLAY again.
                                obj.stopPlay();
                                PlayInplaceEditor.this.button.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/treeObjects/Bundle").getString("PLAY"));
                                try
                                {
                                    // Fires play on the owning node from STOP to PLAY so the sheet
                                    // redraws the cell; any exception from this notice is
                                    // swallowed.
                                    PlayPropertyEditor.this.playProperty().partNode().firePropertyChange("play", ResourceBundle.getBundle("org/renvimex/myscadaproject/treeObjects/Bundle").getString("STOP"),ResourceBundle.getBundle("org/renvimex/myscadaproject/treeObjects/Bundle").getString("PLAY"));
                                }
                                catch (Exception e)
                                {
                                    // a failed change notification is ignored
                                }
                            }
                            // Filled by the initializer block from the constructor's treeObj
                            // parameter, since the anonymous class cannot see the outer field
                            // before it is assigned.
                            private partObj obj;
                            { obj = treeObj; }
                        });
                    }// constructor

                    public void connect(PropertyEditor editor, PropertyEnv env)
                    {
                        // Keeps the editor and resets the button to PLAY, so each edit starts in
                        // the stopped state.
                        this.editor = editor;
                        reset();
                    }

                    public JComponent getComponent()
                    {
                        return this.button;
                    }

                    public void clear()
                    {
                        // Drops the links to the editor and model while keeping the button.
                        this.editor = null;
                        this.model = null;
                    }// clear

                    /**
                     * Returns the button itself as the value after redrawing it and moving focus
                     * to its parent.
                     */
                    public Object getValue()
                    {
                        this.button.repaint();
                        this.button.updateUI();
                        ((JComponent)this.button.getParent()).requestFocus();
                        return this.button;
                    }// getValue

                    public void setValue(Object obj)
                    {
                        // Replaces this editor's button with the one given, so later calls and
                        // isKnownComponent work on the new button.
                        this.button = (JButton)obj;
                        this.button.repaint();
                        this.button.updateUI();
                        this.treeObj.setPlay(this.button,soundName);
                        // Focus moves away only when the button is back to PLAY, which triggers
                        // the focus listener's stop on the old button.
                        if (this.button.getText().equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/treeObjects/Bundle").getString("PLAY")))
                            ((JComponent)this.button.getParent()).requestFocus();
                    }// setValue

                    public boolean supportsTextEntry()
                    {
                        return true;
                    }// supportsTextEntry

                    public void reset()
                    {
                        this.button.setHorizontalAlignment(JButton.LEFT);
                        // Sets alignment and the PLAY text only; the wrapper is not told to stop
                        // here.
                        this.button.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/treeObjects/Bundle").getString("PLAY"));
                    }// reset

                    public void addActionListener(ActionListener al)
                    {
                    }

                    public void removeActionListener(ActionListener al)
                    {
                    }

                    public KeyStroke[] getKeyStrokes()
                    {
                        // No extra key strokes are claimed.
                        return new KeyStroke[0];
                    }// getKeyStrokes

                    public PropertyEditor getPropertyEditor()
                    {
                        return this.editor;
                    }// getPropertyEditor

                    public PropertyModel getPropertyModel()
                    {
                        return this.model;
                    }// getPropertyModel

                    public void setPropertyModel(PropertyModel propertyModel)
                    {
                        this.model = propertyModel;
                    }// setPropertyModel

                    public boolean isKnownComponent(Component c)
                    {
                        // Matches the button or any component inside it.
                        return ((c == this.button) || (this.button.isAncestorOf(c)));
                    }// isKnownComponent
                
// private members
                    private JButton button = new JButton();
                    private final partObj treeObj;
                    private PropertyEditor editor = null;
                    private PropertyModel model;
                }// inner class PlayInplaceEditor

                /**
                 * Lets the focus listener reach the owning property and, through it, the node.
                 */
                private PlayProperty playProperty() { return PlayProperty.this; }
            }// inner class PlayPropertyEditor
        /**
         * Exposes the owning node so firePropertyChange can be called on it from the nested
         * classes.
         */
        private PartNode partNode() { return PartNode.this; }
    }// inner class PlayProperty

}
