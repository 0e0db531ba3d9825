/*
 * Builds the explorer node for one project element and decides what the node shows and allows from
 * the project type and, for TypeProject projects, from the raw category and element name. The
 * constructor sets the node name, display name and icon and refreshes the static conns list.
 * getActions, getPreferredAction and getCookie repeat the same type and category tests, so the
 * menu entries, the default action and the context cookies stay in step. createSheet builds a
 * fresh elementObj, and the inner property classes read and write it, mostly through combo-box
 * inplace editors whose listeners store each selection straight into that object. getDropType
 * picks a paste handler for a dragged PartNode or ElementNode, and the three Reorder paste classes
 * rearrange the project's obrazovky, trendy or trendyAdv list and then write it out.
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
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.renvimex.datamodule.GlobalData;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.layouts.Layout;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.action.AddDatalogAction;
import org.renvimex.myscadaproject.action.AddLayoutAction;
import org.renvimex.myscadaproject.action.AddLayoutViewAction;
import org.renvimex.myscadaproject.action.AddLibSubdirAction;
import org.renvimex.myscadaproject.action.AddLibraryAction;
import org.renvimex.myscadaproject.action.AddScriptAction;
import org.renvimex.myscadaproject.action.AddScriptVariableAction;
import org.renvimex.myscadaproject.action.AddTrendAction;
import org.renvimex.myscadaproject.action.AddTrendAdvAction;
import org.renvimex.myscadaproject.action.AddViewAction;
import org.renvimex.myscadaproject.action.CopyDocAction;
import org.renvimex.myscadaproject.action.CopyLayoutAction;
import org.renvimex.myscadaproject.action.CopyTrendAction;
import org.renvimex.myscadaproject.action.CopyTrendAdvAction;
import org.renvimex.myscadaproject.action.CopyViewAction;
import org.renvimex.myscadaproject.action.DatalogExportAction;
import org.renvimex.myscadaproject.action.DatalogImportAction;
import org.renvimex.myscadaproject.action.DeleteDatalogAction;
import org.renvimex.myscadaproject.action.DeleteDocAction;
import org.renvimex.myscadaproject.action.DeleteLayoutAction;
import org.renvimex.myscadaproject.action.DeleteLibSubdirAction;
import org.renvimex.myscadaproject.action.DeleteSoundAction;
import org.renvimex.myscadaproject.action.DeleteTrendAction;
import org.renvimex.myscadaproject.action.DeleteTrendAdvAction;
import org.renvimex.myscadaproject.action.DeleteViewAction;
import org.renvimex.myscadaproject.action.ImportDocAction;
import org.renvimex.myscadaproject.action.ImportLibraryAction;
import org.renvimex.myscadaproject.action.ImportScriptAction;
import org.renvimex.myscadaproject.action.ImportSoundAction;
import org.renvimex.myscadaproject.action.OpenDatalogAction;
import org.renvimex.myscadaproject.action.OpenDatalogsSettingAction;
import org.renvimex.myscadaproject.action.OpenDocAction;
import org.renvimex.myscadaproject.action.OpenEditorHtmlAction;
import org.renvimex.myscadaproject.action.OpenLayoutAction;
import org.renvimex.myscadaproject.action.OpenScriptAccessAction;
import org.renvimex.myscadaproject.action.OpenScriptAction;
import org.renvimex.myscadaproject.action.OpenTrendAction;
import org.renvimex.myscadaproject.action.OpenTrendAdvAction;
import org.renvimex.myscadaproject.action.OpenViewAction;
import org.renvimex.myscadaproject.action.PrintViewAction;
import org.renvimex.myscadaproject.action.RenameDatalogAction;
import org.renvimex.myscadaproject.action.RenameDocumentAction;
import org.renvimex.myscadaproject.action.RenameLayoutAction;
import org.renvimex.myscadaproject.action.RenameSoundAction;
import org.renvimex.myscadaproject.action.RenameTrendAction;
import org.renvimex.myscadaproject.action.RenameTrendAdvAction;
import org.renvimex.myscadaproject.action.RenameViewAction;
import org.renvimex.myscadaproject.action.TrendAdvDownAction;
import org.renvimex.myscadaproject.action.TrendAdvUpAction;
import org.renvimex.myscadaproject.action.TrendDownAction;
import org.renvimex.myscadaproject.action.TrendUpAction;
import org.renvimex.myscadaproject.action.ViewDownAction;
import org.renvimex.myscadaproject.action.ViewUpAction;
import org.renvimex.myscadaproject.cookie.AddDatalogCookie;
import org.renvimex.myscadaproject.cookie.AddLayoutCookie;
import org.renvimex.myscadaproject.cookie.AddLayoutViewCookie;
import org.renvimex.myscadaproject.cookie.AddLibSubdirCookie;
import org.renvimex.myscadaproject.cookie.AddLibraryCookie;
import org.renvimex.myscadaproject.cookie.AddScriptCookie;
import org.renvimex.myscadaproject.cookie.AddScriptVariableCookie;
import org.renvimex.myscadaproject.cookie.AddTrendAdvCookie;
import org.renvimex.myscadaproject.cookie.AddTrendCookie;
import org.renvimex.myscadaproject.cookie.AddViewCookie;
import org.renvimex.myscadaproject.cookie.CopyDatalogCookie;
import org.renvimex.myscadaproject.cookie.CopyDocCookie;
import org.renvimex.myscadaproject.cookie.CopyLayoutCookie;
import org.renvimex.myscadaproject.cookie.CopyTrendAdvCookie;
import org.renvimex.myscadaproject.cookie.CopyTrendCookie;
import org.renvimex.myscadaproject.cookie.CopyViewCookie;
import org.renvimex.myscadaproject.cookie.DatalogDocCookie;
import org.renvimex.myscadaproject.cookie.DeleteDatalogCookie;
import org.renvimex.myscadaproject.cookie.DeleteDocCookie;
import org.renvimex.myscadaproject.cookie.DeleteLayoutCookie;
import org.renvimex.myscadaproject.cookie.DeleteLibSubdirCookie;
import org.renvimex.myscadaproject.cookie.DeleteSoundCookie;
import org.renvimex.myscadaproject.cookie.DeleteTrendAdvCookie;
import org.renvimex.myscadaproject.cookie.DeleteTrendCookie;
import org.renvimex.myscadaproject.cookie.DeleteViewCookie;
import org.renvimex.myscadaproject.cookie.DownloadCookie;
import org.renvimex.myscadaproject.cookie.ImportDocCookie;
import org.renvimex.myscadaproject.cookie.ImportLibraryCookie;
import org.renvimex.myscadaproject.cookie.ImportScriptCookie;
import org.renvimex.myscadaproject.cookie.ImportSoundCookie;
import org.renvimex.myscadaproject.cookie.ImportViewCookie;
import org.renvimex.myscadaproject.cookie.OpenAlarmsCookie;
import org.renvimex.myscadaproject.cookie.OpenConnectionsCookie;
import org.renvimex.myscadaproject.cookie.OpenDatalogCookie;
import org.renvimex.myscadaproject.cookie.OpenDatalogsSettingCookie;
import org.renvimex.myscadaproject.cookie.OpenDocCookie;
import org.renvimex.myscadaproject.cookie.OpenHTMLViewCookie;
import org.renvimex.myscadaproject.cookie.OpenLayoutCookie;
import org.renvimex.myscadaproject.cookie.OpenScriptAccessCookie;
import org.renvimex.myscadaproject.cookie.OpenScriptCookie;
import org.renvimex.myscadaproject.cookie.OpenTrendAdvCookie;
import org.renvimex.myscadaproject.cookie.OpenTrendCookie;
import org.renvimex.myscadaproject.cookie.OpenViewCookie;
import org.renvimex.myscadaproject.cookie.PrintViewCookie;
import org.renvimex.myscadaproject.cookie.RenameDatalogCookie;
import org.renvimex.myscadaproject.cookie.RenameDocumentCookie;
import org.renvimex.myscadaproject.cookie.RenameLayoutCookie;
import org.renvimex.myscadaproject.cookie.RenameSoundCookie;
import org.renvimex.myscadaproject.cookie.RenameTrendAdvCookie;
import org.renvimex.myscadaproject.cookie.RenameTrendCookie;
import org.renvimex.myscadaproject.cookie.RenameViewCookie;
import org.renvimex.myscadaproject.cookie.ReportWizardCookie;
import org.renvimex.myscadaproject.cookie.TrendAdvDownCookie;
import org.renvimex.myscadaproject.cookie.TrendAdvUpCookie;
import org.renvimex.myscadaproject.cookie.TrendDocCookie;
import org.renvimex.myscadaproject.cookie.TrendDownCookie;
import org.renvimex.myscadaproject.cookie.TrendUpCookie;
import org.renvimex.myscadaproject.cookie.UsedTagsCookie;
import org.renvimex.myscadaproject.cookie.ViewDownCookie;
import org.renvimex.myscadaproject.cookie.ViewUpCookie;
import org.renvimex.myscadaproject.treeObjects.elementObj;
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
import org.renvimex.datamodule.project.Project;
import org.renvimex.datamodule.trends.trendAdv;

/**
 * Explorer node for one project element. What it offers depends on the project type (0 to 4) and,
 * for type 0, on the category name. That covers its display name, popup actions, cookies, property
 * sheet and drag-and-drop handling.
 */
public class ElementNode extends AbstractNode implements PropertyChangeListener {

    /**
     * The element this node shows. Names, category, icon, project type and every action and
     * property in this class are read from it.
     */
    public Element element;
    /**
     * Shared by all ElementNode instances. It starts as a one-element array and is replaced each
     * time a node of a type 0 project is constructed.
     */
    public static String[] conns = {""};

    /**
     * Set anew by each createSheet() call. The properties of the most recent sheet all read and
     * write through this object.
     */
    public elementObj obj = null;

    /**
     * Connection for a view or trend. The stored value is a connection alias, and the choices come
     * from getSpojeNonHide() of the element's project data.
     */
    final class ConnProperty extends PropertySupport.ReadWrite<String> {

        /**
         * Bound once, in the constructor, to the elementObj that createSheet built for this sheet.
         * getValue and setValue go only through it, so the property keeps editing that object even
         * after a later createSheet call replaces the node's obj field.
         */
        private final elementObj treeObj;

        /**
         * categoryName is compared with the localized CATEGORY-Views, CATEGORY-Trends and
         * CATEGORY-Datalogs strings, not with raw names such as "Views", which is why createSheet
         * passes getString results. A category text that matches none of them still builds a
         * working property, only without a helpID.
         */
        public ConnProperty(elementObj eo, String categoryName, String desc) {
            // The display name is desc, and the short description is the category name followed by
            // desc.
            super("conn", String.class, desc, categoryName + " " + desc);
            treeObj = eo;
            // All three categories use the same helpID. Any other category name leaves it unset.
            if (categoryName.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Views"))) {
                setValue("helpID", "org.renvimex.manual.properties");
            } else if (categoryName.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Trends"))) {
                setValue("helpID", "org.renvimex.manual.properties");
            } else if (categoryName.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Datalogs"))) {
                setValue("helpID", "org.renvimex.manual.properties");
            }
        }

        /**
         * A new editor is built on each call, so each one also gets its own inplace editor.
         */
        public PropertyEditor getPropertyEditor() {

            // The editor gets the same treeObj as this property, so its inplace combo later writes
            // to the object this property reads from.
            return (new ConnEditor(treeObj));
        }

        /**
         * The text is passed to treeObj.setConn exactly as received, null included. Nothing here
         * checks it against the aliases the combo offers, so a value typed into the sheet is
         * stored as typed.
         */
        @Override
        public void setValue(String conn) {
            treeObj.setConn(conn);
        }

        /**
         * Whatever treeObj holds comes back unchanged, and that can be null when no connection is
         * set. Only ConnEditor.getAsText turns null into the NO-CONNECTION text.
         */
        @Override
        public String getValue() {
            return treeObj.getConn();
        }

        /**
         * Editor that replaces the sheet's plain text cell with a combo of connection aliases. It
         * is tied to one elementObj through its constructor, builds its inplace editor on the
         * first getInplaceEditor call and reuses it after that.
         */
        final class ConnEditor extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory {

            /**
             * The same elementObj the enclosing ConnProperty uses. It is passed on to the combo
             * editor, whose listener writes into it.
             */
            private final elementObj treeObj;

            private ConnEditor(elementObj eo) {
                treeObj = eo;
            }

            /**
             * Null until the sheet first asks for an inplace editor. It is kept so that later
             * calls on this editor return the same combo, with its listener already attached.
             */
            private InplaceEditor inplaceEditor = null;

            @Override
            public String getAsText() {
                // getValue is the PropertyEditorSupport value, the one last given to this editor
                // through setValue. The cast assumes a String or null, which is what
                // ConnProperty.getValue returns.
                String szText = (String) getValue();

                // Display only: a missing connection is shown with the NO-CONNECTION text, while
                // the stored value stays null.
                if (szText == null) {
                    szText = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NO-CONNECTION");
                }

                return szText;
            }

            @Override
            public void setAsText(String szText) {
                // The text is stored unchanged as the editor value, so any string is accepted at
                // this step, including one that matches no alias.
                setValue(szText);
            }

            /**
             * Registering the factory makes the property sheet use the combo from getInplaceEditor
             * instead of a text field.
             */
            @Override
            public void attachEnv(PropertyEnv pe) {
                pe.registerInplaceEditorFactory(this);
            }

            @Override
            public InplaceEditor getInplaceEditor() {
                // Created once per editor and then reused. Because getPropertyEditor returns a new
                // editor every time, one combo never outlives its editor.
                if (inplaceEditor == null) {
                    inplaceEditor = new ConnInplaceEditor(treeObj);
                }
                return inplaceEditor;
            }

            @Override
            public boolean supportsCustomEditor() {
                // With no custom editor the sheet offers no dialog for this row, and all editing
                // happens in the combo returned by getInplaceEditor.
                return (false);
            }

            /**
             * Inplace editor built on a JComboBox. It writes to treeObj on every real selection
             * change, both from its own listener and from setValue, so a choice is stored without
             * passing through the property editor.
             */
            final class ConnInplaceEditor implements InplaceEditor {

                /**
                 * final because getComponent returns this same combo for the editor's whole life,
                 * and the listener added in the constructor stays attached to it.
                 */
                private final JComboBox combo;
                /**
                 * Null until connect stores the property editor, and null again after clear. reset
                 * reads the current alias from it to decide which entry to select.
                 */
                private PropertyEditor editor;
                /**
                 * Only stored and returned, as the InplaceEditor contract requires. No method in
                 * this class reads it for its own work.
                 */
                private PropertyModel model;

                /**
                 * Guards the listener while reset rebuilds the list. Adding the first item to an
                 * empty JComboBox selects it and fires an action event, so without this flag,
                 * filling the list would write aliases into treeObj.
                 */
                private boolean resetting = false;

                private ConnInplaceEditor(elementObj eo) {

                    combo = new JComboBox();
                    editor = null;
                    // setFocusable(false) keeps the combo itself from taking keyboard focus.
                    // getValue and setValue hand focus to the combo's parent instead.
                    combo.setFocusable(false);
                    // Up to 20 entries are shown before the drop-down scrolls.
                    combo.setMaximumRowCount(20);
                    // Any change to the combo's selection runs this listener and writes the new
                    // alias straight into treeObj, without going through the property editor.
                    // Events fired while reset() refills the list are ignored.
                    combo.addActionListener(new ActionListener() {

                        // A copy of the constructor argument, which is ConnEditor's treeObj, so
                        // the listener writes to the same elementObj the property reads.
                        private elementObj treeObj = eo;

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            if (resetting) {
                                return;
                            }
                            // With an empty list there is no selected item: getSelectedItem
                            // returns null and toString throws. The catch only reports it, and
                            // treeObj keeps its old connection.
                            try {
                                treeObj.setConn(combo.getModel().getSelectedItem().toString());
                            } catch (java.lang.NullPointerException ex) {
                                data.printStackTrace(ex);
                            }
                        }
                    });
                    // Fills the list before any editor is connected. No value can be selected yet,
                    // so the first alias stays selected.
                    reset();
                }

                /**
                 * The sheet calls this with the property editor of the row being edited. editor is
                 * stored before reset runs, so this time reset can read the current alias and
                 * select it.
                 */
                @Override
                public void connect(PropertyEditor pe, PropertyEnv pe1) {
                    editor = pe;
                    reset();
                }

                @Override
                public JComponent getComponent() {
                    return (combo);
                }

                /**
                 * Releases the editor and model. The combo and its listener are kept.
                 */
                @Override
                public void clear() {
                    editor = null;
                    model = null;

                }

                @Override
                public Object getValue() {
                    // Repaints the combo, moves focus to its parent and returns the selected
                    // alias, or null when the list is empty. The value comes from the combo, not
                    // from treeObj.
                    combo.repaint();
                    combo.updateUI();
                    ((JComponent) combo.getParent()).requestFocus();
                    return combo.getSelectedItem();
                }

                @Override
                public void setValue(Object o) {
                    // On a non-editable JComboBox, setSelectedItem ignores an item that is not in
                    // the list. An unknown o therefore keeps the old selection, and that alias is
                    // what gets written below. A real change also fires the listener, which writes
                    // the same alias once more.
                    combo.setSelectedItem(o);
                    combo.repaint();
                    combo.updateUI();
                    treeObj.setConn(combo.getSelectedItem().toString());
                    ((JComponent) combo.getParent()).requestFocus();
                }

                @Override
                public boolean supportsTextEntry() {
                    return (true);
                }

                @Override
                public void reset() {
                    resetting = true;
                    combo.removeAllItems();
                    // Reads ElementNode.this.element, so the list always comes from this node's
                    // project.
                    ArrayList<ProjectData.spojeni> snhide = ElementNode.this.element.getProjectData().getSpojeNonHide();
                    // One entry per connection returned by getSpojeNonHide, in list order. An
                    // empty result leaves the combo empty, and the selection step below then has
                    // nothing to match.
                    for (ProjectData.spojeni sp : snhide) {
                        combo.addItem(sp.alias);
                    }
                    // reset() also runs from the constructor, before connect() has set editor. At
                    // that point editor.getValue() throws, and this try keeps the exception inside
                    // reset().
                    try {
                        combo.getModel().setSelectedItem(editor.getValue());

                    } catch (Exception e) {
                        data.printStackTrace(e);
                    }
                    // Cleared only after the stored alias has been reselected, so restoring the
                    // current value does not write it back into treeObj through the listener.
                    resetting = false;
                }

                /**
                 * No keys are reserved for the editor.
                 */
                @Override
                public KeyStroke[] getKeyStrokes() {
                    return new KeyStroke[0];
                }

                @Override
                public PropertyEditor getPropertyEditor() {
                    return (editor);
                }

                @Override
                public PropertyModel getPropertyModel() {
                    return (model);
                }

                @Override
                public void setPropertyModel(PropertyModel pm) {
                    model = pm;
                }

                /**
                 * Counts clicks on the combo or on any of its children as clicks on this editor.
                 */
                @Override
                public boolean isKnownComponent(Component c) {
                    boolean isKnown = true;
                    if ((c != combo) && (false == combo.isAncestorOf(c))) {
                        isKnown = false;
                    }

                    return (isKnown);
                }

                /**
                 * Listeners from the property sheet are dropped. Values reach treeObj only through
                 * the combo's own listener.
                 */
                @Override
                public void addActionListener(ActionListener al) {

                }

