/*
 * Deletes a layout from the project unless a view still uses it. Each view is checked for the
 * layout as its normal or mobile layout; any hit shows a message naming those views and stops.
 * After the user confirms, the layout's open tab is closed and the first layout entry with that
 * name is removed from project data. The layout list is then written out and the "Layouts" node is
 * shown.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.layouts.Layout;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.DeleteLayoutCookie;
import org.renvimex.myscadaproject.layout.LayoutTopComponent;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class DeleteLayoutAction extends AbstractAction implements ActionListener {

    private final DeleteLayoutCookie context;

    @SuppressWarnings("OverridableMethodCallInConstructor")
    public DeleteLayoutAction(DeleteLayoutCookie context) {
        this.context = context;
        putValue(NAME, String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-S"), this.context.name));
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {

        String seznamobrazovek = "";
        //prohledam obrazovky zda nahodou nepouzivaji layout v projektu
        for (ProjectData.obrazovka element : this.context.project.getData().obrazovky) {
            // The else-if lists a view once even when it uses the layout both as normal and as
            // mobile layout; views "Main" and "Alarm" give "Main,Alarm".
            if (element.layout.equals(this.context.name)) {
                if (!seznamobrazovek.isEmpty()) {
                    seznamobrazovek += ",";
                }
                seznamobrazovek += element.name;
            } else if (element.layoutMobile.equals(this.context.name)) {
                if (!seznamobrazovek.isEmpty()) {
                    seznamobrazovek += ",";
                }
                seznamobrazovek += element.name;
            }
        }
        if (!seznamobrazovek.isEmpty()) {
            JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("LAYOUT-DONT-DELETE"), this.context.name, seznamobrazovek), ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("LAYOUT-DELETE-ERROR"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
        } else {

            String text = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-LAYOUT-S-ARE-YOU-SURE-YOU-WANT-TO-DELETE-IT"), this.context.name);

            if (JOptionPane.showConfirmDialog(WindowManager.getDefault().getMainWindow(), text, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-LAYOUT"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png"))) == JOptionPane.YES_OPTION) {
                Mode mode;

                //uzavru tab layoutu
                String nazev = this.context.project.getName() + File.separator + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("ELEMENT-Layouts") + " - " + this.context.name;

                Iterator it = WindowManager.getDefault().getModes().iterator();

                while (it.hasNext()) {
                    mode = (Mode) it.next();
                    for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                        if (tc.getClass() == LayoutTopComponent.class) {
                            if (tc.getName().equals(nazev)) {
                                tc.close();
                                break;
                            }
                        }
                    }
                }

                //smazu z databaze
                for (Layout test : this.context.project.getData().layouts.list) {
                    if (test.getName().equals(this.context.name)) {
                        // Breaking right after the removal stops the for-each from going on over
                        // the list it just changed; only the first layout with this name is
                        // removed.
                        this.context.project.getData().layouts.list.remove(test);
                        break;
                    }
                }
                // The list is written even when no layout matched, and the tree is then refreshed
                // at "Layouts".
                this.context.project.getData().writeLayouts();
                Utility.showElement(this.context.project, "Layouts");
            }

        }
    }
}
