/*
 * Saves edited SVG DOM documents through the DOM Level 3 Load and Save serializer, and counts
 * their nodes.
 */
package org.renvimex.hmi.library.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.renvimex.hmi.svgeditor.NodeIterator;
import org.renvimex.hmi.svgeditor.io.managers.monitor.SaveMonitor;
import org.w3c.dom.Document;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

/**
 * Writes DOM documents (SVG drawings) to files.
 */
public class XMLPrinter {

    /** The number of nodes of the document. */
    public static int getNodesCount(Document document) {
        int count = 0;
        // Counts every node that the NodeIterator returns for the document.
        NodeIterator it = new NodeIterator(document);
        while (it.hasNext()) {
            it.next();
            count++;
        }
        return count;
    }

    /**
     * Writes the document to the file as UTF-8 XML. Attributes the SVG DOM only reports as
     * defaults (not in the file) are left out.
     */
    public static void printXML(Document document, File file, SaveMonitor monitor) throws Exception {
        // The "LS" feature lookup gives an implementation with the Load and Save interfaces, taken
        // from the DOM libraries on the classpath.
        DOMImplementationLS ls = (DOMImplementationLS) DOMImplementationRegistry.newInstance().getDOMImplementation("LS");
        LSSerializer serializer = ls.createLSSerializer();
        LSOutput output = ls.createLSOutput();
        output.setEncoding("UTF-8");
        // Try-with-resources closes the file whether or not writing succeeds; monitor is not used.
        try (OutputStream out = new FileOutputStream(file)) {
            output.setByteStream(out);
            // write reports some failures by returning false instead of throwing, so false becomes
            // an IOException; the file may then hold partial output.
            if (!serializer.write(document, output)) {
                throw new IOException("Cannot write " + file);
            }
        }
    }
}
