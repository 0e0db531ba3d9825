package org.renvimex.datamodule;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Border that shows a component (e.g. a check box) as its title. Mouse events on the title are
 * passed on to the component.
 */
public class ComponentTitledBorder implements Border {

    private static final int OFFSET = 5;
    private final Component comp;
    private final JComponent container;
    private final Border border;
    private final Rectangle rect = new Rectangle();

    public ComponentTitledBorder(Component comp, JComponent container, Border border) {
        this.comp = comp;
        this.container = container;
        this.border = border;
        MouseAdapter forward = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                forward(e);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                forward(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                forward(e);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                forward(e);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                forward(e);
            }
        };
        container.addMouseListener(forward);
    }

    private void forward(MouseEvent e) {
        if (!rect.contains(e.getX(), e.getY())) return;
        comp.setBounds(rect);
        comp.dispatchEvent(new MouseEvent(comp, e.getID(), e.getWhen(), e.getModifiersEx(), e.getX() - rect.x,
                e.getY() - rect.y, e.getClickCount(), e.isPopupTrigger(), e.getButton()));
        container.repaint();
    }

    @Override
    public boolean isBorderOpaque() {
        return true;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        int shift = (getBorderInsets(c).top - border.getBorderInsets(c).top) / 2;
        border.paintBorder(c, g, x, y + shift, width, height - shift);
        Dimension size = comp.getPreferredSize();
        rect.setBounds(OFFSET, 0, size.width, size.height);
        SwingUtilities.paintComponent(g, comp, (Container) c, rect);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        Insets i = (Insets) border.getBorderInsets(c).clone();
        i.top = Math.max(i.top, comp.getPreferredSize().height);
        return i;
    }
}
