/*
 * Deletes a PDF document from the project after dealing with view links that open it. A first pass
 * of removeDocumentLinks over every project view only records matches. Open SVG tabs of this
 * project are scanned through their live canvas documents, and the remaining views are parsed from
 * their ".svg" files. If links exist, the user is asked to remove the document together with its
 * links, and a second pass with deletion on edits the same documents; otherwise a plain
 * confirmation is asked. On a yes, any open tab showing the PDF is closed and
 * Utility.closeDocument is called.
 */
package org.renvimex.myscadaproject.action;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import objects.AttrOpen;
import objects.attrPomClass;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.json.simple.JSONArray;
import org.json.simple.JSONValue;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.editor.svgeditor.svgviewTopComponent;
import org.renvimex.hmi.library.util.XMLPrinter;
import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.hmi.svgeditor.io.managers.monitor.SaveMonitor;
import org.renvimex.myscadaproject.Document.DocumentTopComponent;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.cookie.DeleteDocCookie;
import org.openide.util.Utilities;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;

public final class DeleteDocAction extends AbstractAction implements ActionListener {

    private DeleteDocCookie context = null;

    public DeleteDocAction(DeleteDocCookie context) {
        this.context = context;
        putValue(NAME, String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-S"), this.context.name));
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        // Titles of the open view tabs already scanned; the pass over project views parses from
        // disk only views not in this list, so an open tab's unsaved state is what gets checked.
        ArrayList<String> obrazoveOtevrene = new ArrayList<String>();
        // Only whether this list is empty decides which dialog follows, since the dialog text
        // carries just the document name.
        ArrayList<String> zaznamy = new ArrayList<String>();
        TopComponent[] tops;
        Iterator it = WindowManager.getDefault().getModes().iterator();
        //prejdu vsechna otevrena okna z tohoto projektu a vyhledam v nich linky na tento dokument
        while (it.hasNext()) {
            Mode mode = (Mode) it.next();
            tops = WindowManager.getDefault().getOpenedTopComponents(mode);

            for (TopComponent top : tops) {
                if (top.getClass() == svgviewTopComponent.class) {
                    String nazev;

                    nazev = ((svgviewTopComponent) top).getFilePath();
                    File file = new File(nazev);
                    //musi se shodovat cesta
                    if (this.context.project.getPathProj().equals(file.getParent())) {

                        org.w3c.dom.svg.SVGDocument document = (SVGDocument) ((svgviewTopComponent) top).svgHandle.getCanvas().getDocument();
                        // Links are matched by the full file name, the document name plus ".pdf".
                        removeDocumentLinks(document, ((svgviewTopComponent) top).getTitle(), document.getRootElement(), this.context.name + ".pdf", zaznamy, false);

                        //pridam
                        obrazoveOtevrene.add(((svgviewTopComponent) top).getTitle());
                    }
                }
            }
        }
        //prohledam vsechny neotevrene views a vyhledam tam vsechny linky na tento dokument

        for (ProjectData.obrazovka obr : this.context.project.getData().obrazovky) {
            //musim prohledat pouze ty ktere neobsahu seznamu
            if (!obrazoveOtevrene.contains(obr.name)) {
                // An open tab counts as this view when its title equals the view name; a view file
                // that fails to parse is logged and the loop goes on with the next view.
                try {
                    String parser = XMLResourceDescriptor.getXMLParserClassName();
                    SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parser);
                    //vytvorim dokument
                    org.w3c.dom.svg.SVGDocument document = f.createSVGDocument(Utilities.toURI(new File(this.context.project.getPathProj() + File.separatorChar + obr.name + ".svg")).toASCIIString());
                    removeDocumentLinks(document, obr.name, document.getRootElement(), this.context.name + ".pdf", zaznamy, false);
                } catch (Exception e) {
                    data.printStackTrace(e);
                }
            }
        }

        // Set by either confirmation dialog; only when it is true is anything closed or deleted.
        boolean smazat = false;
        if (!zaznamy.isEmpty()) {
            String text = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DOCUMENT-IS-IN-USED-REMOVE-DOCUMENT-AND-ALL-LINKS-(IN-VIEWS)-TO-IT"), this.context.name);
            if (JOptionPane.showConfirmDialog(WindowManager.getDefault().getMainWindow(), text, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-DOCUMENT"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png"))) == JOptionPane.YES_OPTION) {
                smazat = true;
                // Both lists are reset because the second pass rebuilds them, and the open-tab
                // list must again keep open views out of the disk pass.
                obrazoveOtevrene.clear();
                zaznamy.clear();
                it = WindowManager.getDefault().getModes().iterator();
                //musim otevrene opravit
                while (it.hasNext()) {
                    Mode mode = (Mode) it.next();
                    tops = WindowManager.getDefault().getOpenedTopComponents(mode);

                    for (TopComponent top : tops) {
                        if (top.getClass() == svgviewTopComponent.class) {
                            String nazev;
                            nazev = ((svgviewTopComponent) top).getFilePath();
                            File file = new File(nazev);
                            //musi se shodovat cesta
                            if (this.context.project.getPathProj().equals(file.getParent())) {

                                org.w3c.dom.svg.SVGDocument document = (SVGDocument) ((svgviewTopComponent) top).svgHandle.getCanvas().getDocument();
                                // An open view is edited only in memory and flagged modified, so
                                // the change reaches its file when that tab is saved.
                                if (removeDocumentLinks(document, ((svgviewTopComponent) top).getTitle(), document.getRootElement(), this.context.name + ".pdf", zaznamy, true)) {
                                    ((svgviewTopComponent) top).svgHandle.setModified(true);
                                }
                                //pridam
                                obrazoveOtevrene.add(((svgviewTopComponent) top).getTitle());
                            }
                        }
                    }
                }
                //prohledam vsechny neotevrene views a vyhledam tam vsechny linky na tento dokument

                for (ProjectData.obrazovka obr : this.context.project.getData().obrazovky) {
                    //musim prohledat pouze ty ktere neobsahu seznamu
                    if (!obrazoveOtevrene.contains(obr.name)) {
                        try {
                            String parser = XMLResourceDescriptor.getXMLParserClassName();
                            SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parser);
                            //vytvorim dokument
                            File soubor = new File(this.context.project.getPathProj() + File.separatorChar + obr.name + ".svg");
                            org.w3c.dom.svg.SVGDocument document = f.createSVGDocument(Utilities.toURI(soubor).toASCIIString());
                            // A view without an open tab is written straight back to its ".svg",
                            // and only when something in it was removed.
                            if (removeDocumentLinks(document, obr.name, document.getRootElement(), this.context.name + ".pdf", zaznamy, true)) {
                                //zapisu ho zpet
                                Container parent = Editor.getParent();
                                int nodes = XMLPrinter.getNodesCount(document);
                                // The save monitor's buffer is the node count plus one fifth, so
                                // 500 nodes give 500 + 100 = 600.
                                int buffersize = nodes + (nodes / 5);
                                SaveMonitor monitor;
                                monitor = new SaveMonitor(parent, null, 0, buffersize);
                                XMLPrinter.printXML(document, soubor, monitor);
                            }

                        } catch (Exception e) {
                            data.printStackTrace(e);
                        }
                    }
                }

            }
        } else {
            // Without links a plain yes/no decides; answering no in either dialog leaves every
            // file unchanged, since the first pass never edits.
            String text = String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-DOCUMENT-S-ARE-YOU-SURE-YOU-WANT-TO-DELETE-IT"), this.context.name);
            if (JOptionPane.showConfirmDialog(WindowManager.getDefault().getMainWindow(), text, ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("DELETE-DOCUMENT"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, new ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/icon/faq100.png"))) == JOptionPane.YES_OPTION) {
                smazat = true;
            }
        }

        //smazu 
        if (smazat) {
            //vybavim soubor z listu otevrenych views a zda je zobrazen tak ho uzavru
            it = WindowManager.getDefault().getModes().iterator();
            while (it.hasNext()) {
                Mode mode = (Mode) it.next();
                tops = WindowManager.getDefault().getOpenedTopComponents(mode);

                for (TopComponent top : tops) {
                    if (top.getClass() == DocumentTopComponent.class) {
                        String nazev;
                        nazev = ((DocumentTopComponent) top).getFilePath();
                        File file = new File(nazev);
                        //musi se shodovat cesta
                        if ((this.context.project.getPathProj() + File.separatorChar + "Documents" + File.separatorChar + this.context.name + ".pdf").equals(file.getPath())) {
                            top.close();
                            // The break ends the scan of this window mode only; tabs in other
                            // modes are still checked.
                            break;
                        }

                    }
                }
            }
            Utility.closeDocument(this.context.project, this.context.name);
        }
    }

    /**
     * 
     * @param pouzitoViews seznamu nalezenych view s linkem na doc
     * @return true/false zda byl prepsany soubor
     * */
    private boolean removeDocumentLinks(org.w3c.dom.svg.SVGDocument document, String view, Element parents, String nameDoc, ArrayList<String> pouzitoViews, boolean smazatLinky) {
        // Walks the children of parents depth first and returns true when this element or any
        // element below it had a label changed, through the |= on the recursive call.
        boolean nalezen = false;
        try {
            if (document != null && parents != null) {
                NodeList nodes = parents.getChildNodes();
                if (nodes != null) {

                    org.w3c.dom.Element element;
                    AttrOpen inkscapeLabel = null;
                    Object obj;
                    JSONArray array;

                    //projedu jednotlive elementy a shromazdim cely objekt z labelu - tam kde je text zacinajici na { a konci }
                    for (int i = 0; i < nodes.getLength(); i++) {
                        try {
                            // A child that is not an Element, such as a text node, fails this
                            // cast; the inner catch logs it and the loop moves on without
                            // descending into it.
                            element = (org.w3c.dom.Element) nodes.item(i);

                            // A missing attribute comes back as an empty string under DOM rules,
                            // so such elements fail the brace test and are only searched deeper.
                            String label = element.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "label");
                            // The label may hold several comma-separated JSON objects, as in
                            // {...},{...}; wrapping it in brackets turns them into one JSON array.
                            if (label.startsWith("{") && label.endsWith("}")) {
                                Type listType = new TypeToken<List<attrPomClass>>() {
                                }.getType();
                                // The label is parsed twice in the same order: Gson gives typed
                                // entries whose attr field tells the kind, and json-simple gives
                                // the raw array whose items keep their text and can be removed by
                                // index.
                                List<attrPomClass> atributy = new Gson().fromJson("[" + label + "]", listType);

                                //zjistim jednotlive hodnoty
                                obj = JSONValue.parse("[" + label + "]");
                                array = (JSONArray) obj;
                                ArrayList<Integer> smazanoCiselka = new ArrayList<Integer>();
                                for (int a = 0; a < atributy.size(); a++) {
                                    String praceJson = array.get(a).toString();
                                    //prevedu json na jednotlive objekty
                                    if (atributy.get(a).attr.equals("open")) {
                                        Gson g = new Gson();
                                        inkscapeLabel = g.fromJson(praceJson, AttrOpen.class);
                                        // A link is an "open" entry whose command contains
                                        // "v;cmdPDF:", the document file name and a colon; the
                                        // colons on both sides keep a name from matching a longer
                                        // name that contains it.
                                        if (inkscapeLabel.command.contains("v;cmdPDF:" + nameDoc + ":")) {

                                            //takze jsem na tom elementu, zaznamenam ze jsme tam nasli
                                            if (pouzitoViews.size() < 5) {
                                                pouzitoViews.add(String.format(ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle").getString("VIEW-S-ELEMENT-S"), view, element.getAttribute("id")));
                                            } else if (pouzitoViews.size() < 6) {
                                                pouzitoViews.add("...");
                                            }
                                            if (smazatLinky) {
                                                // Indices are collected only in deleting mode, so
                                                // the first pass never changes a document.
                                                smazanoCiselka.add(a);
                                            }

                                        }
                                    }
                                }
                                if (!smazanoCiselka.isEmpty()) {
                                    //smazu v poli pozice
                                    for (int a = smazanoCiselka.size() - 1; a >= 0; a--) {
                                        array.remove((int) smazanoCiselka.get(a));
                                    }

                                    //ulozim zpatky do support label
                                    String praceJson = new Gson().toJson(array);
                                    if (praceJson != null && praceJson.startsWith("[") && praceJson.endsWith("]")) {
                                        praceJson = praceJson.substring(1, praceJson.length() - 1);
                                    }
                                    if (praceJson != null && !praceJson.isEmpty()) {
                                        // The qualified name "inkscape:label" keeps the prefix on
                                        // the attribute when the document is written out.
                                        element.setAttributeNS("http://www.inkscape.org/namespaces/inkscape", "inkscape:label", praceJson);
                                    } else {
                                        element.removeAttributeNS("http://www.inkscape.org/namespaces/inkscape", "label");
                                    }
                                    //oznacim jako ze zmenen dokument
                                    nalezen = true;
                                }
                            }
                            //prohledam dale
                            nalezen |= removeDocumentLinks(document, view, element, nameDoc, pouzitoViews, smazatLinky);
                        } catch (Exception e) {
                            data.printStackTrace(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            data.printStackTrace(e);
        }
        return nalezen;
    }
}
