/*
 * Loads the list of effect definitions from a JSON resource next to the class with Gson. Each
 * entry gives an effect name and its parameters as a map of EffectDef objects, whose default
 * values are copied into a new effect when it is added. If reading fails, the error is printed and
 * the list stays empty.
 */
package org.renvimex.editor.svgeditor.gui.effect;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import objects.EffectDef;

/**
 * The effect definitions offered by the effects dialog. Each has a name "GROUP_Name" and its
 * parameters with default values; the keys "_group", "_name" and "_multiple" give the group
 * label, the display name and the number of copies.
 */
public class Effects {

    /**
     * Stays empty when the resource is missing, cannot be parsed or holds only null.
     */
    public ArrayList<EffectData> effects = new ArrayList<EffectData>();

    /** Reads the definitions shipped in effects.json beside this class (a JSON list of EffectData). */
    public Effects() {
        // A missing resource gives a null stream, which fails here and is caught below like any
        // parse error.
        try (Reader r = new InputStreamReader(Effects.class.getResourceAsStream("effects.json"), StandardCharsets.UTF_8)) {
            ArrayList<EffectData> list = new Gson().fromJson(r, new TypeToken<ArrayList<EffectData>>() {
            }.getType());
            if (list != null) {
                effects = list;
            }
        } catch (Exception e) {
            org.renvimex.datamodule.data.printStackTrace(e);
        }
    }

    public static class EffectData {

        public String name;
        /**
         * Keyed by parameter name; keys beginning with "_" hold the group, display name and copy
         * count instead of a parameter.
         */
        public Map<String, EffectDef> data;
    }
}
