/*
 * Copies a PDF in the project's Documents folder to an unused "_copy" name, then rereads the
 * documents and shows and selects the new entry. The name search follows the other copy actions:
 * cut back to the first "_copy" in the file name, then append 2, 3, and so on until no .pdf of
 * that name exists. The bytes are copied through a 2048-byte buffer, and all exceptions are
 * printed rather than thrown.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.renvimex.datamodule.RenvimexJS;
import org.renvimex.datamodule.data;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.CopyDocCookie;

public final class CopyDocAction extends AbstractAction implements ActionListener {

	private CopyDocCookie context = null;

	public CopyDocAction(CopyDocCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		putValue(Action.NAME,
				 String.format(bundle.getString("COPY-S"),
				  context.name));
	}

	public void actionPerformed(ActionEvent e) {
		try{
			String target = "";
			if (context.name.contains("_copy")) {
				String x = context.project.getPathProj() + File.separator
						+ "Documents" + File.separator + context.name;
				int idx = x.indexOf("_copy", x.lastIndexOf(File.separatorChar));
				// Adding 5 keeps the five characters of "_copy", so "Report_copy2" becomes
				// "Report_copy".
				target = x.substring(0, idx + 5);
			} else {
				target = context.project.getPathProj() + File.separator
						+ "Documents" + File.separator + context.name
						+ "_copy";
			}
			int id = 0;
			String vystup = "";
			// Example: with Report_copy.pdf present, Report_copy2 is the first free candidate.
			do {
				id++;
				vystup = id > 1 ? target + id : target;
			} while ((new File(vystup + ".pdf").exists()));
	
			File file = new File(context.project.getPathProj() + File.separator
					+ "Documents" + File.separator + context.name
					+ ".pdf");
			File info = new File(vystup
					+ ".pdf");
	
			try {
				InputStream in = new FileInputStream(file);
				OutputStream out = new FileOutputStream(info);
				byte[] buf = new byte[2048];
				int len;
				try {
					// read returns -1 at end of file, which ends the loop. A read or write error
					// is printed, and the streams are still closed below.
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
				} catch (Exception ex) {
					data.printStackTrace(ex);
				}
				// The close calls and the flush each sit in their own try, so one failure does not
				// skip the others.
				try {
					in.close();
				} catch (Exception ex) {
				}
				try {
					out.flush();
				} catch (Exception ex) {
				}
				try {
					out.close();
				} catch (Exception ex) {
				}
			} catch (FileNotFoundException ex) {
				data.printStackTrace(ex);
			}
	
			// Runs only after the streams are closed, so the reread sees the finished file.
			context.project.getData().readDocuments();
			Utility.showElement(context.project, "Documents");
			Utility.selectNode(context.project,"Documents",RenvimexJS.getFileName(info), null,0);
		
		} catch (Exception ex) {
			data.printStackTrace(ex);
		}
	}
}
