/*
 * Shows a modal size-limit dialog for the cookie's project, owned by the main window and placed
 * over the project window when that window exists.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.cookie.OpenDatalogsSettingCookie;
import org.renvimex.myscadaproject.node.MaxSizeDialog;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class OpenDatalogsSettingAction extends AbstractAction implements ActionListener {
    private final OpenDatalogsSettingCookie context;

    public OpenDatalogsSettingAction(OpenDatalogsSettingCookie context) {
        this.context = context;
        putValue (Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").
                getString("CTL_OpenDatalogsSettingAction"));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The true argument makes the dialog modal. The fixed string "__ALARMS#" is passed
        // unchanged as the dialog's fourth argument.
        MaxSizeDialog dlg = new MaxSizeDialog(WindowManager.getDefault().getMainWindow(),true,
                context.project,"__ALARMS#");
        TopComponent anchor=WindowManager.getDefault().findTopComponent("ProjectTopComponent");
        // When no component with the id "ProjectTopComponent" is found, the dialog keeps its
        // default position.
        if(anchor!=null)dlg.setLocationRelativeTo(anchor.getRootPane());
        // Because the dialog is modal, this call returns only after the user closes it.
        dlg.setVisible(true);
    }
}
