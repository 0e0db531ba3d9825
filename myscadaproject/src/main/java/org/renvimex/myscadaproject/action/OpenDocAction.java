/*
 * Opens a project document as a PDF window or activates it if it is already open. The window title
 * is built from the project name, the platform file separator, the localized documents category
 * and the document name. That title serves as the search key across the opened windows of all
 * modes and as the name of a new window. A newly created window is reported with a timestamped
 * line in the "Task" output tab.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.Document.DocumentTopComponent;
import org.renvimex.myscadaproject.cookie.OpenDocCookie;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class OpenDocAction extends AbstractAction implements ActionListener {
    private OpenDocCookie context=null;

    public OpenDocAction(OpenDocCookie context) {
        this.context = context;
        // The document name is placed into the localized "OPEN-S" pattern, so the menu entry names
        // the document.
        putValue (Action.NAME, String.format(ResourceBundle.getBundle( "org/renvimex/myscadaproject/action/Bundle").getString("OPEN-S" ),context.name));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        InputOutput io;
        // For a project "Plant", a category text C and a document "Manual" on a system using "/",
        // the title is "Plant/C - Manual". Because File.separator is part of it, the title differs
        // between platforms.
        String nameWindow=context.project.getName()+File.separator+
                    ResourceBundle.getBundle( "org/renvimex/myscadaproject/Bundle" ).getString( "CATEGORY-Documents" )+" - "+context.name;


        boolean was=false;
        for (Mode mode : WindowManager.getDefault().getModes()) {
            for(TopComponent topComponent : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                // A window is reused only when both its class is exactly DocumentTopComponent and
                // its title equals the one built above.
                if(topComponent.getClass()==DocumentTopComponent.class && topComponent.getName().equals(nameWindow)) {
                    was=true;
                    topComponent.open();
                    topComponent.requestActive();
                    break;
                }
            }
        }

        if(!was) {
            // The window receives the project directory and the document name with ".pdf"
            // appended, so a document named "Manual" is looked for as "Manual.pdf".
            TopComponent tc = new DocumentTopComponent(context.project.getPathProj(),context.name+".pdf");
            tc.setName(nameWindow);
            tc.open();
            tc.requestActive();

//Messages
            String timeStamp="";
            try {
                timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S ").format(System.currentTimeMillis());
            } catch (Exception e1) {
            }
            io=IOProvider.getDefault().getIO("Task",false);
            io.getOut().println(timeStamp+String.format(
                ResourceBundle.getBundle( "org/renvimex/myscadaproject/action/Bundle" ).getString("CREATING-DOCUMENT-WINDOW-S"), nameWindow));
            io.getOut().close();
            io.getErr().close();

        }

        
        
    }
}
