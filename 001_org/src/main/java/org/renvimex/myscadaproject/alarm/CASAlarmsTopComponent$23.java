package org.renvimex.myscadaproject.alarm;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

final class CASAlarmsTopComponent$23 implements PropertyChangeListener
{
    final CASAlarmsTopComponent outer;
    
    CASAlarmsTopComponent$23(final CASAlarmsTopComponent component) {
        outer = component;
    }
    
    @Override
    public final void propertyChange(final PropertyChangeEvent evt) {
        // A redraw request reloads directly on whichever thread fired the event.
        if (evt.getPropertyName().equals("renvimexRedrawTable")) {
            outer.reload();
        }
        if (evt.getPropertyName().equals("CASAlarmsTopComponent_Reload")) {
            // A reload request is queued on the Swing event thread, so it runs after pending UI
            // events.
            SwingUtilities.invokeLater(new Runnable() {
                private CASAlarmsTopComponent$23 listener;
                
                {
                    listener = CASAlarmsTopComponent$23.this;
                }
                
                @Override
                public final void run() {
                    this.listener.outer.reload();
                }
            });
        }
    }
}
