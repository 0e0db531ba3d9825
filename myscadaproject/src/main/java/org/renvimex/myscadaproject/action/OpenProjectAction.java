/*
 * Adds an existing project directory to the open projects after the user picks it in a directory
 * chooser. The chosen path is checked in turn for forbidden characters, for a path equal to one
 * already open (ignoring case), and for a directory name that clashes with an open project's name.
 * A clash is resolved by appending the lowest free number to the directory name, renaming the
 * directory on disk after the user confirms. The new Project is then registered and its node
 * selected.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.OpenProjectCookie;
import org.openide.windows.WindowManager;

public final class OpenProjectAction extends AbstractAction implements ActionListener {
    private OpenProjectCookie context=null;
    
    public OpenProjectAction(OpenProjectCookie context) {
        this.context = context;
        putValue (Action.NAME, ResourceBundle.getBundle( "org/renvimex/myscadaproject/action/Bundle").getString("OPEN-PROJECT" ));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        File open=null;
        String startDir="";
        try {
            // The chooser starts in the parent folder of the first open project. With no projects
            // open, or if that lookup throws, it starts from an empty path.
            if(data.projects.length>0)startDir=new File(data.projects[0].getPathProj()).getParent();
        } catch(Exception err) { data.printStackTrace(err); }
        open=Utility.vyberCestu(ResourceBundle.getBundle( "org/renvimex/myscadaproject/action/Bundle").getString("SELECT-EXISTING-PROJECT-DIRECTORY"),false,startDir);

        // A null result from the chooser means nothing was picked, so the action ends without a
        // message.
        if(open==null)
            return;

        // The pattern allows none of , ; @ # $ % ^ & * = + < > ? |. For example, a path such as
        // "/data/plant#2" is rejected with an error dialog that lists those characters.
        if (!open.getAbsolutePath().matches("^[^,;@#\\$%\\^\\&\\*=\\+<>\\?|]*$")) {
            JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(),String.format(
                    ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("PATH-S-CONTAINS-BAD-CHARACTER-S"),open.getAbsolutePath(),",;@#$%^&*=+<>?|"),
                    ResourceBundle.getBundle( "org/renvimex/myscadaproject/action/Bundle").getString("NOT-OPEN-PROJECT"),JOptionPane.ERROR_MESSAGE,
                    new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
                return;
        }

        for(Project proj: data.projects) {
            // Paths are compared ignoring case, so "/Data/Plant" counts as already open when
            // "/data/plant" is.
            if(!proj.getPathProj().equalsIgnoreCase(open.getAbsolutePath()))continue; 
            JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(),
                    String.format(ResourceBundle.getBundle( "org/renvimex/myscadaproject/action/Bundle").getString("SELECTED-PROJECT-AT-S-IS-ALREADY-OPENED-AS-S"),
                        open.getAbsolutePath(),proj.getName()),
                    ResourceBundle.getBundle( "org/renvimex/myscadaproject/action/Bundle").getString("NOT-OPEN-PROJECT"),JOptionPane.INFORMATION_MESSAGE,
                    new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png")));
                return;
        }

        String maskaPriecinka="";
        boolean nasiel=true;
        int j=0;
        // Each pass restarts the scan with the current suffix until no project name matches. If
        // the names "Plant" and "Plant1" are open and the folder is "Plant", the first pass gives
        // "1", the second gives "2", and the third finds no match, so the suffix is "2".
        while(nasiel) {
            nasiel=false;
            for(Project project: data.projects) {
                // The comparison is between project names and the directory name plus suffix,
                // ignoring case.
                if(!project.getName().equalsIgnoreCase(open.getName()+maskaPriecinka)) {
                    continue;
                }
                maskaPriecinka=String.format("%d",++j);
                nasiel=true;
                break;
            }
        }
        // Asks only when a suffix is needed. Any answer other than YES, including closing the
        // dialog, cancels the action.
        if(!maskaPriecinka.isEmpty() && JOptionPane.showConfirmDialog(WindowManager.getDefault().getMainWindow(), String.format(
                ResourceBundle.getBundle( "org/renvimex/myscadaproject/action/Bundle").getString("SELECTED-PROJECT-S-IS-ALREADY-OPENED-RENAME-PROJECT-DIRECTORY-TO-S"),open.getAbsolutePath(),open.getAbsolutePath()+maskaPriecinka),
                ResourceBundle.getBundle( "org/renvimex/myscadaproject/action/Bundle").getString("OPEN-PROJECT-WITH-NEW-NAME"),JOptionPane.YES_NO_OPTION,JOptionPane.INFORMATION_MESSAGE,
                    new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png")))!=JOptionPane.YES_OPTION)return;
        
        try {
            // The directory is renamed on disk to carry the suffix. If the rename fails, the
            // action ends silently without opening anything.
            if(!maskaPriecinka.isEmpty() && !open.renameTo(new File(open.getAbsoluteFile()+maskaPriecinka)))return;
            // The Project is built from the path that includes the suffix, which matches the
            // renamed directory.
            Project prj=new Project(open.getAbsolutePath()+maskaPriecinka,0);
                Utility.addProject(prj);
                Utility.selectNode(prj, null, null, null, 0);
        } catch(Exception err) {
            // Any exception while creating, adding or selecting the project is only printed, so a
            // partly finished open is not rolled back.
            data.printStackTrace(err);
        }
    }
}
