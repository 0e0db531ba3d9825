/*
 * Loads an icon by name from the class path, substituting a transparent 16x16 image when none is
 * found, and greys it with GrayFilter when asked.
 */
package org.renvimex.hmi.svgeditor.resources;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;

/**
 * Icons of the editor, in org/renvimex/hmi/svgeditor/resources/icons/&lt;name&gt;.png.
 */
public class ResourcesManager {

    /** The icon; disabled gives its grey form. A missing icon gives a blank 16x16 one. */
    public static ImageIcon getIcon(String name, boolean disabled) {
        // The leading slash makes the path absolute from the class-path root.
        URL url = ResourcesManager.class.getResource("/org/renvimex/hmi/svgeditor/resources/icons/" + name + ".png");
        // New ImageIcon objects are made on every call; nothing is cached.
        ImageIcon icon = (url != null) ? new ImageIcon(url) : new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
        if (disabled) {
            icon = new ImageIcon(GrayFilter.createDisabledImage(icon.getImage()));
        }
        return icon;
    }
}
