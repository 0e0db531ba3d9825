/*
 * Keeps each tag unit in two insertion-ordered maps, one keyed by alias and one by tag, which must
 * change together so both lookups find the same unit. Each unit counts references per view and
 * element id in a current set (TrView) and a saved set (IdsView). The increase and decrease
 * methods work on the current set. SaveView, SaveViews and CopyTrData copy current into saved, and
 * CopyIdData copies saved back to current. Most edits set the changed flag, cleared only by
 * resetChanged; the copy and save methods leave it as it is.
 */
package org.renvimex.datamodule.tagdb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import org.renvimex.datamodule.project.Project;

/**
 * The tag database of a project: tag units reachable by alias and by tag, each counting the
 * view elements that reference it. The data part is stored in tag.db (ProjectDataConstants).
 */
public class TagDatabase {

    /**
     * Replaced as a whole by setDBData, which also marks the database changed.
     */
    private TagDatabaseData dbData = new TagDatabaseData();
    private boolean changed = false;

    public TagDatabaseData getDBData() {
        return dbData;
    }

    public void setDBData(TagDatabaseData dbData) {
        this.dbData = dbData;
        changed = true;
    }

    public LinkedHashMap<String, TagUnit> getDbAlias() {
        return dbData.dbAlias;
    }

    public LinkedHashMap<String, TagUnit> getDbTag() {
        return dbData.dbTag;
    }

    public void setChanged() {
        changed = true;
    }

    public void resetChanged() {
        changed = false;
    }

    public boolean hasChanged() {
        return changed;
    }

    public boolean hasTag(String tag) {
        return dbData.dbTag.containsKey(tag);
    }

    public boolean hasAlias(String alias) {
        return dbData.dbAlias.containsKey(alias);
    }

    public boolean hasAnyValue(String alias, String tag) {
        return hasAlias(alias) || hasTag(tag);
    }

    public TagUnit getTagUnitForTag(String tag) {
        return dbData.dbTag.get(tag);
    }

    public TagUnit getTagUnitForAlias(String alias) {
        return dbData.dbAlias.get(alias);
    }

    /** Adds a new unit; false (nothing added) when the alias or the tag is already there. */
    public boolean addValue(String alias, String tag) {
        // Null or a clash on either key adds nothing; adding ("A","t1") when "t1" already belongs
        // to alias "B" is refused, so a tag never has two units.
        if (alias == null || tag == null || hasAnyValue(alias, tag)) {
            return false;
        }
        TagUnit tu = new TagUnit(alias, tag);
        dbData.dbAlias.put(alias, tu);
        dbData.dbTag.put(tag, tu);
        changed = true;
        return true;
    }

    public boolean addValue(String alias, String tag, String description, String unit, String format, String engunit) {
        if (!addValue(alias, tag)) {
            return false;
        }
        // The unit just created is fetched back by alias to fill the other fields; null texts are
        // stored as "".
        TagUnit tu = getTagUnitForAlias(alias);
        tu.setDescription(description == null ? "" : description);
        tu.setUnit(unit == null ? "" : unit);
        tu.setFormat(format == null ? "" : format);
        tu.setEngunit(engunit == null ? "" : engunit);
        return true;
    }

    public void removeValue(String alias, String tag) {
        // The keys are removed independently, so the caller must pass the alias and tag of the
        // same unit to keep both maps in step.
        dbData.dbAlias.remove(alias);
        dbData.dbTag.remove(tag);
        changed = true;
    }

    public void increaseReference(String tag, String view, String id) {
        // An unknown tag changes nothing and leaves the flag alone.
        TagUnit tu = getTagUnitForTag(tag);
        if (tu == null) {
            return;
        }
        HashMap<String, Integer> ids = tu.getTrView().getViews().get(view);
        if (ids == null) {
            ids = new HashMap<String, Integer>();
            tu.getTrView().getViews().put(view, ids);
        }
        Integer c = ids.get(id);
        // Three increases for view "main" and id "b7" leave a count of 3.
        ids.put(id, c == null ? 1 : c + 1);
        changed = true;
    }

    public void decreaseReference(String tag, String view, String id) {
        decrease(getTagUnitForTag(tag), view, id);
    }

