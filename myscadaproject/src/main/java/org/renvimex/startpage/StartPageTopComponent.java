/*
 * Builds the start page window: a bold title, an explanatory text and three buttons for the new,
 * open and import project actions. All texts come from the package's Bundle. With
 * PERSISTENCE_ONLY_OPENED, the window is restored in the next session only if it was open when the
 * session ended.
 */
package org.renvimex.startpage;

import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.renvimex.myscadaproject.action.ImportProjectAction;
import org.renvimex.myscadaproject.action.NewProjectAction;
import org.renvimex.myscadaproject.action.OpenProjectAction;
import org.renvimex.myscadaproject.cookie.ImportProjectCookie;
import org.renvimex.myscadaproject.cookie.NewProjectCookie;
import org.renvimex.myscadaproject.cookie.OpenProjectCookie;
import org.openide.windows.TopComponent;

/**
 * Start page window, found by the id "StartPageTopComponent": what the program is and the
 * actions to start with.
 */
@TopComponent.Description(preferredID = "StartPageTopComponent",
persistenceType = TopComponent.PERSISTENCE_ONLY_OPENED)
public final class StartPageTopComponent extends TopComponent {

    private JLabel jLabelTitle;
    private JLabel jLabelText;
    private JButton jButtonNew;
    private JButton jButtonOpen;
    private JButton jButtonImport;

    public StartPageTopComponent() {
        initComponents();
        // The name becomes the window's tab title. It is set after initComponents has built the
        // content.
        setName(ResourceBundle.getBundle("org/renvimex/startpage/Bundle").getString("CTL_StartPageTopComponent"));
    }

    private void initComponents() {
        ResourceBundle b = ResourceBundle.getBundle("org/renvimex/startpage/Bundle");
        jLabelTitle = new JLabel(b.getString("START-TITLE"));
        // Derives a bold 18-point font from the label's default font, keeping its family.
        jLabelTitle.setFont(jLabelTitle.getFont().deriveFont(java.awt.Font.BOLD, 18f));
        jLabelText = new JLabel(b.getString("START-TEXT"));
        // Each button takes its text and its handler from the action it wraps. The actions and
        // their cookies are created once here and stay with the buttons for the window's lifetime.
        jButtonNew = new JButton(new NewProjectAction(new NewProjectCookie(null)));
        jButtonOpen = new JButton(new OpenProjectAction(new OpenProjectCookie()));
        jButtonImport = new JButton(new ImportProjectAction(new ImportProjectCookie(null)));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, everything sits in one left-aligned column between a standard gap and a
        // gap that can grow, so widening the window adds space only on the right.
        layout.setHorizontalGroup(layout.createSequentialGroup().addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jLabelTitle).addComponent(jLabelText)
                        .addComponent(jButtonNew).addComponent(jButtonOpen).addComponent(jButtonImport))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        // The three buttons are made as wide as the widest of them.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[]{jButtonNew, jButtonOpen, jButtonImport});
        // Vertically: the title, an unrelated gap, the text, a fixed 18-pixel gap, then the
        // buttons with related gaps. The growing gap at the bottom keeps the content at the top.
        layout.setVerticalGroup(layout.createSequentialGroup().addContainerGap()
                .addComponent(jLabelTitle).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabelText).addGap(18, 18, 18)
                .addComponent(jButtonNew).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonOpen).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonImport).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
    }
}
