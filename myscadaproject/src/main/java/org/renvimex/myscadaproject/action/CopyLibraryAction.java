package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.renvimex.datamodule.data;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.CopyLibraryCookie;

/**
 * Action copy Smart symbol to Smart symbol Project Library.
 * 
 */
public final class CopyLibraryAction extends AbstractAction implements ActionListener {

    /**
     * Context.
     *
     */
    private CopyLibraryCookie context = null;

    /**
     * 
     * @param context context
     */
    public CopyLibraryAction(final CopyLibraryCookie context) {
        // Sets the menu label from the "COPY-S" bundle pattern, filled with the symbol name.
        super();

        //get context
        this.context = context;

        //set name
        putValue("Name", String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("COPY-S"), context.name));  
    }

    @Override
    public final void actionPerformed(final ActionEvent ae) {
        String destName = "";

        //dst dir
        String dstDir = data.getLibDir() + File.separator + context.dir + File.separator + context.subdir;

        //src name
        String scrFile = "";        

        //find dst name
        if (context.name.contains("_copy")) {
            // The stem is cut just after the first "_copy" so that copying a copy doesn't stack
            // suffixes: "Pump_copy3" gives stem "Pump_copy", not "Pump_copy3_copy".
            scrFile = dstDir + File.separator + context.name;
            destName = scrFile.substring(0, scrFile.indexOf("_copy", scrFile.lastIndexOf(File.separatorChar)) + 5);
        } else {
            destName = dstDir + File.separator + context.name + "_copy";
        }

        //check if dst file exists add number
        int i = 0;
        String destNameNum;
        // The first pass (i = 1) tries the bare stem, and later passes append i, starting at 2:
        // "Pump_copy.svg", then "Pump_copy2.svg", and so on. Only the .svg file is tested for a
        // clash.
        do {
            destNameNum = destName;
            if (++i > 1) {
                destNameNum = destNameNum + i;
            }
        } while (new File(destNameNum + ".svg").exists());

        //get files in drawing
        String[] rslt = Utility.componentFiles(dstDir, context.name);

        //copy files to library
        String dirDst = dstDir + File.separator;
        for (String sF : rslt) {
            // The limit of 2 splits at the first dot only, so "Pump.data.xml" keeps "data.xml" as
            // its extension. Names without a dot are skipped.
            String[] fn = sF.split("\\.", 2);
            if ((fn != null) && (fn.length > 1)) {
                // Every component file is given the new stem and keeps its own extension, so the
                // copied files stay grouped under one name.
                org.renvimex.datamodule.Utility.fileCopy(dirDst + sF, destNameNum + "." + fn[1]);
            }
        }

        //create library for this component
        data.createLibraries();
        // The library is rebuilt and the subfolder is refreshed before the new node is selected.
        Utility.showPart(data.library, context.dir, context.subdir);

        //name with copy
        String nameCopy = context.name;

        //remove _copy number
        if (context.name.matches("^.{1,}_copy[0-9]*$")) {
            // The regex is satisfied only when the name ends in "_copy" plus optional digits and
            // has at least one character before it, so iCopy is at least 1 here.
            int iCopy = context.name.toLowerCase().lastIndexOf("_copy");

            if (iCopy > 0) {
                nameCopy = nameCopy.substring(0, iCopy);
            }            
        }   
                    
        //select new added node
        nameCopy = nameCopy + "_copy";
        
        //add number to copy name if exists
        if (i > 1) {
            // This must give the same name the loop chose ("Pump_copy" for i = 1, "Pump_copy2" for
            // i = 2), or the node to select will not be found.
            nameCopy = nameCopy + i;
        }

        //select
        Utility.selectNode(data.library, context.dir, context.subdir, nameCopy, 1);

        
    }  
}
