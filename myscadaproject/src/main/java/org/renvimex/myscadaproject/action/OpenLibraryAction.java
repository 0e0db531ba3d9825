/*
 * Opens a library SVG file in the editor. The file is located at the library directory, then the
 * cookie's dir, then the cookie's name with ".svg". When the project window exists, it is first
 * given the file's absolute path, and a Swing timer then waits for its editor to finish loading
 * before the file is opened. Without the project window, the file is opened at once.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Timer;

import org.renvimex.datamodule.data;
import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.myscadaproject.ProjectTopComponent;
import org.renvimex.myscadaproject.cookie.OpenLibraryCookie;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class OpenLibraryAction extends AbstractAction implements ActionListener {
    private OpenLibraryCookie context=null;

    public OpenLibraryAction(OpenLibraryCookie context) {
        this.context = context;
        putValue (Action.NAME, String.format(ResourceBundle.getBundle( "org/renvimex/myscadaproject/action/Bundle").getString("OPEN-S" ),context.name));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        TopComponent main=null;
        // The lookup uses the window id "ProjectTopComponent". A null result sends execution
        // straight to the direct open at the end of the method.
        main=WindowManager.getDefault().findTopComponent("ProjectTopComponent");
        ProjectTopComponent proj=null;
        if(main!=null)
            proj=(ProjectTopComponent)main;
        // The parent string ends with a separator and the later calls omit it, but both forms
        // resolve to the same dir/name.svg file.
        if(proj!=null)proj.setMyContent(new File(data.getLibDir()+File.separatorChar+context.dir+File.separatorChar,context.name+".svg").getAbsolutePath());

        // wait up to about 20 seconds for the project window's editor to load
        if(proj!=null) {
            // Polled by a timer so the invoking thread is not blocked. If LoadedEditor never becomes
            // true, the file is still opened after the polling ends.
            final ProjectTopComponent p=proj;
            // A one-element array is used so the anonymous listener can increment the tick count
            // it shares with this method.
            final int[] ticks={0};
            new Timer(10, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    // LoadedEditor is checked on each 10 ms tick. 2000 ticks times 10 ms is the
                    // 20-second cap, and the timer is stopped before the file is opened so the
                    // open happens only once.
                    if(p.LoadedEditor || ++ticks[0]>=2000) {
                        ((Timer)ev.getSource()).stop();
                        Editor.getEditor().openFile(new File(data.getLibDir()+File.separatorChar+context.dir,context.name+".svg"),true);
                    }
                }
            }).start();
            // The return stops the direct open below, which would otherwise run before the editor
            // has finished loading.
            return;
        }

        Editor.getEditor().openFile(new File(data.getLibDir()+File.separatorChar+context.dir,context.name+".svg"),true);
    }

}
