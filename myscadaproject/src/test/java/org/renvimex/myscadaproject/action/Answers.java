/*
 * Runs as a daemon thread that waits for JOptionPane dialogs to appear and answers them one value
 * at a time, in the order given. It records each dialog's message so the test can assert on it. A
 * test calls give before triggering the action, because the action blocks until its dialog is
 * answered. It calls all afterwards to wait for the answers and collect the messages.
 */
package org.renvimex.myscadaproject.action;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers the JOptionPane dialogs an action shows, in turn (a String is typed into an input
 * dialog, an Integer is the button pressed), and keeps the message of each.
 */
public final class Answers extends Thread {

    /**
     * Filled only by this thread. all reads it after join, which makes the additions visible to
     * the caller when the thread has finished.
     */
    final List<String> messages = new ArrayList<>();
    private final Object[] values;
    /**
     * Remembers panes already answered, so a dialog still showing while it closes is not given the
     * next value as well.
     */
    private final Set<JOptionPane> done = ConcurrentHashMap.newKeySet();

    private Answers(Object... values) {
        this.values = values;
        // A daemon thread left waiting for a dialog that never shows does not keep the JVM alive
        // after the tests.
        setDaemon(true);
    }

    public static Answers give(Object... values) {
        Answers a = new Answers(values);
        a.start();
        return a;
    }

    @Override
    public void run() {
        for (Object v : values) {
            JOptionPane pane;
            // Polls every 20 ms with no upper bound. Only an interrupt ends the wait early, and it
            // drops the remaining values.
            while ((pane = next()) == null) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
            final JOptionPane p = pane;
            done.add(p);
            messages.add(String.valueOf(p.getMessage()));
            // The answer is applied on the event thread. A String fills the input field and then
            // presses OK. An Integer becomes the pressed option directly, which closes the pane.
            SwingUtilities.invokeLater(() -> {
                if (v instanceof String) {
                    p.setInputValue(v);
                    p.setValue(JOptionPane.OK_OPTION);
                } else {
                    p.setValue(v);
                }
            });
        }
    }

    private JOptionPane next() {
        for (Window w : Window.getWindows()) {
            // The component count check keeps getComponent(0) from failing on an empty content
            // pane.
            if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
                    && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                JOptionPane p = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                if (!done.contains(p)) {
                    return p;
                }
            }
        }
        return null;
    }

    /** Waits until every value was given and returns the messages seen. */
    public List<String> all() throws InterruptedException {
        // Waits at most 10 seconds. After a timeout it returns only the messages gathered so far,
        // which the assertions then show up.
        join(10000);
        return messages;
    }
}
