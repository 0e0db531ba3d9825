/*
 * Builds the checkbox tree that shows which effect definitions are switched on for one animation
 * object, and removes effect entries that no longer match any definition. The constructor first
 * runs removeStaleEffects, which uses collectEffectNames for the list of valid names. It then runs
 * buildEffectTree, which reads the same definitions again and expands multi-instance entries in
 * the same way. Each checkbox is ticked when findEffect locates a matching entry in the
 * animation's effectList. The results are published in the public rootVector tree and the effects
 * map.
 */
package org.renvimex.editor.svgeditor.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import objects.Effect;
import objects.EffectDef;

import org.renvimex.datamodule.data;
import org.renvimex.editor.svgeditor.animations.animObject;
import org.renvimex.editor.svgeditor.gui.effect.Effects;
import org.renvimex.hmi.svgeditor.Editor;

public class EffectPanelCheck
{
	private animObject animation = null;
	/**
	 * Root of the displayed tree, labelled "Root": one NamedVector per group, each holding its
	 * CheckBoxNodes; stays null if buildEffectTree throws before the last step.
	 */
	public EffectPanel.NamedVector rootVector;
	/**
	 * Maps each expanded effect name (for example "Color_Fill2") to its definition map; all copies
	 * of one definition share the same map instance.
	 */
	public Map<String, Map<String, EffectDef>> effects = new HashMap<String, Map<String, EffectDef>>();
	public EffectPanelCheck(animObject animation)
	{
		this.animation=animation;
            
                // Remove stale effect entries whose definition no longer exists
                removeStaleEffects();
		// Runs after the cleanup so the ticked state of each checkbox reflects the already cleaned
		// effectList.
		buildEffectTree();
	}
	
	/**
	 * Removes effect entries from the animation's effectList whose
	 * effect name does not match any current effect definition.
	 */
	private void removeStaleEffects()
	{
            // A null or empty result skips the whole cleanup, so a failure to read definitions
            // never deletes entries.
            ArrayList<String> validNames = collectEffectNames();
            try
            {
                if (validNames != null && !validNames.isEmpty() && animation != null && animation.effectList != null && animation.effectList.list != null)
                {
                    boolean didRemove = true;
                    // Keep iterating until no more stale entries are found
                    while (didRemove)
                    {
                        didRemove = false;
                        for (Effect e : animation.effectList.list)
                        {
                            // Matching here is exact and case-sensitive, against the expanded
                            // names such as "NAME", "NAME2".
                            if (!validNames.contains(e.effect))
                            {
                                // Each removal saves the SVG and marks the current editor handle
                                // as modified, so three stale entries cause three saves and four
                                // scans.
                                animation.effectList.list.remove(e);
                                // Persist the cleaned state to SVG immediately
                                animation.saveToSVG();
                                Editor.getEditor().getHandlesManager().getCurrentHandle().setModified(true);
                                didRemove = true;
                                break; // restart scan after modifying list
                            }
                        }
                    }
                }
            }
            catch(Exception e)
            {
                data.printStackTrace(e);
            }
	}
	
