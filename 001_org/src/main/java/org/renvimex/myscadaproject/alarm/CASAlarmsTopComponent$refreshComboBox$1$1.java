package org.renvimex.myscadaproject.alarm;

import javax.swing.JButton;

class CASAlarmsTopComponent$refreshComboBox$1$1 extends JButton
{
    final CASAlarmsTopComponent$18 ui;

    CASAlarmsTopComponent$refreshComboBox$1$1(final CASAlarmsTopComponent$18 ui) {
        super();
        this.ui = ui;
    }

    /**
     * Always reports zero width, while other size queries keep the JButton behaviour.
     */
    @Override
    public int getWidth() {
        return 0;
    }
}
