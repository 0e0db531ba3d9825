package org.renvimex.myscadaproject.alarm;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboBoxUI;

import org.renvimex.datamodule.project.Project;
import org.openide.windows.TopComponent;

/**
 * Window that edits the CAS (extended) alarms of a project.
 */
@TopComponent.Description(preferredID = "CASAlarmsTopComponent",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class CASAlarmsTopComponent extends TopComponent {

    private Project project = null;

    public CASAlarmsTopComponent(Project project) {
        this.project = project;
        this.addPropertyChangeListener(new ReloadListener(this));
    }

    public Project getProject() {
        return project;
    }

    public void selectRowTag(String tag) {
        throw new UnsupportedOperationException("not written yet");
    }

    void reload() {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Combo box without a visible arrow.
     */
    class radioComboBox extends JComboBox<String> {

        radioComboBox() {
            setUI(new RadioComboBoxUI(this, CASAlarmsTopComponent.this));
        }
    }

    /**
     * Combo box without a visible arrow.
     */
    class refreshComboBox extends JComboBox<String> {

        refreshComboBox() {
            setUI(new RefreshComboBoxUI(this, CASAlarmsTopComponent.this));
        }
    }

    /**
     * Combo box UI that replaces the default arrow with a button that always reports zero width.
     */
    static final class RadioComboBoxUI extends BasicComboBoxUI
    {
        RadioComboBoxUI(final CASAlarmsTopComponent.radioComboBox box, final CASAlarmsTopComponent component) {
        }
        
        @Override
        protected final JButton createArrowButton() {
            return new RadioArrowButton(this);
        }
    }

    static class RadioArrowButton extends JButton
    {
        final RadioComboBoxUI ui;

        RadioArrowButton(final RadioComboBoxUI ui) {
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

    /**
     * Combo box UI whose arrow button always reports zero width instead of using the default arrow.
     */
    static final class RefreshComboBoxUI extends BasicComboBoxUI
    {
        RefreshComboBoxUI(final CASAlarmsTopComponent.refreshComboBox box, final CASAlarmsTopComponent component) {
        }
        
        @Override
        protected final JButton createArrowButton() {
            return new RefreshArrowButton(this);
        }
    }

    static class RefreshArrowButton extends JButton
    {
        final RefreshComboBoxUI ui;

        RefreshArrowButton(final RefreshComboBoxUI ui) {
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

    static final class ReloadListener implements PropertyChangeListener
    {
        final CASAlarmsTopComponent outer;
        
        ReloadListener(final CASAlarmsTopComponent component) {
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
                    private ReloadListener listener;
                    
                    {
                        listener = ReloadListener.this;
                    }
                    
                    @Override
                    public final void run() {
                        this.listener.outer.reload();
                    }
                });
            }
        }
    }

    static final class FocusOnShow extends ComponentAdapter
    {
        FocusOnShow(final CASAlarmsTopComponent owner) {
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
}