                @Override
                public void removeActionListener(ActionListener al) {

                }

            }
        }
    }

    /**
     * Refresh period for views, trends and advanced trends. It is stored as text, and the choices
     * come from ProjectData.refreshArray.
     */
    final class RefreshProperty extends PropertySupport.ReadWrite<String> {

        /**
         * The elementObj this row edits. It is passed to every RefreshEditor this property
         * creates, and through that editor to the combo's listener.
         */
        private final elementObj treeObj;

        /**
         * categoryName is the localized category text. It is placed before the '-REFRESH bundle
         * text in the short description, and it decides the helpID: only the Views, Trends and
         * AdvancedTrends texts set one.
         */
        public RefreshProperty(elementObj eo, String categoryName) {
            super("refr", String.class,
                    ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("REFRESH"),
                    categoryName + ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("'-REFRESH"));

            treeObj = eo;
            if (categoryName.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Views"))) {
                setValue("helpID", "org.renvimex.manual.properties");
            } else if (categoryName.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Trends"))) {
                setValue("helpID", "org.renvimex.manual.properties");
            } else if (categoryName.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-AdvancedTrends"))) {
                setValue("helpID", "org.renvimex.manual.properties");
            }

        }

        /**
         * A new editor is built on each call, and each editor creates its own combo the first time
         * the sheet asks for it.
         */
        public PropertyEditor getPropertyEditor() {

            return new RefreshEditor(treeObj);
        }

        /**
         * The text goes to treeObj.setRefr unchanged. A value typed into the sheet need not be one
         * of the refreshArray entries the combo offers.
         */
        @Override
        public void setValue(String refresh) {
            treeObj.setRefr(refresh);

        }

        @Override
        public String getValue() {
            return treeObj.getRefr();
        }

        /**
         * Refresh editor built like ConnEditor: text display with a fallback for null, a
         * registered inplace factory and a combo built on first use.
         */
        final class RefreshEditor extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory {

            private final elementObj treeObj;

            private RefreshEditor(elementObj eo) {
                treeObj = eo;
            }

            private InplaceEditor inplaceEditor = null;

            @Override
            public String getAsText() {
                String szText = (String) getValue();

                // A null refresh is shown as the NO-REFRESH bundle text. treeObj keeps null until
                // a value is chosen.
                if (szText == null) {
                    szText = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NO-REFRESH");
                }

                return szText;
            }

            @Override
            public void setAsText(String szText) {
                // Stores the typed text as the editor value without parsing it. Refresh values
                // stay text all the way to treeObj.setRefr.
                setValue(szText);
            }

            @Override
            public void attachEnv(PropertyEnv pe) {
                pe.registerInplaceEditorFactory(this);
            }

            @Override
            public InplaceEditor getInplaceEditor() {
                if (inplaceEditor == null) {
                    inplaceEditor = new RefreshInplaceEditor(treeObj);
                }
                return inplaceEditor;
            }

            @Override
            public boolean supportsCustomEditor() {
                return (false);
            }

            /**
             * Combo of refresh periods. Unlike the connection combo it has no resetting flag, so
             * its listener runs for every selection change, including those reset causes while it
             * rebuilds the list.
             */
            final class RefreshInplaceEditor implements InplaceEditor {

                private final JComboBox combo;
                private PropertyEditor editor;
                private PropertyModel model;

                private RefreshInplaceEditor(elementObj eo) {

                    combo = new JComboBox();
                    editor = null;
                    combo.setFocusable(false);
                    combo.setMaximumRowCount(20);
                    // The constructor does not call reset, so the combo stays empty until connect
                    // fills it.
                    combo.addActionListener(new ActionListener() {

                        // A copy of the constructor argument, RefreshEditor's treeObj, so
                        // selections reach the same elementObj the property reads.
                        private elementObj treeObj = eo;

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            try {
                                // A null selection makes toString throw. The catch reports it, and
                                // the stored refresh value stays as it was.
                                treeObj.setRefr(combo.getModel().getSelectedItem().toString());
                            } catch (Exception ex) {
                                data.printStackTrace(ex);
                            }
                        }
                    });

                }

                @Override
                public void connect(PropertyEditor pe, PropertyEnv pe1) {
                    editor = pe;
                    reset();
                }

                @Override
                public JComponent getComponent() {
                    return (combo);
                }

                @Override
                public void clear() {
                    editor = null;
                    model = null;

                }

                @Override
                public Object getValue() {
                    combo.repaint();
                    combo.updateUI();
                    ((JComponent) combo.getParent()).requestFocus();
                    return combo.getSelectedItem();
                }

                @Override
                public void setValue(Object o) {
                    // The given item is selected if it is in the list, and whatever the combo then
                    // shows is written to treeObj through setRefr. An unknown item keeps the
                    // previous selection, and that value is written back.
                    combo.setSelectedItem(o);
                    combo.repaint();
                    combo.updateUI();
                    treeObj.setRefr(combo.getSelectedItem().toString());
                    ((JComponent) combo.getParent()).requestFocus();
                }

                @Override
                public boolean supportsTextEntry() {
                    return (true);
                }

                @Override
                public void reset() {
                    // The list is cleared and rebuilt from ProjectData.refreshArray on every
                    // connect, so a change to that array shows up the next time an editor is
                    // opened.
                    combo.removeAllItems();
                    // Each Integer in refreshArray becomes its decimal string, so a stored refresh
                    // value is reselected only if it matches one of those strings.
                    for (Integer ii : ProjectData.refreshArray) {
                        combo.addItem(ii.toString());
                    }

                    // No try here, unlike the Conn and Layout editors. That works because reset
                    // runs only from connect, after editor is set.
                    String szText = (String) editor.getValue();
                    if (szText != null) {
                        // setSelectedItem ignores a stored value that matches no entry. The combo
                        // then stays on the first refreshArray entry, which was selected when the
                        // rebuild added it.
                        combo.setSelectedItem(szText);
                    }
                }

                @Override
                public KeyStroke[] getKeyStrokes() {
                    return new KeyStroke[0];
                }

                @Override
                public PropertyEditor getPropertyEditor() {
                    return (editor);
                }

                @Override
                public PropertyModel getPropertyModel() {
                    return (model);
                }

                @Override
                public void setPropertyModel(PropertyModel pm) {
                    model = pm;
                }

                @Override
                public boolean isKnownComponent(Component c) {
                    boolean isKnown = true;
                    if ((c != combo) && (false == combo.isAncestorOf(c))) {
                        isKnown = false;
                    }

                    return (isKnown);
                }

                @Override
                public void addActionListener(ActionListener al) {

                }

                @Override
                public void removeActionListener(ActionListener al) {

                }

            }
        }
    }

    /**
     * One class serves both the desktop and the mobile layout of a view. createdDefault selects
     * which layout treeObj reads and writes.
     */
    final class LayoutProperty extends PropertySupport.ReadWrite<String> {

        /**
         * The elementObj holding both the desktop and the mobile layout. createdDefault picks
         * which of the two this property touches.
         */
        private final elementObj treeObj;
        /**
         * true only for the LAYOUTMOBILE instance. It is passed to every getLayout and setLayout
         * call.
         */
        private boolean createdDefault = false;

        /**
         * categoryName is the LAYOUT or LAYOUTMOBILE bundle string from createSheet. It is the
         * display name and the short description, and it also picks the property name and
         * createdDefault.
         */
        public LayoutProperty(elementObj eo, String categoryName) {
            // The property is named "layout" when the category is the LAYOUT bundle string, and
            // "layoutMobile" otherwise.
            super((categoryName.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("LAYOUT")) ? "layout" : "layoutMobile"), String.class, categoryName, categoryName);
            treeObj = eo;
            if (categoryName.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("LAYOUTMOBILE"))) {
                createdDefault = true;
            }
            // The help page here is fixed and does not depend on the category text, unlike the
            // connection, refresh and access properties.
            setValue("helpID", "org.renvimex.manual.about");
        }

        public PropertyEditor getPropertyEditor() {

            return (new LayoutEditor(treeObj));
        }

        /**
         * The parameter is named conn but carries a layout name. createdDefault sends it to the
         * mobile layout when true and to the desktop layout when false.
         */
        @Override
        public void setValue(String conn) {
            treeObj.setLayout(conn, createdDefault);
        }

        @Override
        public String getValue() {
            return treeObj.getLayout(createdDefault);
        }

        /**
         * Editor that shows an empty or missing layout as NONE and offers the project's layouts in
         * a combo. It finds the layout list through the enclosing node's element.
         */
        final class LayoutEditor extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory {

            private final elementObj treeObj;

            private LayoutEditor(elementObj eo) {
                treeObj = eo;
            }

            private InplaceEditor inplaceEditor = null;

            @Override
            public String getAsText() {
                String szText = (String) getValue();

                // An empty string is shown as NONE as well as null, so no layout and a blank
                // layout look the same.
                if (szText == null || szText.isEmpty()) {
                    szText = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NONE");
                }

                return szText;
            }

            @Override
            public void setAsText(String szText) {
                // The typed text becomes the editor value unchanged. Nothing in this method turns
                // the NONE text back into an empty layout.
                setValue(szText);
            }

            @Override
            public void attachEnv(PropertyEnv pe) {
                pe.registerInplaceEditorFactory(this);
            }

            @Override
            public InplaceEditor getInplaceEditor() {
                if (inplaceEditor == null) {
                    inplaceEditor = new LayoutInplaceEditor(treeObj);
                }
                return inplaceEditor;
            }

            @Override
            public boolean supportsCustomEditor() {
                return (false);
            }

            /**
             * Combo of layout names with NONE first. It has no resetting flag. Unlike the refresh
             * and access combos it also calls reset from its constructor, so the list is filled
             * before connect.
             */
            final class LayoutInplaceEditor implements InplaceEditor {

                private final JComboBox combo;
                private PropertyEditor editor;
                private PropertyModel model;

                private LayoutInplaceEditor(elementObj eo) {

                    combo = new JComboBox();
                    editor = null;
                    combo.setFocusable(false);
                    combo.setMaximumRowCount(20);
                    combo.addActionListener(new ActionListener() {

                        // The same elementObj as LayoutEditor.treeObj, so the listener and
                        // setValue write to the layout the property reads.
                        private elementObj treeObj = eo;

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            try {
                                // The listener writes through LayoutProperty.this.createdDefault,
                                // so the desktop and mobile editors each update their own layout.
                                treeObj.setLayout(combo.getModel().getSelectedItem().toString(), LayoutProperty.this.createdDefault);
                            } catch (java.lang.NullPointerException ex) {
                                data.printStackTrace(ex);
                            }
                        }
                    });
                    // Fills the list before any connect, so the combo already holds NONE and the
                    // layout names when the sheet first asks for its component.
                    reset();
                }

                @Override
                public void connect(PropertyEditor pe, PropertyEnv pe1) {
                    editor = pe;
                    reset();
                }

                @Override
                public JComponent getComponent() {
                    return (combo);
                }

                @Override
                public void clear() {
                    editor = null;
                    model = null;

                }

                @Override
                public Object getValue() {
                    combo.repaint();
                    combo.updateUI();
                    ((JComponent) combo.getParent()).requestFocus();
                    return combo.getSelectedItem();
                }

                @Override
                public void setValue(Object o) {
                    // Selects o when it is in the list and writes whatever the combo then shows.
                    // The write uses the enclosing property's createdDefault, so the correct
                    // layout slot changes.
                    combo.setSelectedItem(o);
                    combo.repaint();
                    combo.updateUI();
                    treeObj.setLayout(combo.getSelectedItem().toString(), LayoutProperty.this.createdDefault);
                    ((JComponent) combo.getParent()).requestFocus();
                }

                @Override
                public boolean supportsTextEntry() {
                    return (true);
                }

                @Override
                public void reset() {
                    // The list is rebuilt from the project's layouts on every reset, so it shows
                    // layouts as they are now, including any added, removed or renamed since the
                    // last open.
                    combo.removeAllItems();
                    // NONE is always the first entry, so choosing it stores the NONE bundle string
                    // itself through the listener.
                    combo.addItem(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NONE"));
                    // layouts.list is cast without a check. Every entry is assumed to be a Layout,
                    // and the names are added in list order.
                    Iterator<Layout> iter = ((List<Layout>) (List) element.getProjectData().layouts.list).iterator();
                    // Each layout adds its name once, in list order. Two layouts with the same
                    // name both appear, and setSelectedItem then finds the first of them.
                    while (iter.hasNext()) {
                        Layout lay = iter.next();
                        combo.addItem(lay.getName());
                    }
                    try {
                        // Inside the try because reset also runs from the constructor, while
                        // editor is still null. The exception there is reported, and the combo
                        // keeps NONE selected.
                        String szText = (String) editor.getValue();
                        if (szText != null) {
                            // A stored name that is no longer among the layouts matches nothing,
                            // so NONE, the first entry added, stays selected.
                            combo.setSelectedItem(szText);
                        }

                    } catch (Exception e) {
                        data.printStackTrace(e);
                    }
                }

                @Override
                public KeyStroke[] getKeyStrokes() {
                    return new KeyStroke[0];
                }

                @Override
                public PropertyEditor getPropertyEditor() {
                    return (editor);
                }

                @Override
                public PropertyModel getPropertyModel() {
                    return (model);
                }

                @Override
                public void setPropertyModel(PropertyModel pm) {
                    model = pm;
                }

                @Override
                public boolean isKnownComponent(Component c) {
                    boolean isKnown = true;
                    if ((c != combo) && (false == combo.isAncestorOf(c))) {
                        isKnown = false;
                    }

                    return (isKnown);
                }

                @Override
                public void addActionListener(ActionListener al) {

                }

                @Override
                public void removeActionListener(ActionListener al) {

                }

            }
        }
    }

    /**
     * Datalog number for a trend. It is kept as an int in treeObj but shown and edited as a string
     * from "1" to "20".
     */
    final class DatalogProperty extends PropertySupport.ReadWrite<String> {

        private final elementObj treeObj;

        /**
         * The display name and short description come from fixed bundle keys. Unlike the
         * connection and refresh rows, no category text is passed in.
         */
        public DatalogProperty(elementObj eo) {
            super("datalog", String.class,
                    ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("DATALOG-NO"),
                    ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("DATALOG-NUMBER-1-20-IN-RENVIMEX-BOX"));
            treeObj = eo;
            setValue("helpID", "org.renvimex.manual.properties");
        }

        /**
         * Any exception from the getter, or a null result, is shown as "1".
         */
        private String datalogText() {
            try {
                return String.valueOf(treeObj.getDatalog());
            } catch (Exception ex) {
            }
            return "1";
        }

        public PropertyEditor getPropertyEditor() {

            return (new DatalogEditor(treeObj));
        }

        @Override
        public void setValue(String datalog) {
            // Text that is not an int is reported, and the stored number is left unchanged.
            try {
                treeObj.setDatalog(Integer.parseInt(datalog));
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }
        }

        /**
         * Always a String, never null: datalogText returns String.valueOf of the getter, or "1"
         * when the getter throws.
         */
        @Override
        public String getValue() {
            return datalogText();
        }

        /**
         * Editor that shows the datalog number as text and edits it through a combo of "1" to
         * "20". It converts nothing itself; parsing happens in the property and in the combo.
         */
        final class DatalogEditor extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory {

            private final elementObj treeObj;

            private DatalogEditor(elementObj eo) {
                treeObj = eo;
            }

            private InplaceEditor inplaceEditor = null;

            /**
             * The value is shown as it is. datalogText already supplies "1" when the getter fails.
             */
            @Override
            public String getAsText() {
                String szText = (String) getValue();
                return szText;
            }

            @Override
            public void setAsText(String szText) {
                // Passes the text on unchanged. DatalogProperty.setValue does the parsing and
                // keeps the old number when the text is not an int.
                setValue(szText);
            }

            @Override
            public void attachEnv(PropertyEnv pe) {
                pe.registerInplaceEditorFactory(this);
            }

            @Override
            public InplaceEditor getInplaceEditor() {
                if (inplaceEditor == null) {
                    // Unlike the other editors, this combo gets no elementObj. Its listener writes
                    // through DatalogEditor.this.treeObj instead, which is the same object.
                    inplaceEditor = new DatalogInplaceEditor();
                }
                return inplaceEditor;
            }

            @Override
            public boolean supportsCustomEditor() {
                return (false);
            }

            /**
             * Offers exactly 1 to 20. setMaximumRowCount(20) shows them all without a scroll bar.
             */
            final class DatalogInplaceEditor implements InplaceEditor {

                private final JComboBox combo;
                private PropertyEditor editor;
                private PropertyModel model;

                /**
                 * reset is not called here, so the combo stays empty until connect fills it with
                 * the twenty numbers.
                 */
                private DatalogInplaceEditor() {

                    combo = new JComboBox();
                    editor = null;
                    combo.setFocusable(false);
                    combo.setMaximumRowCount(20);
                    combo.addActionListener(new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            try {
                                int number;
                                try {
                                    // An entry that cannot be parsed, or no selection, is stored
                                    // as 1, so this listener always writes a number.
                                    number = Integer.parseInt(combo.getModel().getSelectedItem().toString());
                                } catch (Exception ex) {
                                    number = 1;
                                }
                                // The enclosing editor's treeObj is the elementObj the property
                                // was built with, so the number reaches the same object getValue
                                // reads.
                                DatalogEditor.this.treeObj.setDatalog(number);
                            } catch (Exception ex) {
                                data.printStackTrace(ex);
                            }
                        }
                    });
                }

                @Override
                public void connect(PropertyEditor pe, PropertyEnv pe1) {
                    editor = pe;
                    reset();
                }

                @Override
                public JComponent getComponent() {
                    return (combo);
                }

                @Override
                public void clear() {
                    editor = null;
                    model = null;
                }

                @Override
                public Object getValue() {
                    combo.repaint();
                    combo.updateUI();
                    ((JComponent) combo.getParent()).requestFocus();
                    return combo.getSelectedItem();
                }

                @Override
                public void setValue(Object o) {
                    // The given item is selected if it is one of "1" to "20". The shown selection
                    // is then parsed and stored. Any failure, including a null selection, stores
                    // 1, as the listener does.
                    combo.setSelectedItem(o);
                    combo.repaint();
                    combo.updateUI();
                    int number;
                    try {
                        number = Integer.parseInt(combo.getSelectedItem().toString());
                    } catch (Exception ex) {
                        number = 1;
                    }
                    treeObj.setDatalog(number);
                    ((JComponent) combo.getParent()).requestFocus();
                }

                @Override
                public boolean supportsTextEntry() {
                    return (true);
                }

                @Override
                public void reset() {
                    // Cleared first, so repeated connect calls leave exactly twenty entries
                    // instead of adding another twenty each time.
                    combo.removeAllItems();

                    // Entries are the strings "1" to "20", so the restore below works only when
                    // the stored value is one of those strings.
                    for (int i = 1; i <= 20; i++) {
                        combo.addItem(String.valueOf(i));
                    }

                    // reset runs only from connect, so editor is set at this point.
                    String szText = (String) editor.getValue();
                    if (szText != null) {
                        // A stored value outside the list, such as "25", matches no entry. The
                        // combo then stays on "1", the first item added during the rebuild.
                        combo.setSelectedItem(szText);
                    }
                }

                @Override
                public KeyStroke[] getKeyStrokes() {
                    return new KeyStroke[0];
                }

                @Override
                public PropertyEditor getPropertyEditor() {
                    return (editor);
                }

                @Override
                public PropertyModel getPropertyModel() {
                    return (model);
                }

                @Override
                public void setPropertyModel(PropertyModel pm) {
                    model = pm;
                }

                @Override
                public boolean isKnownComponent(Component c) {
                    boolean isKnown = true;
                    if ((c != combo) && (false == combo.isAncestorOf(c))) {
                        isKnown = false;
                    }

                    return (isKnown);
                }

                @Override
                public void addActionListener(ActionListener al) {
                }

                @Override
                public void removeActionListener(ActionListener al) {
                }
            }
        }
    }

    /**
     * Default zoom, stored as one of three localized strings.
     */
    final class DefZoomProperty extends PropertySupport.ReadWrite<String> {

        private final elementObj treeObj;

        /**
         * No category text is taken: the display name and the short description are both the
         * DEFAULT-ZOOM string.
         */
        public DefZoomProperty(elementObj eo) {
            super("defZoom", String.class,
                    ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("DEFAULT-ZOOM"),
                    ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("DEFAULT-ZOOM"));
            treeObj = eo;
            setValue("helpID", "org.renvimex.manual.properties");
        }

        public PropertyEditor getPropertyEditor() {

            return (new DefZoomEditor(treeObj));
        }

        /**
         * Any string is accepted here and stored as given. Only the combo limits the choice to the
         * three zoom texts.
         */
        @Override
        public void setValue(String defZoom) {
            treeObj.setDefZoom(defZoom);
        }

        @Override
        public String getValue() {
            return treeObj.getDefZoom();
        }

        /**
         * Editor that shows a missing zoom as fit-to-page and offers the three zoom texts in a
         * combo that has a resetting guard.
         */
        final class DefZoomEditor extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory {

            private final elementObj treeObj;

            private DefZoomEditor(elementObj eo) {
                treeObj = eo;
            }

            private InplaceEditor inplaceEditor = null;

            @Override
            public String getAsText() {
                String szText = (String) getValue();

                // null is shown as the fit-to-page string.
                if (szText == null) {
                    szText = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("DEFAULT-ZOOM-FITTOPAGE");
                }

                return szText;
            }

            @Override
            public void setAsText(String szText) {
                setValue(szText);
            }

            @Override
            public void attachEnv(PropertyEnv pe) {
                pe.registerInplaceEditorFactory(this);
            }

            @Override
            public InplaceEditor getInplaceEditor() {
                if (inplaceEditor == null) {
                    inplaceEditor = new DefZoomInplaceEditor(treeObj);
                }
                return inplaceEditor;
            }

            @Override
            public boolean supportsCustomEditor() {
                return (false);
            }

            /**
             * Zoom combo with a resetting flag, like the connection combo, so rebuilding the list
             * in reset does not write to treeObj. The constructor leaves the list empty until
             * connect.
             */
            final class DefZoomInplaceEditor implements InplaceEditor {

                private final JComboBox combo;
                private PropertyEditor editor;
                private PropertyModel model;

                /**
                 * True only inside reset. While it is set, the listener returns at once and writes
                 * nothing.
                 */
                private boolean resetting = false;

                private DefZoomInplaceEditor(elementObj eo) {

                    combo = new JComboBox();
                    editor = null;
                    combo.setFocusable(false);
                    combo.setMaximumRowCount(20);
                    combo.addActionListener(new ActionListener() {

                        private elementObj treeObj = eo;

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            if (resetting) {
                                return;
                            }
                            try {
                                // A null selection throws on toString and is reported. The stored
                                // zoom text stays unchanged.
                                treeObj.setDefZoom(combo.getModel().getSelectedItem().toString());
                            } catch (Exception ex) {
                                data.printStackTrace(ex);
                            }
                        }
                    });

                }

                @Override
                public void connect(PropertyEditor pe, PropertyEnv pe1) {
                    editor = pe;
                    reset();
                }

                @Override
                public JComponent getComponent() {
                    return (combo);
                }

                @Override
                public void clear() {
                    editor = null;
                    model = null;

                }

                @Override
                public Object getValue() {
                    combo.repaint();
                    combo.updateUI();
                    ((JComponent) combo.getParent()).requestFocus();
                    return combo.getSelectedItem();
                }

                @Override
                public void setValue(Object o) {
                    combo.setSelectedItem(o);
                    combo.repaint();
                    combo.updateUI();
                    // After o is selected, whatever the combo shows is written. A text that is not
                    // one of the three entries keeps the previous selection, and that text is
                    // written back.
                    treeObj.setDefZoom(combo.getSelectedItem().toString());
                    ((JComponent) combo.getParent()).requestFocus();
                }

                @Override
                public boolean supportsTextEntry() {
                    return (true);
                }

                /**
                 * Fills the list and reselects the current value without writing it back.
                 */
                @Override
                public void reset() {
                    resetting = true;
                    combo.removeAllItems();
                    // The stored value is the localized text of the entry. Changing these bundle
                    // strings changes what gets stored.
                    combo.addItem(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("DEFAULT-ZOOM-FITTOPAGE"));
                    combo.addItem(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("DEFAULT-ZOOM-FULLWIDTH"));
                    combo.addItem(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("DEFAULT-ZOOM-ORIGINALSIZE"));
                    // connect sets editor before reset runs. A stored null leaves the first entry,
                    // fit-to-page, selected, which matches what getAsText shows for null.
                    String szText = (String) editor.getValue();
                    if (szText != null) {
                        combo.setSelectedItem(szText);
                    }
                    resetting = false;
                }

                @Override
                public KeyStroke[] getKeyStrokes() {
                    return new KeyStroke[0];
                }

                @Override
                public PropertyEditor getPropertyEditor() {
                    return (editor);
                }

                @Override
                public PropertyModel getPropertyModel() {
                    return (model);
                }

                @Override
                public void setPropertyModel(PropertyModel pm) {
                    model = pm;
                }

                @Override
                public boolean isKnownComponent(Component c) {
                    boolean isKnown = true;
                    if ((c != combo) && (false == combo.isAncestorOf(c))) {
                        isKnown = false;
                    }

                    return (isKnown);
                }

                @Override
                public void addActionListener(ActionListener al) {

                }

                @Override
                public void removeActionListener(ActionListener al) {

                }

            }
        }
    }

    /**
     * Group allowed to view the element, chosen from ProjectData.levelArray. It is used for views,
     * trends, advanced trends and datalogs.
     */
    final class ViewAccessProperty extends PropertySupport.ReadWrite<String> {

        private final elementObj treeObj;

        /**
         * categoryName is the localized category text. It is placed before the '-VIEW-ACCESS
         * bundle text in the short description, and it decides the helpID.
         */
        public ViewAccessProperty(elementObj eo, String categoryName) {
            super("viewAccess", String.class,
                    ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("VIEW-ACCESS-GROUP"),
                    categoryName + ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("'-VIEW-ACCESS"));

            treeObj = eo;
            // Only the four categories listed here get a helpID. Any other category name leaves it
            // unset.
            if (categoryName.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Views"))) {
                setValue("helpID", "org.renvimex.manual.properties");
            } else if (categoryName.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Trends"))) {
                setValue("helpID", "org.renvimex.manual.properties");
            } else if (categoryName.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-AdvancedTrends"))) {
                setValue("helpID", "org.renvimex.manual.properties");
            } else if (categoryName.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Datalogs"))) {
                setValue("helpID", "org.renvimex.manual.properties");
            }
        }

        public PropertyEditor getPropertyEditor() {

            return (new ViewAccessEditor(treeObj));
        }

        /**
         * The group name goes to treeObj.setViewAccess unchanged. Only the combo limits the choice
         * to ProjectData.levelArray.
         */
        @Override
        public void setValue(String viewAccess) {
            treeObj.setViewAccess(viewAccess);
        }

        @Override
        public String getValue() {
            return treeObj.getViewAccess();
        }

        /**
         * Editor that shows a null group as ALL-ACCESS and offers the levelArray groups in a
         * combo.
         */
        final class ViewAccessEditor extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory {

            private final elementObj treeObj;

            private ViewAccessEditor(elementObj eo) {
                treeObj = eo;
            }

            private InplaceEditor inplaceEditor = null;

            @Override
            public String getAsText() {
                String szText = (String) getValue();

                // null is shown as ALL-ACCESS. The stored value stays null until a group is
                // chosen.
                if (szText == null) {
                    szText = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ALL-ACCESS");
                }

                return szText;
            }

            @Override
            public void setAsText(String szText) {
                setValue(szText);
            }

            @Override
            public void attachEnv(PropertyEnv pe) {
                pe.registerInplaceEditorFactory(this);
            }

            @Override
            public InplaceEditor getInplaceEditor() {
                if (inplaceEditor == null) {
                    inplaceEditor = new ViewAccessInplaceEditor(treeObj);
                }
                return inplaceEditor;
            }

            @Override
            public boolean supportsCustomEditor() {
                return (false);
            }

            /**
             * Combo of access groups. It has no resetting flag, so its listener also runs for the
             * selection changes reset causes. It stays empty until connect.
             */
            final class ViewAccessInplaceEditor implements InplaceEditor {

                private final JComboBox combo;
                private PropertyEditor editor;
                private PropertyModel model;

                private ViewAccessInplaceEditor(elementObj eo) {

                    combo = new JComboBox();
                    editor = null;
                    combo.setFocusable(false);
                    combo.setMaximumRowCount(20);
                    combo.addActionListener(new ActionListener() {

                        private elementObj treeObj = eo;

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            try {
                                // With nothing selected, toString throws. The catch reports it,
                                // and the stored group stays as it was.
                                treeObj.setViewAccess(combo.getModel().getSelectedItem().toString());
                            } catch (Exception ex) {
                                data.printStackTrace(ex);
                            }
                        }
                    });

                }

                @Override
                public void connect(PropertyEditor pe, PropertyEnv pe1) {
                    editor = pe;
                    reset();
                }

                @Override
                public JComponent getComponent() {
                    return (combo);
                }

                @Override
                public void clear() {
                    editor = null;
                    model = null;
                }

                @Override
                public Object getValue() {
                    combo.repaint();
                    combo.updateUI();
                    ((JComponent) combo.getParent()).requestFocus();
                    return combo.getSelectedItem();
                }

                @Override
                public void setValue(Object o) {
                    combo.setSelectedItem(o);
                    combo.repaint();
                    combo.updateUI();
                    treeObj.setViewAccess(combo.getSelectedItem().toString());
                    ((JComponent) combo.getParent()).requestFocus();
                }

                @Override
                public boolean supportsTextEntry() {
                    return (true);
                }

                @Override
                public void reset() {
                    combo.removeAllItems();
                    // View and write access offer the same list of groups.
                    for (String ii : ProjectData.levelArray) {
                        combo.addItem(ii);
                    }

                    String szText = (String) editor.getValue();
                    if (szText != null) {
                        // A null stored group skips this step. The combo then shows the first
                        // levelArray entry, which was selected when it was added.
                        combo.setSelectedItem(szText);
                    }
                }

                @Override
                public KeyStroke[] getKeyStrokes() {
                    return new KeyStroke[0];
                }

                @Override
                public PropertyEditor getPropertyEditor() {
                    return (editor);
                }

                @Override
                public PropertyModel getPropertyModel() {
                    return (model);
                }

                @Override
                public void setPropertyModel(PropertyModel pm) {
                    model = pm;
                }

                @Override
                public boolean isKnownComponent(Component c) {
                    boolean isKnown = true;
                    if ((c != combo) && (false == combo.isAncestorOf(c))) {
                        isKnown = false;
                    }

                    return (isKnown);
                }

                @Override
                public void addActionListener(ActionListener ce) {

                }

                @Override
                public void removeActionListener(ActionListener l) {

                }
            }
        }

    }

    /**
     * Write access is created only for views in this file, so only the Views category gets a
     * helpID.
     */
    final class WriteAccessProperty extends PropertySupport.ReadWrite<String> {

        private final elementObj treeObj;

        /**
         * Built like the view-access property, with the '-WRITE-ACCESS bundle text after the
         * category text in the short description.
         */
        public WriteAccessProperty(elementObj eo, String categoryName) {
            super("writeAccess", String.class,
                    ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("WRITE-ACCESS-GROUP"),
                    categoryName + ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("'-WRITE-ACCESS"));

            treeObj = eo;
            if (categoryName.equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Views"))) {
                setValue("helpID", "org.renvimex.manual.properties");
            }
        }

        public PropertyEditor getPropertyEditor() {

            return (new WriteAccessEditor(treeObj));
        }

        /**
         * Stored as given through setWriteAccess, with no check against levelArray.
         */
        @Override
        public void setValue(String writeAccess) {
            treeObj.setWriteAccess(writeAccess);
        }

        @Override
        public String getValue() {
            return treeObj.getWriteAccess();
        }

        /**
         * Editor for the write-access group. A null value is shown as ALL-ACCESS, as in the
         * view-access editor.
         */
        final class WriteAccessEditor extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory {

            private final elementObj treeObj;

            private WriteAccessEditor(elementObj eo) {
                treeObj = eo;
            }

            private InplaceEditor inplaceEditor = null;

            @Override
            public String getAsText() {
                String szText = (String) getValue();

                if (szText == null) {
                    szText = ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("ALL-ACCESS");
                }

                return szText;
            }

            @Override
            public void setAsText(String szText) {
                setValue(szText);
            }

            @Override
            public void attachEnv(PropertyEnv pe) {
                pe.registerInplaceEditorFactory(this);
            }

            @Override
            public InplaceEditor getInplaceEditor() {
                if (inplaceEditor == null) {
                    inplaceEditor = new WriteAccessInplaceEditor(treeObj);
                }
                return inplaceEditor;
            }

            @Override
            public boolean supportsCustomEditor() {
                return (false);
            }

            /**
             * Same combo behaviour as the view-access editor, but every write goes through
             * setWriteAccess.
             */
            final class WriteAccessInplaceEditor implements InplaceEditor {

                private final JComboBox combo;
                private PropertyEditor editor;
                private PropertyModel model;

                private WriteAccessInplaceEditor(elementObj eo) {

                    combo = new JComboBox();
                    editor = null;
                    combo.setFocusable(false);
                    combo.setMaximumRowCount(20);
                    combo.addActionListener(new ActionListener() {

                        private elementObj treeObj = eo;

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            try {
                                // The catch reports a missing selection, and the stored write
                                // group stays unchanged.
                                treeObj.setWriteAccess(combo.getModel().getSelectedItem().toString());
                            } catch (Exception ex) {
                                data.printStackTrace(ex);
                            }
                        }
                    });

                }

                @Override
                public void connect(PropertyEditor pe, PropertyEnv pe1) {
                    editor = pe;
                    reset();
                }

                @Override
                public JComponent getComponent() {
                    return (combo);
                }

                @Override
                public void clear() {
                    editor = null;
                    model = null;
                }

                @Override
                public Object getValue() {
                    combo.repaint();
                    combo.updateUI();
                    ((JComponent) combo.getParent()).requestFocus();
                    return combo.getSelectedItem();
                }

                @Override
                public void setValue(Object o) {
                    combo.setSelectedItem(o);
                    combo.repaint();
                    combo.updateUI();
                    treeObj.setWriteAccess(combo.getSelectedItem().toString());
                    ((JComponent) combo.getParent()).requestFocus();
                }

                @Override
                public boolean supportsTextEntry() {
                    return (true);
                }

                /**
                 * Same list and restore steps as the view-access editor.
                 */
                @Override
                public void reset() {
                    combo.removeAllItems();
                    for (String ii : ProjectData.levelArray) {
                        combo.addItem(ii);
                    }

                    String szText = (String) editor.getValue();
                    if (szText != null) {
                        // A stored group that is not in levelArray matches nothing, and the first
                        // entry added stays selected.
                        combo.setSelectedItem(szText);
                    }
                }

                @Override
                public KeyStroke[] getKeyStrokes() {
                    return new KeyStroke[0];
                }

                @Override
                public PropertyEditor getPropertyEditor() {
                    return (editor);
                }

                @Override
                public PropertyModel getPropertyModel() {
                    return (model);
                }

                @Override
                public void setPropertyModel(PropertyModel pm) {
                    model = pm;
                }

                @Override
                public boolean isKnownComponent(Component c) {
                    boolean isKnown = true;
                    if ((c != combo) && (false == combo.isAncestorOf(c))) {
                        isKnown = false;
                    }

                    return (isKnown);
                }

                @Override
                public void addActionListener(ActionListener ce) {

                }

                @Override
                public void removeActionListener(ActionListener l) {

                }
            }
        }

    }

    /**
     * A button property that plays or stops a sound. The button's text is the only record of
     * whether it is playing.
     */
    final class PlayProperty extends PropertySupport.ReadWrite<JButton> {

        /**
         * The sound this row controls. It is passed along with the button on every setPlay call.
         */
        private final String soundName;
        private final elementObj treeObj;

        /**
         * In this class it is built only for sounds other than "default", with obj and
         * obj.getName() as the two arguments.
         */
        public PlayProperty(elementObj tree, String name) {
            super("play", JButton.class,
                    ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("PLAY-SOUND"),
                    ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("PLAY-SOUND"));

            treeObj = tree;
            soundName = name;
            setValue("helpID", "org.renvimex.manual.properties");
        }

        public PropertyEditor getPropertyEditor() {

            return (new PlayEditor(treeObj));
        }

        /**
         * The sound name passed with the button is the one captured when the property was built.
         */
        @Override
        public void setValue(JButton button) {
            treeObj.setPlay(button, soundName);
        }

        /**
         * Returns the button kept by treeObj. PlayEditor.getAsText reads its text without a null
         * check, so the row's display relies on this returning a button.
         */
        @Override
        public JButton getValue() {
            return treeObj.getPlay();
        }

        /**
         * Editor that shows the button text as the value and supplies a button inplace editor that
         * starts and stops playback.
         */
        final class PlayEditor extends PropertyEditorSupport implements ExPropertyEditor, InplaceEditor.Factory {

            private final elementObj treeObj;

            private PlayEditor(elementObj eo) {
                treeObj = eo;
            }

            private InplaceEditor inplaceEditor = null;

            /**
             * Shows the button's current text, PLAY or STOP, as the value.
             */
            @Override
            public String getAsText() {

                JButton btnText = (JButton) getValue();
                String szText = btnText.getText();

                return szText;
            }

            @Override
            public void attachEnv(PropertyEnv pe) {
                pe.registerInplaceEditorFactory(this);
            }

            @Override
            public InplaceEditor getInplaceEditor() {
                if (inplaceEditor == null) {
                    inplaceEditor = new PlayInplaceEditor(treeObj);
                }
                return inplaceEditor;
            }

            @Override
            public boolean supportsCustomEditor() {
                return (false);
            }

            /**
             * Inplace editor whose component is a JButton instead of a combo. A press flips the
             * text between PLAY and STOP and passes the button to treeObj.setPlay. Losing focus
             * stops playback and puts PLAY back.
             */
            final class PlayInplaceEditor implements InplaceEditor {

                /**
                 * Not final, because setValue replaces it. The action and focus listeners are
                 * attached to the button created here.
                 */
                private JButton button = new JButton();
                /**
                 * Set by connect and cleared by clear. getPropertyEditor is the only method that
                 * uses it.
                 */
                private PropertyEditor editor = null;
                private PropertyModel model;
                /**
                 * The elementObj that receives the setPlay and stopPlay calls made by this
                 * editor's listeners.
                 */
                private final elementObj treeObj;

                private PlayInplaceEditor(elementObj eo) {
                    treeObj = eo;
                    // No focus painting, left-aligned text and no filled content area, so the
                    // button shows its text much like a plain sheet cell.
                    button.setFocusPainted(false);
                    button.setHorizontalAlignment(SwingConstants.LEFT);
                    button.setContentAreaFilled(false);

                    // Each press switches the text between the PLAY and STOP bundle strings.
                    // setValue then passes the button to treeObj.setPlay, which receives the text
                    // as it stands after the switch.
                    button.addActionListener(new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            try {
                                if (button.getText().equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/treeObjects/Bundle").getString("PLAY"))) {
                                    button.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/treeObjects/Bundle").getString("STOP"));
                                } else {
                                    button.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/treeObjects/Bundle").getString("PLAY"));
                                }
                                // The same button is passed in, so setValue keeps this field
                                // pointing at the component that carries the listeners.
                                setValue(button);
                            } catch (Exception ex) {
                                data.printStackTrace(ex);
                            }
                        }
                    });

                    // Leaving the button always stops playback and sets the text back to PLAY. It
                    // also tells node listeners that "play" changed from STOP to PLAY.
                    button.addFocusListener(new FocusListener() {

                        private elementObj treeObj = eo;

                        @Override
                        public void focusGained(FocusEvent evt) {

                        }

                        @Override
                        public void focusLost(FocusEvent evt) {
                            // stopPlay runs before the text is reset, so playback ends whichever
                            // text the button showed when it lost focus.
                            treeObj.stopPlay();
                            button.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/treeObjects/Bundle").getString("PLAY"));
                            try {
                                // Exceptions from the property-change notification are ignored, so
                                // playback is stopped and the text reset even when notification
                                // fails.
                                ElementNode.this.firePropertyChange("play", ResourceBundle.getBundle("org/renvimex/myscadaproject/treeObjects/Bundle").getString("STOP"),
                                        ResourceBundle.getBundle("org/renvimex/myscadaproject/treeObjects/Bundle").getString("PLAY"));
                            } catch (Exception ex) {

                            }
                        }

                    });

                }

                @Override
                public void connect(PropertyEditor pe, PropertyEnv pe1) {
                    editor = pe;
                    reset();
                }

                @Override
                public JComponent getComponent() {
                    return (button);
                }

                @Override
                public void clear() {
                    editor = null;
                    model = null;
                }

                @Override
                public Object getValue() {
                    // Returns the button itself, not its text, because the property's value type
                    // is JButton.
                    button.repaint();
                    button.updateUI();
                    ((JComponent) button.getParent()).requestFocus();
                    return button;
                }

                @Override
                public void setValue(Object o) {
                    // Whatever is passed in becomes the edited button. It has to be a JButton, or
                    // the cast throws.
                    button = (JButton) o;
                    button.repaint();
                    button.updateUI();
                    treeObj.setPlay(button, PlayProperty.this.soundName);
                    // Focus moves to the parent only when the text reads PLAY, that is after a
                    // press that stopped playback. While STOP is shown the button keeps focus,
                    // because losing it would run focusLost and stop the sound at once.
                    if (button.getText().equals(ResourceBundle.getBundle("org/renvimex/myscadaproject/treeObjects/Bundle").getString("PLAY"))) {
                        ((JComponent) button.getParent()).requestFocus();
                    }
                }

                @Override
                public boolean supportsTextEntry() {
                    return (true);
                }

                /**
                 * Opening the editor always shows PLAY, whatever state treeObj is in.
                 */
                @Override
                public void reset() {
                    button.setHorizontalAlignment(SwingConstants.LEFT);
                    button.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/treeObjects/Bundle").getString("PLAY"));
                }

                @Override
                public KeyStroke[] getKeyStrokes() {
                    return new KeyStroke[0];
                }

                @Override
                public PropertyEditor getPropertyEditor() {
                    return (editor);
                }

                @Override
                public PropertyModel getPropertyModel() {
                    return (model);
                }

                @Override
                public void setPropertyModel(PropertyModel pm) {
                    model = pm;
                }

                @Override
                public boolean isKnownComponent(Component c) {
                    boolean isKnown = true;
                    if ((c != button) && (false == button.isAncestorOf(c))) {
                        isKnown = false;
                    }

                    return (isKnown);
                }

                @Override
                public void addActionListener(ActionListener al) {

                }

                @Override
                public void removeActionListener(ActionListener l) {

                }
            }
        }
    }

    /**
     * Row for the datalog "older than" setting. The value is read from treeObj, and all editing
     * goes through MaxSizeEditor.
     */
    public class PropertyOlderThen extends PropertySupport.ReadWrite {

        /**
         * The elementObj whose older-than text this row shows. It is also passed to the
         * MaxSizeEditor the row uses.
         */
        private elementObj treeObj = null;
        private ElementNode owner;

        /**
         * Raw ReadWrite declared with String.class. Values move as Object, and getValue returns
         * the String from treeObj.
         */
        public PropertyOlderThen(elementObj eo) {
            super("olderThen", String.class,
                    ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("DELETE-OLDER"),
                    ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("DELETE-OLDER-DESC"));
            // Kept so the editor can reach the owning node's project.
            owner = ElementNode.this;
            treeObj = eo;
        }

        @Override
        public Object getValue() {
            // Returned as is, so a null older-than value reaches the editor as null.
            String szText = treeObj.getOlderThen();
            return szText;
        }

        /**
         * Values from the sheet are not written here. Any change has to come from MaxSizeEditor.
         */
        @Override
        public void setValue(Object val) {
        }

        @Override
        public PropertyEditor getPropertyEditor() {
            // The third argument is true here and false in PropertyMaxSize. That flag is what
            // separates the two uses of MaxSizeEditor.
            MaxSizeEditor editor = new MaxSizeEditor(treeObj, owner.element.getProject(), true);
            return editor;
        }
    }

    /**
     * Datalog maximum size, edited as text and stored in treeObj as an int.
     */
    public class PropertyMaxSize extends PropertySupport.ReadWrite {

        private elementObj treeObj = null;
        private ElementNode owner;

        /**
         * Raw ReadWrite declared with String.class. The int size kept in treeObj is turned into
         * text here and parsed back in setValue.
         */
        public PropertyMaxSize(elementObj eo) {
            super("maxSize", String.class,
                    ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("MAX-SIZE"),
                    ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("MAX-SIZE-OF-DATALOG"));
            owner = ElementNode.this;
            treeObj = eo;
        }

        @Override
        public Object getValue() {
            String szText;
            try {
                // A stored 500 is shown as "500". A null size throws on toString and takes the "1"
                // path below.
                szText = treeObj.getDatalogMaxSize().toString();
            } catch (Exception ex) {
                // Any failure while reading the size shows "1" instead.
                return "1";
            }
            return szText;
        }

        @Override
        public void setValue(Object val) {
            try {
                // The value must be a String holding an int. Anything else is reported and the
                // stored size is left as it was.
                String szText = (String) val;
                // "250" stores 250. Text such as "25 MB" or an empty string fails parseInt, is
                // reported, and leaves the stored size unchanged.
                int newval = Integer.parseInt(szText);
                treeObj.setDatalogMaxSize(newval);
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }
        }

        @Override
        public PropertyEditor getPropertyEditor() {
            MaxSizeEditor editor = new MaxSizeEditor(treeObj, owner.element.getProject(), false);
            return editor;
        }
    }

    /**
     * The element must not be null, since getIsLeaf is read before the node exists. The name,
     * display name, icon and, for TypeProject projects, the shared conns list are all taken from
     * it.
     */
    public ElementNode(Element element) {
        // A leaf element gets no children. Otherwise PartChildren builds the child nodes from this
        // element.
        super(element.getIsLeaf() ? Children.LEAF : new PartChildren(element));
        // Stored before the naming logic below, which reads this.element for the category, the
        // project type and the name.
        this.element = element;

        // Category names are tested before project types. An element in one of these categories
        // gets its name from this chain whatever type its project has.
        if (this.element.getCategoryName().equals("Views")) {
            // For a view the node name is "svgopen:" followed by the file path. For project path P
            // and view "Main" that is "svgopen:P/Main.svg".
            setName("svgopen:" + this.element.getProject().getPathProj() + File.separatorChar + this.element.getName() + ".svg");
        } else if (this.element.getCategoryName().equals("Layouts")) {
            // Every listed category except Views gets an empty node name. In the tree these
            // elements are told apart only by the display name set below.
            setName("");
        } else if (this.element.getCategoryName().equals("Trends")) {
            setName("");
        } else if (this.element.getCategoryName().equals("AdvancedTrends")) {
            setName("");
        } else if (this.element.getCategoryName().equals("Datalogs")) {
            setName("");
        } else if (this.element.getCategoryName().equals("Sounds")) {
            setName("");
        } else if (this.element.getCategoryName().equals("Documents")) {
            setName("");
        } else if (this.element.getCategoryName().equals("Scripts")) {
            setName("");
        } else if (this.element.getProject().getType() == Project.TypeLibrary) {
            // TypeLibrary and type 4 projects reach these tests only when the category matched
            // none of the names above, and they also get an empty name.
            setName("");
        } else if (this.element.getProject().getType() == 4) {
            setName("");
        } else if (this.element.getProject().getType() == Project.TypeIcon) {
            // In type 3 projects the node name points at the icon file: <icon
            // dir>/<category>/<name>.png.
            setName("svgopen:" + data.getIconDir() + File.separatorChar + this.element.getCategoryName() + File.separatorChar + this.element.getName() + ".png");
        } else {
            // Any remaining element, such as a TypeDevice element or a TypeProject element in an
            // unlisted category, gets "svgopen: " with a trailing space and no path.
            setName("svgopen: ");
        }
        // Uses the bundle text when an ELEMENT- key exists, so the tree can show a translated name
        // while the node name stays as set above.
        setDisplayName(localizedName());
        // An empty icon on the element falls back to its category's icon.
        setIconBaseWithExtension(this.element.getIcon().isEmpty() ? this.element.getCategory().getIcon() : this.element.getIcon());
        // conns is static, so every type 0 node built replaces the list for all nodes. It holds
        // whatever the most recently constructed node's project had.
        if (this.element.getProject().getType() == Project.TypeProject) {
            int nofc = this.element.getProjectData().getSpojeNonHideNo();
            ArrayList<ProjectData.spojeni> snhide = this.element.getProjectData().getSpojeNonHide();
            // The array is sized by getSpojeNonHideNo(), and the loop below fills it from
            // getSpojeNonHide(). The count is assumed to equal the list's size.
            ElementNode.conns = new String[nofc];
            // c is the next free slot in conns and advances once for each alias copied.
            int c = 0;
            for (ProjectData.spojeni sp : snhide) {
                ElementNode.conns[c++] = sp.alias;
            }
        }
    }

    /**
     * Every element node uses the same help page, whatever its type or category.
     */
    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx("org.renvimex.manual.properties");
    }

    /**
     * Display name for the node: the bundle entry ELEMENT-<name> if one exists, otherwise the raw
     * element name.
     */
    private String localizedName() {
        // Spaces are removed before the lookup. "Script Variables Tables" is looked up as
        // "ELEMENT-ScriptVariablesTables".
        String key = ("ELEMENT-" + element.getName()).replace(" ", "");
        String name;
        try {
            // A missing key makes getString throw. The catch then falls back to the element's raw
            // name.
            name = getString(key);
        } catch (Exception ex) {
            name = element.getName();
        }
        return name;
    }

    // Looks up a key in the project bundle.
    private static String getString(String key) {
        return ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString(key);
    }

    // Looks up a key in the node bundle.
    private static String getNodeString(String key) {
        return ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString(key);
    }

    /**
     * Builds the popup menu. The element-specific entries come first, then separators, then the
     * actions inherited from AbstractNode.
     */
    @Override
    public Action[] getActions(boolean arg0) {
        // The actions AbstractNode supplies. Every branch below places them after the element's
        // own entries, and a branch that adds nothing returns them unchanged.
        Action[] actions = super.getActions(arg0);
        // The project type is tested before anything else here, unlike the constructor, which
        // tests category names first. Categories matter only once the project is TypeProject.
        if (element.getProject().getType() == Project.TypeLibrary) {
            // 7 extra slots: three library actions, AddLibSubdir and DeleteLibSubdir, plus
            // separators at 1, 3 and 6.
            Action[] result = new Action[actions.length + 7];
            Action[] add = new Action[7];
            // This cookie gets only the category name, while the delete, add and import cookies
            // below also get the element name.
            add[0] = new AddLibSubdirAction(new AddLibSubdirCookie(element.getCategoryName()));
            // A null entry in the returned array is shown as a separator in the node's popup menu.
            // The same convention applies to every action array built in this class.
            add[1] = null;
            add[2] = new DeleteLibSubdirAction(new DeleteLibSubdirCookie(element.getCategoryName(), element.getName()));
            add[3] = null;
            add[4] = new AddLibraryAction(new AddLibraryCookie(element.getCategoryName(), element.getName()));
            add[5] = new ImportLibraryAction(new ImportLibraryCookie(element.getCategoryName(), element.getName()));
            add[6] = null;
            // The 7 library entries come first and the inherited actions follow. With 4 inherited
            // actions the result has 11 entries.
            System.arraycopy(add, 0, result, 0, 7);
            System.arraycopy(actions, 0, result, 7, actions.length);
            return result;
        } else if (element.getProject().getType() == 4) {
            // Types 2, 3 and 4 add nothing to the inherited actions.
            return actions;
        } else if (element.getProject().getType() == Project.TypeIcon) {
            return actions;
        } else if (element.getProject().getType() == Project.TypeDevice) {
            return actions;
        } else if (element.getProject().getType() == Project.TypeProject) {
            // Within TypeProject the raw category name picks the menu. A category not listed here
            // falls to the final return with only the inherited actions.
            if (element.getCategoryName().equals("Views")) {
                int add = 0;
                try {
                    // add marks the view's position: -1 for the first view in obrazovky, 1 for the
                    // last, 0 otherwise. An empty list leaves add at 0.
                    if (!element.getProjectData().obrazovky.isEmpty() && element.getName().equals(element.getProjectData().obrazovky.get(0).name)) {
                        add = -1;
                    } else if (!element.getProjectData().obrazovky.isEmpty() && element.getName().equals(element.getProjectData().obrazovky.get(element.getProjectData().obrazovky.size() - 1).name)) {
                        add = 1;
                    }
                } catch (Exception ex) {
                    data.printStackTrace(ex);
                }
                // The size check is made before add is looked at, so a list with one view gets no
                // move actions even though that view was marked first. With two or more views, the
                // first gets only Down, the last gets only Up, and any other gets both.
                if (element.getProjectData().obrazovky.size() < 2) {
                    Action[] add0 = viewActions(actions.length);
                    // num is the number of slots viewActions filled: 12. Copying from num places
                    // the inherited actions straight after them. With 5 inherited actions the
                    // result has 17 entries.
                    int num = add0.length - actions.length;
                    System.arraycopy(actions, 0, add0, num, actions.length);
                    return add0;
                } else if (add < 0) {
                    // First view when there are two or more: only Down and a separator go between
                    // the view actions and the inherited ones.
                    Action[] add2 = new Action[2];
                    add2[0] = new ViewDownAction(new ViewDownCookie(element.getProject(), element.getName()));
                    add2[1] = null;
                    Action[] add1 = viewActions(actions.length + 2);
                    // For 5 inherited actions, viewActions(7) returns 19 slots and num is 19 - 5 =
                    // 14. Down goes to slot 12, its separator to 13, and the inherited actions to
                    // 14 through 18.
                    int num = add1.length - actions.length;
                    // num - 2 is the slot just before the inherited actions, so the single move
                    // action and its separator sit between the view actions and the inherited
                    // ones.
                    System.arraycopy(add2, 0, add1, num - 2, 2);
                    System.arraycopy(actions, 0, add1, num, actions.length);
                    return add1;
                } else if (add > 0) {
                    Action[] add2 = new Action[2];
                    // Last view: Up takes the same two slots that Down takes for the first view.
                    add2[0] = new ViewUpAction(new ViewUpCookie(element.getProject(), element.getName()));
                    add2[1] = null;
                    Action[] add1 = viewActions(actions.length + 2);
                    int num = add1.length - actions.length;
                    System.arraycopy(add2, 0, add1, num - 2, 2);
                    System.arraycopy(actions, 0, add1, num, actions.length);
                    return add1;
                } else {
                    // Any view between the first and the last gets Up, Down and a separator, three
                    // slots before the inherited actions.
                    Action[] add2 = new Action[3];
                    add2[0] = new ViewUpAction(new ViewUpCookie(element.getProject(), element.getName()));
                    add2[1] = new ViewDownAction(new ViewDownCookie(element.getProject(), element.getName()));
                    add2[2] = null;
                    Action[] add1 = viewActions(actions.length + 3);
                    int num = add1.length - actions.length;
                    // For 5 inherited actions the array has 20 slots and num is 15. Up sits at 12,
                    // Down at 13, the separator at 14, and the inherited actions start at 15.
                    System.arraycopy(add2, 0, add1, num - 3, 3);
                    System.arraycopy(actions, 0, add1, num, actions.length);
                    return add1;
                }
            } else if (element.getCategoryName().equals("Layouts")) {
                // The Layouts category holds two kinds of element, told apart only by the icon
                // path. An element with any other icon falls through and gets only the inherited
                // actions.
                if (element.getIcon().equals("org/renvimex/myscadaproject/icon/layout.png")) {
                    // Layout menu: Open, then Add and Copy, then Delete and Rename, with
                    // separators at 1, 4 and 7 between the groups.
                    Action[] add = new Action[8];
                    add[0] = new OpenLayoutAction(new OpenLayoutCookie(element.getProject(), element.getName()));
                    add[1] = null;
                    add[2] = new AddLayoutAction(new AddLayoutCookie(element.getProject()));
                    add[3] = new CopyLayoutAction(new CopyLayoutCookie(element.getProject(), element.getName()));
                    add[4] = null;
                    add[5] = new DeleteLayoutAction(new DeleteLayoutCookie(element.getProject(), element.getName()));
                    add[6] = new RenameLayoutAction(new RenameLayoutCookie(element, element.getName()));
                    add[7] = null;
                    Action[] result = new Action[actions.length + 8];

                    System.arraycopy(add, 0, result, 0, 8);
                    System.arraycopy(actions, 0, result, 8, actions.length);
                    return result;
                } else if (element.getIcon().equals("org/renvimex/myscadaproject/icon/layoutview.png")) {
                    // A layout-view element offers only AddLayoutView, followed by a separator.
                    Action[] add = new Action[2];
                    add[0] = new AddLayoutViewAction(new AddLayoutViewCookie(element.getProject()));
                    add[1] = null;
                    Action[] result = new Action[actions.length + 2];

                    System.arraycopy(add, 0, result, 0, 2);
                    System.arraycopy(actions, 0, result, 2, actions.length);
                    return result;
                }
            } else if (element.getCategoryName().equals("Documents")) {
                // Documents always get the same 8 entries, whatever their position in the list.
                Action[] add = new Action[8];
                add[0] = new OpenDocAction(new OpenDocCookie(element.getProject(), element.getName()));
                add[1] = null;
                add[2] = new ImportDocAction(new ImportDocCookie(element.getProject()));
                add[3] = new CopyDocAction(new CopyDocCookie(element.getProject(), element.getName()));
                add[4] = null;
                add[5] = new DeleteDocAction(new DeleteDocCookie(element.getProject(), element.getName()));
                add[6] = new RenameDocumentAction(new RenameDocumentCookie(element, element.getName()));
                add[7] = null;
                Action[] result = new Action[actions.length + 8];

                System.arraycopy(add, 0, result, 0, 8);
                System.arraycopy(actions, 0, result, 8, actions.length);
                return result;
            } else if (element.getCategoryName().equals("Trends")) {
                int add = 0;
                try {
                    // Unlike the Views case, this does not check for an empty list. On an empty
                    // trendy, get(0) throws, the catch reports it, add stays 0, and the size check
                    // below then picks the layout without move actions.
                    if (element.getName().equals(element.getProjectData().trendy.get(0).name)) {
                        add = -1;
                    } else if (element.getName().equals(element.getProjectData().trendy.get(element.getProjectData().trendy.size() - 1).name)) {
                        add = 1;
                    }
                } catch (Exception ex) {
                    data.printStackTrace(ex);
                }
                // With fewer than two trends, the result holds the 8 trend actions and the
                // inherited ones, with no move actions.
                if (element.getProjectData().trendy.size() < 2) {
                    Action[] add0 = trendActions(actions.length);
                    int num = add0.length - actions.length;
                    System.arraycopy(actions, 0, add0, num, actions.length);
                    return add0;
                } else if (add < 0) {
                    Action[] add2 = new Action[2];
                    add2[0] = new TrendDownAction(new TrendDownCookie(element.getProject(), element.getName()));
                    add2[1] = null;
                    // trendActions(actions.length + 2) leaves slots 8 and 9 free for Down and its
                    // separator. With 4 inherited actions the result has 14 entries, with the
                    // inherited ones at 10 to 13.
                    Action[] add1 = trendActions(actions.length + 2);
                    int num = add1.length - actions.length;
                    System.arraycopy(add2, 0, add1, num - 2, 2);
                    System.arraycopy(actions, 0, add1, num, actions.length);
                    return add1;
                } else if (add > 0) {
                    Action[] add2 = new Action[2];
                    add2[0] = new TrendUpAction(new TrendUpCookie(element.getProject(), element.getName()));
                    add2[1] = null;
                    Action[] add1 = trendActions(actions.length + 2);
                    int num = add1.length - actions.length;
                    System.arraycopy(add2, 0, add1, num - 2, 2);
                    System.arraycopy(actions, 0, add1, num, actions.length);
                    return add1;
                } else {
                    Action[] add2 = new Action[3];
                    add2[0] = new TrendUpAction(new TrendUpCookie(element.getProject(), element.getName()));
                    add2[1] = new TrendDownAction(new TrendDownCookie(element.getProject(), element.getName()));
                    add2[2] = null;
                    // With 4 inherited actions the array has 15 slots: Up at 8, Down at 9, the
                    // separator at 10, and the inherited actions from 11.
                    Action[] add1 = trendActions(actions.length + 3);
                    int num = add1.length - actions.length;
                    System.arraycopy(add2, 0, add1, num - 3, 3);
                    System.arraycopy(actions, 0, add1, num, actions.length);
                    return add1;
                }
            } else if (element.getCategoryName().equals("AdvancedTrends")) {
                // The position in trendyAdv decides the move actions here, with the same values
                // and the same exception handling as for Trends.
                int add = 0;
                try {
                    if (element.getName().equals(element.getProjectData().trendyAdv.get(0).name)) {
                        add = -1;
                    } else if (element.getName().equals(element.getProjectData().trendyAdv.get(element.getProjectData().trendyAdv.size() - 1).name)) {
                        add = 1;
                    }

                } catch (Exception ex) {
                    data.printStackTrace(ex);
                }

                if (element.getProjectData().trendyAdv.size() < 2) {
                    Action[] add0 = trendAdvActions(actions.length);
                    int num = add0.length - actions.length;
                    System.arraycopy(actions, 0, add0, num, actions.length);
                    return add0;
                } else if (add < 0) {
                    Action[] add2 = new Action[2];
                    add2[0] = new TrendAdvDownAction(new TrendAdvDownCookie(element.getProject(), element.getName()));
                    add2[1] = null;
                    Action[] add1 = trendAdvActions(actions.length + 2);
                    int num = add1.length - actions.length;
                    System.arraycopy(add2, 0, add1, num - 2, 2);
                    System.arraycopy(actions, 0, add1, num, actions.length);
                    return add1;
                } else if (add > 0) {
                    Action[] add2 = new Action[2];
                    add2[0] = new TrendAdvUpAction(new TrendAdvUpCookie(element.getProject(), element.getName()));
                    add2[1] = null;
                    Action[] add1 = trendAdvActions(actions.length + 2);
                    int num = add1.length - actions.length;
                    System.arraycopy(add2, 0, add1, num - 2, 2);
                    System.arraycopy(actions, 0, add1, num, actions.length);
                    return add1;
                } else {
                    Action[] add2 = new Action[3];
                    add2[0] = new TrendAdvUpAction(new TrendAdvUpCookie(element.getProject(), element.getName()));
                    add2[1] = new TrendAdvDownAction(new TrendAdvDownCookie(element.getProject(), element.getName()));
                    add2[2] = null;
                    Action[] add1 = trendAdvActions(actions.length + 3);
                    int num = add1.length - actions.length;
                    System.arraycopy(add2, 0, add1, num - 3, 3);
                    System.arraycopy(actions, 0, add1, num, actions.length);
                    return add1;
                }

            } else if (element.getCategoryName().equals("Datalogs")) {

                // The index decides whether the datalog can be deleted. It is looked up through
                // getData() each time the menu is built.
                int index = element.getProject().getData().datalogsIndex(element.getName());
                // Only the datalog at index 0 is built without a Delete entry, so it has 11 custom
                // entries instead of 12. getCookie matches this by offering DeleteDatalogCookie
                // only for index > 0.
                if (index == 0) {

                    Action[] add = new Action[11];
                    add[0] = new OpenDatalogAction(new OpenDatalogCookie(element.getProject(), element.getName()));
                    add[1] = null;
                    add[2] = new AddDatalogAction(new AddDatalogCookie(element.getProject()));
                    add[3] = null;
                    add[4] = new RenameDatalogAction(new RenameDatalogCookie(element, element.getName()));
                    add[5] = null;
                    add[6] = new OpenDatalogsSettingAction(new OpenDatalogsSettingCookie(element.getProject()));
                    add[7] = null;
                    // Export and Import are built with two separate DatalogDocCookie instances
                    // that hold the same project and name.
                    add[8] = new DatalogExportAction(new DatalogDocCookie(element.getProject(), element.getName()));
                    add[9] = new DatalogImportAction(new DatalogDocCookie(element.getProject(), element.getName()));
                    add[10] = null;
                    Action[] result = new Action[actions.length + 11];
                    System.arraycopy(add, 0, result, 0, 11);
                    System.arraycopy(actions, 0, result, 11, actions.length);
                    return result;

                } else {
                    Action[] add = new Action[12];
                    add[0] = new OpenDatalogAction(new OpenDatalogCookie(element.getProject(), element.getName()));
                    add[1] = null;
                    add[2] = new AddDatalogAction(new AddDatalogCookie(element.getProject()));
                    add[3] = null;
                    add[4] = new DeleteDatalogAction(new DeleteDatalogCookie(element.getProject(), element.getName()));
                    add[5] = new RenameDatalogAction(new RenameDatalogCookie(element, element.getName()));
                    add[6] = null;
                    add[7] = new OpenDatalogsSettingAction(new OpenDatalogsSettingCookie(element.getProject()));
                    add[8] = null;
                    add[9] = new DatalogExportAction(new DatalogDocCookie(element.getProject(), element.getName()));
                    add[10] = new DatalogImportAction(new DatalogDocCookie(element.getProject(), element.getName()));
                    add[11] = null;
                    Action[] result = new Action[actions.length + 12];
                    System.arraycopy(add, 0, result, 0, 12);

                    System.arraycopy(actions, 0, result, 12, actions.length);
                    return result;
                }
            } else if (element.getCategoryName().equals("Scripts")) {
                // Script elements are matched by their raw names, not by the localized names shown
                // in the tree. Renaming a bundle entry does not affect these checks.
                if (element.getName().equals("Script Variables Tables")) {
                    Action[] add = new Action[2];
                    add[0] = new AddScriptVariableAction(new AddScriptVariableCookie(element.getProject(), true));
                    add[1] = null;
                    Action[] result = new Action[actions.length + 2];

                    System.arraycopy(add, 0, result, 0, 2);
                    System.arraycopy(actions, 0, result, 2, actions.length);
                    return result;
                } else if (element.getName().equals("PLC Variables Tables")) {
                    Action[] add = new Action[2];
                    // The boolean separates the two variable-table kinds: true for Script
                    // Variables Tables, false for PLC Variables Tables. The same flag is used in
                    // getCookie.
                    add[0] = new AddScriptVariableAction(new AddScriptVariableCookie(element.getProject(), false));
                    add[1] = null;
                    Action[] result = new Action[actions.length + 2];

                    System.arraycopy(add, 0, result, 0, 2);
                    System.arraycopy(actions, 0, result, 2, actions.length);
                    return result;
                } else if (element.getName().equals("Main")) {
                    Action[] add = new Action[2];
                    // OpenScriptCookie gets the element name as both its second and third
                    // argument. getPreferredAction and getCookie build it the same way for Main
                    // and Quit.
                    add[0] = new OpenScriptAction(new OpenScriptCookie(element.getProject(), element.getName(), element.getName()));
                    add[1] = null;
                    Action[] result = new Action[actions.length + 2];

                    System.arraycopy(add, 0, result, 0, 2);
                    System.arraycopy(actions, 0, result, 2, actions.length);
                    return result;
                } else if (element.getName().equals("Timed")) {
                    Action[] add = new Action[3];
                    // Timed, Includes and UserFiles each get Add and Import. The third cookie
                    // argument is the localized name of the target folder.
                    add[0] = new AddScriptAction(new AddScriptCookie(element.getProject(), element.getName(), getString("ELEMENT-Timed")));
                    add[1] = new ImportScriptAction(new ImportScriptCookie(element.getProject(), element.getName()));
                    add[2] = null;
                    Action[] result = new Action[actions.length + 3];

                    System.arraycopy(add, 0, result, 0, 3);
                    System.arraycopy(actions, 0, result, 3, actions.length);
                    return result;
                } else if (element.getName().equals("Quit")) {
                    Action[] add = new Action[2];
                    add[0] = new OpenScriptAction(new OpenScriptCookie(element.getProject(), element.getName(), element.getName()));
                    add[1] = null;
                    Action[] result = new Action[actions.length + 2];

                    System.arraycopy(add, 0, result, 0, 2);
                    System.arraycopy(actions, 0, result, 2, actions.length);
                    return result;
                } else if (element.getName().equals("Includes")) {
                    Action[] add = new Action[3];
                    add[0] = new AddScriptAction(new AddScriptCookie(element.getProject(), element.getName(), getString("ELEMENT-Includes")));
                    add[1] = new ImportScriptAction(new ImportScriptCookie(element.getProject(), element.getName()));
                    add[2] = null;
                    Action[] result = new Action[actions.length + 3];

                    System.arraycopy(add, 0, result, 0, 3);
                    System.arraycopy(actions, 0, result, 3, actions.length);
                    return result;
                } else if (element.getName().equals("UserFiles")) {
                    Action[] add = new Action[3];
                    add[0] = new AddScriptAction(new AddScriptCookie(element.getProject(), element.getName(), getString("ELEMENT-UserFiles")));
                    add[1] = new ImportScriptAction(new ImportScriptCookie(element.getProject(), element.getName()));
                    add[2] = null;
                    Action[] result = new Action[actions.length + 3];

                    System.arraycopy(add, 0, result, 0, 3);
                    System.arraycopy(actions, 0, result, 3, actions.length);
                    return result;
                } else if (element.getName().equals("Accesses")) {
                    Action[] add = new Action[2];
                    add[0] = new OpenScriptAccessAction(new OpenScriptAccessCookie(element.getProject()));
                    add[1] = null;
                    Action[] result = new Action[actions.length + 2];

                    System.arraycopy(add, 0, result, 0, 2);
                    System.arraycopy(actions, 0, result, 2, actions.length);
                    // Samples is matched but adds nothing, so it falls through to the final return
                    // with only the inherited actions.
                    return result;
                } else if (element.getName().equals("Samples")) {
                }
            } else if (element.getCategoryName().equals("Sounds")) {
                // The "default" sound element offers only Import. Every other sound also offers
                // Delete and Rename.
                if (element.getName().equals("default")) {
                    Action[] add = new Action[2];
                    add[0] = new ImportSoundAction(new ImportSoundCookie(element.getProject()));
                    add[1] = null;
                    Action[] result = new Action[actions.length + 2];
                    System.arraycopy(add, 0, result, 0, 2);
                    System.arraycopy(actions, 0, result, 2, actions.length);
                    return result;
                } else {
                    // Every other sound gets Import, Delete and Rename, followed by a single
                    // separator.
                    Action[] add = new Action[4];
                    add[0] = new ImportSoundAction(new ImportSoundCookie(element.getProject()));
                    add[1] = new DeleteSoundAction(new DeleteSoundCookie(element.getProject(), element.getName()));
                    add[2] = new RenameSoundAction(new RenameSoundCookie(element, element.getName()));
                    add[3] = null;
                    Action[] result = new Action[actions.length + 4];
                    System.arraycopy(add, 0, result, 0, 4);
                    System.arraycopy(actions, 0, result, 4, actions.length);
                    return result;
                }
            }
        }
        // Project types other than 0 to 4, unmatched categories and unmatched script names all end
        // here with only the inherited actions.
        return (actions);
    }

    /**
     * The action run when the node is opened. Only type 0 elements in the categories below get
     * their own action. For other project types and for other script names the inherited action is
     * used.
     */
    @Override
    public Action getPreferredAction() {
        if (element.getProject().getType() == Project.TypeLibrary) {
            return super.getPreferredAction();
        } else if (element.getProject().getType() == 4) {
            return super.getPreferredAction();
        } else if (element.getProject().getType() == Project.TypeIcon) {
            return super.getPreferredAction();
        } else if (element.getProject().getType() == Project.TypeDevice) {
            return super.getPreferredAction();
        } else if (element.getProject().getType() == Project.TypeProject) {
            // For each category handled here, the preferred action is that element's Open action,
            // built from the project and the element name.
            if (element.getCategoryName().equals("Views")) {
                return new OpenViewAction(new OpenViewCookie(element.getProject(), element.getName()));
            } else if (element.getCategoryName().equals("Layouts")) {
                // Unlike getActions and getCookie, this branch does not test the icon, so every
                // Layouts element, layout views included, gets OpenLayoutAction as its preferred
                // action.
                return new OpenLayoutAction(new OpenLayoutCookie(element.getProject(), element.getName()));
            } else if (element.getCategoryName().equals("Documents")) {
                return new OpenDocAction(new OpenDocCookie(element.getProject(), element.getName()));
            } else if (element.getCategoryName().equals("Trends")) {
                return new OpenTrendAction(new OpenTrendCookie(element.getProject(), element.getName()));
            } else if (element.getCategoryName().equals("AdvancedTrends")) {
                return new OpenTrendAdvAction(new OpenTrendAdvCookie(element.getProject(), element.getName()));
            } else if (element.getCategoryName().equals("Datalogs")) {
                return new OpenDatalogAction(new OpenDatalogCookie(element.getProject(), element.getName()));
            } else if (element.getCategoryName().equals("Scripts")) {
                // Only Main, Quit and Accesses have an open action. Other script elements use the
                // inherited preferred action.
                if (element.getName().equals("Main") || element.getName().equals("Quit")) {
                    return new OpenScriptAction(new OpenScriptCookie(element.getProject(), element.getName(), element.getName()));
                } else if (element.getName().equals("Accesses")) {
                    return new OpenScriptAccessAction(new OpenScriptAccessCookie(element.getProject()));
                }
            }
        }
        return super.getPreferredAction();
    }

    /**
     * Returns an array of add + 12 slots with the view actions in 0..11. The caller fills the
     * remaining add slots. Slots at odd positions 1, 4, 7, 9 and 11 are separators.
     */
    private Action[] viewActions(int add) {
        // The 12 fixed entries are built in their own array and copied to the front of the result.
        Action[] add1 = new Action[12];
        add1[0] = new OpenViewAction(new OpenViewCookie(element.getProject(), element.getName()));
        add1[1] = null;
        add1[2] = new AddViewAction(new AddViewCookie(element.getProject(), false));
        add1[3] = new CopyViewAction(new CopyViewCookie(element.getProject(), element.getName()));
        add1[4] = null;
        add1[5] = new DeleteViewAction(new DeleteViewCookie(element.getProject(), element.getName()));
        add1[6] = new RenameViewAction(new RenameViewCookie(element, element.getName()));
        add1[7] = null;
        add1[8] = new PrintViewAction(new PrintViewCookie(element.getProject(), element.getName()));
        add1[9] = null;
        add1[10] = new OpenEditorHtmlAction(new OpenHTMLViewCookie(element.getProject(), element.getName(), false));
        add1[11] = null;
        // The extra slots stay null until the caller copies into them. Any slot left unfilled
        // would show as a separator.
        Action[] result = new Action[add + 12];
        System.arraycopy(add1, 0, result, 0, 12);
        return result;
    }

    /**
     * Same layout as viewActions, but with 8 leading slots and no Print or HTML entries.
     */
    private Action[] trendActions(int add) {
        Action[] add1 = new Action[8];
        add1[0] = new OpenTrendAction(new OpenTrendCookie(element.getProject(), element.getName()));
        add1[1] = null;
        add1[2] = new AddTrendAction(new AddTrendCookie(element.getProject(), false));
        add1[3] = new CopyTrendAction(new CopyTrendCookie(element.getProject(), element.getName()));
        add1[4] = null;
        add1[5] = new DeleteTrendAction(new DeleteTrendCookie(element.getProject(), element.getName()));
        add1[6] = new RenameTrendAction(new RenameTrendCookie(element, element.getName()));
        add1[7] = null;

        // add + 8 slots. The caller is expected to fill slots 8 onward.
        Action[] result = new Action[add + 8];
        System.arraycopy(add1, 0, result, 0, 8);
        return result;
    }

    /**
     * Same layout as trendActions, but built from the advanced-trend actions.
     */
    private Action[] trendAdvActions(int add) {
        Action[] add1 = new Action[8];
        add1[0] = new OpenTrendAdvAction(new OpenTrendAdvCookie(element.getProject(), element.getName()));
        add1[1] = null;
        add1[2] = new AddTrendAdvAction(new AddTrendAdvCookie(element.getProject(), false));
        add1[3] = new CopyTrendAdvAction(new CopyTrendAdvCookie(element.getProject(), element.getName()));
        add1[4] = null;
        add1[5] = new DeleteTrendAdvAction(new DeleteTrendAdvCookie(element.getProject(), element.getName()));
        add1[6] = new RenameTrendAdvAction(new RenameTrendAdvCookie(element, element.getName()));
        add1[7] = null;

        // The result is add + 8 long. The caller copies its move actions and the inherited actions
        // into slot 8 onward.
        Action[] result = new Action[add + 8];
        System.arraycopy(add1, 0, result, 0, 8);
        return result;
    }

    /**
     * Each call replaces obj. Properties from a sheet built earlier keep writing to the elementObj
     * they were created with.
     */
    @Override
    protected Sheet createSheet() {
        // The category description uses the same key scheme as localizedName, and falls back to
        // the raw category name when the key is missing.
        String str = ("ELEMENT-" + this.element.getCategoryName()).replace(" ", "");
        String desc;
        try {
            desc = getString(str);
        } catch (Exception ex) {
            desc = this.element.getCategoryName();
        }
        // Six property sets are built. Only the ones that receive properties for this element's
        // type and category have any content.
        Sheet sheet = Sheet.createDefault();
        // ss is the main set. Its title is the localized category name, for example the
        // ELEMENT-Views text for a Views element, and some branches below replace both the title
        // and the description.
        Sheet.Set ss = Sheet.createPropertiesSet();
        ss.setDisplayName(desc);
        ss.setShortDescription(desc + getNodeString("-INFO"));
        // The set names here are internal keys. What the user sees comes from the display-name
        // strings.
        ss.setName("set");
        // renvimexSet is filled only in the Trends branch, with the online and reverse rows.
        Sheet.Set renvimexSet = Sheet.createPropertiesSet();
        renvimexSet.setDisplayName(getNodeString("IOS-SPECIFIC"));
        renvimexSet.setShortDescription(getNodeString("IOS-SPECIFIC-FUNCTIONS"));
        renvimexSet.setName("renvimex");
        // loggerSet receives the default zoom of views and the datalog number of trends, and
        // nothing else.
        Sheet.Set loggerSet = Sheet.createPropertiesSet();
        loggerSet.setDisplayName(getNodeString("RENVIMEX-BOX-SPECIFIC"));
        loggerSet.setShortDescription(getNodeString("RENVIMEX-BOX-SPECIFIC-FUNCTIONS"));
        loggerSet.setName("logger");
        // accessSet holds the view and write access of views only. Trends, advanced trends and
        // datalogs put their view access into the main set.
        Sheet.Set accessSet = Sheet.createPropertiesSet();
        accessSet.setDisplayName(getNodeString("ACCESS-RIGHTS"));
        accessSet.setShortDescription(getNodeString("ACCESS-RIGHTS-FUNCTIONS"));
        accessSet.setName("accessRights");
        Sheet.Set commSet = Sheet.createPropertiesSet();
        commSet.setDisplayName(getNodeString("COMMUNICATIONS"));
        commSet.setShortDescription(getNodeString("COMMUNICATIONS-FUNCTIONS"));
        commSet.setName("communications");
        // parameterSet holds the read-only size and JavaScript flags of views and, when enabled,
        // their short key.
        Sheet.Set parameterSet = Sheet.createPropertiesSet();
        parameterSet.setDisplayName(getNodeString("PARAMETERS"));
        parameterSet.setShortDescription(getNodeString("PARAMETERS-FUNCTIONS"));
        parameterSet.setName("parameters");
        // A fresh elementObj is created for every sheet. All properties below, including the
        // custom editors, are bound to this instance.
        obj = new elementObj(this.element);
        // One try covers every branch. The only exception caught is NoSuchMethodException, which
        // the Reflection constructors throw when a named method is missing.
        try {
            if (this.element.getProject().getType() == Project.TypeLibrary) {
                ss.setDisplayName(getNodeString("COMPONENT'S-GROUP"));
                ss.setShortDescription(getNodeString("COMPONENT'S-GROUP-INFO"));
                // The three-argument Reflection form finds a bean getter and setter for "name", so
                // the property can be edited. The four-argument form with a null setter, used
                // below, gives a read-only property.
                PropertySupport.Reflection p = new PropertySupport.Reflection(obj, String.class, "name");
                p.setName("name");
                p.setDisplayName(getNodeString("NAME"));
                p.setShortDescription(getNodeString("COMPONENT'S-GROUP-DIRECTORY-NAME"));
                p.setValue("helpID", "org.renvimex.manual.properties");
                ss.put(p);
                // A count that can only be read. Its value is taken from obj on each read, not
                // stored when the sheet is built.
                p = new PropertySupport.Reflection(obj, Integer.class, "getLibraryCount", null);
                p.setName("libCount");
                p.setDisplayName(getNodeString("NUMBER-OF-COMPONENTS"));
                p.setShortDescription(getNodeString("NUMBER-OF-COMPONENTS-IN-A-GROUP"));
                p.setValue("helpID", "org.renvimex.manual.properties");
                ss.put(p);
            } else if (this.element.getProject().getType() == 4) {
                ss.setDisplayName(getNodeString("COMPONENT'S-GROUP"));
                ss.setShortDescription(getNodeString("COMPONENT'S-GROUP-INFO"));
                // Type 4 shows the name read-only, while type 1 above lets it be edited.
                PropertySupport.Reflection p = new PropertySupport.Reflection(obj, String.class, "getName", null);
                p.setName("name");
                p.setDisplayName(getNodeString("NAME"));
                p.setShortDescription(getNodeString("COMPONENT'S-GROUP-DIRECTORY-NAME"));
                p.setValue("helpID", "org.renvimex.manual.properties");
                ss.put(p);
                // The type 4 branch counts with getRenvimexLibraryCount, and the TypeLibrary
                // branch with getLibraryCount.
                p = new PropertySupport.Reflection(obj, Integer.class, "getRenvimexLibraryCount", null);
                p.setName("libCount");
                p.setDisplayName(getNodeString("NUMBER-OF-COMPONENTS"));
                p.setShortDescription(getNodeString("NUMBER-OF-COMPONENTS-IN-A-GROUP"));
                p.setValue("helpID", "org.renvimex.manual.properties");
                ss.put(p);
            } else if (this.element.getProject().getType() == Project.TypeIcon) {
                // The main set is titled with the project bundle's ICON text instead of the
                // category name.
                ss.setDisplayName(getString("ICON"));
                ss.setShortDescription(getNodeString("ICON-INFO"));
                PropertySupport.Reflection p = new PropertySupport.Reflection(obj, String.class, "getName", null);
                p.setName("name");
                p.setDisplayName(getNodeString("NAME"));
                p.setShortDescription(getNodeString("ICON'-NAME"));
                p.setValue("helpID", "org.renvimex.manual.properties");
                ss.put(p);
                // Width and height are read-only Strings, shown as obj returns them.
                p = new PropertySupport.Reflection(obj, String.class, "getWidth", null);
                p.setName("width");
                p.setDisplayName(getNodeString("WIDTH"));
                p.setShortDescription(getNodeString("COMPONENT'-WIDTH"));
                p.setValue("helpID", "org.renvimex.manual.properties");
                ss.put(p);
                p = new PropertySupport.Reflection(obj, String.class, "getHeight", null);
                p.setName("height");
                p.setDisplayName(getNodeString("HEIGHT"));
                p.setShortDescription(getNodeString("COMPONENT'-HEIGHT"));
                p.setValue("helpID", "org.renvimex.manual.properties");
                ss.put(p);
            } else if (this.element.getProject().getType() == Project.TypeDevice) {
            } else if (this.element.getProject().getType() == Project.TypeProject) {
                if (this.element.getCategoryName().equals("Views")) {
                    // Views: the name and description are editable through bean accessors, while
                    // the connection, refresh, layout and access rows use the custom editors
                    // defined above.
                    PropertySupport.Reflection p = new PropertySupport.Reflection(obj, String.class, "name");
                    p.setName("name");
                    p.setDisplayName(getNodeString("NAME"));
                    p.setShortDescription(desc + getNodeString("'-NAME"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    ss.put(p);
                    p = new PropertySupport.Reflection(obj, String.class, "viewDesc");
                    p.setName("desc");
                    p.setDisplayName(getNodeString("DESCRIPTION"));
                    p.setShortDescription(getNodeString("VIEW'-DESCRIPTION"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    ss.put(p);
                    // The localized CATEGORY-Views text passed here is what gives the connection
                    // row its helpID. The same text gives the refresh row its helpID.
                    ss.put(new ConnProperty(obj, getString("CATEGORY-Views"), getNodeString("CONNECTION")));
                    ss.put(new RefreshProperty(obj, getString("CATEGORY-Views")));
                    // Boolean rows use the sheet's default editor. No custom editor class is set
                    // for paramWin, zoom or showInMenu.
                    p = new PropertySupport.Reflection(obj, Boolean.class, "paramWin");
                    p.setName("param");
                    p.setDisplayName(getNodeString("PARAMETRIC-WINDOW"));
                    p.setShortDescription(getNodeString("VIEW'-PARAMETRIC-WINDOW"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    ss.put(p);
                    p = new PropertySupport.Reflection(obj, Boolean.class, "zoom");
                    p.setName("zoom");
                    p.setDisplayName(getNodeString("ZOOM-ENABLED"));
                    p.setShortDescription(getNodeString("ENABLED-ZOOM-VIEW-WINDOW"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    ss.put(p);
                    p = new PropertySupport.Reflection(obj, Boolean.class, "showInMenu");
                    p.setName("showInMenu");
                    p.setDisplayName(getNodeString("SHOW-IN-MENU"));
                    p.setShortDescription(getNodeString("ENABLE-SHOW-IN-MENU"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    ss.put(p);
                    // The two LayoutProperty instances differ only by the bundle string passed in.
                    // That string selects the property name and which of the two layouts obj reads
                    // and writes.
                    ss.put(new LayoutProperty(obj, getNodeString("LAYOUT")));
                    ss.put(new LayoutProperty(obj, getNodeString("LAYOUTMOBILE")));
                    // Default zoom goes into loggerSet, not the main set.
                    loggerSet.put(new DefZoomProperty(obj));
                    // Both access rows get the localized CATEGORY-Views text, which is what gives
                    // them their helpID.
                    accessSet.put(new ViewAccessProperty(obj, getString("CATEGORY-Views")));
                    accessSet.put(new WriteAccessProperty(obj, getString("CATEGORY-Views")));
                    // Size and the two JavaScript flags are read-only because each is built with a
                    // null setter.
                    p = new PropertySupport.Reflection(obj, String.class, "getViewSize", null);
                    p.setName("viewSize");
                    p.setDisplayName(getNodeString("SIZE"));
                    p.setShortDescription(getNodeString("SIZE-OF-VIEW-IN-PROJECT"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    parameterSet.put(p);
                    p = new PropertySupport.Reflection(obj, Boolean.class, "getHasJs", null);
                    p.setName("hasJs");
                    p.setDisplayName(getNodeString("HAS-JAVASCRIPT"));
                    p.setShortDescription(getNodeString("VIEW-IN-PROJECT-HAS-JAVASCRIPT"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    parameterSet.put(p);
                    p = new PropertySupport.Reflection(obj, Boolean.class, "getHasVar", null);
                    p.setName("hasVar");
                    p.setDisplayName(getNodeString("HAS-VARIABLES"));
                    p.setShortDescription(getNodeString("VIEW-IN-PROJECT-HAS-JAVASCRIPT-VARIABLES"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    parameterSet.put(p);

                    // The short-key property is added only while ProjectData.NewSetAnim is true
                    // when the sheet is built.
                    if (ProjectData.NewSetAnim == true) {
                        p = new PropertySupport.Reflection(obj, String.class, "getShortKey", null);
                        p.setName("shortKey");
                        p.setDisplayName(getNodeString("SHORT-KEY"));
                        p.setShortDescription(getNodeString("SHORT-KEY-DESC"));
                        // The value is displayed through ShortKeyPropertyEditor, while the null
                        // setter keeps the row read-only.
                        p.setPropertyEditorClass(ShortKeyPropertyEditor.class);
                        p.setValue("helpID", "org.renvimex.manual.properties");
                        parameterSet.put(p);
                    }

                    // persistentRead is the only property placed in the communications set.
                    p = new PropertySupport.Reflection(obj, Boolean.class, "persistentRead");
                    p.setName("persistentRead");
                    p.setDisplayName(getNodeString("PERSISTENT-READ"));
                    p.setShortDescription(getNodeString("VIEW-PERSISTENT-READ"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    commSet.put(p);
                } else if (this.element.getCategoryName().equals("Layouts")) {
                    // Same icon test as getActions: layout.png gets a name and a description,
                    // layoutview.png gets a count, and any other icon leaves the main set empty.
                    if (this.element.getIcon().equals("org/renvimex/myscadaproject/icon/layout.png")) {
                        PropertySupport.Reflection p = new PropertySupport.Reflection(obj, String.class, "name");
                        p.setName("name");
                        p.setDisplayName(getNodeString("NAME"));
                        p.setShortDescription(desc + getNodeString("'-NAME"));
                        // The layout name and description point to the layout help page. The
                        // layout-view count below uses the properties page.
                        p.setValue("helpID", "org.renvimex.manual.layout");
                        ss.put(p);
                        p = new PropertySupport.Reflection(obj, String.class, "layoutDesc");
                        p.setName("desc");
                        p.setDisplayName(getNodeString("DESCRIPTION"));
                        p.setShortDescription(getNodeString("VIEW'-DESCRIPTION"));
                        p.setValue("helpID", "org.renvimex.manual.layout");
                        ss.put(p);
                    } else if (this.element.getIcon().equals("org/renvimex/myscadaproject/icon/layoutview.png")) {
                        // The layout-view element retitles the main set with ELEMENT-LayoutViews
                        // instead of its category name.
                        ss.setDisplayName(getString("ELEMENT-LayoutViews"));
                        ss.setShortDescription(getNodeString("LAYOUTVIEWS-INFO"));
                        PropertySupport.Reflection p = new PropertySupport.Reflection(obj, Integer.class, "getLayoutViewsCount", null);
                        p.setName("layoutViewsCount");
                        p.setDisplayName(getNodeString("NUMBER-OF-LAYOUTVIEWS"));
                        p.setShortDescription(getNodeString("NUMBER-OF-LAYOUTVIEWS-IN-A-PROJECT"));
                        p.setValue("helpID", "org.renvimex.manual.properties");
                        ss.put(p);
                    }
                } else if (this.element.getCategoryName().equals("Documents")) {
                    // Documents: an editable name and a read-only size.
                    PropertySupport.Reflection p = new PropertySupport.Reflection(obj, String.class, "name");
                    p.setName("name");
                    p.setDisplayName(getNodeString("NAME"));
                    p.setShortDescription(desc + getNodeString("'-NAME"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    ss.put(p);
                    p = new PropertySupport.Reflection(obj, String.class, "getDocSize", null);
                    p.setName("size");
                    p.setDisplayName(getNodeString("SIZE"));
                    p.setShortDescription(getNodeString("DOCUMENT'-SIZE"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    ss.put(p);
                } else if (this.element.getCategoryName().equals("Trends")) {
                    PropertySupport.Reflection p = new PropertySupport.Reflection(obj, String.class, "name");
                    p.setName("name");
                    p.setDisplayName(getNodeString("NAME"));
                    p.setShortDescription(desc + getNodeString("'-NAME"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    ss.put(p);
                    p = new PropertySupport.Reflection(obj, String.class, "trendDesc");
                    p.setName("desc");
                    p.setDisplayName(getNodeString("DESCRIPTION"));
                    p.setShortDescription(getNodeString("TREND'-DESCRIPTION"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    ss.put(p);
                    // Trends use the same connection and refresh editors as views, given the
                    // localized CATEGORY-Trends text.
                    ss.put(new ConnProperty(obj, getString("CATEGORY-Trends"), getNodeString("CONNECTION")));
                    ss.put(new RefreshProperty(obj, getString("CATEGORY-Trends")));
                    // The record count and the sample period are editable Integers, handled by the
                    // sheet's default editor.
                    p = new PropertySupport.Reflection(obj, Integer.class, "trendNumber");
                    p.setName("num");
                    p.setDisplayName(getNodeString("NO-OF-RECORDS"));
                    p.setShortDescription(getNodeString("NUMBER-OF-DATA-RECORDS-(SAMPLES)-FOR-EACH-TAG"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    ss.put(p);
                    p = new PropertySupport.Reflection(obj, Integer.class, "trendTime");
                    p.setName("time");
                    p.setDisplayName(getNodeString("SAMPLE-PERIOD-MSEC"));
                    p.setShortDescription(getNodeString("TIME-PERIOD-BETWEEN-TWO-DATA-SAMPLES-IN-MILISECONDS"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    ss.put(p);
                    ss.put(new ViewAccessProperty(obj, getString("CATEGORY-Trends")));

                    p = new PropertySupport.Reflection(obj, Integer.class, "getTrendTagsCount", null);
                    p.setName("tagCount");
                    p.setDisplayName(getNodeString("NO-OF-TAGS"));
                    p.setShortDescription(getNodeString("NO-OF-TAGS-IN-TREND"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    ss.put(p);

                    // The datalog number for a trend is placed in loggerSet.
                    loggerSet.put(new DatalogProperty(obj));
                    p = new PropertySupport.Reflection(obj, Boolean.class, "trendOnline");
                    p.setName("online");
                    p.setDisplayName(getNodeString("ONLINE"));
                    p.setShortDescription(getNodeString("TRENDS-ARE-ONLINE/BUFFERED-ONLINE-TRENDS-ARE-REAL-HISTORY-DATA-OF-TAG-BUFFERED-TRENDS-ARE-READED-FROM-PLC-ARRAY"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    renvimexSet.put(p);
                    p = new PropertySupport.Reflection(obj, Boolean.class, "reverse");
                    p.setName("rever");
                    p.setDisplayName(getNodeString("REVERSE"));
                    p.setShortDescription(getNodeString("SELECT-ORDER-OF-DATA-SAMPLES-VALID-UNLESS-NOT-ONLINE"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    renvimexSet.put(p);
                } else if (this.element.getCategoryName().equals("AdvancedTrends")) {
                    // Advanced trends have no connection row. Refresh, record count, scales,
                    // smoothing, second axes and view access all sit in the main set.
                    PropertySupport.Reflection p = new PropertySupport.Reflection(obj, String.class, "name");
                    p.setName("name");
                    p.setDisplayName(getNodeString("NAME"));
                    p.setShortDescription(desc + getNodeString("'-NAME"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    ss.put(p);
                    p = new PropertySupport.Reflection(obj, String.class, "trendAdvDesc");
                    p.setName("desc");
                    p.setDisplayName(getNodeString("DESCRIPTION"));
                    p.setShortDescription(getNodeString("ADVANCEDTREND'-DESCRIPTION"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    ss.put(p);
                    ss.put(new RefreshProperty(obj, getString("CATEGORY-AdvancedTrends")));
                    p = new PropertySupport.Reflection(obj, Integer.class, "trendAdvNumber");
                    p.setName("num");
                    p.setDisplayName(getNodeString("NO-OF-RECORDS"));
                    p.setShortDescription(getNodeString("NUMBER-OF-DATA-RECORDS-(SAMPLES)-FOR-EACH-TAG"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    ss.put(p);
                    // The minimum and maximum scale are editable Doubles, handled by the default
                    // editor.
                    p = new PropertySupport.Reflection(obj, Double.class, "trendAdvMin");
                    p.setName("minScale");
                    p.setDisplayName(getNodeString("MINSCALE"));
                    p.setShortDescription(getNodeString("MINSCALE-TREND"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    ss.put(p);
                    p = new PropertySupport.Reflection(obj, Double.class, "trendAdvMax");
                    p.setName("maxScale");
                    p.setDisplayName(getNodeString("MAXSCALE"));
                    p.setShortDescription(getNodeString("MAXSCALE-TREND"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    ss.put(p);
                    p = new PropertySupport.Reflection(obj, Boolean.class, "trendAdvAutoscale");
                    p.setName("autoscale");
                    p.setDisplayName(getNodeString("AUTOSCALE"));
                    p.setShortDescription(getNodeString("AUTOSCALE-TREND"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    ss.put(p);
                    // Read-only, with SecondAxesPropertyEditor used for display. Unlike its
                    // neighbours, this property sets no helpID.
                    p = new PropertySupport.Reflection(obj, Integer.class, "getTrendSecondAxesNo", null);
                    p.setName("secondAxes");
                    p.setDisplayName(getNodeString("SECOND-AXES"));
                    p.setShortDescription(getNodeString("SECOND-AXES-DESC"));
                    p.setPropertyEditorClass(SecondAxesPropertyEditor.class);
                    ss.put(p);
                    p = new PropertySupport.Reflection(obj, Boolean.class, "trendAdvSmooth");
                    p.setName("smooth");
                    p.setDisplayName(getNodeString("SMOOTHED"));
                    p.setShortDescription(getNodeString("SMOOTHED-TREND"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    ss.put(p);
                    ss.put(new ViewAccessProperty(obj, getString("CATEGORY-AdvancedTrends")));
                    p = new PropertySupport.Reflection(obj, Integer.class, "getTrendAdvTagsCount", null);
                    p.setName("tagCount");
                    p.setDisplayName(getNodeString("NO-OF-TAGS"));
                    p.setShortDescription(getNodeString("NO-OF-TAGS-IN-ADVANCEDTREND"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    ss.put(p);
                } else if (this.element.getCategoryName().equals("Datalogs")) {
                    // Datalogs: an editable name, a read-only tag count, the view-access combo and
                    // the two MaxSizeEditor rows.
                    PropertySupport.Reflection p = new PropertySupport.Reflection(obj, String.class, "name");
                    p.setName("name");
                    p.setDisplayName(getNodeString("NAME"));
                    p.setShortDescription(desc + getNodeString("'-NAME"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    ss.put(p);
                    p = new PropertySupport.Reflection(obj, Integer.class, "getAssociatedTags", null);
                    p.setName("associated");
                    p.setDisplayName(getNodeString("ASSOCIATED-TAGS"));
                    p.setShortDescription(getNodeString("ASSOCIATED-TAGS-WITH-DATALOG"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    ss.put(p);
                    ss.put(new ViewAccessProperty(obj, getString("CATEGORY-Datalogs")));
                    // setName repeats the name already given in the constructor. The helpID is set
                    // here because the constructor does not set one.
                    PropertyMaxSize pm = new PropertyMaxSize(obj);
                    pm.setName("maxSize");
                    pm.setValue("helpID", "org.renvimex.manual.properties");
                    ss.put(pm);
                    PropertyOlderThen po = new PropertyOlderThen(obj);
                    po.setName("olderThen");
                    po.setValue("helpID", "org.renvimex.manual.properties");
                    ss.put(po);
                } else if (this.element.getCategoryName().equals("Scripts")) {
                    // Script elements show their name through getNameScripts, read-only. The extra
                    // properties depend on the raw element name. "Accesses" gets only the name.
                    PropertySupport.Reflection p = new PropertySupport.Reflection(obj, String.class, "getNameScripts", null);
                    p.setName("name");
                    p.setDisplayName(getNodeString("NAME"));
                    p.setShortDescription(desc + getNodeString("'-NAME"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    ss.put(p);
                    // The two variable tables show a count, Main and Quit show a size, and Timed,
                    // Includes, UserFiles and Samples show both a count and a size.
                    if (this.element.getName().equals("Script Variables Tables")) {
                        p = new PropertySupport.Reflection(obj, Integer.class, "getScriptVariableCount", null);
                        p.setName("scriptVariableCount");
                        p.setDisplayName(getNodeString("NO-OF-VARIABLES"));
                        p.setShortDescription(getNodeString("NUMBER-OF-VARIABLES-SCRIPTS"));
                        p.setValue("helpID", "org.renvimex.manual.properties");
                        ss.put(p);
                    } else if (this.element.getName().equals("PLC Variables Tables")) {
                        p = new PropertySupport.Reflection(obj, Integer.class, "getPlcVariableCount", null);
                        p.setName("plcVariableCount");
                        p.setDisplayName(getNodeString("NO-OF-VARIABLES"));
                        p.setShortDescription(getNodeString("NUMBER-OF-VARIABLES-SCRIPTS"));
                        p.setValue("helpID", "org.renvimex.manual.properties");
                        ss.put(p);
                    } else if (this.element.getName().equals("Main")) {
                        p = new PropertySupport.Reflection(obj, String.class, "getScriptInitSize", null);
                        p.setName("initSize");
                        p.setDisplayName(getNodeString("SIZE"));
                        p.setShortDescription(getNodeString("SIZE-OF-SCRIPT-INIT-IN-PROJECT"));
                        p.setValue("helpID", "org.renvimex.manual.properties");
                        ss.put(p);
                    } else if (this.element.getName().equals("Timed")) {
                        p = new PropertySupport.Reflection(obj, Integer.class, "getTimedCount", null);
                        p.setName("timedCount");
                        p.setDisplayName(getNodeString("NO-OF-TIMED"));
                        p.setShortDescription(getNodeString("NUMBER-OF-TIMED-SCRIPTS"));
                        p.setValue("helpID", "org.renvimex.manual.properties");
                        ss.put(p);
                        p = new PropertySupport.Reflection(obj, String.class, "getTimedSize", null);
                        p.setName("timedSize");
                        p.setDisplayName(getNodeString("SIZE"));
                        p.setShortDescription(getNodeString("SIZE-OF-TIMED-SCRIPT-IN-PROJECT"));
                        p.setValue("helpID", "org.renvimex.manual.properties");
                        ss.put(p);
                    } else if (this.element.getName().equals("Quit")) {
                        p = new PropertySupport.Reflection(obj, String.class, "getScriptQuitSize", null);
                        p.setName("quitSize");
                        p.setDisplayName(getNodeString("SIZE"));
                        p.setShortDescription(getNodeString("SIZE-OF-SCRIPT-QUIT-IN-PROJECT"));
                        p.setValue("helpID", "org.renvimex.manual.properties");
                        ss.put(p);
                    } else if (this.element.getName().equals("Includes")) {
                        p = new PropertySupport.Reflection(obj, Integer.class, "getIncludesCount", null);
                        p.setName("includesCount");
                        p.setDisplayName(getNodeString("NO.-OF-INCLUDE"));
                        p.setShortDescription(getNodeString("NUMBER-OF-INCLUDE-SCRIPTS"));
                        p.setValue("helpID", "org.renvimex.manual.properties");
                        ss.put(p);
                        p = new PropertySupport.Reflection(obj, String.class, "getIncludesSize", null);
                        p.setName("includesSize");
                        p.setDisplayName(getNodeString("SIZE"));
                        p.setShortDescription(getNodeString("SIZE-OF-INCLUDES-SCRIPT-IN-PROJECT"));
                        p.setValue("helpID", "org.renvimex.manual.properties");
                        ss.put(p);
                    } else if (this.element.getName().equals("UserFiles")) {
                        p = new PropertySupport.Reflection(obj, Integer.class, "getUserfilesCount", null);
                        p.setName("userfilesCount");
                        p.setDisplayName(getNodeString("NO-OF-USERFILES"));
                        p.setShortDescription(getNodeString("NUMBER-OF-USER-FILES"));
                        p.setValue("helpID", "org.renvimex.manual.properties");
                        ss.put(p);
                        p = new PropertySupport.Reflection(obj, String.class, "getUserfilesSize", null);
                        p.setName("userfilesSize");
                        p.setDisplayName(getNodeString("SIZE"));
                        p.setShortDescription(getNodeString("SIZE-OF-USER-FILES-IN-PROJECT"));
                        p.setValue("helpID", "org.renvimex.manual.properties");
                        ss.put(p);
                    } else if (this.element.getName().equals("Samples")) {
                        p = new PropertySupport.Reflection(obj, Integer.class, "getSamplesCount", null);
                        p.setName("samplesCount");
                        p.setDisplayName(getNodeString("NO-OF-SAMPLE"));
                        p.setShortDescription(getNodeString("NUMBER-OF-SAMPLE-SCRIPTS"));
                        p.setValue("helpID", "org.renvimex.manual.properties");
                        ss.put(p);
                        p = new PropertySupport.Reflection(obj, String.class, "getSamplesSize", null);
                        p.setName("samplesSize");
                        p.setDisplayName(getNodeString("SIZE"));
                        p.setShortDescription(getNodeString("SIZE-OF-SAMPLES-SCRIPT-IN-PROJECT"));
                        p.setValue("helpID", "org.renvimex.manual.properties");
                        ss.put(p);
                    }
                } else if (this.element.getCategoryName().equals("Sounds")) {
                    // The "default" sound shows its name read-only and a count. Other sounds show
                    // an editable name and a play button.
                    if (this.element.getName().equals("default")) {
                        PropertySupport.Reflection p = new PropertySupport.Reflection(obj, String.class, "getNameSounds", null);
                        p.setName("name");
                        p.setDisplayName(getNodeString("NAME"));
                        p.setShortDescription(desc + getNodeString("'-NAME"));
                        p.setValue("helpID", "org.renvimex.manual.properties");
                        ss.put(p);
                    } else {
                        PropertySupport.Reflection p = new PropertySupport.Reflection(obj, String.class, "name");
                        p.setName("name");
                        p.setDisplayName(getNodeString("NAME"));
                        p.setShortDescription(desc + getNodeString("'-NAME"));
                        p.setValue("helpID", "org.renvimex.manual.properties");
                        ss.put(p);
                    }
                    // Every sound, the default one included, shows a read-only size.
                    PropertySupport.Reflection p = new PropertySupport.Reflection(obj, String.class, "getSoundSize", null);
                    p.setName("size");
                    p.setDisplayName(getNodeString("SIZE"));
                    p.setShortDescription(getNodeString("SOUND'-SIZE"));
                    p.setValue("helpID", "org.renvimex.manual.properties");
                    ss.put(p);
                    // After the size, default gets the count of default sounds, and any other
                    // sound gets the play button.
                    if (this.element.getName().equals("default")) {
                        p = new PropertySupport.Reflection(obj, Integer.class, "getSoundDefCount", null);
                        p.setName("countDef");
                        p.setDisplayName(getNodeString("DEF-COUNT"));
                        p.setShortDescription(getNodeString("DEF-SOUND-NO"));
                        p.setValue("helpID", "org.renvimex.manual.properties");
                        ss.put(p);
                    } else {
                        // The sound's current name is captured once, when the property is built. A
                        // later rename is not seen by this property.
                        PlayProperty pp = new PlayProperty(obj, obj.getName());
                        ss.put(pp);
                    }
                }
            }
        } catch (NoSuchMethodException ex) {
            // A NoSuchMethodException from any Reflection property stops the rest of that branch.
            // Properties put before it stay in the sheet.
            data.printStackTrace(ex);
        }

        // The order of these puts is the order the sets appear in the sheet.
        sheet.put(ss);
        sheet.put(loggerSet);
        sheet.put(renvimexSet);
        sheet.put(accessSet);
        sheet.put(commSet);
        sheet.put(parameterSet);
        return sheet;
    }

    /**
     * Forwards the event to this node's listeners with the same name and values.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        this.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
    }

    /**
     * Each cookie is created fresh on every call, and only for the project type and category where
     * the matching action makes sense. That keeps context-sensitive actions disabled on other
     * elements.
     */
    @Override
    public Cookie getCookie(Class type) {
        // Each requested class is compared by identity, so a subclass of a cookie class matches no
        // branch and goes to super.
        if (type == AddLibSubdirCookie.class) {
            if (element.getProject().getType() == Project.TypeLibrary) {
                // Library cookies need only a TypeLibrary project. The category and element name
                // are passed through as in getActions.
                return new AddLibSubdirCookie(element.getCategoryName());
            }
        } else if (type == DeleteLibSubdirCookie.class) {
            if (element.getProject().getType() == Project.TypeLibrary) {
                return new DeleteLibSubdirCookie(element.getCategoryName(), element.getName());
            }
        } else if (type == AddLibraryCookie.class) {
            if (element.getProject().getType() == Project.TypeLibrary) {
                return new AddLibraryCookie(element.getCategoryName(), element.getName());
            }
        } else if (type == ImportLibraryCookie.class) {
            if (element.getProject().getType() == Project.TypeLibrary) {
                return new ImportLibraryCookie(element.getCategoryName(), element.getName());
            }
        } else if (type == DeleteTrendCookie.class) {
            // Trend cookies need a TypeProject project and the raw category Trends. Any other
            // element falls through to super.
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Trends")) {
                return new DeleteTrendCookie(element.getProject(), element.getName());
            }
        } else if (type == RenameTrendCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Trends")) {
                return new RenameTrendCookie(element, element.getName());
            }
        } else if (type == AddTrendCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Trends")) {
                return new AddTrendCookie(element.getProject(), false);
            }
        } else if (type == CopyTrendCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Trends")) {
                return new CopyTrendCookie(element.getProject(), element.getName());
            }
        } else if (type == OpenTrendCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Trends")) {
                return new OpenTrendCookie(element.getProject(), element.getName());
            }
        } else if (type == DeleteTrendAdvCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("AdvancedTrends")) {
                return new DeleteTrendAdvCookie(element.getProject(), element.getName());
            }
        } else if (type == RenameTrendAdvCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("AdvancedTrends")) {
                return new RenameTrendAdvCookie(element, element.getName());
            }
        } else if (type == AddTrendAdvCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("AdvancedTrends")) {
                return new AddTrendAdvCookie(element.getProject(), false);
            }
        } else if (type == CopyTrendAdvCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("AdvancedTrends")) {
                return new CopyTrendAdvCookie(element.getProject(), element.getName());
            }
        } else if (type == OpenTrendAdvCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("AdvancedTrends")) {
                return new OpenTrendAdvCookie(element.getProject(), element.getName());
            }
        } else if (type == DeleteDatalogCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Datalogs")) {
                int index = element.getProject().getData().datalogsIndex(element.getName());
                // Matches getActions: the datalog at index 0 never gets a delete cookie.
                if (index > 0) {
                    return new DeleteDatalogCookie(element.getProject(), element.getName());
                }
            }
        } else if (type == RenameDatalogCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Datalogs")) {
                return new RenameDatalogCookie(element, element.getName());
            }
        } else if (type == AddDatalogCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Datalogs")) {
                return new AddDatalogCookie(element.getProject());
            }
        } else if (type == OpenDatalogCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Datalogs")) {
                return new OpenDatalogCookie(element.getProject(), element.getName());
            }
        } else if (type == CopyDatalogCookie.class) {
            // CopyDatalogCookie is offered here, although getActions adds no copy entry for
            // datalogs.
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Datalogs")) {
                return new CopyDatalogCookie(element.getProject(), element.getName());
            }
        } else if (type == DatalogDocCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Datalogs")) {
                return new DatalogDocCookie(element.getProject(), element.getName());
            }
        } else if (type == OpenDatalogsSettingCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Datalogs")) {
                return new OpenDatalogsSettingCookie(element.getProject());
            }
        } else if (type == TrendDocCookie.class) {
            // TrendDocCookie is offered only for AdvancedTrends elements.
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("AdvancedTrends")) {
                return new TrendDocCookie(element.getProject(), element.getName());
            }
        } else if (type == DeleteViewCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Views")) {
                return new DeleteViewCookie(element.getProject(), element.getName());
            }
        } else if (type == RenameViewCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Views")) {
                return new RenameViewCookie(element, element.getName());
            }
        } else if (type == PrintViewCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Views")) {
                return new PrintViewCookie(element.getProject(), element.getName());
            }
        } else if (type == CopyViewCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Views")) {
                return new CopyViewCookie(element.getProject(), element.getName());
            }
        } else if (type == ImportViewCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Views")) {
                return new ImportViewCookie(element.getProject());
            }
        } else if (type == AddViewCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Views")) {
                return new AddViewCookie(element.getProject(), false);
            }
        } else if (type == OpenViewCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Views")) {
                return new OpenViewCookie(element.getProject(), element.getName());
            }
        } else if (type == UsedTagsCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Views")) {
                return new UsedTagsCookie(element.getProject());
            }
        } else if (type == OpenLayoutCookie.class) {
            // Layout cookies repeat the icon test from getActions, so a layout view gets only
            // AddLayoutViewCookie.
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Layouts") && element.getIcon().equals("org/renvimex/myscadaproject/icon/layout.png")) {
                return new OpenLayoutCookie(element.getProject(), element.getName());
            }
        } else if (type == AddLayoutCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Layouts") && element.getIcon().equals("org/renvimex/myscadaproject/icon/layout.png")) {
                return new AddLayoutCookie(element.getProject());
            }
        } else if (type == CopyLayoutCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Layouts") && element.getIcon().equals("org/renvimex/myscadaproject/icon/layout.png")) {
                return new CopyLayoutCookie(element.getProject(), element.getName());
            }
        } else if (type == DeleteLayoutCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Layouts") && element.getIcon().equals("org/renvimex/myscadaproject/icon/layout.png")) {
                return new DeleteLayoutCookie(element.getProject(), element.getName());
            }
        } else if (type == RenameLayoutCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Layouts") && element.getIcon().equals("org/renvimex/myscadaproject/icon/layout.png")) {
                return new RenameLayoutCookie(element, element.getName());
            }
        } else if (type == AddLayoutViewCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Layouts") && element.getIcon().equals("org/renvimex/myscadaproject/icon/layoutview.png")) {
                return new AddLayoutViewCookie(element.getProject());
            }
        } else if (type == DeleteDocCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Documents")) {
                return new DeleteDocCookie(element.getProject(), element.getName());
            }
        } else if (type == RenameDocumentCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Documents")) {
                return new RenameDocumentCookie(element, element.getName());
            }
        } else if (type == CopyDocCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Documents")) {
                return new CopyDocCookie(element.getProject(), element.getName());
            }
        } else if (type == ImportDocCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Documents")) {
                return new ImportDocCookie(element.getProject());
            }
        } else if (type == OpenDocCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Documents")) {
                return new OpenDocCookie(element.getProject(), element.getName());
            }
        } else if (type == OpenAlarmsCookie.class) {
            // The alarms, connections and download cookies need only a TypeProject project,
            // whatever the category.
            if (element.getProject().getType() == Project.TypeProject) {
                return new OpenAlarmsCookie(element.getProject());
            }
        } else if (type == OpenConnectionsCookie.class) {
            if (element.getProject().getType() == Project.TypeProject) {
                return new OpenConnectionsCookie(element.getProject());
            }
        } else if (type == ImportSoundCookie.class) {
            // Import, delete and rename cookies are given for every sound, the default one
            // included, while the default sound's popup offers only Import.
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Sounds")) {
                return new ImportSoundCookie(element.getProject());
            }
        } else if (type == DeleteSoundCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Sounds")) {
                return new DeleteSoundCookie(element.getProject(), element.getName());
            }
        } else if (type == RenameSoundCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Sounds")) {
                return new RenameSoundCookie(element, element.getName());
            }
        } else if (type == DownloadCookie.class) {
            if (element.getProject().getType() == Project.TypeProject) {
                return new DownloadCookie(element.getProject());
            }
        } else if (type == ViewUpCookie.class) {
            try {
                // Only elements in Views after the first entry of obrazovky get an up cookie. The
                // down cookie below excludes the last entry. Neither is given for an empty list.
                if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Views") && !element.getProjectData().obrazovky.isEmpty() && !element.getName().equals(element.getProjectData().obrazovky.get(0).name)) {
                    return new ViewUpCookie(element.getProject(), element.getName());
                }
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }

        } else if (type == ViewDownCookie.class) {
            try {
                if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Views") && !element.getProjectData().obrazovky.isEmpty() && !element.getName().equals(element.getProjectData().obrazovky.get(element.getProjectData().obrazovky.size() - 1).name)) {
                    return new ViewDownCookie(element.getProject(), element.getName());
                }
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }

        } else if (type == TrendUpCookie.class) {
            try {
                // Same test as the view up cookie, but over trendy: any trend except the first,
                // with an empty list excluded.
                if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Trends") && !element.getProjectData().trendy.isEmpty() && !element.getName().equals(element.getProjectData().trendy.get(0).name)) {
                    return new TrendUpCookie(element.getProject(), element.getName());
                }
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }

        } else if (type == TrendDownCookie.class) {
            try {
                if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Trends") && !element.getProjectData().trendy.isEmpty() && !element.getName().equals(element.getProjectData().trendy.get(element.getProjectData().trendy.size() - 1).name)) {
                    return new TrendDownCookie(element.getProject(), element.getName());
                }
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }

        } else if (type == TrendAdvUpCookie.class) {
            try {
                // Same first-entry test again, over trendyAdv.
                if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("AdvancedTrends") && !element.getProjectData().trendyAdv.isEmpty() && !element.getName().equals(element.getProjectData().trendyAdv.get(0).name)) {
                    return new TrendAdvUpCookie(element.getProject(), element.getName());
                }
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }
        } else if (type == TrendAdvDownCookie.class) {
            try {
                if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("AdvancedTrends") && !element.getProjectData().trendyAdv.isEmpty() && !element.getName().equals(element.getProjectData().trendyAdv.get(element.getProjectData().trendyAdv.size() - 1).name)) {
                    return new TrendAdvDownCookie(element.getProject(), element.getName());
                }
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }
        } else if (type == OpenScriptCookie.class) {
            // Only Main and Quit can be opened as scripts. The other script elements get no
            // OpenScriptCookie.
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Scripts") && (element.getName().equals("Main") || element.getName().equals("Quit"))) {
                return new OpenScriptCookie(element.getProject(), element.getName(), element.getName());
            }
        } else if (type == AddScriptCookie.class) {
            // The third argument is the localized name of the target folder. Script names other
            // than Timed, Includes and UserFiles return nothing from this branch and fall through
            // to super.
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Scripts")) {
                if (element.getName().equals("Timed")) {
                    return new AddScriptCookie(element.getProject(), element.getName(), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("ELEMENT-Timed"));
                }else if (element.getName().equals("Includes")) {
                    return new AddScriptCookie(element.getProject(), element.getName(), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("ELEMENT-Includes"));
                }else if (element.getName().equals("UserFiles")) {
                    return new AddScriptCookie(element.getProject(), element.getName(), ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("ELEMENT-UserFiles"));
                }
            }
        } else if (type == ImportScriptCookie.class) {
            // Import is offered for the same three folders that get AddScriptCookie.
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Scripts") && 
                    (element.getName().equals("Timed")||element.getName().equals("Includes")||element.getName().equals("UserFiles"))) {
                return new ImportScriptCookie(element.getProject(), element.getName());
            }
        } else if (type == AddScriptVariableCookie.class) {
            if (element.getProject().getType() == Project.TypeProject) {
                if (element.getCategoryName().equals("Scripts") && element.getName().equals("Script Variables Tables")) {
                    return new AddScriptVariableCookie(element.getProject(), true);
                } else if (element.getCategoryName().equals("Scripts") && element.getName().equals("PLC Variables Tables")) {
                    return new AddScriptVariableCookie(element.getProject(), false);
                }
            }
        } else if (type == OpenScriptAccessCookie.class) {
            // Every element in the Scripts category returns this cookie, not only Accesses. The
            // same holds for ReportWizardCookie below.
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Scripts")) {
                return new OpenScriptAccessCookie(element.getProject());
            }
        } else if (type == ReportWizardCookie.class) {
            if (element.getProject().getType() == Project.TypeProject && element.getCategoryName().equals("Scripts")) {
                return new ReportWizardCookie(element.getProject());
            }
        }
        // Every branch whose project or category test fails ends here as well.
        return super.getCookie(type);
    }

    /**
     * Chooses what happens when something is dropped onto this element. The result depends on
     * whether a PartNode or an ElementNode was dragged, on the two categories, and on whether the
     * two projects are the same object. null means the drop is not accepted.
     */
    @Override
    public PasteType getDropType(final Transferable t, final int action, int index) {
        // The node is looked up twice. It is first looked up with mask 7 only to test whether the
        // transfer carries a node at all. It is then looked up again with the real drop action,
        // and only that second result is dragged.
        Node node = NodeTransfer.node(t, 7);
        if (node != null) {
            final Node dragged = NodeTransfer.node(t, action);
            // dragged can be null even though the mask-7 lookup found a node. In that case no
            // branch runs and null is returned.
            if (dragged != null) {
                // Only TypeProject and TypeIcon targets are handled. Other project types fall to
                // the final null.
                if (element.getProject().getType() == Project.TypeProject) {
                    // The class is compared exactly, so subclasses of PartNode or ElementNode do
                    // not match and fall through to the final null.
                    if (dragged.getClass().equals(PartNode.class)) {
                        PartNode pNode = (PartNode) dragged;
                        // part is final so the anonymous paste handlers can still read it after
                        // getDropType has returned.
                        final Part part = pNode.part;
                        // Main and Quit accept only parts from the same project. A part from
                        // another project goes to the Layouts and Scripts branches below instead.
                        if (part.getProject() == element.getProject()) {
                            // Only the Main and Quit script elements take a same-project part. Any
                            // other target returns nothing here and ends at null.
                            if (element.getCategoryName().equals("Scripts")) {
                                if (element.getName().equals("Main")) {
                                    return new PasteType() { //ulozeni scriptu

                                        @Override
                                        public Transferable paste() {
                                            // Work is done only when bit 1 of the drop action is
                                            // set. With any other action the paste returns null
                                            // and changes nothing.
                                            if ((action & 1) != 0) {
                                                // The sample file is named after the dragged part.
                                                // For a part named Blink, the text from
                                                // <sampleDir>/Blink.js is added to the project's
                                                // Scripts/Main.js.
                                                String from = data.getSampleDir() + File.separatorChar + part.getName() + ".js";
                                                String to = element.getProject().getPathProj() + File.separatorChar + "Scripts" + File.separatorChar + "Main.js";
                                                Utility.addToScriptFile(element.getProject(), from, to);
                                            }
                                            // Returning null from paste leaves the clipboard as it
                                            // was.
                                            return null;
                                        }
                                    };
                                } else if (element.getName().equals("Quit")) {
                                    return new PasteType() { //ulozeni scriptu

                                        @Override
                                        public Transferable paste() {
                                            if ((action & 1) != 0) {
                                                // Same as the Main handler, except the text goes
                                                // into Scripts/Quit.js.
                                                String from = data.getSampleDir() + File.separatorChar + part.getName() + ".js";
                                                String to = element.getProject().getPathProj() + File.separatorChar + "Scripts" + File.separatorChar + "Quit.js";
                                                Utility.addToScriptFile(element.getProject(), from, to);
                                            }
                                            return null;
                                        }
                                    };
                                }
                            }
                        } else if (part.getCategoryName().equals("Layouts")) {
                            // This branch sits on the else of the same-project test above it.
                            // Layout and Scripts parts are offered for paste only when they are
                            // dragged from a different project.
                            if (part.getElement().getIcon().equals("org/renvimex/myscadaproject/icon/layoutview.png")) {
                                // Only a layout-view part is pasted this way. Any other Layouts
                                // part from another project gets no paste type.
                                return new PasteType() {

                                    @Override
                                    public Transferable paste() {
                                        if ((action & 1) != 0) {
                                            Utility.importLayoutView(part.getProject(), element.getProject(), part.getName(), null, true,
                                                    new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")),
                                                    new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png")));
                                        }
                                        return null;
                                    }
                                };
                            }

                        } else if (part.getCategoryName().equals("Scripts")) {
                            // The element name of the Scripts part picks which variable list of
                            // the source project is searched.
                            if (part.getElementName().equals("Script Variables Tables")) {
                                return new PasteType() {

                                    @Override
                                    public Transferable paste() {
                                        if ((action & 1) != 0) {
                                            Iterator<ProjectData.scriptVariables> it = part.getProjectData().scripts.variablesScript.iterator();
                                            while (it.hasNext()) {
                                                ProjectData.scriptVariables sv = it.next();
                                                // The first variable table in the source project
                                                // whose name matches the dragged part is copied, and
                                                // the search stops there. If no table matches,
                                                // nothing is copied.
                                                if (sv.name.equals(part.getName())) {
                                                    Utility.copyVariableTable(sv, element.getProject(), new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                                                    break;
                                                }
                                            }
                                        }
                                        return null;
                                    }
                                };
                            } else if (part.getElementName().equals("PLC Variables Tables")) {
                                return new PasteType() {

                                    @Override
                                    public Transferable paste() {
                                        if ((action & 1) != 0) {
                                            // Same search as for script tables, but over the
                                            // source project's variablesPLC.
                                            Iterator<ProjectData.scriptVariables> it = part.getProjectData().scripts.variablesPLC.iterator();
                                            while (it.hasNext()) {
                                                ProjectData.scriptVariables sv = it.next();
                                                if (sv.name.equals(part.getName())) {
                                                    Utility.copyVariableTable(sv, element.getProject(), new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                                                    break;
                                                }
                                            }
                                        }
                                        return null;
                                    }
                                };
                            }

                        }

                    } else if (dragged.getClass().equals(ElementNode.class)) {
                        // In this branch, part holds the dragged node's Element.
                        final Element part = ((ElementNode) dragged).element;
                        // The target's category chooses the branch, and each branch then checks
                        // the dragged element's category.
                        if (element.getCategoryName().equals("Views")) {
                            if (part.getCategoryName().equals("Views")) {
                                // Projects are compared by identity. A view from another project
                                // is imported by path, while a view from the same project is
                                // recorded as a move.
                                if (part.getProject() != element.getProject()) {
                                    return new PasteType() {

                                        @Override
                                        public Transferable paste() {
                                            if ((action & 1) != 0) {
                                                // The source is given as <project path>/<view name>
                                                // with no extension, together with both projects and
                                                // the view name.
                                                Utility.importView(part.getProject().getPathProj() + File.separatorChar
                                                        + part.getName(), part.getProject(), element.getProject(), part.getName(),
                                                        new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")),
                                                        new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png")));

                                            }
                                            return null;
                                        }
                                    };
                                } else {
                                    // The move is recorded in GlobalData when Views asks for a
                                    // drop type, and the paste moves the dragged view to this
                                    // one's slot. The record uses the target element's
                                    // name and icon, not the dragged element's. The final argument
                                    // is 0 for Views, 1 for Trends and 2 for AdvancedTrends.
                                    GlobalData.setElementMove(element.getProject().getName(), element.getName(), element.getIcon(), 0);
                                    // this is the target node. At paste time its name and icon, or
                                    // the recorded move, give the target position in obrazovky.
                                    return new ReorderViewsPaste(this, action, part);
                                }
                            }
                        } else if (element.getCategoryName().equals("Layouts")) {
                            if (part.getCategoryName().equals("Layouts")) {
                                // Only elements with the layout.png icon are imported across
                                // projects. Layout views and same-project layouts get no paste
                                // type.
                                if (part.getProject() != element.getProject() && part.getIcon().equals("org/renvimex/myscadaproject/icon/layout.png")) {
                                    return new PasteType() {

                                        @Override
                                        public Transferable paste() {
                                            if ((action & 1) != 0) {
                                                Utility.importLayout(part.getProject(), element.getProject(), part.getName(), "", true,
                                                        new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")),
                                                        new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png")));
                                            }
                                            return null;
                                        }
                                    };
                                }
                            }
                        } else if (element.getCategoryName().equals("Documents")) {
                            if (part.getCategoryName().equals("Documents")) {
                                // Documents are imported only across projects. A same-project drop
                                // gets no paste type.
                                if (part.getProject() != element.getProject()) {
                                    return new PasteType() {

                                        @Override
                                        public Transferable paste() {
                                            if ((action & 1) != 0) {
                                                // The document path is rebuilt from the dragged node
                                                // as <project path>/Documents/<name>.pdf, so only
                                                // the .pdf file with that name is imported.
                                                Element path = ((ElementNode) dragged).element;
                                                Utility.importDocument(path.getProject().getPathProj() + File.separatorChar + "Documents"
                                                        + File.separatorChar + path.getName() + ".pdf", element.getProject(),
                                                        new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));

                                            }
                                            return null;
                                        }
                                    };
                                }
                            }
                        } else if (element.getCategoryName().equals("Trends")) {
                            if (part.getCategoryName().equals("Trends") && part.getProject() == element.getProject()) {
                                // A same-project trend drop is handled like a view move: the move
                                // is recorded now, with code 1, and the paste reorders. Trends
                                // from another project fall through and get no paste type.
                                GlobalData.setElementMove(element.getProject().getName(), element.getName(), element.getIcon(), 1);
                                // dragged is passed as a Node, and ReorderTrendsPaste casts it
                                // back to ElementNode when pasting.
                                return new ReorderTrendsPaste(this, action, dragged);
                            }
                        } else if (element.getCategoryName().equals("AdvancedTrends")) {
                            if (part.getCategoryName().equals("AdvancedTrends")) {
                                if (part.getProject() != element.getProject()) {
                                    return new PasteType() {

                                        @Override
                                        public Transferable paste() {
                                            if ((action & 1) != 0) {
                                                Utility.copyAdvTrend(part.getProjectData(), element.getProject(), part.getName(),
                                                        new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                                            }
                                            return null;
                                        }
                                    };
                                } else {
                                    // A same-project advanced trend is recorded as a move with
                                    // code 2. One from another project is copied through
                                    // Utility.copyAdvTrend instead.
                                    GlobalData.setElementMove(element.getProject().getName(), element.getName(), element.getIcon(), 2);
                                    return new ReorderTrendsAdvPaste(this, action, dragged);
                                }
                            }
                        } else if (element.getCategoryName().equals("Datalogs") || part.getCategoryName().equals("Datalogs")) {
                            // This branch is reached when either side is a Datalogs element.
                            // Because of that, a datalog from another project can also be dropped
                            // onto an element whose category matches none of the earlier branches.
                            // Dropping a datalog within its own project gives no paste type.
                            if (part.getCategoryName().equals("Datalogs")) {
                                if (part.getProject() != element.getProject()) {
                                    return new PasteType() {

                                        @Override
                                        public Transferable paste() {
                                            if ((action & 1) != 0) {
                                                Utility.copyDatalog(part.getProjectData(), element.getProject(), part.getName(), new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png")));
                                            }
                                            return null;
                                        }
                                    };
                                }
                            }
                        }
                    }
                } else if (element.getProject().getType() == Project.TypeIcon) {
                    // For type 3 projects the icon file path is stored on the node as the
                    // "DaDfile" value, and no paste type is offered.
                    setValue("DaDfile", data.getIconDir() + File.separatorChar + element.getCategoryName() + File.separatorChar + element.getName() + ".png");
                }
            }
            // Any combination without a matching branch, including every project type except 0 and
            // 3, refuses the drop.
            return null;
        }

        // Returned when the transfer carries no node at all.
        return null;
    }

    /**
     * Paste action that reorders views. The target is the owner itself when it shows the view icon;
     * otherwise it is the name GlobalData.getElementMove returns for the project.
     */
    static final class ReorderViewsPaste extends PasteType {

        /**
         * The drop action from getDropType. Only its bit 1 is tested.
         */
        private int flags;
        /**
         * The dragged view. Its project's obrazovky list is the one reordered and written.
         */
        final Element element;
        /**
         * The node the view was dropped on. Its icon and name choose the target position.
         */
        private ElementNode owner;

        ReorderViewsPaste(ElementNode owner, int flags, Element element) {
            this.owner = owner;
            this.flags = flags;
            this.element = element;
        }

        @Override
        public final Transferable paste() {
            // Nothing happens unless bit 1 of flags is set.
            if ((flags & 1) == 0) {
                return null;
            }

            // Dropping a view onto its own target name is a no-op.
            if (!element.getName().equals(owner.element.getIcon().equals("org/renvimex/myscadaproject/icon/view.png") ? owner.element.getName() : GlobalData.getElementMove(element.getProject().getName(), 0))) {
                // Taken from the dragged element. getDropType builds this paste only when that
                // element is in the target's own project.
                Project project = element.getProject();
                ProjectData projectData = project.getData();
                // The list is changed in place, so the project data holds the new order before
                // writeSVG runs.
                ArrayList list = projectData.obrazovky;
                int index1 = -1;
                int index2 = -1;
                // Both positions are found in one pass. With a repeated name the last match wins,
                // and a missing name leaves its index at -1, so nothing moves.
                for (int i = 0; i < list.size(); ++i) {
                    ProjectData.obrazovka send = (ProjectData.obrazovka) list.get(i);
                    if (send.name.equals(this.element.getName())) {
                        index1 = i;
                    }
                    // The target name is recomputed on every pass and must stay the same expression as
                    // the check above.
                    if (send.name.equals(owner.element.getIcon().equals("org/renvimex/myscadaproject/icon/view.png") ? owner.element.getName() : GlobalData.getElementMove(element.getProject().getName(), 0))) {
                        index2 = i;
                    }
                }
                if (index1 >= 0 && index2 >= 0) {
                    // Upward move: dropping D on B in [A,B,C,D] gives [A,D,B,C].
                    if (index1 > index2) {
                        ProjectData.obrazovka e = (ProjectData.obrazovka) list.get(index2);
                        list.set(index2, list.get(index1));
                        // i runs from index1 down to index2 + 2. For D dropped on B in [A,B,C,D],
                        // B is saved and D goes to slot 1. i is 3 only, so C moves to slot 3, and
                        // B then fills slot 2.
                        for (int i = index1; i > index2 + 1; --i) {
                            list.set(i, list.get(i - 1));
                        }
                        list.set(index2 + 1, e);
                    } else {
                        // Downward move: dropping A on D in [A,B,C,D] gives [B,C,D,A]. Neighbours just
                        // swap.
                        ProjectData.obrazovka e = (ProjectData.obrazovka) list.get(index2);
                        list.set(index2, list.get(index1));
                        // i runs from index1 up to index2 - 2. For A dropped on D, D is saved and
                        // replaced by A, B and C move to slots 0 and 1, and D then fills slot 2.
                        for (int i = index1; i < index2 - 1; ++i) {
                            list.set(i, list.get(i + 1));
                        }
                        list.set(index2 - 1, e);
                    }

                    // Written only after a real move. A drop onto the same target, or with a name
                    // that is not found, writes nothing.
                    projectData.writeSVG();

                    // Unlike the trend pastes, showing the Views tree is also deferred. The dragged
                    // view is then selected by its name.
                    SwingUtilities.invokeLater(new Runnable() {
                        private Project targetProject;
                        private ReorderViewsPaste paster;

                        {
                            // Set in an instance initializer, so run can reach the dragged element
                            // through the paste object, along with the project it came from.
                            this.paster = ReorderViewsPaste.this;
                            this.targetProject = project;
                        }

                        public final void run() {
                            Utility.showElement(targetProject, "Views");
                            Utility.selectNode(targetProject, "Views", this.paster.element.getName(), null, 0);
                        }
                    });
                }
            }
            return null;
        }
    }

    /**
     * Paste action that moves the dragged trend to the slot of the trend it was dropped on. Only the
     * list order in the project data changes.
     */
    static final class ReorderTrendsPaste extends PasteType {

        /**
         * The drop action from getDropType. Only its bit 1 matters.
         */
        private int flags;
        /**
         * The dragged node. paste casts it to ElementNode to get the trend.
         */
        private Node node;
        /**
         * The trend node dropped on. Its element name marks the target position, with no icon test
         * as in the view paste.
         */
        private ElementNode owner;

        ReorderTrendsPaste(ElementNode owner, int flags, Node node) {
            this.owner = owner;
            this.flags = flags;
            this.node = node;
        }

        @Override
        public final Transferable paste() {
            // Bit 1 of flags must be set or the paste does nothing. The result is always null.
            if ((flags & 1) == 0) {
                return null;
            }

            // The dragged trend's project supplies the list and the write. getDropType builds this
            // paste only for a trend from the target's own project.
            Element element = ((ElementNode) node).element;
            if (!element.getName().equals(owner.element.getName())) {
                Project project = element.getProject();
                ProjectData projectData = project.getData();
                ArrayList list = projectData.trendy;
                int index1 = -1;
                int index2 = -1;
                // The loop never breaks, so with duplicate names the last match wins. If either name
                // is missing, the list stays as it is.
                for (int i = 0; i < list.size(); ++i) {
                    ProjectData.trend send = (ProjectData.trend) list.get(i);
                    if (send.name.equals(element.getName())) {
                        index1 = i;
                    }
                    if (send.name.equals(owner.element.getName())) {
                        index2 = i;
                    }
                }
                if (index1 >= 0 && index2 >= 0) {
                    // Moving up, the target and the items after it shift right: dropping D on B in
                    // [A,B,C,D] gives [A,D,B,C].
                    if (index1 > index2) {
                        ProjectData.trend e = (ProjectData.trend) list.get(index2);
                        list.set(index2, list.get(index1));
                        // For D dropped on B in [A,B,C,D]: B is saved, D goes to slot 1, the loop
                        // copies C into slot 3, and B lands in slot 2.
                        for (int i = index1; i > index2 + 1; --i) {
                            list.set(i, list.get(i - 1));
                        }
                        list.set(index2 + 1, e);
                    } else {
                        // Moving down, the items between shift left: dropping A on D in [A,B,C,D]
                        // gives [B,C,D,A]. Neighbouring items simply swap.
                        ProjectData.trend e = (ProjectData.trend) list.get(index2);
                        list.set(index2, list.get(index1));
                        for (int i = index1; i < index2 - 1; ++i) {
                            // For A dropped on D: D is saved and replaced by A, B and C shift into
                            // slots 0 and 1, and D lands in slot 2.
                            list.set(i, list.get(i + 1));
                        }
                        list.set(index2 - 1, e);
                    }

                    // Written once, after the order is final. When either name was not found
                    // above, the write is skipped.
                    projectData.writeTrends();

                    Utility.showElement(project, "Trends");

                    // Selection is queued on the event thread, so it runs after showElement and this
                    // paste have returned.
                    SwingUtilities.invokeLater(new Runnable() {
                        private Project targetProject;
                        private Element targetElement;

                        {
                            this.targetProject = project;
                            this.targetElement = element;
                        }

                        public final void run() {
                            Utility.selectNode(targetProject, "Trends", this.targetElement.getName(), null, 0);
                        }
                    });
                }
            }

            return null;
        }
    }

    /**
     * Same reordering as the plain trend paste, but over trendyAdv and the "AdvancedTrends" tree.
     */
    static final class ReorderTrendsAdvPaste extends PasteType {

        /**
         * The drop action. Its bit 1 gates the move.
         */
        private int flags;
        /**
         * The dragged node, cast to ElementNode in paste.
         */
        private Node node;
        /**
         * The advanced-trend node dropped on. Its name marks the target position.
         */
        private ElementNode owner;

        ReorderTrendsAdvPaste(ElementNode owner, int flags, Node node) {
            this.owner = owner;
            this.flags = flags;
            this.node = node;
        }

        @Override
        public final Transferable paste() {
            // Bit 1 of flags gates the move. Every path returns null.
            if ((flags & 1) == 0) {
                return null;
            }

            // The dragged element's project is used for the list, for the write and for the tree
            // shown afterwards.
            Element element = ((ElementNode) node).element;
            if (!element.getName().equals(owner.element.getName())) {
                Project project = element.getProject();
                ProjectData projectData = project.getData();
                // trendyAdv holds trendAdv objects, and the loop casts each entry as it reads it.
                ArrayList list = projectData.trendyAdv;
                int index1 = -1;
                int index2 = -1;
                // With no break, a duplicate name resolves to its last index. If either index stays
                // -1, nothing is moved or written.
                for (int i = 0; i < list.size(); ++i) {
                    trendAdv send = (trendAdv) list.get(i);
                    if (send.name.equals(element.getName())) {
                        index1 = i;
                    }
                    if (send.name.equals(owner.element.getName())) {
                        index2 = i;
                    }
                }
                if (index1 >= 0 && index2 >= 0) {
                    // Dragging upward inserts before the target: [A,B,C,D] with D dropped on B becomes
                    // [A,D,B,C].
                    if (index1 > index2) {
                        trendAdv e = (trendAdv) list.get(index2);
                        list.set(index2, list.get(index1));
                        // For D dropped on B in [A,B,C,D]: B is saved, D takes slot 1, C moves to
                        // slot 3, and B fills slot 2.
                        for (int i = index1; i > index2 + 1; --i) {
                            list.set(i, list.get(i - 1));
                        }
                        list.set(index2 + 1, e);
                    } else {
                        // Dragging downward lands after the target: [A,B,C,D] with A dropped on D
                        // becomes [B,C,D,A]. Adjacent entries just swap.
                        trendAdv e = (trendAdv) list.get(index2);
                        list.set(index2, list.get(index1));
                        // For A dropped on D: D is saved and replaced by A, B and C move left into
                        // slots 0 and 1, and D fills slot 2.
                        for (int i = index1; i < index2 - 1; ++i) {
                            list.set(i, list.get(i + 1));
                        }
                        list.set(index2 - 1, e);
                    }

                    // Written once, after the move. A drop onto the same name, or with a name that
                    // is not found, writes nothing.
                    projectData.writeTrendsAdv();

                    Utility.showElement(project, "AdvancedTrends");

                    // Selecting the moved entry waits for a later event-queue turn, after showElement
                    // has run.
                    SwingUtilities.invokeLater(new Runnable() {
                        private Project targetProject;
                        private Element targetElement;

                        {
                            this.targetProject = project;
                            this.targetElement = element;
                        }

                        public final void run() {
                            Utility.selectNode(targetProject, "AdvancedTrends", this.targetElement.getName(), null, 0);
                        }
                    });
                }
            }
            return null;
        }
    }
}
