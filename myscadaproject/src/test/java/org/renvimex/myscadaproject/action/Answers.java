package org.renvimex.myscadaproject.action;

import java.awt.Dialog;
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

    final List<String> messages = new ArrayList<>();
    private final Object[] values;
    private final Set<JOptionPane> done = ConcurrentHashMap.newKeySet();

    private Answers(Object... values) {
        this.values = values;
        setDaemon(true);
    }

    public static Answers give(Object... values) {
        Answers a = new Answers(values);
        a.start();
        return a;
    }

    /** Runs job, answers the option pane it shows with value and returns the pane's message. */
    public static String answer(Runnable job, Object value) throws InterruptedException {
        Answers a = give(value);
        job.run();
        return a.all().get(0);
    }

    @Override
    public void run() {
        for (Object v : values) {
            JOptionPane pane;
            while ((pane = next()) == null) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
            final JOptionPane p = pane;
            done.add(p);
            // the dialog is seen showing before show() has queued its componentShown, which resets
            // the pane's value: taking the tree lock waits for that, so the answer comes after it
            synchronized (p.getTreeLock()) {
                messages.add(String.valueOf(p.getMessage()));
            }
            SwingUtilities.invokeLater(() -> answer(p, v));
        }
    }

    /**
     * A modal dialog shown from another thread and hidden before that thread has entered its modal
     * loop is never let go, so the answer waits until the event thread pumps in a loop of its own
     * for each modal dialog showing.
     */
    private static void answer(JOptionPane p, Object v) {
        int loops = -1;
        for (StackTraceElement f : Thread.currentThread().getStackTrace()) {
            loops += f.getMethodName().equals("pumpOneEventForFilters") ? 1 : 0;
        }
        int modal = 0;
        for (Window w : Window.getWindows()) {
            modal += w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing() ? 1 : 0;
        }
        if (loops < modal && p.isShowing()) {
            SwingUtilities.invokeLater(() -> answer(p, v));
        } else if (v instanceof String) {
            p.setInputValue(v);
            p.setValue(JOptionPane.OK_OPTION);
        } else {
            p.setValue(v);
        }
    }

    private JOptionPane next() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getRootPane() != null
                    && ((JDialog) w).getContentPane().getComponentCount() > 0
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
        join(10000);
        return messages;
    }
}
