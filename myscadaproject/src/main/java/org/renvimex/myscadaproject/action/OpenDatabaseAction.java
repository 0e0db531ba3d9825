/*
 * Opens or brings forward the tags-database window of the project carried by the cookie.
 * actionPerformed builds the window title and searches the opened windows of every window-manager
 * mode for a TagsDatabaseTopComponent with that exact title. A match is reopened and activated.
 * Only when no window matches is a new one created, named, shown and reported with a timestamped
 * line in the "Task" output tab.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.cookie.OpenDatabaseCookie;
import org.renvimex.myscadaproject.tagsdatabase.TagsDatabaseTopComponent;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class OpenDatabaseAction extends AbstractAction implements ActionListener {
    private OpenDatabaseCookie context=null;

    public OpenDatabaseAction(OpenDatabaseCookie context) {
        this.context = context;
        putValue (Action.NAME, ResourceBundle.getBundle( "org/renvimex/myscadaproject/action/Bundle").getString("OPEN-TAGS-DATABASE" ));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        InputOutput io;
        // The title is the project name, " - ", then the localized category text, for example
        // "Plant - " followed by that text. The same string is both the search key and the new
        // window's name, so reuse depends on the two staying identical.
        String nameWindow=context.project.getName()+" - "+
                    ResourceBundle.getBundle( "org/renvimex/myscadaproject/Bundle" ).getString( "CATEGORY-TagsDatabase" );
        
        boolean was=false;
        for (Mode mode : WindowManager.getDefault().getModes()) {
            for(TopComponent topComponent : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                // The class is compared exactly, so a subclass of TagsDatabaseTopComponent is not
                // reused even when its title matches.
                if(topComponent.getClass()==TagsDatabaseTopComponent.class &&
                   topComponent.getName().equals(nameWindow)) {
                    was=true;
                    topComponent.open();
                    topComponent.requestActive();
                    // The break leaves only the inner loop, so the remaining modes are still
                    // scanned and a matching window in a later mode is also opened and activated.
                    break;
                }
            }
        }
        if(!was) {
            TopComponent tc=new TagsDatabaseTopComponent(context.project);
            tc.setName(nameWindow);
            tc.open();
            tc.requestActive();

//Messages
            String timeStamp="";
            try {
                // If formatting throws, timeStamp stays empty and the message is printed without a
                // time prefix; the trailing space in the pattern separates the time from the
                // message.
                timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S ").format(System.currentTimeMillis());
            } catch (Exception e1) {
            }
            // Passing false asks the output provider for the existing "Task" tab instead of a
            // fresh one, so messages from the open actions gather in one place.
            io=IOProvider.getDefault().getIO("Task",false);
            io.getOut().println(timeStamp+String.format(
                ResourceBundle.getBundle( "org/renvimex/myscadaproject/action/Bundle" ).getString("CREATING-TAGS-DATABASE-WINDOW-S"), nameWindow));
            io.getOut().close();
            io.getErr().close();

        }



    }
}