	private void buildEffectTree()
	{
            // Cleared because the tree and the map are rebuilt from scratch on every call.
            effects.clear();
            try
            {
		//temporary tree structure
		final class DataNode
		{
			/**
			 * Group label plus its checkbox entries in insertion order; the tree list keeps groups
			 * in the order they are first met.
			 */
			public String name;
			public ArrayList<EffectPanel.CheckBoxNode> boxes;

			public DataNode(String name)
			{
                            this.name = name;
                            boxes = new ArrayList<EffectPanel.CheckBoxNode>();
			}
		}
		ArrayList<DataNode> tree = new ArrayList<DataNode>();

                for(Effects.EffectData ed : new Effects().effects)
                {
                    // Splits at the first underscore only: "Color_Fill_Red" gives ["Color",
                    // "Fill_Red"], while "Blink" gives one part and is skipped entirely.
                    String[] classPath = ed.name.split("_", 2);
                    boolean existingGroup;
                    if(classPath.length == 2)
                    {
                        String group, name;
                        try
                        {
                            // ed.data is a Map, so a missing "_group" key returns null and the
                            // .defvalue access throws; the catch then falls back to the prefix
                            // before the underscore. The same fallback covers "_name".
                            group = ed.data.get("_group").defvalue;
                        }
                        catch(Exception e)
                        {
                            group = classPath[0];
                        }
                        try
                        {
                            name = ed.data.get("_name").defvalue;
                        }
                        catch(Exception e)
                        {
                            name = classPath[1];
                        }

                        // Check for multi-instance (_multiple field)
                        String multipleStr = "";
                        try { multipleStr = ed.data.get("_multiple").defvalue; }
                        catch(Exception e) { multipleStr = ""; }

                        // "_multiple" = "3" yields three entries; a non-numeric value falls back
                        // to 1, while "0" or a negative number makes the loop below add nothing
                        // for this definition.
                        int numCopies = 1;
                        if(!multipleStr.isEmpty())
                        {
                            try { numCopies = Integer.parseInt(multipleStr); }
                            catch(Exception e) { numCopies = 1; }
                        }

                        // Create one checkbox entry per copy
                        for(int copy = 0; copy < numCopies; copy++)
                        {
                            String copySuffix = "";
                            String displayName = name;
                            // The first copy keeps the bare name, and later copies get "2", "3",
                            // and so on: with 3 copies the keys are "Color_Fill", "Color_Fill2",
                            // "Color_Fill3" and the labels are "name 1", "name 2", "name 3".
                            if(copy > 0)
                            {
                                try { copySuffix = String.valueOf(copy + 1); }
                                catch(Exception e) { copySuffix = ""; }
                            }
                            if(numCopies > 1)
                            {
                                displayName = name + " " + (copy + 1);
                            }

                            // Find existing group or create new one
                            existingGroup = false;
                            // Linear search by group name; the first matching group receives the
                            // checkbox, otherwise a new group is appended below.
                            for (DataNode dataNode : tree)
                            {
                                if (dataNode.name.equals(group))
                                {
                                    // The checkbox starts ticked when the animation already holds
                                    // an effect with this expanded name (compared ignoring case).
                                    dataNode.boxes.add(new EffectPanel.CheckBoxNode(ed.name + copySuffix, group, displayName, findEffect(ed.name + copySuffix) != null));
                                    existingGroup = true;
                                    break;
                                }
                            }
                            if (!existingGroup)
                            {
                                DataNode dn = new DataNode(group);
                                dn.boxes.add(new EffectPanel.CheckBoxNode(ed.name + copySuffix, group, displayName, findEffect(ed.name + copySuffix) != null));
                                tree.add(dn);
                            }
                            if(ed.data != null)
                            {
                                effects.put(ed.name + copySuffix, ed.data);
                            }
                        }
                    }
	
                }
		
		//convert to NamedVector tree
		Object dataElements[] = new Object[tree.size()];
		// Copies each group's list into an array, because NamedVector is built from arrays.
		for(int i=0;i<tree.size();i++)
		{
                    DataNode dn = tree.get(i);
                    EffectPanel.CheckBoxNode[] cb = new EffectPanel.CheckBoxNode[dn.boxes.size()];
                    for(int j=0;j<dn.boxes.size();j++)
                    {
                        cb[j] = dn.boxes.get(j);
                    }
                    dataElements[i] = new EffectPanel.NamedVector(dn.name, cb);
		}
		rootVector = new EffectPanel.NamedVector("Root", dataElements);
            }
            catch(Exception e)
            {
                data.printStackTrace(e);
            }
	}
        /**
         * Returns the animation's effect with the given name (ignoring case), or null.
         */
        private Effect findEffect(String name)
        {
            try
            {
                // Any missing link in the animation/effectList chain returns null rather than
                // failing; an empty name also returns null.
                if(!name.isEmpty() && animation != null && animation.effectList != null && animation.effectList.list != null)
                {
                    for (Effect e : animation.effectList.list)
                    {
                        if(e.effect.equalsIgnoreCase(name))
                        {
                            return e;
                        }
                    }
                } 
            }
            catch(Exception e)
            {
                data.printStackTrace(e);
            }
            return null;
        }
	
        /**
        * Collects all valid effect names including expanded multi-instance copies:
        * with _multiple=N the names are "NAME", "NAME2", ..., "NAMEN".
        * Matches the expansion logic used in buildEffectTree().
        * Used for stale detection in removeStaleEffects().
        */
        private static ArrayList<String> collectEffectNames()
	{
            ArrayList<String> names = new ArrayList<String>();
            try
            {
		Effects effects = new Effects();
		for(Effects.EffectData ed : effects.effects)
                {
                    // Uses the same split and "_multiple" expansion as buildEffectTree, so the
                    // names kept here are exactly the keys that can appear as checkboxes.
                    String[] classPath = ed.name.split("_", 2);
                    if(classPath.length == 2)
                    {
                        // Check for multi-instance (_multiple field)
                        String multipleStr = "";
                        try { multipleStr = ed.data.get("_multiple").defvalue; }
                        catch(Exception ex) { multipleStr = ""; }
                        
                        int numCopies = 1;
                        if(!multipleStr.isEmpty())
                        {
                            try { numCopies = Integer.parseInt(multipleStr); }
                            catch(Exception ex) { numCopies = 1; }
                        }
                        
                        // Add all expanded names (base + copies)
                        for(int copy = 0; copy < numCopies; copy++)
                        {
                            String copySuffix = "";
                            if(copy > 0)
                            {
                                try { copySuffix = String.valueOf(copy + 1); }
                                catch(Exception e) { copySuffix = ""; }
                            }
                            names.add(ed.name + copySuffix);
                        }
                    }
		}
            }
            catch(Exception e)
            {
                // After an exception null is returned, so no entry will be treated as stale.
                data.printStackTrace(e);
                return null;
            }
            return names;
	}
}
