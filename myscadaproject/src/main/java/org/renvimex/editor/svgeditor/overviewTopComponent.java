/*
 * Shows a scaled-down copy of the drawing in the editor's current handle inside a window panel,
 * and a Swing timer keeps it current. The panel's paintComponent calls paintOverview with the
 * panel's own size. paintOverview looks up the current handle's graphics node and paints it fitted
 * and centred. The timer runs only between componentShowing and componentHidden, so a hidden
 * window causes no repaints. Each tick only requests a repaint, which Swing then carries out on
 * the event thread.
 */
package org.renvimex.editor.svgeditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;
import javax.swing.Timer;

import org.apache.batik.gvt.GraphicsNode;
import org.netbeans.api.settings.ConvertAsProperties;
import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.hmi.svgeditor.display.handle.SVGHandle;
import org.openide.windows.TopComponent;

/**
 * The overview window (View menu, OverviewAction): the whole drawing of the active view, scaled
 * to fit, redrawn every second while shown.
 */
@ConvertAsProperties(dtd = "-//org.renvimex.editor.svgeditor//Overview//EN",
autostore = false)
@TopComponent.Description(preferredID = "overviewTopComponent",
persistenceType = TopComponent.PERSISTENCE_ALWAYS)
public final class overviewTopComponent extends TopComponent {

    /**
     * Fires every 1000 ms. It is created stopped in the constructor and is started and stopped
     * only by the window's show and hide callbacks.
     */
    private final Timer timer;

    public overviewTopComponent() {
        setName(java.util.ResourceBundle.getBundle("org/renvimex/editor/svgeditor/Bundle").getString("OVERVIEW"));
        setLayout(new BorderLayout());
        // Every repaint goes through paintOverview, so the overview shows the drawing as it is at
        // that moment and never a cached image.
        final JPanel view = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                paintOverview((Graphics2D) g, getWidth(), getHeight());
            }
        };
        view.setBackground(Color.WHITE);
        add(view, BorderLayout.CENTER);
        timer = new Timer(1000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                view.repaint();
            }
        });
    }

    /**
     * If any link is missing (no editor, no handle, no graphics node, no bounds) or the bounds are
     * empty, only the white background remains.
     */
    private void paintOverview(Graphics2D g, int w, int h) {
        try {
            SVGHandle handle = Editor.getEditor() == null ? null : Editor.getEditor().getHandlesManager().getCurrentHandle();
            GraphicsNode gn = handle == null ? null : handle.getCanvas().getGraphicsNode();
            Rectangle2D b = gn == null ? null : gn.getBounds();
            if (b == null || b.getWidth() <= 0 || b.getHeight() <= 0) {
                return;
            }
            // Picks the scale that fits the bounds into the panel less 4 pixels on each side,
            // keeping the aspect ratio. For example, a 208x108 panel and 400x100 bounds give
            // min(200/400, 100/100) = 0.5.
            double s = Math.min((w - 8) / b.getWidth(), (h - 8) / b.getHeight());
            // Works on a copy of the graphics so that the transform and the hint do not leak into
            // the rest of the panel's painting.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // Centres the scaled drawing. With the numbers above it is 200x50, so the offset is
            // ((208-200)/2, (108-50)/2) = (4, 29). The transforms apply in reverse order: the
            // bounds' corner first moves to the origin, then the drawing is scaled, then shifted.
            g2.translate((w - b.getWidth() * s) / 2, (h - b.getHeight() * s) / 2);
            g2.scale(s, s);
            g2.translate(-b.getX(), -b.getY());
            gn.paint(g2);
            g2.dispose();
        } catch (Exception e) {
            // the drawing is being changed by its update thread: the next tick draws it
        }
    }

    @Override
    protected void componentShowing() {
        timer.start();
    }

    @Override
    protected void componentHidden() {
        timer.stop();
    }

    /**
     * Only a fixed version property is written, and readProperties reads nothing back.
     */
    void writeProperties(java.util.Properties p) {
        p.setProperty("version", "1.0");
    }

    void readProperties(java.util.Properties p) {
    }
}
