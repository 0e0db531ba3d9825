package org.renvimex.myscadaproject.node;

import java.beans.PropertyEditorSupport;

/**
 * Shows the number of curves of an advanced trend drawn against the second axis.
 */
public class SecondAxesPropertyEditor extends PropertyEditorSupport {
}
