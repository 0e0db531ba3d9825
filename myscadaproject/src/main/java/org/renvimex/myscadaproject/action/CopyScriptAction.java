/*
 * Copies an entry of a project's Scripts folder, choosing the branch by context.type. Includes and
 * UserFiles entries may be a folder, copied as a whole, or a single file that keeps its extension;
 * any other type is a .js script that is also added to the project's script list. Each branch
 * builds a "_copy" stem, tries the stem and then the stem with 2, 3 and so on until no such file
 * exists, copies, refreshes the Scripts part for context.type and selects the new node by its
 * name. Include and user-file copies are picked up by readScripts; the .js branch instead appends
 * a scriptData entry and writes the list out.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.renvimex.datamodule.RenvimexJS;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.Utility;
import org.renvimex.datamodule.data;
import org.renvimex.myscadaproject.cookie.CopyScriptCookie;

/**
 * Copy script action
 * 
 */
public final class CopyScriptAction extends AbstractAction implements ActionListener {

    /**
     * Context.
     *
     */
    private CopyScriptCookie context = null;

    /**
     * 
     * @param context Context
     */
    public CopyScriptAction(final CopyScriptCookie context) {
        // The label is the COPY-S pattern filled with the entry name, read from context at
        // construction.
        super();

        //get context
        this.context = context;

        //set name
        putValue("Name", String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("COPY-S"), context.name));
    }

    @Override
    public final void actionPerformed(final ActionEvent ae) {

        // An exception, including an IOException from getCanonicalPath, ends the action and goes
        // to data.printStackTrace.
        try {                        
            //script directory
            String dir = context.project.getPathProj() + File.separator + "Scripts" + File.separatorChar;
            // name of the new copy, selected in the tree
            String copyName;

            //copy includes file
            if (context.type.equals("Includes")) {

                //file to copy
                File dirFile = new File(dir + "Includes" + File.separatorChar + context.name);

                //check if dir
                if (dirFile.isDirectory() == true) {
                    // A folder copy keeps the full name, since a folder has no extension to split
                    // off.
                    String name = "";

                    //make new default name remove old number
                    if (context.name.contains("_copy")) {
                        name = dir + "Includes" + File.separatorChar + context.name;
                        // The search for "_copy" starts at the last separator, so only the entry's
                        // own name is cut: Includes/lib_copy2 gives Includes/lib_copy, while a
                        // "_copy" in a parent folder name is ignored.
                        name = name.substring(0, name.indexOf("_copy", name.lastIndexOf(File.separatorChar)) + 5);
                    } else {
                        name = dir + "Includes" + File.separatorChar + context.name + "_copy";
                    }

                    //add number if file exists
                    int i = 0;
                    String nameNum;
                    // i is 1 on the first pass, so no number is added: the candidates are
                    // lib_copy, lib_copy2, lib_copy3, and the first path not on disk is kept.
                    do {
                        nameNum = name;
                        if (++i > 1) {
                            nameNum = nameNum + i;
                        }
                    } while (new File(nameNum).exists());

                    //copy dir
                    Utility.dirCopy(dirFile, new File(nameNum));
                    // copyName is only the last path element, the label selectNode searches for
                    // under Includes.
                    copyName = new File(nameNum).getName();

                } else {
                    //file to copy
                    String fileCopy = "";

                    //make new default name remove old number
                    if (RenvimexJS.getFileName(context.name)[0].contains("_copy")) {
                        // Index 0 of RenvimexJS.getFileName is used as the stem and index 1 as the
                        // extension after the dot, so util_copy3 with its extension restarts from
                        // util_copy and the copy keeps that extension.
                        fileCopy = dir + "Includes" + File.separatorChar + RenvimexJS.getFileName(context.name)[0];
                        fileCopy = fileCopy.substring(0, fileCopy.indexOf("_copy", fileCopy.lastIndexOf(File.separatorChar)) + 5);
                    } else {
                        fileCopy = dir + "Includes" + File.separatorChar + RenvimexJS.getFileName(context.name)[0] + "_copy";
                    }

                    //add number if file exists
                    int i = 0;
                    String fileCopyNum;
                    // The existence test includes the extension: util_copy.js, then util_copy2.js,
                    // and so on.
                    do {
                        fileCopyNum = fileCopy;
                        if (++i > 1) {
                            fileCopyNum = fileCopyNum + i;
                        }
                    } while (new File(fileCopyNum + "." + RenvimexJS.getFileName(context.name)[1]).exists());

                    //copy file
                    File file1 = new File(dirFile.getCanonicalPath());
                    File file2 = new File(fileCopyNum + "." + RenvimexJS.getFileName(context.name)[1]);
                    // Both paths are made canonical before the copy; building them can throw an
                    // IOException, which the catch below handles.
                    Utility.fileCopy(file1.getCanonicalPath(), file2.getCanonicalPath());
                    // The selected name here includes the extension, unlike the .js script branch.
                    copyName = file2.getName();
                }

                //read scripts
                context.project.getData().readScripts();

                //refresh Includes
                org.renvimex.myscadaproject.Utility.showPart(context.project, "Scripts", context.type);

                //select include script node
                org.renvimex.myscadaproject.Utility.selectNode(context.project, "Scripts", context.type, copyName, 0);

            } else if (context.type.equals("UserFiles")) {    
                 
                //file to copy
                String fileCopy = "";
                
                //dir
                String dirUs = dir + "UserFiles" + File.separatorChar;
                
                //source file
                File dirFile = new File(dirUs + context.name);                
                
                //check if dir
                if (dirFile.isDirectory() == true) {               
                                        
                    //make new default name remove old number
                    if (context.name.contains("_copy")) {
                        fileCopy = dirUs + context.name;
                        // Same stem rule as for Includes, with the UserFiles folder as parent.
                        fileCopy = fileCopy.substring(0, fileCopy.indexOf("_copy", fileCopy.lastIndexOf(File.separatorChar)) + 5);
                    } else {
                        fileCopy = dirUs + context.name + "_copy";
                    }

                    //add number if file exists
                    int i = 0;
                    String fileCopyNum;
                    // The first candidate without a number that is not on disk becomes the new
                    // folder name.
                    do {
                        fileCopyNum = fileCopy;
                        if (++i > 1) {
                            fileCopyNum = fileCopyNum + i;
                        }
                    } while (new File(fileCopyNum).exists());

                    //copy dir
                    Utility.dirCopy(dirFile, new File(fileCopyNum));
                    // The copied folder's own name is the node label to select.
                    copyName = new File(fileCopyNum).getName();

                } else {                                        

                    //make new default name remove old number
                    if (RenvimexJS.getFileName(context.name)[0].contains("_copy")) {
                        // For a user file the stem comes from index 0 and the extension from index
                        // 1 of getFileName.
                        fileCopy = dirUs + RenvimexJS.getFileName(context.name)[0];
                        fileCopy = fileCopy.substring(0, fileCopy.indexOf("_copy", fileCopy.lastIndexOf(File.separatorChar)) + 5);
                    } else {
                        fileCopy = dirUs + RenvimexJS.getFileName(context.name)[0] + "_copy";
                    }

                    //add number if file exists
                    int i = 0;
                    String fileCopyNum;
                    // Candidates carry the original extension, so only a file with the same
                    // extension blocks a name.
                    do {
                        fileCopyNum = fileCopy;
                        if (++i > 1) {
                            fileCopyNum = fileCopyNum + i;
                        }
                    } while (new File(fileCopyNum + "." + RenvimexJS.getFileName(context.name)[1]).exists());

                    //copy file
                    File file1 = new File(dirFile.getCanonicalPath());
                    File file2 = new File(fileCopyNum + "." + RenvimexJS.getFileName(context.name)[1]);
                    // Canonical paths as in the Includes branch; the copy keeps the extension of
                    // the source.
                    Utility.fileCopy(file1.getCanonicalPath(), file2.getCanonicalPath());
                    copyName = file2.getName();
                }

                //read scripts
                context.project.getData().readScripts();

                //refresh UserFiles
                org.renvimex.myscadaproject.Utility.showPart(context.project, "Scripts", context.type);

                //select UserFiles script node
                org.renvimex.myscadaproject.Utility.selectNode(context.project, "Scripts", context.type, copyName, 0);
                    
            } else {
                //file to copy
                String fileCopy = "";

                //make new default name remove old number
                if (context.name.contains("_copy")) {
                    // For a plain script context.name has no extension; ".js" is added when
                    // testing and copying.
                    fileCopy = dir + context.name;
                    fileCopy = fileCopy.substring(0, fileCopy.indexOf("_copy", fileCopy.lastIndexOf(File.separatorChar)) + 5);
                } else {
                    fileCopy = dir + context.name + "_copy";
                }

                //add number if file exists
                int i = 0;
                String fileCopyNum;
                // Candidates are tested as name_copy.js, name_copy2.js and so on.
                do {
                    fileCopyNum = fileCopy;
                    if (++i > 1) {
                        fileCopyNum = fileCopyNum + i;
                    }
                } while (new File(fileCopyNum + ".js").exists());

                //create script file
                File file1 = new File(dir + context.name + ".js");
                File file2 = new File(fileCopyNum + ".js");
                // The source is the original .js file in the Scripts folder itself.
                Utility.fileCopy(file1.getCanonicalPath(), file2.getCanonicalPath());      
                
                //copy trigger + watchdog
                int indexScr = context.project.getData().scriptIndex(context.name);
                
                //check file in project
                ProjectData.scriptData scr = null;
                // scriptIndex gives a negative value when the original has no entry in the
                // project's list.
                if (indexScr >= 0) {
                    ProjectData.scriptData oldScr = context.project.getData().scripts.scripts.get(indexScr);
                    // The copy inherits the original's trigger and watchdog; its name is the new
                    // file name without ".js", the same form as context.name.
                    scr = new ProjectData.scriptData(new File(fileCopyNum).getName(), oldScr.trigger, oldScr.watchdog);
                } else {
                    // Without an original entry, a default scriptData gets only the new name.
                    scr = new ProjectData.scriptData();
                    scr.name = new File(fileCopyNum).getName();
                }
                
                //add new script to project
                context.project.getData().scripts.scripts.add(scr);
                
                //save scripts to scripts xml file
                context.project.getData().writeScripts();

                //refresh scripts branch
                org.renvimex.myscadaproject.Utility.showPart(context.project, "Scripts", context.type);

                //select new script node
                org.renvimex.myscadaproject.Utility.selectNode(context.project, "Scripts", context.type, new File(fileCopyNum).getName(), 0);
            }            
            
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }
    }
}
