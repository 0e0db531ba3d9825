/*
 * Shows a dialog with an indeterminate progress bar while a background thread erases a project on
 * one device. The thread connects to the device chosen by index and writes a SQL script and a
 * marker file into the home directory. It uploads the script, and uploads the marker only if that
 * upload returned true. The dialog is then disposed through the shared `main` field, whether or
 * not any step failed.
 */
package org.renvimex.myscadaproject.device;

import java.awt.Frame;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.jdesktop.layout.GroupLayout;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.ftp.BoxFTPClient;
import org.renvimex.myscadaproject.Utility;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Erase project in device
 */
public class EraseJDialog extends JDialog implements  HelpCtx.Provider{

    /**
     * Erase project in device
     * @param index index of device
     * @param name name of project
     */
    public EraseJDialog(final Frame parent, boolean modal, final int index,String name) {
        // initComponents must run before the label and progress bar are used below, because it is
        // what creates them.
        super(parent, modal);
        initComponents();
        setFocusable(true);
        main = this;
        // Replaces the placeholder title set in initComponents with the bundle pattern filled in
        // with the project name.
        jLabelTitle.setText(String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/device/Bundle").getString("ERASE-PROJECT-IN-DEVICE-S"), name));
        jProgressBar.setIndeterminate(true);
        // The device work runs on its own thread, so the constructor returns right after start()
        // and the dialog can be shown while the work goes on.
        new Thread(new  Runnable() {

            @Override
            public void run() {
               try{
                    // An index outside data.devices makes get throw; the outer catch logs it and
                    // the dialog is still disposed.
                    ProjectData.device dev =  data.devices.get(index);
                    BoxFTPClient client = Utility.connectDevice(dev, true, false);
                    // When the connection is null or not connected, nothing is written or uploaded
                    // and the dialog just closes.
                    if(client != null && client.isConnected()){
                        ArrayList<String> value = new ArrayList<>();
                        // Each DELETE removes the rows of one table in `l_histosql` whose
                        // `addvisu` or `addliveview` is not "0".
                        value.add("DELETE FROM `l_histosql`.`PLC` WHERE `addvisu`<>\"0\" OR `addliveview`<>\"0\"");
                        value.add("DELETE FROM `l_histosql`.`MODBUS` WHERE `addvisu`<>\"0\" OR `addliveview`<>\"0\"");
                        value.add("DELETE FROM `l_histosql`.`MBS` WHERE `addvisu`<>\"0\" OR `addliveview`<>\"0\"");
                        value.add("DELETE FROM `l_histosql`.`PLC_SIEMENS` WHERE `addvisu`<>\"0\" OR `addliveview`<>\"0\"");
                        value.add("DELETE FROM `l_histosql`.`MELSECQ` WHERE `addvisu`<>\"0\" OR `addliveview`<>\"0\"");
                        value.add("DELETE FROM `l_histosql`.`TOYOPUC` WHERE `addvisu`<>\"0\" OR `addliveview`<>\"0\"");
                        value.add("DELETE FROM `l_histosql`.`DEFINITION` WHERE `addvisu`<>\"0\" OR `addliveview`<>\"0\"");
                        value.add("DELETE FROM `l_histosql`.`SD_DEFINITION` WHERE `addvisu`<>\"0\" OR `addliveview`<>\"0\"");
                        // Resets `used` to "0" on rows of `serials` where `used` lies strictly
                        // between 10 and 20.
                        value.add("UPDATE `l_histosql`.`serials` SET `used`=\"0\" WHERE `used`>\"10\" AND `used`<\"20\"");
                        try {
                            // Writes the script as UTF-8 to sql.exec in the home directory,
                            // replacing any earlier file of that name.
                            BufferedWriter w = new BufferedWriter(new  OutputStreamWriter(new FileOutputStream(data.getHomeDir() + File.separatorChar + "sql.exec"),"UTF-8"));
                            for(String val: value){
                                // Each statement gets a semicolon and a newline, so the file holds
                                // the nine statements one per line.
                                val += ";\n";
                                w.write(val, 0, val.length());
                            }
                            w.flush();
                            w.close();
                        } catch (IOException ex) {
                            // A write error is only logged, and the steps below still run.
                            data.printStackTrace(ex);
                        }
                        try {
                            // The marker file erase.erase holds the single word "erase";
                            // FileWriter uses the platform default charset.
                            File fl = new File(data.getHomeDir() + File.separatorChar + "erase.erase");
                            BufferedWriter w = new BufferedWriter(new FileWriter(fl));
                            w.write("erase");
                            w.flush();
                            w.close();
                        } catch (Exception ex) {
                            data.printStackTrace(ex);
                        }
                        // The marker is uploaded only when the script upload returns true, so the
                        // device gets the script before the marker.
                        if(Utility.upload(client, data.getHomeDir() + File.separatorChar + "sql.exec", true)){
                            Utility.upload(client, data.getHomeDir() + File.separatorChar + "erase.erase", true);
                        }
                        
                    }
               } catch (Exception ex) {
                  data.printStackTrace(ex);
               }
               // Runs after both the success and the failure paths of the try block, so the dialog
               // always closes once the thread ends.
               main.dispose();
    
            }
        }).start();
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx("org.renvimex.manual.device");
    }
    
    /**
     * Set to this in the constructor before the thread starts, so the anonymous Runnable can
     * dispose the dialog.
     */
    private EraseJDialog main =  null;
            

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jProgressBar = new JProgressBar();
        jLabelTitle = new JLabel();
        jLabel2 = new JLabel();

        // The window close button does nothing, so the dialog closes only through the dispose call
        // in the worker thread.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(NbBundle.getMessage(EraseJDialog.class, "EraseJDialog.title")); // NOI18N

        jLabelTitle.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelTitle.setText(NbBundle.getMessage(EraseJDialog.class, "EraseJDialog.jLabelTitle.text")); // NOI18N

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel2.setText(NbBundle.getMessage(EraseJDialog.class, "EraseJDialog.jLabel2.text")); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The progress bar and both labels share a column that starts at 409 pixels wide and
        // stretches with the dialog.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, jProgressBar, GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE)
                    .add(jLabel2, GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE)
                    .add(jLabelTitle, GroupLayout.DEFAULT_SIZE, 409, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(18, 18, 18)
                .add(jLabelTitle)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jLabel2)
                .add(18, 18, 18)
                .add(jProgressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(25, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel jLabel2;
    /**
     * Its generated text is replaced in the constructor with the formatted project name.
     */
    private JLabel jLabelTitle;
    private JProgressBar jProgressBar;
    // End of variables declaration//GEN-END:variables
}
