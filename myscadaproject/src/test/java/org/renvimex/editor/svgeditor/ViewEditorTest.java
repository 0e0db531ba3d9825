/*
 * JUnit tests that drive the SVG view editor without a GUI: each test builds a throwaway project
 * under a temporary home, opens its Main view through Utility.openView, selects elements by id on
 * the Swing thread and edits the selected element's animObject. Edits land as JSON in the
 * element's inkscape:label attribute, or lblTemplate for a library component, and the tests read
 * that back directly or after closing and reopening the view. The helper plant must run first in
 * every test, because it redirects user.home, registers the project and starts the editor. Each
 * test closes its view at the end, and most clear the modified flag first so no unsaved changes
 * remain at that point.
 */
package org.renvimex.editor.svgeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import objects.AttrColorInside;
import objects.AttrSet;
import objects.AttrSound;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.cookies.SaveCookie;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.editor.svgeditor.animations.animNode;
import org.renvimex.editor.svgeditor.animations.animObject;
import org.renvimex.editor.svgeditor.gui.AnimSoundJPanel;
import org.renvimex.editor.svgeditor.svglib.svglib;
import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.myscadaproject.Utility;
import org.renvimex.myscadaproject.action.Answers;
import org.w3c.dom.Element;

/** The view editor: a view opened from its project, elements selected, animations written into the SVG, saved and read back. */
class ViewEditorTest {

    /**
     * One layer group holding a 100 by 50 rectangle at (10,10) and a text element; the viewBox
     * equals width and height, so drawing units match the 400 by 300 size, which the bounds test
     * relies on.
     */
    private static final String SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:inkscape=\"http://www.inkscape.org/namespaces/inkscape\" width=\"400\" height=\"300\" viewBox=\"0 0 400 300\">"
            + "<g id=\"layer1\" inkscape:groupmode=\"layer\"><rect id=\"rect1\" x=\"10\" y=\"10\" width=\"100\" height=\"50\" style=\"fill:#ff0000\"/>"
            + "<text id=\"text1\" x=\"10\" y=\"120\">0.0</text></g></svg>";

    /**
     * A fresh folder per test, used as user.home and as the parent of the project folder.
     */
    @TempDir
    Path home;

    /**
     * Writes the folder Plant with Main.svg, adds one tag to the project database, makes the
     * project the only entry of data.projects and starts the editor headless; user.home is set
     * before anything else so later reads of it see the temporary folder.
     */
    private Project plant() throws Exception {
        System.setProperty("user.home", home.toString());
        File dir = home.resolve("Plant").toFile();
        dir.mkdirs();
        Files.writeString(new File(dir, "Main.svg").toPath(), SVG);
        Project p = new Project(dir.getPath(), 0);
        // Registers Level@PLC1 under the alias Level; setTag("Level", ...) later resolves to this
        // tag, as the label assertions show.
        p.getData().db.addValue("Level", "Level@PLC1");
        data.projects = new Project[]{p};
        new Editor(new Editor.EditorData()).initNoGUI();
        return p;
    }

    /**
     * Scans every opened window and returns the single svgviewTopComponent, failing as soon as a
     * second one is met; returns null when none is open.
     */
    private static svgviewTopComponent view() {
        svgviewTopComponent found = null;
        for (TopComponent tc : TopComponent.getRegistry().getOpened()) {
            if (tc instanceof svgviewTopComponent) {
                assertEquals(null, found, "one window per view");
                found = (svgviewTopComponent) tc;
            }
        }
        return found;
    }

