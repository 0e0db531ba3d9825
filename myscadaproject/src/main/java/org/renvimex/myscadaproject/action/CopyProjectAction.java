/*
 * Duplicates a whole project folder next to the original under a free "_copy" name and registers
 * the duplicate. actionPerformed cuts any old copy suffix from the name and appends a number until
 * the name matches neither a folder on disk nor an opened project in data.projects. It then copies
 * the directory, loads it as a Project and asks whether the copy gets a new project id. Answering
 * yes or no adds the project to the tree and selects it; closing the dialog adds nothing, though
 * the copied folder stays on disk.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Random;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.renvimex.datamodule.Utility;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.cookie.CopyProjectCookie;
import org.openide.windows.WindowManager;

/**
 * Copy project.
 *
 */
public final class CopyProjectAction extends AbstractAction implements ActionListener {

    /**
     * Context.
     *
     */
    private CopyProjectCookie context = null;

    /**
     * 
     * @param context Context
     */
    public CopyProjectAction(final CopyProjectCookie context) {
        // The menu label is the bundle pattern COPY-S filled with the project name, so context and
        // its project must be non-null when the action is built.
        super();

        //get context
        this.context = context;

        //set name
        putValue("Name", String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("COPY-S"), context.project.getName()));
    }

    @Override
    public final void actionPerformed(final ActionEvent ae) {

        // An exception from the copy, the project load, the dialog or the settings write ends the
        // action and goes to data.printStackTrace.
        try {
            String projectPath = context.project.getPathProj();
            String projectName = context.project.getName();
            String destName = "";

            //make new default project name remove old number
            if (projectName.contains("_copy")) {
                // Cut just after the first "_copy", so "Plant_copy3" becomes "Plant_copy" and
                // numbering restarts from that stem.
                destName = projectName.substring(0, projectName.indexOf("_copy") + 5);
            } else {
                destName = projectName + "_copy";
            }

            //new default project path
            String newProjectPath = new File(projectPath).getParent() + File.separatorChar + destName;        

            //add number 
            boolean makeChanges = true;
            String newName = "";
            // newName starts empty, so the first candidate is the bare stem; each clash moves on
            // to the next number, giving Plant_copy, Plant_copy2, Plant_copy3. The loop ends after
            // a pass with no clash or when the counter reaches 100000.
            int i = 2;
            while ((i < 100000) && (makeChanges != false)) {
                makeChanges = false;
                if (new File(newProjectPath + newName).exists()) {
                    newName = String.format("%d", i++);
                    makeChanges = true;
                }

                //check projects opened in IDE project management
                for (Project pr : data.projects) {
                    // Names are compared ignoring case with the last path element; one clash bumps
                    // the number and forces another full pass, so the new number is checked on
                    // disk as well.
                    if (pr.getName().equalsIgnoreCase(new File(newProjectPath + newName).getName())) {
                        newName = String.format("%d", i++);
                        makeChanges = true;
                        break;
                    }
                }
            }

            //copy dir
            Utility.dirCopy(new File(projectPath), new File(newProjectPath + newName));

            //create new project + read project            
            Project pr = new Project(newProjectPath + newName, Project.TypeProject);

            //ask whether to change unique id for new project
            int storno = JOptionPane.showConfirmDialog(WindowManager.getDefault().getMainWindow(),
                    String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("NEW-PROJECT-ID"),
                    new File(newProjectPath + newName).getName()),
                    ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("PROJECT-COPY"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png")));
            //add to project
            if ((storno == JOptionPane.YES_OPTION) || (storno == JOptionPane.NO_OPTION)) {
                // Only yes or no reach this point; closing the dialog gives neither.
                org.renvimex.myscadaproject.Utility.addProject(pr);

                //change internal unique id
                if (storno == JOptionPane.YES_OPTION) {
                    // A random number from 0 to 999998 padded to six digits, so 42 becomes
                    // "000042"; it is set and saved only in the copied project's settings.
                    pr.getData().settings.projectID = String.format("%06d", new Random().nextInt(999999));
                    pr.getData().writeSettings();
                }
                
                //select
                org.renvimex.myscadaproject.Utility.selectNode(pr, null, null, null, 0);
            }
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }
    }
}
