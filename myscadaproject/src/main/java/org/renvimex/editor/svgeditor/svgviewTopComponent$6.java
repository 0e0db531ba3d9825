package org.renvimex.editor.svgeditor;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

import org.renvimex.datamodule.Utility;

/**
 * Handles a single right-click on BtnRot. It shows the rotation popup offset above the button and
 * centres the mouse pointer on it. After 500 ms, a one-shot timer kept in BtnRotTimer passes the
 * popup's top-left screen position to svgviewTopComponent.access$2000. Presses, releases, entries
 * and exits are ignored.
 */
final class svgviewTopComponent$6 implements java.awt.event.MouseListener {

    final svgviewTopComponent owner;

    svgviewTopComponent$6(svgviewTopComponent outer) {
        owner = outer;
    }

    @Override
    public final void mouseClicked(java.awt.event.MouseEvent mouseEvent) {
        if (SwingUtilities.isRightMouseButton(mouseEvent)) {
            // A double right-click reports a count of 2 and is ignored here.
            if (mouseEvent.getClickCount() == 1) {
                // Right click
                owner.BtnRotPopup.show(owner.BtnRot,
                        1, -100);
                // Naparkuj to do centra okna
                final Point loc = owner.BtnRotPopup.getLocationOnScreen();
                // The centre is the top-left corner plus half the size, using integer division; a
                // 151 by 81 popup at (10, 20) puts the pointer at (85, 60).
                final Dimension size = owner.BtnRotPopup.getSize();
                loc.x += size.width / 2;
                loc.y += size.height / 2;
                Utility.moveMouse(loc);

                // Zisti aktualnu polohu popupu
                final Point popupPoint = owner.BtnRotPopup.getLocationOnScreen();
                // Po definovanom case a rozbehaniu panelu nastav korektnu poziciu mysi
                owner.BtnRotTimer = new javax.swing.Timer(500, new ActionListener() {

                    // Holds the location given to init, which returns the listener itself so the
                    // timer can be built and seeded in one expression.
                    private Point point;

                    public ActionListener init(Point popupPoint) {
                        point = popupPoint;
                        return this;
                    }

                    @Override
                    public final void actionPerformed(ActionEvent actionEvent) {
                        svgviewTopComponent.access$2000(owner, point.x, point.y);
                    }
                }.init(popupPoint));
                // Without this the timer would fire again every 500 ms.
                owner.BtnRotTimer.setRepeats(false);
                owner.BtnRotTimer.start();
            }
        }
    }

    @Override
    public final void mousePressed(java.awt.event.MouseEvent mouseEvent) {
    }

    @Override
    public final void mouseReleased(java.awt.event.MouseEvent mouseEvent) {
    }

    @Override
    public final void mouseEntered(java.awt.event.MouseEvent mouseEvent) {
    }

    @Override
    public final void mouseExited(java.awt.event.MouseEvent mouseEvent) {
    }
} // CLASS END
