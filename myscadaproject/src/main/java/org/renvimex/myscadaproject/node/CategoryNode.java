/*
 * Presents one project category as a NetBeans node and turns the category's project type and raw
 * name into its menu, default action, cookies and property sheet. The sheet is built over a fresh
 * categoryObj, reached either through reflective accessors or through the inner property classes.
 * Their inplace editors (combo boxes, a spinner and a slider) write each choice straight into that
 * object instead of waiting for the sheet to commit. Drag and drop copies parts and elements
 * between projects, or within one, by handing them to Utility import and copy methods inside
 * PasteType objects whose paste acts only when the drop action includes copy. The three static
 * reorder paste types move one entry of a ProjectData list into the slot of the name returned by
 * GlobalData.getElementMove, then save that list and reselect the entry.
 */
package org.renvimex.myscadaproject.node;

import java.awt.Component;
import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.action.AddCleanTagsDbAction;
import org.renvimex.myscadaproject.action.AddDatalogAction;
import org.renvimex.myscadaproject.action.AddLayoutAction;
import org.renvimex.myscadaproject.action.AddLibDirAction;
import org.renvimex.myscadaproject.action.AddLibSubdirAction;
import org.renvimex.myscadaproject.action.AddTagsDbAction;
import org.renvimex.myscadaproject.action.AddTrendAction;
import org.renvimex.myscadaproject.action.AddTrendAdvAction;
import org.renvimex.myscadaproject.action.AddViewAction;
import org.renvimex.myscadaproject.action.CASAlarmExportAction;
import org.renvimex.myscadaproject.action.CASAlarmImportAction;
import org.renvimex.myscadaproject.action.DeleteLibDirAction;
import org.renvimex.myscadaproject.action.DeleteUnusedTagsDbAction;
import org.renvimex.myscadaproject.action.FindTagAction;
import org.renvimex.myscadaproject.action.ImportDocAction;
import org.renvimex.myscadaproject.action.ImportOpc2TagDBAction;
import org.renvimex.myscadaproject.action.ImportSoundAction;
import org.renvimex.myscadaproject.action.OpenAlarmsAction;
import org.renvimex.myscadaproject.action.OpenCASAlarmsAction;
import org.renvimex.myscadaproject.action.OpenConnectionsAction;
import org.renvimex.myscadaproject.action.OpenDatabaseAction;
import org.renvimex.myscadaproject.action.OpenDatalogsSettingAction;
import org.renvimex.myscadaproject.action.OpenUsersAction;
import org.renvimex.myscadaproject.action.RefreshReferencesAction;
import org.renvimex.myscadaproject.action.ReportWizardAction;
import org.renvimex.myscadaproject.action.TagDbExportAction;
import org.renvimex.myscadaproject.action.TagDbImportAction;
import org.renvimex.myscadaproject.action.UsedTagsAction;
import org.renvimex.myscadaproject.cookie.AddDatalogCookie;
import org.renvimex.myscadaproject.cookie.AddLayoutCookie;
import org.renvimex.myscadaproject.cookie.AddLibDirCookie;
import org.renvimex.myscadaproject.cookie.AddLibSubdirCookie;
import org.renvimex.myscadaproject.cookie.AddTagsDbCookie;
import org.renvimex.myscadaproject.cookie.AddTrendAdvCookie;
import org.renvimex.myscadaproject.cookie.AddTrendCookie;
import org.renvimex.myscadaproject.cookie.AddViewCookie;
import org.renvimex.myscadaproject.cookie.CASAlarmsDocCookie;
import org.renvimex.myscadaproject.cookie.DeleteLibDirCookie;
import org.renvimex.myscadaproject.cookie.DownloadCookie;
import org.renvimex.myscadaproject.cookie.FindTagCookie;
import org.renvimex.myscadaproject.cookie.ImportDocCookie;
import org.renvimex.myscadaproject.cookie.ImportOpc2TagDBCookie;
import org.renvimex.myscadaproject.cookie.ImportSoundCookie;
import org.renvimex.myscadaproject.cookie.ImportViewCookie;
import org.renvimex.myscadaproject.cookie.OpenAlarmsCookie;
import org.renvimex.myscadaproject.cookie.OpenCASAlarmsCookie;
import org.renvimex.myscadaproject.cookie.OpenConnectionsCookie;
import org.renvimex.myscadaproject.cookie.OpenDatabaseCookie;
import org.renvimex.myscadaproject.cookie.OpenDatalogsSettingCookie;
import org.renvimex.myscadaproject.cookie.OpenUsersCookie;
import org.renvimex.myscadaproject.cookie.ReportWizardCookie;
import org.renvimex.myscadaproject.cookie.TagDbDocCookie;
import org.renvimex.myscadaproject.cookie.UsedTagsCookie;
import org.renvimex.myscadaproject.script.propertyColorReadWrite;
import org.renvimex.myscadaproject.treeObjects.categoryObj;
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
import javax.swing.SwingUtilities;
import org.renvimex.datamodule.GlobalData;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.trends.trendAdv;

/**
 * Tree node for one category of a project. Its menu, default action, cookies, property sheet and
 * drop handling all depend on the project type and on the raw category name.
 */
public class CategoryNode extends AbstractNode implements PropertyChangeListener{

    /**
     * Public and assigned once, in the constructor. Every menu, cookie, sheet and drop decision
     * reads its project and raw name, and the inner property editors reach it through ownerNode to
     * load the current project data whenever their combos are rebuilt.
     */
    public Category category = null;
    /**
     * Null until createSheet first runs. It holds only the categoryObj of the latest sheet; every
     * inner property keeps its own reference to the instance it was built with, so replacing this
     * field later does not rebind properties that already exist.
     */
    public categoryObj obj = null;

    /**
     * cat must not be null, since its leaf flag, name and icon are all read here. The leaf flag is
     * read from the parameter inside the super call because Java does not allow the field to be
     * used before super returns.
     */
    public CategoryNode(Category cat) {
        // A leaf category gets no children; other categories list their elements through
        // ElementChildren. Leaf status is read only once, here.
        super(cat.getIsLeaf() ? Children.LEAF : new ElementChildren(cat));
        // Assigned before the display name is loaded, because loadDisplayName reads this field
        // rather than the parameter; swapping this line with the next two would make that lookup
        // throw NullPointerException.
        this.category = cat;
        // The node keeps the raw name, e.g. "Tags Database", as its programmatic name, the same
        // string the branches in this class compare with category.getName(); only the display name
        // set next is localized.
        this.setName(cat.getName());
        this.setDisplayName(loadDisplayName());
        // getIcon must return a resource path that already includes its file extension, the form
        // setIconBaseWithExtension takes, so a path such as one ending in ".png" is passed exactly
        // as stored.
        this.setIconBaseWithExtension(cat.getIcon());
    }

    /**
     * A new HelpCtx is returned on each call. The ID is the same string that most properties in
     * createSheet attach as their helpID value, so node help and most property help point to one
     * topic.
     */
    @Override
    public HelpCtx getHelpCtx() {
        // Every category node points to the same help ID.
        return new HelpCtx("org.renvimex.manual.properties");
    }

    /**
     * Called only from the constructor, so the display name is fixed when the node is built and
     * does not follow later renames of the category or later changes of the default locale.
     */
    private String loadDisplayName() {
        String catName;
        try {
            // getBundle with a single argument uses the default locale in effect at the moment the
            // node is constructed, and repeated calls return the bundle cached by ResourceBundle.
            ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle");
            // The key is "CATEGORY-" plus the name with its spaces removed, so "Tags Database"
            // looks up "CATEGORY-TagsDatabase". If the bundle or key is missing, the exception is
            // caught and the raw name is shown.
            catName = bundle.getString(("CATEGORY-" + category.getName()).replace(" ", ""));
        } catch (Exception ex) {
            catName = category.getName();
        }
        return catName;
    }

    /**
     * The leaf flag is read again from category on every call rather than taken from the Children
     * chosen in the constructor, so both must agree for the icon and the tree to match.
     */
    @Override
    public Image getOpenedIcon(int type) {
        // A leaf never expands, so it returns its closed icon even when asked for the opened one.
        if (category.getIsLeaf()) {
            return super.getIcon(type);
        } else {
            return super.getOpenedIcon(type);
        }
    }

    /**
     * Builds a fresh array on every call: new action and cookie instances are created each time
     * the menu is requested, and nothing is cached on the node. context is handed unchanged to the
     * inherited implementation.
     */
    @Override
    public Action[] getActions(boolean context) {
        // Fetched before the try block so that the catch can still return it; every branch that
        // adds entries puts them ahead of these inherited actions rather than after them.
        Action[] original = super.getActions(context);
        Action[] result = null;
        try{
            // Any exception while building the list, including a null project, is logged and the
            // inherited actions are returned unchanged.
            if (category.getProject().getType() == Project.TypeLibrary) {
                // In a library project every category gets these five entries, whatever its name.
                // Add-subdirectory and delete are bound to this category's raw name, and each null
                // entry is drawn as a separator in the node's popup menu.
                Action[] libDirAction = {new AddLibDirAction(new AddLibDirCookie()),
                            new AddLibSubdirAction(new AddLibSubdirCookie(category.getName())), null,
                            new DeleteLibDirAction(new DeleteLibDirCookie(category.getName())),  null};
                // Example: 5 library entries and 8 inherited actions give a 13-entry array with
                // the library entries first.
                result = new Action[original.length + libDirAction.length];
                // Prepends the custom entries: they fill indexes 0 to libDirAction.length - 1, and
                // the inherited actions follow starting at index libDirAction.length, in their
                // original order.
                System.arraycopy(libDirAction, 0, result, 0, libDirAction.length);
                System.arraycopy(original, 0, result, libDirAction.length, original.length);
            } else if (category.getProject().getType() == Project.TypeProject) {
                // Project-type categories dispatch on the exact raw name with equals, so a name
                // differing in case or spacing, such as "views" or "TagsDatabase", falls through
                // to the final else and keeps only the inherited actions.
                if (category.getName().equals("Views")) {
                    // The true passed to AddViewCookie matches the value getCookie passes for the
                    // same cookie class. The used-tags and find-tag pair is shared with Trends,
                    // AdvancedTrends and Alarms.
                    Action[] viewsAction = {new AddViewAction(new AddViewCookie(category.getProject(), true)),
                                new UsedTagsAction(new UsedTagsCookie(category.getProject())),
                                new FindTagAction(new FindTagCookie(category.getProject())), null};
                    // Example: the four Views entries plus eight inherited actions give a 12-entry
                    // array whose first three entries are actions and whose fourth is a separator.
                    result = new Action[original.length + viewsAction.length];
                    System.arraycopy(viewsAction, 0, result, 0, viewsAction.length);
                    System.arraycopy(original, 0, result, viewsAction.length, original.length);
                } else if (category.getName().equals("Layouts")) {
                    // Layouts offers only its add action followed by a separator; AddLayoutCookie
                    // takes the project alone, with no second flag.
                    Action[] layoutAction = {new AddLayoutAction(new AddLayoutCookie(category.getProject())), null};
                    result = new Action[original.length + layoutAction.length];
                    System.arraycopy(layoutAction, 0, result, 0, layoutAction.length);
                    System.arraycopy(original, 0, result, layoutAction.length, original.length);
                } else if (category.getName().equals("Documents")) {
                    // Documents gets the import action and a separator that keeps it apart from
                    // the inherited entries.
                    Action[] docAction = {new ImportDocAction(new ImportDocCookie(category.getProject())), null};
                    result = new Action[original.length + docAction.length];
                    System.arraycopy(docAction, 0, result, 0, docAction.length);
                    System.arraycopy(original, 0, result, docAction.length, original.length);
                } else if (category.getName().equals("Trends")) {
                    // Trends mirrors Views: the add action first, then the two tag helpers, then a
                    // separator. AddTrendCookie receives true, as it does in getCookie.
                    Action[] trendAction = {new AddTrendAction(new AddTrendCookie(category.getProject(), true)),
                                new UsedTagsAction(new UsedTagsCookie(category.getProject())),
                                new FindTagAction(new FindTagCookie(category.getProject())), null};
                    result = new Action[original.length + trendAction.length];
                    System.arraycopy(trendAction, 0, result, 0, trendAction.length);
                    System.arraycopy(original, 0, result, trendAction.length, original.length);
                } else if (category.getName().equals("AdvancedTrends")) {
                    // AdvancedTrends uses its own add action and cookie but the same used-tags and
                    // find-tag pair as Trends.
                    Action[] trendAdvAction = {new AddTrendAdvAction(new AddTrendAdvCookie(category.getProject(), true)),
                                new UsedTagsAction(new UsedTagsCookie(category.getProject())),
                                new FindTagAction(new FindTagCookie(category.getProject())), null};
                    result = new Action[original.length + trendAdvAction.length];
                    System.arraycopy(trendAdvAction, 0, result, 0, trendAdvAction.length);
                    System.arraycopy(original, 0, result, trendAdvAction.length, original.length);
                } else if (category.getName().equals("Alarms")) {
                    // Alarms opens rather than adds. OpenAlarmsAction is also what
                    // getPreferredAction returns for a leaf Alarms category, so the first menu
                    // entry and the default action agree.
                    Action[] alarmsAction = {new OpenAlarmsAction(new OpenAlarmsCookie(category.getProject())),
                                new UsedTagsAction(new UsedTagsCookie(category.getProject())),
                                new FindTagAction(new FindTagCookie(category.getProject())), null};
                    result = new Action[original.length + alarmsAction.length];
                    System.arraycopy(alarmsAction, 0, result, 0, alarmsAction.length);
                    System.arraycopy(original, 0, result, alarmsAction.length, original.length);
                } else if (category.getName().equals("CASAlarms")) {
                    // Export and import each receive their own CASAlarmsDocCookie instance, both
                    // built from the same project.
                    Action[] casalarmsAction = {new OpenCASAlarmsAction(new OpenCASAlarmsCookie(category.getProject())),
                                new CASAlarmExportAction(new CASAlarmsDocCookie(category.getProject())),
                                new CASAlarmImportAction(new CASAlarmsDocCookie(category.getProject())), null};
                    result = new Action[original.length + casalarmsAction.length];
                    System.arraycopy(casalarmsAction, 0, result, 0, casalarmsAction.length);
                    System.arraycopy(original, 0, result, casalarmsAction.length, original.length);
                } else if (category.getName().equals("Datalogs")) {
                    // Datalogs puts a separator between the settings action and the add action, so
                    // its four entries contain two separators.
                    Action[] datalogsAction = {new OpenDatalogsSettingAction(new OpenDatalogsSettingCookie(category.getProject())), null,
                                new AddDatalogAction(new AddDatalogCookie(category.getProject())), null};
                    result = new Action[original.length + datalogsAction.length];
                    System.arraycopy(datalogsAction, 0, result, 0, datalogsAction.length);
                    System.arraycopy(original, 0, result, datalogsAction.length, original.length);
                } else if (category.getName().equals("Tags Database")) {
                    // The raw List serves only for contains, which compares with equals, so
                    // TYPE_OPCUA has to equal one of the typeConArray entries, not merely be the
                    // same object.
                    List list = Arrays.asList(ProjectData.typeConArray);
                    Action[] tagDbActions;
                    // The OPC import action is offered only when ProjectData.typeConArray contains
                    // OPC UA and getSpojeniOPC of the project is not empty. getCookie applies the
                    // same test to ImportOpc2TagDBCookie, so the two must change together.
                    if(list.contains(ProjectData.TYPE_OPCUA)
                            && category.getProject() != null
                            && !category.getProject().getData().getSpojeniOPC().isEmpty()) {
                        // With the OPC condition met the menu has 12 entries: open, separator, the
                        // four tag database actions, separator, OPC import, separator, export,
                        // import and a final separator.
                        tagDbActions = new Action[]{
                            new OpenDatabaseAction(new OpenDatabaseCookie(category.getProject())), null,
                            new AddTagsDbAction(new AddTagsDbCookie(category.getProject())),
                            new AddCleanTagsDbAction(new AddTagsDbCookie(category.getProject())),
                            new DeleteUnusedTagsDbAction(new AddTagsDbCookie(category.getProject())),
                            new RefreshReferencesAction(new AddTagsDbCookie(category.getProject())), null,
                            new ImportOpc2TagDBAction(new ImportOpc2TagDBCookie(category.getProject())), null,
                            new TagDbExportAction(new TagDbDocCookie(category.getProject())),
                            new TagDbImportAction(new TagDbDocCookie(category.getProject())), null};
                    } else {
                        // Without OPC the list is the same minus the import action and its
                        // separator, 10 entries. The four tag database actions each receive a
                        // separate AddTagsDbCookie instance for the same project.
                        tagDbActions = new Action[]{
                            new OpenDatabaseAction(new OpenDatabaseCookie(category.getProject())), null,
                            new AddTagsDbAction(new AddTagsDbCookie(category.getProject())),
                            new AddCleanTagsDbAction(new AddTagsDbCookie(category.getProject())),
                            new DeleteUnusedTagsDbAction(new AddTagsDbCookie(category.getProject())),
                            new RefreshReferencesAction(new AddTagsDbCookie(category.getProject())), null,
                            new TagDbExportAction(new TagDbDocCookie(category.getProject())),
                            new TagDbImportAction(new TagDbDocCookie(category.getProject())), null
                        };
                    }

                    // Sized from whichever of the two lists was chosen, so both branches share
                    // this one copy step.
                    result = new Action[original.length + tagDbActions.length];
                    System.arraycopy(tagDbActions, 0, result, 0, tagDbActions.length);
                    System.arraycopy(original, 0, result, tagDbActions.length, original.length);
                } else if (category.getName().equals("Connections")) {
                    // Connections, Scripts, Sounds and Users each add a single action followed by
                    // a separator.
                    Action[] connAction = {new OpenConnectionsAction(new OpenConnectionsCookie(category.getProject())), null};
                    result = new Action[original.length + connAction.length];
                    System.arraycopy(connAction, 0, result, 0, connAction.length);
                    System.arraycopy(original, 0, result, connAction.length, original.length);
                } else if (category.getName().equals("Scripts")) {
                    // Scripts offers the report wizard; getCookie likewise returns
                    // ReportWizardCookie only when the name is Scripts.
                    Action[] scriptAction = {new ReportWizardAction(new ReportWizardCookie(category.getProject())), null};
                    result = new Action[original.length + scriptAction.length];
                    System.arraycopy(scriptAction, 0, result, 0, scriptAction.length);
                    System.arraycopy(original, 0, result, scriptAction.length, original.length);
                } else if (category.getName().equals("Sounds")) {
                    // ImportSoundCookie is returned by getCookie for any category of a TypeProject
                    // project, while this menu entry appears only under Sounds.
                    Action[] soundAction = {new ImportSoundAction(new ImportSoundCookie(category.getProject())), null};
                    result = new Action[original.length + soundAction.length];
                    System.arraycopy(soundAction, 0, result, 0, soundAction.length);
                    System.arraycopy(original, 0, result, soundAction.length, original.length);
                } else if (category.getName().equals("Users")) {
                    // OpenUsersAction is also the default action of a leaf Users category in
                    // getPreferredAction.
                    Action[] usersAction = {new OpenUsersAction(new OpenUsersCookie(category.getProject())), null};
                    result = new Action[original.length + usersAction.length];
                    System.arraycopy(usersAction, 0, result, 0, usersAction.length);
                    System.arraycopy(original, 0, result, usersAction.length, original.length);
                } else {
                    // Unlisted names in a TypeProject project keep the inherited menu unchanged.
                    result = original;
                }
            } else {
                // Projects whose type is neither TypeLibrary nor TypeProject, including icon
                // projects and type 4, get no extra entries, although createSheet still gives them
                // their own properties.
                result = original;
            }
        }catch (Exception e){
            // Logged through data.printStackTrace, the logger most catches in this class use, and
            // not rethrown, so a failing menu still opens with the inherited entries.
            data.printStackTrace(e);
            return original;
        }
        return result;
    }

