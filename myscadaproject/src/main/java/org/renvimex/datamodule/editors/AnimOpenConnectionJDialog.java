/*
 * Swing dialog for picking one connection alias. The constructor builds the controls, fills the
 * combo box with an empty entry followed by the aliases from projectData.getSpoje(), preselects
 * the given connection and schedules centring over the window with id ProjectTopComponent. The
 * caller shows the dialog and then reads getConn. The OK handler copies the selection into conn
 * and disposes, while Cancel and the window's close button dispose without touching it. The nested
 * listener gives the combo box keyboard focus whenever it is shown.
 */
package org.renvimex.datamodule.editors;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.renvimex.datamodule.ProjectData;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Dialog to choose the connection passed to a parameter window opened on a runtime-screen; the
 * empty entry means no connection.
 */
public class AnimOpenConnectionJDialog extends javax.swing.JDialog {

    /**
     * Result value: it starts as the constructor argument, possibly null, and only the OK handler
     * replaces it.
     */
    private String conn;

    public AnimOpenConnectionJDialog(java.awt.Frame parent, boolean modal, ProjectData projectData, String conn) {
        super(parent, modal);
        initComponents();
        this.conn = conn;
        // Added first, so the empty entry sits at index 0 and becomes the selected item; it stays
        // selected when there is no project or the given connection is unknown.
        jComboBoxConnection.addItem("");
        // With projectData null, the empty entry is the only choice.
        if (projectData != null) {
            for (ProjectData.spojeni sp : projectData.getSpoje()) {
                jComboBoxConnection.addItem(sp.alias);
            }
        }
        // null maps to the empty entry. A name that is not in the list leaves this non-editable
        // combo box's selection unchanged, so an alias that no longer exists shows as "" and is
        // returned as "" after OK.
        jComboBoxConnection.setSelectedItem(conn == null ? "" : conn);
        // Each time the combo box becomes shown it requests focus, so the user can choose with the
        // keyboard without clicking first.
        jComboBoxConnection.addComponentListener(new FocusOnShowListener());
        // Deferred to the event dispatch thread, so the window lookup and placement run after
        // construction. If no window has that id, the dialog keeps its default location.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                TopComponent win = WindowManager.getDefault().findTopComponent("ProjectTopComponent"); //NoI18N
                if (win != null) {
                    setLocationRelativeTo(win.getRootPane());
                }
            }
        });
    }

    /**
     * The connection given to the constructor after Cancel, the chosen one after OK.
     */
    public String getConn() {
        return conn;
    }

    private void initComponents() {
        jLabelConnection = new javax.swing.JLabel();
        jComboBoxConnection = new javax.swing.JComboBox<String>();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        // Closing the window only disposes the dialog, which leaves conn as given, just like
        // Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(org.openide.util.NbBundle.getMessage(AnimOpenConnectionJDialog.class, "AnimOpenConnectionJDialog.title")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabelConnection, org.openide.util.NbBundle.getMessage(AnimOpenConnectionJDialog.class, "AnimOpenConnectionJDialog.jLabelConnection.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jButtonOK, org.openide.util.NbBundle.getMessage(AnimOpenConnectionJDialog.class, "AnimOpenConnectionJDialog.jButtonOK.text")); // NOI18N
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jButtonCancel, org.openide.util.NbBundle.getMessage(AnimOpenConnectionJDialog.class, "AnimOpenConnectionJDialog.jButtonCancel.text")); // NOI18N
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The label and combo box share the first row, with the combo box preferring 200 pixels
        // and growing with the dialog width; OK and Cancel sit on a second row aligned to the
        // right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabelConnection)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBoxConnection, 0, 200, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButtonOK)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonCancel)))
                .addContainerGap())
        );
        // Vertically both rows are baseline-aligned with an unrelated gap between them, and the
        // combo box keeps its preferred height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelConnection)
                    .addComponent(jComboBoxConnection, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonOK)
                    .addComponent(jButtonCancel))
                .addContainerGap())
        );

        // Sizes the dialog to the layout's preferred size before the constructor fills the combo
        // box.
        pack();
    }

    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
        // The combo box always holds at least the empty entry, so with no connection chosen this
        // stores "" rather than null.
        conn = (String) jComboBoxConnection.getSelectedItem();
        dispose();
    }

    /**
     * A component adapter that, when the component is shown, schedules further
     * handling of it on the event dispatch thread.
     *
     */
    static final class FocusOnShowListener
    extends ComponentAdapter {

        @Override
        public final void componentShown(ComponentEvent e) {
            // The cast assumes this adapter is only attached to JComponents; any other event source
            // throws ClassCastException.
            final JComponent component = (JComponent) e.getSource();
            // Focus is requested once the show event has been handled.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public final void run() {
                    component.requestFocus();
                }
            });
        }

    }

    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JComboBox<String> jComboBoxConnection;
    private javax.swing.JLabel jLabelConnection;
}
