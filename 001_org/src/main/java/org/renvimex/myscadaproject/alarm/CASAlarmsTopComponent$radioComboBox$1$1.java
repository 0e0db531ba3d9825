package org.renvimex.myscadaproject.alarm;

import javax.swing.JButton;

class CASAlarmsTopComponent$radioComboBox$1$1 extends JButton
{
    final CASAlarmsTopComponent$14 ui;

    CASAlarmsTopComponent$radioComboBox$1$1(final CASAlarmsTopComponent$14 ui) {
        super();
        this.ui = ui;
    }

    /**
     * Always reports zero width. Other size queries keep the JButton behaviour.
     */
    @Override
    public int getWidth() {
        return 0;
    }
}