    /**
     * Clears the selection with a null element, adds each id in turn and fires one change
     * notification, so getSelNode and v.obj follow the new set; with no ids the selection stays
     * empty. Runs on the event thread and waits for it.
     */
    private static void select(svgviewTopComponent v, String... ids) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            v.svgHandle.getSelection().handleSelection(null, false, false);
            for (String id : ids) {
                v.svgHandle.getSelection().handleSelection(v.svgHandle.getCanvas().getDocument().getElementById(id), true, false);
            }
            v.svgHandle.getSelection().notifySelectionChanged();
        });
    }

    /**
     * Reads inkscape:label straight from the canvas DOM, where the animation JSON is written.
     */
    private static String label(svgviewTopComponent v, String id) {
        return v.svgHandle.getCanvas().getDocument().getElementById(id).getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "label");
    }

    @Test
    void openedViewFollowsTheSelectionOnTheSheetAndInTheExplorer() throws Exception {
        Project p = plant();
        // Opening the same view twice must still leave one window, which view() checks.
        SwingUtilities.invokeAndWait(() -> Utility.openView(p, "Main"));
        SwingUtilities.invokeAndWait(() -> Utility.openView(p, "Main"));
        svgviewTopComponent v = view();
        assertEquals("Main", v.getName());
        assertEquals("Main", data.getSelectSvg().name);

        // A single rectangle shows as an animNode whose property sheet includes the colour
        // animation set and the style set.
        select(v, "rect1");
        Node n = v.getSelNode()[0];
        assertTrue(n instanceof animNode);
        List<String> sets = new ArrayList<>();
        for (Node.PropertySet s : n.getPropertySets()) {
            sets.add(s.getName());
        }
        assertTrue(sets.contains("ColorAnimSheet") && sets.contains("prop_style"), sets.toString());
        assertEquals("rect1", ((animNode) n).obj.getId());

        // An empty selection and a two-element selection each give one placeholder node whose
        // display name states the case and the count.
        select(v);
        assertEquals("Nothing selected", v.getSelNode()[0].getDisplayName());
        select(v, "rect1", "text1");
        assertEquals("Multi selection (2)", v.getSelNode()[0].getDisplayName());
        SwingUtilities.invokeAndWait(() -> v.close());
    }

    @Test
    void animationsAreWrittenIntoTheLabelSavedAndReadBack() throws Exception {
        Project p = plant();
        SwingUtilities.invokeAndWait(() -> Utility.openView(p, "Main"));
        svgviewTopComponent v = view();
        select(v, "rect1");
        animObject o = v.obj;
        // Items added straight into attrColor.list and attrSetList are followed by saveToSVG to
        // reach the label; the text1 block below shows setTag and setAnimGetType update the label
        // with no saveToSVG.
        SwingUtilities.invokeAndWait(() -> {
            // colour with two limits (what AnimColorJPanel's OK stores)
            for (String[] c : new String[][]{{"0", "50", "#00FF00"}, {"50", "100", "#FF0000"}}) {
                AttrColorInside a = new AttrColorInside();
                a.tag = "Level@PLC1";
                a.data = c[0];
                a.datamax = c[1];
                a.param = c[2];
                o.attrColor.list.add(a);
            }
            o.saveToSVG();
            o.setTag("Level", "attrRotateTag");
            o.setAttrRotateMaxS("50");
            o.setAnimOpenText("v;Second|");
            AttrSet s = new AttrSet();
            s.tag = "Level@PLC1";
            s.src = "1";
            o.attrSetList.listClick.add(s);
            o.saveToSVG();
            o.setAccessView("3");
            // text1 is already used in the document, so this rename must be refused and rect1 keep
            // its id.
            o.setId("text1");
        });
        assertEquals("rect1", o.getId(), "a used id is refused");
        // The label starts with the rotation object carrying the resolved tag and its alias.
        assertTrue(label(v, "rect1").startsWith("{\"attr\":\"rotate\",\"tag\":\"Level@PLC1\",\"alias\":\"Level\""), label(v, "rect1"));
        assertTrue(label(v, "rect1").contains("{\"attr\":\"open\",\"command\":\"v;Second\""), label(v, "rect1"));

        select(v, "text1");
        SwingUtilities.invokeAndWait(() -> {
            o.setTag("Level", "attrGetTag");
            o.setAnimGetType("String");
        });
        assertTrue(label(v, "text1").startsWith("{\"attr\":\"get\",\"tag\":\"Level@PLC1\""), label(v, "text1"));
        // References of the tag are counted per element under the key view:Main: rect1 counts once
        // even though its colour, rotate and set entries all use Level@PLC1.
        Map<String, Integer> refs = p.getData().db.getTagUnitForTag("Level@PLC1").getTrView().getViews().get("view:Main");
        assertEquals(Map.of("rect1", 1, "text1", 1), refs);

        // save through the sheet's cookie, close, open again: the sheet reads the same
        assertTrue(v.svgHandle.isModified());
        // Saving through the selected node's SaveCookie also stores the references, as the freshly
        // loaded Project below shows.
        v.getSelNode()[0].getCookie(SaveCookie.class).save();
        assertFalse(v.svgHandle.isModified());
        assertEquals(refs, new Project(p.getPathProj(), 0).getData().db.getTagUnitForTag("Level@PLC1").getTrView().getViews().get("view:Main"));
        SwingUtilities.invokeAndWait(() -> v.close());
        SwingUtilities.invokeAndWait(() -> Utility.openView(p, "Main"));
        svgviewTopComponent v2 = view();
        // Reopening gives a new window instance, so the values read next come from the saved file.
        assertFalse(v == v2);
        select(v2, "rect1");
        // The two colour limits come back as the summary text "2 elements".
        assertEquals("2 elements", v2.obj.getAnimColorSet());
        assertEquals("Level@PLC1", v2.obj.attrRotate.tag);
        assertEquals("v;Second", v2.obj.attrOpen.command);
        assertEquals("1", v2.obj.attrSetList.listClick.get(0).src);
        assertEquals("3", v2.obj.getAccessView());
        select(v2, "text1");
        assertEquals("String", v2.obj.attrGet.type);
        SwingUtilities.invokeAndWait(() -> v2.close());
    }

    @Test
    void textVisibilityBarMoveAndSoundAreReadBackFromTheLabel() throws Exception {
        Project p = plant();
        SwingUtilities.invokeAndWait(() -> Utility.openView(p, "Main"));
        svgviewTopComponent v = view();
        select(v, "rect1");
        SwingUtilities.invokeAndWait(() -> {
            // The scale tag set here is read back through attrBar.
            v.obj.setTag("Level", "attrOpacityTag");
            v.obj.setTag("Level", "attrScaleTag");
            v.obj.attrMove.tag = "Level@PLC1";
            v.obj.attrMove.pathID = "text1";
            // A fresh element already carries one sound entry, so its first item is edited in
            // place.
            v.obj.attrSoundList.list.get(0).soundName = "alarm.mp3";
            v.obj.attrSoundList.list.get(0).tag = "Level@PLC1";
            v.obj.saveToSVG();
        });
        select(v, "text1");
        SwingUtilities.invokeAndWait(() -> {
            v.obj.attrText.tag = "Level@PLC1";
            v.obj.attrText.map.add("1=Open");
            v.obj.saveToSVG();
        });
        // Selecting text1 and then rect1 again makes v.obj describe rect1 afresh, so the values
        // checked come from what was stored.
        select(v, "rect1");
        assertEquals(List.of("Level@PLC1", "Level@PLC1", "text1", "alarm.mp3"),
                List.of(v.obj.attrOpacity.tag, v.obj.attrBar.tag, v.obj.attrMove.pathID, v.obj.attrSoundList.list.get(0).soundName));
        select(v, "text1");
        assertEquals(List.of("1=Open"), v.obj.attrText.map);
        v.svgHandle.setModified(false);
        SwingUtilities.invokeAndWait(() -> v.close());
    }

    /** OK on the colour dialog with its tags unchanged leaves the tag references as they are */
    @Test
    void okOnTheColourDialogKeepsTheTagReferences() throws Exception {
        Project p = plant();
        SwingUtilities.invokeAndWait(() -> Utility.openView(p, "Main"));
        svgviewTopComponent v = view();
        select(v, "rect1");
        SwingUtilities.invokeAndWait(() -> {
            AttrColorInside a = new AttrColorInside();
            a.tag = "Level@PLC1";
            a.alias = "Level";
            a.data = "0";
            a.datamax = "50";
            a.param = "#00FF00";
            v.obj.attrColor.list.add(a);
            v.obj.saveToSVG();
            // The reference is added by hand, so refs starts at rect1:1; OK must neither drop it
            // nor add a second count.
            p.getData().db.increaseReference("Level@PLC1", "view:Main", "rect1");
            // the rows show the tag as its alias
            org.renvimex.datamodule.GlobalData.showAlias = true;
            try {
                // jButtonOK is private, so reflection reaches it; the dialog is built around v.obj
                // and clicked without being shown.
                java.lang.reflect.Field ok = org.renvimex.editor.svgeditor.gui.AnimColorJPanel.class.getDeclaredField("jButtonOK");
                ok.setAccessible(true);
                ((javax.swing.JButton) ok.get(new org.renvimex.editor.svgeditor.gui.AnimColorJPanel(null, false, v.obj))).doClick();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            } finally {
                // Reset in finally because showAlias is static and would leak into later tests.
                org.renvimex.datamodule.GlobalData.showAlias = false;
            }
        });
        Map<String, Integer> refs = p.getData().db.getTagUnitForTag("Level@PLC1").getTrView().getViews().get("view:Main");
        v.svgHandle.setModified(false);
        SwingUtilities.invokeAndWait(() -> v.close());
        assertEquals(Map.of("rect1", 1), refs);
    }

    /** a level chosen after "Everyone" is kept, for viewing and for writing */
    @Test
    void aLevelChosenAfterEveryoneIsKept() throws Exception {
        Project p = plant();
        SwingUtilities.invokeAndWait(() -> Utility.openView(p, "Main"));
        svgviewTopComponent v = view();
        select(v, "rect1");
        SwingUtilities.invokeAndWait(() -> {
            // Everyone first, then a numeric level: the later choice must replace it, for viewing
            // and for writing alike.
            v.obj.setAccessView("Everyone");
            v.obj.setAccessView("5");
            v.obj.setAccessWrite("Everyone");
            v.obj.setAccessWrite("4");
        });
        // Read before closing, while v.obj still belongs to the open window.
        List<String> levels = List.of(v.obj.getAccessView(), v.obj.getAccessWrite());
        v.svgHandle.setModified(false);
        SwingUtilities.invokeAndWait(() -> v.close());
        assertEquals(List.of("5", "4"), levels);
    }

    /** OK on the sound dialog stores min and max it could not show: an empty stored min, a component's sound name without extension */
    @Test
    void okOnTheSoundDialogStoresMinAndMax() throws Exception {
        Project p = plant();
        // The project gets a sound named alarm, without extension, while the element refers to
        // alarm.mp3.
        ProjectData.sound alarm = new ProjectData.sound();
        alarm.name = "alarm";
        p.getData().sounds.add(alarm);
        SwingUtilities.invokeAndWait(() -> Utility.openView(p, "Main"));
        svgviewTopComponent v = view();
        select(v, "rect1");
        AttrSound sound = v.obj.attrSoundList.list.get(0);
        sound.soundName = "alarm.mp3";
        sound.action = "1";
        sound.min = "";
        sound.max = "50";
        soundOK(v.obj);
        String stored = label(v, "rect1");
        v.svgHandle.setModified(false);
        SwingUtilities.invokeAndWait(() -> v.close());
        // An empty min is stored as 0.0 and a max of 50 as 50.0.
        assertTrue(stored.contains("\"min\":\"0.0\",\"max\":\"50.0\",\"soundName\":\"alarm.mp3\""), stored);

        // A library component written under the temporary home; its sound sits in lblTemplate with
        // soundName horn and no extension.
        File f = home.resolve("lib/Horn.svg").toFile();
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:inkscape=\"http://www.inkscape.org/namespaces/inkscape\" width=\"20\" height=\"20\">"
                + "<rect id=\"horn\" width=\"10\" height=\"10\" inkscape:lblTemplate='{\"attr\":\"soundlist\",\"list\":[{\"attr\":\"sound\",\"action\":\"1\",\"tag\":\"\","
                + "\"min\":\"5\",\"max\":\"50\",\"soundName\":\"horn\",\"priority\":\"0\",\"volume\":\"50\",\"repeatCount\":\"1\"}]}'/></svg>");
        SwingUtilities.invokeAndWait(() -> Editor.getEditor().openFile(f, true));
        svgviewTopComponent c = view();
        select(c, "horn");
        soundOK(c.obj);
        String template = c.svgHandle.getCanvas().getDocument().getElementById("horn").getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "lblTemplate");
        c.svgHandle.setModified(false);
        SwingUtilities.invokeAndWait(() -> c.close());
        // In the template min and max keep their text, 5 and 50, and only .mp3 is added to the
        // sound name.
        assertTrue(template.contains("\"min\":\"5\",\"max\":\"50\",\"soundName\":\"horn.mp3\""), template);
    }

    private static void soundOK(animObject o) throws Exception {
        // A one-element array carries the dialog out of the lambda, whose captured locals must be
        // effectively final.
        AnimSoundJPanel[] dialog = new AnimSoundJPanel[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new AnimSoundJPanel(null, false, o));
        SwingUtilities.invokeAndWait(() -> { // after the dialog has filled its fields
            try {
                // jButtonOK is private, so reflection clicks it.
                java.lang.reflect.Field ok = AnimSoundJPanel.class.getDeclaredField("jButtonOK");
                ok.setAccessible(true);
                ((javax.swing.JButton) ok.get(dialog[0])).doClick();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** a view that can't be written is not closed: the user is told and the view stays modified */
    @Test
    void aFailedSaveIsShownAndKeepsTheViewOpen() throws Exception {
        Project p = plant();
        SwingUtilities.invokeAndWait(() -> Utility.openView(p, "Main"));
        svgviewTopComponent v = view();
        select(v, "rect1");
        // This edit leaves the view modified.
        SwingUtilities.invokeAndWait(() -> v.obj.setAccessView("3"));
        // Moving the project folder away leaves the view's path without a folder, so the save must
        // fail.
        Files.move(Path.of(p.getPathProj()), home.resolve("Moved"));
        // Queued answers for the dialogs met on closing: yes to the save question, OK to the error
        // message; told collects their texts.
        Answers told = Answers.give(JOptionPane.YES_OPTION, JOptionPane.OK_OPTION);
        boolean[] closes = new boolean[1];
        SwingUtilities.invokeAndWait(() -> closes[0] = v.canClose());
        List<String> messages = told.all();
        boolean modified = v.svgHandle.isModified();
        // Cleared only after the modified state was recorded, so the final close has nothing left
        // to save.
        v.svgHandle.setModified(false);
        SwingUtilities.invokeAndWait(() -> v.close());
        assertFalse(closes[0]);
        assertTrue(modified);
        assertTrue(messages.get(1).startsWith(v.svgHandle.getPath() + " could not be saved"), messages.toString());
    }

    @Test
    void boundsAndRotationCentreAreInDrawingUnitsAtAnyCanvasSize() throws Exception {
        Project p = plant();
        SwingUtilities.invokeAndWait(() -> Utility.openView(p, "Main"));
        svgviewTopComponent v = view();
        select(v, "rect1");
        Element rect = v.svgHandle.getCanvas().getDocument().getElementById("rect1");
        // Waits up to 500 times 20 ms for the canvas to get its update manager, which the loop
        // below uses.
        for (int i = 0; i < 500 && v.svgHandle.getCanvas().getUpdateManager() == null; i++) {
            Thread.sleep(20);
        }
        // Two window sizes give two screen scales; bounds and rotation centre must stay in drawing
        // units at both.
        for (int width : new int[]{300, 900}) {
            // the canvas fits the viewBox into the window
            SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(v).setSize(width, width));
            SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(v).validate());
            // An empty task run on the update queue and awaited lets pending canvas updates finish
            // before measuring.
            v.svgHandle.getCanvas().getUpdateManager().getUpdateRunnableQueue().invokeAndWait(() -> { });
            assertEquals(new Rectangle2D.Double(10, 10, 100, 50), svglib.getBBOXDouble(rect));
            // Centre x of the rectangle: 10 + 100 / 2 = 60.
            assertEquals(60.0, v.obj.getAnimRotateCenterAbsX());
        }
        SwingUtilities.invokeAndWait(() -> v.obj.setAnimRotateCenterAbsX(80.0));
        // The centre moved to 80 is stored as its offset from the box centre: 80 - 60 = 20.
        assertEquals("20.0", rect.getAttributeNS("http://www.inkscape.org/namespaces/inkscape", "transform-center-x"));
        v.svgHandle.setModified(false);
        SwingUtilities.invokeAndWait(() -> v.close());
    }
}
