/*
 * Wraps one Project as a NetBeans explorer node whose behaviour is chosen by the project's type:
 * library, type 4, icon library, device, or plain project. The constructor picks the children and
 * the icon. getActions and getCookie expose context actions and the cookies those actions need.
 * createSheet builds the property sheet from reflection properties on a projectObj, plus nested
 * combo-box properties that write straight into that same projectObj. getDropType decides what a
 * node dropped onto a project does: copy layouts, views, documents or variable tables in from
 * another project, reorder views or trends inside a project, or reorder the shared data.projects
 * array that getActions and getCookie also read.
 */
package org.renvimex.myscadaproject.node;

import java.awt.Component;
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
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.renvimex.datamodule.GlobalData;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.trends.trendAdv;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.action.AddLibDirAction;
import org.renvimex.myscadaproject.action.CloseProjectAction;
import org.renvimex.myscadaproject.action.CopyProjectAction;
import org.renvimex.myscadaproject.action.DownloadAction;
import org.renvimex.myscadaproject.action.ExportProjectAction;
import org.renvimex.myscadaproject.action.FindTagAction;
import org.renvimex.myscadaproject.action.ImportProjectAction;
import org.renvimex.myscadaproject.action.NewProjectAction;
import org.renvimex.myscadaproject.action.OpenDeviceAction;
import org.renvimex.myscadaproject.action.OpenProjectAction;
import org.renvimex.myscadaproject.action.ProjectCheckAction;
import org.renvimex.myscadaproject.action.ProjectDownAction;
import org.renvimex.myscadaproject.action.ProjectLinksAction;
import org.renvimex.myscadaproject.action.ProjectUpAction;
import org.renvimex.myscadaproject.action.UploadAction;
import org.renvimex.myscadaproject.action.UsedTagsAction;
import org.renvimex.myscadaproject.cookie.AddDatalogCookie;
import org.renvimex.myscadaproject.cookie.AddLibDirCookie;
import org.renvimex.myscadaproject.cookie.AddTrendCookie;
import org.renvimex.myscadaproject.cookie.AddViewCookie;
import org.renvimex.myscadaproject.cookie.CheckProjectCookie;
import org.renvimex.myscadaproject.cookie.CloseProjectCookie;
import org.renvimex.myscadaproject.cookie.CopyProjectCookie;
import org.renvimex.myscadaproject.cookie.DownloadCookie;
import org.renvimex.myscadaproject.cookie.ExportProjectCookie;
import org.renvimex.myscadaproject.cookie.FindTagCookie;
import org.renvimex.myscadaproject.cookie.ImportDocCookie;
import org.renvimex.myscadaproject.cookie.ImportProjectCookie;
import org.renvimex.myscadaproject.cookie.ImportSoundCookie;
import org.renvimex.myscadaproject.cookie.ImportViewCookie;
import org.renvimex.myscadaproject.cookie.NewProjectCookie;
import org.renvimex.myscadaproject.cookie.OpenAlarmsCookie;
import org.renvimex.myscadaproject.cookie.OpenCASAlarmsCookie;
import org.renvimex.myscadaproject.cookie.OpenConnectionsCookie;
import org.renvimex.myscadaproject.cookie.OpenProjectCookie;
import org.renvimex.myscadaproject.cookie.OpenUsersCookie;
import org.renvimex.myscadaproject.cookie.ProjectDownCookie;
import org.renvimex.myscadaproject.cookie.ProjectLinksCookie;
import org.renvimex.myscadaproject.cookie.ProjectUpCookie;
import org.renvimex.myscadaproject.cookie.UploadCookie;
import org.renvimex.myscadaproject.cookie.UsedTagsCookie;
import org.renvimex.myscadaproject.dialogs.LiveViewDialog;
import org.renvimex.myscadaproject.treeObjects.projectObj;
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
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import javax.swing.SwingUtilities;

/**
 * Holds the Project and a projectObj built from it. Sheet properties read and write through obj.
 * Actions, cookies and drop handling work on project directly.
 */
public class ProjectNode extends AbstractNode implements PropertyChangeListener {

    /**
     * The wrapped project; its getType() value selects children, icon, actions, cookies, sheet
     * contents and drop behaviour. The constructor dereferences it before anything else, so it
     * must not be null.
     */
    public Project project = null;
    /**
     * Bean-style wrapper used as the target of every PropertySupport.Reflection property and of
     * the nested combo properties. It is created once in the constructor and shared by all of
     * them.
     */
    public projectObj obj = null;

    public ProjectNode(Project project) {
        // Device projects get Children.LEAF, so they show no expand handle; every other type gets
        // a CategoryChildren over the same project. The choice sits inside the super call, which
        // runs before the project field is assigned, so it reads the constructor argument.
        super(project.getType() == Project.TypeDevice ? Children.LEAF : new CategoryChildren(project));
        this.project = project;
        obj = new projectObj(project);
        // Plain display name; getHtmlDisplayName decides how HTML-capable views render it.
        setDisplayName(project.getName());
        // Type 4 and TypeLibrary share the library folder icon, while TypeIcon and TypeDevice each
        // have their own. Any other type, TypeProject included, falls back to the project icon.
        // The path already carries its extension, so setIconBaseWithExtension uses it as given.
        if (project.getType() == 4) {
            setIconBaseWithExtension("org/renvimex/myscadaproject/icon/libDir.png");
        } else if (project.getType() == Project.TypeLibrary) {
            setIconBaseWithExtension("org/renvimex/myscadaproject/icon/libDir.png");
        } else if (project.getType() == Project.TypeIcon) {
            setIconBaseWithExtension("org/renvimex/myscadaproject/icon/IlibDir.png");
        } else if (project.getType() == Project.TypeDevice) {
            setIconBaseWithExtension("org/renvimex/myscadaproject/icon/device.png");
        } else {
            setIconBaseWithExtension("org/renvimex/myscadaproject/icon/project.png");
        }
    }

    @Override
    public HelpCtx getHelpCtx() {
        // One help context for every project type, whichever sheet variant is shown.
        return new HelpCtx("org.renvimex.manual.properties");
    }

    @Override
    public String getHtmlDisplayName() {
        // For example, a project named Plant1 renders as <b>Plant1</b>; views that ignore HTML
        // fall back to the display name set in the constructor.
        return "<b>"+project.getName()+"</b>";
    }

    @Override
    public Action[] getActions(boolean context) {
        // In every variant that builds its own array, the inherited AbstractNode actions go last,
        // so this node's own items appear above them.
        Action[] parentActions = super.getActions(context);  // superclass call

        // Remains null only on the paths that return early; every path that reaches the final
        // return assigns it.
        Action[] actions = null;

        // Library node: one add-group action and a separator go in front of the inherited actions.
        // With two inherited actions the result has four slots: add, null, p0, p1.
        if (project.getType() == Project.TypeLibrary) { // libDir
            Action[] ownActions = new Action[]{new AddLibDirAction(new AddLibDirCookie()), null};  // my action with a separator
            actions = new Action[parentActions.length + 2];
            System.arraycopy(ownActions, 0, actions, 0, 2);
            System.arraycopy(parentActions, 0, actions, 2, parentActions.length);

        } else if (project.getType() == 4) {
            // Type 4 and icon libraries add nothing of their own.
            return parentActions;

        } else if (project.getType() == Project.TypeIcon) { // ilibDir
            return parentActions;

        } else if (project.getType() == Project.TypeDevice) { // deviceDir
            // Device node: the open-device action and a separator go before the inherited actions.
            // The same action is also returned by getPreferredAction.
            Action[] ownActions = new Action[]{new OpenDeviceAction(), null};  // my action with a separator
            actions = new Action[parentActions.length + 2];
            System.arraycopy(ownActions, 0, actions, 0, 2);
            System.arraycopy(parentActions, 0, actions, 2, parentActions.length);

        } else if (project.getType() == Project.TypeProject) {
            // -1 = first project, 1 = last project, 0 = somewhere in between
            int position = 0;
            // Compares by identity against data.projects, not with equals. If the array is empty,
            // the index throws, the catch logs it and position stays 0.
            try {
                if (project == data.projects[0]) {
                    position = -1;
                } else if (project == data.projects[data.projects.length - 1]) {
                    position = 1;
                }
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }
            // With fewer than two projects, neither move is offered, so only the 17 project
            // entries and the inherited actions are used. createProjectActions reserves exactly
            // parentActions.length empty slots at the end, and this copy fills them.
            if (data.projects.length < 2) {
                actions = createProjectActions(parentActions.length);
                System.arraycopy(parentActions, 0, actions, actions.length - parentActions.length, parentActions.length);
            } else if (position < 0) {
                // First project: only Move Down is added. The layout is 17 project entries, then
                // down and a separator, then the inherited actions. With 5 inherited actions the
                // array has 24 slots: the pair lands at 17 and 18, and the inherited actions at 19
                // to 23.
                actions = new Action[]{new ProjectDownAction(new ProjectDownCookie(project)), null};
                Action[] newActions = createProjectActions(parentActions.length + 2);
                System.arraycopy(actions, 0, newActions, newActions.length - parentActions.length - 2, 2);
                System.arraycopy(parentActions, 0, newActions, newActions.length - parentActions.length, parentActions.length);
                actions = newActions;
            } else if (position > 0) {
                // Last project: same layout as the first-project case, with Move Up in place of
                // Move Down.
                actions = new Action[]{new ProjectUpAction(new ProjectUpCookie(project)), null};
                Action[] newActions = createProjectActions(parentActions.length + 2);
                System.arraycopy(actions, 0, newActions, newActions.length - parentActions.length - 2, 2);
                System.arraycopy(parentActions, 0, newActions, newActions.length - parentActions.length, parentActions.length);
                actions = newActions;
            } else {
                // Project in the middle: both moves plus a separator. With 5 inherited actions the
                // size is 17 + 3 + 5 = 25. Up and down sit at 17 and 18, the separator at 19, and
                // the inherited actions from 20 on.
                actions = new Action[]{new ProjectUpAction(new ProjectUpCookie(project)), new ProjectDownAction(new ProjectDownCookie(project)), null};
                Action[] newActions = createProjectActions(parentActions.length + 3);
                System.arraycopy(actions, 0, newActions, newActions.length - parentActions.length - 3, 3);
                System.arraycopy(parentActions, 0, newActions, newActions.length - parentActions.length, parentActions.length);
                actions = newActions;
            }
        } else {
            // Any other type value shows only the inherited actions.
            return parentActions;
        }

        return actions;
    }

    /**
     * Builds the fixed project menu of 17 entries, separators included, followed by count null
     * slots for the caller to overwrite. Each call creates fresh action and cookie instances bound
     * to this project.
     */
    private Action[] createProjectActions(int count) {
        Action[] actions = new Action[]{
            new NewProjectAction(new NewProjectCookie(project)),
            null,
            new OpenProjectAction(new OpenProjectCookie()),
            new CloseProjectAction(new CloseProjectCookie(project)),
            new CopyProjectAction(new CopyProjectCookie(project)),
            new ProjectCheckAction(new CheckProjectCookie(project)),
            null,
            new UploadAction(new UploadCookie(project)),
            new DownloadAction(new DownloadCookie(project)),
            null,
            new ExportProjectAction(new ExportProjectCookie(project)),
            new ImportProjectAction(new ImportProjectCookie(project)),
            null,
            new UsedTagsAction(new UsedTagsCookie(project)),
            new FindTagAction(new FindTagCookie(project)),
            new ProjectLinksAction(new ProjectLinksCookie(project)),
            null
        };
        // The result has 17 + count slots; the copy fills indexes 0 to 16 and leaves the rest
        // null.
        Action[] newActions = new Action[count + actions.length];
        System.arraycopy(actions, 0, newActions, 0, actions.length);
        return newActions;
    }

