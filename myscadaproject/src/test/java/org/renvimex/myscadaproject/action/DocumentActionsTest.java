/*
 * Exercises the document actions of the project tree on projects in a temporary home, each keeping
 * PDF files in a Documents folder. Actions run on the event thread through onEdt. A file chooser
 * is answered by whenShown and option panes by Answers, both of which poll from background
 * threads. Results are read back from the files and from the project's document list. Views
 * written by view() show whether rename and delete update the cmdPDF links in them. twoPagePdf
 * builds the PDF used throughout, so copies can be compared byte for byte.
 */
package org.renvimex.myscadaproject.action;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.pdfview.PagePanel;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.renvimex.datamodule.ProjectData;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.Document.DocumentTopComponent;
import org.renvimex.myscadaproject.cookie.CopyDocCookie;
import org.renvimex.myscadaproject.cookie.DeleteDocCookie;
import org.renvimex.myscadaproject.cookie.ImportDocCookie;
import org.renvimex.myscadaproject.cookie.OpenDocCookie;
import org.renvimex.myscadaproject.cookie.RenameDocumentCookie;
import org.renvimex.myscadaproject.dialogs.RenameDialog;
import org.renvimex.myscadaproject.node.Category;
import org.renvimex.myscadaproject.node.Element;

/** The document jobs of the tree (Documents/*.pdf): import, copy, rename, delete, open. */
class DocumentActionsTest {

    @TempDir
    Path home;

    @BeforeEach
    void userHome() {
        System.setProperty("user.home", home.toString());
    }

    @Test
    void importCopiesThePickedPdfIntoANewProject() throws Exception {
        File src = home.resolve("Manual.pdf").toFile();
        Files.write(src.toPath(), twoPagePdf());
        home.resolve("Plant").toFile().mkdirs(); // no Documents folder yet
        Project p = new Project(home.resolve("Plant").toString(), 0);

        // The watcher starts before the action so it can select the file and approve once the
        // chooser shows.
        whenShown(JFileChooser.class, fc -> {
            fc.setSelectedFile(src);
            fc.approveSelection();
        });
        onEdt(() -> new ImportDocAction(new ImportDocCookie(p)).actionPerformed(null));
        // An empty task queued after the action lets the work it posted to the event thread finish
        // before the checks.
        onEdt(() -> { });

        assertArrayEquals(twoPagePdf(), Files.readAllBytes(doc(p, "Manual").toPath()));
        assertEquals(List.of("Manual"), docs(p));
    }

    /** The "_copy" stem is cut in the name, not in a project path that holds "_copy" itself. */
    @Test
    void copyNamesTheCopyAfterTheFreeCopyStem() throws Exception {
        // The project folder name itself contains _copy, so the copy naming must look only at the
        // document name.
        Project p = project("Plant_copy");
        Files.write(doc(p, "Manual").toPath(), twoPagePdf());

        // Copying Manual twice gives Manual_copy and then Manual_copy2; copying Manual_copy2 is
        // expected to give Manual_copy3, the next free number.
        new CopyDocAction(new CopyDocCookie(p, "Manual")).actionPerformed(null);
        new CopyDocAction(new CopyDocCookie(p, "Manual")).actionPerformed(null);
        new CopyDocAction(new CopyDocCookie(p, "Manual_copy2")).actionPerformed(null);

        assertEquals(List.of("Manual", "Manual_copy", "Manual_copy2", "Manual_copy3"), docs(p));
        assertArrayEquals(twoPagePdf(), Files.readAllBytes(doc(p, "Manual_copy3").toPath()));
    }

