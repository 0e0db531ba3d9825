package org.renvimex.myscadaproject.alarm;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Combo box UI whose arrow button always reports zero width instead of using the default arrow.
 */
final class CASAlarmsTopComponent$18 extends BasicComboBoxUI
{
    CASAlarmsTopComponent$18(final CASAlarmsTopComponent.refreshComboBox box, final CASAlarmsTopComponent component) {
    }
    
    @Override
    protected final JButton createArrowButton() {
        return new CASAlarmsTopComponent$refreshComboBox$1$1(this);
    }
}
