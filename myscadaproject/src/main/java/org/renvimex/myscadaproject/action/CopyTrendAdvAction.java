/*
 * Duplicates a project's advanced trend file (.trnd) under a free "_copy" name and, when the
 * original has an entry in the project's advanced trend list, adds a matching entry for the copy.
 * The list is written and read back, the new entry is looked up by name, and its tags are
 * collected into a fresh TagDatabase and added to the project's tag database. The AdvancedTrends
 * element is then refreshed and the new node selected.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.renvimex.datamodule.data;
import org.renvimex.datamodule.tagdb.TagDatabase;
import org.renvimex.datamodule.trends.trendAdv;
import org.renvimex.datamodule.trends.trendAdvTag;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.CopyTrendAdvCookie;

/**
 * Copy advanced trend file action 
 *
 */
public final class CopyTrendAdvAction extends AbstractAction implements ActionListener {

    /**
     * Context.
     *
     */
    private CopyTrendAdvCookie context = null;

    /**
     * 
     * @param context Context
     */
    public CopyTrendAdvAction(final CopyTrendAdvCookie context) {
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

        // An exception from any step ends the action and goes to data.printStackTrace.
        try {            
            //file to copy
            String fileCopy = "";

            //make new default name remove old number
            if (context.name.contains("_copy")) {
                fileCopy = context.project.getPathProj() + File.separator + context.name;
                // Cut at the first "_copy" after the last separator, so "Boiler_copy2" restarts
                // from "Boiler_copy" and a parent folder name is never cut.
                fileCopy = fileCopy.substring(0, fileCopy.indexOf("_copy", fileCopy.lastIndexOf(File.separatorChar)) + 5);
            } else {
                fileCopy = context.project.getPathProj() + File.separator + context.name + "_copy";
            }

            //add number if file exists
            int i = 0;
            String fileCopyNum;
            // Candidates are Boiler_copy.trnd, Boiler_copy2.trnd and so on, tested before spaces
            // are collapsed.
            do {
                fileCopyNum = fileCopy;
                if (++i > 1) {
                    fileCopyNum = fileCopyNum + i;
                }
            } while (new File(fileCopyNum + ".trnd").exists());

            //replace multiple space with 1 space
            fileCopy = Utility.removeDoubleSpace(fileCopyNum);

            //create trend file
            File file2 = new File(fileCopy + ".trnd");                
            // The source is the original .trnd; the destination uses the space-collapsed name,
            // which also names the entry and the selected node.
            String tr = context.project.getPathProj() + File.separator + context.name + ".trnd";              
            org.renvimex.datamodule.Utility.fileCopy(tr, fileCopy + ".trnd");            
            
            //copy trend settings
            int indexScr = context.project.getData().trendyAdvIndex(context.name);
            // trendAdvIndex gives a negative value when the original has no entry; then only the
            // file is copied and no tags are registered.
            if (indexScr >= 0) {
                trendAdv trData = context.project.getData().trendyAdv.get(indexScr);
                if (trData != null) {                    
                    trendAdv trDest = new trendAdv();
                    // The entry name is the file name without ".trnd"; display and scale settings
                    // follow field by field.
                    trDest.name = file2.getName().replace(".trnd", "");                    
                    trDest.desc = trData.desc;        
                    trDest.refresh = trData.refresh;                   
                    trDest.number = trData.number;                    
                    trDest.smoothed = trData.smoothed;
                    trDest.autoscale = trData.autoscale;
                    trDest.min = trData.min;
                    trDest.max = trData.max;                    
                    trDest.viewAccess = trData.viewAccess;
                    //tags
                    for (trendAdvTag tg : (List<trendAdvTag>) (List) trData.tags) {
                        // trData.tags is cast through a raw List to List<trendAdvTag>; the same
                        // tag objects are added to the new entry's own list.
                        trDest.tags.add(tg);
                    }
                    
                    //add to project
                    context.project.getData().trendyAdv.add(trDest);
                }
            }                   
            
            //save project trends            
            context.project.getData().writeTrendsAdv();
            // The lookup below runs on the reread list, so the new entry is found by its saved
            // name.
            context.project.getData().readTrendsAdv();
            
            //add to database
            int indexScrNew = context.project.getData().trendyAdvIndex(file2.getName().replace(".trnd", ""));
            // A negative index here skips the tag database update.
            if (indexScrNew >= 0) {
                trendAdv trData = context.project.getData().trendyAdv.get(indexScrNew);
                if (trData != null) {
                    // A fresh TagDatabase collects only this trend's tags before they are added to
                    // the project's database.
                    TagDatabase tgDb = new TagDatabase();    
                    
                    //tmp tags
                    HashMap tmpTg = new HashMap<>();
                                        
                    //read tags in advanced trend + write to TAG database
                    Utility.readTagsFromProject(context.project, tgDb, null, trData, null, tmpTg);
                    
                    //update tag database in project
                    Utility.addTagsRef2TagDB(context.project, tgDb);                  
                }
            }

            //refresh 
            Utility.showElement(context.project, "AdvancedTrends");

            //select inner file
            Utility.selectNode(context.project, "AdvancedTrends", file2.getName().replace(".trnd", ""), null, 0);            
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }
    }
}
