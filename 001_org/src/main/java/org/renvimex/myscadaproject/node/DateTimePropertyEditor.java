package org.renvimex.myscadaproject.node;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

/**
 * Shows the date and time formats of a project; the custom editor edits them.
 */
public class DateTimePropertyEditor extends PropertyEditorSupport {

    @Override
    public Component getCustomEditor() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }
}
