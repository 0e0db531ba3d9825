/*
 * Exposes the counts of loaded projects and devices as read-only bean properties, read from the
 * shared data holder on every call.
 */
package org.renvimex.myscadaproject.treeObjects;

import org.renvimex.datamodule.data;

/**
 * Bean behind the root node's property sheet.
 */
public class rootObj {

    public Integer getProjectsCount() {
        return data.projects.length;
    }

    public Integer getDevicesCount() {
        return data.devices.size();
    }
}
