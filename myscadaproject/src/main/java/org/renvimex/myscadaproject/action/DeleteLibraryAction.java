/*
 * Deletes one component from the shared library after the user confirms. Utility.componentFiles
 * supplies the file names that belong to the component in <libDir>/<dir>/<subdir>, and each of
 * those files is deleted. An SVG editor tab showing <name>.svg from that folder is then closed.
 * Finally the libraries are rebuilt and the dir/subdir node of the library tree is refreshed. An
 * exception in these steps is printed through data.printStackTrace and skips the remaining steps.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.renvimex.datamodule.data;
import org.renvimex.editor.svgeditor.svgviewTopComponent;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.DeleteLibraryCookie;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class DeleteLibraryAction extends AbstractAction implements ActionListener {

    private DeleteLibraryCookie context = null;

    public DeleteLibraryAction(DeleteLibraryCookie context) {
        this.context = context;
        putValue(NAME, String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-S"), context.name));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        String msg=String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-LIBRARY-COMPONENT-S-ARE-YOU-SURE-YOU-WANT-TO-DELETE-IT"),context.name);
        if(JOptionPane.showConfirmDialog(
                WindowManager.getDefault().getMainWindow(),
                msg,
                java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-LIBRARY-COMPONENT"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.INFORMATION_MESSAGE,
                new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png"))
                )==JOptionPane.YES_OPTION){
            //mazeme soubory
            try{
                // The folder sits under the global library directory, not under a project.
                String cesta=data.getLibDir()+File.separatorChar+context.dir+File.separatorChar+context.subdir;
                String[] soubory=Utility.componentFiles(cesta,context.name);
                // The separator is appended only after componentFiles is called, so that call gets
                // the folder path without a trailing separator. The returned names are then joined
                // onto the path.
                cesta+=File.separator;
                for(String s:soubory){
                    File f=new File(cesta+s);
                    try{
                        // A failure on one file is ignored silently, so the remaining files are
                        // still tried.
                        f.delete();
                    }catch(Exception ex){}
                }
                //zavrit tab pokud je otevreny

                Set<? extends Mode> set = WindowManager.getDefault().getModes();
                for (Mode next : set) {
                    TopComponent[] components = WindowManager.getDefault().getOpenedTopComponents(next);
                    for (TopComponent component : components) {
                        if (component.getClass()==svgviewTopComponent.class) {
                            File file=new File(((svgviewTopComponent)component).getFilePath());
                            // The match is a plain string comparison with getPath. A tab opened
                            // through a differently written path to the same file would not match.
                            if((cesta+context.name+".svg").equals(file.getPath())){ //zavrit!!
                                ((svgviewTopComponent)component).svgHandle.setModified(false);
                                component.close();
                                break;
                            }
                        }
                    }
                }
                
                //nacist znovu knihovny
                data.createLibraries();
                // This runs after createLibraries, so the deleted component is gone from
                // data.library when the node is redrawn.
                Utility.showPart(data.library,context.dir,context.subdir);
            }catch(Exception ex){
                data.printStackTrace(ex);
            }
        }
    }
}
