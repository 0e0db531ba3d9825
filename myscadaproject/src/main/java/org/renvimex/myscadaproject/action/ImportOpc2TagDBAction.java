/*
 * Opens the dialog that imports OPC items into the project's tag database. It does so only when
 * the OPC UA connection type is among the known connection types and the cookie's project exists
 * and has at least one OPC connection. Otherwise it shows an informational message and returns.
 * The dialog is centred over the project window when that window can be found.
 */
package org.renvimex.myscadaproject.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

import org.renvimex.datamodule.ProjectData;
import org.renvimex.myscadaproject.cookie.ImportOpc2TagDBCookie;
import org.renvimex.myscadaproject.tagsdatabase.ImportFromOpcJDialog;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class ImportOpc2TagDBAction extends AbstractAction implements ActionListener {

    /**
     * Carries the project whose data is checked and then passed to the dialog.
     */
    private final ImportOpc2TagDBCookie context;

    public ImportOpc2TagDBAction(ImportOpc2TagDBCookie context) {
        this.context = context;
        putValue(Action.NAME, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("CTL_ImportOpc2TagDBAction"));
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
            // Any exception raised while checking or building the dialog is caught here, and the
            // action ends without a message.
            try {
            List opcTypeList = Arrays.asList(ProjectData.typeConArray);
            // The three guards run in order: TYPE_OPCUA must be in the type list, the project must
            // be set, and its OPC connection list must be non-empty. The null test comes before
            // getData, so a missing project shows the message instead of throwing.
            if (!opcTypeList.contains(ProjectData.TYPE_OPCUA) 
                || context.project == null 
                || context.project.getData().getSpojeniOPC().isEmpty()
                ) {
                JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(),
                    ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("IMPORT-OPC-NOT-CONNECTION"),
                    ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("IMPORT-OPC-ERROR"),
                    JOptionPane.INFORMATION_MESSAGE,
                    new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/info100.png")) // NOI18N
                    );
                return;
            }
            ImportFromOpcJDialog idialog = new ImportFromOpcJDialog(WindowManager.getDefault().getMainWindow(), true, context.project);
            // The project window is looked up by its window id. When it is not found, the dialog
            // keeps its default placement.
            TopComponent tctc = WindowManager.getDefault().findTopComponent("ProjectTopComponent");
            // place the dialog over the project window
            if (tctc != null) {
                idialog.setLocationRelativeTo(tctc.getRootPane());
            }
            idialog.setVisible(true);
            } catch (Exception ex) {
            }
    }
}
