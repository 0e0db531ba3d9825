/*
 * Toggles the SVG editor's library frame and keeps the on/off choice in GlobalData instead of in
 * the action itself. A click flips the stored flag. setBooleanState then opens or closes the
 * frame, records the flag and saves it with GlobalData.writeData. getBooleanState reads the flag
 * back.
 */
package org.renvimex.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import org.renvimex.datamodule.GlobalData;
import org.renvimex.hmi.svgeditor.Editor;
import org.openide.awt.Actions;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.BooleanStateAction;

public final class GUILibrariesAction extends BooleanStateAction implements ActionListener {

    @Override
    public final void actionPerformed(ActionEvent ev) {
        // The current state is taken from GlobalData through getBooleanState, so each toggle
        // starts from the saved flag.
        setBooleanState(!getBooleanState());
    }

    @Override
    public final String getName() {
        return NbBundle.getMessage(GUIResourcesAction.class, "CTL_GUILibrariesAction");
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
        // The superclass call updates the action's own property, so the bound checkbox menu item
        // redraws.
        super.setBooleanState(state);
        try {
            if (state) {
                Editor.getEditor().libJInternalFrame.open();
            } else {
                Editor.getEditor().libJInternalFrame.close();
            }
            // If opening or closing the frame throws, these two lines are skipped, so the flag and
            // the saved file keep their old value.
            GlobalData.showGUILibraries = state;
            GlobalData.writeData();
        } catch (Exception ex) {
        }
    }

    @Override
    public final boolean getBooleanState() {
        // The checkbox shows the GlobalData flag, not the superclass property.
        return (GlobalData.showGUILibraries);
    }
}
