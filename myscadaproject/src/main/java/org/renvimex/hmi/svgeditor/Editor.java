/*
 * Holds the single SVG editor instance and its managers, and opens SVG drawings as NetBeans view
 * windows. The constructor registers the instance for getEditor, and initNoGUI must then create
 * the managers before any file is opened. openFile always works on the Swing event thread. It
 * reuses an open window of the same file, docks new windows into the "editor" mode and makes the
 * new drawing the current handle that getView reads.
 */
package org.renvimex.hmi.svgeditor;

import java.awt.Container;
import java.io.File;

import org.renvimex.hmi.svgeditor.io.managers.IOManager;
import org.renvimex.hmi.svgeditor.properties.PropertiesManager;
import javax.swing.SwingUtilities;

import org.renvimex.datamodule.data;
import org.renvimex.editor.svgeditor.svgviewTopComponent;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.w3c.dom.Element;

/**
 * The SVG editor: one instance for the whole application (getEditor), created by the project window
 * at start or by openGUI. It keeps the open drawings (handles) and the managers working on them.
 */
public class Editor {

    /**
     * Set by the constructor, so getEditor returns the last Editor built, or null before any is
     * built.
     */
    private static Editor editor = null;

    /** Whether the animations are those of the RTDA runtime; this program sets false. */
    public static boolean isRtdaAnimationsVersion = false;

    public static class EditorData {
        /** Folder of the component library shown by the palette. */
        public File cestaLib = null;
        /** Whether the palette shows an SVG (product) library with its icons. */
        public boolean isSvgLib = false;
    }

    public EditorData editorData;
    public PropertiesManager props = null;
    public MainGUIBar mainGUIbar = null;
    public ElementOperations elementOperations = null;
    public LibrariesFrame libJInternalFrame = null;
    /** Shape element picked for the feature (rotation centre) handles; null when none. */
    public Element shapeSelectedEl = null;
    private HandlesManager handlesManager = null;
    private IOManager ioManager = null;

    public Editor(EditorData editorData) {
        this.editorData = editorData;
        // Registering here makes the instance reachable before initNoGUI runs, while its managers
        // are still null.
        editor = this;
    }

    public static Editor getEditor() {
        return editor;
    }

    /**
     * Sets the editor up without a frame of its own: the drawings are shown in the NetBeans view
     * windows (svgviewTopComponent).
     */
    public void initNoGUI() {
        // initNoGUI must run before openFile or getView, which both use handlesManager.
        handlesManager = new HandlesManager();
        ioManager = new IOManager();
        props = new PropertiesManager();
        mainGUIbar = new MainGUIBar();
        elementOperations = new ElementOperations();
        libJInternalFrame = new LibrariesFrame();
    }

    /** The window dialogs of the editor are centred on. */
    public static Container getParent() {
        return WindowManager.getDefault().getMainWindow();
    }

    public void openFile(File file) {
        openFile(file, false);
    }

    /**
     * Opens the SVG file in a view window (or activates it); component is true for a library
     * component file.
     */
    public void openFile(final File file, final boolean component) {
        // Swing components may only be touched on the event thread, so other threads hand the call
        // over with invokeAndWait and wait for it to finish. A failure there is printed, not
        // thrown.
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        openFile(file, component);
                    }
                });
            } catch (Exception e) {
                data.printStackTrace(e);
            }
            return;
        }
        // an open window of the file is brought up, not opened twice
        for (TopComponent tc : TopComponent.getRegistry().getOpened()) {
            // Files are compared by absolute path, so a relative and an absolute name of the same
            // file match.
            if (tc instanceof svgviewTopComponent && new File(((svgviewTopComponent) tc).getFilePath()).equals(file.getAbsoluteFile())) {
                tc.open();
                tc.requestActive();
                return;
            }
        }
        try {
            svgviewTopComponent tc = new svgviewTopComponent(file, component);
            Mode mode = WindowManager.getDefault().findMode("editor");
            if (mode != null) {
                mode.dockInto(tc);
            }
            tc.open();
            tc.requestActive();
            // The new drawing becomes the current handle, which getView and the managers work on.
            handlesManager.setCurrentHandle(tc.svgHandle);
            // the animations of the selected element are shown in the platform's properties window
            TopComponent props = WindowManager.getDefault().findTopComponent("properties");
            if (props != null && !props.isOpened()) {
                props.open();
            }
        } catch (Exception e) {
            data.printStackTrace(e);
        }
    }

    public HandlesManager getHandlesManager() {
        return handlesManager;
    }

    public IOManager getIOManager() {
        return ioManager;
    }

    public PropertiesManager getProperties() {
        return props;
    }

    /** Name of the current view (its file name without ".svg"); the key of its tags in the tag database. */
    public String getView() {
        // ".svg" is stripped in any case, e.g. "Main.SVG" gives "Main"; other extensions stay.
        String name = new File(handlesManager.getCurrentHandle().getPath()).getName();
        if (name.toLowerCase().endsWith(".svg")) {
            name = name.substring(0, name.length() - 4);
        }
        return name;
    }
}
