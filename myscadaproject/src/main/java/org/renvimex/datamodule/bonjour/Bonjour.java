/*
 * Runs mDNS discovery on a background thread, with one JmDNS per local IPv4 address listening for
 * the FTP service type. Each added service is asked to resolve, and each resolved one becomes a
 * ProjectData.device. Devices are kept in a list and in a map keyed by local address plus service
 * name, so a re-resolved or removed service replaces or drops exactly its own entry. Every change
 * reaches the listener after the lock is released. closeBonjour may run before discovery has
 * finished, and the closed flag makes instances created afterwards close themselves.
 */
package org.renvimex.datamodule.bonjour;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;

/**
 * Finds devices on the local network with mDNS (jmDNS, one instance per local IPv4 address). A
 * device announces its FTP service; the TXT properties "type", "serNo" and "alias" describe it and
 * a service without "type" is not a device. The list is read under zamekJmdns; the listener is
 * always called outside that lock.
 */
public class Bonjour {

    static final String SERVICE_TYPE = "_ftp._tcp.local.";

    public final Object zamekJmdns = new Object();
    private final List<ProjectData.device> devicesBonjour = new ArrayList<ProjectData.device>();
    /* key = local address + service name */
    private final Map<String, ProjectData.device> devicesByName = new HashMap<String, ProjectData.device>();
    private final List<JmDNS> jmdnsList = new ArrayList<JmDNS>();
    private final BonjourEventListener listener;
    /**
     * Set once by closeBonjour under zamekJmdns; startJmdns reads it under the same lock before
     * keeping a new instance.
     */
    private boolean closed = false;

    public Bonjour(BonjourEventListener listener) {
        this.listener = listener;
        // JmDNS.create blocks for a while, so discovery starts off the caller's thread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                startJmdns();
            }
        }, "Bonjour");
        t.setDaemon(true);
        t.start();
    }

    private void startJmdns() {
        List<InetAddress> addresses = new ArrayList<InetAddress>();
        try {
            // the setting renvimex.bonjour.address keeps discovery on one address (e.g. 127.0.0.1)
            String only = System.getProperty("renvimex.bonjour.address");
            // Only the keys (the addresses) are used; the map values are ignored here.
            Map<String, String> ips = only != null ? java.util.Collections.singletonMap(only, "") : data.getIpv4Address();
            if (ips != null) {
                for (String ip : ips.keySet()) {
                    addresses.add(InetAddress.getByName(ip));
                }
            }
        } catch (Exception e) {
            data.printStackTrace(e);
        }
        // With no usable address, a single null entry makes the loop call JmDNS.create() without
        // an address and use an empty key prefix.
        if (addresses.isEmpty()) {
            addresses.add(null);
        }
        for (InetAddress address : addresses) {
            try {
                JmDNS jmdns = (address == null) ? JmDNS.create() : JmDNS.create(address);
                final String key = (address == null) ? "" : address.getHostAddress();
                // If closeBonjour ran while create was blocking, the new instance is closed at
                // once and the return skips the remaining addresses.
                synchronized (zamekJmdns) {
                    if (closed) {
                        jmdns.close();
                        return;
                    }
                    jmdnsList.add(jmdns);
                }
                jmdns.addServiceListener(SERVICE_TYPE, new ServiceListener() {
                    @Override
                    public void serviceAdded(ServiceEvent event) {
                        // An added event carries no TXT properties or addresses; they arrive
                        // through serviceResolved once this request (timeout 1000 ms) is answered.
                        event.getDNS().requestServiceInfo(event.getType(), event.getName(), 1000);
                    }

                    @Override
                    public void serviceRemoved(ServiceEvent event) {
                        // Keys include the local address, so a service seen on two interfaces
                        // gives two entries, and each disappears separately.
                        removeDevice(key + "/" + event.getName());
                    }

                    @Override
                    public void serviceResolved(ServiceEvent event) {
                        addDevice(key + "/" + event.getName(), event.getInfo());
                    }
                });
            } catch (IOException e) {
                data.printStackTrace(e);
            }
        }
    }

    private void addDevice(String key, ServiceInfo info) {
        // Services without a type property are ignored, and so are services resolved without any
        // IPv4 address; only the first IPv4 address is kept.
        if (info == null || info.getPropertyString("type") == null) {
            return;
        }
        String ip = null;
        for (Inet4Address a : info.getInet4Addresses()) {
            ip = a.getHostAddress();
            break;
        }
        if (ip == null) {
            return;
        }
        ProjectData.device dev = new ProjectData.device();
        dev.ip = ip;
        dev.port = info.getPort();
        dev.type = info.getPropertyString("type");
        dev.serNo = info.getPropertyString("serNo") == null ? "" : info.getPropertyString("serNo");
        dev.alias = info.getPropertyString("alias") == null ? "" : info.getPropertyString("alias");
        synchronized (zamekJmdns) {
            // put returns the entry previously stored under this key; removing that entry from the
            // list keeps one list entry per key when a service resolves again.
            ProjectData.device old = devicesByName.put(key, dev);
            if (old != null) {
                devicesBonjour.remove(old);
            }
            devicesBonjour.add(dev);
        }
        fireChanged();
    }

    private void removeDevice(String key) {
        boolean changed;
        synchronized (zamekJmdns) {
            ProjectData.device old = devicesByName.remove(key);
            // The listener is told only when an entry was really removed, so the removal of an
            // ignored service fires nothing.
            changed = old != null && devicesBonjour.remove(old);
        }
        if (changed) {
            fireChanged();
        }
    }

    private void fireChanged() {
        if (listener != null) {
            // Runs on jmDNS threads without holding zamekJmdns, so a listener may take that lock
            // itself to read the list.
            listener.BonjourEventListener(new BonjourEvent(this));
        }
    }

    /**
     * The live list of discovered devices; read it only while holding zamekJmdns.
     */
    public List<ProjectData.device> getDevicesBonjour() {
        return devicesBonjour;
    }

    public void closeBonjour() {
        List<JmDNS> list;
        synchronized (zamekJmdns) {
            closed = true;
            // The instances are copied and cleared under the lock, then closed outside it, so the
            // lock is not held during the close calls.
            list = new ArrayList<JmDNS>(jmdnsList);
            jmdnsList.clear();
        }
        for (JmDNS jmdns : list) {
            try {
                jmdns.close();
            } catch (Exception e) {
                data.printStackTrace(e);
            }
        }
    }
}
