package org.renvimex.datamodule.editors;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A component adapter that, when the component is shown, schedules further
 * handling of it on the event dispatch thread.
 *
 */
final class AnimOpenConnectionJDialog$3
extends ComponentAdapter {

    @Override
	public final void componentShown(ComponentEvent e) {
        // The cast assumes this adapter is only attached to JComponents; any other event source
        // throws ClassCastException.
        final JComponent component = (JComponent) e.getSource();
        SwingUtilities.invokeLater(new c(component));
    }

}
