/*
 * Duplicates a datalog under a fresh "_copy" name. It picks an unused file name in the project
 * folder and copies the .dlg file and its .dlgid companion. It adds a datalog entry cloned from
 * the source's settings and saves the list, then clones every datalog view attached to the source
 * under a new numbered name. Next it shows and selects the new node. Finally it raises tag
 * reference counts for the copy's tags and saves a tag view and the tag database. Any exception is
 * only printed.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.noobfuscate.datalogView;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.CopyDatalogCookie;

public final class CopyDatalogAction extends AbstractAction implements ActionListener {

	private final CopyDatalogCookie context;

	public CopyDatalogAction(CopyDatalogCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		putValue(Action.NAME,
				 String.format(bundle.getString("COPY-S"), context.name));
	}

	public void actionPerformed(ActionEvent e) {
		try {
			String newFile = "";
			// A name that already holds "_copy" is cut back just past the first "_copy" after the
			// last separator, so "Pump_copy3" gives the base "Pump_copy" rather than
			// "Pump_copy3_copy".
			if (context.name.contains("_copy")) {
				String path = context.project.getPathProj() + File.separator + context.name;
				newFile = path.substring(0, path.indexOf("_copy", path.lastIndexOf(File.separatorChar))+"_copy".length());
			} else {
				newFile = context.project.getPathProj() + File.separator
						+ context.name + "_copy";
			}
			// The first candidate has no number, later ones append 2, 3, ...; triesLeft bounds the search
			// at 100000 tries.
			int triesLeft = 100000;
			int idx=0;
			String candidate;
			// Example: with Pump_copy.dlg and Pump_copy2.dlg on disk, the loop tries Pump_copy,
			// then Pump_copy2, and settles on Pump_copy3.
			do {
				idx++;
				candidate = idx > 1 ? newFile + idx : newFile;
			} while ((new File(candidate + ".dlg").exists()) && --triesLeft > 0);

			newFile=Utility.removeDoubleSpace(candidate);
			
			String source = context.project.getPathProj() + File.separator
					+ context.name + ".dlg";
			String target = newFile + ".dlg";
			org.renvimex.datamodule.Utility.fileCopy(source, target);
			org.renvimex.datamodule.Utility.fileCopy(source + "id", target + "id");
			
			//pridaj tento datalog
			String nazov=new File(newFile).getName();
			// When no entry matches the source name, the new entry keeps the defaults of a fresh
			// ProjectData.datalog except for its name.
			ProjectData.datalog copy=null;
			for (ProjectData.datalog d : context.project.getData().datalogs) {	
				if(d.name.equals(context.name)){
					copy=d;
					break;
				}
			}
			ProjectData.datalog datalog = new ProjectData.datalog();
			if(copy!=null){
				datalog.copy(copy);
			}
			datalog.name = nazov;
			context.project.getData().datalogs.add(datalog);
			context.project.getData().writeDatalogs();

			//kopiruj view k datalogu
			java.util.List<datalogView> noveViews = new ArrayList<datalogView>(); 
			// New views are gathered in noveViews rather than added to datalogViews here, since
			// that list is the one being iterated.
			for (datalogView v : context.project.getData().datalogViews) {
				if(v.datalog.equals(context.name)){
					datalogView dw=new datalogView();
					dw.copy(v);
					dw.datalog=nazov;
					int next=0;
					boolean nameExist;
					// The view takes the smallest suffix from 1 upward that matches no existing
					// view and no view made in this run, ignoring case. For example, "Trend" with
					// "Trend1" taken becomes "Trend2". The search stops at 10000.
					do{
						nameExist=false;
						next++;
						String newName = dw.name+next;
						for (datalogView vv : context.project.getData().datalogViews) {
							if(vv.name.equalsIgnoreCase(newName)){
								nameExist=true;
								break;
							}
						}
						for (datalogView vv : noveViews) {
							if(vv.name.equalsIgnoreCase(newName)){
								nameExist=true;
								break;
							}
						}
					}while(nameExist&&next<10000);
					dw.name=dw.name+next;
					noveViews.add(dw);
				}
			}
			// writeDatalogViews runs only when at least one view was copied.
			if(!noveViews.isEmpty()){
				for (datalogView dw : noveViews) {
					context.project.getData().datalogViews.add(dw);
				}
				context.project.getData().writeDatalogViews();
			}
			
			Utility.showElement(context.project, "Datalogs");
			Utility.selectNode(context.project, "Datalogs", nazov, null, 0);
			
			copy=null;
			// The entry is found again by its new name to reach the tags it copied.
			for (ProjectData.datalog d : context.project.getData().datalogs) {	
				if(d.name.equals(nazov)){
					copy=d;
					break;
				}
			}
			if(copy!=null){
				//zvyš poèet referencii na ID tagy
				for (ProjectData.datalogTag tag : copy.tags) {
					// Each tag gains a reference under the key "datalog:" plus the new name, the
					// same key used for the saved view. The tag database is then written once.
					context.project.getData().db.increaseReference(tag.tag,
							"datalog:" + nazov, "datalog");
				}
				//vytvor novu view pre window
				context.project.getData().db.SaveView("datalog:" + nazov,context.project);
				context.project.getData().writeTagDb();
			}
		}catch(Exception ex){
			data.printStackTrace(ex);
		}
	}

}
