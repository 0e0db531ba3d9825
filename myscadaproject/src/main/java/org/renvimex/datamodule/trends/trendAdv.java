/*
 * Settings of one advanced trend plus its list of curve tags, with copy to take over another
 * trend's values.
 */
package org.renvimex.datamodule.trends;

import java.util.ArrayList;

/**
 * Advanced trend (a .trnd file) drawn from datalog data.
 */
public class trendAdv {

    public String name = "";
    public String desc = "";
    public Integer refresh = 1000;
    public Integer number = 0;
    public Boolean smoothed = false;
    public Boolean autoscale = true;
    public Double min = 0.0;
    public Double max = 100.0;
    public Integer viewAccess = -1;
    public ArrayList<trendAdvTag> tags = new ArrayList<trendAdvTag>();

    public void copy(trendAdv t) {
        name = t.name;
        desc = t.desc;
        refresh = t.refresh;
        number = t.number;
        smoothed = t.smoothed;
        autoscale = t.autoscale;
        min = t.min;
        max = t.max;
        viewAccess = t.viewAccess;
        // A new list of new trendAdvTag objects, so later edits to this trend's curves never reach
        // the source trend's list.
        tags = new ArrayList<trendAdvTag>();
        for (trendAdvTag tag : t.tags) {
            trendAdvTag n = new trendAdvTag();
            n.tag = tag.tag;
            tags.add(n);
        }
    }
}
