package org.renvimex.editor.svgeditor;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

import org.renvimex.datamodule.Utility;

/**
 * Handles a single right-click on BtnSmartGuide. It shows the snapping popup offset above the
 * button, moves the mouse pointer to the popup's centre and starts a one-shot timer. After 500 ms
 * the timer passes the popup's top-left screen position to svgviewTopComponent.access$1600. Other
 * mouse events do nothing.
 */
final class svgviewTopComponent$29 implements java.awt.event.MouseListener {

    final svgviewTopComponent owner;

    svgviewTopComponent$29(svgviewTopComponent outer) {
        owner = outer;
    }

    @Override
    public final void mouseClicked(java.awt.event.MouseEvent mouseEvent) {
        if (SwingUtilities.isRightMouseButton(mouseEvent)) {
            if (mouseEvent.getClickCount() == 1) {
                // Right click
                owner.BtnIntSnapPopup.show(owner.BtnSmartGuide,
                        1, -100);
                // Naparkuj to do centra okna
                owner.BtnIntSnapPopupPanel.init();
                // Location and size are read after the panel's init, so the centre matches the
                // popup as shown; a popup at (400, 300) sized 200 by 100 puts the pointer at (500,
                // 350).
                final Point loc = owner.BtnIntSnapPopup.getLocationOnScreen();
                Dimension size = owner.BtnIntSnapPopup.getSize();
                loc.x += size.width / 2;
                loc.y += size.height / 2;
                Utility.moveMouse(loc);
                // Zisti aktualnu polohu popupu
                final Point popupPoint = owner.BtnIntSnapPopup.getLocationOnScreen();
                // Po definovanom case a rozbehaniu panelu nastav korektnu poziciu mysi
                owner.BtnSnapTimer = new javax.swing.Timer(500, new ActionListener() {

                    // Set through init when the listener is created, so the timer uses the
                    // position read right after showing, not a later one.
                    private Point point;

                    public ActionListener init(Point popupPoint) {
                        point = popupPoint;
                        return this;
                    }

                    @Override
                    public final void actionPerformed(ActionEvent actionEvent) {
                        svgviewTopComponent.access$1600(owner, point.x, point.y);
                    }
                }.init(popupPoint));
                // Fires once only; the timer is kept in the owner's BtnSnapTimer field.
                owner.BtnSnapTimer.setRepeats(false);
                owner.BtnSnapTimer.start();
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
