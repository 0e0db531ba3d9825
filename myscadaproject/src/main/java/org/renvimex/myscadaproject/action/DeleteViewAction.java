/*
 * Deletes a view after the user confirms. First it closes every open SVG editor that shows the
 * view's file, dropping that editor's unsaved changes. Then it lets Utility.closeView remove the
 * view and clears the view's tag references under four reference keys. It saves the tag database
 * at the end. Nothing changes if the user answers anything other than Yes.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.DeleteViewCookie;
import org.renvimex.editor.svgeditor.svgviewTopComponent;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Deletes a view after confirmation: its files, its entry and its tag references.
 */
public final class DeleteViewAction extends AbstractAction implements ActionListener {

    /**
     * The cookie supplies the view name used in the menu label, the confirmation text, the file
     * path and the reference keys.
     */
    private final DeleteViewCookie context;

    public DeleteViewAction(DeleteViewCookie context) {
        this.context = context;
        putValue(NAME, String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-S"), context.name));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        String text = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-VIEW-S-ARE-YOU-SURE-YOU-WANT-TO-DELETE-IT"), context.name);
        // Closing the dialog or choosing No does nothing, since only YES_OPTION passes.
        if (JOptionPane.showConfirmDialog(WindowManager.getDefault().getMainWindow(), text, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-VIEW"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png"))) == JOptionPane.YES_OPTION) {
            // An open editor of the view is closed without saving.
            String cesta = context.project.getPathProj() + File.separatorChar + context.name + ".svg";
            for (Mode mode : WindowManager.getDefault().getModes()) {
                for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                    // Only editors whose class is exactly svgviewTopComponent match. The editor's
                    // path goes through File.getPath so that it compares in the same form as the
                    // expected path.
                    if (tc.getClass() == svgviewTopComponent.class && cesta.equals(new File(((svgviewTopComponent) tc).getFilePath()).getPath())) {
                        ((svgviewTopComponent) tc).svgHandle.setModified(false);
                        tc.close();
                    }
                }
            }
            // The view is closed through Utility only after its editors are gone.
            Utility.closeView(context.project, context.name);
            // Drops the tag references of every file the view had, then saves the tag database.
            context.project.getData().db.removeViewReferences("view:" + context.name);
            // Each key pairs a prefix with the view name. For view "Boiler" the four keys are
            // "view:Boiler", "viewMem:Boiler", "viewEff:Boiler" and "viewKey:Boiler".
            context.project.getData().db.removeViewReferences("viewMem:" + context.name);
            context.project.getData().db.removeViewReferences("viewEff:" + context.name);
            context.project.getData().db.removeViewReferences("viewKey:" + context.name);
            // The tag database is saved once, after all four sets of references are removed.
            context.project.getData().writeTagDb();
        }
    }
}
