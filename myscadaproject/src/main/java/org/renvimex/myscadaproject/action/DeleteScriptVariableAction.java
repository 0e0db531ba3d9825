/*
 * Deletes either a script variables table or a PLC variables table, chosen by context.script.
 * After a yes answer, both branches run the same steps in order. They close windows named
 * "<project>/<localized element label> - <name>", call Utility.closeScript with the matching type
 * string, remove "script:"-prefixed references from the tag database and write it.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.DeleteScriptVariableCookie;
import org.renvimex.myscadaproject.script.PlcVariableTopComponent;
import org.renvimex.myscadaproject.script.ScriptVariableTopComponent;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class DeleteScriptVariableAction extends AbstractAction implements ActionListener {

    private DeleteScriptVariableCookie context = null;

    public DeleteScriptVariableAction(DeleteScriptVariableCookie context) {
        this.context = context;
        putValue(NAME, String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-S"), context.name));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // When true, script variables tables and ScriptVariableTopComponent are used; when false,
        // PLC variables tables and PlcVariableTopComponent.
        if(context.script){
            if(JOptionPane.showConfirmDialog(
                WindowManager.getDefault().getMainWindow(),
                String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-SCRIPT-VARIABLE-S-ARE-YOU-SURE-YOU-WANT-TO-DELETE-IT"),context.name),
                java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-SCRIPT-VARIABLE"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png"))
                )==JOptionPane.YES_OPTION){
            // The window name is built from the project name, a label from the project-level
            // Bundle and the table name. If that bundle entry changes, it must still match how
            // these windows are named, or they will not be found.
            String name=context.project.getName()+File.separator+java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("ELEMENT-ScriptVariablesTables")+" - "+context.name;
            //zavrit okna
            Set<? extends Mode> set = WindowManager.getDefault().getModes();
            for (Mode next : set) {
                TopComponent[] components = WindowManager.getDefault().getOpenedTopComponents(next);
                for (TopComponent component : components) {
                    // There is no break, so every matching window in every mode is closed.
                    if (component.getClass()==ScriptVariableTopComponent.class && component.getName().equals(name)) {
                        component.close();
                    }
                }
            }
            // The type string given here is fixed English text, while the window-name label above
            // comes from the bundle.
            Utility.closeScript(context.project,context.name,"Script Variables Tables");
            // The "script:" key is built from the table name alone, with no marker of which table
            // kind it is.
            context.project.getData().db.removeViewReferences("script:"+context.name);
            context.project.getData().writeTagDb();
            }
      }else{
            if(JOptionPane.showConfirmDialog(
                WindowManager.getDefault().getMainWindow(),
                String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-PLC-VARIABLE-S-ARE-YOU-SURE-YOU-WANT-TO-DELETE-IT"),context.name),
                java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-PLC-VARIABLE"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png"))
                )==JOptionPane.YES_OPTION){
            // Built the same way as the script window name, using the PLC element label from the
            // same bundle.
            String name=context.project.getName()+File.separator+java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("ELEMENT-PLCVariablesTables")+" - "+context.name;
            //zavrit okna
            Set<? extends Mode> set = WindowManager.getDefault().getModes();
            for (Mode next : set) {
                TopComponent[] components = WindowManager.getDefault().getOpenedTopComponents(next);
                for (TopComponent component : components) {
                    // Only exact PlcVariableTopComponent instances with this name are closed, and
                    // again every match is closed.
                    if (component.getClass()==PlcVariableTopComponent.class && component.getName().equals(name)) {
                        component.close();
                    }
                }
            }
            Utility.closeScript(context.project,context.name,"PLC Variables Tables");
            // The PLC branch uses the same "script:" prefix as the script branch, so references
            // for a PLC table and a script table with the same name share one key.
            context.project.getData().db.removeViewReferences("script:"+context.name);
            context.project.getData().writeTagDb();
        }
  }
}
}
