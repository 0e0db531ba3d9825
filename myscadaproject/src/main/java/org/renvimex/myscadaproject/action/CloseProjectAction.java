/*
 * Swing action that closes the cookie's project after the user confirms. Its label is the CLOSE-S
 * bundle text formatted with the project name. When fired, it asks a yes/no question that names
 * the project. Only on Yes does it close the project's windows and then the project itself through
 * Utility.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.renvimex.datamodule.data;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.CloseProjectCookie;
import org.openide.windows.WindowManager;

public final class CloseProjectAction extends AbstractAction implements ActionListener {

	private CloseProjectCookie context = null;

	public CloseProjectAction(CloseProjectCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		// The name is read once here, so the label keeps the name the project had when the action
		// was built.
		putValue(Action.NAME,
				 String.format(bundle.getString("CLOSE-S"),
				  context.project.getName()));
	}

	public void actionPerformed(ActionEvent e) {
		// If reading the name throws, the prompt shows "???" so the question can still be asked.
		String name="???";
		try{
			name=context.project.getName();
		}catch (Exception ex) {
			data.printStackTrace(ex);
		}
		// Any answer other than Yes, including closing the prompt, leaves the project open.
		if(JOptionPane.showConfirmDialog(WindowManager.getDefault().getMainWindow(), 
				   String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CLOSE-PROJECT-ARE-YOU-SURE-YOU-WANT-TO-CLOSE-IT"),
						   name), 
				  ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CLOSE-PROJECT"), 
				  JOptionPane.YES_NO_OPTION, 
				  JOptionPane.QUESTION_MESSAGE,
				  new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png"))
				  )==JOptionPane.YES_OPTION){
				  
				  Utility.closeAllWindow(context.project);
				  Utility.closeProject(context.project.getName());
		}
	}
}
