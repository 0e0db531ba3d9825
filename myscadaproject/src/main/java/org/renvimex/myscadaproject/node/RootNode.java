/*
 * Builds the top node of the project tree, with its label, help id, context menu, property sheet,
 * cookies and drop handling. The context menu and the cookie lookup both hand out new New, Open
 * and Import project cookies. The property sheet shows two read-only counts read from a rootObj.
 * When a ProjectNode is dropped with the lowest flag bit set, the paste reorders the shared
 * data.projects array around a target project, then saves it, repaints the tree and selects the
 * target.
 */
package org.renvimex.myscadaproject.node;

import java.awt.datatransfer.Transferable;
import java.util.ResourceBundle;

import javax.swing.Action;

import org.renvimex.datamodule.GlobalData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.action.ImportProjectAction;
import org.renvimex.myscadaproject.action.NewProjectAction;
import org.renvimex.myscadaproject.action.OpenProjectAction;
import org.renvimex.myscadaproject.cookie.ImportProjectCookie;
import org.renvimex.myscadaproject.cookie.NewProjectCookie;
import org.renvimex.myscadaproject.cookie.OpenProjectCookie;
import org.renvimex.myscadaproject.treeObjects.rootObj;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.NodeTransfer;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.HelpCtx;
import org.openide.util.datatransfer.PasteType;

public class RootNode extends AbstractNode {
 public RootNode(Children children) {
    super(children);
    // The label comes from the PROJECT key of the module bundle; if that key is missing,
    // construction fails with MissingResourceException.
    this.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("PROJECT"));
    this.setIconBaseWithExtension("org/renvimex/myscadaproject/icon/FlowBlock.png");
 }

 @Override
 public HelpCtx getHelpCtx() {
    return new HelpCtx("org.renvimex.manual.projects");
 }
 
 /**
  * Wraps the same bundle text in bold tags, so the explorer renders it as HTML.
  */
 public String getHtmlDisplayName() {
    return "<b>" + ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("PROJECT") + "</b>";
 }

 public Action[] getActions(boolean context) {
    Action[] superActions = super.getActions(context);
    
    // The null entries become menu separators, and each call builds new action and cookie objects.
    Action[] actions = {
       new NewProjectAction(new NewProjectCookie(null)),
       null,
       new OpenProjectAction(new OpenProjectCookie()), 
       new ImportProjectAction(new ImportProjectCookie(null)), 
       null
    };
    
    // The five own entries come first and the inherited actions follow with no gap; for example, 5
    // own plus 3 inherited gives 8 slots.
    Action[] allActions = new Action[superActions.length + actions.length];
    System.arraycopy(actions, 0, allActions, 0, actions.length);
    System.arraycopy(superActions, 0, allActions, actions.length, superActions.length);
    
    return allActions;
 }

 protected Sheet createSheet() {
    PropertySupport.Reflection rf;
    Sheet sheet = Sheet.createDefault();
    Sheet.Set set = Sheet.createPropertiesSet();
    
    set.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/Bundle").getString("PROJECT"));
    set.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("PROJECTS-INFO"));
    set.setName("set");
    rootObj objekt = new rootObj();
    
    try {
       // A null setter name makes each property read-only, and the named getter is called on
       // objekt by reflection whenever the value is read.
       rf = new PropertySupport.Reflection(objekt, Integer.class, "getProjectsCount", null);
       rf.setName("projectsCount");
       rf.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NUMBER-OF-PROJECTS"));
       rf.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NUMBER-OF-PROJECTS-IN-A-RENVIMEX-EDITOR"));
       set.put(rf);
       
       rf = new PropertySupport.Reflection(objekt, Integer.class, "getDevicesCount", null);
       rf.setName("devicesCount");
       rf.setDisplayName(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NUMBER-OF-DEVICES"));
       rf.setShortDescription(ResourceBundle.getBundle("org/renvimex/myscadaproject/node/Bundle").getString("NUMBER-OF-DEVICES-IN-A-RENVIMEX-EDITOR"));
       set.put(rf);
    } catch (NoSuchMethodException excecption) {
       data.printStackTrace(excecption);
    }
    
    sheet.put(set);
    return sheet;
 }

 @Override
 @SuppressWarnings("unchecked")
 public Cookie getCookie(Class type) {
    if (type == NewProjectCookie.class) 
       return new NewProjectCookie(null);
    else if (type ==  OpenProjectCookie.class)
       return new OpenProjectCookie();
    else if (type == ImportProjectCookie.class)
       return new ImportProjectCookie(null);
       
    return super.getCookie(type);
 }

 @Override
 public PasteType getDropType(final Transferable transferable, final int flags, int eventType) {
    Node node;

    // A drop is offered only if the transferable yields a node under mask 7 and again under the
    // caller's flags, and that node's class is exactly ProjectNode, so subclasses are refused.
    if (NodeTransfer.node(transferable, 7) != null) {
       if ((node = NodeTransfer.node(transferable, flags)) != null && node.getClass().equals(ProjectNode.class)) {
          return new PasteType() {
             @Override
             public Transferable paste() {
                if ((flags & 1) != 0) {
                   Project moveProject = ((ProjectNode)node).project;
                   Project moveProjectTo = null;
                   int fromIndex = -1;
                   int toIndex = -1;

                   // The target is the first project whose name equals the
                   // GlobalData.getElementMove result; if no name matches, nothing changes.
                   for (Project project : data.projects) {
                      if (project.getName().equals(GlobalData.getElementMove("", 3))) {
                         moveProjectTo = project;
                         break;
                      }
                   }
                   
                   if (moveProjectTo != null) {
                      for (int index = 0; index < data.projects.length; index++) {
                         Project project = data.projects[index];

                         // Both indices are found by identity rather than by name.
                         if (moveProject == project) fromIndex = index;
                         if (moveProjectTo == project) toIndex = index;
                      }

                      // Dropping a project on itself, or dragging a project missing from the
                      // array, leaves the order unchanged and skips the save.
                      if (fromIndex >= 0 && toIndex >= 0 && fromIndex != toIndex) {
                         Project project;

                         // When moving up, the dragged project takes toIndex and the entries after
                         // it shift right; for example, [A,B,C,D] with D dropped on B becomes
                         // [A,D,B,C].
                         if (fromIndex > toIndex) {
                            project = data.projects[toIndex];
                            data.projects[toIndex] = data.projects[fromIndex];

                            for (int index = fromIndex; index > toIndex + 1; index--) {
                               data.projects[index] = data.projects[index - 1];
                            }

                            data.projects[toIndex + 1] = project;
                         }
                         else {
                            project = data.projects[toIndex];
                            data.projects[toIndex] = data.projects[fromIndex];

                            for (int index = fromIndex; index < toIndex - 1; index++) {
                               data.projects[index] = data.projects[index + 1];
                            }

                            data.projects[toIndex - 1] = project;
                         }

                         // Saving, repainting and selecting happen only after the in-place reorder
                         // has finished.
                         data.saveProjects(data.projects);
                         Utility.repaintStrom();
                         Utility.selectNode(moveProjectTo, null, null, null, 0);
                      }
                   }
                }
                return null;
             }
          };
       }
    }
    return null;
 }
}
