package org.renvimex.editor.svgeditor.gui.effect;

import java.util.ArrayList;
import java.util.Map;

import objects.EffectDef;

/**
 * The effect definitions offered by the effects dialog. Each has a name "GROUP_Name" and its
 * parameters with default values; the keys "_group", "_name" and "_multiple" give the group
 * label, the display name and the number of copies.
 */
public class Effects {

    public ArrayList<EffectData> effects = new ArrayList<EffectData>();

    public Effects() {
        throw new UnsupportedOperationException("not written yet");
    }

    public static class EffectData {

        public String name;
        public Map<String, EffectDef> data;
    }
}
