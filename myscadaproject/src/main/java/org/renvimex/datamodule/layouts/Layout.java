/*
 * Plain data holder for a layout: a name, a description, four region entries and a list of overlay
 * entries. copy turns this object into an independent duplicate of another layout.
 */
package org.renvimex.datamodule.layouts;

import java.util.ArrayList;

/**
 * A layout: layout views placed at the top, bottom, left and right of a view, plus overlays.
 */
public class Layout {

    public String name = "";
    public String desc = "";
    public LayoutInt top = new LayoutInt();
    public LayoutInt bottom = new LayoutInt();
    public LayoutInt left = new LayoutInt();
    public LayoutInt right = new LayoutInt();
    public ArrayList<LayoutInt> overlay = new ArrayList<LayoutInt>();

    public Layout() {
    }

    public Layout(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Replaces every field with l's values. Each LayoutInt becomes a new object and null regions
     * stay null, so later edits here never reach l's regions. A null overlay list in l becomes an
     * empty list here.
     */
    public void copy(Layout l) {
        name = l.name;
        desc = l.desc;
        top = copyInt(l.top);
        bottom = copyInt(l.bottom);
        left = copyInt(l.left);
        right = copyInt(l.right);
        overlay = new ArrayList<LayoutInt>();
        if (l.overlay != null) {
            for (LayoutInt li : l.overlay) {
                overlay.add(copyInt(li));
            }
        }
    }

    /**
     * Null-preserving copy of the two fields; because the fields are a String and a boolean, the
     * copy shares nothing mutable with li.
     */
    private static LayoutInt copyInt(LayoutInt li) {
        if (li == null) {
            return null;
        }
        LayoutInt n = new LayoutInt();
        n.fileName = li.fileName;
        n.enabled = li.enabled;
        return n;
    }
}