    @Test
    void renameMovesTheFileAndTheViewLinksAndRefusesATakenName() throws Exception {
        Project p = project("Plant");
        Files.write(doc(p, "Manual").toPath(), twoPagePdf());
        Files.write(doc(p, "Other").toPath(), twoPagePdf());
        File view = view(p, "Main");
        Element element = new Element(new Category("Documents", "", p, false), "Manual", "", true);

        // A String answer is typed into the rename input dialog.
        Answers a = Answers.give("Guide");
        onEdt(() -> new RenameDocumentAction(new RenameDocumentCookie(element, "Manual")).actionPerformed(null));
        a.all();

        assertEquals(List.of("Guide", "Other"), docs(p));
        String svg = Files.readString(view.toPath());
        // The link in Main.svg must now name Guide.pdf and keep its page 1.
        assertTrue(svg.contains("v;cmdPDF:Guide.pdf:1"), svg);
        assertFalse(svg.contains("Manual.pdf"), svg);

        Element other = new Element(new Category("Documents", "", p, false), "Other", "", true);
        RenameDialog[] dialog = new RenameDialog[1];
        // Built for Other with the taken name Guide; afterwards the dialog must still be
        // displayable and both files must be unchanged.
        onEdt(() -> dialog[0] = new RenameDialog(null, true, other, "document", "Guide"));
        onEdt(() -> { });
        assertTrue(dialog[0].isDisplayable(), "the refused rename keeps its dialog with the message");
        onEdt(() -> dialog[0].dispose());
        assertEquals(List.of("Guide", "Other"), docs(p));
    }

    /** Links below the root's children (in a group) are removed and the closed view is written back. */
    @Test
    void deleteRemovesTheDocumentAndItsLinksFromClosedViews() throws Exception {
        Project p = project("Plant");
        Files.write(doc(p, "Manual").toPath(), twoPagePdf());
        File view = view(p, "Main");

        // YES confirms the delete prompt.
        Answers a = Answers.give(JOptionPane.YES_OPTION);
        onEdt(() -> new DeleteDocAction(new DeleteDocCookie(p, "Manual")).actionPerformed(null));
        a.all();

        assertFalse(doc(p, "Manual").exists());
        assertEquals(List.of(), docs(p));
        String svg = Files.readString(view.toPath());
        assertFalse(svg.contains("Manual.pdf"), svg);
        // The group's other label entry, opac, and the Other.pdf link on r2 must remain; only the
        // Manual entry is removed.
        assertTrue(svg.contains("opac") && svg.contains("v;cmdPDF:Other.pdf:1"), svg);
    }

    @Test
    void openShowsPageOneAndPageDownTurnsToTwo() throws Exception {
        Project p = project("Plant");
        Files.write(doc(p, "Manual").toPath(), twoPagePdf());

        onEdt(() -> new OpenDocAction(new OpenDocCookie(p, "Manual")).actionPerformed(null));

        // Without the window system the window opens in a frame of its own, outside any mode.
        List<DocumentTopComponent> open = new ArrayList<>();
        onEdt(() -> {
            // The registry is read on the event thread; only DocumentTopComponent instances count,
            // and exactly one must be open.
            for (TopComponent tc : TopComponent.getRegistry().getOpened()) {
                if (tc instanceof DocumentTopComponent) open.add((DocumentTopComponent) tc);
            }
        });
        assertEquals(1, open.size());
        DocumentTopComponent tc = open.get(0);
        assertEquals(doc(p, "Manual").getPath(), tc.getFilePath());
        // Page numbers start at 1, so a freshly opened document shows page 1.
        PagePanel panel = find(tc, PagePanel.class, c -> true);
        assertEquals(1, panel.getPage().getPageNumber());

        // The button is found by its bundle text, so the test follows whatever text the window
        // uses.
        String down = NbBundle.getMessage(DocumentTopComponent.class, "DocumentTopComponent.jButtonPageDown.text");
        onEdt(() -> find(tc, AbstractButton.class, b -> down.equals(b.getText())).doClick());
        assertEquals(2, panel.getPage().getPageNumber());
        // A second click on the last page must leave the panel on page 2.
        onEdt(() -> find(tc, AbstractButton.class, b -> down.equals(b.getText())).doClick());
        assertEquals(2, panel.getPage().getPageNumber(), "no page after the last");
        onEdt(tc::close);
    }

    // ------------------------------------------------------------------ helpers

    private Project project(String name) {
        File dir = home.resolve(name).toFile();
        // Creates the Documents folder that doc() paths point into.
        new File(dir, "Documents").mkdirs();
        return new Project(dir.getAbsolutePath(), 0);
    }

