/*
 * Shows a small non-resizable dialog with an info message while one project export or import runs,
 * then closes it. The constructor picks the title from the resource bundle by type code and
 * direction. It then queues a task on the event dispatch thread that centres the dialog on the
 * project window, calls the matching export or import routine, and disposes the dialog.
 */
package org.renvimex.myscadaproject.xls;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class ExportImportDialog extends javax.swing.JDialog
{
    /**
     * Type codes passed to the constructor. Any other value leaves the title unset and runs no
     * export or import, but the dialog is still disposed.
     */
    public static final int Type_CASAlarm = 1;
    public static final int Type_Datalog = 2;
    public static final int Type_TagDB = 3;
    public static final int Type_Trend = 4;
    public static final int Type_ScriptVariable = 5;

/**
     * Creates new form ExportImportDialog
 * @param parent 
 * @param modal 
 * @param project 
     */
    public ExportImportDialog(java.awt.Frame parent, boolean modal,int type,final  boolean export,final org.renvimex.datamodule.project.Project project,final String name, final boolean server) 
    {
        super(parent, modal);
        // initComponents must run before the label is touched, since it creates jLabelInfo; the
        // next line replaces its placeholder text.
        initComponents();
        
        final java.util.ResourceBundle bundle= java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/xls/Bundle");
        // Wrapping the message in html lets it break across lines inside the fixed-width label.
        jLabelInfo.setText("<html>"+bundle.getString(export?"EXPORT-INFO":"IMPORT-INFO")+"</html>");
        
        switch(type)
        {
            case Type_CASAlarm : setTitle(bundle.getString(export?"EXPORT-CAS":"IMPORT-CAS")); break;
            case Type_Datalog  : setTitle(bundle.getString(export?"EXPORT-DATALOG":"IMPORT-DATALOG")); break;
            case Type_TagDB    : setTitle(bundle.getString(export?"EXPORT-TAGDB":"IMPORT-TAGDB")); break;
            case Type_Trend    : setTitle(bundle.getString(export?"EXPORT-TREND":"IMPORT-TREND")); break;
            case Type_ScriptVariable    : setTitle(bundle.getString(export?"EXPORT-SCRIPT-TABLE":"IMPORT-SCRIPT-TABLE")); break;
        }

        // The work is queued rather than run here, so the constructor returns and a caller can
        // show the dialog first. The routine then runs on the event dispatch thread and holds it
        // until it returns.
        SwingUtilities.invokeLater(new Runnable() 
        {
            public void run() 
            {
                final org.openide.windows.TopComponent editor;
                // If no project window is found, the dialog keeps its default location.
                if((editor=org.openide.windows.WindowManager.getDefault().findTopComponent("ProjectTopComponent")) != null)
                    setLocationRelativeTo(editor.getRootPane());
                // name is passed only for Datalog, Trend and script tables, and server only for
                // script tables; for example, type 2 with export false calls
                // importDatalog(project, name).
                switch(type)
                {
                    case Type_CASAlarm: if(export) exportCASAlarms.exportCASAlarms(project);else importCASAlarms.importCASAlarms(project) ;break;
                    case Type_Datalog: if(export) exportDatalog.exportDatalog(project, name); else importDatalog.importDatalog(project,name); break;
                    case Type_TagDB: if(export) exportTagDB.exportTagDB(project);else importTagDB.importTagDB(project); break;
                    case Type_Trend: if(export) exportTrend.exportTrend(project,name);else importTrend.importTrend(project,name); break;
                    case  Type_ScriptVariable:  if(export) exportScriptTable.exportScriptTable(project,name,server);else importScriptTable.importScriptTable(project,name,server);break;
                }
                // The task reaches this call after the chosen routine returns, and it is the only
                // path shown that closes the dialog, since the close button does nothing.
                ExportImportDialog.this.dispose();
            }
        });
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void initComponents() {
        jLabelInfo = new javax.swing.JLabel();
        // Stops the user from closing the dialog while the operation runs.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        jLabelInfo.setFont(new java.awt.Font("Lucida Grande", 0, 18));
        jLabelInfo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        org.openide.awt.Mnemonics.setLocalizedText(jLabelInfo, org.openide.util.NbBundle.getMessage(ExportImportDialog.class, "ExportImportDialog.jLabelInfo.text")); // NOI18N
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The label is fixed at 506 by 191 pixels, and pack then sizes the dialog around it.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup().add(jLabelInfo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 506, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(0, 0, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup().add(jLabelInfo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 191, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(0, 0, Short.MAX_VALUE))
        );
        pack();
    } 
    
    private javax.swing.JLabel jLabelInfo;
    
}
