package org.renvimex.myscadaproject.dialogs;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.ResourceBundle;
import javax.swing.JLabel;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.controls.ResizeUndecoratedJDialog;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.ftp.BoxFTPClient;
import org.renvimex.editor.visu.VisuFile;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.DownloadCookie;
import org.openide.util.HelpCtx;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;

public class DownloadDialog extends ResizeUndecoratedJDialog implements HelpCtx.Provider {

    final class DeviceItem {

        private String label;
        private final Boolean online;
        private boolean selected = false;

        public DeviceItem(String label, Boolean online) {
            this.label = label;
            this.online = online;
        }

        public final boolean getSelected() {
            return selected;
        }

        public final void setSelected(boolean selected) {
            this.selected = selected;
        }

        public final Color getColor() {
            // online is unboxed here, so it must not be null.
            if (online) {
                return ProjectData.colorBonjourOnline;
            }
            return colorBk;
        }

        @Override
        public final String toString() {
            // The label is what toString returns, so it is the text default list renderers show.
            return label;
        }
    }

    /**
     * Runs a download off the UI thread; running is the flag cleared from outside to cancel it.
     */
    final class DownloadThread extends Thread {

        public boolean running = false;

        /**
         * Builds a local image of the project in a sibling ".tmp" folder, uploads it, deletes the
         * folder, and then uploads ".done.txt" as the completion marker. Returns true only if not
         * cancelled, every counted file uploaded and the marker upload succeeded.
         */
        private boolean downloadProjectTo(ProjectData.device dev, String ip, BoxFTPClient client) {
            try {
                jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CONNECTING-TO-DEVICE") + ip);
                // One-element arrays let uploadDirectory update these counts in place, so they can
                // be compared after it returns.
                int[] totalCount = {0};
                int[] doneCount = {0};

                if (running) {

                    try {
                        jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("DELETE-OLD-FILES"));
                        // A negative result from clearing the device stops the download before
                        // anything is copied or uploaded.
                        if (clearDeviceFiles(client, dev) < 0) {
                            return false;
                        }

                        String path = ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("COPY-PROJECT'S-FILES");

                        FilenameFilter filterSimba = new FilenameFilter() {

                            @Override
                            public final boolean accept(File dir, String name) {
                                // Only .svg files; each may be rewritten for its screen's
                                // connection in the second copy loop.
                                return name.toLowerCase().endsWith(".svg");
                            }
                        };

                        FilenameFilter filterSimdb = new FilenameFilter() {

                            @Override
                            public final boolean accept(File dir, String name) {
                                File f;
                                // This list also accepts .svg, so every screen is first copied as
                                // is and then replaced by the svg loop below; that loop must stay
                                // after this one.
                                if (name.toLowerCase().endsWith(".trend")
                                        || name.toLowerCase().endsWith(".trnd") || name.toLowerCase().endsWith(".trnd2")
                                        || name.toLowerCase().endsWith(".svg")
                                        || name.toLowerCase().endsWith(".eff")
                                        || name.toLowerCase().endsWith(".svg.key")
                                        || name.toLowerCase().endsWith(".dlg") || name.toLowerCase().endsWith(".dlgid")
                                        || name.toLowerCase().endsWith(".cer") || name.toLowerCase().endsWith(".key")
                                        || name.equalsIgnoreCase("setting.txt")
                                        || name.equalsIgnoreCase("alarms.csv")
                                        || name.equalsIgnoreCase("cas.csv")
                                        || name.equalsIgnoreCase("cas.csvid")
                                        || name.equalsIgnoreCase("tags.csv")
                                        || name.equalsIgnoreCase("tag.db")
                                        || name.equalsIgnoreCase("alarmsConnection.csv")
                                        || name.equalsIgnoreCase("list.acc")
                                        || name.equalsIgnoreCase("list.accid")
                                        || name.equalsIgnoreCase("groups.csv")
                                        || name.equalsIgnoreCase("trends.csv")
                                        || name.equalsIgnoreCase("datalogs.csv")
                                        || name.equalsIgnoreCase("datalogViews.txt")
                                        || name.equalsIgnoreCase("views.csv")
                                        || name.equalsIgnoreCase("script.acc")
                                        || name.equalsIgnoreCase("scripts.csv")) {
                                    return true;
                                }

                                // Memory and script companions of a screen are taken only when
                                // non-empty.
                                if ((name.toLowerCase().endsWith(".svg.mem"))) {
                                    f = new File(dir, name);
                                    if (f.length() > 0) {
                                        return true;
                                    }
                                }

                                if ((name.toLowerCase().endsWith(".svg.js"))) {
                                    f = new File(dir, name);
                                    if (f.length() > 0) {
                                        return true;
                                    }
                                }
                                return false;
                            }
                        };
                        String[] svg_li = new File(context.project.getPathProj()).list(filterSimba);
                        String[] upl_li = new File(context.project.getPathProj()).list(filterSimdb);

                        jLabelStatus.setText(path);

                        // lokalny docasny adresar s obrazom projektu
                        File f = new File(context.project.getPathProj() + ".tmp");
                        // Clear any image left by an earlier run before recreating it, so stale
                        // files are not uploaded with the new ones.
                        org.renvimex.datamodule.Utility.deleteDir(f.getAbsolutePath());

                        try {
                            f.mkdirs();

                            // toto kopiruje subory do imagu
                            for (String name : upl_li) {
                                // Cancellation is checked before each file, so clearing running
                                // stops the copy between files.
                                if (!running) {
                                    return false;
                                }
                                // Zero-length files are never copied into the image.
                                if (new File(context.project.getPathProj() + File.separatorChar + name).length() > 0) {
                                    org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj() + File.separatorChar + name, f.getAbsolutePath() + File.separatorChar + name);
                                }
                            }
                            convertConnectionsCsv(context.project.getPathProj() + File.separatorChar, f.getAbsolutePath() + File.separatorChar);

                            // toto kopiruje subory do imagu
                            for (String name : svg_li) {
                                if (!running) {
                                    return false;
                                }
                                if (new File(context.project.getPathProj() + File.separatorChar + name).length() > 0) {
                                    // Drops the four-character ".svg" suffix to find the screen,
                                    // e.g. "main.svg" becomes "main"; a negative index means no
                                    // screen uses the file, and it is copied unchanged.
                                    int trendIndex = context.project.getData().obrazovkyIndex(name.substring(0, name.length() - 4));
                                    if (trendIndex >= 0) {
                                        String connection = ((ProjectData.obrazovka) context.project.getData().obrazovky.get(trendIndex)).connection;
                                        VisuFile.copySvgAutomatic(context.project, context.project.getPathProj() + File.separatorChar + name, f.getAbsolutePath() + File.separatorChar + name, connection);
                                    } else {
                                        org.renvimex.datamodule.Utility.fileCopy(context.project.getPathProj() + File.separatorChar + name, f.getAbsolutePath() + File.separatorChar + name);
                                    }
                                }
                            }

                            // vezmi zip so vsetkymi layoutmi
                            HashMap excLayout = new HashMap();
                            excLayout.put("layouts.zip", "");
                            VisuFile.dirToZip(context.project.getPathProj() + File.separatorChar + "Layouts", f.getAbsolutePath() + File.separatorChar + "Layouts.zip", true, excLayout);

                            // vezmi zip so vsetkymi fontmi
                            HashMap excFont = new HashMap();
                            excFont.put("Fonts.zip", "");
                            VisuFile.dirToZip(context.project.getPathProj() + File.separatorChar + "Fonts", f.getAbsolutePath() + File.separatorChar + "Fonts.zip", true, excFont);

                            try {
                                File[] pdfs = new File(context.project.getPathProj() + File.separatorChar + "Documents").listFiles();
                                // listFiles returns null when the Documents folder is missing; the
                                // catch below then skips documents without ending the download.
                                if (pdfs.length > 0) {
                                    File documentsDir = new File(f, "Documents");
                                    documentsDir.mkdirs();

                                    HashMap<String, Integer> list = collectPdfNames();
                                    for (File pdf : pdfs) {
                                        if (!running) {
                                            return false;
                                        }
                                        // Only files whose name appears in the collected PDF names
                                        // are sent, and only if non-empty.
                                        if (pdf.length() > 0 && list.get(data.getFileName(pdf)) != null) {
                                            org.renvimex.datamodule.Utility.fileCopy(pdf.getAbsolutePath(), documentsDir.getAbsolutePath() + File.separatorChar + pdf.getName());
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                data.printStackTrace(e);
                            }

                            // vezmi zip so vsetkymi skriptami
                            HashMap excScript = new HashMap();
                            excScript.put("scripts.zip", "");
                            VisuFile.dirToZip(context.project.getPathProj() + File.separatorChar + "Scripts", f.getAbsolutePath() + File.separatorChar + "Scripts.zip", excScript);

                            // nekomprimovane sound subory do imagu ...
                            try {
                                File[] wavs = new File(context.project.getPathProj() + File.separatorChar + "sounds").listFiles();
                                // As with documents, a missing sounds folder gives null and is
                                // skipped by the catch below.
                                if (wavs.length > 0) {
                                    File soundsDir = new File(f, "sounds");
                                    soundsDir.mkdirs();

                                    HashMap<String, Integer> list = collectSoundNames();
                                    for (File wav : wavs) {
                                        if (!running) {
                                            return false;
                                        }
                                        // Only sound files named in the collected sound names and
                                        // with content are copied.
                                        if (wav.length() > 0 && list.get(data.getFileName(wav)) != null) {
                                            org.renvimex.datamodule.Utility.fileCopy(wav.getAbsolutePath(), soundsDir.getAbsolutePath() + File.separatorChar + wav.getName());
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                data.printStackTrace(e);
                            }

                            // Uploads the whole temporary image and counts total and completed
                            // files for the check after the copy.
                            uploadDirectory(client, context.project.getPathProj() + ".tmp", doneCount, totalCount);
                        } catch (Exception e) {
                            data.printStackTrace(e);
                        }

                        // vymazat adresar
                        org.renvimex.datamodule.Utility.deleteDir(f.getAbsolutePath());
                    } catch (Exception e) {
                        data.printStackTrace(e);
                    }
                }

                // If the download was cancelled or any counted file failed to upload, stop here so
                // no completion marker is written.
                if (!running || totalCount[0] != doneCount[0]) {
                    return false;
                }
                Thread.sleep(100);

                jLabelStatus.setText(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("CREATE-NEW-DOWNLOAD'S-NUMBER"));

                if (running) {

                    try {
                        try {
                            // Removes the old marker first; a failure is ignored because the file
                            // may not be on the device.
                            client.deleteFile(".done.txt");
                        } catch (Exception e) {
                        }

                        try {
                            // The marker holds just "0" and is written to the home directory
                            // before it is uploaded.
                            BufferedWriter out = new BufferedWriter(new FileWriter(data.getHomeDir() + File.separatorChar + ".done.txt"));
                            String ext = "0";
                            out.write(ext);
                            out.flush();
                            out.close();
                        } catch (Exception e) {
                            data.printStackTrace(e);
                        }

                        // The marker goes up only after every project file, so it is the last file
                        // of a download; if its upload fails, the download counts as failed.
                        if (Utility.upload(client, data.getHomeDir() + File.separatorChar + ".done.txt", false)) {
                            String formatted;
                            try {
                                formatted = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S ").format(System.currentTimeMillis());
                            } catch (Exception e) {
                                // With no timestamp the log line still prints, just without a
                                // time.
                                formatted = "";
                            }

                            // false reuses the existing "Task" output tab instead of opening a new
                            // one.
                            InputOutput io = IOProvider.getDefault().getIO("Task", false);
                            io.getOut().println(String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/dialogs/Bundle").getString("S-PROJECT-S-WAS-DOWNLOADED-TO-S-D"), formatted, context.project.getName(), dev.ip, dev.port));

                            io.getOut().close();
                            io.getErr().close();
                        } else {
                            return false;
                        }
                    } catch (Exception ef) {
                        data.printStackTrace(ef);
                    }
                }
            } catch (Exception e) {
                data.printStackTrace(e);
            }
            // Returns the cancel flag, so a cancel during the final steps is reported as failure.
            return running;
        }
    }
    private JLabel jLabelStatus;
    private DownloadCookie context = null;
    private DeviceItem[] list = null;
}
