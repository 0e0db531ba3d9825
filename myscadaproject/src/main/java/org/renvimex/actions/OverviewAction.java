/*
 * Toggles the window registered under the id "overviewTopComponent" and keeps the choice in
 * GlobalData. A click flips the stored flag. setBooleanState opens or closes the window when it
 * exists, then records the flag and saves it. getBooleanState reads it back. initialize loads the
 * saved data first, so the menu checkbox starts from the persisted value.
 */
package org.renvimex.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import org.renvimex.datamodule.GlobalData;
import org.openide.awt.Actions;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.BooleanStateAction;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class OverviewAction extends BooleanStateAction implements ActionListener {

    @Override
    public final void actionPerformed(ActionEvent ev) {
        setBooleanState(!getBooleanState());
    }

    @Override
    public final String getName() {
        return NbBundle.getMessage(GUIResourcesAction.class, "CTL_OverviewAction");
    }

    @Override
    public final HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public final JMenuItem getMenuPresenter() {
        return (new Actions.CheckboxMenuItem(this, false));
    }

    @Override
    public final void setBooleanState(boolean state) {
        super.setBooleanState(state);
        try {
            // The window is looked up by its window-system id. When no window has that id, only
            // the flag is stored and saved.
            TopComponent tc = WindowManager.getDefault().findTopComponent("overviewTopComponent");
            if (tc != null) {
                if (state) {
                    tc.open();
                } else {
                    tc.close();
                }
            }
            // If open or close throws, the flag and the saved file are left unchanged.
            GlobalData.showOverview = state;
            GlobalData.writeData();
        } catch (Exception ex) {
        }
    }

    /** The stored choices (global.txt) are read before the menu item shows the state. */
    @Override
    protected void initialize() {
        super.initialize();
        GlobalData.readData();
    }

    @Override
    public final boolean getBooleanState() {
        // The state is always read from GlobalData, so it survives restarts once initialize has
        // loaded it.
        return (GlobalData.showOverview);
    }
}
