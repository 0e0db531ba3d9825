/*
 * Deletes a project script, or a file or folder under Scripts/Includes or Scripts/UserFiles, after
 * the user confirms. context.type chooses the file path and the dialog texts. On a yes answer, a
 * JavaScript editor tab of the same project showing that file is closed with its changes
 * discarded. Utility.closeScript then receives the name and type.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.renvimex.editor.JSEditor.JSEditorTopComponent;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.DeleteScriptCookie;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class DeleteScriptAction extends AbstractAction implements ActionListener {

    private DeleteScriptCookie context = null;

    public DeleteScriptAction(DeleteScriptCookie context) {
        this.context = context;
        putValue(NAME, String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-S"), context.name));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        File f;
        String nadpis;
        String msg;
        // The switch only builds the path and the wording; nothing is changed until the dialog
        // below returns yes.
        switch(context.type){
            case "Includes":
                // For Includes and UserFiles the name is used as given and may name a folder,
                // which switches the texts to the directory wording. Example: type "Includes" with
                // name "lib" that is a directory gets the DELETE-DIRECTORY title.
                f=new File(context.project.getData().cesta+File.separator+"Scripts"+File.separator+"Includes"+File.separator+context.name);
                if(f.isDirectory()){
                    nadpis=java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-DIRECTORY");
                    msg=String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-DIRECTORY-S-ARE-YOU-SURE-YOU-WANT-TO-DELETE-IT"),context.name);
                }else{
                    nadpis=java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-SCRIPT");
                    msg=String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-SCRIPT-S-ARE-YOU-SURE-YOU-WANT-TO-DELETE-IT"),context.name);
                }
                break;
            case "UserFiles":
                // This case is the same as Includes except for the folder and the "file" wording
                // used for non-directories.
                f=new File(context.project.getData().cesta+File.separator+"Scripts"+File.separator+"UserFiles"+File.separator+context.name);
                if(f.isDirectory()){
                    nadpis=java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-DIRECTORY");
                    msg=String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-DIRECTORY-S-ARE-YOU-SURE-YOU-WANT-TO-DELETE-IT"),context.name);
                }else{
                    nadpis=java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-FILE");
                    msg=String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-FILE-S-ARE-YOU-SURE-YOU-WANT-TO-DELETE-IT"),context.name);
                }
                break;
            default:
                // Any other type is treated as a top-level script, and ".js" is appended. Example:
                // name "main" maps to Scripts/main.js.
                f=new File(context.project.getData().cesta+File.separator+"Scripts"+File.separator+context.name+".js");
                nadpis=java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-SCRIPT");
                msg=String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-SCRIPT-S-ARE-YOU-SURE-YOU-WANT-TO-DELETE-IT"),context.name);
                break;
        }
        if(JOptionPane.showConfirmDialog(
                WindowManager.getDefault().getMainWindow(),
                msg,nadpis,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png"))
                )==JOptionPane.YES_OPTION){
            //zavrit tab pokud je otevreny
            Set<? extends Mode> set = WindowManager.getDefault().getModes();
            for (Mode next : set) {
                TopComponent[] components = WindowManager.getDefault().getOpenedTopComponents(next);
                for (TopComponent component : components) {
                    // A tab counts only if it belongs to the same project, so a file with the same
                    // path in another project's editor stays open.
                    if (component.getClass()==JSEditorTopComponent.class && (((JSEditorTopComponent) component).getProject()).equals(context.project)) {
                        // Both sides are made absolute before comparing, so relative and absolute
                        // forms of the same path match. When f is a folder, tabs for files inside
                        // it do not match this test.
                        if (((JSEditorTopComponent)component).getFile().getAbsoluteFile().equals(f.getAbsoluteFile())) {
                            ((JSEditorTopComponent)component).discardChanges();
                            component.close();
                            break;
                        }
                    }
                }
            }
            // This method never deletes f itself; the name and type are passed on to
            // Utility.closeScript.
            Utility.closeScript(context.project,context.name,context.type);
        }
    }
}
