/*
 * Edits the list of SMIL effects held by one animObject in a dialog. The tree on the left is
 * rebuilt from EffectPanelCheck after every change, and checking or clicking a leaf either toggles
 * that effect or selects it for editing. Any change of selection must call beforeEffectSelect
 * first, to write the fields into the old effect, and afterEffectSelect last, to load the new one.
 * Preview puts a temporary copy of the selected effect into the live drawing through Batik's
 * update queue, and stopPreview removes it; every exit stops the preview before restoring or
 * saving the list.
 */
package org.renvimex.editor.svgeditor.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.EventObject;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

import objects.Effect;
import objects.EffectDef;
import objects.EffectList;
import objects.EffectListTag;

import org.apache.batik.anim.dom.SVGOMAnimationElement;
import org.renvimex.datamodule.data;
import org.renvimex.editor.svgeditor.animations.animObject;
import org.renvimex.hmi.svgeditor.Editor;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Dialog of the effects (SMIL animations) of an element: a tree of the available effects grouped
 * and checked as EffectPanelCheck builds it, the parameters of the selected effect and a preview
 * (ael, stopped by timer).
 */
public class EffectPanel extends JDialog {

    public boolean isLoading = true;
    /**
     * One-shot 5-second timer of the running preview; stopPreview stops it, and preview replaces
     * it with a new one.
     */
    public Timer timer = null;
    /**
     * The preview animation element; it is set inside the runnable that preview queues on the
     * drawing's update thread, and stopPreview takes it and sets it back to null.
     */
    public SVGOMAnimationElement ael = null;
    /**
     * The effect shown in the parameter fields. It is an element of obj.effectList.list, because
     * beforeEffectSelect writes the fields straight into it; null hides the fields.
     */
    public Effect selEffect = null;
    public String selEffectTitle = "";

    /**
     * Names of public Effect fields, read and written by reflection through getField and setField;
     * paramFields holds one text field per name in the same order.
     */
    private static final String[] PARAMS = {"attributeName", "type", "begin", "end", "from", "to", "values", "times", "dur", "repeatCount", "fill", "restart", "additive"};
    private final animObject obj;
    /**
     * Copy of the list as it was when the dialog opened: Cancel and closing the window restore it,
     * and OK uses it to release the old tags.
     */
    private final EffectList backup = new EffectList();
    /**
     * Replaced on every buildTree; its effects map supplies the default values toggleEffect gives
     * a newly added effect.
     */
    private EffectPanelCheck check;
    private final JTree tree = new JTree();
    private final JLabel labelTitle = new JLabel(" ");
    private final JComboBox<String> comboAction = new JComboBox<String>();
    private final JComboBox<String> comboActionType = new JComboBox<String>();
    private final JTextField textTag = new JTextField();
    private final JTextField textMin = new JTextField();
    private final JTextField textMax = new JTextField();
    private final JTextField[] paramFields = new JTextField[PARAMS.length];
    private final JPanel panelParams = new JPanel(new BorderLayout());

