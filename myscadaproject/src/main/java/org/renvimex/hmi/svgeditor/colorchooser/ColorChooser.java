/*
 * Wraps one JColorChooser whose default panels are removed in the constructor, so a caller calls
 * addPanel or addResTab before showing the dialog, or the chooser has no colour panels. The
 * gradients tab and the chooser's change listener share the gradient field: picking a list entry
 * sets it, and a colour change clears it. After the dialog closes, getGradient tells whether a
 * gradient was the last pick, and showColorChooserDialog returns the colour confirmed with OK.
 */
package org.renvimex.hmi.svgeditor.colorchooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.ColorChooserComponentFactory;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.batik.util.SVGConstants;
import org.renvimex.hmi.svgeditor.Editor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Colour dialog: the standard colour panels (addPanel), optionally with a tab of the gradients of
 * the current drawing (addResTab). A picked gradient is given by getGradient.
 */
public class ColorChooser {

    private final Component parent;
    private final JColorChooser chooser = new JColorChooser();
    private String gradient = null;

    public ColorChooser(Component parent) {
        this.parent = parent;
        // Starts with no panels so that addPanel alone decides which appear; otherwise addPanel
        // would add a second set of the default panels.
        chooser.setChooserPanels(new AbstractColorChooserPanel[0]);
        // picking a colour drops a picked gradient
        chooser.getSelectionModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Any actual change of the selected colour, including setColor in
                // showColorChooserDialog when the colour differs, clears the picked gradient.
                gradient = null;
            }
        });
    }

    public void addPanel() {
        for (AbstractColorChooserPanel panel : ColorChooserComponentFactory.getDefaultChooserPanels()) {
            chooser.addChooserPanel(panel);
        }
    }

    public void addResTab() {
        // The standard panels are added first, so the gradients tab comes last.
        addPanel();
        // The gradient ids are read when the panel is built; updateChooser does nothing, so the
        // list is not refreshed afterwards.
        chooser.addChooserPanel(new GradientsPanel());
    }

    /** Shows the modal dialog; the colour chosen with OK, or null when cancelled. */
    public Color showColorChooserDialog(Color color) {
        // A null colour keeps the chooser's previous colour, so a reused ColorChooser starts from
        // its last pick.
        if (color != null) {
            chooser.setColor(color);
        }
        // A one-element array, because the anonymous OK listener can only write to a final local.
        // It stays null when the dialog is cancelled or closed, since no cancel listener is given.
        final Color[] result = new Color[1];
        JDialog dialog = JColorChooser.createDialog(parent,
                java.util.ResourceBundle.getBundle("org/renvimex/hmi/svgeditor/colorchooser/Bundle").getString("COLOR-CHOOSER"),
                true, chooser, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                result[0] = chooser.getColor();
            }
        }, null);
        // The dialog is modal: setVisible blocks until it closes, so result[0] is read only after
        // the OK listener has had its chance to run.
        dialog.setVisible(true);
        return result[0];
    }

    /** Id of the gradient picked in the gradients tab, or null. */
    public String getGradient() {
        return gradient;
    }

    /** The tab listing the ids of the linear and radial gradients of the current drawing. */
    private class GradientsPanel extends AbstractColorChooserPanel {

        @Override
        protected void buildChooser() {
            final DefaultListModel<String> model = new DefaultListModel<String>();
            // Requires a current drawing with a document; with none, getCurrentHandle returns null
            // and building the tab throws.
            Document doc = Editor.getEditor().getHandlesManager().getCurrentHandle().getCanvas().getDocument();
            // Linear gradients are listed first, then radial ones, each in document order.
            for (String tag : new String[]{SVGConstants.SVG_LINEAR_GRADIENT_TAG, SVGConstants.SVG_RADIAL_GRADIENT_TAG}) {
                NodeList list = doc.getElementsByTagNameNS(SVGConstants.SVG_NAMESPACE_URI, tag);
                for (int i = 0; i < list.getLength(); i++) {
                    String id = ((Element) list.item(i)).getAttribute("id");
                    // getAttribute gives an empty string for a missing id, so gradients without an
                    // id are left out.
                    if (!id.isEmpty()) {
                        model.addElement(id);
                    }
                }
            }
            final JList<String> jList = new JList<String>(model);
            jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            jList.addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    // Stores only the id; the chooser's colour stays as it was, so the OK result
                    // still carries the last colour.
                    gradient = jList.getSelectedValue();
                }
            });
            setLayout(new BorderLayout());
            add(new JScrollPane(jList), BorderLayout.CENTER);
        }

        @Override
        public void updateChooser() {
        }

        @Override
        public String getDisplayName() {
            return java.util.ResourceBundle.getBundle("org/renvimex/hmi/svgeditor/colorchooser/Bundle").getString("GRADIENTS");
        }

        @Override
        public Icon getSmallDisplayIcon() {
            return null;
        }

        @Override
        public Icon getLargeDisplayIcon() {
            return null;
        }
    }
}