    private static File doc(Project p, String name) {
        // For name Manual this gives <project path>/Documents/Manual.pdf.
        return new File(p.getPathProj() + File.separator + "Documents" + File.separator + name + ".pdf");
    }

    private static List<String> docs(Project p) {
        List<String> out = new ArrayList<>();
        for (ProjectData.document d : p.getData().documents) out.add(d.name);
        // Sorted in natural String order so the checks do not depend on the order of the document
        // list.
        out.sort(null);
        return out;
    }

    /** A view with a link to Manual.pdf inside a group (beside another label entry) and one to Other.pdf. */
    private static File view(Project p, String name) throws Exception {
        File f = new File(p.getPathProj(), name + ".svg");
        Files.writeString(f.toPath(), "<svg xmlns=\"http://www.w3.org/2000/svg\" "
                + "xmlns:inkscape=\"http://www.inkscape.org/namespaces/inkscape\" width=\"100\" height=\"100\">"
                + "<g id=\"g1\"><rect id=\"r1\" width=\"10\" height=\"10\" inkscape:label='{\"attr\":\"opac\",\"tag\":\"T1\"},"
                + "{\"attr\":\"open\",\"command\":\"v;cmdPDF:Manual.pdf:1\",\"newWindow\":\"\"}'/></g>"
                + "<rect id=\"r2\" width=\"10\" height=\"10\" inkscape:label='{\"attr\":\"open\",\"command\":\"v;cmdPDF:Other.pdf:1\",\"newWindow\":\"\"}'/>"
                + "</svg>");
        // The project data reads the new view, so the actions can find its links.
        p.getData().readSVGs();
        return f;
    }

    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Acts (on the event thread) on the next showing component of the type, e.g. answers a modal dialog. */
    private static <T extends Component> void whenShown(Class<T> type, Consumer<T> act) {
        // Polls every 50 ms, at most 200 times (about 10 seconds), for a showing window holding a
        // component of the type. The first one found is handed to act on the event thread and the
        // thread ends; if none shows in time the thread ends without acting.
        Thread t = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (Window w : Window.getWindows()) {
                    T c = w.isShowing() ? find(w, type, x -> true) : null;
                    if (c != null) {
                        SwingUtilities.invokeLater(() -> act.accept(c));
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // Daemon, so a watcher still polling does not keep the JVM running.
        t.setDaemon(true);
        t.start();
    }

    private static <T> T find(Component c, Class<T> type, java.util.function.Predicate<T> ok) {
        // Depth first: the component is tested before its children, the first match in child order
        // wins, and null means nothing matched.
        if (type.isInstance(c) && ok.test(type.cast(c))) return type.cast(c);
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, ok);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A two-page PDF ("Page 1", "Page 2" in Helvetica) with a correct cross-reference table. */
    static byte[] twoPagePdf() {
        // Seven objects numbered 1 to 7 by position: catalog, page tree, pages 3 and 4 whose
        // contents are objects 5 and 6, and the font at 7 that page() refers to.
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >>",
            page(5), page(6), content("Page 1"), content("Page 2"),
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] off = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            // Each object's byte offset is the builder length before it; this holds because all
            // text is ASCII, one char per byte.
            off[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = b.length();
        // The table covers objects 0 to 7, eight entries, with the free entry 0 first; each offset
        // is padded to ten digits as the xref format needs.
        b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : off) b.append(String.format("%010d 00000 n \n", o));
        b.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static String page(int contents) {
        // A 200 by 200 page whose font resource F1 points to object 7.
        return "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] /Resources << /Font << /F1 7 0 R >> >> /Contents "
                + contents + " 0 R >>";
    }

    private static String content(String text) {
        String s = "BT /F1 24 Tf 40 100 Td (" + text + ") Tj ET";
        // Length is the length of the stream text, e.g. 37 for "Page 1".
        return "<< /Length " + s.length() + " >>\nstream\n" + s + "\nendstream";
    }
}
