/*
 * Wraps two FTP libraries, ftp4j and Apache Commons Net, behind one set of methods, and each call
 * picks one by ProjectData.FtpType: 1 uses the ftp4j client and 2 uses the commons-net client. For
 * any other value most methods do nothing and return false, -1 or an empty result. A session
 * starts with the four-argument connect, which disconnects, connects, logs in and sets passive
 * binary mode. The directory, delete, upload and download methods then act on the server's current
 * directory. loadFromBox, downloadAllFiles and deleteAllFiles walk the remote tree with
 * changeDirectory and changeDirectoryUp, and report progress through a JLabel. Transfers are
 * judged by byte counts that listeners write into fields of this object.
 */
package org.renvimex.datamodule.ftp;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;
import it.sauronsoftware.ftp4j.FTPFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JLabel;

import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;

public class BoxFTPClient {

    /**
     * ftp4j client, used only when FtpType is 1.
     */
    private final FTPClient ftpClient = new FTPClient();
    /**
     * Commons-net client, used only when FtpType is 2. connect gives it its buffer size and
     * copyListener.
     */
    private final org.apache.commons.net.ftp.FTPClient commonsClient = new org.apache.commons.net.ftp.FTPClient();

    /**
     * Running byte count and outcome bits for the current ftp4j upload. upload resets both, and
     * its listener writes them: 1 completed, 2 length mismatch (set after the transfer), 4
     * aborted, 8 failed.
     */
    private long uploadedBytes = 0;
    private int uploadFlags = 0;
    /**
     * Same counters and bit meanings as the upload fields, for the current ftp4j download.
     */
    private long downloadedBytes;
    private int downloadFlags;
    public boolean appleZip = false;
    public boolean appleStack = false;
    /**
     * One listener serves every commons-net transfer. Its count is read right after storeFile or
     * retrieveFile returns, so it describes the most recent transfer.
     */
    private final StreamListener copyListener = new StreamListener();

    /**
     * Records how many bytes commons-net has copied, so upload and download can compare that total
     * with the expected file size.
     */
    final class StreamListener implements CopyStreamListener {

        private long bytes = 0;

        private StreamListener() {
        }

        public final long getBytes() {
            return bytes;
        }

        @Override
        public final void bytesTransferred(final CopyStreamEvent event) {
            // The event form forwards to the numeric form, so both callback paths update the same
            // counter.
            bytesTransferred(event.getTotalBytesTransferred(), event.getBytesTransferred(), event.getStreamSize());
        }

        @Override
        public final void bytesTransferred(final long totalBytesTransferred, final int bytesTransferred, final long streamSize) {
            // Only the running total is kept; the chunk size and stream size are ignored. After a
            // transfer, bytes holds the total from its last reported event.
            bytes = totalBytesTransferred;
        }
    }

