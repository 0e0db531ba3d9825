/*
 * Holds the one FileSaveManager, created with the IOManager and returned on every call.
 */
package org.renvimex.hmi.svgeditor.io.managers;

/**
 * Reading and writing of the drawings.
 */
public class IOManager {

    private final FileSaveManager fileSaveManager = new FileSaveManager();

    public FileSaveManager getFileSaveManager() {
        return fileSaveManager;
    }
}
