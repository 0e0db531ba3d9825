/*
 * Supplies only the three localized tags, in the order VALUE, STRING, DATE. Text and value
 * handling are inherited unchanged from PropertyEditorSupport.
 */
package org.renvimex.editor.svgeditor.editors;

import java.beans.PropertyEditorSupport;
import java.util.ResourceBundle;

/**
 * Combo of the value type of the get animation (Value, String, Date); the localized text is
 * handed to animObject.setAnimGetType, which maps it back.
 */
public class GetAnimTypeEditor extends PropertyEditorSupport {

    @Override
    public String[] getTags() {
        // The bundle is fetched on every call, so the tags follow the default locale.
        return new String[]{ResourceBundle.getBundle("org/renvimex/editor/svgeditor/editors/Bundle").getString("VALUE"),
            ResourceBundle.getBundle("org/renvimex/editor/svgeditor/editors/Bundle").getString("STRING"),
            ResourceBundle.getBundle("org/renvimex/editor/svgeditor/editors/Bundle").getString("DATE")};
    }
}