    /**
     * The preferred action is what the explorer runs when the node is activated, typically by a
     * double click. A new action object is built on each call.
     */
    @Override
    public Action getPreferredAction() {
        // Only leaf categories get a default action, and only when there is no project or the
        // project type is 0. The project is passed to the cookie even when it is null.
        try{
        // Non-leaf categories skip the name checks entirely and always use the inherited default.
        if (category.getIsLeaf()) {
            // The null test comes first so getType is never called on a missing project; inside
            // this block a null project is treated the same as a TypeProject project.
            if(category.getProject() == null
                    || category.getProject().getType() == Project.TypeProject){
                // Only five leaf names have a default: Alarms, CASAlarms, Tags Database,
                // Connections and Users. Each returns the open action that is also the first entry
                // of the matching menu in getActions.
                if (category.getName().equals("Alarms")) {
                    return new OpenAlarmsAction(new OpenAlarmsCookie(category.getProject()));
                } else if (category.getName().equals("CASAlarms")) {
                    return new OpenCASAlarmsAction(new OpenCASAlarmsCookie(category.getProject()));
                } else if (category.getName().equals("Tags Database")) {
                    // The comparison keeps the space in "Tags Database", matching the spelling
                    // used in getActions and getCookie.
                    return new OpenDatabaseAction(new OpenDatabaseCookie(category.getProject()));
                } else if (category.getName().equals("Connections")) {
                    return new OpenConnectionsAction(new OpenConnectionsCookie(category.getProject()));
                } else if (category.getName().equals("Users")) {
                    return new OpenUsersAction(new OpenUsersCookie(category.getProject()));
                }
            }
            // Leaf names without a dedicated action, and projects of other types, use the
            // inherited default.
            return super.getPreferredAction();
        } else {
            return super.getPreferredAction();
        }
        }catch (Exception e){
            // Any exception while creating the action is logged and the inherited default is
            // returned instead.
            data.printStackTrace(e);
            return super.getPreferredAction();
        }
    }

