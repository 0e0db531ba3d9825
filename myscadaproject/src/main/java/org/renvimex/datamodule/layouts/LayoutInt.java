/*
 * Mutable region entry: a new one has an empty file name and is disabled.
 */
package org.renvimex.datamodule.layouts;

/**
 * One region of a layout: the layout view shown there and whether it is used.
 */
public class LayoutInt {

    public String fileName = "";
    public boolean enabled = false;
}