    /**
     * Binary mode sends bytes unchanged. Line-ending conversion would make the transferred count
     * differ from the file length that upload and download check. Errors are printed, not thrown.
     */
    private void setTransferType() {
        try {
            if (ProjectData.FtpType == 1) {
                ftpClient.setType(FTPClient.TYPE_BINARY);
            } else if (ProjectData.FtpType == 2) {
                commonsClient.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE);
            }
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }
    }

    /**
     * Passive mode makes the client open the data connection to the server.
     */
    private void setPassiveMode() {
        if (ProjectData.FtpType == 1) {
            ftpClient.setPassive(true);
        } else if (ProjectData.FtpType == 2) {
            commonsClient.enterLocalPassiveMode();
        }
    }

    /**
     * Opens only the control connection; login is separate. Returns true only when the chosen
     * client reports itself connected afterwards.
     */
    public boolean connect(String server, int port) {

        try {
            if (ProjectData.FtpType == 1) {
                // Timeouts and charset are set before connect so that they apply to this
                // connection.
                ftpClient.getConnector().setConnectionTimeout(30);
                ftpClient.getConnector().setReadTimeout(30);
                ftpClient.setCharset("UTF-8");
                ftpClient.connect(server, port);
                if (ftpClient.isConnected()) {
                    return true;
                }
            } else if (ProjectData.FtpType == 2) {
                commonsClient.setCharset(Charset.forName("UTF-8"));
                commonsClient.setAutodetectUTF8(true);
                // Commons-net takes milliseconds, so 30000 is 30 seconds.
                commonsClient.setConnectTimeout(30000);
                commonsClient.connect(server, port);
                // Keep-alive is optional: a failure to set it is ignored and the connection still
                // counts.
                try {
                    commonsClient.setKeepAlive(true);
                } catch (Exception ex) {
                }
                // The socket can open while the server's greeting is a refusal. Disconnecting here
                // makes the isConnected test below fail, so the method returns false.
                int reply = commonsClient.getReplyCode();
                if (!FTPReply.isPositiveCompletion(reply)) {
                    commonsClient.disconnect();
                    System.err.println(">>>> FTP server: refused connection.");
                }
                if (commonsClient.isConnected()) {
                    // The 1024-byte buffer and the listener stay in effect for every later
                    // storeFile and retrieveFile on this client.
                    commonsClient.setBufferSize(1024);
                    commonsClient.setCopyStreamListener(copyListener);
                    return true;
                }
            }
        } catch (Exception ex) {
            // On any exception the commons-net client is closed if open, the error is printed, and
            // the method falls through to return false.
            try {
                if (commonsClient.isConnected()) {
                    commonsClient.disconnect();
                }
            } catch (IOException ex1) {
            }
            System.err.println(">>>> FTP server: could not connect to server.");
            data.printStackTrace(ex);
        }
        return false;
    }

    /**
     * Swallows every error, so it can be called when nothing is connected, as the four-argument
     * connect does first.
     */
    public void disconnect() {
        if (ProjectData.FtpType == 1) {
            try {
                // With true, ftp4j sends QUIT before closing the socket.
                ftpClient.disconnect(true);
            } catch (Exception ex) {
            }
        } else if (ProjectData.FtpType == 2) {
            try {
                // The listener is detached before logout and disconnect. connect attaches it again
                // on the next connection.
                commonsClient.setCopyStreamListener(null);
            } catch (Exception ex) {
            }
            if (commonsClient.isConnected()) {
                try {
                    commonsClient.logout();
                } catch (Exception ex) {
                }
                try {
                    commonsClient.disconnect();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Returns true only when the server accepts the credentials. Any exception is printed and
     * gives false.
     */
    public boolean login(String user, String pass) {
        try {
            if (ProjectData.FtpType == 1) {
                // ftp4j signals a rejected login by throwing, so reaching the next line means
                // success. A rejection goes to the catch and returns false.
                ftpClient.login(user, pass);
                return true;
            } else if (ProjectData.FtpType == 2) {
                boolean ok = false;
                // Up to 10 attempts. A rejected one is followed by logout and a 100 ms pause, so
                // ten rejections wait about one second before returning false.
                for (int i = 0; i < 10; i++) {
                    if (commonsClient.login(user, pass)) {
                        ok = true;
                        break;
                    } else {
                        // If logout throws, for example after the server has dropped the
                        // connection, the loop ends in the catch and the method returns false.
                        commonsClient.logout();
                    }
                    try {
                        Thread.sleep(100);
                    } catch (Exception ex) {
                    }
                }
                if (ok) {
                    if (ProjectData.DEBUG) {
                        System.out.println("Remote system is " + commonsClient.getSystemType());
                    }
                    return true;
                }
            }
        } catch (Exception ex) {
            data.printStackTrace(ex);
        }
        return false;
    }

    /**
     * Full session setup. The current connection is dropped first, so calling this again
     * reconnects cleanly. A failed login closes the new connection, so isConnected then reports
     * false.
     */
    public boolean connect(String server, int port, String user, String pass) {
        if (ProjectData.FtpType == 1) {
            disconnect();
            // ftp4j keeps passive mode and transfer type inside the client and applies them to
            // later transfers, so they can be set before connecting.
            setPassiveMode();
            setTransferType();
            if (connect(server, port)) {
                if (login(user, pass)) {
                    return true;
                } else {
                    try {
                        ftpClient.disconnect(true);
                    } catch (Exception ex) {
                    }
                }
            }
        } else if (ProjectData.FtpType == 2) {
            disconnect();
            // Commons-net resets the data connection mode and file type on each connect. Passive
            // mode is therefore set after connecting and binary type after login.
            if (connect(server, port)) {
                setPassiveMode();
                if (login(user, pass)) {
                    setTransferType();
                    return true;
                } else {
                    try {
                        commonsClient.disconnect();
                    } catch (Exception ex) {
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reports only the state of the control connection; it says nothing about whether login
     * succeeded.
     */
    public boolean isConnected() {
        if (ProjectData.FtpType == 1) {
            if (ftpClient.isConnected()) {
                return true;
            }
        } else if (ProjectData.FtpType == 2) {
            if (commonsClient.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * sendAbortCommand is used only by ftp4j. The commons-net branch always sends ABOR, and errors
     * are ignored in both branches.
     */
    public void abortCurrentDataTransfer(boolean sendAbortCommand) {
        if (ProjectData.FtpType == 1) {
            try {
                ftpClient.abortCurrentDataTransfer(sendAbortCommand);
            } catch (Exception ex) {
            }
        } else if (ProjectData.FtpType == 2) {
            try {
                commonsClient.abort();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Returns the remote size in bytes, or -1 on any failure.
     */
    public long fileSize(String file) {
        if (ProjectData.FtpType == 1) {
            try {
                long size = ftpClient.fileSize(file);
                return size;
            } catch (Exception ex) {
                return (-1);
            }
        } else if (ProjectData.FtpType == 2) {
            try {
                // Commons-net takes the size from a listing of the path. An empty listing throws
                // an index error, which the catch turns into -1.
                long size = commonsClient.listFiles(file)[0].getSize();
                return size;
            } catch (Exception ex) {
                return (-1);
            }
        }
        return (-1);
    }

    /**
     * Names starting with "@" are not deleted but still reported as deleted, so deleteFiles counts
     * them and goes on. Other failures are printed and return false.
     */
    public boolean deleteFile(String file) {
        if (ProjectData.FtpType == 1) {
            try {
                if (!file.startsWith("@")) {
                    // ftp4j throws when the server refuses, so reaching the return means the file
                    // was removed.
                    ftpClient.deleteFile(file);
                }
                return true;
            } catch (Exception ex) {
                data.printStackTrace(ex);
                return false;
            }
        } else if (ProjectData.FtpType == 2) {
            try {
                if (file.startsWith("@")) {
                    return true;
                } else {
                    return commonsClient.deleteFile(file);
                }
            } catch (Exception ex) {
                data.printStackTrace(ex);
                return false;
            }
        }
        return false;
    }

    /**
     * Empties the current remote directory tree. Returns the number of files deleted, or -1 as
     * soon as a listing or a file delete fails.
     */
    public int deleteAllFiles(JLabel LBinfo) {
        return deleteFiles(LBinfo, 0);
    }

    /**
     * total carries the running count through the recursion. A negative total returns at once, so
     * one failure anywhere stops the rest of the walk.
     */
    private int deleteFiles(JLabel LBinfo, int total) {
        int result = total;
        if (result >= 0) {
            if (ProjectData.FtpType == 1) {
                try {
                    for (FTPFile file : ftpClient.list()) {
                        // Entries that are not a single path component, such as "." or "..", are
                        // skipped. Otherwise the recursion would go back into the same or the
                        // parent directory.
                        if (!isLocalName(file.getName())) {
                            continue;
                        }
                        if (file.getType() == FTPFile.TYPE_DIRECTORY) {
                            // The method enters the child, recurses with the running count and
                            // returns to the parent before removing the child. The removeDirectory
                            // result is ignored, so a directory the server refuses to remove does
                            // not stop the walk.
                            if (changeDirectory(file.getName())) {
                                result = deleteFiles(LBinfo, result);
                                changeDirectoryUp();
                            }
                            removeDirectory(file.getName());
                            // A failure inside the child stops this loop too, after its removal
                            // has been tried.
                            if (result < 0) {
                                break;
                            }
                        } else if (file.getType() == FTPFile.TYPE_FILE) {
                            // These five names are kept in every directory, and other entry types
                            // such as links are left alone.
                            if (!file.getName().equals(".done.txt") && !file.getName().equals("logger.txt")
                                    && !file.getName().equals("system.db") && !file.getName().equals("free_sd_space.json")
                                    && !file.getName().equals("android.txt")) {
                                if (deleteFile(file.getName())) {
                                    result += 1;
                                    // The label shows the running count, for example the localized
                                    // message followed by 3 after the third file.
                                    LBinfo.setText(ResourceBundle.getBundle("org/renvimex/datamodule/ftp/Bundle").getString("DELETE-OLD-FILE") + result);
                                } else {
                                    // -1 ends this loop and, through the total check, every
                                    // caller's loop above it.
                                    result = -1;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // A listing error marks the whole walk as failed.
                    result = -1;
                }
            } else if (ProjectData.FtpType == 2) {
                try {
                    // Same walk as the ftp4j branch, using the commons-net entry types.
                    for (org.apache.commons.net.ftp.FTPFile file : commonsClient.listFiles()) {
                        if (!isLocalName(file.getName())) {
                            continue;
                        }
                        if (file.getType() == org.apache.commons.net.ftp.FTPFile.DIRECTORY_TYPE) {
                            if (changeDirectory(file.getName())) {
                                result = deleteFiles(LBinfo, result);
                                changeDirectoryUp();
                            }
                            removeDirectory(file.getName());
                            if (result < 0) {
                                break;
                            }
                        } else if (file.getType() == org.apache.commons.net.ftp.FTPFile.FILE_TYPE) {
                            if (!file.getName().equals(".done.txt") && !file.getName().equals("logger.txt")
                                    && !file.getName().equals("system.db") && !file.getName().equals("free_sd_space.json")
                                    && !file.getName().equals("android.txt")) {
                                if (deleteFile(file.getName())) {
                                    result += 1;
                                    LBinfo.setText(ResourceBundle.getBundle("org/renvimex/datamodule/ftp/Bundle").getString("DELETE-OLD-FILE") + result);
                                } else {
                                    result = -1;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * Returns true when the directory was removed. ftp4j signals refusal by throwing.
     */
    private boolean removeDirectory(String dir) {
        if (ProjectData.FtpType == 1) {
            try {
                ftpClient.deleteDirectory(dir);
                return true;
            } catch (Exception ex) {
                return false;
            }
        } else if (ProjectData.FtpType == 2) {
            try {
                // An exception from commons-net is caught by this inner handler, and the method
                // ends at the last return with false.
                try {
                    return commonsClient.removeDirectory(dir);
                } catch (Exception ex) {
                }
            } catch (Exception ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * Copies a local file to remoteFile in the current remote directory. check matters only for
     * commons-net; the ftp4j branch always compares byte counts.
     */
    public boolean upload(String localFile, String remoteFile, boolean check) {
        boolean uploaded = false;
        if (ProjectData.FtpType == 1) {
            if (isConnected()) {
                try {
                    File file = new File(localFile);
                    // The counters are shared fields, so they are reset before each transfer.
                    uploadedBytes = 0;
                    uploadFlags = 0;
                    final InputStream stream = new FileInputStream(file);
                    try {
                    // ftp4j upload blocks until the transfer ends, so the listener's final counts
                    // and flags are set when it returns.
                    ftpClient.upload(remoteFile, stream, 0, 0, new FTPDataTransferListener() {

                        @Override
                        public final void started() {
                        }

                        @Override
                        public final void transferred(int length) {
                            uploadedBytes += length;
                        }

                        @Override
                        public final void completed() {
                            uploadFlags = uploadFlags | 1;
                        }

                        @Override
                        public final void aborted() {
                            uploadFlags = uploadFlags | 4;
                        }

                        @Override
                        public final void failed() {
                            uploadFlags = uploadFlags | 8;
                        }
                    });
                    } finally {
                        // The stream is closed even when upload throws. That exception then
                        // reaches the outer catch and the result stays false.
                        stream.close();
                    }
                    // Bytes sent are compared with the local file size; a difference adds bit 2.
                    if (uploadedBytes != file.length()) {
                        uploadFlags |= 2; //bad length
                    }
                    // Builds a debug label from the bits. 3 prints "OK,BadLength", and 0 (no
                    // callback fired) prints "???".
                    String flags = "";
                    if (uploadFlags == 0) {
                        flags = "???";
                    }
                    if ((uploadFlags & 1) == 1) {
                        if (!flags.isEmpty()) {
                            flags = flags + ",";
                        }
                        flags = flags + "OK";
                    }
                    if ((uploadFlags & 2) == 2) {
                        if (!flags.isEmpty()) {
                            flags = flags + ",";
                        }
                        flags = flags + "BadLength";
                    }
                    if ((uploadFlags & 4) == 4) {
                        if (!flags.isEmpty()) {
                            flags = flags + ",";
                        }
                        flags = flags + "Aborted";
                    }
                    if ((uploadFlags & 8) == 8) {
                        if (!flags.isEmpty()) {
                            flags = flags + ",";
                        }
                        flags = flags + "Failed";
                    }
                    if (ProjectData.DEBUG) {
                        System.out.println(".... Upload to ftp " + flags + ": " + uploadedBytes + "/" + file.length() + " B  " + localFile);
                    }
                    // Only the exact value 1 counts as success. A completed transfer with a wrong
                    // length gives 3 and is rejected.
                    if (uploadFlags == 1) {
                        uploaded = true;
                    }
                } catch (Exception ex) {
                    if (ProjectData.DEBUG) {
                        System.out.println(".... Upload to ftp error: " + ex.getMessage());
                    }
                }
            }
        } else if (ProjectData.FtpType == 2) {
            if (isConnected()) {
                InputStream input = null;
                try {
                    input = new FileInputStream(localFile);
                    // storeFile returns false on a negative server reply instead of throwing.
                    boolean stored = commonsClient.storeFile(remoteFile, input);
                    input.close();
                    // With check off, any upload that the server accepts counts as success.
                    if (check) {
                        long transferred = copyListener.getBytes();
                        long length = new File(localFile).length();
                        if (ProjectData.DEBUG) {
                            System.out.println("....... upload: " + transferred + "/" + length + " B  " + localFile);
                        }
                        // Example: for a 2048-byte file, stored true with a listener total of 2048
                        // succeeds; a total of 1024 fails.
                        if (stored && transferred == length) {
                            uploaded = true;
                        }
                    } else {
                        uploaded = stored;
                    }
                } catch (Exception ex) {
                    data.printStackTrace(ex);
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }
        return uploaded;
    }

    /**
     * Copies remoteFile from the current remote directory into localFile, overwriting it. Returns
     * false on any failure.
     */
    public boolean download(String localFile, String remoteFile, boolean check) {
        boolean downloaded = false;
        if (ProjectData.FtpType == 1) {
            if (isConnected()) {
                try {
                    downloadedBytes = 0;
                    downloadFlags = 0;
                    // The remote size is read first, so a failing size request throws before
                    // anything is downloaded and the result is false.
                    long size = ftpClient.fileSize(remoteFile);
                    ftpClient.download(remoteFile, new File(localFile), new FTPDataTransferListener() {

                        @Override
                        public final void started() {
                        }

                        @Override
                        public final void transferred(int length) {
                            downloadedBytes += length;
                        }

                        @Override
                        public final void completed() {
                            downloadFlags = downloadFlags | 1;
                        }

                        @Override
                        public final void aborted() {
                            downloadFlags = downloadFlags | 4;
                        }

                        @Override
                        public final void failed() {
                            downloadFlags = downloadFlags | 8;
                        }
                    });
                    // Bytes received are compared with the size the server reported; a difference
                    // adds bit 2.
                    if (size != downloadedBytes) {
                        downloadFlags |= 2; //bad length
                    }
                    String flags = "";
                    if (downloadFlags == 0) {
                        flags = "???";
                    }
                    if ((downloadFlags & 1) == 1) {
                        if (!flags.isEmpty()) {
                            flags = flags + ",";
                        }
                        flags = flags + "OK";
                    }
                    if ((downloadFlags & 2) == 2) {
                        if (!flags.isEmpty()) {
                            flags = flags + ",";
                        }
                        flags = flags + "BadLength";
                    }
                    if ((downloadFlags & 4) == 4) {
                        if (!flags.isEmpty()) {
                            flags = flags + ",";
                        }
                        flags = flags + "Aborted";
                    }
                    if ((downloadFlags & 8) == 8) {
                        if (!flags.isEmpty()) {
                            flags = flags + ",";
                        }
                        flags = flags + "Failed";
                    }
                    if (ProjectData.DEBUG) {
                        System.out.println(".... Download from ftp " + flags + ": " + downloadedBytes + "/" + size + " B  " + localFile);
                    }
                    // As in upload, only the exact value 1 means success.
                    if (downloadFlags == 1) {
                        downloaded = true;
                    }
                } catch (Exception ex) {
                    if (ProjectData.DEBUG) {
                        System.out.println(".... Download from ftp error: " + ex.getMessage());
                    }
                }
            }
        } else if (ProjectData.FtpType == 2) {
            if (isConnected()) {
                OutputStream output = null;
                try {
                    output = new FileOutputStream(localFile);
                    // With check off, the method returns true whenever retrieveFile returns
                    // without throwing.
                    commonsClient.retrieveFile(remoteFile, output);
                    output.close();
                    if (check) {
                        long transferred = copyListener.getBytes();
                        // -9 can never equal a byte count, so the check fails unless the remote
                        // size is actually read. The size is read only when some bytes arrived and
                        // the server returns a modification time for the file. An empty remote
                        // file has a transferred count of 0, so it keeps -9 and gives false.
                        long length = -9;
                        try {
                            if (transferred > 0 && commonsClient.getModificationTime(remoteFile) != null) {
                                length = commonsClient.listFiles(remoteFile)[0].getSize();
                            }
                        } catch (Exception ex) {
                        }
                        if (ProjectData.DEBUG) {
                            System.out.println("....... download: " + transferred + "/" + length + " B  " + localFile);
                        }
                        if (transferred == length) {
                            downloaded = true;
                        }
                    } else {
                        downloaded = true;
                    }
                } catch (Exception ex) {
                    data.printStackTrace(ex);
                } finally {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }
        return downloaded;
    }

    /**
     * Downloads the data files of the current remote directory into localDataFolder, then mirrors
     * its subdirectories there. The file name is appended without a separator, so localDataFolder
     * must end with one. total[0] and loaded[0] are one-element out-parameters, so the caller can
     * read progress.
     */
    public void loadFromBox(JLabel LB, int total[], int loaded[], String localDataFolder, boolean check) {
        ArrayList<String> files = new ArrayList<>();
        ArrayList<String> dirs = new ArrayList<>();
        if (ProjectData.FtpType == 1) {
            LB.setText(ResourceBundle.getBundle("org/renvimex/datamodule/ftp/Bundle").getString("LOAD-FILE'S-LIST"));
            try {
                FTPFile[] FTPFiles = ftpClient.list();
                // loaded restarts at 0. total is set below to the number of matched top-level
                // files; downloadAllFiles then adds one per non-empty file in the subdirectories.
                loaded[0] = 0;
                for (FTPFile file : FTPFiles) {
                    String fileName = file.getName();
                    if (!isLocalName(fileName)) {
                        continue;
                    }
                    // A name with one of these extensions (in any case) is taken as a data file,
                    // except logger.txt. Only entries that fail this test are checked for being
                    // directories.
                    if (!fileName.equals("logger.txt") && (fileName.toLowerCase().endsWith(".svg")
                            || fileName.toLowerCase().endsWith(".svg.js") || fileName.toLowerCase().endsWith(".svg.mem") || fileName.toLowerCase().endsWith(".svggz")
                            || fileName.toLowerCase().endsWith(".trend") || fileName.toLowerCase().endsWith(".trnd") || fileName.toLowerCase().endsWith(".csv")
                            || fileName.toLowerCase().endsWith(".txt") || fileName.toLowerCase().endsWith(".dlg") || fileName.toLowerCase().endsWith(".dlgid")
                            || fileName.toLowerCase().endsWith(".csvid") || fileName.toLowerCase().endsWith(".accid") || fileName.toLowerCase().endsWith(".acc"))) {
                        files.add(fileName);
                    } else if (file.getType() == FTPFile.TYPE_DIRECTORY) {
                        dirs.add(fileName);
                    }
                }
                total[0] = files.size();
                for (String fileName : files) {
                    String nameOnly, origName, localName;
                    origName = fileName;
                    localName = fileName;
                    String parts[];
                    int xpos;
                    // A marker is ten digits and an underscore. "0123456789_plan.svg" is saved
                    // locally as "plan.svg", with substring(11) dropping the 10 digits and the
                    // underscore. A marked name ending in ".dlg" is counted as loaded without
                    // being downloaded.
                    if ((parts = fileName.split("_", 2)) != null && parts.length == 2 && parts[0].length() == 10 && parts[0].matches("^[0-9]{10}$")) {
                        //there is marker of project
                        if (localName.endsWith(".dlg")) {
                            //dialog
                            loaded[0]++;
                            continue;
                        } else {
                            localName = localName.substring(11);
                        }
                    }
                    nameOnly = localName;
                    // The label name stops at the first dot: "plan.svg.js" shows "plan". A name
                    // starting with a dot is shown whole, because index 0 fails the test.
                    if ((xpos = localName.indexOf(".")) > 0) {
                        nameOnly = nameOnly.substring(0, xpos);
                    }
                    LB.setText(String.format(ResourceBundle.getBundle("org/renvimex/datamodule/ftp/Bundle").getString("LOAD-FILE-S"), nameOnly));
                    // The remote name keeps its marker; only the local name is stripped.
                    if (download(localDataFolder + localName, origName, check)) {
                        loaded[0]++;
                    }
                }
                for (String dir : dirs) {
                    try {
                        if (changeDirectory(dir)) {
                            // downloadAllFiles receives the folder without a trailing separator
                            // and adds one before each entry name.
                            downloadAllFiles(LB, localDataFolder + dir, total, loaded, check);
                            changeDirectoryUp();
                        }
                    } catch (Exception ex) {
                        data.printStackTrace(ex);
                    }
                }
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }
        } else if (ProjectData.FtpType == 2) {
            LB.setText(ResourceBundle.getBundle("org/renvimex/datamodule/ftp/Bundle").getString("LOAD-FILE'S-LIST"));
            try {
                org.apache.commons.net.ftp.FTPFile[] FTPFiles;

                loaded[0] = 0;
                FTPFiles = commonsClient.listFiles();
                for (org.apache.commons.net.ftp.FTPFile file : FTPFiles) {
                    String fileName = file.getName();
                    if (!isLocalName(fileName)) {
                        continue;
                    }
                    // Unlike the ftp4j branch, the entry type is checked first, so only regular
                    // files go through the extension filter.
                    if (file.getType() == org.apache.commons.net.ftp.FTPFile.FILE_TYPE) {
                        if (!fileName.equals("logger.txt") && (fileName.toLowerCase().endsWith(".svg")
                                || fileName.toLowerCase().endsWith(".svg.js") || fileName.toLowerCase().endsWith(".svg.mem") || fileName.toLowerCase().endsWith(".svggz")
                                || fileName.toLowerCase().endsWith(".trend") || fileName.toLowerCase().endsWith(".trnd") || fileName.toLowerCase().endsWith(".csv")
                                || fileName.toLowerCase().endsWith(".txt") || fileName.toLowerCase().endsWith(".dlg") || fileName.toLowerCase().endsWith(".dlgid")
                                || fileName.toLowerCase().endsWith(".csvid") || fileName.toLowerCase().endsWith(".accid") || fileName.toLowerCase().endsWith(".acc"))) {
                            files.add(fileName);
                        }
                    } else if (file.getType() == org.apache.commons.net.ftp.FTPFile.DIRECTORY_TYPE) {
                        dirs.add(fileName);
                    }
                }
                total[0] = files.size();
                for (String fileName : files) {
                    String nameOnly, origName, localName;
                    origName = fileName;
                    localName = fileName;
                    String parts[];
                    int xpos;
                    if ((parts = fileName.split("_", 2)) != null && parts.length == 2 && parts[0].length() == 10 && parts[0].matches("^[0-9]{10}$")) {
                        //there is marker of project
                        if (localName.endsWith(".dlg")) {
                            //dialog
                            loaded[0]++;
                            continue;
                        } else {
                            localName = localName.substring(11);
                        }
                    }
                    nameOnly = localName;
                    if ((xpos = localName.indexOf(".")) > 0) {
                        nameOnly = nameOnly.substring(0, xpos);
                    }
                    LB.setText(String.format(ResourceBundle.getBundle("org/renvimex/datamodule/ftp/Bundle").getString("LOAD-FILE-S"), nameOnly));
                    if (download(localDataFolder + localName, origName, check)) {
                        loaded[0]++;
                    }
                }
                for (String dir : dirs) {
                    try {
                        if (changeDirectory(dir)) {
                            downloadAllFiles(LB, localDataFolder + dir, total, loaded, check);
                            changeDirectoryUp();
                        }
                    } catch (Exception ex) {
                        data.printStackTrace(ex);
                    }
                }
            } catch (Exception ex) {
                data.printStackTrace(ex);
            }
        }
    }

    /**
     * Mirrors the current remote directory recursively into localFolderName, with no extension
     * filter. Zero-byte files are neither counted nor downloaded. Every non-empty file adds 1 to
     * total[0], and 1 to loaded[0] if its download succeeds.
     */
    public void downloadAllFiles(JLabel LB, String localFolderName, int total[], int loaded[], boolean check) {
        try {
            // Creates the folder and any missing parents; the result and any errors are ignored.
            new File(localFolderName).mkdirs();
        } catch (Exception ex) {
        }
        if (ProjectData.FtpType == 1) {
            try {
                for (FTPFile file : ftpClient.list()) {
                    // In the ftp4j branch each entry has its own catch, so one failing entry does
                    // not stop the rest of the directory.
                    try {
                        if (!isLocalName(file.getName())) {
                            continue;
                        }
                        if (file.getType() == FTPFile.TYPE_DIRECTORY) {
                            if (changeDirectory(file.getName())) {
                                // Each level adds a separator and the entry name, so remote
                                // nesting maps onto local nesting.
                                downloadAllFiles(LB, localFolderName + File.separatorChar + file.getName(), total, loaded, check);
                                changeDirectoryUp();
                            }
                        } else {
                            LB.setText(String.format(ResourceBundle.getBundle("org/renvimex/datamodule/ftp/Bundle").getString("LOAD-FILE-S"), file.getName()));
                            if (file.getSize() > 0) {
                                total[0]++;
                                if (download(localFolderName + File.separatorChar + file.getName(), file.getName(), check)) {
                                    loaded[0]++;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        data.printStackTrace(ex);
                    }
                }
            } catch (Exception ex) {
            }
        } else if (ProjectData.FtpType == 2) {
            try {
                // In this branch, an exception ends the listing of this directory with no message.
                for (org.apache.commons.net.ftp.FTPFile file : commonsClient.listFiles()) {
                    if (!isLocalName(file.getName())) {
                        continue;
                    }
                    if (file.getType() == org.apache.commons.net.ftp.FTPFile.DIRECTORY_TYPE) {
                        if (changeDirectory(file.getName())) {
                            downloadAllFiles(LB, localFolderName + File.separatorChar + file.getName(), total, loaded, check);
                            changeDirectoryUp();
                        }
                    } else if (file.getType() == org.apache.commons.net.ftp.FTPFile.FILE_TYPE) {
                        LB.setText(String.format(ResourceBundle.getBundle("org/renvimex/datamodule/ftp/Bundle").getString("LOAD-FILE-S"), file.getName()));
                        if (file.getSize() > 0) {
                            total[0]++;
                            if (download(localFolderName + File.separatorChar + file.getName(), file.getName(), check)) {
                                loaded[0]++;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Accepts only a non-empty name that is a single path component and not "." or "..". Remote
     * names therefore can't make the walks climb the remote tree or build local paths outside the
     * target folder.
     */
    private static boolean isLocalName(String name) {
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf(File.separatorChar) < 0;
    }

    /**
     * Returns the server's status lines, or an empty array on failure or an unknown FtpType.
     * Commons-net returns one string, which is split on newlines. If it gives no status, the split
     * throws and the catch leads to the empty array.
     */
    public String[] serverStatus() {
        if (ProjectData.FtpType == 1) {
            try {
                return ftpClient.serverStatus();
            } catch (Exception ex) {
            }
        } else if (ProjectData.FtpType == 2) {
            try {
                return commonsClient.getStatus().split("\n");
            } catch (Exception ex) {
            }
        }
        return new String[0];
    }

    /**
     * Unlike deleteFile, this requires a connection, has no "@" rule and prints nothing on
     * failure.
     */
    public boolean delete(String file) {
        if (isConnected()) {
            if (ProjectData.FtpType == 1) {
                try {
                    ftpClient.deleteFile(file);
                    return true;
                } catch (Exception ex) {
                }
            } else if (ProjectData.FtpType == 2) {
                try {
                    return commonsClient.deleteFile(file);
                } catch (Exception ex) {
                }
            }
        }
        return false;
    }

    /**
     * Moves the remote working directory that every listing and transfer uses. Returns false when
     * not connected or when the server refuses.
     */
    public boolean changeDirectory(String dirName) {
        if (isConnected()) {
            if (ProjectData.FtpType == 1) {
                try {
                    ftpClient.changeDirectory(dirName);
                    return true;
                } catch (Exception ex) {
                }
            } else if (ProjectData.FtpType == 2) {
                try {
                    return commonsClient.changeWorkingDirectory(dirName);
                } catch (Exception ex) {
                }
            }
        }
        return false;
    }

    /**
     * The walks call this after each descent to return to the directory whose listing they are
     * still looping over.
     */
    public boolean changeDirectoryUp() {
        if (isConnected()) {
            if (ProjectData.FtpType == 1) {
                try {
                    ftpClient.changeDirectoryUp();
                    return true;
                } catch (Exception ex) {
                }
            } else if (ProjectData.FtpType == 2) {
                try {
                    return commonsClient.changeToParentDirectory();
                } catch (Exception ex) {
                }
            }
        }
        return false;
    }

    /**
     * Creates dir relative to the current remote directory. Returns false when not connected or
     * when the server refuses.
     */
    public boolean createDirectory(String dir) {
        if (isConnected()) {
            if (ProjectData.FtpType == 1) {
                try {
                    ftpClient.createDirectory(dir);
                    return true;
                } catch (Exception ex) {
                }
            } else if (ProjectData.FtpType == 2) {
                try {
                    return commonsClient.makeDirectory(dir);
                } catch (Exception ex) {
                }
            }
        }
        return false;
    }

}
