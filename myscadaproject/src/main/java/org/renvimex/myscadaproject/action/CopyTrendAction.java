/*
 * Duplicates a project's .trend file under a free "_copy" name. When the project's trend list
 * holds an entry for the original, a settings entry for the copy is added with the same fields and
 * its own tag list. The trend list is then written and read back, the Trends element refreshed and
 * the new trend node selected.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.CopyTrendCookie;

/**
 * Copy trend action
 * 
 */
public final class CopyTrendAction extends AbstractAction implements ActionListener {

    /**
     * Context.
     *
     */
    private CopyTrendCookie context = null;

    /**
     * 
     * @param context Context
     */
    public CopyTrendAction(final CopyTrendCookie context) {
        // The label is the COPY-S pattern filled with the trend name, read from context at
        // construction.
        super();

        //get context
        this.context = context;

        //set name
        putValue("Name", String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("COPY-S"), context.name));
    }

    @Override
    public final void actionPerformed(final ActionEvent ae) {

        // An exception from the copy or from writing or reading trends ends the action and goes to
        // data.printStackTrace.
        try {            
            //file to copy
            String fileCopy = "";

            //make new default name remove old number
            if (context.name.contains("_copy")) {
                // Same stem rule as the other copies: "Flow_copy4" restarts from "Flow_copy". The
                // path is built first and then cut at the first "_copy" of the name.
                fileCopy = context.project.getPathProj() + File.separator + context.name;
                fileCopy = fileCopy.substring(0, fileCopy.indexOf("_copy", fileCopy.lastIndexOf(File.separatorChar)) + 5);
            } else {
                fileCopy = context.project.getPathProj() + File.separator + context.name + "_copy";
            }

            //add number if file exists
            int i = 0;
            String fileCopyNum;
            // Candidates are tried as Flow_copy.trend, Flow_copy2.trend and so on, tested before
            // spaces are collapsed.
            do {
                fileCopyNum = fileCopy;
                if (++i > 1) {
                    fileCopyNum = fileCopyNum + i;
                }
            } while (new File(fileCopyNum + ".trend").exists());

            //replace multiple space with 1 space
            fileCopy = Utility.removeDoubleSpace(fileCopyNum);

            //create trend file
            File file2 = new File(fileCopy + ".trend");                
            // The source is the original trend file; the destination uses the name after
            // removeDoubleSpace, which is also the name of the new entry and of the selected node.
            String tr = context.project.getPathProj() + File.separator + context.name + ".trend";              
            org.renvimex.datamodule.Utility.fileCopy(tr, fileCopy + ".trend");            
            
            //copy trend settings
            int indexScr = context.project.getData().trendyIndex(context.name);
            // trendyIndex gives a negative value when the original has no entry; then only the
            // file is copied and no entry is added.
            if (indexScr >= 0) {
                ProjectData.trend trData = context.project.getData().trendy.get(indexScr);
                if (trData != null) {                    
                    ProjectData.trend trDest = new ProjectData.trend();
                    // The entry name is the file name without ".trend".
                    trDest.name = file2.getName().replace(".trend", "");                    
                    // Fields are copied one by one; the tags go into a new ArrayList holding the
                    // same tag objects, so adding or removing tags on one trend leaves the other's
                    // list as it is.
                    trDest.connection = trData.connection;
                    trDest.datalog = trData.datalog;
                    trDest.desc = trData.desc;
                    trDest.number = trData.number;
                    trDest.online = trData.online;
                    trDest.refresh = trData.refresh;
                    trDest.reverse = trData.reverse;
                    trDest.time = trData.time;
                    trDest.viewAcess = trData.viewAcess;                    
                    //tags
                    trDest.tags = new ArrayList<>(trData.tags);
                    
                    //add to project
                    context.project.getData().trendy.add(trDest);
                }
            }                   
            
            //save project trends
            context.project.getData().writeTrends();
            // Reading back after the write reloads the trend list from what was just saved, before
            // the tree is refreshed.
            context.project.getData().readTrends();

            //refresh 
            Utility.showElement(context.project, "Trends");

            //select inner file
            Utility.selectNode(context.project, "Trends", file2.getName().replace(".trend", ""), null, 0);            
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }
    }
}
