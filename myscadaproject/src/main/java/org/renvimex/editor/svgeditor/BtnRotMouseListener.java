/*
 * Opens the rotation popup on a single right click of owner.BtnRot and, half a second later, asks
 * the owner to make a choice from it. mouseClicked shows the popup, passes its screen centre to
 * Utility.moveMouse, then starts a one-shot Swing timer whose callback hands the popup's top-left
 * screen point to owner.selectFromBtnRot.
 */
package org.renvimex.editor.svgeditor;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.renvimex.datamodule.Utility;

final class BtnRotMouseListener implements MouseListener
{
    final svgviewTopComponent owner;
    
    BtnRotMouseListener(svgviewTopComponent owner1) {
        owner = owner1;
    }

    public final void mouseClicked(MouseEvent e) {

        if (SwingUtilities.isRightMouseButton(e) && e.getClickCount() == 1) {
            int offsetX = 1;
            // The popup is placed 1 pixel right of and 100 pixels above the button's top-left
            // corner.
            int offsetY = -100;

            owner.BtnRotPopup.show(owner.BtnRot, offsetX, offsetY);

            Point locationOnScreen = owner.BtnRotPopup.getLocationOnScreen();
            final Dimension dimension = owner.BtnRotPopup.getSize();

            // getLocationOnScreen returns a new Point, so shifting it by half the size gives the
            // centre without moving the popup; e.g. a 120x80 popup at (400,300) gives (460,340).
            locationOnScreen.x += dimension.width / 2;
            locationOnScreen.y += dimension.height / 2;

            new Utility().moveMouse(locationOnScreen);

            // Re-read, so the timer gets the top-left corner again, not the centre.
            locationOnScreen = owner.BtnRotPopup.getLocationOnScreen();

            final Point locationOnScreen1 = locationOnScreen;
            owner.BtnRotTimer = new Timer(500, new ActionListener()
            {
                
                private Point position;
                
                
                {
                    position = locationOnScreen1;
                }
                public void actionPerformed(ActionEvent e)
                {
                    owner.selectFromBtnRot(position.x, position.y);
                }
            });
            owner.BtnRotTimer.setRepeats(false);
            owner.BtnRotTimer.start();
        }
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }
}