    @Override
    protected Sheet createSheet() {
        Sheet sheet;
        Sheet.Set s;
        Sheet.Set errbox;
        ResourceBundle bundle;
        // Sheet.createDefault already holds the standard properties set; the two sets built below
        // are added next to it under their own names.
        sheet = Sheet.createDefault();

        s = Sheet.createPropertiesSet();
        bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle");
        // Default title. Every branch below replaces it, so categories without a branch, and
        // project types other than 0, 1, 3 and 4, keep the Connections title.
        s.setDisplayName(bundle.getString("CATEGORY-Connections"));
        bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
        s.setShortDescription(bundle.getString("CATEGORY-INFO"));
        // Renamed from the standard properties name, so sheet.put at the end adds it alongside the
        // default set instead of replacing it, because Sheet.put replaces only a set of the same
        // name.
        s.setName("set");

        // A second set that only the Views branch below fills; for every other category it is
        // still put into the sheet, empty.
        errbox = Sheet.createPropertiesSet();
        bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
        errbox.setDisplayName(bundle.getString("ERROR-BOX"));
        bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
        errbox.setShortDescription(bundle.getString("ERROR-BOX-INFO"));
        // Its own name keeps it from colliding with s or with the default set when all are put
        // into the sheet at the end.
        errbox.setName("errbox");

        // A new categoryObj is created on every call and replaces the public obj field. Every
        // property below is bound to this instance, so a sheet built earlier keeps editing the
        // previous one.
        obj = new categoryObj(category);

        // Only NoSuchMethodException is caught. A reflective accessor missing on categoryObj stops
        // the rest of the branch, but the sheet is still returned with the properties already
        // added. A missing bundle key is not caught and propagates.
        try {
            // Requires a non-null project: getType is called on it directly, and a
            // NullPointerException here is not the exception caught below, so it leaves
            // createSheet.
            if(category.getProject().getType() == Project.TypeLibrary){
                bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                // Library and type 4 projects share the COMPONENT'S-GROUPS title and description;
                // only the accessors behind their properties differ.
                s.setDisplayName(bundle.getString("COMPONENT'S-GROUPS"));
                bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                s.setShortDescription(bundle.getString("COMPONENT'S-GROUPS-INFO"));

                // The three-argument form looks for both a getter and a setter for libDirName, so
                // the name is editable. The four-argument forms below pass null as the setter and
                // are read-only.
                PropertySupport.Reflection colProp = new PropertySupport.Reflection (obj, String.class, "libDirName");
                // Renamed from libDirName to "name", the same property name the type 4 and icon
                // branches give their group name, so each sheet has exactly one property called
                // name.
                colProp.setName("name");
                bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                colProp.setDisplayName(bundle.getString("NAME"));
                bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                colProp.setShortDescription(bundle.getString("COMPONENT'S-GROUPS-NAME"));
                // helpID is the attribute the NetBeans property sheet reads to choose the help
                // topic for the selected property.
                colProp.setValue("helpID", "org.renvimex.manual.properties");
                s.put(colProp);

                // Four-argument form with getter getLibraryCount and no setter, so the sheet reads
                // the count through that getter each time it asks for the value and offers no way
                // to edit it.
                PropertySupport.Reflection colPropN = new PropertySupport.Reflection (obj, Integer.class, "getLibraryCount", null);
                colPropN.setName("libCount");
                bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                colPropN.setDisplayName(bundle.getString("NUMBER-OF-DIRECTORY"));
                bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                colPropN.setShortDescription(bundle.getString("NUMBER-OF-DIRECTORY-IN-A-GROUP"));
                colPropN.setValue("helpID", "org.renvimex.manual.properties");
                s.put(colPropN);
              }
              else if(category.getProject().getType() == 4){
                bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                s.setDisplayName(bundle.getString("COMPONENT'S-GROUPS"));
                bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                s.setShortDescription(bundle.getString("COMPONENT'S-GROUPS-INFO"));

                // Type 4 uses the same labels as type 1 but different getters, and its name has no
                // setter.
                PropertySupport.Reflection colProp = new PropertySupport.Reflection (obj, String.class, "getRenvimexLibDirName", null);
                colProp.setName("name");
                bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                colProp.setDisplayName(bundle.getString("NAME"));
                bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                colProp.setShortDescription(bundle.getString("COMPONENT'S-GROUPS-NAME"));
                colProp.setValue("helpID", "org.renvimex.manual.properties");
                s.put(colProp);

                PropertySupport.Reflection colPropN = new PropertySupport.Reflection (obj, Integer.class, "getRenvimexLibraryCount", null);
                colPropN.setName("libCount");
                bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                colPropN.setDisplayName(bundle.getString("NUMBER-OF-DIRECTORY"));
                bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                colPropN.setShortDescription(bundle.getString("NUMBER-OF-DIRECTORY-IN-A-GROUP"));
                colPropN.setValue("helpID", "org.renvimex.manual.properties");
                s.put(colPropN);
              }
              else if(category.getProject().getType() == Project.TypeIcon){
                bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                s.setDisplayName(bundle.getString("ICON'S-GROUP"));
                bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                s.setShortDescription(bundle.getString("ICON'S-GROUP-INFO"));

                // Icon projects show a read-only group name under the same property name "name" as
                // the library branches, but with the icon-specific description key.
                PropertySupport.Reflection colProp = new PropertySupport.Reflection (obj, String.class, "getIconDirName", null);
                colProp.setName("name");
                bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                colProp.setDisplayName(bundle.getString("NAME"));
                bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                colProp.setShortDescription(bundle.getString("ICON'S-GROUP-NAME"));
                colProp.setValue("helpID", "org.renvimex.manual.properties");
                s.put(colProp);

                // Named iconCount rather than libCount, so the count property of an icon sheet
                // differs by name from the library ones.
                PropertySupport.Reflection colPropN = new PropertySupport.Reflection (obj, Integer.class, "getIconCount", null);
                colPropN.setName("iconCount");
                bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                colPropN.setDisplayName(bundle.getString("NUMBER-OF-ICONS"));
                bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                colPropN.setShortDescription(bundle.getString("NUMBER-OF-ICONS-IN-A-GROUP"));
                colPropN.setValue("helpID", "org.renvimex.manual.properties");
                s.put(colPropN);
              }
              else if(category.getProject().getType() == Project.TypeProject){
                // Type 0 branches match the raw category name, which must be the same string used
                // in getActions and getCookie, e.g. "Tags Database" with its space.
                if(category.getName().equals("Views"))
                {
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle");
                    s.setDisplayName(bundle.getString("CATEGORY-Views"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    s.setShortDescription(bundle.getString("VIEWS-INFO"));

                    // Every property in the Views set s is a read-only count or size from a
                    // categoryObj getter; the editable settings of this branch all go into errbox.
                    PropertySupport.Reflection colPropN = new PropertySupport.Reflection (obj, Integer.class, "getViewsCount", null);
                    colPropN.setName("viewsCount");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropN.setDisplayName(bundle.getString("NUMBER-OF-VIEWS"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropN.setShortDescription(bundle.getString("NUMBER-OF-VIEWS-IN-A-PROJECT"));
                    colPropN.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropN);

                    // Typed String, so the sheet shows whatever text getViewsSize returns, with no
                    // number formatting applied here.
                    PropertySupport.Reflection colPropS = new PropertySupport.Reflection (obj, String.class, "getViewsSize", null);
                    colPropS.setName("viewsSize");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropS.setDisplayName(bundle.getString("SIZE"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropS.setShortDescription(bundle.getString("SIZE-OF-VIEWS-IN-PROJECT"));
                    colPropS.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropS);

                    PropertySupport.Reflection colPropJSN = new PropertySupport.Reflection (obj, Integer.class, "getJsCount", null);
                    colPropJSN.setName("jsCount");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropJSN.setDisplayName(bundle.getString("NUMBER-OF-JAVASCRIPT"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropJSN.setShortDescription(bundle.getString("NUMBER-OF-JAVASCRIPT-IN-PROJECT"));
                    colPropJSN.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropJSN);

                    PropertySupport.Reflection colPropVarN = new PropertySupport.Reflection (obj, Integer.class, "getVarCount", null);
                    colPropVarN.setName("varCount");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropVarN.setDisplayName(bundle.getString("NUMBER-OF-VARIABLES"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropVarN.setShortDescription(bundle.getString("NUMBER-OF-JAVASCRIPT-VARIABLES-IN-PROJECT"));
                    colPropVarN.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropVarN);

                    propertyColorReadWrite propertyfillErrbox;
                    // The second argument is 1 for the property named fillErrbox and 0 for
                    // strokeErrbox below; propertyColorReadWrite decides what each number selects.
                    propertyfillErrbox = new propertyColorReadWrite(obj, 1);
                    propertyfillErrbox.setName("fillErrbox");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    propertyfillErrbox.setDisplayName(bundle.getString("FILL"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    propertyfillErrbox.setShortDescription(bundle.getString("FILL-COLOR-OF-ERROR-BOX"));
                    propertyfillErrbox.setValue("helpID", "org.renvimex.manual.properties");
                    // Goes into errbox rather than s, so it is listed under the error box set
                    // together with the other errbox settings below.
                    errbox.put(propertyfillErrbox);

                    SliderProperty propertyfillErrboxO;
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    // Slider and spinner keys are localized texts from the node bundle.
                    // SliderProperty and SpinnerProperty decide which value to read and write by
                    // comparing their key with those same entries, so the keys must come from that
                    // bundle.
                    propertyfillErrboxO = new SliderProperty(obj, bundle.getString("FILLOPACITY"), bundle.getString("FILL-OPACITY-OF-ERROR-BOX"));
                    // The property is named "slider" plus the localized FILLOPACITY text, so the
                    // property name itself changes with the locale.
                    errbox.put(propertyfillErrboxO);

                    propertyColorReadWrite propertystrokeErrbox;
                    // Same class as the fill property; the two differ only in this selector number
                    // and in their names and labels.
                    propertystrokeErrbox = new propertyColorReadWrite(obj, 0);
                    propertystrokeErrbox.setName("strokeErrbox");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    propertystrokeErrbox.setDisplayName(bundle.getString("STROKE"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    propertystrokeErrbox.setShortDescription(bundle.getString("STROKE-COLOR-OF-ERROR-BOX"));
                    propertystrokeErrbox.setValue("helpID", "org.renvimex.manual.properties");
                    errbox.put(propertystrokeErrbox);

                    SliderProperty propertystrokeErrboxO;
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    // The STROKEOPACITY text differs from FILLOPACITY, which keeps the two slider
                    // property names distinct within errbox as long as the two bundle texts
                    // differ.
                    propertystrokeErrboxO = new SliderProperty(obj, bundle.getString("STROKEOPACITY"), bundle.getString("STROKE-OPACITY-OF-ERROR-BOX"));
                    errbox.put(propertystrokeErrboxO);

                    SpinnerProperty propertystrokeErrboxW;
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    // The description is built by appending " - value" to the localized width text
                    // rather than read from the bundle as its own key.
                    propertystrokeErrboxW = new SpinnerProperty(obj, bundle.getString("WIDTH"), bundle.getString("WIDTH") + " - value");
                    errbox.put(propertystrokeErrboxW);

                    SpinnerProperty propertystrokeErrboxRx;
                    // Rx and Ry are literal keys and are matched literally in SpinnerProperty, not
                    // through the bundle.
                    propertystrokeErrboxRx = new SpinnerProperty(obj, "Rx", "Rx - value");
                    // Named "spinnerRx" and "spinnerRy", the same in every locale, unlike the
                    // width spinner whose name follows the localized WIDTH text.
                    errbox.put(propertystrokeErrboxRx);

                    SpinnerProperty propertyErrboxRy;
                    propertyErrboxRy = new SpinnerProperty(obj, "Ry", "Ry - value");
                    errbox.put(propertyErrboxRy);
                  }
                  else if(category.getName().equals("Layouts"))
                  {
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle");
                    s.setDisplayName(bundle.getString("CATEGORY-Layouts"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    s.setShortDescription(bundle.getString("LAYOUTS-INFO"));
                    // Layouts shows only its count; its set contains no editable entries.
                    PropertySupport.Reflection colPropN = new PropertySupport.Reflection (obj, Integer.class, "getLayoutsCount", null);
                    colPropN.setName("layoutsCount");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropN.setDisplayName(bundle.getString("NUMBER-OF-LAYOUTS"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropN.setShortDescription(bundle.getString("NUMBER-OF-LAYOUTS-IN-A-PROJECT"));
                    colPropN.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropN);
                  }
                  else if(category.getName().equals("Documents"))
                  {
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle");
                    s.setDisplayName(bundle.getString("CATEGORY-Documents"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    s.setShortDescription(bundle.getString("DOCUMENTS-INFO"));

                    // Documents shows a count and a size text, like Views but without the script
                    // counts or any error box entries.
                    PropertySupport.Reflection colPropN = new PropertySupport.Reflection (obj, Integer.class, "getDocsCount", null);
                    colPropN.setName("docsCount");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropN.setDisplayName(bundle.getString("NUMBER-OF-DOCUMENTS"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropN.setShortDescription(bundle.getString("NUMBER-OF-DOCUMENTS-IN-A-PROJECT"));
                    colPropN.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropN);

                    PropertySupport.Reflection colPropS = new PropertySupport.Reflection (obj, String.class, "getDocsSize", null);
                    colPropS.setName("docsSize");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropS.setDisplayName(bundle.getString("SIZE"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropS.setShortDescription(bundle.getString("SIZE-OF-DOCUMENTS-IN-A-PROJECT"));
                    colPropS.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropS);
                  }
                  else if(category.getName().equals("Trends"))
                  {
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle");
                    s.setDisplayName(bundle.getString("CATEGORY-Trends"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    s.setShortDescription(bundle.getString("TRENDS-INFO"));

                    PropertySupport.Reflection colPropN = new PropertySupport.Reflection (obj, Integer.class, "getTrendsCount", null);
                    colPropN.setName("trendsCount");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropN.setDisplayName(bundle.getString("NUMBER-OF-TRENDS"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropN.setShortDescription(bundle.getString("NUMBER-OF-TRENDS-IN-A-PROJECT"));
                    colPropN.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropN);
                  }
                  else if(category.getName().equals("AdvancedTrends"))
                  {
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle");
                    s.setDisplayName(bundle.getString("CATEGORY-AdvancedTrends"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    s.setShortDescription(bundle.getString("TRENDSADV-INFO"));

                    // Reuses the NUMBER-OF-TRENDS label and description of the Trends branch, so
                    // the two counts look alike and differ only in property name and getter.
                    PropertySupport.Reflection colPropN = new PropertySupport.Reflection (obj, Integer.class, "getTrendsAdvCount", null);
                    colPropN.setName("trendsAdvCount");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropN.setDisplayName(bundle.getString("NUMBER-OF-TRENDS"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropN.setShortDescription(bundle.getString("NUMBER-OF-TRENDS-IN-A-PROJECT"));
                    colPropN.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropN);
                  }
                  else if(category.getName().equals("Alarms"))
                  {
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle");
                    s.setDisplayName(bundle.getString("CATEGORY-Alarms"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    s.setShortDescription(bundle.getString("ALARMS-INFO"));

                    // Three-argument form over alarmsTag, so the tag is editable text written
                    // through categoryObj's setter as soon as the sheet commits it.
                    PropertySupport.Reflection colPropN = new PropertySupport.Reflection (obj, String.class, "alarmsTag");
                    colPropN.setName("alarmsTag");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropN.setDisplayName(bundle.getString("TAG-(ADDRESS)"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropN.setShortDescription(bundle.getString("TAG-(ADDRESS)-OF-ALARMS"));
                    // This is the only property in the class carrying the manual.enter help ID.
                    colPropN.setValue("helpID", "org.renvimex.manual.enter");
                    s.put(colPropN);

                    // Passes the localized Alarms title. ConnectionProperty attaches its help ID
                    // only when the name equals one of the localized titles it checks.
                    s.put(new ConnectionProperty(obj, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Alarms")));

                    PropertySupport.Reflection colPropO;
                    // Boolean.class makes the sheet show this setting as a checkbox, written
                    // through the getter and setter that categoryObj provides for refrOn.
                    colPropO = new PropertySupport.Reflection (obj, Boolean.class, "refrOn");
                    colPropO.setName("refrOn");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropO.setDisplayName(bundle.getString("ENABLED"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropO.setShortDescription(bundle.getString("ENABLE-PERIODIC-REFRESH-OF-ALARMS"));
                    colPropO.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropO);

                    // RefreshProperty receives the same localized Alarms title, the only title for
                    // which it attaches a help ID.
                    s.put(new RefreshProperty(obj, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Alarms")));

                    PropertySupport.Reflection colPropON;
                    colPropON = new PropertySupport.Reflection (obj, Boolean.class, "activeIconOn");
                    colPropON.setName("activeIconOn");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropON.setDisplayName(bundle.getString("ACTIVE-ALARMS-IN-ICON"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropON.setShortDescription(bundle.getString("SHOW-ACTIVE-ALARMS-IN-ICON"));
                    colPropON.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropON);

                    PropertySupport.Reflection colPropSO;
                    colPropSO = new PropertySupport.Reflection (obj, Boolean.class, "soundOn");
                    colPropSO.setName("soundOn");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropSO.setDisplayName(bundle.getString("SOUND-ON-NEW-ALARM"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropSO.setShortDescription(bundle.getString("SOUND-NOTIFICATION-ON-NEW-ALARM"));
                    colPropSO.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropSO);

                    PropertySupport.Reflection colPropSSO;
                    colPropSSO = new PropertySupport.Reflection (obj, Boolean.class, "shakeOn");
                    colPropSSO.setName("shakeOn");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropSSO.setDisplayName(bundle.getString("SHAKE-ON-NEW-ALARM"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropSSO.setShortDescription(bundle.getString("SHAKE-NOTIFICATION-ON-NEW-ALARM-(FOR-IPHONE)"));
                    colPropSSO.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropSSO);

                    // AlarmSoundProperty takes no title; it is followed by the repeat, volume and
                    // severity settings of the alarm sound.
                    s.put(new AlarmSoundProperty(obj));

                    SpinnerProperty propertyrepeat;
                    // bundle still holds the node bundle assigned just above. SpinnerProperty
                    // checks these keys against that same bundle, so fetching them from the
                    // project bundle would stop its dispatch from matching.
                    propertyrepeat = new SpinnerProperty(obj, bundle.getString("ALARM-SOUND-REPEAT"), bundle.getString("REPEAT-COUNT-CONTINUOUS"));
                    // The property name is "spinner" plus the localized repeat text;
                    // SpinnerInplaceEditor.reset gives this key its own range.
                    s.put(propertyrepeat);

                    SliderProperty propertyvolume;
                    // Volume is stored as a fraction from the slider, for example position 80
                    // stored as 0.8.
                    propertyvolume = new SliderProperty(obj, bundle.getString("ALARM-SOUND-VOLUME"), bundle.getString("ALARM-SOUND-VOLUME-VALUE"));
                    s.put(propertyvolume);

                    SpinnerProperty propertyseverity;
                    // Severity has no upper limit in its spinner model, unlike the repeat spinner
                    // above.
                    propertyseverity = new SpinnerProperty(obj, bundle.getString("ALARM-SOUND-SEVERITY"), bundle.getString("ALARM-SOUND-SEVERITY-VALUE"));
                    s.put(propertyseverity);

                    PropertySupport.Reflection colPropNO;
                    colPropNO = new PropertySupport.Reflection (obj, Boolean.class, "activeOn");
                    colPropNO.setName("activeOn");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropNO.setDisplayName(bundle.getString("SHOW-ACTIVE-ONLY"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropNO.setShortDescription(bundle.getString("SHOW-ONLY-ACTIVE-ALARMS"));
                    // The only property in the class with the propertiealarm help ID; the other
                    // alarm settings use the general properties ID.
                    colPropNO.setValue("helpID", "org.renvimex.manual.propertiealarm");
                    s.put(colPropNO);

                    PropertySupport.Reflection colPropNO2;
                    colPropNO2 = new PropertySupport.Reflection (obj, Boolean.class, "severityOn");
                    colPropNO2.setName("severityOn");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropNO2.setDisplayName(bundle.getString("SORT-BASED-ON-SEVERITY"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropNO2.setShortDescription(bundle.getString("SHOW-MORE-IMPORTANT-ALARMS-ON-TOP"));
                    colPropNO2.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropNO2);

                    PropertySupport.Reflection colPropNO3;
                    // Reflects the severity getter and setter on categoryObj but is published
                    // under the name severityTo.
                    colPropNO3 = new PropertySupport.Reflection (obj, Integer.class, "severity");
                    colPropNO3.setName("severityTo");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropNO3.setDisplayName(bundle.getString("SHOW-SEVERITY-UP-TO"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropNO3.setShortDescription(bundle.getString("SHOW-ONLY-ALARMS-WHICH-HAVE-SEVERITY-WITH-LOWER-VALUE-THAN-ENTERED"));
                    colPropNO3.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropNO3);

                    PropertySupport.Reflection colPropNO4;
                    // filterOn is a separate Boolean from the filter text below; each is written
                    // through its own accessor pair on categoryObj.
                    colPropNO4 = new PropertySupport.Reflection (obj, Boolean.class, "filterOn");
                    colPropNO4.setName("filterOn");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropNO4.setDisplayName(bundle.getString("TEXT-FILTER-ON"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropNO4.setShortDescription(bundle.getString("SHOW-ALARMS-WITH-ENTERED-TEXT-ONLY"));
                    colPropNO4.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropNO4);

                    PropertySupport.Reflection colPropNO5;
                    colPropNO5 = new PropertySupport.Reflection (obj, String.class, "filter");
                    colPropNO5.setName("filter");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropNO5.setDisplayName(bundle.getString("TEXT"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropNO5.setShortDescription(bundle.getString("PREDEFINED-TEXT-VALUE-OF-A-TEXT-FILTER"));
                    colPropNO5.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropNO5);

                    PropertySupport.Reflection colPropNSC;
                    // The count comes last, after all the editable alarm settings.
                    colPropNSC = new PropertySupport.Reflection (obj, Integer.class, "getAlarmsCount", null);
                    colPropNSC.setName("alarmsCount");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropNSC.setDisplayName(bundle.getString("NUMBER-OF-ALARMS"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropNSC.setShortDescription(bundle.getString("NUMBER-OF-ALARMS-IN-A-PROJECT"));
                    colPropNSC.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropNSC);
                  }
                  else if(category.getName().equals("CASAlarms"))
                  {
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle");
                    s.setDisplayName(bundle.getString("CATEGORY-CASAlarms"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    s.setShortDescription(bundle.getString("CAS-ALARMS-INFO"));
                    PropertySupport.Reflection colPropNSC;
                    colPropNSC = new PropertySupport.Reflection (obj, Integer.class, "getCASAlarmsCount", null);
                    colPropNSC.setName("casAlarmsCount");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropNSC.setDisplayName(bundle.getString("NUMBER-OF-CAS-ALARMS"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropNSC.setShortDescription(bundle.getString("NUMBER-OF-CAS-ALARMS-IN-A-PROJECT"));
                    colPropNSC.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropNSC);
                    // ConnectionProperty gets the localized CASAlarms title, one of the three
                    // titles for which it attaches a help ID.
                    s.put(new ConnectionProperty(obj, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-CASAlarms")));

                    PropertySupport.Reflection colPropNS2;
                    // CASRef1 to CASRef3 are editable integers through getter and setter pairs on
                    // categoryObj named after each, published under the names casRef1Count to
                    // casRef3Count.
                    colPropNS2 = new PropertySupport.Reflection (obj, Integer.class, "CASRef1");
                    colPropNS2.setName("casRef1Count");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropNS2.setDisplayName(bundle.getString("REFRESH-1"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropNS2.setShortDescription(bundle.getString("REFRESH-1-DESC"));
                    colPropNS2.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropNS2);

                    PropertySupport.Reflection colPropNS3;
                    colPropNS3 = new PropertySupport.Reflection (obj, Integer.class, "CASRef2");
                    colPropNS3.setName("casRef2Count");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropNS3.setDisplayName(bundle.getString("REFRESH-2"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropNS3.setShortDescription(bundle.getString("REFRESH-2-DESC"));
                    colPropNS3.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropNS3);

                    PropertySupport.Reflection colPropNS4;
                    colPropNS4 = new PropertySupport.Reflection (obj, Integer.class, "CASRef3");
                    colPropNS4.setName("casRef3Count");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropNS4.setDisplayName(bundle.getString("REFRESH-3"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropNS4.setShortDescription(bundle.getString("REFRESH-3-DESC"));
                    colPropNS4.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropNS4);

                    // These sound settings use the same keys as the Alarms branch, so they call
                    // the same categoryObj setters for sound, repeat, volume and severity.
                    s.put(new AlarmSoundProperty(obj));

                    SpinnerProperty propertyrepeat;
                    // As in the Alarms branch, bundle is still the node bundle here, which is the
                    // one SpinnerProperty and SliderProperty compare their keys against.
                    propertyrepeat = new SpinnerProperty(obj, bundle.getString("ALARM-SOUND-REPEAT"), bundle.getString("REPEAT-COUNT-CONTINUOUS"));
                    s.put(propertyrepeat);

                    SliderProperty propertyvolume;
                    propertyvolume = new SliderProperty(obj, bundle.getString("ALARM-SOUND-VOLUME"), bundle.getString("ALARM-SOUND-VOLUME-VALUE"));
                    s.put(propertyvolume);

                    SpinnerProperty propertyseverity;
                    propertyseverity = new SpinnerProperty(obj, bundle.getString("ALARM-SOUND-SEVERITY"), bundle.getString("ALARM-SOUND-SEVERITY-VALUE"));
                    s.put(propertyseverity);

                    // Maximum size and deletion age share MaxSizeEditor; see PropertyMaxSize and
                    // PropertyOlderThen.
                    PropertyMaxSize propertymaxSize = new PropertyMaxSize(obj);
                    propertymaxSize.setName("maxSize");
                    propertymaxSize.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(propertymaxSize);

                    PropertyOlderThen propertyolderThen = new PropertyOlderThen(obj);
                    propertyolderThen.setName("olderThen");
                    propertyolderThen.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(propertyolderThen);

                    // The only place ViewAccessProperty is created; its combo lists
                    // ProjectData.levelArray.
                    s.put(new ViewAccessProperty(obj, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-CASAlarms")));
                  }
                  else if(category.getName().equals("Datalogs"))
                  {
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle");
                    s.setDisplayName(bundle.getString("CATEGORY-Datalogs"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    s.setShortDescription(bundle.getString("DATALOGS-INFO"));

                    PropertySupport.Reflection colPropN = new PropertySupport.Reflection (obj, Integer.class, "getDatalogsCount", null);
                    colPropN.setName("datalogsCount");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropN.setDisplayName(bundle.getString("NUMBER-OF-DATALOGS"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropN.setShortDescription(bundle.getString("NUMBER-OF-DATALOGS-IN-PROJECT"));
                    colPropN.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropN);
                  }
                  else if(category.getName().equals("Tags Database"))
                  {
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle");
                    s.setDisplayName(bundle.getString("CATEGORY-TagsDatabase"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    s.setShortDescription(bundle.getString("TAGS-DATABASE-INFO"));

                    PropertySupport.Reflection colPropN;
                    // Tags Database lists its count and then the connection chooser fed from
                    // getSpojeNonHide.
                    colPropN = new PropertySupport.Reflection (obj, Integer.class, "getDatabaseCount", null);
                    colPropN.setName("databaseCount");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropN.setDisplayName(bundle.getString("NUMBER-OF-TAGS-DATABASE"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropN.setShortDescription(bundle.getString("NUMBER-OF-TAGS-IN-A-DATABASE"));
                    colPropN.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropN);
                    s.put(new ConnectionProperty(obj, ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-TagsDatabase")));
                  }
                  else if(category.getName().equals("Connections"))
                  {
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle");
                    s.setDisplayName(bundle.getString("CATEGORY-Connections"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    s.setShortDescription(bundle.getString("CONNECTIONS-INFO"));

                    PropertySupport.Reflection colPropN = new PropertySupport.Reflection (obj, Integer.class, "getConnectionsCount", null);
                    colPropN.setName("connectionsCount");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropN.setDisplayName(bundle.getString("NUMBER-OF-CONNECTIONS"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropN.setShortDescription(bundle.getString("NUMBER-OF-CONNECTIONS-IN-A-PROJECT"));
                    colPropN.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropN);
                  }
                  else if(category.getName().equals("Scripts"))
                  {
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle");
                    s.setDisplayName(bundle.getString("CATEGORY-Scripts"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    s.setShortDescription(bundle.getString("SCRIPTS-INFO"));

                    PropertySupport.Reflection colPropN = new PropertySupport.Reflection (obj, Integer.class, "getScriptsCount", null);
                    colPropN.setName("scriptsCount");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropN.setDisplayName(bundle.getString("NUMBER-OF-SCRIPTS"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropN.setShortDescription(bundle.getString("NUMBER-OF-SCRIPTS-IN-A-PROJECT"));
                    colPropN.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropN);

                    PropertySupport.Reflection colPropS = new PropertySupport.Reflection (obj, String.class, "getScriptsSize", null);
                    colPropS.setName("scriptsSize");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropS.setDisplayName(bundle.getString("SIZE"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    // This description key ends with a period, unlike its Views and Documents
                    // counterparts, so the bundle must contain the key spelt exactly that way.
                    colPropS.setShortDescription(bundle.getString("SIZE-OF-SCRIPTS-IN-PROJECT."));
                    colPropS.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropS);
                  }
                  else if(category.getName().equals("Sounds"))
                  {
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle");
                    s.setDisplayName(bundle.getString("CATEGORY-Sounds"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    s.setShortDescription(bundle.getString("SOUNDS-INFO"));

                    PropertySupport.Reflection colPropN = new PropertySupport.Reflection (obj, Integer.class, "getSoundsCount", null);
                    colPropN.setName("soundsCount");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropN.setDisplayName(bundle.getString("NUMBER-OF-SOUNDS"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropN.setShortDescription(bundle.getString("NUMBER-OF-SOUNDS-IN-A-PROJECT"));
                    colPropN.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropN);

                    PropertySupport.Reflection colPropS = new PropertySupport.Reflection (obj, String.class, "getSoundsSize", null);
                    colPropS.setName("soundsSize");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropS.setDisplayName(bundle.getString("SIZE"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropS.setShortDescription(bundle.getString("SIZE-OF-SOUNDS-IN-A-PROJECT"));
                    colPropS.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropS);
                  }
                  else if(category.getName().equals("Users"))
                  {
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle");
                    s.setDisplayName(bundle.getString("CATEGORY-Users"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    s.setShortDescription(bundle.getString("USERS-INFO"));

                    PropertySupport.Reflection colPropN = new PropertySupport.Reflection (obj, Integer.class, "getUsersCount", null);
                    colPropN.setName("usersCount");
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropN.setDisplayName(bundle.getString("NUMBER-OF-USERS"));
                    bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    colPropN.setShortDescription(bundle.getString("NUMBER-OF-USERS-IN-A-PROJECT"));
                    colPropN.setValue("helpID", "org.renvimex.manual.properties");
                    s.put(colPropN);
                  }
              }

        } catch (NoSuchMethodException ex) {
            data.printStackTrace(ex);
        }
        // s is added whether or not a branch matched; with no match it holds no properties.
        sheet.put(s);
        sheet.put(errbox);
        return sheet;
    }

    /**
     * Old and new values are passed on exactly as received, including nulls, and the property name
     * is kept unchanged.
     */
    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        // Re-fires every received event as a property change of this node, with the same name and
        // values, so listeners on the node, such as an open property sheet, see the update.
        firePropertyChange(pce.getPropertyName(), pce.getOldValue(), pce.getNewValue());
    }

    /**
     * Matches the requested class by identity, so a subclass or an interface class is never
     * handled here and goes to the inherited lookup. Each match creates a new cookie instance.
     */
    @Override
    public Cookie getCookie(Class clazz) {
        // Library cookies are offered for every category of a library project, matching the
        // library menu that getActions builds for any name.
        if (clazz == AddLibDirCookie.class) {
            // The project must not be null here; a null project throws before the fallback to
            // super is reached.
            if (category.getProject().getType() == Project.TypeLibrary) {
                return new AddLibDirCookie();
            }
        } else if (clazz == AddLibSubdirCookie.class) {
            if (category.getProject().getType() == Project.TypeLibrary) {
                // The cookie carries the raw category name, the same value passed when getActions
                // builds the matching action.
                return new AddLibSubdirCookie(category.getName());
            }
        } else if (clazz == DeleteLibDirCookie.class) {
            if (category.getProject().getType() == Project.TypeLibrary) {
                return new DeleteLibDirCookie(category.getName());
            }
        } else if (clazz == AddTrendCookie.class) {
            // Most project cookies are returned for any category name, so a lookup on, for
            // example, the Users node still yields AddTrendCookie; only three cookie classes below
            // also check the name.
            if (category.getProject().getType() == Project.TypeProject) {
                return new AddTrendCookie(category.getProject(), true);
            }
        } else if (clazz == AddTrendAdvCookie.class) {
            if (category.getProject().getType() == Project.TypeProject) {
                return new AddTrendAdvCookie(category.getProject(), true);
            }
        } else if (clazz == AddDatalogCookie.class) {
            if (category.getProject().getType() == Project.TypeProject) {
                return new AddDatalogCookie(category.getProject());
            }
        } else if (clazz == OpenDatalogsSettingCookie.class) {
            if (category.getProject().getType() == Project.TypeProject) {
                // Datalogs is checked here, Tags Database for AddTagsDbCookie and Scripts for
                // ReportWizardCookie; every other project cookie ignores the name.
                if (category.getName().equals("Datalogs")) {
                    return new OpenDatalogsSettingCookie(category.getProject());
                }
            }
        } else if (clazz == ImportViewCookie.class) {
            // ImportViewCookie is reachable from this class only through this lookup; no entry
            // built in getActions uses it.
            if (category.getProject().getType() == Project.TypeProject) {
                return new ImportViewCookie(category.getProject());
            }
        } else if (clazz == AddViewCookie.class) {
            if (category.getProject().getType() == Project.TypeProject) {
                return new AddViewCookie(category.getProject(), true);
            }
        } else if (clazz == UsedTagsCookie.class) {
            if (category.getProject().getType() == Project.TypeProject) {
                return new UsedTagsCookie(category.getProject());
            }
        } else if (clazz == AddLayoutCookie.class) {
            if (category.getProject().getType() == Project.TypeProject) {
                return new AddLayoutCookie(category.getProject());
            }
        } else if (clazz == ImportDocCookie.class) {
            if (category.getProject().getType() == Project.TypeProject) {
                return new ImportDocCookie(category.getProject());
            }
        } else if (clazz == OpenAlarmsCookie.class) {
            if (category.getProject().getType() == Project.TypeProject) {
                return new OpenAlarmsCookie(category.getProject());
            }
        } else if (clazz == OpenCASAlarmsCookie.class) {
            if (category.getProject().getType() == Project.TypeProject) {
                return new OpenCASAlarmsCookie(category.getProject());
            }
        } else if (clazz == AddTagsDbCookie.class) {
            if (category.getProject().getType() == Project.TypeProject) {
                // Asked for on any other category, AddTagsDbCookie falls through to the inherited
                // lookup.
                if (category.getName().equals("Tags Database")) {
                    return new AddTagsDbCookie(category.getProject());
                }
            }
        } else if (clazz == OpenConnectionsCookie.class) {
            if (category.getProject().getType() == Project.TypeProject) {
                return new OpenConnectionsCookie(category.getProject());
            }
        } else if (clazz == OpenUsersCookie.class) {
            if (category.getProject().getType() == Project.TypeProject) {
                return new OpenUsersCookie(category.getProject());
            }
        } else if (clazz == ImportSoundCookie.class) {
            if (category.getProject().getType() == Project.TypeProject) {
                return new ImportSoundCookie(category.getProject());
            }
        } else if (clazz == DownloadCookie.class) {
            // Like ImportViewCookie, DownloadCookie is created in this class only here.
            if (category.getProject().getType() == Project.TypeProject) {
                return new DownloadCookie(category.getProject());
            }
        } else if (clazz == CASAlarmsDocCookie.class) {
            if (category.getProject().getType() == Project.TypeProject) {
                return new CASAlarmsDocCookie(category.getProject());
            }
        } else if (clazz == TagDbDocCookie.class) {
            if (category.getProject().getType() == Project.TypeProject) {
                return new TagDbDocCookie(category.getProject());
            }
        } else if (clazz == ImportOpc2TagDBCookie.class) {
            // Same OPC condition as the Tags Database menu in getActions.
            if (category.getProject().getType() == Project.TypeProject
                    && Arrays.asList(ProjectData.typeConArray).contains(ProjectData.TYPE_OPCUA)
                    && category.getProject() != null
                    && !category.getProject().getData().getSpojeniOPC().isEmpty()) {
                return new ImportOpc2TagDBCookie(category.getProject());
            }
        } else if (clazz == ReportWizardCookie.class) {
            if (category.getProject().getType() == Project.TypeProject) {
                if (category.getName().equals("Scripts")) {
                    return new ReportWizardCookie(category.getProject());
                }
            }
        }
        // Reached when no class matched or when a matched class's conditions failed, for example
        // AddTrendCookie on a library project.
        return super.getCookie(clazz);
    }

    /**
     * Maximum size setting of the CAS alarms, shown as text over the integer held by categoryObj.
     */
    public class PropertyMaxSize extends PropertySupport.ReadWrite {

        private categoryObj target = null;
        private final CategoryNode owner;

        /**
         * An inner class, so it can only be created through a CategoryNode instance, which it
         * captures as owner.
         */
        public PropertyMaxSize(final categoryObj targetp) {
            super("maxSize", String.class, ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("MAX-SIZE"),
                    ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("MAX-SIZE-OF-DATALOG"));
            // Kept so that the editor can reach the node's current project.
            this.owner = CategoryNode.this;
            this.target = targetp;
        }

        /**
         * The integer is shown as its decimal text, for example 250 as "250".
         */
        public Object getValue() {
            String result;
            try {
                // Falls back to "1" whenever the getter throws, including when it returns null and
                // toString fails.
                result = target.getCASAlarmsMaxSize().toString();
            } catch (Exception ex) {
                // The fallback "1" is only displayed; it is not written back, so the stored value
                // stays unchanged until the user edits it.
                result = "1";
            }
            return result;
        }

        public void setValue(Object val) {
             try {
                 // Only integer text is accepted. A non-numeric string is logged and leaves the
                 // stored size unchanged, but a non-String value throws ClassCastException, which
                 // is not caught here.
                 String str = (String) val;
                 // A null value also reaches parseInt and throws NumberFormatException, so it is
                 // logged like non-numeric text and nothing is stored.
                 target.setCASAlarmsMaxSize(Integer.parseInt(str));
             }
             catch (NumberFormatException ex) {
                 data.printStackTrace(ex);
             }
        }

        @Override
        public PropertyEditor getPropertyEditor() {
            // MaxSizeEditor is shared with PropertyOlderThen, which passes true where this passes
            // false. The project is read from the owning node each time the editor is requested.
            return new MaxSizeEditor(target, owner.category.getProject(), false);
         }
    }

    /**
     * View access level of the CAS alarms, chosen from ProjectData.levelArray.
     */
    final class ViewAccessProperty extends PropertySupport.ReadWrite<java.lang.String> {

        private final categoryObj target;

        /**
         * The property name viewAccess is fixed, so a set holds at most one of these;
         * Sheet.Set.put would let a second one replace the first.
         */
        public ViewAccessProperty(categoryObj target, String categoryName) {
            // The description is the category name followed directly by the localized suffix; no
            // separator is added here.
            super("viewAccess", java.lang.String.class, ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("VIEW-ACCESS-GROUP"), categoryName + ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("'-VIEW-ACCESS"));
            this.target = target;
            ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle");
            // The help ID is attached only when the given name equals the localized Views title.
            if(categoryName.equals(bundle.getString("CATEGORY-Views"))) {
                setValue("helpID", "org.renvimex.manual.properties");
            }
        }

        /**
         * A new editor, and with it a new inplace combo, is built every time the sheet asks for
         * the editor.
         */
        public final PropertyEditor getPropertyEditor() {
            return new ViewAccessEditor(target);
        }

        /**
         * Stores the text as given; membership in ProjectData.levelArray is not checked here.
         */
        public final void setValue(String val) {
            java.lang.String lastEdVal = val;
            CategoryNode.ViewAccessProperty tempRef_ViewAccessProperty = this;
            target.setCASAlarmViewAccess(lastEdVal);
        }// setter method ends

        /**
         * A null result is shown by ViewAccessEditor as the localized ALL-ACCESS text.
         */
        public final String getValue() {
            CategoryNode.ViewAccessProperty tempRef_ViewAccessProperty = this;
            return target.getCASAlarmViewAccess();
        }// getter method ends

        /**
         * The sheet puts the property's value into this editor, and the inplace combo reads it
         * back through editor.getValue in reset.
         */
        final class ViewAccessEditor extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory {

            private final categoryObj target;
            private InplaceEditor inplaceEditor = null;

            private ViewAccessEditor(categoryObj target) {
                this.target = target;
            }

            @Override
            public final java.lang.String getAsText() {
                // Shows the stored string itself; no translation to or from levelArray entries is
                // applied.
                java.lang.String text = (java.lang.String)this.getValue();
                if(text == null) {
                    ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    return bundle.getString("ALL-ACCESS");
                }
                else
                    return text;
            }

            @Override
            public final void setAsText(java.lang.String s) {
                // PropertyEditorSupport.setValue stores the text and notifies the editor's
                // listeners; nothing is validated.
                this.setValue(s);
            }

            /**
             * Registering this object as the inplace editor factory makes the sheet use the combo
             * instead of a plain text field.
             */
            public final void attachEnv(PropertyEnv env) {
                env.registerInplaceEditorFactory(this);
            }

            public final InplaceEditor getInplaceEditor() {
                // One inplace editor per editor instance. getPropertyEditor builds a new editor on
                // every call, so this cache lasts only as long as that editor.
                if(inplaceEditor == null) {
                    inplaceEditor = new ViewAccessInplaceEditor(target);
                }
                return inplaceEditor;
            }

            public final boolean supportsCustomEditor() {
                // With no custom editor the sheet offers no editor dialog, so the inplace combo is
                // the only way to edit this value.
                return false;
            }

            /**
             * Inplace combo listing ProjectData.levelArray. Choosing an item writes it to the
             * target at once through the combo's own listener. addActionListener and
             * removeActionListener are empty, so the property sheet never receives commit or
             * cancel events from this editor.
             */
            final class ViewAccessInplaceEditor implements InplaceEditor {

                /**
                 * One combo per inplace editor, refilled by reset; setFocusable(false) below keeps
                 * it out of keyboard focus traversal.
                 */
                private final JComboBox combo = new JComboBox();
                private PropertyEditor editor = null;
                private PropertyModel model;

                private ViewAccessInplaceEditor(final categoryObj target) {
                    combo.setFocusable(false);
                    // Shows up to 20 levels at once before the popup needs a scroll bar.
                    combo.setMaximumRowCount(20);
                    // Added in the constructor, so it also fires for selections made in code by
                    // reset and setValue, not only for clicks by the user.
                    combo.addActionListener(new ActionListener() {
                        private final categoryObj listenerTarget;

                        private ViewAccessInplaceEditor inplace;

                        {
                            // Captured in an instance initializer because an anonymous class has
                            // no constructor of its own.
                            inplace = ViewAccessInplaceEditor.this;
                            listenerTarget = target;
                        }
                        public final void actionPerformed(ActionEvent event) {
                            try{
                                // getSelectedItem returns null when the combo is empty or has no
                                // selection. The resulting exception is logged instead of
                                // propagated.
                                listenerTarget.setCASAlarmViewAccess(inplace.combo.getModel().getSelectedItem().toString());
                            }catch (Exception ex){
                                data.printStackTrace(ex);
                            }
                        }
                    });
                } // constructor ends

                /**
                 * Called by the sheet when editing starts; reset then rebuilds the list and
                 * reselects the stored value.
                 */
                public final void connect(PropertyEditor editor, PropertyEnv env) {
                    this.editor = editor;
                    reset();
                }

                public final JComponent getComponent() {
                    return combo;
                }

                /**
                 * Drops the editor and model references but keeps the combo's items, which the
                 * next reset replaces.
                 */
                public final void clear() {
                    editor = null;
                    model = null;
                }

                /**
                 * Requires the combo to sit inside a JComponent parent, as it does while shown in
                 * the sheet; otherwise the cast or the null parent throws. Focus is handed back to
                 * that parent before the selection is returned.
                 */
                public final java.lang.Object getValue() {
                    // updateUI reinstalls the combo's look-and-feel delegate before the value is
                    // read.
                    this.combo.repaint();
                    this.combo.updateUI();
                    ((JComponent)combo.getParent()).requestFocus();
                    // Returns the selected item object, a String from levelArray, or null when
                    // nothing is selected.
                    return combo.getSelectedItem();
                }

                public final void setValue(java.lang.Object value) {
                    // When value is not among the items the selection stays as it was, and that
                    // earlier item is what the next line stores.
                    this.combo.setSelectedItem(value);
                    this.combo.repaint();
                    this.combo.updateUI();
                    target.setCASAlarmViewAccess(combo.getSelectedItem().toString());
                    ((JComponent)combo.getParent()).requestFocus();
                }

                public final boolean supportsTextEntry() {
                    return true;
                }

                public final void reset() {
                    // Cleared first so repeated connects do not append the levels a second time.
                    combo.removeAllItems();
                    // Rebuilt on every connect, so the list follows ProjectData.levelArray as it
                    // is at that moment.
                    for (String level : ProjectData.levelArray) {
                        combo.addItem(level);
                    }
                    // Runs only from connect, after editor has been set; the constructor does not
                    // call reset.
                    java.lang.String oldValue = (java.lang.String)editor.getValue();
                    // A stored value that is not among the levels leaves the selection unchanged,
                    // because a non-editable JComboBox ignores setSelectedItem for items it does
                    // not hold.
                    if (oldValue != null)
                        combo.setSelectedItem(oldValue);
                }

                /**
                 * No extra key bindings are registered with the sheet for this editor.
                 */
                public final KeyStroke[] getKeyStrokes() {
                    return new KeyStroke[0];
                }

                public final PropertyEditor getPropertyEditor() {
                    return editor;
                }

                public final PropertyModel getPropertyModel() {
                    return model;
                }

                public final void setPropertyModel(PropertyModel propertyModel) {
                    model = propertyModel;
                }

                /**
                 * The sheet asks this to learn whether a component, such as a child of the combo,
                 * belongs to this editor.
                 */
                public final boolean isKnownComponent(Component c) {
                    return ((c == combo) || (combo.isAncestorOf(c)));
                }
                public final void addActionListener(ActionListener actionListener) {}

                public final void removeActionListener(ActionListener actionListener) {}
            }// inplace editor ends
        }// property editor ends
    }// end of view access property class

    /**
     * Deletion age setting of the CAS alarms, edited through MaxSizeEditor in its second mode.
     */
    public class PropertyOlderThen extends PropertySupport.ReadWrite {

        private categoryObj target = null;
        private final CategoryNode owner;

        /**
         * Like PropertyMaxSize, the owner gives getPropertyEditor the node's project as it is when
         * the editor is requested.
         */
        public PropertyOlderThen(final categoryObj targetp) {
            super("olderThen", String.class, ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("DELETE-OLDER"),
                    ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("DELETE-OLDER-DESC"));
            this.owner = CategoryNode.this;
            this.target = targetp;
        }

        public Object getValue() {
            String result;
            // Unlike PropertyMaxSize there is no try block, so an exception from the getter
            // reaches the sheet.
            result = target.getCASAlarmsOlderThen();
            return result;
        }

        /**
         * Writes through this property are discarded. The displayed value always comes from
         * getCASAlarmsOlderThen.
         */
        public void setValue(Object val) {

        }

        @Override
        public PropertyEditor getPropertyEditor() {
            // The third argument is true here and false in PropertyMaxSize; MaxSizeEditor tells
            // the two uses apart by it.
            return new MaxSizeEditor(target, owner.category.getProject(), true);
         }
    }

    /**
     * Connection assigned to the category, chosen from the aliases of the project's connections.
     */
    final class ConnectionProperty extends PropertySupport.ReadWrite<java.lang.String> {

        private categoryObj target = null;

        /**
         * Named "conn" for every category, so Alarms, CASAlarms and Tags Database each show one
         * connection property in their own set.
         */
        public ConnectionProperty(categoryObj target, String categoryName) {
            // The description is the category title, a space, then the CONNECTION text; a title
            // "Alarms" and a text "Connection" would give "Alarms Connection".
            super("conn", java.lang.String.class, ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("CONNECTION"), categoryName + " " + ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("CONNECTION"));
            this.target = target;
             ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle");
             // The help ID is set only when the name equals one of the three localized titles this
             // property is created with, so callers must pass those titles.
             if(categoryName.equals(bundle.getString("CATEGORY-Alarms")))
                 setValue("helpID", "org.renvimex.manual.properties");
             else if(categoryName.equals(bundle.getString("CATEGORY-CASAlarms")))
                 setValue("helpID", "org.renvimex.manual.properties");
             else if(categoryName.equals(bundle.getString("CATEGORY-TagsDatabase")))
                 setValue("helpID", "org.renvimex.manual.properties");
        }

        public final PropertyEditor getPropertyEditor() {
            return new ConnectionEditor(target);
        }

        /**
         * Stores the alias text as given.
         */
        public final void setValue(String val) {
            java.lang.String lastEdVal = val;
            CategoryNode.ConnectionProperty tempRef_ConnectionProperty = this;
            // Stores the alias text without checking that it is still among the aliases of
            // getSpojeNonHide.
            target.setConn(lastEdVal);
        }// setter method ends

        public final String getValue() {
            CategoryNode.ConnectionProperty tempRef_ConnectionProperty = this;
            return target.getConn();
        }// getter method ends

        /**
         * Editor whose inplace combo replaces the text field. A null value is shown as the
         * localized no-connection text.
         */
        final class ConnectionEditor extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory {

            private final categoryObj target;
            private InplaceEditor inplaceEditor = null;

            private ConnectionEditor(categoryObj target) {
                this.target = target;

            }

            public final java.lang.String getAsText() {
                java.lang.String text = (java.lang.String)this.getValue();
                if(text == null)
                {
                    ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    return bundle.getString("NO-CONNECTION");
                }
                else
                    return text;
            }

            public final void setAsText(java.lang.String s) {
                this.setValue(s);
            }


            public final void attachEnv(PropertyEnv env) {
                env.registerInplaceEditorFactory(this);
            }

            public final InplaceEditor getInplaceEditor() {
                if(inplaceEditor == null) {
                    // Built once per editor; its list is refreshed by reset on each connect.
                    inplaceEditor = new ConnectionInplaceEditor(target);
                }
                return inplaceEditor;
            }

            public final boolean supportsCustomEditor() {
                return false;
            }

            final class ConnectionInplaceEditor implements InplaceEditor {

                private final JComboBox combo = new JComboBox();
                private PropertyEditor editor = null;
                private PropertyModel model;
                /**
                 * Kept so that reset can reach the enclosing property and node.
                 */
                private final ConnectionEditor owner;

                private ConnectionInplaceEditor(final categoryObj target) {
                    // Set before reset runs at the end of this constructor, because reset climbs
                    // through owner to reach the project data; moving reset above this line would
                    // throw.
                    this.owner = ConnectionEditor.this;
                    combo.setFocusable(false);
                    combo.setMaximumRowCount(20);
                    combo.addActionListener(new ActionListener() {
                        private categoryObj listenerTarget;
                        private ConnectionInplaceEditor inplace;

                        {
                            inplace = ConnectionInplaceEditor.this;
                            listenerTarget = target;
                        }

                        public final void actionPerformed(ActionEvent e) {
                            try{
                                // Any failure, including a null selection, is swallowed without
                                // logging.
                                listenerTarget.setConn(inplace.combo.getModel().getSelectedItem().toString());
                            }catch(Exception ex){
                            }
                        }
                    });
                    // Fills the combo as soon as it is built, while editor is still null, so the
                    // list is not empty before connect.
                    reset();
                } // constructor ends

                public final void connect(PropertyEditor editor, PropertyEnv env) {
                    this.editor = editor;
                    reset();
                }

                public final JComponent getComponent() {
                    return combo;
                }

                public final void clear() {
                    editor = null;
                    model = null;
                }

                public final java.lang.Object getValue() {
                    this.combo.repaint();
                    this.combo.updateUI();
                    ((JComponent)combo.getParent()).requestFocus();
                    return combo.getSelectedItem();
                }

                public final void setValue(java.lang.Object value) {
                    this.combo.setSelectedItem(value);
                    this.combo.repaint();
                    this.combo.updateUI();
                    target.setConn(combo.getSelectedItem().toString());
                    ((JComponent)combo.getParent()).requestFocus();
                }

                public final boolean supportsTextEntry() {
                    return true;
                }

                public final void reset() {
                    combo.removeAllItems();
                    // Read from the project data on every reset, so connections added since the
                    // last edit appear; only the aliases of getSpojeNonHide are listed. The owner
                    // chain climbs from editor to property to node to reach the category.
                    ArrayList<ProjectData.spojeni> conList = owner.ownerProperty().ownerNode().category.getProjectData().getSpojeNonHide();
                    // Only alias is shown, so two entries with the same alias appear twice and
                    // store the same text.
                    for (ProjectData.spojeni c : conList) {
                        combo.addItem(c.alias);
                    }
                    // the editor is not connected yet when called from the constructor
                    try {
                        // Throws NullPointerException while editor is still null, which the empty
                        // catch below absorbs; the combo then keeps the selection that adding the
                        // first alias produced.
                        java.lang.String oldValue = (java.lang.String) editor.getValue();
                        if (oldValue != null)
                            combo.setSelectedItem(oldValue);
                    } catch (Exception ex) {
                    }
                }

                public final KeyStroke[] getKeyStrokes() {
                    return new KeyStroke[0];
                }

                public final PropertyEditor getPropertyEditor() {
                    return editor;
                }

                public final PropertyModel getPropertyModel() {
                    return model;
                }

                public final void setPropertyModel(PropertyModel propertyModel) {
                    model = propertyModel;
                }

                public final boolean isKnownComponent(Component c) {
                    return ((c == combo) || (combo.isAncestorOf(c)));
                }
                public final void addActionListener(ActionListener actionListener) {}

                public final void removeActionListener(ActionListener actionListener) {}
            }// inplace editor ends

            /**
             * Lets the inplace editor climb from this editor to its property.
             */
            final CategoryNode.ConnectionProperty ownerProperty() {
                // The qualified this reaches the ConnectionProperty instance that created this
                // editor.
                return CategoryNode.ConnectionProperty.this;
            }
        }// property editor ends

        /**
         * Gives nested editors the node, and through its category the current project data.
         */
        final CategoryNode ownerNode() {
            // The qualified this reaches the node that created this property, whose category
            // supplies the project data.
            return CategoryNode.this;
        }
    }

    /**
     * Refresh setting of the alarms, chosen from a fixed list of numeric strings.
     */
    final class RefreshProperty extends PropertySupport.ReadWrite<java.lang.String> {

        private final categoryObj target;

        /**
         * Named "refr" and created only by the Alarms branch of createSheet.
         */
        public RefreshProperty(categoryObj target, String categoryName) {
            super("refr", java.lang.String.class, ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("REFRESH"), categoryName + ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("'-REFRESH"));
            this.target = target;
            ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle");
            if(categoryName.equals(bundle.getString("CATEGORY-Alarms"))) {
                setValue("helpID", "org.renvimex.manual.properties");
            }
        }

        public final PropertyEditor getPropertyEditor() {
            return new RefreshEditor(target);
        }

        public final void setValue(String val) {
            java.lang.String lastEdVal = val;
            CategoryNode.RefreshProperty tempRef_RefreshProperty = this;
            // Stores the text as given; the fixed list in the combo is not enforced by this
            // setter.
            target.setRefr(lastEdVal);
        }// setter method ends

        public final String getValue() {
            CategoryNode.RefreshProperty tempRef_RefreshProperty = this;
            return target.getRefr();
        }// getter method ends

        /**
         * Editor whose inplace combo replaces the text field with the fixed refresh choices.
         */
        final class RefreshEditor extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory {

            private final categoryObj target;
            private InplaceEditor inplaceEditor = null;

            private RefreshEditor(categoryObj target) {
                this.target = target;
            }

            @Override
            public final java.lang.String getAsText() {
                java.lang.String text = (java.lang.String)this.getValue();
                // A null value is shown as the localized no-refresh text.
                if(text == null)
                {
                    ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
                    return bundle.getString("NO-REFRESH");
                }
                else
                    return text;
            }

            @Override
            public final void setAsText(java.lang.String s) {
                this.setValue(s);
            }

            public final void attachEnv(PropertyEnv env) {
                env.registerInplaceEditorFactory(this);
            }

            public final InplaceEditor getInplaceEditor() {
                if(inplaceEditor == null) {
                    inplaceEditor = new RefreshInplaceEditor(target);
                }
                return inplaceEditor;
            }

            public final boolean supportsCustomEditor() {
                return false;
            }

            final class RefreshInplaceEditor implements InplaceEditor {
                private final JComboBox combo = new JComboBox();
                private PropertyEditor editor = null;
                private PropertyModel model;

                /**
                 * Unlike the connection combo, this constructor does not call reset, so the list
                 * stays empty until connect runs.
                 */
                private RefreshInplaceEditor(final categoryObj target) {
                    combo.setFocusable(false);
                    combo.setMaximumRowCount(20);
                    combo.addActionListener(new ActionListener() {
                        private categoryObj listenerTarget;
                        private RefreshInplaceEditor inplace;

                        {
                            inplace = RefreshInplaceEditor.this;
                            listenerTarget = target;
                        }

                        public final void actionPerformed(ActionEvent e) {
                            // Each selection is written to the target immediately as its text.
                            listenerTarget.setRefr(inplace.combo.getModel().getSelectedItem().toString());

                        }
                    });
                } // constructor ends

                public final void connect(PropertyEditor editor, PropertyEnv env) {
                    this.editor = editor;
                    reset();
                }

                public final JComponent getComponent() {
                    return combo;
                }

                public final void clear() {
                    editor = null;
                    model = null;
                }

                /**
                 * Requires a JComponent parent, as in the sheet. Focus is handed back to it before
                 * the selection is returned.
                 */
                public final java.lang.Object getValue() {
                    this.combo.repaint();
                    this.combo.updateUI();
                    ((JComponent)combo.getParent()).requestFocus();
                    return combo.getSelectedItem();
                }

                public final void setValue(java.lang.Object value) {
                    this.combo.setSelectedItem(value);
                    this.combo.repaint();
                    this.combo.updateUI();
                    // As with the other combos, a value missing from the list stores the entry
                    // that was already selected.
                    target.setRefr(combo.getSelectedItem().toString());
                    ((JComponent)combo.getParent()).requestFocus();
                }

                public final boolean supportsTextEntry() {
                    return true;
                }

                public final void reset() {
                    // Cleared first so each connect rebuilds the same nine entries rather than
                    // appending them again.
                    combo.removeAllItems();
                        // A fixed set of choices, stored as the text shown. A stored value outside
                        // this list is not selected, and the combo keeps its current entry.
                        combo.addItem("1");
                        combo.addItem("300");
                        combo.addItem("500");
                        combo.addItem("1000");
                        combo.addItem("2000");
                        combo.addItem("5000");
                        combo.addItem("10000");
                        combo.addItem("30000");
                        combo.addItem("60000");
                    // editor has been set by connect before this runs, since the constructor does
                    // not call reset.
                    java.lang.String oldValue = (java.lang.String)editor.getValue();
                    // Example: a stored "5000" selects the sixth entry; a stored "250" matches
                    // none, and the combo keeps "1", selected when it became the first item added.
                    if (oldValue != null)
                        combo.setSelectedItem(oldValue);
                }

                public final KeyStroke[] getKeyStrokes() {
                    return new KeyStroke[0];
                }

                public final PropertyEditor getPropertyEditor() {
                    return editor;
                }

                public final PropertyModel getPropertyModel() {
                    return model;
                }

                public final void setPropertyModel(PropertyModel propertyModel) {
                    model = propertyModel;
                }

                public final boolean isKnownComponent(Component c) {
                    return ((c == combo) || (combo.isAncestorOf(c)));
                }
                public final void addActionListener(ActionListener actionListener) {}

                public final void removeActionListener(ActionListener actionListener) {}
            }// inplace editor ends
        }// property editor ends
    }

    /**
     * Integer setting edited with a spinner. Which setting it is depends on the localized key
     * passed in.
     */
    final class SpinnerProperty extends PropertySupport.ReadWrite<java.lang.String> {

        private final categoryObj target;
        private final String key;

        public SpinnerProperty(categoryObj target, String key, String description) {
            // The property name is "spinner" plus the key. Sheet.Set.put replaces a property of
            // the same name, so two spinners in one set need different keys.
            super("spinner" + key, java.lang.String.class, key, description);
            this.target = target;
            this.key = key;
            ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
            if(key.equals(bundle.getString("ALARM-SOUND-REPEAT"))) {
            }
            if(key.equals(bundle.getString("ALARM-SOUND-SEVERITY"))) {
            }
            // Every spinner gets the same help ID whatever its key.
            setValue("helpID", "org.renvimex.manual.properties");
        }

        public final PropertyEditor getPropertyEditor() {
            // The key is handed on so that the editor and its inplace spinner choose the same
            // setter and range as this property.
            return new SpinnerEditor(target, key);
        }

        /**
         * Keys are localized texts, so each call looks them up again. A value that does not parse
         * as an integer is logged, and the stored value is kept.
         */
        public final void setValue(String val) {
            java.lang.String lastEdVal = val;
            CategoryNode.SpinnerProperty tempRef_SpinnerProperty = this;
            try{
            String str1 = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("WIDTH");
            // Example: with key Rx and val "12", setErrboxRx(12) runs; with "12.5" parseInt
            // throws, the exception is logged and the stored value stays. A key matching none of
            // the five stores nothing.
            if (key.equals(str1)) {
                target.setErrboxWidth(Integer.parseInt(lastEdVal));
            } else if (key.equals("Rx")) {
                target.setErrboxRx(Integer.parseInt(lastEdVal));
            } else if (key.equals("Ry")) {
                target.setErrboxRy(Integer.parseInt(lastEdVal));
            } else if (key.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ALARM-SOUND-REPEAT"))) {
                target.setAlarmSoundRepeat(Integer.parseInt(lastEdVal));
            } else if (key.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ALARM-SOUND-SEVERITY"))) {
                target.setAlarmSoundSeverity(Integer.parseInt(lastEdVal));
            }
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }
        }// setter method ends

        public final String getValue() {
            // An unknown key returns an empty string, never null.
            java.lang.String lastEdVal = "";
            CategoryNode.SpinnerProperty tempRef_SpinnerProperty = this;
            if (key.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("WIDTH"))) {
                // The getters must not return null, because toString is called on their result
                // with no catch around it.
                lastEdVal = target.getErrboxWidth().toString();
            } else if (key.equals("Rx")) {
                lastEdVal = target.getErrboxRx().toString();
            } else if (key.equals("Ry")) {
                lastEdVal = target.getErrboxRy().toString();
            } else if (key.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ALARM-SOUND-REPEAT"))) {
                lastEdVal = target.getAlarmSoundRepeat().toString();
            } else if (key.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ALARM-SOUND-SEVERITY"))) {
                lastEdVal = target.getAlarmSoundSeverity().toString();
            }
            return lastEdVal;
        }// getter method ends

        /**
         * Editor whose inplace spinner replaces the text field. The spinner's range depends on the
         * key.
         */
        final class SpinnerEditor extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory {

            private final categoryObj target;
            private final String key;
            private InplaceEditor inplaceEditor = null;

            private SpinnerEditor(categoryObj target, String key) {
                this.target = target;
                this.key =  key;
            }

            @Override
            public final java.lang.String getAsText() {
                java.lang.String text = (java.lang.String)this.getValue();
                // A null value is shown as "0".
                if(text == null) {
                    return "0";
                }
                else
                    return text;
            }

            @Override
            public final void setAsText(java.lang.String s) {
                this.setValue(s);
            }

            public final void attachEnv(PropertyEnv env) {
                env.registerInplaceEditorFactory(this);
            }

            public final InplaceEditor getInplaceEditor() {
                if(inplaceEditor == null) {
                    // Created with this editor's key, so property, editor and inplace spinner
                    // share one key string.
                    inplaceEditor = new SpinnerInplaceEditor(target, key);
                }
                return inplaceEditor;
            }

            public final boolean supportsCustomEditor() {
                return false;
            }

            final class SpinnerInplaceEditor implements InplaceEditor {
                private final JSpinner spinner;
                private PropertyEditor editor;
                private PropertyModel model;
                private final SpinnerEditor owner;

                /**
                 * The listener is attached to the JSpinner itself, which forwards events from
                 * whatever model it holds, so replacing the model in reset keeps it working.
                 */
                private SpinnerInplaceEditor(final categoryObj target, final String key) {
                    this.owner = SpinnerEditor.this;
                    this.spinner = new JSpinner();
                    this.editor = null;
                    this.spinner.addChangeListener(new ChangeListener() {
                        private String listenerKey;
                        private categoryObj listenerTarget;
                        private SpinnerInplaceEditor inplace;

                        {
                            inplace = SpinnerInplaceEditor.this;
                            listenerKey = key;
                            listenerTarget = target;
                        }

                        public final void stateChanged(ChangeEvent changeEvent) {
                        try {
                            if (listenerKey.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("WIDTH"))) {
                                // Every step is written straight to the target, before the sheet
                                // commits anything. The Integer cast holds because every model
                                // installed in reset is an integer SpinnerNumberModel.
                                listenerTarget.setErrboxWidth((Integer) inplace.spinner.getValue());
                            } else if (listenerKey.equals("Rx")) {
                                listenerTarget.setErrboxRx((Integer) inplace.spinner.getValue());
                            } else if (listenerKey.equals("Ry")) {
                                listenerTarget.setErrboxRy((Integer) inplace.spinner.getValue());
                            } else if (listenerKey.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ALARM-SOUND-REPEAT"))) {
                                listenerTarget.setAlarmSoundRepeat((Integer) inplace.spinner.getValue());
                            } else if (listenerKey.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ALARM-SOUND-SEVERITY"))) {
                                listenerTarget.setAlarmSoundSeverity((Integer) inplace.spinner.getValue());
                            }
                            } catch (Exception ex) {
                                data.printStackTrace(ex);
                            }
                        }
                    });
                    this.reset();
                } // constructor ends

                public final void connect(PropertyEditor editor, PropertyEnv env) {
                    this.editor = editor;
                    // Each connect builds a fresh model and loads the stored value into it.
                    this.reset();
                }

                public final JComponent getComponent() {
                    return spinner;
                }

                public final void clear() {
                    this.editor = null;
                    this.model = null;
                }

                /**
                 * Requires a JComponent parent, as in the sheet. Focus is handed back to it before
                 * the value is returned as text.
                 */
                public final java.lang.Object getValue() {
                    this.spinner.repaint();
                    this.spinner.updateUI();
                    ((JComponent)spinner.getParent()).requestFocus();
                    // Returned as text to match the String type of SpinnerProperty, e.g. 7 becomes
                    // "7".
                    return String.valueOf(this.spinner.getValue());
                }

                public final void setValue(java.lang.Object value) {
                    try {
                        // The spinner's model accepts only a Number; any other value, text
                        // included, throws IllegalArgumentException, which the catch logs before
                        // any setter runs.
                        spinner.setValue(value);
                        this.spinner.repaint();
                        this.spinner.updateUI();
                        // The key is read from owner, the enclosing SpinnerEditor, which holds the
                        // same key the listener captured from the constructor argument.
                        if (owner.key.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("WIDTH"))) {
                            target.setErrboxWidth((Integer) spinner.getValue());
                        } else if (owner.key.equals("Rx")) {
                            target.setErrboxRx((Integer) spinner.getValue());
                        } else if (owner.key.equals("Ry")) {
                            target.setErrboxRy((Integer) spinner.getValue());
                        } else if (owner.key.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ALARM-SOUND-REPEAT"))) {
                            target.setAlarmSoundRepeat((Integer) spinner.getValue());
                        } else if (owner.key.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ALARM-SOUND-SEVERITY"))) {
                            target.setAlarmSoundSeverity((Integer) spinner.getValue());
                        }
                        ((JComponent) spinner.getParent()).requestFocus();
                    } catch (Exception ex) {
                        data.printStackTrace(ex);
                    }
                }

                public final boolean supportsTextEntry() {
                    return true;
                }

                public final void reset() {
                    // Called from the constructor, editor is still null, so only the model and its
                    // initial value are installed; connect runs this again with the real editor.
                    String oldValue = null;
                    if (editor != null)
                        oldValue = (String) editor.getValue();
                    // The range is chosen by key on every reset, so the model is rebuilt each time
                    // rather than kept between edits.
                    if (owner.key.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ALARM-SOUND-REPEAT"))) {
                        // Repeat starts at 1 and is limited to 0..100 in steps of 1.
                        spinner.setModel(new SpinnerNumberModel(1, 0, 100, 1));
                    } else if (owner.key.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ALARM-SOUND-SEVERITY"))) {
                        // Severity has a lower bound of 0 and no upper bound, because the maximum
                        // is null.
                        spinner.setModel(new SpinnerNumberModel(0, 0, null, 1));
                    } else {
                        // Every other key served here, namely width, Rx and Ry, is limited to
                        // 0..50.
                        spinner.setModel(new SpinnerNumberModel(0, 0, 50, 1));
                    }
                    if (oldValue != null) {
                        try {
                            // A stored value that is not an integer leaves the model's initial
                            // value in place: 1 for repeat, 0 otherwise.
                            spinner.setValue(Integer.parseInt(oldValue));
                        } catch (Exception ex) {
                        }
                    }
                }

                public final KeyStroke[] getKeyStrokes() {
                    return new KeyStroke[0];
                }

                public final PropertyEditor getPropertyEditor() {
                    return editor;
                }

                public final PropertyModel getPropertyModel() {
                    return model;
                }

                public final void setPropertyModel(PropertyModel propertyModel) {
                    model = propertyModel;
                }

                public final boolean isKnownComponent(Component c) {
                    return ((c == spinner) || (spinner.isAncestorOf(c)));
                }
                public final void addActionListener(ActionListener actionListener) {}

                public final void removeActionListener(ActionListener actionListener) {}
            }// inplace editor ends
        }// property editor ends
    }

    /**
     * Fraction setting in 0..1 edited with a slider in hundredths. Which setting it is depends on
     * the localized key.
     */
    final class SliderProperty extends PropertySupport.ReadWrite<java.lang.String> {

        private final categoryObj target;
        private final String key;

        /**
         * Sliders are created by the Views errbox set and by both alarm branches for volume.
         */
        public SliderProperty(categoryObj target, String key, String description) {
            // The property name is "slider" plus the key, so two sliders in one set need different
            // keys or the second replaces the first.
            super("slider" + key, java.lang.String.class, key, description);
            this.target = target;
            this.key = key;
             ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle");
            if(key.equals(bundle.getString("ALARM-SOUND-VOLUME"))) {
            }
            // Every slider gets the same help ID whatever its key.
            setValue("helpID", "org.renvimex.manual.properties");
        }

        public final PropertyEditor getPropertyEditor() {
            return new SliderEditor(target, key);
        }

        /**
         * Expects a fraction as text, such as "0.5". A value that does not parse is logged, and
         * the stored value is kept.
         */
        public final void setValue(String val) {
            java.lang.String lastEdVal = val;
            CategoryNode.SliderProperty tempRef_SliderProperty = this;
            try{
            // Example: val "0.3" with the FILLOPACITY key stores 0.3f; the same text with a key
            // matching none of the three stores nothing.
            if (key.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("FILLOPACITY"))) {
                target.setErrboxFillOpacity(Float.parseFloat(lastEdVal));
            } else if (key.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("STROKEOPACITY"))) {
                target.setErrboxStrokeOpacity(Float.parseFloat(lastEdVal));
            } else if (key.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ALARM-SOUND-VOLUME"))) {
                target.setAlarmSoundVolume(Float.parseFloat(lastEdVal));
            }
            } catch(Exception ex){
                data.printStackTrace(ex);
            }
        }// setter method ends

        /**
         * An unknown key returns an empty string, never null.
         */
        public final String getValue() {
            java.lang.String lastEdVal = "";
            CategoryNode.SliderProperty tempRef_SliderProperty = this;
            if (key.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("FILLOPACITY"))) {
                // The getters must not return null, because toString is called without a catch; a
                // stored 0.45f is shown as "0.45".
                lastEdVal = target.getErrboxFillOpacity().toString();
            } else if (key.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("STROKEOPACITY"))) {
                lastEdVal = target.getErrboxStrokeOpacity().toString();
            } else if (key.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ALARM-SOUND-VOLUME"))) {
                lastEdVal = target.getAlarmSoundVolume().toString();
            }
            return lastEdVal;
        }// getter method ends

        /**
         * Editor whose inplace slider replaces the text field. A null value is shown as "0".
         */
        final class SliderEditor extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory {

            private final categoryObj target;
            private final String key;
            private InplaceEditor inplaceEditor = null;

            private SliderEditor(categoryObj target, String key) {
                this.target = target;
                this.key = key;
            }

            @Override
            public final java.lang.String getAsText() {
                java.lang.String text = (java.lang.String)this.getValue();
                if(text == null) {
                    return "0";
                }
                else
                    return text;
            }

            @Override
            public final void setAsText(java.lang.String s) {
                this.setValue(s);
            }

            public final void attachEnv(PropertyEnv env) {
                env.registerInplaceEditorFactory(this);
            }

            public final InplaceEditor getInplaceEditor() {
                if(inplaceEditor == null) {
                    // Created once per editor and given that editor's key.
                    inplaceEditor = new SliderInplaceEditor(target, key);
                }
                return inplaceEditor;
            }

            public final boolean supportsCustomEditor() {
                return false;
            }

            /**
             * Slider in whole percent whose listener writes each accepted position to the target
             * as a fraction.
             */
            final class SliderInplaceEditor implements InplaceEditor {
                private JSlider slider;
                private PropertyEditor editor;
                private PropertyModel model;
                private int lastValid;
                private final SliderEditor owner;

                private SliderInplaceEditor(final categoryObj target, final String key) {
                    this.owner = SliderEditor.this;
                    // The track runs to 105, but the listener below accepts only 0..100 and
                    // rejects anything higher.
                    this.slider = new JSlider(JSlider.HORIZONTAL,0,105);
                    this.editor = null;
                    // -1 means no in-range position has been seen yet. Until one has, a move above
                    // 100 is left where it is instead of snapping back.
                    this.lastValid = -1;
                    // With ticks every 5 and snapping on, dragged positions settle on multiples of
                    // 5 from 0 to 105; values set in code are not snapped.
                    slider.setMinorTickSpacing(5);
                    slider.setSnapToTicks(true);

                    slider.addChangeListener(new ChangeListener()
                    {
                        private String listenerKey;
                        private categoryObj listenerTarget;
                        private SliderInplaceEditor inplace;

                        {
                            inplace = SliderInplaceEditor.this;
                            listenerKey = key;
                            listenerTarget = target;
                        }

                        public final void stateChanged(ChangeEvent e)
                        {
                        try {
                            int newValue = inplace.slider.getValue();

                            // values above 100 snap back to the last accepted one
                            if (newValue > 100) {
                                // Setting the slider back fires this listener again with
                                // lastValid, which is in range and is stored then; the return ends
                                // the outer call without storing anything.
                                if (inplace.lastValid >= 0)
                                    inplace.slider.setValue(inplace.lastValid);
                                return;
                            } else
                                inplace.lastValid = newValue;

                            // Positions become fractions in hundredths, e.g. 75 becomes 0.75. The
                            // same float goes to whichever of the three keys this editor serves.
                            float newF = newValue / 100f;

                            // The key is localized display text, so dispatch compares it with the
                            // same bundle entries used when the property was created. A key that
                            // matches none of them stores nothing.
                            if (listenerKey.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("FILLOPACITY"))) {
                                listenerTarget.setErrboxFillOpacity(newF);
                            } else if (listenerKey.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("STROKEOPACITY"))) {
                                listenerTarget.setErrboxStrokeOpacity(newF);
                            } else if (listenerKey.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ALARM-SOUND-VOLUME"))) {
                                listenerTarget.setAlarmSoundVolume(newF);
                            }
                        } catch (Exception ex) {
                            data.printStackTrace(ex);
                        }
                        }
                    });
                    // Runs while editor is still null, so the slider keeps its initial position,
                    // (0 + 105) / 2 = 52, until connect loads the stored value.
                    this.reset();
                } // constructor ends

                public final void connect(PropertyEditor editor, PropertyEnv env) {
                    this.editor = editor;
                    this.reset();
                }

                public final JComponent getComponent() {
                    return slider;
                }

                public final void clear() {
                    this.editor = null;
                    this.model = null;
                }

                /**
                 * Requires a JComponent parent, as in the sheet. Focus is handed back to it before
                 * the fraction is returned as text.
                 */
                public final java.lang.Object getValue() {
                    this.slider.repaint();
                    this.slider.updateUI();
                    ((JComponent)slider.getParent()).requestFocus();
                    // Returned as text to match the String type of the property, e.g. position 40
                    // yields "0.4".
                    return String.valueOf(this.slider.getValue()/100f);
                }

                public final void setValue(java.lang.Object value) {
                    try{
                        // Expects the value as text such as "0.75". It is multiplied by 100 and
                        // truncated by intValue, so "0.456" puts the slider at 45. A non-numeric
                        // string throws NumberFormatException, which is logged, and the slider is
                        // left where it was.
                        slider.setValue(Float.valueOf(100f * Float.parseFloat((String)value)).intValue());
                        this.slider.repaint();
                        this.slider.updateUI();

                        // Stores the slider's position rather than the parsed text, so "0.456"
                        // ends up stored as 0.45f.
                        if (owner.key.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("FILLOPACITY"))) {
                            target.setErrboxFillOpacity(slider.getValue() / 100f);
                        } else if (owner.key.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("STROKEOPACITY"))) {
                            target.setErrboxStrokeOpacity(slider.getValue() / 100f);
                        } else if (owner.key.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ALARM-SOUND-VOLUME"))) {
                            target.setAlarmSoundVolume(slider.getValue() / 100f);
                        }
                        ((JComponent)slider.getParent()).requestFocus();
                    }  catch (Exception ex) {
                        data.printStackTrace(ex);
                    }
                }

                public final boolean supportsTextEntry() {
                    return true;
                }

                public final void reset() {
                    String oldValue = null;
                    if (editor != null)
                        oldValue = (String) editor.getValue();
                    // Null or unparsable stored text leaves the slider where it is, at 52 on the
                    // first connect.
                    if (oldValue != null) {
                        try {
                            // Converts the stored fraction to a slider position by truncation, so
                            // "0.456" becomes 45. JSlider notifies its change listeners when the
                            // position changes, and the listener then writes 0.45 back to the
                            // target. Opening the editor can therefore store the value rounded
                            // down to hundredths.
                            slider.setValue(Float.valueOf(100f * Float.parseFloat(oldValue)).intValue());
                        } catch (Exception ex) {
                        }
                    }
                }

                public final KeyStroke[] getKeyStrokes() {
                    return new KeyStroke[0];
                }

                public final PropertyEditor getPropertyEditor() {
                    return editor;
                }

                public final PropertyModel getPropertyModel() {
                    return model;
                }

                public final void setPropertyModel(PropertyModel propertyModel) {
                    model = propertyModel;
                }

                public final boolean isKnownComponent(Component c) {
                    return ((c == slider) || (slider.isAncestorOf(c)));
                }
                public final void addActionListener(ActionListener actionListener) {}

                public final void removeActionListener(ActionListener actionListener) {}
            }// inplace editor ends
        }// property editor ends
    }

    /**
     * Alarm sound chosen from the sounds of the project, or none.
     */
    final class AlarmSoundProperty extends PropertySupport.ReadWrite<java.lang.String> {

        private final categoryObj target;

        /**
         * The label and the description use the same bundle text.
         */
        public AlarmSoundProperty(categoryObj target) {
            // Named alarmSound; the Alarms and CASAlarms branches each add one to their own set.
            super("alarmSound", java.lang.String.class, ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ALARM-SOUND"), ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ALARM-SOUND"));
            this.target = target;
            setValue("helpID", "org.renvimex.manual.properties");
        }

        public final PropertyEditor getPropertyEditor() {
            return new AlarmSoundEditor(target);
        }

        public final void setValue(String val) {
            java.lang.String lastEdVal = val;
            CategoryNode.AlarmSoundProperty propertyAlarmSound = this;
            // Stores the text as given, which may be the "---" marker when that entry is chosen in
            // the combo.
            target.setAlarmSound(lastEdVal);
        }// setter method ends

        public final String getValue() {
            CategoryNode.AlarmSoundProperty propertyAlarmSound = this;
            return target.getAlarmSound();
        }// getter method ends

        /**
         * Editor whose inplace combo lists "---" followed by the project's sounds.
         */
        final class AlarmSoundEditor extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory {

            private final categoryObj target;
            private InplaceEditor inplaceEditor = null;

            private AlarmSoundEditor(categoryObj target) {
                this.target = target;
            }

            @Override
            public final java.lang.String getAsText() {
                java.lang.String text = (java.lang.String)this.getValue();
                if(text == null) {
                    return "---";
                }
                else
                    return text;
            }

            @Override
            public final void setAsText(java.lang.String s) {
                this.setValue(s);
            }


            public final void attachEnv(PropertyEnv env) {
                env.registerInplaceEditorFactory(this);
            }

            public final InplaceEditor getInplaceEditor() {
                if(inplaceEditor == null) {
                    inplaceEditor = new AlarmSoundInplaceEditor(target);
                }
                return inplaceEditor;
            }

            public final boolean supportsCustomEditor() {
                return false;
            }

            final class AlarmSoundInplaceEditor implements InplaceEditor {

                private final JComboBox combo = new JComboBox();
                private PropertyEditor editor = null;
                private PropertyModel model;
                private final AlarmSoundEditor owner;

                private AlarmSoundInplaceEditor(final categoryObj target) {
                    // Set before anything else uses it, since reset climbs through owner to the
                    // node's project data.
                    this.owner = AlarmSoundEditor.this;
                    combo.setFocusable(false);
                    combo.setMaximumRowCount(20);
                    // As with the view access and refresh combos, this constructor does not call
                    // reset, so the list stays empty until connect runs.
                    combo.addActionListener(new ActionListener() {
                        private categoryObj listenerTarget;
                        private AlarmSoundInplaceEditor inplace;

                        {
                            inplace = AlarmSoundInplaceEditor.this;
                            listenerTarget = target;
                        }

                        public final void actionPerformed(ActionEvent e) {
                            // Each selection is written to the target at once as its text.
                            listenerTarget.setAlarmSound(inplace.combo.getModel().getSelectedItem().toString());
                        }
                    });
                } // constructor ends

                public final void connect(PropertyEditor editor, PropertyEnv env) {
                    this.editor = editor;
                    reset();
                }

                public final JComponent getComponent() {
                    return combo;
                }

                public final void clear() {
                    editor = null;
                    model = null;
                }

                /**
                 * Requires a JComponent parent, as in the sheet. Focus is handed back to it before
                 * the selection is returned.
                 */
                public final java.lang.Object getValue() {
                    this.combo.repaint();
                    this.combo.updateUI();
                    ((JComponent)combo.getParent()).requestFocus();
                    return combo.getSelectedItem();
                }

                public final void setValue(java.lang.Object value) {
                    this.combo.setSelectedItem(value);
                    this.combo.repaint();
                    this.combo.updateUI();
                    // A value missing from the list leaves the previous selection, which is then
                    // stored.
                    target.setAlarmSound(combo.getSelectedItem().toString());
                    ((JComponent)combo.getParent()).requestFocus();
                }

                public final boolean supportsTextEntry() {
                    return true;
                }

                public final void reset() {
                    // Cleared so that each connect rebuilds "---" plus the current sound names
                    // exactly once.
                    combo.removeAllItems();
                    // "---" stands for no sound; getAsText shows the same marker for a null value.
                    combo.addItem("---");
                    // The double cast through the raw type bypasses generic checking, so every
                    // element must be a ProjectData.sound or the loop throws ClassCastException.
                    // Names are read from the current project data on every reset.
                    for (ProjectData.sound c : (ArrayList<ProjectData.sound>) (ArrayList) owner.ownerProperty().ownerNode().category.getProjectData().sounds) {
                        // Each entry shows the sound's name; two sounds with the same name appear
                        // twice and store the same text.
                        combo.addItem(c.name);
                    }
                    // editor has been set by connect before this line runs, since connect is the
                    // only caller of reset in this class.
                    java.lang.String oldValue = (java.lang.String)editor.getValue();
                    // Null or empty stored values select "---". Choosing "---" makes the listener
                    // write that literal text to the target.
                    if (oldValue != null && !oldValue.isEmpty())
                        combo.setSelectedItem(oldValue);
                    else
                        combo.setSelectedItem("---");
                }

                public final KeyStroke[] getKeyStrokes() {
                    return new KeyStroke[0];
                }

                public final PropertyEditor getPropertyEditor() {
                    return editor;
                }

                public final PropertyModel getPropertyModel() {
                    return model;
                }

                public final void setPropertyModel(PropertyModel propertyModel) {
                    model = propertyModel;
                }

                public final boolean isKnownComponent(Component c) {
                    return ((c == combo) || (combo.isAncestorOf(c)));
                }
                public final void addActionListener(ActionListener actionListener) {}

                public final void removeActionListener(ActionListener actionListener) {}
            }// inplace editor ends

            /**
             * Lets the inplace editor climb from this editor to its property.
             */
            final CategoryNode.AlarmSoundProperty ownerProperty() {
                return CategoryNode.AlarmSoundProperty.this;
            }
        }// property editor ends

        /**
         * Gives nested editors the node and, through its category, the sound list of the project.
         */
        final CategoryNode ownerNode() {
            return CategoryNode.this;
        }
    }

    /**
     * Decides what a node dragged or pasted onto this category does. Returns null to refuse it.
     */
    public PasteType getDropType(final Transferable t, int action, int index) {
        // Two lookups are made. The first accepts a copy, a move or a clipboard cut; the second
        // accepts only the action actually in progress. Both must find a node or the drop is
        // refused.
        Node node = NodeTransfer.node (t, NodeTransfer.DND_COPY_OR_MOVE+NodeTransfer.CLIPBOARD_CUT);
        // n is the node used from here on; node only serves the null test below.
        Node n = NodeTransfer.node(t, action);
        // Stays null for every case not listed below, which tells the explorer that the drop is
        // not accepted.
        PasteType result = null;
        if (node == null || n == null) {
            return null;
        }
        try {
            // The class must match exactly, so subclasses of PartNode or ElementNode are refused.
            if(n.getClass().equals(PartNode.class)) {	//Exchange parts between projects
                // Read outside the PasteType so the anonymous class captures a final reference;
                // paste runs later, when the drop is carried out.
                final Part part = ((PartNode)n).part;
                // Reference comparison: a part counts as coming from another project only when its
                // project object differs from this node's.
                if(part.getProject() != category.getProject()) {
                    // Parts from Layouts and Scripts are the only ones accepted, and only from
                    // another project; the target category's own name is not checked for parts.
                    if(part.getCategoryName().equals("Layouts")) {
                        // Only parts carrying the layout view icon are accepted. The icon path is
                        // what identifies them, so changing that path elsewhere requires changing
                        // it here.
                        if(part.getElement().getIcon().equals("org/renvimex/myscadaproject/icon/layoutview.png")) {
                            result = new PasteType() {
                                public Transferable paste() {
                                    // Only drops whose action includes copy import anything. A
                                    // move drop is accepted, but paste does nothing.
                                    if ((action & DnDConstants.ACTION_COPY) != 0) {
                                        // The source project comes from the part and the
                                        // destination from this node's category; the null and true
                                        // arguments go to importLayoutView unchanged.
                                        Utility.importLayoutView(part.getProject(), CategoryNode.this.category.getProject(),
                                                part.getName(), null, true, new ImageIcon(this.getClass()
                                                .getResource("/org/renvimex/myscadaproject/icon/bad100.png")),
                                        new ImageIcon(this.getClass()
                                                .getResource("/org/renvimex/myscadaproject/icon/info100.png")));
                                    }
                                    // Returning null leaves the clipboard as it was.
                                    return null;
                                }
                            };
                        } else {
                            result = null;
                        }
                    } else if(part.getCategoryName().equals("Scripts")) {
                        // The part's element name must be exactly "Script Variables Tables" or
                        // "PLC Variables Tables"; any other Scripts part is refused.
                        if(part.getElementName().equals("Script Variables Tables")) {
                            result = new PasteType() {
                                public Transferable paste() {
                                    if ((action & DnDConstants.ACTION_COPY) != 0) {
                                        // Finds the script variable table whose name equals the
                                        // part's name in the source project. Only the first match
                                        // is copied, and nothing is copied when no name matches.
                                        Iterator iterator = part.getProjectData().scripts.variablesScript.iterator();
                                        while (iterator.hasNext()) {
                                            ProjectData.scriptVariables s = (ProjectData.scriptVariables) iterator.next();
                                            if(s.name.equals(part.getName())) {
                                                Utility.copyVariableTable(s, CategoryNode.this.category.getProject(), new ImageIcon(this.getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                                                break;
                                            }
                                        }
                                    }
                                    return null;
                                }
                            };
                        } else if(part.getElementName().equals("PLC Variables Tables")) {
                            result = new PasteType() {
                                public Transferable paste() {
                                    if ((action & DnDConstants.ACTION_COPY) != 0) {
                                        // Same lookup as above, but in the PLC variable tables.
                                        Iterator iterator = part.getProjectData().scripts.variablesPLC.iterator();
                                        while (iterator.hasNext()) {
                                            ProjectData.scriptVariables s = (ProjectData.scriptVariables) iterator.next();
                                            if(s.name.equals(part.getName())) {
                                                Utility.copyVariableTable(s, CategoryNode.this.category.getProject(), new ImageIcon(this.getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                                                break;
                                            }
                                        }
                                    }
                                    return null;
                                }
                            };
                        } else {
                            result = null;
                        }
                    } else {
                        result = null;
                    }
                }
            } else if(n.getClass().equals(ElementNode.class)) {	//Exchange elements between projects
                // Elements from another project need the source and target category names to
                // match; within one project, views, trends and advanced trends do not.
                final Element element = ((ElementNode)n).element;
                // The same reference test as for parts decides which of the two groups below
                // handles the element.
                if(element.getProject() != category.getProject()) {
                    // Elements from another project are accepted only onto the category with the
                    // same name.
                    if(element.getCategoryName().equals("Views") && category.getName().equals("Views")) {
                        result = new PasteType() {
                            public Transferable paste() {
                                if ((action & DnDConstants.ACTION_COPY) != 0) {
                                    // The source path is the project folder plus the element name;
                                    // with pathProj "/p" and the name "Main" this gives "/p/Main".
                                    Utility.importView(element.getProject().getPathProj() + File.separatorChar + element.getName(),
                                            element.getProject(), CategoryNode.this.category.getProject(), element.getName(),
                                            new ImageIcon(this.getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")),
                                            new ImageIcon(this.getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png")));
                                }
                                return null;
                            }
                        };
                    } else if(element.getCategoryName().equals("Layouts") && category.getName().equals("Layouts")) {
                        // Only elements with the plain layout icon qualify here, whereas parts
                        // need the layout view icon.
                        if(element.getIcon().equals("org/renvimex/myscadaproject/icon/layout.png")) {
                            result = new PasteType() {
                                public Transferable paste() {
                                    if ((action & DnDConstants.ACTION_COPY) != 0) {
                                        // An empty string and true are passed through to
                                        // importLayout unchanged.
                                        Utility.importLayout(element.getProject(),
                                                CategoryNode.this.category.getProject(), element.getName(), "", true,
                                                new ImageIcon(this.getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")),
                                                new ImageIcon(this.getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png")));
                                    }
                                    return null;
                                }
                            };
                        } else {
                            result = null;
                        }
                    } else if(element.getCategoryName().equals("Documents") && category.getName().equals("Documents")) {
                        result = new PasteType() {
                            public Transferable paste() {
                                if ((action & DnDConstants.ACTION_COPY) != 0) {
                                    // The document is expected as a PDF in the source project's
                                    // Documents folder, e.g. "/p/Documents/Manual.pdf" for an
                                    // element named "Manual".
                                    Utility.importDocument(element.getProject().getPathProj() + File.separatorChar + "Documents" + File.separatorChar + element.getName() + ".pdf", CategoryNode.this.category.getProject(), new ImageIcon(this.getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                                }
                                return null;
                            }
                        };
                    } else if(element.getCategoryName().equals("Datalogs") && category.getName().equals("Datalogs")) {
                        result = new PasteType() {
                            public Transferable paste() {
                                if ((action & DnDConstants.ACTION_COPY) != 0) {
                                    // Datalogs are copied from the source element's project data
                                    // rather than from its folder, with the faq100 icon instead of
                                    // bad100.
                                    Utility.copyDatalog(element.getProjectData(), CategoryNode.this.category.getProject(), element.getName(), new ImageIcon(this.getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png")));
                                }
                                return null;
                            }
                        };
                    } else if(element.getCategoryName().equals("AdvancedTrends") && category.getName().equals("AdvancedTrends")) {
                        result = new PasteType() {
                            public Transferable paste() {
                                if ((action & DnDConstants.ACTION_COPY) != 0) {
                                    // copyAdvTrend is called the same way whether or not the
                                    // projects differ; only the target name check differs between
                                    // the two groups.
                                    Utility.copyAdvTrend(element.getProjectData(), CategoryNode.this.category.getProject(), element.getName(), new ImageIcon(this.getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                                }
                                return null;
                            }
                        };
                    } else {
                        result = null;
                    }
                } else {

                    // Within one project, views, trends and advanced trends are copied whichever
                    // category this node is. Dropping them on any category therefore copies them
                    // into this project.
                    if(element.getCategoryName().equals("Views")) {
                        result = new PasteType() {
                            public Transferable paste() {
                                if ((action & DnDConstants.ACTION_COPY) != 0) {
                                    // Here source and destination are the same project, since the
                                    // element's project and this category's project passed the
                                    // reference test.
                                    Utility.copyView(element.getProjectData(), CategoryNode.this.category.getProject(), element.getName(), new ImageIcon(this.getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                                }
                                return null;
                            }
                        };
                    } else if(element.getCategoryName().equals("Trends")) {
                        result = new PasteType() {
                            public Transferable paste() {
                                if ((action & DnDConstants.ACTION_COPY) != 0) {
                                    Utility.copyTrend(element.getProjectData(), CategoryNode.this.category.getProject(), element.getName(), new ImageIcon(this.getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                                }
                                return null;
                            }
                        };
                    } else if(element.getCategoryName().equals("AdvancedTrends")) {
                        result = new PasteType() {
                            public Transferable paste() {
                                if ((action & DnDConstants.ACTION_COPY) != 0) {
                                    Utility.copyAdvTrend(element.getProjectData(), CategoryNode.this.category.getProject(), element.getName(), new ImageIcon(this.getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                                }
                                return null;
                            }
                        };
                    } else if(element.getCategoryName().equals("Documents") && category.getName().equals("Documents")) {
                        // Same-project documents get a paste type that does nothing, so the drop
                        // is accepted without effect.
                        result = new PasteType() {
                            public Transferable paste() {
                                return null;
                            }
                        };
                    } else {
                        // Other same-project elements, such as layouts or datalogs, are refused.
                        result = null;
                    }
                }
            } else {
                result = null;
            }
        } catch (Exception ex) {
            // Any exception while deciding is logged; result keeps the value it had, which is null
            // unless a PasteType was already assigned.
            data.printStackTrace(ex);
        }
        return result;
    }

    /** 
     *  Create paste type for moving views
     *
     */
    static final class ReorderViewsPaste extends PasteType {
        /**
         * Only the lowest bit is tested in paste; higher bits are ignored.
         */
        private int flags;
        final Element element;
        /**
         * Used only to read its category's project name for the stored move target.
         */
        private CategoryNode node;

        /**
         * Keeps the three arguments as given; nothing is checked until paste runs.
         */
        ReorderViewsPaste(CategoryNode node,int flags,Element element) {
            super();
            this.node = node;
            this.flags = flags;
            this.element = element;
        }

        /**
         * Reorders obrazovky so that element takes the slot of the view named by getElementMove with
         * selector 0, then saves and reselects element. Nothing happens unless the lowest bit of flags
         * is set, the two names differ and both are found in the list.
         */
        public final Transferable paste() {
            if((flags&1) != 0){
                // The stored name is looked up by this node's project name, while the list
                // reordered below belongs to the element's project.
                if(!element.getName().equals(GlobalData.getElementMove(node.category.getProject().getName(), 0))) {
                    Project project = element.getProject();
                    ProjectData projectData = project.getData();

                    // Changed in place through set, so the reorder alters projectData's own list
                    // before it is saved.
                    ArrayList obrazovky = projectData.obrazovky;
                    int index = -1;
                    int indexMove = -1;

                   //find positions of the moved view and of the drop target
                   for(int i=0;i<obrazovky.size();i++) {
                       ProjectData.obrazovka obr = (ProjectData.obrazovka)obrazovky.get(i);
                       // A later entry with the same name overwrites the earlier index, so with
                       // duplicate names the last match is the one moved.
                       if(obr.name.equals(element.getName())) index = i;
                       // getElementMove is called again for every entry rather than once before
                       // the loop, so it must return the same name on each call.
                       if(obr.name.equals(GlobalData.getElementMove(node.category.getProject().getName(), 0))) indexMove = i;
                   }
                    if(index >= 0 && indexMove >= 0) {
                        // Example: in [A,B,C,D], element D is at 3 and the stored name B is at 1. The
                        // result is [A,D,B,C]: D lands before B, and B and what follows shift right.
                        if(index > indexMove) {
                            // temp holds the target entry while the moved entry takes its slot;
                            // the loop then shifts the entries in between one place up, starting
                            // from the old index.
                            ProjectData.obrazovka temp = (ProjectData.obrazovka) obrazovky.get(indexMove);
                            obrazovky.set(indexMove, obrazovky.get(index));
                            for(int i=index;i>indexMove+1;i--)
                                obrazovky.set(i, obrazovky.get(i-1));
                            // When index is indexMove + 1 the loop does not run and the two simply
                            // swap, e.g. [A,B,C] with C moved onto B gives [A,C,B].
                            obrazovky.set(indexMove+1, temp);
                        } else {
                            // Moving forward: in [A,B,C,D] with B at 1 onto D at 3, D is saved, B
                            // is written to 3 giving [A,B,C,B], the loop copies C into 1, and D
                            // goes to 2, giving [A,C,D,B]. The moved entry ends right after the
                            // target.
                            ProjectData.obrazovka temp = (ProjectData.obrazovka) obrazovky.get(indexMove);
                            obrazovky.set(indexMove, obrazovky.get(index));
                            for(int i=index;i<indexMove-1;i++)
                                obrazovky.set(i, obrazovky.get(i+1));
                            // When indexMove is index + 1 the loop is skipped and the pair swaps,
                            // e.g. [A,B,C] with A moved onto B gives [B,A,C].
                            obrazovky.set(indexMove-1, temp);
                        }
                        // Saved only when a reorder actually happened.
                        projectData.writeSVG();
                        // Runs before the selection, which is queued below, so the node to select
                        // is looked up only after this paste call has returned.
                        Utility.showElement(project, "Views");
                        // Selection is queued on the event thread, so it runs after this paste call
                        // has returned.
                        SwingUtilities.invokeLater(
                            new Runnable() {
                                // Copied from project in the initializer below so run keeps it;
                                // element is read directly from the enclosing final field.
                                private Project viewProject;

                                public final void run() {
                                    Utility.selectNode(viewProject, "Views", element.getName(), null, 0);
                                }

                                {
                                    viewProject = project;
                                }
                                }
                        );
                    }

                }
            }
            // Null leaves the clipboard unchanged.
            return null;
        }
    }

    /** Create paste type for moving trends
     *
     */
    static final class ReorderTrendsPaste extends PasteType {
        private int flags;
        final Element element;
        private CategoryNode node;

        ReorderTrendsPaste(CategoryNode node,int flags,Element element) {
            super();
            this.node = node;
            this.flags = flags;
            this.element = element;
        }

        /**
         * Reorders trendy so that element takes the slot of the trend named by getElementMove with
         * selector 1, then saves and reselects element. Nothing happens unless the lowest bit of flags
         * is set, the two names differ and both are found in the list.
         */
        public final Transferable paste() {
            if((flags&1) != 0){
                // Selector 1 picks the trend entry of getElementMove, where views use 0 and
                // advanced trends use 2.
                if(!element.getName().equals(GlobalData.getElementMove(node.category.getProject().getName(), 1))) {
                    Project project = element.getProject();
                    ProjectData projectData = project.getData();

                    // Changed in place through set, so the reorder alters projectData's own trendy
                    // list before writeTrends saves it.
                    ArrayList trends = projectData.trendy;
                    int index = -1;
                    int indexMove = -1;

                   //find positions of the moved trend and of the drop target
                   for(int i=0;i<trends.size();i++) {
                       ProjectData.trend tren = (ProjectData.trend)trends.get(i);
                       // A later entry with the same name overwrites the index, so the last of any
                       // duplicates is the one used.
                       if(tren.name.equals(element.getName())) index = i;
                       if(tren.name.equals(GlobalData.getElementMove(node.category.getProject().getName(), 1))) indexMove = i;
                   }
                    if(index >= 0 && indexMove >= 0) {
                        // Example: in [A,B,C,D], element D is at 3 and the stored name B is at 1. The
                        // result is [A,D,B,C]: D lands before B, which shifts right with what follows.
                        if(index > indexMove) {
                            // Example with five trends [T1,T2,T3,T4,T5], T5 at 4 moved onto T2 at
                            // 1: T2 is saved, T5 takes slot 1, the loop shifts T4 and T3 up, and
                            // T2 lands at 2, giving [T1,T5,T2,T3,T4].
                            ProjectData.trend temp = (ProjectData.trend) trends.get(indexMove);
                            trends.set(indexMove, trends.get(index));
                            for(int i=index;i>indexMove+1;i--)
                                trends.set(i, trends.get(i-1));
                            trends.set(indexMove+1, temp);
                        } else {
                            // Example moving forward: T1 at 0 onto T4 at 3 gives [T2,T3,T4,T1,T5];
                            // T4 is saved, T1 takes slot 3, T2 and T3 shift down, and T4 lands at
                            // 2.
                            ProjectData.trend temp = (ProjectData.trend) trends.get(indexMove);
                            trends.set(indexMove, trends.get(index));
                            for(int i=index;i<indexMove-1;i++)
                                trends.set(i, trends.get(i+1));
                            trends.set(indexMove-1, temp);
                        }
                        // Saved only when both names were found and the list changed.
                        projectData.writeTrends();
                        // Runs before the selection, which is queued below and happens only after
                        // this paste call has returned.
                        Utility.showElement(project, "Trends");
                        // Queued on the event thread, so selection runs after this paste call returns.
                        SwingUtilities.invokeLater(
                            new Runnable() {
                                private Project trendProject;

                                public final void run() {
                                    Utility.selectNode(trendProject, "Trends", element.getName(), null, 0);
                                }

                                {
                                    trendProject = project;
                                }
                                }
                        );
                    }

                }
            }
            // Null leaves the clipboard unchanged.
            return null;
        }
    }

    /** Create paste type for moving advanced trends
     *
     */
    static final class ReorderTrendsAdvPaste extends PasteType {
        private int flags;
        final Element element;
        private CategoryNode node;

        ReorderTrendsAdvPaste(CategoryNode node,int flags,Element element) {
            super();
            this.node = node;
            this.flags = flags;
            this.element = element;
        }

        /**
         * Reorders trendyAdv so that element takes the slot of the entry named by getElementMove with
         * selector 2, then saves and reselects element. Nothing happens unless the lowest bit of flags
         * is set, the two names differ and both are found in the list.
         */
        public final Transferable paste() {
            if((flags&1) != 0){
                // Selector 2 picks the advanced trend entry of getElementMove.
                if(!element.getName().equals(GlobalData.getElementMove(node.category.getProject().getName(), 2))) {
                    Project project = element.getProject();
                    ProjectData projectData = project.getData();

                    // Changed in place through set, so projectData's own trendyAdv list is what
                    // writeTrendsAdv saves.
                    ArrayList trendsAdv = projectData.trendyAdv;
                    int index = -1;
                    int indexMove = -1;

                   //find positions of the moved trend and of the drop target
                   for(int i=0;i<trendsAdv.size();i++) {
                       // Entries are trendAdv objects from the trends package rather than a
                       // ProjectData inner type, but the name matching is the same as for views
                       // and trends.
                       trendAdv tren = (trendAdv)trendsAdv.get(i);
                       if(tren.name.equals(element.getName())) index = i;
                       if(tren.name.equals(GlobalData.getElementMove(node.category.getProject().getName(), 2))) indexMove = i;
                   }
                    if(index >= 0 && indexMove >= 0) {
                        // Example: in [A,B,C,D], element D is at 3 and the stored name B is at 1. The
                        // result is [A,D,B,C]: D lands before B, and B and later entries shift right.
                        if(index > indexMove) {
                            // Same shift as the trend and view reorders: the entries between
                            // target and moved entry move one place up, and the target lands just
                            // after the moved entry.
                            trendAdv temp = (trendAdv) trendsAdv.get(indexMove);
                            trendsAdv.set(indexMove, trendsAdv.get(index));
                            for(int i=index;i>indexMove+1;i--)
                                trendsAdv.set(i, trendsAdv.get(i-1));
                            trendsAdv.set(indexMove+1, temp);
                        } else {
                            // Moving forward, the entries between shift one place down and the
                            // target lands just before the moved entry, which therefore ends after
                            // it.
                            trendAdv temp = (trendAdv) trendsAdv.get(indexMove);
                            trendsAdv.set(indexMove, trendsAdv.get(index));
                            for(int i=index;i<indexMove-1;i++)
                                trendsAdv.set(i, trendsAdv.get(i+1));
                            trendsAdv.set(indexMove-1, temp);
                        }
                        // Saved only when a reorder happened.
                        projectData.writeTrendsAdv();
                        // Runs before the selection, which is queued on the event thread and
                        // happens once this paste call has returned.
                        Utility.showElement(project, "AdvancedTrends");
                        // Selection is queued on the event thread, so it runs after this paste call
                        // returns.
                        SwingUtilities.invokeLater(
                            new Runnable() {
                                private Project trendProject;

                                public final void run() {
                                    Utility.selectNode(trendProject, "AdvancedTrends", element.getName(), null, 0);
                                }

                                {
                                    trendProject = project;
                                }
                                }
                        );
                    }

                }
            }
            // Null leaves the clipboard unchanged.
            return null;
        }
    }
}
