/*
 * Checks the three steps that prepare inserted component markup: renaming ids that clash with the
 * host view and rewriting the url(#...) and href references to them; flattening gradient href
 * chains so each gradient carries its own stops and attributes; and moving gradients out of a
 * component into the view's defs while dropping repeated ids. The first two tests work on
 * documents parsed from strings with the parse and byId helpers. The third builds a project in a
 * temporary home folder and opens its view without a window. It then calls the static
 * gradientControl on the event thread, so the editor must be initialised and the view opened
 * before that call.
 */
package org.renvimex.editor.svgeditor.svglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.windows.TopComponent;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.editor.svgeditor.svgviewTopComponent;
import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.myscadaproject.Utility;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The id and gradient steps of a component insert (importSVG's checkIds, normalizeGradients, gradientControl). */
class ComponentIdsTest {

    /**
     * Shared opening tag that declares the SVG, xlink and layer namespaces; each test appends its
     * body and the closing tag, so xlink:href in the bodies parses as a namespaced attribute.
     */
    private static final String HEAD = "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\""
            + " xmlns:inkscape=\"http://www.inkscape.org/namespaces/inkscape\" width=\"400\" height=\"300\">";
    /**
     * Namespace used with getAttributeNS to read href; getAttribute("href") would not match an
     * attribute whose qualified name is xlink:href.
     */
    private static final String XLINK = "http://www.w3.org/1999/xlink";

    /**
     * JUnit gives each test a fresh folder; the third test points user.home at it so the project
     * folder is created there.
     */
    @TempDir
    Path home;

    /**
     * Batik's SVG factory yields an SVG DOM; the content comes from the reader, and the URI only
     * serves as the document's base.
     */
    private static Document parse(String svg) throws Exception {
        return new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName()).createDocument("file:/x.svg", new StringReader(svg));
    }

    /**
     * Linear search over all descendants that returns the first element with that id, or null;
     * elements without an id give "" from getAttribute and so never match a non-empty id.
     */
    private static Element byId(Element root, String id) {
        NodeList nl = root.getElementsByTagName("*");
        for (int i = 0; i < nl.getLength(); i++) {
            if (((Element) nl.item(i)).getAttribute("id").equals(id)) {
                return (Element) nl.item(i);
            }
        }
        return null;
    }

    @Test
    void idsAlreadyInTheViewAreRenamedAndReferencesFollow() throws Exception {
        Element view = parse(HEAD + "<defs><linearGradient id=\"grad\"/></defs><rect id=\"body\"/><rect id=\"other\"/></svg>").getDocumentElement();
        Element comp = parse(HEAD + "<g id=\"Comp1\"><linearGradient id=\"grad\"/><rect id=\"body\" style=\"fill:url(#grad);stroke:none\"/>"
                + "<use id=\"u\" xlink:href=\"#body\"/><rect id=\"own\" fill=\"url(#grad)\"/><use id=\"u2\" xlink:href=\"#other\"/></g></svg>")
                .getDocumentElement();
        ArrayList<String> ids = new ArrayList<String>();
        // The list starts empty, so nothing can clash and the view's ids are only collected, in
        // document order.
        svglib.checkId(view, ids, null);
        assertEquals(List.of("grad", "body", "other"), ids);

        ArrayList<String> changed = new ArrayList<String>();
        Element g = (Element) comp.getElementsByTagName("g").item(0);
        // Second pass over the component against the view's ids: grad and body clash, get the _1
        // suffix and are listed in changed, and every url(#id) in style or fill and every
        // xlink:href to them must follow the rename.
        svglib.checkId(g, ids, changed);
        assertEquals(List.of("grad", "body"), changed);
        assertNotNull(byId(g, "grad_1"));
        assertEquals("fill:url(#grad_1);stroke:none", byId(g, "body_1").getAttribute("style"));
        assertEquals("url(#grad_1)", byId(g, "own").getAttribute("fill"));
        assertEquals("#body_1", byId(g, "u").getAttributeNS(XLINK, "href"));
        // "other" was not renamed here, so a reference to it stays
        assertEquals("#other", byId(g, "u2").getAttributeNS(XLINK, "href"));
        // Renamed and unclashing ids are added to the same list, so a later insert would clash
        // with them as well.
        assertTrue(ids.containsAll(List.of("grad_1", "body_1", "own")));
    }

    @Test
    void gradientChainsBecomeSelfContained() throws Exception {
        Element root = parse(HEAD + "<defs>"
                + "<linearGradient id=\"stops\" gradientUnits=\"userSpaceOnUse\" x1=\"0\"><stop id=\"s1\" offset=\"0\"/><stop id=\"s2\" offset=\"1\"/></linearGradient>"
                + "<linearGradient id=\"lin\" xlink:href=\"#stops\" x2=\"10\"/>"
                + "<radialGradient id=\"rad\" xlink:href=\"#lin\" r=\"5\"/>"
                + "<linearGradient id=\"own\" xlink:href=\"#stops\" gradientUnits=\"objectBoundingBox\"><stop offset=\"0.5\"/></linearGradient>"
                + "<linearGradient id=\"far\" xlink:href=\"#elsewhere\"/>"
                + "</defs></svg>").getDocumentElement();
        // Setup chain: rad links to lin, which links to stops; own links to stops but has its own
        // stop and units; far links to an id that is not in the document.
        new normalizeSVG(root).normalizeGradients();

        Element lin = byId(root, "lin");
        Element rad = byId(root, "rad");
        Element own = byId(root, "own");
        // No gradient whose link could be resolved keeps its href after normalising.
        assertFalse(lin.hasAttributeNS(XLINK, "href") || rad.hasAttributeNS(XLINK, "href") || own.hasAttributeNS(XLINK, "href"));
        assertEquals(2, lin.getElementsByTagName("stop").getLength());
        assertEquals("userSpaceOnUse", lin.getAttribute("gradientUnits"));
        assertEquals("0", lin.getAttribute("x1"));
        assertEquals("10", lin.getAttribute("x2"));
        // through the chain rad -> lin -> stops; the linear coordinates are not taken by a radial gradient
        assertEquals(2, rad.getElementsByTagName("stop").getLength());
        assertEquals("userSpaceOnUse", rad.getAttribute("gradientUnits"));
        assertFalse(rad.hasAttribute("x1"));
        // the copied stops carry no id; own stops and attributes win
        assertEquals("", ((Element) rad.getElementsByTagName("stop").item(0)).getAttribute("id"));
        assertEquals(1, own.getElementsByTagName("stop").getLength());
        assertEquals("objectBoundingBox", own.getAttribute("gradientUnits"));
        // the source is kept; a reference out of the tree stays
        assertEquals(2, byId(root, "stops").getElementsByTagName("stop").getLength());
        assertEquals("#elsewhere", byId(root, "far").getAttributeNS(XLINK, "href"));
    }

    @Test
    void gradientsOfTheViewMoveIntoDefsAndDuplicatesGo() throws Exception {
        // Set before any project object exists, so paths resolved from user.home fall into the
        // temporary folder.
        System.setProperty("user.home", home.toString());
        File dir = home.resolve("Plant").toFile();
        dir.mkdirs();
        // The view has gradient a in defs with a green stop; the component repeats a with a red
        // stop and has b, used by r, outside defs.
        Files.writeString(new File(dir, "Main.svg").toPath(), HEAD
                + "<defs id=\"defs\"><linearGradient id=\"a\"><stop offset=\"0\" style=\"stop-color:#00ff00\"/></linearGradient></defs>"
                + "<g id=\"layer1\" inkscape:groupmode=\"layer\"><g id=\"Comp1\">"
                + "<linearGradient id=\"a\"><stop offset=\"0\" style=\"stop-color:#ff0000\"/></linearGradient>"
                + "<radialGradient id=\"b\"/><rect id=\"r\" width=\"10\" height=\"10\" fill=\"url(#b)\"/></g></g></svg>");
        Project p = new Project(dir.getPath(), 0);
        data.projects = new Project[]{p};
        // The editor is prepared without its window before the view is opened.
        new Editor(new Editor.EditorData()).initNoGUI();
        SwingUtilities.invokeAndWait(() -> Utility.openView(p, "Main"));
        svgviewTopComponent v = null;
        // The last opened view component in the registry is taken; with nothing else open, it is
        // the one opened above.
        for (TopComponent tc : TopComponent.getRegistry().getOpened()) {
            if (tc instanceof svgviewTopComponent) {
                v = (svgviewTopComponent) tc;
            }
        }
        Document d = v.svgHandle.getCanvas().getDocument();
        // Takes no arguments; the assertions below read its effect on the open view's document,
        // and it runs on the event thread like the other editor calls.
        SwingUtilities.invokeAndWait(() -> svglib.gradientControl());

        Element defs = d.getElementById("defs");
        Element comp = d.getElementById("Comp1");
        assertEquals(0, comp.getElementsByTagNameNS("http://www.w3.org/2000/svg", "linearGradient").getLength()
                + comp.getElementsByTagNameNS("http://www.w3.org/2000/svg", "radialGradient").getLength());
        // the one in defs is kept, the later "a" is gone, "b" moved into defs
        assertEquals(1, d.getElementsByTagNameNS("http://www.w3.org/2000/svg", "linearGradient").getLength());
        assertEquals(defs, d.getElementById("a").getParentNode());
        // The green stop shows that the defs copy survived and that the component's red copy was
        // the duplicate that was dropped.
        assertEquals("stop-color:#00ff00", ((Element) d.getElementById("a").getFirstChild()).getAttribute("style"));
        assertEquals(defs, d.getElementById("b").getParentNode());
        final svgviewTopComponent view = v;
        // Closed on the event thread so a later registry lookup does not find this view still
        // open.
        SwingUtilities.invokeAndWait(() -> view.close());
    }
}
