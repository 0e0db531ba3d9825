/*
 * Copies a component's files from the Renvimex library folder into the same dir/subdir of the
 * project library. If the project library already has an .svg with that name, nothing is copied
 * and a warning dialog is shown instead. After a copy, data.createLibraries rebuilds the
 * libraries, the tree is opened from the category down to the part, and the new component node is
 * selected by name.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.renvimex.datamodule.data;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.CopyRenvimexLibraryCookie;
import org.openide.windows.WindowManager;

/**
 * Action copy Smart symbol from Smart symbol Renvimex Library to Project Library.
 *
 */
public final class CopyRenvimexLibraryAction extends AbstractAction implements ActionListener {

    /**
     * Context.
     *
     */
    private CopyRenvimexLibraryCookie context = null;

    /**
     * 
     * @param context context
     */
    public CopyRenvimexLibraryAction(final CopyRenvimexLibraryCookie context) {
        // The label is the COPY-S pattern filled with the component name, read from context at
        // construction.
        super();

        //get context
        this.context = context;

        //set name
        putValue("Name", String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("COPY-S"), context.name));
    }

    @Override
    public final void actionPerformed(final ActionEvent ae) {

        //dst dir
        String dstDir = data.getLibDir() + File.separator + context.dir + File.separator + context.subdir;

        //create directories if not exists
        try {
            // mkdirs creates any missing parent folders too; its boolean result is not checked,
            // and a folder that already exists is left as it is.
            new File(dstDir).mkdirs();
        } catch (Exception ex) {
        }

        //dst file
        String srcFile = dstDir + File.separator + context.name + ".svg";

        //check if file exists            
        if (new File(srcFile).exists()) {
            // Only the destination .svg is tested; the message names the component as
            // dir/subdir/name.
            String msg = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("COMPONENT-ARE-USED"),
                    context.dir + File.separatorChar + context.subdir + File.separatorChar + context.name);

            //generate warning message
            JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(),
                    msg,
                    ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("NOT-COPY-COMPONENT"),
                    JOptionPane.INFORMATION_MESSAGE,
                    new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
        } else {

            //file come from renvimex library
            String dscSrcFile = data.getRenvimexLibDir() + File.separator + context.dir + File.separator + context.subdir;            

            //get files in drawing
            String[] rslt = Utility.componentFiles(dscSrcFile, context.name);

            //copy files to library
            String dirDst = dstDir + File.separator;
            // componentFiles lists the component's file names relative to the source folder.
            String dirSrc = dscSrcFile + File.separator;
            for (String sF : rslt) {
                // Each file keeps its own name, so the component lands in the project library
                // under the same name it has in the Renvimex library.
                org.renvimex.datamodule.Utility.fileCopy(dirSrc + sF, dirDst + sF);
            }

            //create library for this component
            data.createLibraries();
            // The tree is opened one level per call, category, element, then part, before
            // selectNode looks up the new node.
            Utility.showLibDirCategory();
            Utility.showElement(data.library, context.dir);
            Utility.showPart(data.library, context.dir, context.subdir);

            //select new added node
            Utility.selectNode(data.library, context.dir, context.subdir, context.name, 1);
        }
    }
}
