package org.renvimex.editor.svgeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class svgviewTopComponent$23 implements ActionListener {

    final svgviewTopComponent owner;

    svgviewTopComponent$23(svgviewTopComponent outer) {
        owner = outer;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        final Runnable runnable = new Runnable() {

            @Override
            public final void run() {
                if (owner.svgHandle != null && owner.svgHandle.getSelection() != null) {
                    owner.svgHandle.getSelection().notifySelectionChanged();
                }
            }
        };
        // The notification is deferred to the event thread, so listeners re-read the selection
        // after this event finishes; the null checks run at that point because svgHandle may
        // change in between.
        SwingUtilities.invokeLater(runnable);

    }
} // END CLASS