    /**
     * The effects of obj (its effectList is edited in place; Cancel puts the old list back, OK
     * writes the EFFECT_ children and the effectlist entry).
     */
    public EffectPanel(Frame parent, boolean modal, animObject obj, Object x, Object y) {
        // The copy is taken before any editing, so Cancel and window closing can restore the list
        // exactly as it was.
        super(parent, modal);
        this.obj = obj;
        backup.copy(obj.effectList);
        ResourceBundle b = ResourceBundle.getBundle("org/renvimex/editor/svgeditor/gui/Bundle");
        setTitle(b.getString("EFFECTS"));
        // Closing from the title bar is left to the window listener below, which treats it as
        // Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                stopPreview();
                EffectPanel.this.obj.effectList.copy(backup);
                dispose();
            }
        });
        // Item order gives the indexes 0 to 3 that beforeEffectSelect stores in Effect.action.
        for (String k : new String[]{"EFFECT-ON-TAG", "EFFECT-ON-CLICK", "EFFECT-ON-UP", "EFFECT-ON-DOWN"}) {
            comboAction.addItem(b.getString(k));
        }
        // Index 0 is stop and 1 is start; afterEffectSelect shows stop only for actionType "0" and
        // start for any other value.
        comboActionType.addItem(b.getString("EFFECT-STOP"));
        comboActionType.addItem(b.getString("EFFECT-START"));

        tree.setRootVisible(false);
        // Leaves must be editable so that a click installs the live CheckBoxNodeEditor; the
        // renderer below paints the same row but does not react to clicks.
        tree.setEditable(true);
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean exp, boolean leaf, int row, boolean focus) {
                // A new SplitNodeEditor is made for every painted leaf, so the tag field always
                // shows the current state of obj.effectList.
                Object o = ((DefaultMutableTreeNode) value).getUserObject();
                if (o instanceof CheckBoxNode) {
                    return new SplitNodeEditor((CheckBoxNode) o).panel;
                }
                return super.getTreeCellRendererComponent(t, value, sel, exp, leaf, row, focus);
            }
        });
        tree.setCellEditor(new CheckBoxNodeEditor());
        buildTree();

        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 2));
        fields.add(new JLabel(b.getString("EFFECT-ACTION")));
        fields.add(comboAction);
        fields.add(new JLabel(b.getString("EFFECT-ACTION-TYPE")));
        fields.add(comboActionType);
        fields.add(new JLabel(b.getString("TAG")));
        fields.add(textTag);
        fields.add(new JLabel(b.getString("MIN")));
        fields.add(textMin);
        fields.add(new JLabel(b.getString("MAX")));
        fields.add(textMax);
        // GridLayout with 0 rows and 2 columns grows one row per label and field pair, five fixed
        // rows and then one for each of PARAMS.
        for (int i = 0; i < PARAMS.length; i++) {
            paramFields[i] = new JTextField();
            fields.add(new JLabel(PARAMS[i]));
            fields.add(paramFields[i]);
        }
        panelParams.add(labelTitle, BorderLayout.NORTH);
        panelParams.add(fields, BorderLayout.CENTER);
        panelParams.setVisible(false);

        JButton play = new JButton(b.getString("EFFECT-PREVIEW"));
        play.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                preview();
            }
        });
        JButton ok = new JButton(b.getString("OK"));
        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The preview is stopped so it is not saved with the drawing, and the fields still
                // on screen are written into selEffect before the list is saved.
                stopPreview();
                beforeEffectSelect();
                animObject o = EffectPanel.this.obj;
                if (o.projekt != null) {
                    // the tag database counts the effects' tags for this element
                    String view = o.tagDbPrefix + Editor.getEditor().getView();
                    // Every tag of the old list is released and every tag of the new list counted
                    // again. For example, an effect kept with tag T loses one reference and gains
                    // one back, an added effect only gains one, and a removed effect only loses
                    // one.
                    for (Effect ef : backup.list) {
                        o.projekt.getData().db.decreaseReference(ef.tag, view, o.getId());
                    }
                    for (Effect ef : o.effectList.list) {
                        o.projekt.getData().db.increaseReference(ef.tag, view, o.getId());
                    }
                }
                EffectPanel.this.obj.saveToSVG();
                EffectPanel.this.obj.fireAnimEffectRefresh();
                dispose();
            }
        });
        JButton cancel = new JButton(b.getString("CANCEL"));
        cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                stopPreview();
                // Edits were made in place on obj.effectList, so Cancel copies the saved list back
                // over them.
                EffectPanel.this.obj.effectList.copy(backup);
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(play);
        buttons.add(ok);
        buttons.add(cancel);

        JPanel right = new JPanel(new BorderLayout());
        right.add(panelParams, BorderLayout.NORTH);
        // room for the parameters, shown once an effect is chosen
        right.setPreferredSize(new java.awt.Dimension(380, 560));
        getContentPane().setLayout(new BorderLayout());
        JScrollPane sp = new JScrollPane(tree);
        sp.setPreferredSize(new java.awt.Dimension(220, 420));
        getContentPane().add(sp, BorderLayout.WEST);
        getContentPane().add(right, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().addHierarchyListener(new DialogHierarchyListener(this));
        pack();
        setLocationRelativeTo(parent);
    }

    /** (Re)builds the tree of effect groups from EffectPanelCheck, all groups expanded. */
    private void buildTree() {
        // A new EffectPanelCheck each time keeps the checked states in line with obj.effectList;
        // setting a new model drops the tree's selection, so callers must select again afterwards.
        check = new EffectPanelCheck(obj);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
        // If rootVector is null the tree is left with only its hidden root.
        if (check.rootVector != null) {
            for (Object g : check.rootVector) {
                NamedVector nv = (NamedVector) g;
                DefaultMutableTreeNode gn = new DefaultMutableTreeNode(nv.name);
                for (Object leaf : nv) {
                    // False stops leaves from taking children, so they are drawn as leaves and not
                    // as empty folders.
                    gn.add(new DefaultMutableTreeNode(leaf, false));
                }
                root.add(gn);
            }
        }
        tree.setModel(new javax.swing.tree.DefaultTreeModel(root));
        // getRowCount is read again on every pass, so rows added by expanding a group are reached
        // and expanded too.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
    }

    /** Writes the shown parameters back into the selected effect. */
    public void beforeEffectSelect() {
        // With nothing selected there is nothing to write into, so the call is harmless before any
        // first selection.
        if (selEffect == null) {
            return;
        }
        // The combo index is stored as text, for example the third action becomes "2".
        selEffect.action = String.valueOf(comboAction.getSelectedIndex());
        selEffect.actionType = String.valueOf(comboActionType.getSelectedIndex());
        selEffect.tag = textTag.getText().trim();
        selEffect.min = textMin.getText().trim();
        selEffect.max = textMax.getText().trim();
        for (int i = 0; i < PARAMS.length; i++) {
            String v = paramFields[i].getText().trim();
            // A blank field is stored as "none", so a cleared parameter shows "none" when the
            // effect is shown again; a boolean field given "none" becomes false.
            setField(selEffect, PARAMS[i], v.isEmpty() ? "none" : v);
        }
    }

    /** Shows the selected effect's parameters (none selected: hides them). */
    public void afterEffectSelect() {
        panelParams.setVisible(selEffect != null);
        if (selEffect != null) {
            labelTitle.setText(selEffectTitle);
            // Text that is not a number counts as 0 and the index is held to the range 0 to 3, so
            // "7" selects the fourth action and "x" the first.
            comboAction.setSelectedIndex(Math.max(0, Math.min(3, parseInt(selEffect.action))));
            comboActionType.setSelectedIndex(selEffect.actionType.equals("0") ? 0 : 1);
            textTag.setText(selEffect.tag);
            textMin.setText(selEffect.min);
            textMax.setText(selEffect.max);
            for (int i = 0; i < PARAMS.length; i++) {
                // A PARAMS name with no readable Effect field shows as an empty field.
                Object v = getField(selEffect, PARAMS[i]);
                paramFields[i].setText(v == null ? "" : v.toString());
            }
        }
        // The parameter panel may have just been shown or hidden, so the layout is redone.
        validate();
        repaint();
    }

    private void selectEffectNode(String name) {
        // Only visible rows are searched, which covers every leaf because buildTree expands all
        // groups; with no match the selection stays as it was.
        for (int i = 0; i < tree.getRowCount(); i++) {
            TreePath p = tree.getPathForRow(i);
            Object o = ((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject();
            if (o instanceof CheckBoxNode && ((CheckBoxNode) o).id.equals(name)) {
                tree.setSelectionPath(p);
                return;
            }
        }
    }

    private Effect findEffect(String name) {
        // The match ignores case and the first match wins, so with two effects of the same name
        // only the first can be found, selected or removed.
        for (Effect e : obj.effectList.list) {
            if (e.effect.equalsIgnoreCase(name)) {
                return e;
            }
        }
        return null;
    }

    private void showEffectParams(boolean b) {
        // Every call here passes false, so visibility depends only on whether an effect is
        // selected.
        panelParams.setVisible(b || selEffect != null);
    }

    /** Adds the named effect with its definition's values, or removes it when obj holds it. */
    private void toggleEffect(String name) {
        // The shown fields are written before the list changes, so edits to the selected effect
        // are not lost.
        beforeEffectSelect();
        Effect e = findEffect(name);
        if (e != null) {
            // The selection is cleared whichever effect was being shown, so the parameter panel is
            // hidden.
            obj.effectList.list.remove(e);
            selEffect = null;
        } else {
            e = new Effect();
            e.effect = name;
            Map<String, EffectDef> def = check.effects.get(name);
            if (def != null) {
                for (Map.Entry<String, EffectDef> d : def.entrySet()) {
                    // Keys starting with "_" describe the definition, not the effect, and are not
                    // copied; any other key that is not an Effect field gets its error printed by
                    // setField and is skipped.
                    if (!d.getKey().startsWith("_")) {
                        setField(e, d.getKey(), d.getValue().defvalue);
                    }
                }
            }
            obj.effectList.list.add(e);
            selEffect = e;
        }
        // The running editor belongs to the old model, which buildTree is about to replace.
        if (tree.isEditing()) {
            tree.cancelEditing();
        }
        buildTree();
        selectEffectNode(name);
        CheckBoxNode n = null;
        TreePath p = tree.getSelectionPath();
        if (p != null && ((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject() instanceof CheckBoxNode) {
            n = (CheckBoxNode) ((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject();
        }
        // The title is "group / label" of the leaf, or just the effect name when no leaf was
        // found.
        selEffectTitle = n != null ? n.group + " / " + n.label : name;
        afterEffectSelect();
    }

    /** Runs the selected effect once on the canvas (in the drawing's update thread) for 5 s. */
    private void preview() {
        // Any earlier preview is removed first so only one preview runs at a time.
        stopPreview();
        beforeEffectSelect();
        // A preview needs a selected effect and the element on a canvas; otherwise nothing happens
        // and no timer starts.
        if (selEffect == null || obj.handle == null || obj.elementAkt == null) {
            return;
        }
        // A copy in its own one-item list keeps the preview away from obj.effectList; begin
        // "indefinite" makes it start only from the beginElement call below.
        final EffectList one = new EffectList();
        Effect e = new Effect();
        e.copy(selEffect);
        e.begin = "indefinite";
        one.list.add(e);
        final Element el = obj.elementAkt;
        final org.apache.batik.bridge.UpdateManager um = obj.handle.getCanvas().getUpdateManager();
        // Without an update manager the drawing cannot be changed while it runs, so no preview is
        // shown.
        if (um == null) {
            return;
        }
        // Changes to the running drawing are queued on its update thread instead of being made
        // from the Swing thread.
        um.getUpdateRunnableQueue().invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    ael = obj.addEffect(el, el, new EffectListTag(), one, obj.handle.getSvgElementsManager().getSensitiveBounds(el), false);
                    if (ael != null) {
                        ael.setAttributeNS(null, "id", "EFFECT_PREVIEW");
                        ael.beginElement();
                    }
                } catch (Exception ex) {
                    data.printStackTrace(ex);
                }
            }
        });
        // The timer fires on the Swing thread after 5000 ms and then removes the preview.
        timer = new Timer(5000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                stopPreview();
            }
        });
        timer.setRepeats(false);
        timer.start();
    }

    /** Ends the preview animation and takes it out of the drawing. */
    private void stopPreview() {
        if (timer != null) {
            timer.stop();
        }
        // The element is taken and the field cleared first, so a second call, for example from the
        // timer after Cancel, finds null and returns.
        final SVGOMAnimationElement a = ael;
        ael = null;
        if (a == null || obj.handle == null || obj.handle.getCanvas().getUpdateManager() == null) {
            return;
        }
        obj.handle.getCanvas().getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failing endElement is ignored so that the element is still taken out of
                    // the drawing.
                    a.endElement();
                } catch (Exception ex) {
                }
                Node p = a.getParentNode();
                if (p != null) {
                    p.removeChild(a);
                }
            }
        });
    }

    /**
     * Any failure, null included, gives 0.
     */
    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static Object getField(Effect e, String name) {
        try {
            // Only public fields of Effect are found; a missing name gives null.
            return Effect.class.getField(name).get(e);
        } catch (Exception ex) {
            return null;
        }
    }

    /** Sets the Effect field called name (String or boolean) from its text. */
    private static void setField(Effect e, String name, String value) {
        try {
            java.lang.reflect.Field f = Effect.class.getField(name);
            // A boolean field is true only for the text "true" in any case; any other field is
            // given the text itself, and any failure is printed and the field left unchanged.
            if (f.getType() == boolean.class) {
                f.setBoolean(e, Boolean.parseBoolean(value));
            } else {
                f.set(e, value);
            }
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }
    }

    /** Editor of the leaves: the row of SplitNodeEditor, live. */
    final class CheckBoxNodeEditor extends AbstractCellEditor implements TreeCellEditor {

        @Override
        public Object getCellEditorValue() {
            // Changes are made through toggleEffect and the rebuilt tree, not through this value.
            return null;
        }

        @Override
        public boolean isCellEditable(EventObject ev) {
            // Only a mouse event over a leaf starts editing; group rows and keyboard events never
            // do.
            if (ev instanceof MouseEvent) {
                TreePath p = tree.getPathForLocation(((MouseEvent) ev).getX(), ((MouseEvent) ev).getY());
                return p != null && ((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject() instanceof CheckBoxNode;
            }
            return false;
        }

        @Override
        public Component getTreeCellEditorComponent(JTree t, Object value, boolean sel, boolean exp, boolean leaf, int row) {
            final SplitNodeEditor ed = new SplitNodeEditor((CheckBoxNode) ((DefaultMutableTreeNode) value).getUserObject());
            ed.checkBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    final String name = ed.name;
                    // The toggle is put off until the current event has been handled, because
                    // toggleEffect cancels editing and replaces the model that this editor belongs
                    // to.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            toggleEffect(name);
                        }
                    });
                }
            });
            // The listener is on the label and the text field but not on the check box, which has
            // its own action listener above.
            SplitNodeMouseListener ml = new SplitNodeMouseListener(ed);
            ed.label.addMouseListener(ml);
            ed.textField.addMouseListener(ml);
            return ed.panel;
        }
    }

    /**
     * Tree branch: a named list of children shown as "[name]".
     */
    public static class NamedVector extends Vector<Object> {

        String name;

        /**
         * Elements are added in their array order, and that order becomes the order of the leaves
         * in the tree.
         */
        public NamedVector(String name, Object elements[]) {
            this.name = name;
            for (int i = 0, n = elements.length; i < n; i++) {
                add(elements[i]);
            }
        }

        @Override
        public String toString() {
            // buildTree names group nodes with name itself, so this bracketed form appears only
            // where the vector's own text is used.
            return "[" + name + "]";
        }
    }

    /**
     * Tree leaf: one effect (id) of a group with its label and whether the element holds it.
     */
    public static class CheckBoxNode {

        /**
         * Effect name of the leaf; selectEffectNode matches it exactly, while findEffect ignores
         * case.
         */
        String id;
        String group;
        String label;
        /**
         * Whether the element held this effect when EffectPanelCheck built the tree.
         */
        boolean selected;

        public CheckBoxNode(String id, String group, String label, boolean selected) {
            this.id = id;
            this.group = group;
            this.label = label;
            this.selected = selected;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Editor of one effect leaf: check box, label and text field of the effect called name.
     */
    class SplitNodeEditor {

        JCheckBox checkBox = new JCheckBox();
        String name = "";
        JLabel label = new JLabel();
        JTextField textField = new JTextField();
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));

        /** The row of the leaf: its box, label and the tag that triggers it (read only). */
        SplitNodeEditor(CheckBoxNode node) {
            name = node.id;
            checkBox.setSelected(node.selected);
            checkBox.setOpaque(false);
            label.setText(node.label);
            Effect e = findEffect(node.id);
            // The field shows the tag of the held effect and is hidden when the element does not
            // hold it.
            textField.setText(e != null ? e.tag : "");
            textField.setEditable(false);
            textField.setColumns(6);
            textField.setVisible(e != null);
            panel.setOpaque(false);
            panel.add(checkBox);
            panel.add(label);
            panel.add(textField);
        }
    }

    /**
     * Acts on mouse release only.
     */
    final class SplitNodeMouseListener extends MouseAdapter {

        private SplitNodeEditor splitEditor;

        SplitNodeMouseListener(SplitNodeEditor editor) {
            splitEditor = editor;
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
            // With the box checked, the named effect becomes the selection between
            // beforeEffectSelect and afterEffectSelect. Its title is label and field text joined
            // by " / ".
            if (splitEditor.checkBox.isSelected()) {
                // The fields still belong to the previous selection and are written back before
                // the new one is chosen.
                beforeEffectSelect();
                selectEffectNode(splitEditor.name);
                selEffect = findEffect(splitEditor.name);
                selEffectTitle = splitEditor.label.getText() + " / " + splitEditor.textField.getText();
                showEffectParams(false);
                afterEffectSelect();
                return;
            }
            // With the box unchecked, a click on the label or field adds the effect, as checking
            // the box does.
            toggleEffect(splitEditor.name);
        }
    }

    /**
     * When the dialog's showing state changes, this watches its window and stops the panel's timer and
     * ael interpreter on deactivation.
     */
    final class DialogHierarchyListener implements HierarchyListener {

        private JDialog dialog;

        DialogHierarchyListener(JDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Listener odchytavajici ukonceni dialogu, sloužící k zastavení AEL
         * interpretu (logika svg komponent - animací)
         */
        @Override
        public final void hierarchyChanged(HierarchyEvent event) {
            // Each showing change adds one more window listener, so the stop steps below may run more
            // than once.
            if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == HierarchyEvent.SHOWING_CHANGED) {
                SwingUtilities.getWindowAncestor(dialog).addWindowListener(new WindowListener() {

                    public void windowOpened(WindowEvent e) {

                    }

                    public void windowClosing(WindowEvent e) {
                    }

                    public void windowClosed(WindowEvent e) {
                    }

                    public void windowIconified(WindowEvent e) {
                    }

                    public void windowDeiconified(WindowEvent e) {
                    }

                    public void windowActivated(WindowEvent e) {
                    }

                    // Each deactivation of the watched window calls stopPreview, which returns at
                    // once when no preview is running.
                    public void windowDeactivated(WindowEvent e) {
              /* Ukoncim fromulare a k nim prislusici interpret */
                        try {
                            // Ends the preview and takes it out of the drawing; failures are printed.
                            stopPreview();
                        } catch (Exception ex) {
                            data.printStackTrace(ex);
                        }
                    }
                });
            }
        }
    }
}
