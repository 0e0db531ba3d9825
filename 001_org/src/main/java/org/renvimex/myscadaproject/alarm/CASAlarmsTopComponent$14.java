package org.renvimex.myscadaproject.alarm;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Combo box UI that replaces the default arrow with a button that always reports zero width.
 */
final class CASAlarmsTopComponent$14 extends BasicComboBoxUI
{
    CASAlarmsTopComponent$14(final CASAlarmsTopComponent.radioComboBox box, final CASAlarmsTopComponent component) {
    }
    
    @Override
    protected final JButton createArrowButton() {
        return new CASAlarmsTopComponent$radioComboBox$1$1(this);
    }
}
