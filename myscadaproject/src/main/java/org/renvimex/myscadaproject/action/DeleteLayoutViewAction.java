/*
 * Deletes a layout view from the project, but only when no layout still uses it. actionPerformed
 * first scans every layout's top, bottom, left, right and overlay slots for a fileName equal to
 * the cookie's name. If any layout matches, an error dialog lists those layouts and nothing is
 * changed. Otherwise, after the user confirms, it deletes the view's files under the project's
 * Layouts folder and closes an open SVG editor tab for the view. It then reloads the layout SVGs,
 * refreshes the tree node, removes four kinds of tag database references and writes the tag
 * database.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.renvimex.datamodule.data;
import org.renvimex.datamodule.layouts.Layout;
import org.renvimex.datamodule.layouts.LayoutInt;
import org.renvimex.editor.svgeditor.svgviewTopComponent;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.DeleteLayoutViewCookie;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class DeleteLayoutViewAction extends AbstractAction implements ActionListener {

    private final DeleteLayoutViewCookie context;

    public DeleteLayoutViewAction(DeleteLayoutViewCookie context) {
        this.context = context;
        // The menu label is the DELETE-S bundle pattern with the view name filled in.
        putValue(NAME, String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-S"), context.name));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Holds the comma-separated names of layouts that use the view; deletion is allowed only
        // while it stays empty.
        String PouzitoViews="";
        for(Layout l:context.project.getData().layouts.list){
            // Because of the else-if chain, a layout is added once for its first matching side
            // slot, and its overlays are checked only when no side matches. Example: layout "Main"
            // holding the view on left and in an overlay is listed once. In the overlay loop, a
            // layout is added once per matching entry.
            if(l.top!=null&&l.top.fileName.equals(context.name)){
                if(!PouzitoViews.isEmpty())PouzitoViews+=",";
                PouzitoViews+=l.name;
            }else if(l.bottom!=null&&l.bottom.fileName.equals(context.name)){
                if(!PouzitoViews.isEmpty())PouzitoViews+=",";
                PouzitoViews+=l.name;
            }else if(l.left!=null&&l.left.fileName.equals(context.name)){
                if(!PouzitoViews.isEmpty())PouzitoViews+=",";
                PouzitoViews+=l.name;
            }else if(l.right!=null&&l.right.fileName.equals(context.name)){
                if(!PouzitoViews.isEmpty())PouzitoViews+=",";
                PouzitoViews+=l.name;
            }else{
                for(LayoutInt li:l.overlay){
                    if(li.fileName.equals(context.name)){
                        if(!PouzitoViews.isEmpty())PouzitoViews+=",";
                        PouzitoViews+=l.name;
                    }
                }
            }
        }
        // Any reference blocks deletion; the dialog shows the view name and the collected layout
        // names.
        if(!PouzitoViews.isEmpty())
            JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(),
                String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("LAYOUTVIEW-DONT-DELETE"),context.name,PouzitoViews), java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("LAYOUTVIEW-DELETE-ERROR"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
       else{
            String msg=String.format(java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-LAYOUTVIEW-S-ARE-YOU-SURE-YOU-WANT-TO-DELETE-IT"),context.name);
            if(JOptionPane.showConfirmDialog(
                    WindowManager.getDefault().getMainWindow(),
                    msg,
                    java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-LAYOUTVIEW"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE,
                    new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png"))
                    )==JOptionPane.YES_OPTION){
                //mazeme soubory
                try{
                    // This is the base path <project>/Layouts/<name> without an extension, and the
                    // .eff file is derived from it before the .svg suffix is added.
                    String cesta=context.project.getPathProj()+File.separatorChar+"Layouts"+File.separatorChar+context.name;
                    try{
                        // File.delete returns false instead of throwing when the file is absent.
                        // Each delete has its own try, so a failure on one file does not skip the
                        // others.
                        new java.io.File(cesta+".eff").delete();
                    }catch(Exception ex){
                        data.printStackTrace(ex);
                    }
                    // From here cesta ends in .svg, so the next files are <name>.svg.mem,
                    // <name>.svg.js and <name>.svg.key. The same path is compared with open editor
                    // tabs below.
                    cesta=cesta+".svg";
                    try{
                        new java.io.File(cesta).delete();
                    }catch(Exception ex){
                        data.printStackTrace(ex);
                    }
                    try{
                        new java.io.File(cesta+".mem").delete();
                    }catch(Exception ex){
                        data.printStackTrace(ex);
                    }
                    try{
                        new java.io.File(cesta+".js").delete();
                    }catch(Exception ex){
                        data.printStackTrace(ex);
                    }
                    try{
                        new java.io.File(cesta+".key").delete();
                    }catch(Exception ex){
                        data.printStackTrace(ex);
                    }
                    //zavrit tab pokud je otevreny
                    Set<? extends Mode> set = WindowManager.getDefault().getModes();
                    for (Mode next : set) {
                        TopComponent[] components = WindowManager.getDefault().getOpenedTopComponents(next);
                        for (TopComponent component : components) {
                            // The class must match exactly, so subclasses of svgviewTopComponent
                            // are not checked.
                            if (component.getClass()==svgviewTopComponent.class) {
                                File file=new File(((svgviewTopComponent)component).getFilePath());
                                // The modified flag is cleared before close so the editor does not
                                // treat the deleted file as having unsaved changes. The break
                                // leaves only this mode's loop; other modes are still searched.
                                if(cesta.equals(file.getPath())){
                                    ((svgviewTopComponent)component).svgHandle.setModified(false);
                                    component.close();
                                    break;
                                }
                            }
                        }
                    }
                    // The SVGs are reloaded after the files are gone, so the in-memory list no
                    // longer holds the view when showPart refreshes the "Layouts"/"Layout Views"
                    // node.
                    context.project.getData().readLayoutSVGs();
                    Utility.showPart(context.project, "Layouts", "Layout Views");
                    // References are keyed by a prefix plus the view name. All four prefixes are
                    // removed before writeTagDb persists the database.
                    context.project.getData().db.removeViewReferences("viewLayout:"+context.name);
                    context.project.getData().db.removeViewReferences("viewLayoutMem:"+context.name);
                    context.project.getData().db.removeViewReferences("viewLayoutEff:"+context.name);
                    context.project.getData().db.removeViewReferences("viewLayoutKey:"+context.name);
                    context.project.getData().writeTagDb();
                }catch(Exception ex){
                    data.printStackTrace(ex);
                }
            }
        }
    }

}