    @Override
    protected Sheet createSheet() {
        // Default sheet plus five property sets. Their setName values (set, renvimex, logger,
        // android, au) are the keys the sheet uses. They must stay distinct, or a later put
        // replaces an earlier set of the same name.
        Sheet sheet = Sheet.createDefault();
        Sheet.Set set = Sheet.createPropertiesSet();
        set.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("PROJECT"));
        set.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("PROJECT-INFO"));
        set.setName("set");

        // The sets are created for every type, but only the TypeProject branch below puts entries
        // into the au, logger and renvimex sets.
        Sheet.Set set_ios = Sheet.createPropertiesSet();
        set_ios.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("IOS-SPECIFIC"));
        set_ios.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("IOS-SPECIFIC-FUNCTIONS"));
        set_ios.setName("renvimex");

        Sheet.Set set_box = Sheet.createPropertiesSet();
        set_box.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("RENVIMEX-BOX-SPECIFIC"));
        set_box.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("RENVIMEX-BOX-SPECIFIC-FUNCTIONS"));
        set_box.setName("logger");

        Sheet.Set set_android = Sheet.createPropertiesSet();
        set_android.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ANDROID-SPECIFIC"));
        set_android.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ANDROID-SPECIFIC-FUNCTIONS"));
        set_android.setName("android");

        Sheet.Set set_au = Sheet.createPropertiesSet();
        set_au.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("USER-ACCESS-LEVELS"));
        set_au.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("USER-ACCESS-LEVELS"));
        set_au.setName("au");

        // Each Reflection constructor below looks up accessor methods on projectObj and throws
        // NoSuchMethodException if one is missing. A failure skips the remaining properties of
        // that branch, but the catch still lets all five sets reach the sheet.
        try {
            // Library node: the main set gets the components title and description, then a
            // read-only group count and the library path.
            if (project.getType() == Project.TypeLibrary) {
                set.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("PROJECT-Components"));
                set.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("COMPONENTS-INFO"));

                // The four-argument form with a null setter name makes the property read-only.
                // getLibraryDirCount must return a value assignable to Integer.
                Node.Property dirsCount = new PropertySupport.Reflection(obj, Integer.class, "getLibraryDirCount", null); // NOI18N
                dirsCount.setName("libDirCount");
                dirsCount.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NUMBER-OF-GROUP"));
                dirsCount.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NUMBER-OF-GROUP-IN-A-EDITOR"));
                // The helpID attribute ties this property to its own help page in the sheet,
                // instead of the node's help context.
                dirsCount.setValue("helpID", "org.renvimex.manual.component");
                set.put(dirsCount);

                PropertySupport.Reflection pathProperty = new PropertySupport.Reflection(obj, String.class, "getLibPath", null); // NOI18N
                pathProperty.setName("path");
                pathProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("PATH"));
                pathProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("LIBRARIES'-PATH"));
                set.put(pathProperty);

            } else if (project.getType() == 4) {
                // Type 4 shares the library title but reads its count through
                // getRenvimexLibraryDirCount and shows no path.
                set.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("PROJECT-Components"));
                set.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("COMPONENTS-INFO"));

                Node.Property dirsCount = new PropertySupport.Reflection(obj, Integer.class, "getRenvimexLibraryDirCount", null); // NOI18N
                dirsCount.setName("libDirCount");
                dirsCount.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NUMBER-OF-GROUP"));
                dirsCount.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NUMBER-OF-GROUP-IN-A-EDITOR"));
                dirsCount.setValue("helpID", "org.renvimex.manual.component");
                set.put(dirsCount);

            } else if (project.getType() == Project.TypeIcon) { // ilibDir
                // Icon library: the count is named iconDirCount here, not the libDirCount used by
                // the two library branches.
                set.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("PROJECT-Icons"));
                set.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ICONS-INFO"));

                Node.Property dirsCount = new PropertySupport.Reflection(obj, Integer.class, "getIconDirCount", null); // NOI18N
                dirsCount.setName("iconDirCount");
                dirsCount.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NUMBER-OF-ICON'S-GROUP"));
                dirsCount.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NUMBER-OF-ICON'S-GROUP-IN-A-EDITOR"));
                dirsCount.setValue("helpID", "org.renvimex.manual.about");
                set.put(dirsCount);

            } else if (project.getType() == Project.TypeDevice) { // deviceDir
                // Device folder: a read-only device count, linked to the communication help page.
                set.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("PROJECT-Devices"));
                set.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("DEVICES-INFO"));

                Node.Property dirsCount = new PropertySupport.Reflection(obj, Integer.class, "getDeviceCount", null); // NOI18N
                dirsCount.setName("deviceCount");
                dirsCount.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NUMBER-OF-DEVICES"));
                dirsCount.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NUMBER-OF-DEVICES-IN-A-EDITOR"));
                dirsCount.setValue("helpID", "org.renvimex.manual.communication");
                set.put(dirsCount);

            } else if (project.getType() == Project.TypeProject) {
                // The three-argument form derives both accessors from the given name, so
                // projectObj needs a getter and a setter for name taking String. This makes the
                // project name editable in the sheet.
                PropertySupport.Reflection nameProperty = new PropertySupport.Reflection(obj, String.class, "name"); // NOI18N
                nameProperty.setName("name");
                nameProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NAME"));
                nameProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("PROJECTS'-NAME"));
                set.put(nameProperty);

                // Path, project id and size further down are display-only, because each has a
                // getter and a null setter.
                PropertySupport.Reflection pathProperty = new PropertySupport.Reflection(obj, String.class, "getPath", null); // NOI18N
                pathProperty.setName("path");
                pathProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("PATH"));
                pathProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("PROJECTS'-PATH"));
                set.put(pathProperty);

                PropertySupport.Reflection idProperty = new PropertySupport.Reflection(obj, String.class, "getProjIdVar", null); // NOI18N
                idProperty.setName("projidVar");
                idProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("PROJECT-ID"));
                idProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("PROJECT-ID"));
                idProperty.setValue("helpID", "org.renvimex.manual.properties");
                set.put(idProperty);

                // The live view device uses its own property class so that it can offer a dialog
                // as its custom editor.
                set.put(new LiveViewProperty(obj));

                // The Boolean properties created this way are editable, with accessors derived
                // from the name passed in. This one goes into the logger set.
                Node.Property liveTar = new PropertySupport.Reflection(obj, Boolean.class, "liveViewTar"); // NOI18N
                liveTar.setName("liveTar");
                liveTar.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("LIVEVIEW-COMPRESS"));
                liveTar.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("LIVEVIEW-SHOW-USE-COMPRESS-TRANSMIT"));
                set_box.put(liveTar);

                // Layout type and icon type use inline combo editors defined below, each with two
                // fixed choices.
                set_box.put(new LayoutTypeProperty(obj));
                set_box.put(new IconTypeProperty(obj));

                // Read-only text getter paired with SerialPortsPropertyEditor, which replaces the
                // default String editor for this cell.
                PropertySupport.Reflection serialPorts = new PropertySupport.Reflection(obj, String.class, "getSerialPortsText", null); // NOI18N
                serialPorts.setName("serialPorts");
                serialPorts.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("SERIAL-PORTS"));
                serialPorts.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("SERIAL-PORTS-SETTING"));
                serialPorts.setPropertyEditorClass(SerialPortsPropertyEditor.class);
                set_box.put(serialPorts);

                // The sheet knows this property as severityOn, while its accessors are derived
                // from fullScreenOn. Only the accessor base has to match projectObj.
                Node.Property fullScreenOn = new PropertySupport.Reflection(obj, Boolean.class, "fullScreenOn"); // NOI18N
                fullScreenOn.setName("severityOn");
                fullScreenOn.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("FULL-SCREEN-IN-LANDSCAPE"));
                fullScreenOn.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("FULL-SCREEN-IN-LANDSCAPE-IN-A-PROJECT"));
                set_ios.put(fullScreenOn);

                Node.Property lockScreenOn = new PropertySupport.Reflection(obj, Boolean.class, "lockScreenOn"); // NOI18N
                lockScreenOn.setName("lockScreenOn");
                lockScreenOn.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("LOCK-IN-SCREENS"));
                lockScreenOn.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("LET-USERS-ACCESS-VIEWS-ONLY-VALID-UNLESS-STARTUP-SCREEN-IS-SET"));
                set_ios.put(lockScreenOn);

                Node.Property lockViewOn = new PropertySupport.Reflection(obj, Boolean.class, "lockViewOn"); // NOI18N
                lockViewOn.setName("lockViewOn");
                lockViewOn.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("LOCK-IN-VIEW"));
                lockViewOn.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("LOCK-IN-VIEW-DESC"));
                set_ios.put(lockViewOn);

                // Connection timeout, picked from ProjectData.connTimeoutArray through an inline
                // combo, in the main set.
                set.put(new ConnTimeoutProperty(obj));

                // The three access-level properties all draw their choices from
                // ProjectData.levelArray and are grouped in the au set.
                set_au.put(new ViewAccessProperty(obj));
                set_au.put(new WriteAccessProperty(obj));
                set_au.put(new UserActionAccessProperty(obj));

                // The sheet name toptoolbarHide differs from the accessor base hideTopToolBar. The
                // two status-bar flags below follow the same pattern with lower-case sheet names.
                Node.Property hideTopToolBar = new PropertySupport.Reflection(obj, Boolean.class, "hideTopToolBar"); // NOI18N
                hideTopToolBar.setName("toptoolbarHide");
                hideTopToolBar.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("TOPTOOL-BAR-HIDE"));
                hideTopToolBar.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("HIDE-TOPTOOL-BAR"));
                set_ios.put(hideTopToolBar);

                Node.Property statusBarHideOn = new PropertySupport.Reflection(obj, Boolean.class, "statusBarHideOn"); // NOI18N
                statusBarHideOn.setName("statusbarHideOn");
                statusBarHideOn.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("STATUS-BAR-HIDE"));
                statusBarHideOn.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("HIDE-STATUS-BAR"));
                set_ios.put(statusBarHideOn);

                Node.Property statusBarBlackOn = new PropertySupport.Reflection(obj, Boolean.class, "statusBarBlackOn"); // NOI18N
                statusBarBlackOn.setName("statusbarBlackOn");
                statusBarBlackOn.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("BLACK-STATUS-BAR"));
                statusBarBlackOn.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("APPLICATION-STATUS-BAR-SHOWS-IN-BLACK-STYLE"));
                set_ios.put(statusBarBlackOn);

                // The remote control and settings switches join the access levels in the au set,
                // each with a helpID.
                Node.Property remoteControlOn = new PropertySupport.Reflection(obj, Boolean.class, "remoteControlOn"); // NOI18N
                remoteControlOn.setName("remoteControlOn");
                remoteControlOn.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ENABLE-REMOTE-CONTROL"));
                remoteControlOn.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ENABLE-REMOTE-CONTROL-(DEVICE-COULD-BE-ONLINE)"));
                remoteControlOn.setValue("helpID", "org.renvimex.manual.about");
                set_au.put(remoteControlOn);

                Node.Property settingsEnabled = new PropertySupport.Reflection(obj, Boolean.class, "settingsEnabled"); // NOI18N
                settingsEnabled.setName("settingsEnabled");
                settingsEnabled.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ENABLE-SETTINGS"));
                settingsEnabled.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ENABLE-SETTING-IN-APPLICATION"));
                settingsEnabled.setValue("helpID", "org.renvimex.manual.about");
                set_au.put(settingsEnabled);

                // The startup screen choices are built from the project's views and trends each
                // time its inline editor resets.
                set.put(new StartupScreenProperty(obj));

                Node.Property writeLockOn = new PropertySupport.Reflection(obj, Boolean.class, "writeLockOn"); // NOI18N
                writeLockOn.setName("writeLockOn");
                writeLockOn.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ENABLE-WRITE-LOCK"));
                writeLockOn.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ENABLE-WRITE-LOCK-BY-SET-ANIMATION"));
                set.put(writeLockOn);

                Node.Property hideStatusButtonOn = new PropertySupport.Reflection(obj, Boolean.class, "hideStatusButtonOn"); // NOI18N
                hideStatusButtonOn.setName("hideStatusButtonOn");
                hideStatusButtonOn.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("HIDE-STATUS-BUTTON"));
                hideStatusButtonOn.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("HIDE-STATUS-BUTTON"));
                set_ios.put(hideStatusButtonOn);

                Node.Property showDescAsTitle = new PropertySupport.Reflection(obj, Boolean.class, "showDescAsTitle"); // NOI18N
                showDescAsTitle.setName("showDescAsTitle");
                showDescAsTitle.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("SHOW-DESC-TITLE"));
                showDescAsTitle.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("SHOW-DESCRIPTION-TITLE"));
                set_ios.put(showDescAsTitle);

                Node.Property logUserActions = new PropertySupport.Reflection(obj, Boolean.class, "logUserActions"); // NOI18N
                logUserActions.setName("logUserActions");
                logUserActions.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("LOG-USER-ACTION"));
                logUserActions.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("LOGGING-USER-ACTION"));
                set_ios.put(logUserActions);

                // Same arrangement as serial ports: a read-only text getter with a dedicated
                // editor class.
                PropertySupport.Reflection dateTimeProperty = new PropertySupport.Reflection(obj, String.class, "getDateTimeText", null); // NOI18N
                dateTimeProperty.setName("dateTime");
                dateTimeProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("DATE-TIME"));
                dateTimeProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("DATE-TIME-SETTING"));
                dateTimeProperty.setPropertyEditorClass(DateTimePropertyEditor.class);
                set.put(dateTimeProperty);

                // Project size is display-only; getProjSize supplies the text.
                PropertySupport.Reflection sizeProjectProperty = new PropertySupport.Reflection(obj, String.class, "getProjSize", null); // NOI18N
                sizeProjectProperty.setName("projSize");

                sizeProjectProperty.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("SIZE"));
                sizeProjectProperty.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("SIZE-OF-PROJECT"));
                set.put(sizeProjectProperty);

            }

        } catch (NoSuchMethodException ex) {
            data.printStackTrace(ex);
        }
        // The sets appear in the order they are put. Sets with no entries are added for every type
        // as well.
        sheet.put(set);
        sheet.put(set_au);
        sheet.put(set_box);
        sheet.put(set_ios);
        sheet.put(set_android);
        return sheet;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Re-fires each received change as a node property change with the same name and values,
        // so sheets showing this node can refresh.
        firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
    }

    @Override
    public Action getPreferredAction() {
        // Device nodes open the device on the default action, such as a double-click; other types
        // keep AbstractNode's choice.
        if (project.getType() == Project.TypeDevice) { // deviceDir
            return new OpenDeviceAction();
        }
        return super.getPreferredAction();
    }

    @Override
    public Node.Cookie getCookie(Class type) {
        // Each cookie is created fresh per request. When a type check fails, control falls through
        // to super.getCookie, which answers from what AbstractNode provides.
        if (type == AddLibDirCookie.class) {
            if (project.getType() == Project.TypeLibrary) {
                // The add-group cookie is only for library nodes, the same nodes that getActions
                // gives the add-group action.
                return new AddLibDirCookie();
            }
        } else if (type == NewProjectCookie.class) {
            // From here on, all cookies except import require TypeProject, so a library or device
            // node asking for them gets super's answer.
            if (project.getType() == Project.TypeProject) {
                return new NewProjectCookie(project);
            }
        } else if (type == OpenProjectCookie.class) {
            if (project.getType() == Project.TypeProject) {
                return new OpenProjectCookie();
            }
        } else if (type == CloseProjectCookie.class) {
            if (project.getType() == Project.TypeProject) {
                return new CloseProjectCookie(project);
            }
        } else if (type == CopyProjectCookie.class) {
            if (project.getType() == Project.TypeProject) {
                return new CopyProjectCookie(project);
            }
        } else if (type == CheckProjectCookie.class) {
            if (project.getType() == Project.TypeProject) {
                return new CheckProjectCookie(project);
            }
        } else if (type == ExportProjectCookie.class) {
            if (project.getType() == Project.TypeProject) {
                return new ExportProjectCookie(project);
            }
        } else if (type == UsedTagsCookie.class) {
            if (project.getType() == Project.TypeProject) {
                return new UsedTagsCookie(project);
            }
        } else if (type == FindTagCookie.class) {
            if (project.getType() == Project.TypeProject) {
                return new FindTagCookie(project);
            }
        } else if (type == ProjectLinksCookie.class) {
            if (project.getType() == Project.TypeProject) {
                return new ProjectLinksCookie(project);
            }
        } else if (type == ImportProjectCookie.class) {
            // The import cookie is the only one here handed out with no type check, for any
            // project type.
            return new ImportProjectCookie(project);
        } else if (type == ImportViewCookie.class) {
            if (project.getType() == Project.TypeProject) {
                return new ImportViewCookie(project);
            }
        } else if (type == AddViewCookie.class) {
            if (project.getType() == Project.TypeProject) {
                return new AddViewCookie(project, true);
            }
        } else if (type == AddTrendCookie.class) {
            if (project.getType() == Project.TypeProject) {
                return new AddTrendCookie(project, true);
            }
        } else if (type == AddDatalogCookie.class) {
            if (project.getType() == Project.TypeProject) {
                return new AddDatalogCookie(project);
            }
        } else if (type == ImportDocCookie.class) {
            if (project.getType() == Project.TypeProject) {
                return new ImportDocCookie(project);
            }
        } else if (type == ImportSoundCookie.class) {
            if (project.getType() == Project.TypeProject) {
                return new ImportSoundCookie(project);
            }
        } else if (type == OpenAlarmsCookie.class) {
            if (project.getType() == Project.TypeProject) {
                return new OpenAlarmsCookie(project);
            }
        } else if (type == OpenCASAlarmsCookie.class) {
            if (project.getType() == Project.TypeProject) {
                return new OpenCASAlarmsCookie(project);
            }
        } else if (type == OpenConnectionsCookie.class) {
            if (project.getType() == Project.TypeProject) {
                return new OpenConnectionsCookie(project);
            }
        } else if (type == OpenUsersCookie.class) {
            if (project.getType() == Project.TypeProject) {
                return new OpenUsersCookie(project);
            }
        } else if (type == UploadCookie.class) {
            if (project.getType() == Project.TypeProject) {
                return new UploadCookie(project);
            }
        } else if (type == DownloadCookie.class) {
            if (project.getType() == Project.TypeProject) {
                return new DownloadCookie(project);
            }
        } else if (type == ProjectUpCookie.class) {
            if (project.getType() == Project.TypeProject) {
                // Move Up is offered only when this project is not first in data.projects,
                // matching the menu built by getActions. An empty array throws, is logged, and
                // leaves the answer to super.
                try {
                    if (project != data.projects[0]) {
                        return new ProjectUpCookie(project);
                    }
                } catch (Exception ex) {
                    data.printStackTrace(ex);
                }
            }
        } else if (type == ProjectDownCookie.class && project.getType() == Project.TypeProject) {
            try {
                // Mirrors Move Up by refusing the last project. Here the type test sits in the
                // else-if itself, so a non-project node skips this branch and super answers, the
                // same outcome as in the other branches.
                if (project != data.projects[data.projects.length - 1]) {
                    return new ProjectDownCookie(project);
                }
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }
        }
        return super.getCookie(type);
    }


    /**
     * Live view device property: a ReadWrite String that delegates to projObj's live view
     * accessors and edits through a modal dialog instead of an inline combo.
     */
    final class LiveViewProperty extends PropertySupport.ReadWrite<java.lang.String> {

        private final projectObj projObj;

        public LiveViewProperty(projectObj projObj) {
            // Programmatic name live; the display name and tooltip come from the node bundle.
            super("live", String.class, ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("LIVEVIEW-DEVICE"), ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("DEVICE-FOR-LIVEVIEW-SHOW")); // NOI18N
            this.projObj = projObj;
        }

        @Override
        public java.lang.String getHtmlDisplayName() {
            // The HTML variant of the name comes from its own bundle key rather than being derived
            // from the plain one.
            return ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("LIVEVIEW-DEVICE-HTML");
        }

        public final PropertyEditor getPropertyEditor() {
            // Returns a new editor on each call; it holds only projObj, so nothing is lost by not
            // caching it.
            return new LiveViewEditor(projObj);
        }

        public final void setValue(String value) {
            // Writes straight through to projObj; the property itself keeps no copy of the value.
            projObj.setLiveView(value);
        }

        public final String getValue() {
            projObj.getLiveView();
            // Returns the live view text as projectObj currently reports it.
            return projObj.getLiveView();
        }

        /**
         * Text edits go to projObj directly rather than through the property's setValue; both
         * paths end in setLiveView.
         */
        final class LiveViewEditor extends PropertyEditorSupport {

            //<editor-fold defaultstate="collapsed" desc="Private fields">
            private projectObj projObj = null;
            //</editor-fold>

            //<editor-fold defaultstate="collapsed" desc="Constructor">
            public LiveViewEditor(projectObj projObj) {
                super();
                this.projObj = projObj;
            }
            //</editor-fold>

            //<editor-fold defaultstate="collapsed" desc="Property Editor Implementation">
            @Override
            public final String getAsText() {
                // Reads projObj instead of the editor's own stored value, so the text shows the
                // current project setting.
                return projObj.getLiveView();
            }

            @Override
            public final void setAsText(final String text) {
                projObj.setLiveView(text);
            }

            @Override
            public final Component getCustomEditor() {
                // The dialog is modal and parented to the main window. It receives the enclosing
                // node's project rather than projObj, and a new dialog is built each time the
                // custom editor is requested.
                LiveViewDialog dialog = new LiveViewDialog(WindowManager.getDefault().getMainWindow(), true, getProjectNode().project);
                // The dialog is placed relative to the project window when that TopComponent is
                // found; otherwise it keeps its default location.
                TopComponent win = WindowManager.getDefault().findTopComponent("ProjectTopComponent"); // NOI18N
                if (win != null) {
                    dialog.setLocationRelativeTo(win.getRootPane());
                }
                return dialog;
            }

            @Override
            public final boolean supportsCustomEditor() {
                // Returning true lets the sheet offer the button that opens getCustomEditor.
                return true;
            }
            //</editor-fold>
        }

        final ProjectNode getProjectNode() {
            // Gives the inner editor access to the enclosing node and its project.
            return ProjectNode.this;
        }
    }

    /**
     * Connection timeout property; its values are strings from ProjectData.connTimeoutArray,
     * stored through projObj's timeout accessors.
     */
    final class ConnTimeoutProperty extends PropertySupport.ReadWrite<java.lang.String> {

        //<editor-fold defaultstate="collapsed" desc="Private fields">
        private final projectObj projObj;
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Constructor">
        public ConnTimeoutProperty(projectObj projObj) {
            // Name conn; the display and tooltip texts come from the node bundle.
            super("conn", String.class, ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("TIMEOUT"), ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("CONNECTION-TIMEOUT")); // NOI18N
            this.projObj = projObj;
        }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Property Implementation">
        public final PropertyEditor getPropertyEditor() {
            // Returns a fresh editor on each call, so its cached inline editor lives only as long
            // as that editor instance.
            return new ConnTimeoutEditor(projObj);
        }

        public final void setValue(String value) {
            projObj.setTimeout(value);
        }

        public final String getValue() {
            return projObj.getTimeout();
        }
    //</editor-fold>

        final class ConnTimeoutEditor extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory {

            //<editor-fold defaultstate="collapsed" desc="Private fields">
            private final projectObj projObj;
            /**
             * Created on the first getInplaceEditor call and reused for the rest of this editor
             * instance's life.
             */
            private InplaceEditor inplaceEditor = null;
            //</editor-fold>

            //<editor-fold defaultstate="collapsed" desc="Constructor">
            private ConnTimeoutEditor(projectObj projObj) {
                this.projObj = projObj;
            }
            //</editor-fold>

            //<editor-fold defaultstate="collapsed" desc="Property Editor Implementation">
            @Override
            public final String getAsText() {
                // getValue here is PropertyEditorSupport's own stored value. When it is null, the
                // localized no-timeout text is shown instead of an empty cell.
                Object value = getValue();
                if (value == null) {
                    return ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NO-TIMEOUT");
                }
                return (String) value;
            }

            @Override
            public final void setAsText(final String text) {
                // Stores the text as the editor value without checking it against the timeout
                // list.
                setValue(text);
            }

            //<editor-fold defaultstate="collapsed" desc="ExPropertyEditor implementation">
            public void attachEnv(PropertyEnv env) {
                // Registering itself as the factory makes the sheet use the combo from
                // getInplaceEditor instead of a plain text field.
                env.registerInplaceEditorFactory(this);
            }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Inplace Editor Implementation">
            public final InplaceEditor getInplaceEditor() {
                // Lazy creation; repeated calls return the same combo editor.
                if (inplaceEditor == null) {
                    inplaceEditor = new ConnTimeoutInplaceEditor(projObj);
                }
                return inplaceEditor;
            }

            /**
             * Inline combo editor. Selection changes reach projObj at once through the combo's own
             * listener, while the sheet's editor and model are only held for the getters.
             */
            final class ConnTimeoutInplaceEditor implements InplaceEditor {

                //<editor-fold defaultstate="collapsed" desc="Private fields">
                private final JComboBox combo = new JComboBox(ProjectData.connTimeoutArray);
                /**
                 * Set by connect and cleared by clear. reset reads from it, so reset must not run
                 * before connect; this class only calls it from connect.
                 */
                private PropertyEditor editor = null;
                /**
                 * Stored and returned for the sheet; nothing in this class reads it.
                 */
                private PropertyModel model;
                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="Constructor">
                private ConnTimeoutInplaceEditor(projectObj obj) {
                //<editor-fold defaultstate="collapsed" desc="combo styling">
                    combo.setFocusable(false);
                    // Up to 20 rows show before the drop-down list scrolls.
                    combo.setMaximumRowCount(20);
                //</editor-fold>

                    combo.addActionListener(new ActionListener() {

                        // Keeps the projObj passed in from the editor.
                        private projectObj projObj = obj;

                        public void actionPerformed(ActionEvent e) {
                            // Runs on every action event of the combo, including those fired while
                            // reset clears and refills it. A null selection makes toString throw,
                            // and the catch logs it.
                            try {
                                projObj.setTimeout(combo.getModel().getSelectedItem().toString());
                            } catch (Exception ex) {
                                data.printStackTrace(ex);
                            }
                        }
                    });
                }
                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="Implementation">
                public final void connect(PropertyEditor propertyEditor, PropertyEnv env) {
                    // connect stores the sheet's editor, then reset rebuilds the items and selects
                    // the editor's current value.
                    editor = propertyEditor;
                    reset();
                }

                public JComponent getComponent() {
                    return combo;
                }

                public void clear() {
                    // Drops the references to the sheet's editor and model when editing ends.
                    editor = null;
                    model = null;
                }

                public final Object getValue() {
                    // Refreshes the combo and hands focus to its parent before reporting the
                    // selection. The parent must exist and be a JComponent for the cast to work.
                    combo.repaint();
                    combo.updateUI();
                    ((JComponent) combo.getParent()).requestFocus();
                    return combo.getSelectedItem();
                }

                public final void setValue(final Object value) {
                    // Selects the given value, then writes whatever the combo ends up selecting to
                    // projObj. If the value is not in the list, the non-editable combo keeps its
                    // old selection and that item is written again.
                    combo.setSelectedItem(value);
                    combo.repaint();
                    combo.updateUI();
                    projObj.setTimeout(combo.getSelectedItem().toString());
                    ((JComponent) combo.getParent()).requestFocus();
                }

                public final boolean supportsTextEntry() {
                    // Tells the sheet that text entry is supported.
                    return true;
                }

                public final void reset() {
                    // Clearing and refilling fire the combo's listener, so projObj receives the
                    // intermediate selections before the final one set below.
                    combo.removeAllItems();
                    // Items are refilled from ProjectData.connTimeoutArray on every reset; the
                    // same array also seeded the combo in its field initializer.
                    for (String item : ProjectData.connTimeoutArray) {
                        combo.addItem(item);
                    }
                    // A null editor value leaves the combo on whatever item the refill selected.
                    Object value = editor.getValue();
                    if (value != null) {
                        combo.setSelectedItem(value);
                    }
                }

                public KeyStroke[] getKeyStrokes() {
                    // No extra keystrokes are claimed from the sheet.
                    return new KeyStroke[0];
                }

                public PropertyEditor getPropertyEditor() {
                    return editor;
                }

                public PropertyModel getPropertyModel() {
                    return model;
                }

                public void setPropertyModel(PropertyModel propertyModel) {
                    this.model = propertyModel;
                }

                public boolean isKnownComponent(Component component) {
                    // Lets the sheet treat clicks inside the combo's child components as belonging
                    // to this editor.
                    return component == combo || combo.isAncestorOf(component);
                }

                /**
                 * Listeners from the sheet are not kept. Values reach projObj only through the
                 * combo's own listener and setValue.
                 */
                public void addActionListener(ActionListener actionListener) {
                }

                public void removeActionListener(ActionListener actionListener) {
                }
            //</editor-fold>

            }
        //</editor-fold>

        @Override
            public final boolean supportsCustomEditor() {
                // No custom dialog; editing happens only in the inline combo.
                return false;
            }
            //</editor-fold>
        }
    }


    /**
     * Startup screen property. The choices are a none entry plus the project's views, trends and
     * advanced trends, and the chosen label text is stored through projObj's startup screen
     * accessors.
     */
    final class StartupScreenProperty extends PropertySupport.ReadWrite<java.lang.String> {

        //<editor-fold defaultstate="collapsed" desc="Private fields">
        private final projectObj projObj;
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Constructor">
        public StartupScreenProperty(projectObj projObj) {
            // Name startupScreenOn; the display and tooltip texts come from the node bundle.
            super("startupScreenOn", String.class, ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("STARTUP-SCREEN"), ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("THE-SCREEN-TO-BE-VIEW-AFTER-RENVIMEX-START")); // NOI18N
            this.projObj = projObj;
        }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Property Implementation">
        public final PropertyEditor getPropertyEditor() {
            // A fresh editor on each request.
            return new StartupScreenEditor(projObj);
        }

        public final void setValue(String value) {
            projObj.setStartupScreen(value);
        }

        public final String getValue() {
            return projObj.getStartupScreen();
        }
    //</editor-fold>

        final class StartupScreenEditor extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory {

            //<editor-fold defaultstate="collapsed" desc="Private fields">
            private final projectObj projObj;
            /**
             * Cached inline editor, built on the first request.
             */
            private InplaceEditor inplaceEditor = null;
            //</editor-fold>

            //<editor-fold defaultstate="collapsed" desc="Constructor">
            private StartupScreenEditor(projectObj projObj) {
                this.projObj = projObj;
            }
            //</editor-fold>

            //<editor-fold defaultstate="collapsed" desc="Property Editor Implementation">
            @Override
            public final String getAsText() {
                Object value = getValue();
                if (value == null) {
                    // Null shows the same localized none text that reset puts first in the list.
                    return ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NO-STARTUP-SCREEN");
                }
                return (String) value;
            }

            @Override
            public final void setAsText(final String text) {
                setValue(text);
            }

            //<editor-fold defaultstate="collapsed" desc="ExPropertyEditor implementation">
            public void attachEnv(PropertyEnv env) {
                // Registers the combo factory with the sheet, as the other combo properties do.
                env.registerInplaceEditorFactory(this);
            }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Inplace Editor Implementation">
            public final InplaceEditor getInplaceEditor() {
                if (inplaceEditor == null) {
                    // Built once per editor instance; its constructor already fills the list from
                    // the project.
                    inplaceEditor = new StartupScreenInplaceEditor(projObj);
                }
                return inplaceEditor;
            }

            /**
             * Combo editor whose items are labelled texts. The value handed to projObj is the full
             * label, for example the VIEW bundle text, a space, and the view name.
             */
            final class StartupScreenInplaceEditor implements InplaceEditor {

                //<editor-fold defaultstate="collapsed" desc="Private fields">
                private final JComboBox combo = new JComboBox();
                /**
                 * Null until connect; the constructor's reset runs before that, which is why reset
                 * wraps its selection step.
                 */
                private PropertyEditor editor = null;
                private PropertyModel model;
                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="Constructor">
                private StartupScreenInplaceEditor(projectObj obj) {
                //<editor-fold defaultstate="collapsed" desc="combo styling">
                    combo.setFocusable(false);
                    // Up to 20 rows show before the list scrolls, as in the other combo editors.
                    combo.setMaximumRowCount(20);

                //</editor-fold>

                    combo.addActionListener(new ActionListener() {

                        // Keeps the projObj passed in from the editor.
                        private projectObj projObj = obj;

                        public void actionPerformed(ActionEvent e) {
                            // Only NullPointerException is caught here, which covers the null
                            // selection seen while reset clears the list; other exceptions from
                            // setStartupScreen propagate to the caller.
                            try {
                                projObj.setStartupScreen(combo.getModel().getSelectedItem().toString());
                            } catch (NullPointerException ex) {
                                data.printStackTrace(ex);
                            }
                        }
                    });
                    // Fills the items right away so the list is populated before connect; connect
                    // calls reset again once the editor is known.
                    reset();
                }
                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="Implementation">
                public final void connect(PropertyEditor propertyEditor, PropertyEnv env) {
                    // Second reset, now with the sheet's editor, which also selects the current
                    // value.
                    editor = propertyEditor;
                    reset();
                }

                public JComponent getComponent() {
                    return combo;
                }

                public void clear() {
                    editor = null;
                    model = null;
                }

                public final Object getValue() {
                    // As in the other combo editors, focus moves to the parent, which must be a
                    // JComponent.
                    combo.repaint();
                    combo.updateUI();
                    ((JComponent) combo.getParent()).requestFocus();
                    return combo.getSelectedItem();
                }

                public final void setValue(final Object value) {
                    // The value must equal one of the labelled entries to change the selection;
                    // whatever selection results is written to projObj.
                    combo.setSelectedItem(value);
                    combo.repaint();
                    combo.updateUI();
                    projObj.setStartupScreen(combo.getSelectedItem().toString());
                    ((JComponent) combo.getParent()).requestFocus();
                }

                public final boolean supportsTextEntry() {
                    return true;
                }

                public final void reset() {
                    // Order of entries: the none text, then views, trends and advanced trends,
                    // each group in the order of the project data lists.
                    combo.removeAllItems();
                    combo.addItem(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NO-STARTUP-SCREEN"));
                    // The double cast lets the raw lists be iterated with typed elements; each
                    // element must be of the named type.
                    for (ProjectData.obrazovka obrazovka : (ArrayList<ProjectData.obrazovka>) (ArrayList) getProperty().getProjectNode().project.getData().obrazovky) {
                        // Views whose name ends in [PAR] are left out: Main[PAR] is skipped, while
                        // Main appears as the VIEW text plus " Main".
                        if (!obrazovka.name.endsWith("[PAR]")) {
                            combo.addItem(ResourceBundle.getBundle("org/renvimex/myscadaproject/treeObjects/Bundle").getString("VIEW") + " " + obrazovka.name);
                        }
                    }
                    // Trends are listed with the TREND label and no name filter.
                    for (ProjectData.trend trend : (ArrayList<ProjectData.trend>) (ArrayList) getProperty().getProjectNode().project.getData().trendy) {
                        combo.addItem(ResourceBundle.getBundle("org/renvimex/myscadaproject/treeObjects/Bundle").getString("TREND") + " " + trend.name);
                    }
                    // Advanced trends come last, with the ADVTREND label.
                    for (trendAdv trendAdv : (ArrayList<trendAdv>) (ArrayList) getProperty().getProjectNode().project.getData().trendyAdv) {
                        combo.addItem(ResourceBundle.getBundle("org/renvimex/myscadaproject/treeObjects/Bundle").getString("ADVTREND") + " " + trendAdv.name);
                    }
                    // When reset runs from the constructor, editor is still null, so getValue
                    // throws. The catch logs it and keeps the selection made by the refill.
                    try {
                        Object value = editor.getValue();
                        if (value != null) {
                            combo.setSelectedItem(value);
                        }
                    } catch (Exception ex) {
                        data.printStackTrace(ex);
                    }
                }

                public KeyStroke[] getKeyStrokes() {
                    return new KeyStroke[0];
                }

                public PropertyEditor getPropertyEditor() {
                    return editor;
                }

                public PropertyModel getPropertyModel() {
                    return model;
                }

                public void setPropertyModel(PropertyModel propertyModel) {
                    this.model = propertyModel;
                }

                public boolean isKnownComponent(Component component) {
                    return component == combo || combo.isAncestorOf(component);
                }

                public void addActionListener(ActionListener actionListener) {
                }

                public void removeActionListener(ActionListener actionListener) {
                }
            //</editor-fold>

            }
        //</editor-fold>

        @Override
            public final boolean supportsCustomEditor() {
                return false;
            }
            //</editor-fold>

            final StartupScreenProperty getProperty() {
                // Lets the inline editor reach the property and, through it, the node's project
                // for the lists.
                return StartupScreenProperty.this;
            }
        }

        public final ProjectNode getProjectNode() {
            // Bridge from this property to the enclosing node, used when building the startup
            // list.
            return ProjectNode.this;
        }
    }

    /**
     * Layout type property in the logger set; it has two localized choices, stored as their
     * display text through projObj.
     */
    final class LayoutTypeProperty extends PropertySupport.ReadWrite<java.lang.String> {

        //<editor-fold defaultstate="collapsed" desc="Private fields">
        private final projectObj projObj;
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Constructor">
        public LayoutTypeProperty(projectObj projObj) {
            super("layoutType", String.class, ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("LAYOUTTYPE"), ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("LAYOUTTYPE")); // NOI18N
            this.projObj = projObj;
            // The helpID is attached here in the constructor rather than where createSheet creates
            // the property.
            setValue("helpID", "org.renvimex.manual.about");
        }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Property Implementation">
        public final PropertyEditor getPropertyEditor() {
            // A fresh editor on each request.
            return new LayoutTypeEditor(projObj);
        }

        public final void setValue(String value) {
            projObj.setLayoutType(value);
        }

        public final String getValue() {
            return projObj.getLayoutType();
        }
    //</editor-fold>

        final class LayoutTypeEditor extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory {

            //<editor-fold defaultstate="collapsed" desc="Private fields">
            private final projectObj projObj;
            /**
             * Cached inline editor for this editor instance.
             */
            private InplaceEditor inplaceEditor = null;
            //</editor-fold>

            //<editor-fold defaultstate="collapsed" desc="Constructor">
            private LayoutTypeEditor(projectObj projObj) {
                this.projObj = projObj;
            }
            //</editor-fold>

            //<editor-fold defaultstate="collapsed" desc="Property Editor Implementation">
            @Override
            public final String getAsText() {
                // No fallback text here: a null value is passed on as null.
                return (String) getValue();
            }

            @Override
            public final void setAsText(final String text) {
                setValue(text);
            }

            //<editor-fold defaultstate="collapsed" desc="ExPropertyEditor implementation">
            public void attachEnv(PropertyEnv env) {
                // Registers the combo factory with the sheet.
                env.registerInplaceEditorFactory(this);
            }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Inplace Editor Implementation">
            public final InplaceEditor getInplaceEditor() {
                if (inplaceEditor == null) {
                    // Lazy creation, reused afterwards.
                    inplaceEditor = new LayoutTypeInplaceEditor(projObj);
                }
                return inplaceEditor;
            }

            /**
             * Same structure as the timeout combo editor, but with a fixed pair of entries.
             */
            final class LayoutTypeInplaceEditor implements InplaceEditor {

                //<editor-fold defaultstate="collapsed" desc="Private fields">
                private final JComboBox combo = new JComboBox();
                /**
                 * Assigned by connect; reset depends on it and is only called from connect in this
                 * class.
                 */
                private PropertyEditor editor = null;
                private PropertyModel model;
                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="Constructor">
                private LayoutTypeInplaceEditor(projectObj obj) {
                //<editor-fold defaultstate="collapsed" desc="combo styling">
                    combo.setFocusable(false);
                    combo.setMaximumRowCount(20);
                //</editor-fold>

                    combo.addActionListener(new ActionListener() {

                        private projectObj projObj = obj;

                        public void actionPerformed(ActionEvent e) {
                            try {
                                // Writes the chosen label to projObj on each selection change;
                                // null selections during reset are caught and logged.
                                projObj.setLayoutType(combo.getModel().getSelectedItem().toString());
                            } catch (Exception ex) {
                                data.printStackTrace(ex);
                            }
                        }
                    });
                }
                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="Implementation">
                public final void connect(PropertyEditor propertyEditor, PropertyEnv env) {
                    editor = propertyEditor;
                    reset();
                }

                public JComponent getComponent() {
                    return combo;
                }

                public void clear() {
                    editor = null;
                    model = null;
                }

                public final Object getValue() {
                    combo.repaint();
                    combo.updateUI();
                    ((JComponent) combo.getParent()).requestFocus();
                    return combo.getSelectedItem();
                }

                public final void setValue(final Object value) {
                    // If the value matches neither label, the combo keeps its selection and that
                    // selection is written back.
                    combo.setSelectedItem(value);
                    combo.repaint();
                    combo.updateUI();
                    projObj.setLayoutType(combo.getSelectedItem().toString());
                    ((JComponent) combo.getParent()).requestFocus();
                }

                public final boolean supportsTextEntry() {
                    return true;
                }

                public final void reset() {
                    // Entries are the LAYOUTTYPE-LIGHT and LAYOUTTYPE-DARK texts in that order.
                    // Selection below works only when the stored value equals one of these texts.
                    combo.removeAllItems();
                    combo.addItem(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("LAYOUTTYPE-LIGHT"));
                    combo.addItem(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("LAYOUTTYPE-DARK"));

                    // Selects the current value only when it is non-null.
                    Object value = editor.getValue();
                    if (value != null) {
                        combo.setSelectedItem(value);
                    }
                }

                public KeyStroke[] getKeyStrokes() {
                    return new KeyStroke[0];
                }

                public PropertyEditor getPropertyEditor() {
                    return editor;
                }

                public PropertyModel getPropertyModel() {
                    return model;
                }

                public void setPropertyModel(PropertyModel propertyModel) {
                    this.model = propertyModel;
                }

                public boolean isKnownComponent(Component component) {
                    return component == combo || combo.isAncestorOf(component);
                }

                public void addActionListener(ActionListener actionListener) {
                }

                public void removeActionListener(ActionListener actionListener) {
                }
            //</editor-fold>

            }
        //</editor-fold>

        @Override
            public final boolean supportsCustomEditor() {
                return false;
            }
            //</editor-fold>
        }
    }

    /**
     * Icon type property, built the same way as layout type but with the ICONTYPE-0 and ICONTYPE-1
     * choices.
     */
    final class IconTypeProperty extends PropertySupport.ReadWrite<java.lang.String> {

        //<editor-fold defaultstate="collapsed" desc="Private fields">
        private final projectObj projObj;
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Constructor">
        public IconTypeProperty(projectObj projObj) {
            super("iconType", String.class, ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ICONTYPE"), ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ICONTYPE")); // NOI18N
            this.projObj = projObj;
            setValue("helpID", "org.renvimex.manual.about");
        }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Property Implementation">
        public final PropertyEditor getPropertyEditor() {
            // A fresh editor on each request.
            return new IconTypeEditor(projObj);
        }

        public final void setValue(String value) {
            projObj.setIconType(value);
        }

        public final String getValue() {
            return projObj.getIconType();
        }
    //</editor-fold>

        final class IconTypeEditor extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory {

            //<editor-fold defaultstate="collapsed" desc="Private fields">
            private final projectObj projObj;
            private InplaceEditor inplaceEditor = null;
            //</editor-fold>

            //<editor-fold defaultstate="collapsed" desc="Constructor">
            private IconTypeEditor(projectObj projObj) {
                this.projObj = projObj;
            }
            //</editor-fold>

            //<editor-fold defaultstate="collapsed" desc="Property Editor Implementation">
            @Override
            public final String getAsText() {
                // No fallback text for a null value here either.
                return (String) getValue();
            }

            @Override
            public final void setAsText(final String text) {
                setValue(text);
            }

            //<editor-fold defaultstate="collapsed" desc="ExPropertyEditor implementation">
            public void attachEnv(PropertyEnv env) {
                // Registers the combo factory with the sheet.
                env.registerInplaceEditorFactory(this);
            }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Inplace Editor Implementation">
            public final InplaceEditor getInplaceEditor() {
                if (inplaceEditor == null) {
                    // Lazy creation, reused afterwards.
                    inplaceEditor = new IconTypeInplaceEditor(projObj);
                }
                return inplaceEditor;
            }

            final class IconTypeInplaceEditor implements InplaceEditor {

                //<editor-fold defaultstate="collapsed" desc="Private fields">
                private final JComboBox combo = new JComboBox();
                private PropertyEditor editor = null;
                private PropertyModel model;
                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="Constructor">
                private IconTypeInplaceEditor(projectObj obj) {
                //<editor-fold defaultstate="collapsed" desc="combo styling">
                    combo.setFocusable(false);
                    combo.setMaximumRowCount(20);
                //</editor-fold>

                    combo.addActionListener(new ActionListener() {

                        private projectObj projObj = obj;

                        public void actionPerformed(ActionEvent e) {
                            try {
                                // Each selection change writes the label to projObj; null
                                // selections during reset are logged.
                                projObj.setIconType(combo.getModel().getSelectedItem().toString());
                            } catch (Exception ex) {
                                data.printStackTrace(ex);
                            }
                        }
                    });
                }
                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="Implementation">
                public final void connect(PropertyEditor propertyEditor, PropertyEnv env) {
                    editor = propertyEditor;
                    reset();
                }

                public JComponent getComponent() {
                    return combo;
                }

                public void clear() {
                    editor = null;
                    model = null;
                }

                public final Object getValue() {
                    combo.repaint();
                    combo.updateUI();
                    ((JComponent) combo.getParent()).requestFocus();
                    return combo.getSelectedItem();
                }

                public final void setValue(final Object value) {
                    combo.setSelectedItem(value);
                    combo.repaint();
                    combo.updateUI();
                    // Writes the combo's resulting selection, not the raw argument.
                    projObj.setIconType(combo.getSelectedItem().toString());
                    ((JComponent) combo.getParent()).requestFocus();
                }

                public final boolean supportsTextEntry() {
                    return true;
                }

                public final void reset() {
                    combo.removeAllItems();
                    // Two fixed entries from the node bundle, listed in key order.
                    combo.addItem(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ICONTYPE-0"));
                    combo.addItem(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ICONTYPE-1"));

                    Object value = editor.getValue();
                    if (value != null) {
                        combo.setSelectedItem(value);
                    }
                }

                public KeyStroke[] getKeyStrokes() {
                    return new KeyStroke[0];
                }

                public PropertyEditor getPropertyEditor() {
                    return editor;
                }

                public PropertyModel getPropertyModel() {
                    return model;
                }

                public void setPropertyModel(PropertyModel propertyModel) {
                    this.model = propertyModel;
                }

                public boolean isKnownComponent(Component component) {
                    return component == combo || combo.isAncestorOf(component);
                }

                public void addActionListener(ActionListener actionListener) {
                }

                public void removeActionListener(ActionListener actionListener) {
                }
            //</editor-fold>

            }
        //</editor-fold>

        @Override
            public final boolean supportsCustomEditor() {
                return false;
            }
            //</editor-fold>
        }
    }

    /**
     * Access level required for viewing. The choices come from ProjectData.levelArray, and a null
     * value is displayed as the ALL-ACCESS text.
     */
    final class ViewAccessProperty extends PropertySupport.ReadWrite<java.lang.String> {

        //<editor-fold defaultstate="collapsed" desc="Private fields">
        private final projectObj projObj;
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Constructor">
        public ViewAccessProperty(projectObj projObj) {
            super("viewAccess", String.class, ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("VIEW-ACCESS-GROUP"), ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("VIEW-ACCESS-GROUP")); // NOI18N
            this.projObj = projObj;
            // Access help page, shared with the write and user-action access properties.
            setValue("helpID", "org.renvimex.manual.access");
        }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Property Implementation">
        public final PropertyEditor getPropertyEditor() {
            // A fresh editor on each request.
            return new ViewAccessEditor(projObj);
        }

        public final void setValue(String value) {
            projObj.setViewAccess(value);
        }

        public final String getValue() {
            return projObj.getViewAccess();
        }
    //</editor-fold>

        final class ViewAccessEditor extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory {

            //<editor-fold defaultstate="collapsed" desc="Private fields">
            private final projectObj projObj;
            private InplaceEditor inplaceEditor = null;
            //</editor-fold>

            //<editor-fold defaultstate="collapsed" desc="Constructor">
            private ViewAccessEditor(projectObj projObj) {
                this.projObj = projObj;
            }
            //</editor-fold>

            //<editor-fold defaultstate="collapsed" desc="Property Editor Implementation">
            @Override
            public final String getAsText() {
                Object value = getValue();
                if (value == null) {
                    // Null shows as the ALL-ACCESS text; the combo list itself holds only the
                    // levelArray items.
                    return ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ALL-ACCESS");
                }
                return (String) value;
            }

            @Override
            public final void setAsText(final String text) {
                setValue(text);
            }

            //<editor-fold defaultstate="collapsed" desc="ExPropertyEditor implementation">
            public void attachEnv(PropertyEnv env) {
                // Registers the combo factory with the sheet.
                env.registerInplaceEditorFactory(this);
            }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Inplace Editor Implementation">
            public final InplaceEditor getInplaceEditor() {
                if (inplaceEditor == null) {
                    // Lazy creation, reused afterwards.
                    inplaceEditor = new ViewAccessInplaceEditor(projObj);
                }
                return inplaceEditor;
            }

            final class ViewAccessInplaceEditor implements InplaceEditor {

                //<editor-fold defaultstate="collapsed" desc="Private fields">
                private final JComboBox combo = new JComboBox();
                private PropertyEditor editor = null;
                private PropertyModel model;
                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="Constructor">
                private ViewAccessInplaceEditor(projectObj obj) {
                //<editor-fold defaultstate="collapsed" desc="combo styling">
                    combo.setFocusable(false);
                    combo.setMaximumRowCount(20);
                //</editor-fold>

                    combo.addActionListener(new ActionListener() {

                        private projectObj projObj = obj;

                        public void actionPerformed(ActionEvent e) {
                            try {
                                // Writes the selected level text to projObj; nulls during reset
                                // are logged.
                                projObj.setViewAccess(combo.getModel().getSelectedItem().toString());
                            } catch (Exception ex) {
                                data.printStackTrace(ex);
                            }
                        }
                    });
                }
                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="Implementation">
                public final void connect(PropertyEditor propertyEditor, PropertyEnv env) {
                    editor = propertyEditor;
                    reset();
                }

                public JComponent getComponent() {
                    return combo;
                }

                public void clear() {
                    editor = null;
                    model = null;
                }

                public final Object getValue() {
                    combo.repaint();
                    combo.updateUI();
                    ((JComponent) combo.getParent()).requestFocus();
                    return combo.getSelectedItem();
                }

                public final void setValue(final Object value) {
                    combo.setSelectedItem(value);
                    combo.repaint();
                    combo.updateUI();
                    // Same write-through as the listener, using the combo's resulting selection.
                    projObj.setViewAccess(combo.getSelectedItem().toString());
                    ((JComponent) combo.getParent()).requestFocus();
                }

                public final boolean supportsTextEntry() {
                    return true;
                }

                public final void reset() {
                    combo.removeAllItems();
                    // All three access properties fill from this same levelArray, so changing the
                    // array changes all three lists.
                    for (String item : ProjectData.levelArray) {
                        combo.addItem(item);
                    }
                    Object value = editor.getValue();
                    if (value != null) {
                        combo.setSelectedItem(value);
                    }
                }

                public KeyStroke[] getKeyStrokes() {
                    return new KeyStroke[0];
                }

                public PropertyEditor getPropertyEditor() {
                    return editor;
                }

                public PropertyModel getPropertyModel() {
                    return model;
                }

                public void setPropertyModel(PropertyModel propertyModel) {
                    this.model = propertyModel;
                }

                public boolean isKnownComponent(Component component) {
                    return component == combo || combo.isAncestorOf(component);
                }

                public void addActionListener(ActionListener actionListener) {
                }

                public void removeActionListener(ActionListener actionListener) {
                }
            //</editor-fold>

            }
        //</editor-fold>

        @Override
            public final boolean supportsCustomEditor() {
                return false;
            }
            //</editor-fold>
        }
    }

    /**
     * Access level for writing; same shape as the view access property, but stored through
     * setWriteAccess.
     */
    final class WriteAccessProperty extends PropertySupport.ReadWrite<java.lang.String> {

        //<editor-fold defaultstate="collapsed" desc="Private fields">
        private final projectObj projObj;
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Constructor">
        public WriteAccessProperty(projectObj projObj) {
            super("writeAccess", String.class, ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("WRITE-ACCESS-GROUP"), ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("WRITE-ACCESS-GROUP")); // NOI18N
            this.projObj = projObj;
            setValue("helpID", "org.renvimex.manual.access");
        }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Property Implementation">
        public final PropertyEditor getPropertyEditor() {
            // A fresh editor on each request.
            return new WriteAccessEditor(projObj);
        }

        public final void setValue(String value) {
            projObj.setWriteAccess(value);
        }

        public final String getValue() {
            return projObj.getWriteAccess();
        }
    //</editor-fold>

        final class WriteAccessEditor extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory {

            //<editor-fold defaultstate="collapsed" desc="Private fields">
            private final projectObj projObj;
            private InplaceEditor inplaceEditor = null;
            //</editor-fold>

            //<editor-fold defaultstate="collapsed" desc="Constructor">
            private WriteAccessEditor(projectObj projObj) {
                this.projObj = projObj;
            }
            //</editor-fold>

            //<editor-fold defaultstate="collapsed" desc="Property Editor Implementation">
            @Override
            public final String getAsText() {
                Object value = getValue();
                if (value == null) {
                    // Same ALL-ACCESS fallback as view access.
                    return ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ALL-ACCESS");
                }
                return (String) value;
            }

            @Override
            public final void setAsText(final String text) {
                setValue(text);
            }

            //<editor-fold defaultstate="collapsed" desc="ExPropertyEditor implementation">
            public void attachEnv(PropertyEnv env) {
                env.registerInplaceEditorFactory(this);
            }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Inplace Editor Implementation">
            public final InplaceEditor getInplaceEditor() {
                if (inplaceEditor == null) {
                    // Lazy creation, reused afterwards.
                    inplaceEditor = new WriteAccessInplaceEditor(projObj);
                }
                return inplaceEditor;
            }

            final class WriteAccessInplaceEditor implements InplaceEditor {

                //<editor-fold defaultstate="collapsed" desc="Private fields">
                private final JComboBox combo = new JComboBox();
                private PropertyEditor editor = null;
                private PropertyModel model;
                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="Constructor">
                private WriteAccessInplaceEditor(projectObj obj) {
                //<editor-fold defaultstate="collapsed" desc="combo styling">
                    combo.setFocusable(false);
                    combo.setMaximumRowCount(20);
                //</editor-fold>

                    combo.addActionListener(new ActionListener() {

                        private projectObj projObj = obj;

                        public void actionPerformed(ActionEvent e) {
                            try {
                                // Selection changes go to setWriteAccess; nulls during reset are
                                // logged.
                                projObj.setWriteAccess(combo.getModel().getSelectedItem().toString());
                            } catch (Exception ex) {
                                data.printStackTrace(ex);
                            }
                        }
                    });
                }
                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="Implementation">
                public final void connect(PropertyEditor propertyEditor, PropertyEnv env) {
                    editor = propertyEditor;
                    reset();
                }

                public JComponent getComponent() {
                    return combo;
                }

                public void clear() {
                    editor = null;
                    model = null;
                }

                public final Object getValue() {
                    combo.repaint();
                    combo.updateUI();
                    ((JComponent) combo.getParent()).requestFocus();
                    return combo.getSelectedItem();
                }

                public final void setValue(final Object value) {
                    combo.setSelectedItem(value);
                    combo.repaint();
                    combo.updateUI();
                    // Writes the combo's resulting selection through setWriteAccess.
                    projObj.setWriteAccess(combo.getSelectedItem().toString());
                    ((JComponent) combo.getParent()).requestFocus();
                }

                public final boolean supportsTextEntry() {
                    return true;
                }

                public final void reset() {
                    combo.removeAllItems();
                    // Refilled from levelArray on each connect.
                    for (String item : ProjectData.levelArray) {
                        combo.addItem(item);
                    }
                    Object value = editor.getValue();
                    if (value != null) {
                        combo.setSelectedItem(value);
                    }
                }

                public KeyStroke[] getKeyStrokes() {
                    return new KeyStroke[0];
                }

                public PropertyEditor getPropertyEditor() {
                    return editor;
                }

                public PropertyModel getPropertyModel() {
                    return model;
                }

                public void setPropertyModel(PropertyModel propertyModel) {
                    this.model = propertyModel;
                }

                public boolean isKnownComponent(Component component) {
                    return component == combo || combo.isAncestorOf(component);
                }

                public void addActionListener(ActionListener actionListener) {
                }

                public void removeActionListener(ActionListener actionListener) {
                }
            //</editor-fold>

            }
        //</editor-fold>

        @Override
            public final boolean supportsCustomEditor() {
                return false;
            }
            //</editor-fold>
        }
    }

    /**
     * Access level for user actions; the third property in the au set that uses levelArray.
     */
    final class UserActionAccessProperty extends PropertySupport.ReadWrite<java.lang.String> {

        //<editor-fold defaultstate="collapsed" desc="Private fields">
        private final projectObj projObj;
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Constructor">
        public UserActionAccessProperty(projectObj projObj) {
            super("userActionAccess", String.class, ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("USER-ACTION-ACCESS-GROUP"), ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("USER-ACTION-ACCESS-GROUP")); // NOI18N
            this.projObj = projObj;
            setValue("helpID", "org.renvimex.manual.access");
        }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Property Implementation">
        public final PropertyEditor getPropertyEditor() {
            // A fresh editor on each request.
            return new UserActionAccessEditor(projObj);
        }

        public final void setValue(String value) {
            projObj.setUserActionAccess(value);
        }

        public final String getValue() {
            return projObj.getUserActionAccess();
        }
    //</editor-fold>

        final class UserActionAccessEditor extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory {

            //<editor-fold defaultstate="collapsed" desc="Private fields">
            private final projectObj projObj;
            private InplaceEditor inplaceEditor = null;
            //</editor-fold>

            //<editor-fold defaultstate="collapsed" desc="Constructor">
            private UserActionAccessEditor(projectObj projObj) {
                this.projObj = projObj;
            }
            //</editor-fold>

            //<editor-fold defaultstate="collapsed" desc="Property Editor Implementation">
            @Override
            public final String getAsText() {
                Object value = getValue();
                if (value == null) {
                    // Same ALL-ACCESS fallback as the other two access editors.
                    return ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ALL-ACCESS");
                }
                return (String) value;
            }

            @Override
            public final void setAsText(final String text) {
                setValue(text);
            }

            //<editor-fold defaultstate="collapsed" desc="ExPropertyEditor implementation">
            public void attachEnv(PropertyEnv env) {
                env.registerInplaceEditorFactory(this);
            }
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="Inplace Editor Implementation">
            public final InplaceEditor getInplaceEditor() {
                if (inplaceEditor == null) {
                    // Lazy creation, reused afterwards.
                    inplaceEditor = new UserActionAccessInplaceEditor(projObj);
                }
                return inplaceEditor;
            }

            final class UserActionAccessInplaceEditor implements InplaceEditor {

                //<editor-fold defaultstate="collapsed" desc="Private fields">
                private final JComboBox combo = new JComboBox();
                private PropertyEditor editor = null;
                private PropertyModel model;
                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="Constructor">
                private UserActionAccessInplaceEditor(projectObj obj) {
                //<editor-fold defaultstate="collapsed" desc="combo styling">
                    combo.setFocusable(false);
                    combo.setMaximumRowCount(20);
                //</editor-fold>

                    combo.addActionListener(new ActionListener() {

                        private projectObj projObj = obj;

                        public void actionPerformed(ActionEvent e) {
                            try {
                                // Selection changes go to setUserActionAccess; nulls during reset
                                // are logged.
                                projObj.setUserActionAccess(combo.getModel().getSelectedItem().toString());
                            } catch (Exception ex) {
                                data.printStackTrace(ex);
                            }
                        }
                    });
                }
                //</editor-fold>

                //<editor-fold defaultstate="collapsed" desc="Implementation">
                public final void connect(PropertyEditor propertyEditor, PropertyEnv env) {
                    editor = propertyEditor;
                    reset();
                }

                public JComponent getComponent() {
                    return combo;
                }

                public void clear() {
                    editor = null;
                    model = null;
                }

                public final Object getValue() {
                    combo.repaint();
                    combo.updateUI();
                    ((JComponent) combo.getParent()).requestFocus();
                    return combo.getSelectedItem();
                }

                public final void setValue(final Object value) {
                    combo.setSelectedItem(value);
                    combo.repaint();
                    combo.updateUI();
                    // Writes the combo's resulting selection through setUserActionAccess.
                    projObj.setUserActionAccess(combo.getSelectedItem().toString());
                    ((JComponent) combo.getParent()).requestFocus();
                }

                public final boolean supportsTextEntry() {
                    return true;
                }

                public final void reset() {
                    combo.removeAllItems();
                    // Refilled from levelArray on each connect.
                    for (String item : ProjectData.levelArray) {
                        combo.addItem(item);
                    }
                    Object value = editor.getValue();
                    if (value != null) {
                        combo.setSelectedItem(value);
                    }
                }

                public KeyStroke[] getKeyStrokes() {
                    return new KeyStroke[0];
                }

                public PropertyEditor getPropertyEditor() {
                    return editor;
                }

                public PropertyModel getPropertyModel() {
                    return model;
                }

                public void setPropertyModel(PropertyModel propertyModel) {
                    this.model = propertyModel;
                }

                public boolean isKnownComponent(Component component) {
                    return component == combo || combo.isAncestorOf(component);
                }

                public void addActionListener(ActionListener actionListener) {
                }

                public void removeActionListener(ActionListener actionListener) {
                }
            //</editor-fold>

            }
        //</editor-fold>

        @Override
            public final boolean supportsCustomEditor() {
                return false;
            }
            //</editor-fold>
        }
    }

    /**
     * Decides what a drop onto this node would do and returns a PasteType that performs it, or
     * null to refuse. Only TypeProject targets accept anything. Each PasteType returned acts only
     * when the copy bit is set in the flags given here, and returns null from paste.
     */
    @Override
    public PasteType getDropType(final Transferable t, final int flags, int index) {
        // This first read uses a wide mask only to check that some node is being transferred. The
        // node actually used is read again with the real flags and may be null if that kind of
        // transfer is not on offer.
        Node dropNode = NodeTransfer.node(t, 7); // copy, move or cut
        if (dropNode != null) {
            final Node dropedNode = NodeTransfer.node(t, flags);
            if (dropedNode != null) {
                if (project.getType() == Project.TypeProject) {
                    // Any exception while inspecting the dropped node is logged and the drop is
                    // refused.
                    try {
                        // Exact class comparison: subclasses of PartNode, ElementNode or
                        // ProjectNode do not match these branches.
                        if (dropedNode.getClass().equals(PartNode.class)) {
                            Part part = ((PartNode) dropedNode).part;
                            // Parts from this same project are refused; only parts of another
                            // project are copied in.
                            if (part.getProject() != project) {
                                if (part.getCategoryName().equals("Layouts")) {
                                    // Only layout parts carrying the layout-view icon path are
                                    // accepted; other layout parts are refused.
                                    if (part.getElement().getIcon().equals("org/renvimex/myscadaproject/icon/layoutview.png")) { // NOI18N
                                        return new PasteType() {

                                            @Override
                                            public Transferable paste() {
                                                if ((flags & DnDConstants.ACTION_COPY) != 0) {
                                                    // Imports the layout view by name from the part's
                                                    // project into this one.
                                                    Utility.importLayoutView(part.getProject(), project, part.getName(), null, true, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")), new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png"))); // NOI18N
                                                }
                                                return null;
                                            }
                                        };
                                    } else {
                                        return null;
                                    }
                                } else if (part.getCategoryName().equals("Scripts")) {
                                    // The element name picks which table list to search: script
                                    // variables or PLC variables.
                                    if (part.getElementName().equals("Script Variables Tables")) {
                                        return new PasteType() { // copy variables table

                                            @Override
                                            public Transferable paste() {
                                                if ((flags & DnDConstants.ACTION_COPY) != 0) {
                                                    // Searches the dropped part's project for the first table
                                                    // whose name equals the dropped part's name.
                                                    // Only that one table is copied.
                                                    for (Object item : part.getProjectData().scripts.variablesScript) {
                                                        // Only the first table whose name equals the dropped
                                                        // part's name is copied; the loop then stops.
                                                        ProjectData.scriptVariables table = (ProjectData.scriptVariables) item;
                                                        if (table.name.equals(part.getName())) {
                                                            Utility.copyVariableTable(table, project, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png"))); // NOI18N
                                                            break;
                                                        }
                                                    }
                                                }
                                                return null;
                                            }
                                        };
                                    } else if (part.getElementName().equals("PLC Variables Tables")) {
                                        return new PasteType() { // copy plc variables table

                                            @Override
                                            public Transferable paste() {
                                                if ((flags & DnDConstants.ACTION_COPY) != 0) {
                                                    // Same search as for script tables, but over
                                                    // variablesPLC.
                                                    for (Object item : part.getProjectData().scripts.variablesPLC) {
                                                        ProjectData.scriptVariables table = (ProjectData.scriptVariables) item;
                                                        if (table.name.equals(part.getName())) {
                                                            Utility.copyVariableTable(table, project, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png"))); // NOI18N
                                                            break;
                                                        }
                                                    }
                                                }
                                                return null;
                                            }
                                        };
                                    } else {
                                        return null;
                                    }
                                } else {
                                    return null;
                                }
                            } else {
                                return null;
                            }
                        } else if (dropedNode.getClass().equals(ElementNode.class)) {
                            final Element element = ((ElementNode) dropedNode).element;
                            // Only elements that belong to a TypeProject project are handled; any
                            // other owner is refused.
                            if (element.getProject().getType() == Project.TypeProject) {
                                if (element.getProject() == project) {// JE V TOM STEJNEM PROJEKTU
                                    if (element.getCategoryName().equals("Views")) {
                                        // Same project: views and trends are reordered rather than
                                        // copied, by the paste classes below, which read the
                                        // target position from GlobalData.
                                        return new ReorderViewsPaste(this, flags, element);
                                    } else if (element.getCategoryName().equals("Trends")) {
                                        return new ReorderTrendsPaste(this, flags, element);
                                    } else if (element.getCategoryName().equals("AdvancedTrends")) {
                                        // Advanced trends inside the same project are duplicated:
                                        // the first trend in this project whose name equals the
                                        // dragged node's display name is copied back into it.
                                        return new PasteType() { // copy advanced trend

                                            @Override
                                            public Transferable paste() {
                                                if ((flags & DnDConstants.ACTION_COPY) != 0) {
                                                    for (Object item : project.getData().trendyAdv) {
                                                        trendAdv trend = (trendAdv) item;
                                                        if (trend.name.equals(dropedNode.getDisplayName())) {
                                                            Utility.copyTrendAdv(trend, project, true, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png"))); // NOI18N
                                                            break;
                                                        }
                                                    }
                                                }
                                                return null;
                                            }
                                        };
                                    } else {
                                        return null;
                                    }
                                } else {
                                    // Different project: views, layouts and documents are copied
                                    // from the source project's folder into this project.
                                    if (element.getCategoryName().equals("Views")) {
                                        return new PasteType() { // copy view

                                            @Override
                                            public Transferable paste() {
                                                if ((flags & DnDConstants.ACTION_COPY) != 0) {
                                                    // The source path is the source project folder
                                                    // joined with the view name. For example, folder
                                                    // /work/A and view Main give /work/A/Main where the
                                                    // separator is a slash.
                                                    Utility.importView(element.getProject().getPathProj() + File.separatorChar + element.getName(), element.getProject(), project, element.getName(), new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")), new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png"))); // NOI18N
                                                }
                                                return null;
                                            }
                                        };
                                    } else if (element.getCategoryName().equals("Layouts")) {
                                        // Only layouts with the plain layout icon path are copied
                                        // this way; other layout entries are refused.
                                        if (element.getIcon().equals("org/renvimex/myscadaproject/icon/layout.png")) { // NOI18N
                                            return new PasteType() { // copy layout

                                                @Override
                                                public Transferable paste() {
                                                    if ((flags & DnDConstants.ACTION_COPY) != 0) {
                                                        Utility.importLayout(element.getProject(), project, element.getName(), "", true, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")), new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png")));
                                                    }
                                                    return null;
                                                }
                                            };
                                        } else {
                                            return null;
                                        }
                                    } else if (element.getCategoryName().equals("Documents")) {
                                        return new PasteType() {

                                            @Override
                                            public Transferable paste() {
                                                if ((flags & DnDConstants.ACTION_COPY) != 0) {
                                                    // Documents are taken as PDF files from the source
                                                    // project's Documents folder. For example, folder
                                                    // /work/A and document Manual give
                                                    // /work/A/Documents/Manual.pdf.
                                                    Utility.importDocument(element.getProject().getPathProj() + File.separatorChar + "Documents" + File.separatorChar + element.getName() + ".pdf", project, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png"))); // NOI18N
                                                }
                                                return null;
                                            }
                                        };
                                    } else {
                                        return null;
                                    }
                                }
                            } else {
                                return null;
                            }

                        } else if (dropedNode.getClass().equals(ProjectNode.class)) {
                            // Runs for any dragged ProjectNode before the checks below decide
                            // whether the drop is accepted. It passes this project's name, two
                            // empty strings and 3.
                            GlobalData.setElementMove(project.getName(), "", "", 3);
                            final Project mProject = ((ProjectNode) dropedNode).project;
                            // Dropping a project onto itself, or dropping a non-project type, is
                            // refused.
                            if (mProject.getType() == Project.TypeProject && mProject != project) {
                                return new PasteType() { // reorder projects

                                    @Override
                                    public Transferable paste() {
                                        if ((flags & DnDConstants.ACTION_COPY) != 0) {
                                            // deb becomes the dragged project's index and kon the
                                            // target's, both found by identity in data.projects.
                                            int deb = -1;
                                            int kon = -1;
                                            Project temp = null;
                                            for (int i = 0; i < data.projects.length; i++) {
                                                Project tmp = data.projects[i];
                                                if (mProject == tmp) {
                                                    deb = i;
                                                }
                                                if (project == tmp) {
                                                    kon = i;
                                                }
                                            }
                                            // Both indexes must be found and must differ;
                                            // otherwise nothing changes and nothing is saved.
                                            if (deb >= 0 && kon >= 0) {
                                                if (deb != kon) {
                                                    // Dragged from below: the dragged project takes the
                                                    // target's slot, and the target plus those between
                                                    // shift down by one. Example: with A,B,C,D, dropping
                                                    // D onto B (deb 3, kon 1) saves B, puts D at 1,
                                                    // shifts C to 3 and puts B at 2, giving A,D,B,C.
                                                    if (deb > kon) {
                                                        temp = data.projects[kon];
                                                        data.projects[kon] = data.projects[deb];
                                                        for (int a = deb; a > kon + 1; a--) {
                                                            data.projects[a] = data.projects[a - 1];
                                                        }
                                                        data.projects[kon + 1] = temp;
                                                    } else {
                                                        // Dragged from above: the dragged project takes the
                                                        // target's slot, the projects between shift up, and
                                                        // the target lands just before it. Example: with
                                                        // A,B,C,D, dropping A onto C (deb 0, kon 2) saves C,
                                                        // puts A at 2, shifts B to 0 and puts C at 1, giving
                                                        // B,C,A,D.
                                                        temp = data.projects[kon];
                                                        data.projects[kon] = data.projects[deb];
                                                        for (int a = deb; a < kon - 1; a++) {
                                                            data.projects[a] = data.projects[a + 1];
                                                        }
                                                        data.projects[kon - 1] = temp;
                                                    }
                                                    // The new order is saved, then the tree is
                                                    // repainted, then the target project is selected.
                                                    data.saveProjects(data.projects);
                                                    Utility.repaintStrom();
                                                    Utility.selectNode(project, null, null, null, 0);
                                                }
                                            }
                                        }
                                        return null;
                                    }
                                };
                            } else {
                                return null;
                            }
                        } else {
                            return null;
                        }
                    } catch (Exception ex) {
                        data.printStackTrace(ex);
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Moves a view to the position of another view within its own project. The dragged view comes
     * from the constructor; the target view's name is read at paste time from GlobalData's move
     * record for the project, with 0 as the second argument.
     */
    static final class ReorderViewsPaste extends PasteType {
        /**
         * Drop flags captured when the paste was created. Bit 1 is the copy bit, the same value as
         * DnDConstants.ACTION_COPY.
         */
        private int flags;

    	/**
    	 * The dragged view element.
    	 */
    	final Element element;

        ReorderViewsPaste(ProjectNode outer, int flagsValue, Element target) {
           super();
           flags = flagsValue;
    		this.element = target;
        }
    
        public final Transferable paste() {
           Project project;
           ProjectData data;
       

           // Nothing happens unless the copy bit is set and the recorded target differs from the
           // dragged view itself.
           if ((flags & 1) != 0 && !element.getName().equals(GlobalData.getElementMove(element.getProject().getName(), 0))) {
              int fromIndex = -1;
              int toIndex = -1;
              // Works in place on the project's own obrazovky list, so the new order is seen by
              // everything holding that list.
              ArrayList obrazovky = (data = (project = element.getProject()).getData()).obrazovky;
          
              // A single pass finds both indexes; if names repeat, the last match wins for each.
              for (int index = 0; index < obrazovky.size(); index++) {
                 ProjectData.obrazovka obraz;

                 if ((obraz = (ProjectData.obrazovka)obrazovky.get(index)).name.equals(element.getName())) {
                    fromIndex = index;
                 }

                 if (obraz.name.equals(GlobalData.getElementMove(element.getProject().getName(), 0))) {
                    toIndex = index;
                 }
              }
          
              // If either name is missing, the list is left untouched and nothing is written.
              if (fromIndex >= 0 && toIndex >= 0) {
                 ProjectData.obrazovka obraz;

                 // Same rotation as the project reorder. From below, V0,V1,V2,V3 with V3 moved
                 // onto V1 gives V0,V3,V1,V2. From above, V0 moved onto V2 gives V1,V2,V0,V3.
                 if (fromIndex > toIndex) {
                    obraz = (ProjectData.obrazovka)obrazovky.get(toIndex);
                    obrazovky.set(toIndex, obrazovky.get(fromIndex));

                    for (int index = fromIndex; index > toIndex + 1; index--) {
                       obrazovky.set(index, obrazovky.get(index - 1));
                    }

                    obrazovky.set(toIndex + 1, obraz);
                 }
                 else {
                    obraz = (ProjectData.obrazovka)obrazovky.get(toIndex);
                    obrazovky.set(toIndex, obrazovky.get(fromIndex));

                    for (int index = fromIndex; index < toIndex - 1; index++) {
                       obrazovky.set(index, obrazovky.get(index + 1));
                    }

                    obrazovky.set(toIndex - 1, obraz);
                 }

                 // The reordered list is written out before the tree is refreshed.
                 data.writeSVG();
             
                 Utility.showElement(project, "Views");
                 final Project pro = project;
                 // Selecting the moved view is deferred to a later event-queue turn, after the
                 // Views category has been shown.
                 SwingUtilities.invokeLater(new Runnable() {
                    private Project project;

                    {
    					project = pro;
                    }

                    public final void run() {
    					Utility.selectNode(project, "Views", element.getName(), null, 0);
                    }
                 });
              }
           }

           return null;
        }
     }

    /**
     * Same reorder as for views, applied to the trendy list, with 1 as the GlobalData argument and
     * saved by writeTrends.
     */
    static final class ReorderTrendsPaste extends PasteType {
        private int flags;

    	final Element element;

        ReorderTrendsPaste(ProjectNode outer, int flagsValue, Element target) {
           super();
           flags = flagsValue;
    		this.element = target;
        }

        public final Transferable paste() {
           Project project;
           ProjectData data;
       
           // Requires the copy bit, and the recorded target must differ from the dragged trend.
           if ((flags & 1) != 0 && !element.getName().equals(GlobalData.getElementMove(element.getProject().getName(), 1))) {
              int fromIndex = -1;
              int toIndex = -1;
              ArrayList trendy = (data = (project = element.getProject()).getData()).trendy;
          
              // A single pass over trendy finds both indexes; if names repeat, the last match
              // wins.
              for (int index = 0; index < trendy.size(); index++) {
                 ProjectData.trend obraz;

                 if ((obraz = (ProjectData.trend)trendy.get(index)).name.equals(element.getName())) {
                    fromIndex = index;
                 }

                 if (obraz.name.equals(GlobalData.getElementMove(element.getProject().getName(), 1))) {
                    toIndex = index;
                 }
              }
          
              if (fromIndex >= 0 && toIndex >= 0) {
                 ProjectData.trend obraz;

                 // From below: T0,T1,T2 with T2 moved onto T0 gives T2,T0,T1.
                 if (fromIndex > toIndex) {
                    obraz = (ProjectData.trend)trendy.get(toIndex);
                    trendy.set(toIndex, trendy.get(fromIndex));

                    for (int index = fromIndex; index > toIndex + 1; index--) {
                       trendy.set(index, trendy.get(index - 1));
                    }

                    trendy.set(toIndex + 1, obraz);
                 }
                 else {
                    // From above: T0,T1,T2 with T0 moved onto T2 gives T1,T2,T0.
                    obraz = (ProjectData.trend)trendy.get(toIndex);
                    trendy.set(toIndex, trendy.get(fromIndex));

                    for (int index = fromIndex; index < toIndex - 1; index++) {
                       trendy.set(index, trendy.get(index + 1));
                    }

                    trendy.set(toIndex - 1, obraz);
                 }

                 // Persists the new trend order before the tree is refreshed.
                 data.writeTrends();
             
                 Utility.showElement(project, "Trends");
                 final Project pro = project;
                 // Selecting the moved trend runs on a later event-queue turn, after the Trends
                 // category has been shown.
                 SwingUtilities.invokeLater(new Runnable() {
                    private Project project;

                    {
    					project = pro;
                    }

                    public final void run() {
    					Utility.selectNode(project, "Trends", element.getName(), null, 0);
                    }
                 });
              }
           }

           return null;
        }
     }

    /**
     * Reorder for advanced trends. It takes the dragged element from an ElementNode at paste time
     * and uses 2 as the GlobalData argument.
     */
    static final class ReorderTrendsAdvPaste extends PasteType {
        private int flags;
        /**
         * Cast to ElementNode in paste without a check, so it must be one.
         */
        private Node node;
    
        ReorderTrendsAdvPaste(ProjectNode outer, int flagsValue, Node target) {
           super();
           flags = flagsValue;
           node = target;
        }

        public final Transferable paste() {
           Project project;
           ProjectData data;
           Element element;
       
           // The element is extracted inside the condition, so it is assigned only when the copy
           // bit is set; the recorded target must then differ from it.
           if ((flags & 1) != 0 && !(element = ((ElementNode) node).element).getName().equals(GlobalData.getElementMove(element.getProject().getName(), 2))) {
              int fromIndex = -1;
              int toIndex = -1;
              ArrayList trendyAdv = (data = (project = element.getProject()).getData()).trendyAdv;
          
              // Index search over trendyAdv, as for views; the last match wins for each name.
              for (int index = 0; index < trendyAdv.size(); index++) {
                 trendAdv adv;

                 if ((adv = (trendAdv)trendyAdv.get(index)).name.equals(element.getName())) {
                    fromIndex = index;
                 }

                 if (adv.name.equals(GlobalData.getElementMove(element.getProject().getName(), 2))) {
                    toIndex = index;
                 }
              }
          
              if (fromIndex >= 0 && toIndex >= 0) {
                 trendAdv adv;

                 // Adjacent case from below swaps the two: X0,X1 with X1 moved onto X0 gives
                 // X1,X0.
                 if (fromIndex > toIndex) {
                    adv = (trendAdv)trendyAdv.get(toIndex);
                    trendyAdv.set(toIndex, trendyAdv.get(fromIndex));

                    for (int index = fromIndex; index > toIndex + 1; index--) {
                       trendyAdv.set(index, trendyAdv.get(index - 1));
                    }

                    trendyAdv.set(toIndex + 1, adv);
                 }
                 else {
                    // Adjacent case from above also swaps: X0,X1 with X0 moved onto X1 gives
                    // X1,X0.
                    adv = (trendAdv)trendyAdv.get(toIndex);
                    trendyAdv.set(toIndex, trendyAdv.get(fromIndex));

                    for (int index = fromIndex; index < toIndex - 1; index++) {
                       trendyAdv.set(index, trendyAdv.get(index + 1));
                    }

                    trendyAdv.set(toIndex - 1, adv);
                 }

                 // Persists the new advanced trend order.
                 data.writeTrendsAdv();
             
                 Utility.showElement(project, "AdvancedTrends");
                 final Project pro = project;
                 final Element ele = element;
                 // Selecting the moved advanced trend is deferred to the event queue, after its
                 // category has been shown; the runnable keeps its own copies of project and
                 // element.
                 SwingUtilities.invokeLater(new Runnable() {
                    private Project project;
                    private Element element;

                    {
                       project = pro;
                       element = ele;
                    }

                    public final void run() {
                       Utility.selectNode(project, "AdvancedTrends", element.getName(), null, 0);
                    }
                 });
              }
           }

           return null;
        }
    }
}
