package org.renvimex.myscadaproject.node;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

/**
 * Shows the serial port parameters of a project; the custom editor edits them.
 */
public class SerialPortsPropertyEditor extends PropertyEditorSupport {

    @Override
    public Component getCustomEditor() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }
}
