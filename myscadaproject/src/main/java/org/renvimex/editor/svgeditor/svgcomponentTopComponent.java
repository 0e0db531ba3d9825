/*
 * Edits the component description that a component file keeps as JSON in the
 * inkscape:componentData attribute of its root element. open reuses one window, docks it and calls
 * setView, which parses the JSON into an AttrComponent and fills the three text fields and the
 * table through svgcomponentTopComponentLogic. Add and Delete change only the table model. Nothing
 * reaches the document until apply copies the fields and the table back into the AttrComponent,
 * writes it as JSON to the root, runs walk.walk over the root and refreshes the canvas. The window
 * and the view it edits are shared state, and every open call replaces that view.
 */
package org.renvimex.editor.svgeditor;

import com.google.gson.Gson;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import objects.AttrComponent;

import org.renvimex.datamodule.data;
import org.renvimex.editor.svgeditor.svglib.walk;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.w3c.dom.Element;

/**
 * The variables of a library component file (inkscape:componentData of its root): name,
 * description, author and the table variable / name / description / value / type. Shown beside a
 * component file's view window; Apply writes them into the file's root and evaluates the
 * templates again.
 */
public final class svgcomponentTopComponent extends TopComponent {

    /**
     * The single window of the application. open creates it lazily and keeps it after it is
     * closed, so later opens reuse it.
     */
    private static svgcomponentTopComponent instance = null;
    private static final String INKSCAPE = "http://www.inkscape.org/namespaces/inkscape";
    /**
     * Type names from the bundle, split at commas. The same array feeds the type column's combo
     * box, and addRow takes index 1 as the default type, so the list must hold at least two
     * entries.
     */
    final String[] types = java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/Bundle").getString("COMPONENT-TYPES").split(",");
    /**
     * The view whose document setView reads and apply writes; every open call sets it.
     */
    private svgviewTopComponent view = null;
    /**
     * The data being edited. It is never null after setView, because a missing or unreadable
     * attribute yields a new AttrComponent.
     */
    private AttrComponent component = null;
    final JTextField textName = new JTextField();
    final JTextField textDesc = new JTextField();
    final JTextField textAuthor = new JTextField();
    final JTable table = new JTable();

    private svgcomponentTopComponent() {
        setName(java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/Bundle").getString("COMPONENT-DATA"));
        // Maximising is switched off for this small side window.
        putClientProperty("netbeans.winsys.tc.maximization_disabled", Boolean.TRUE);
        JLabel labelName = new JLabel(java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/Bundle").getString("NAME"));
        JLabel labelDesc = new JLabel(java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/Bundle").getString("DESC"));
        JLabel labelAuthor = new JLabel(java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/Bundle").getString("AUTHOR"));
        JScrollPane scroll = new JScrollPane(table);
        JButton buttonAdd = new JButton(java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/Bundle").getString("ADD"));
        JButton buttonDelete = new JButton(java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/Bundle").getString("DELETE"));
        JButton buttonApply = new JButton(java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/Bundle").getString("APPLY"));
        buttonAdd.addActionListener(e -> addRow());
        buttonDelete.addActionListener(e -> deleteRow());
        buttonApply.addActionListener(e -> apply());
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup()
                .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup().addComponent(labelName).addComponent(labelDesc).addComponent(labelAuthor))
                        .addGroup(layout.createParallelGroup().addComponent(textName).addComponent(textDesc).addComponent(textAuthor)))
                .addComponent(scroll)
                .addGroup(layout.createSequentialGroup().addComponent(buttonAdd).addComponent(buttonDelete).addComponent(buttonApply)));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(labelName).addComponent(textName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(labelDesc).addComponent(textDesc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(labelAuthor).addComponent(textAuthor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addComponent(scroll, 100, 200, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup().addComponent(buttonAdd).addComponent(buttonDelete).addComponent(buttonApply)));
    }

    /** The window, opened beside the component file's view (docked into "commonpalete"). */
    public static svgcomponentTopComponent open(svgviewTopComponent view) {
        if (instance == null) {
            instance = new svgcomponentTopComponent();
        }
        // setView runs on every call, even when the window is already open, so switching to
        // another component file reloads the fields from that file.
        instance.setView(view);
        if (!instance.isOpened()) {
            // Docks into that mode only when the window system has one of that name; otherwise the
            // window opens in its default place.
            Mode mode = WindowManager.getDefault().findMode("commonpalete");
            if (mode != null) {
                mode.dockInto(instance);
            }
            instance.open();
        }
        return instance;
    }

    /** Shows the component data of the view's root (a new, empty one if it has none). */
    void setView(svgviewTopComponent view) {
        this.view = view;
        // The view's handle, canvas and document must already exist here.
        Element root = view.svgHandle.getCanvas().getDocument().getDocumentElement();
        component = null;
        try {
            // getAttributeNS gives "" when the attribute is absent, and Gson returns null for
            // empty input, so that case falls to the check below. Malformed JSON throws and is
            // only logged.
            component = new Gson().fromJson(root.getAttributeNS(INKSCAPE, "componentData"), AttrComponent.class);
        } catch (Exception e) {
            data.printStackTrace(e);
        }
        // Ensures apply always has an object to fill.
        if (component == null) {
            component = new AttrComponent();
        }
        textName.setText(component.name);
        textDesc.setText(component.desc);
        textAuthor.setText(component.author);
        // The combo-box editor is built from the same types array, so the type column can take
        // only the listed values.
        svgcomponentTopComponentLogic.setTableComponent(component, table, types, new DefaultCellEditor(new JComboBox<String>(types)));
    }

    /**
     * Appends an empty row with the second type as its default. The document is changed only when
     * apply is pressed.
     */
    void addRow() {
        ((DefaultTableModel) table.getModel()).addRow(new Object[]{"", "", "", "", types[1]});
    }

    void deleteRow() {
        // Does nothing when no row is selected.
        if (table.getSelectedRow() >= 0) {
            ((DefaultTableModel) table.getModel()).removeRow(table.getSelectedRow());
        }
    }

    /** Writes the data into the root of the component file and evaluates its templates again. */
    void apply() {
        // Commits a cell that is still being edited; otherwise its typed value stays in the editor
        // and attrTableToData misses it.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        component.name = textName.getText();
        component.desc = textDesc.getText();
        component.author = textAuthor.getText();
        svgcomponentTopComponentLogic.attrTableToData(component.list, table, types);
        Element root = view.svgHandle.getCanvas().getDocument().getDocumentElement();
        root.setAttributeNS(INKSCAPE, "inkscape:componentData", new Gson().toJson(component, AttrComponent.class).replace("\\u003d", "="));
        try {
            // Evaluates the templates of the whole tree again with the new data. A failure is only
            // logged, and the canvas is still refreshed with whatever has changed.
            walk.walk(root, component, root);
        } catch (Exception e) {
            data.printStackTrace(e);
        }
        // The canvas is rebuilt from the changed DOM, because the attribute and template edits
        // above went straight to the document.
        view.svgHandle.getCanvas().refreshCanvasContent(true, false, null);
        view.svgHandle.setModified(true);
    }

    @Override
    public int getPersistenceType() {
        // The window system does not keep this window across sessions; it comes back only through
        // open.
        return PERSISTENCE_NEVER;
    }
}
