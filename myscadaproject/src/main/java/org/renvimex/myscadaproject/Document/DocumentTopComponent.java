/*
 * Shows a PDF from a project's Documents folder, one page at a time. The constructor reads the
 * file into memory, binds Page Up and Page Down to the same steps as the two buttons, and shows
 * page 1. Every page turn goes through showPage, which ignores numbers outside the document and
 * then updates the page label and which buttons are enabled. A file that cannot be read leaves
 * pdfFile null, and showPage treats that as a document with no pages.
 */
package org.renvimex.myscadaproject.Document;

import com.sun.pdfview.PDFFile;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import org.renvimex.datamodule.data;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

/**
 * Window that shows a PDF document of a project (`<project>/Documents/<file>`), one page at a time.
 */
@TopComponent.Description(preferredID = "DocumentTopComponent",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class DocumentTopComponent extends TopComponent {

    /**
     * The project folder as passed in, which getPath returns.
     */
    private String path = "";
    private String filePath = "";
    /**
     * Null until the file has been parsed, and stays null if reading or parsing fails.
     */
    private PDFFile pdfFile = null;
    /** The page shown, from 1. */
    private int page = 1;

    public DocumentTopComponent(String pathProj, String file) {
        initComponents();
        this.path = pathProj;
        // For project "/p" and file "a.pdf" this gives "/p/Documents/a.pdf", using the platform's
        // separator.
        this.filePath = pathProj + File.separator + "Documents" + File.separator + file;
        // Page Up / Page Down turn the pages like the two buttons.
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), "pageUp");
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "pageDown");
        getActionMap().put("pageUp", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                showPage(page - 1);
            }
        });
        getActionMap().put("pageDown", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                showPage(page + 1);
            }
        });
        try {
            // The whole file is read into a byte array and wrapped in a buffer before parsing.
            pdfFile = new PDFFile(ByteBuffer.wrap(Files.readAllBytes(new File(filePath).toPath())));
        } catch (Exception e) {
            data.printStackTrace(e);
        }
        // This also runs when no PDF was loaded, leaving an empty label and both buttons disabled.
        showPage(1);
    }

    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    protected void componentActivated() {
        // Focus moves to the page when the window is activated, so Page Up and Page Down work
        // without a click first.
        pagePanel.requestFocusInWindow();
    }

    /** Shows page no (from 1); a number outside the document is ignored. */
    private void showPage(int no) {
        // count is 0 when the file could not be read. In that case page keeps its last value and
        // no page is drawn.
        int count = pdfFile == null ? 0 : pdfFile.getNumPages();
        if (no >= 1 && no <= count) {
            page = no;
            pagePanel.showPage(pdfFile.getPage(no, true));
        }
        jLabelPage.setText(count == 0 ? "" : page + " / " + count);
        // With 5 pages and page 5 shown, Page Down asks for page 6, which is ignored: the label
        // stays "5 / 5" and only the up button is enabled. With no document, 1 > 1 and 1 < 0 are
        // both false, so both buttons are off.
        jButtonPageUp.setEnabled(page > 1);
        jButtonPageDown.setEnabled(page < count);
    }

    private void initComponents() {

        pagePanel = new com.sun.pdfview.PagePanel();
        jButtonPageUp = new javax.swing.JButton();
        jButtonPageDown = new javax.swing.JButton();
        jLabelPage = new javax.swing.JLabel();

        // The page takes the focus (on a click too), so Page Up / Page Down reach this window.
        pagePanel.setFocusable(true);
        pagePanel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                pagePanel.requestFocusInWindow();
            }
        });
        // The panel draws a page only once it has a size, so the page is shown again when it gets one.
        pagePanel.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                showPage(page);
            }
        });

        jButtonPageUp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/up.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonPageUp, NbBundle.getMessage(DocumentTopComponent.class, "DocumentTopComponent.jButtonPageUp.text")); // NOI18N
        jButtonPageUp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showPage(page - 1);
            }
        });

        jButtonPageDown.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/renvimex/myscadaproject/dialogs/resources/down.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jButtonPageDown, NbBundle.getMessage(DocumentTopComponent.class, "DocumentTopComponent.jButtonPageDown.text")); // NOI18N
        jButtonPageDown.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showPage(page + 1);
            }
        });

        // The page panel fills the window, and the buttons and page label sit in a row beneath it,
        // with the label 18 pixels after the buttons.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pagePanel, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jButtonPageUp)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonPageDown)
                .addGap(18, 18, 18)
                .addComponent(jLabelPage)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(pagePanel, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addGap(8, 8, 8)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonPageUp)
                    .addComponent(jButtonPageDown)
                    .addComponent(jLabelPage)))
        );
    }

    /**
     * These components are built by initComponents, which the constructor calls before anything
     * else.
     */
    private javax.swing.JButton jButtonPageDown;
    private javax.swing.JButton jButtonPageUp;
    private javax.swing.JLabel jLabelPage;
    private com.sun.pdfview.PagePanel pagePanel;
}
