package org.renvimex.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import org.renvimex.datamodule.GlobalData;
import org.openide.awt.Actions;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.BooleanStateAction;

/**
 * Checkbox menu toggle for the editor's resources panel. The checked state lives in
 * GlobalData.showGUIResources, so it is saved with writeData.
 */
public final class GUIResourcesAction extends BooleanStateAction implements ActionListener {

    @Override
    public final void actionPerformed(ActionEvent ev) {
        setBooleanState(!getBooleanState());
    }

    @Override
    public final String getName() {
        return NbBundle.getMessage(GUIResourcesAction.class, "CTL_GUIResourcesAction");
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
            GlobalData.showGUIResources = state;
            GlobalData.writeData();
        } catch (Exception ex) {
        }
    }

    @Override
    public final boolean getBooleanState() {
        return (GlobalData.showGUIResources);
    }
}
