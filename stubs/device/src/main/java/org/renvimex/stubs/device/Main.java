/*
 * Stand-in for a target device (a device can't be had here): an FTP server on 127.0.0.1, built on Apache FtpServer,
 * that serves a folder as the device's storage, with the login of the device type (the table below repeats
 * ProjectData.typeDeviceArray) and, for a renviMex Box / myLOGGER, a free_sd_space.json carrying the serial number
 * XOR 123456789 as the designer reads it (written only when the folder holds neither it nor system.db). Anything
 * else a device holds (system.db, locked.txt, lic.txt, project.zip) is whatever the folder holds: the stand-in
 * writes no licence file.
 *
 * Start: java -cp ... org.renvimex.stubs.device.Main <type> <port> <folder> [serNo]
 */
package org.renvimex.stubs.device;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.ftpserver.ftplet.UserManager;

public final class Main {

    /** type, FTP user, FTP password (as ProjectData.typeDeviceArray; "Desktop" logs in as renviMex Pro) */
    static final String[][] LOGINS = {
        {"iPad", "renvimex", "renvimex"}, {"iPhone", "renvimex", "renvimex"}, {"iPod touch", "renvimex", "renvimex"},
        {"renviMex Box", "renvimex", "renvimex"}, {"myLOGGER", "renvimex", "renvimex"}, {"android", "renvimex", "renvimex"},
        {"myPANEL", "renvimex", "renvimex"}, {"renviMex Pro", "renvimex", "renvimex"}, {"Desktop", "renvimex", "renvimex"},
        {"RaspberryPI", "renvimex", "renvimex"}};

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: Main <type> <port> <folder> [serNo]");
            System.exit(2);
        }
        start(args[0], Integer.parseInt(args[1]), new File(args[2]), args.length > 3 ? args[3] : "1000");
        System.out.println(args[0] + " device on 127.0.0.1:" + args[1] + " serving " + new File(args[2]).getAbsolutePath());
    }

    /** Starts the device; stop it with the returned server's stop(). */
    public static FtpServer start(String type, int port, File folder, String serNo) throws Exception {
        String[] login = null;
        for (String[] l : LOGINS) {
            if (l[0].equalsIgnoreCase(type)) login = l;
        }
        if (login == null) throw new IllegalArgumentException("unknown device type " + type);
        folder.mkdirs();
        if ((type.equalsIgnoreCase("renviMex Box") || type.equalsIgnoreCase("myLOGGER"))
                && !new File(folder, "free_sd_space.json").exists() && !new File(folder, "system.db").exists()) {
            long sn = Long.parseLong(serNo) ^ 0x75bcd15L;
            Files.write(new File(folder, "free_sd_space.json").toPath(), ("{\"sn\":" + sn
                    + ",\"pn\":\"BOX1\",\"version\":\"1.0.0\",\"vizu_total\":40,\"SDfree\":1000}").getBytes(StandardCharsets.UTF_8));
        }

        PropertiesUserManagerFactory umf = new PropertiesUserManagerFactory();
        umf.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager um = umf.createUserManager();
        BaseUser user = new BaseUser();
        user.setName(login[1]);
        user.setPassword(login[2]);
        user.setHomeDirectory(folder.getAbsolutePath());
        user.setAuthorities(List.of(new WritePermission()));
        um.save(user);

        ListenerFactory lf = new ListenerFactory();
        lf.setServerAddress("127.0.0.1");
        lf.setPort(port);
        FtpServerFactory sf = new FtpServerFactory();
        sf.addListener("default", lf.createListener());
        sf.setUserManager(um);
        FtpServer server = sf.createServer();
        server.start();
        return server;
    }
}
