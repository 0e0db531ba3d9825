/*
 * Holds the file name and the x and y offset stored for a component's drawing.
 */
package org.renvimex.editor.svgeditor.svglib.svgImport;

/**
 * Content of a component's .inf cache file: the file name and the offset of the drawing inside it
 * (the whitespace removed around the component).
 */
public class LibraryInfo {

    public String name;
    public double x;
    public double y;
}
