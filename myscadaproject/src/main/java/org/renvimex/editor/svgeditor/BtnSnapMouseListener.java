/*
 * Opens the snap popup against owner.BtnSmartGuide on a single right click and, after 500 ms, asks
 * the owner to pick from it. The popup is shown and its panel initialised before its location and
 * size are read. Its centre goes to Utility.moveMouse, and the top-left point, read again, goes to
 * owner.selectFromBtnSnap from a one-shot Swing timer.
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

final class BtnSnapMouseListener implements MouseListener
{
    final svgviewTopComponent owner;
    
    BtnSnapMouseListener(svgviewTopComponent owner1) {
        owner = owner1;
    }

    public final void mouseClicked(MouseEvent e) {

        if (SwingUtilities.isRightMouseButton(e) && e.getClickCount() == 1) {
            int offsetX = 1;
            int offsetY = -100;
            
            owner.BtnIntSnapPopup.show(owner.BtnSmartGuide, offsetX, offsetY);

            // init runs after show, once the popup is placed, and before its location and size are
            // measured.
            owner.BtnIntSnapPopupPanel.init();

            Point locationOnScreen = owner.BtnIntSnapPopup.getLocationOnScreen();
            final Dimension dimension = owner.BtnIntSnapPopup.getSize();

            locationOnScreen.x += dimension.width / 2;
            locationOnScreen.y += dimension.height / 2;

            new Utility().moveMouse(locationOnScreen);

            // Re-read after the centre shift, so the timer callback receives the popup's top-left
            // corner rather than its centre.
            locationOnScreen = owner.BtnIntSnapPopup.getLocationOnScreen();

            final Point locationOnScreen1 = locationOnScreen;
            owner.BtnSnapTimer = new Timer(500, new ActionListener()
            {
                
                private Point position;
                
                
                {
                    position = locationOnScreen1;
                }
                public void actionPerformed(ActionEvent e)
                {
                    owner.selectFromBtnSnap(position.x, position.y);
                }
            });
            // setRepeats(false) makes the selection fire once; the new timer replaces whatever
            // owner.BtnSnapTimer held before.
            owner.BtnSnapTimer.setRepeats(false);
            owner.BtnSnapTimer.start();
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
