/*
 * Deletes a datalog from the project, but only when no advanced trend draws from it. The tags of
 * every trend are scanned first; if any refers to the datalog, a message lists those trends and
 * nothing changes. Otherwise, after the user confirms, the datalog is closed in project data and
 * the default datalog size is reset. Its open editor tab is closed, and its references are removed
 * from the tag database, which is then written out.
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

import org.renvimex.datamodule.trends.trendAdv;
import org.renvimex.datamodule.trends.trendAdvTag;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.DeleteDatalogCookie;
import org.renvimex.myscadaproject.datalog.DatalogTopComponent;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class DeleteDatalogAction extends AbstractAction implements ActionListener {

    private DeleteDatalogCookie context = null;

    public DeleteDatalogAction(DeleteDatalogCookie context) {
        this.context = context;
        putValue(NAME, String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-S"), this.context.name));
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        int datalog = context.project.getData().datalogsIndex(this.context.name);
        if (datalog > 0) {
            String pouzitoTrend = "";           
            //prejdeme vsechny trendy a hledame v nich pouziti vykresleni tohoto datalogu
            for (trendAdv elementTrend : context.project.getData().trendyAdv) {
                for (trendAdvTag elementTag : elementTrend.tags)  {
                    String[] split;
                    // Only the part of a trend tag before the first "|" is compared with the
                    // datalog name, so "Boiler|temp" counts as a use of datalog "Boiler".
                    if (((split = elementTag.tag.split("\\|")) != null) && (split.length>0)) {
                        if (this.context.name.equals(split[0])) {
                           if (!pouzitoTrend.isEmpty()) {
                                pouzitoTrend += ",";
                            }
                            // A trend is appended once per matching tag, so a trend with two tags
                            // from this datalog appears twice in the comma-separated list.
                            pouzitoTrend += elementTrend.name; 
                        }
                    }
                }
            }
            
            // Any use blocks the deletion: the message names the trends and the method ends
            // without touching the project.
            if (!pouzitoTrend.isEmpty()) {

                JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-DATALOG-IS-IN-TREND"), this.context.name, pouzitoTrend), ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-DATALOG-ERROR"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));

            } else {
                String text = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-DATALOG-S-ARE-YOU-SURE-YOU-WANT-TO-DELETE-IT"), this.context.name);
                if (JOptionPane.showConfirmDialog(WindowManager.getDefault().getMainWindow(), text, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-DATALOG"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png"))) == JOptionPane.YES_OPTION) {
                    // Project data is updated through Utility.closeDatalog and
                    // Utility.setDefSizeDatalog before any open tab is looked for.
                    Utility.closeDatalog(this.context.project, this.context.name);
                    Utility.setDefSizeDatalog(this.context.project);
                    //zavru datalog pokud je otevreny
                    Iterator it = WindowManager.getDefault().getModes().iterator();
                    while (it.hasNext()) {
                        Mode mode = (Mode) it.next();
                        for (TopComponent tc : WindowManager.getDefault().getOpenedTopComponents(mode)) {
                            if (tc.getClass() == DatalogTopComponent.class) {
                                String nazev;
                                nazev = ((DatalogTopComponent) tc).getPath();
                                //musi se shodovat cesta
                                if (this.context.project.getPathProj().equals(nazev)) {
                                    // The title is built as project name, separator, localized
                                    // datalog category, " - " and datalog name; together with the
                                    // path check it keeps same-named datalogs of other projects
                                    // open.
                                    String kontrolniReteze = this.context.project.getName() + File.separator + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("CATEGORY-Datalog") + " - " + this.context.name;
                                    if (((DatalogTopComponent) tc).getName().equals(kontrolniReteze)) {
                                        tc.close();
                                    }
                                }
                            }
                        }
                    }
                    //smazu ze stromu databaze tagu
                    this.context.project.getData().db.removeViewReferences("datalog:" + this.context.name);
                    // Removing the references keyed "datalog:" plus the name changes only the
                    // in-memory database; this write saves it.
                    this.context.project.getData().writeTagDb();
                }
            }
        }
    }
}
