/*
 * Opens a window for the script accesses of the cookie's project and logs its creation with a
 * timestamp in the "Task" output tab. Unlike the other open actions, it does not search for an
 * existing window, so each call creates a new ScriptAccessTopComponent. Repeated calls can
 * therefore leave several windows with the same title.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.cookie.OpenScriptAccessCookie;
import org.renvimex.myscadaproject.script.ScriptAccessTopComponent;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.TopComponent;

public final class OpenScriptAccessAction extends AbstractAction implements ActionListener {
    private OpenScriptAccessCookie context=null;

    public OpenScriptAccessAction(OpenScriptAccessCookie context) {
        this.context = context;
        putValue (Action.NAME, ResourceBundle.getBundle( "org/renvimex/myscadaproject/action/Bundle").getString("OPEN-ACCESS" ));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        InputOutput io;
        // The component is created before its name is set, and the name must be assigned before
        // open() so the window shows it.
        TopComponent tc=new ScriptAccessTopComponent(this.context.project);
        // The title is the project name, " - ", then the localized accesses label.
        String nameWindow=this.context.project.getName()+" - "+
                    ResourceBundle.getBundle( "org/renvimex/myscadaproject/Bundle" ).getString( "ELEMENT-Accesses" );
        tc.setName(nameWindow);
        tc.open();
        tc.requestActive();

//Messages
        String timeStamp="";
        try {
            // If formatting throws, the message is logged without a time prefix.
            timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S ").format(System.currentTimeMillis());
        } catch (Exception e1) {
        }
        // With false, the existing "Task" output tab is reused and this message is added to the
        // others already there.
        io=IOProvider.getDefault().getIO("Task",false);
        io.getOut().println(timeStamp+String.format(
            ResourceBundle.getBundle( "org/renvimex/myscadaproject/action/Bundle" ).getString("CREATING-SCRIPT-ACCESS-WINDOW-S"), nameWindow));
        io.getOut().close();
        io.getErr().close();

    }
}
