/*
 * Holds one tag-database entry: its alias and tag, four display parameters that copyParams moves
 * between entries, and two TagViews reference tables. The reference helpers read only trView;
 * idsView is just stored and handed out. TagViews is Serializable too, so both tables travel with
 * the unit.
 */
package org.renvimex.datamodule.tagdb;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One entry of the tag database: alias, tag ("name@connection") and its parameters. trView holds
 * the current references, idsView the references as last saved with their views.
 */
public class TagUnit implements Serializable {

    /**
     * Fixed stream version; changing it makes TagUnits serialized before the change fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String alias;
    private String tag;
    private String description = "";
    private String unit = "";
    private String format = "";
    // "" none, "#a#b#c" = a*Tag/b+c, "##text"
    private String engunit = "";
    private TagViews trView = new TagViews();
    private TagViews idsView = new TagViews();

    public TagUnit(String alias, String tag) {
        this.alias = alias;
        this.tag = tag;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getEngunit() {
        return engunit;
    }

    public void setEngunit(String engunit) {
        this.engunit = engunit;
    }

    /** Kind of the engineering unit, as shown in the tags table. */
    public String getEngunitType() {
        String e = engunit == null ? "" : engunit.trim();
        // The "##" test must come first, because a text engunit such as "##rpm" also starts with
        // "#". "#2#10#0" gives Linear, and "" or null gives Not Set.
        if (e.startsWith("##")) {
            return "Text";
        } else if (e.startsWith("#")) {
            return "Linear";
        }
        return "Not Set";
    }

    public TagViews getTrView() {
        return trView;
    }

    public void setTrView(TagViews trView) {
        this.trView = trView;
    }

    public TagViews getIdsView() {
        return idsView;
    }

    public void setIdsView(TagViews idsView) {
        this.idsView = idsView;
    }

    /** Number of references over all views and elements. */
    public Integer getReferenceNo() {
        // Adds every element's count in every view: view:Main {r1=2, t4=1} plus datalog:Log1 {x=1}
        // gives 4.
        int no = 0;
        for (HashMap<String, Integer> ids : trView.getViews().values()) {
            for (Integer c : ids.values()) {
                no += c;
            }
        }
        return no;
    }

    /** One line "view;element" per referencing element. */
    public String getReferenceString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, HashMap<String, Integer>> view : trView.getViews().entrySet()) {
            for (String id : view.getValue().keySet()) {
                // A separator goes only between entries, so there is no trailing newline. The
                // order follows HashMap iteration, not the view or element names.
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(view.getKey()).append(";").append(id);
            }
        }
        return sb.toString();
    }

    /**
     * Copies only the four parameters; this unit's alias, tag and both reference tables stay as
     * they were.
     */
    public void copyParams(TagUnit from) {
        description = from.description;
        unit = from.unit;
        format = from.format;
        engunit = from.engunit;
    }
}
