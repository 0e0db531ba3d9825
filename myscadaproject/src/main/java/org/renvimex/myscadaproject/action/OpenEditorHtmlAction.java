/*
 * Builds the script-opening action for an HTML or SVG item of a project and passes the opening
 * itself to Utility.openScript, with the layout taken from the cookie.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.OpenHTMLViewCookie;

public final class OpenEditorHtmlAction extends AbstractAction implements ActionListener {
    private OpenHTMLViewCookie context=null;

    public OpenEditorHtmlAction(OpenHTMLViewCookie context) {
        this.context = context;
        // The item name is placed into the localized "SCRIPT-S" pattern to form the menu label.
        putValue (Action.NAME, String.format(ResourceBundle.getBundle( "org/renvimex/myscadaproject/action/Bundle").getString("SCRIPT-S"),context.name));
        // The project path plus the item name is stored as the "svghtmlopen" action property, so
        // code holding this action can read the full path through getValue.
        putValue("svghtmlopen",context.project.getPathProj()+File.separatorChar+context.name);
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Utility.openScript(context.project,context.name,null,context.layout);
    }
}
