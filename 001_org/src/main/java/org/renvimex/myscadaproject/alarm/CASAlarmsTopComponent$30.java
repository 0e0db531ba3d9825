package org.renvimex.myscadaproject.alarm;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

final class CASAlarmsTopComponent$30 extends ComponentAdapter
{
    CASAlarmsTopComponent$30(final CASAlarmsTopComponent owner) {
    }
    
    @Override
    public final void componentShown(final ComponentEvent e) {
        // The cast assumes this listener is only attached to JComponents. Any other source throws
        // ClassCastException.
        final JComponent source = (JComponent)e.getSource();
        // Focus is requested later with invokeLater, after the current show event has been
        // handled.
        SwingUtilities.invokeLater(new Runnable() {
            private JComponent component;
            
            {
                component = source;
            }
            
            @Override
            public final void run() {
                component.requestFocus();
            }
        });
    }
}