    /** As decreaseReference, but the text may also be the alias ("*alias") of the tag. */
    public void decreaseReferenceTag(String tag, String view, String id) {
        TagUnit tu = getTagUnitForTag(tag);
        if (tu == null && tag != null) {
            // The tag is tried first; only when no unit has it is the text, with one leading "*"
            // dropped, tried as an alias, so "*Pump" finds the unit with alias "Pump".
            tu = getTagUnitForAlias(tag.startsWith("*") ? tag.substring(1) : tag);
        }
        decrease(tu, view, id);
    }

    private void decrease(TagUnit tu, String view, String id) {
        if (tu == null) {
            return;
        }
        HashMap<String, Integer> ids = tu.getTrView().getViews().get(view);
        // An unknown view or id changes nothing and leaves the flag alone.
        if (ids == null || !ids.containsKey(id)) {
            return;
        }
        // Counts fall by one; a count of 1 removes the id, and a view left with no ids is removed
        // too.
        int c = ids.get(id) - 1;
        if (c > 0) {
            ids.put(id, c);
        } else {
            ids.remove(id);
            if (ids.isEmpty()) {
                tu.getTrView().getViews().remove(view);
            }
        }
        changed = true;
    }

    public void changeReference(String oldTag, String newTag, String view, String id) {
        // Empty or null sides are skipped, so the same call attaches (old empty), detaches (new
        // empty) or moves a reference.
        if (oldTag != null && !oldTag.isEmpty()) {
            decreaseReference(oldTag, view, id);
        }
        if (newTag != null && !newTag.isEmpty()) {
            increaseReference(newTag, view, id);
        }
    }

    /** Renames a view key (view renamed) in the current and the saved references. */
    public void changeReferenceView(String oldView, String newView) {
        for (TagUnit tu : dbData.dbTag.values()) {
            // Both the current and the saved sets are renamed; an existing entry under newView is
            // overwritten.
            for (TagViews tv : new TagViews[]{tu.getTrView(), tu.getIdsView()}) {
                HashMap<String, Integer> ids = tv.getViews().remove(oldView);
                if (ids != null) {
                    tv.getViews().put(newView, ids);
                    changed = true;
                }
            }
        }
    }

    public void removeViewReferences(String view) {
        for (TagUnit tu : dbData.dbTag.values()) {
            // Only a removal from the current set marks a change; the saved entry is removed as
            // well.
            if (tu.getTrView().getViews().remove(view) != null) {
                changed = true;
            }
            tu.getIdsView().getViews().remove(view);
        }
    }

    public void removeAllReferences() {
        for (TagUnit tu : dbData.dbTag.values()) {
            // Only current counts are cleared, and the saved set keeps its counts.
            tu.getTrView().getViews().clear();
        }
        changed = true;
    }

    public void increseReferencesForID(String view, String id, ArrayList<String> tags) {
        for (String tag : tags) {
            increaseReference(tag, view, id);
        }
    }

    public void decreseReferencesForID(String view, String id, ArrayList<String> tags) {
        for (String tag : tags) {
            decreaseReference(tag, view, id);
        }
    }

    public void changeReferenceIDforTags(String view, String oldId, String newId, ArrayList<String> tags) {
        for (String tag : tags) {
            // Decreasing first means that when oldId equals newId the count ends unchanged.
            decreaseReference(tag, view, oldId);
            increaseReference(tag, view, newId);
        }
    }

    /** Takes the saved references as the current ones (after reading tag.db). */
    public void CopyIdData() {
        for (TagUnit tu : dbData.dbTag.values()) {
            // Each unit takes the copy() of its saved set as its current set.
            tu.setTrView(tu.getIdsView().copy());
        }
    }

    /** Saves the current references of every view. */
    public void CopyTrData() {
        for (TagUnit tu : dbData.dbTag.values()) {
            tu.setIdsView(tu.getTrView().copy());
        }
    }

    /** Saves the current references of one view (the view was saved). */
    public void SaveView(String view, Project project) {
        for (TagUnit tu : dbData.dbTag.values()) {
            // A view absent from the current set is dropped from the saved set; otherwise the
            // saved set gets a new map, so later current edits leave saved counts alone.
            HashMap<String, Integer> ids = tu.getTrView().getViews().get(view);
            if (ids == null) {
                tu.getIdsView().getViews().remove(view);
            } else {
                tu.getIdsView().getViews().put(view, new HashMap<String, Integer>(ids));
            }
        }
    }

    public void SaveViews(Project project) {
        CopyTrData();
    }
}
