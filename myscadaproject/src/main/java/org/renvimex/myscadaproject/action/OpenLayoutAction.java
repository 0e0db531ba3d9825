/*
 * Opens a layout of the cookie's project in a LayoutTopComponent, or activates it if it is already
 * open. The window title combines the project name, the file separator, the localized layouts
 * label and the layout name. This title is the search key across every mode's opened windows. When
 * no window matches, the project's layout list is searched for the layout with the cookie's name,
 * a window is created for it, and a timestamped line is logged to the "Task" output tab.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.datamodule.layouts.Layout;
import org.renvimex.myscadaproject.cookie.OpenLayoutCookie;
import org.renvimex.myscadaproject.layout.LayoutTopComponent;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class OpenLayoutAction extends AbstractAction implements ActionListener {
    private final OpenLayoutCookie context;

    public OpenLayoutAction(OpenLayoutCookie context) {
        this.context = context;
        putValue (Action.NAME, String.format(ResourceBundle.getBundle( "org/renvimex/myscadaproject/action/Bundle").getString("OPEN-S" ),context.name));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        InputOutput io;
        // For a project "Plant", a label L and a layout "Main" on a system using "/", the title is
        // "Plant/L - Main".
        String nameWindow=context.project.getName()+File.separator+
                    ResourceBundle.getBundle( "org/renvimex/myscadaproject/Bundle" ).getString( "ELEMENT-Layouts" )+" - "
                    +context.name;

        boolean was=false;
        for (Mode mode : WindowManager.getDefault().getModes()) {
            for(TopComponent topComponent : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                if(topComponent.getClass()==LayoutTopComponent.class && topComponent.getName().equals(nameWindow)) {
                    was=true;
                    topComponent.open();
                    topComponent.requestActive();
                    break;
                }
            }
        }
        if(!was) {
            // The window is built from the Layout object found in the project data, not from the
            // name alone. If no layout has this name, nothing opens and nothing is logged.
            for(Layout l : context.project.getData().layouts.list) {
                // The name comparison is case-sensitive and exact.
                if(!l.getName().equals(context.name)) {
                    continue;
                }
                TopComponent tc=new LayoutTopComponent();
                tc.setName(nameWindow);
                ((LayoutTopComponent)tc).setData(context.project, l);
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
                    ResourceBundle.getBundle( "org/renvimex/myscadaproject/action/Bundle" ).getString("CREATING-LAYOUT-WINDOW-S"), nameWindow));
                io.getOut().close();
                io.getErr().close();
                // Only the first layout with a matching name gets a window, even if later entries
                // share that name.
                break;
            }
        }
        return;
    }
}
