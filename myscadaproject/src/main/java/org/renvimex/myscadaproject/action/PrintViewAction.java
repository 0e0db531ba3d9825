/*
 * Prints a project's SVG view on a single page. actionPerformed first looks for an open
 * svgviewTopComponent showing the same file. If that window is modified, it saves it and waits for
 * the write. It then parses the SVG for its width and height, loads it into a static JSVGCanvas
 * held in preview, and picks landscape when the drawing is wider than tall. After the print dialog
 * is accepted, the job calls print, which scales the canvas uniformly onto the page. preview is
 * cleared at the end.
 */
package org.renvimex.myscadaproject.action;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.util.XMLResourceDescriptor;
import org.renvimex.datamodule.data;
import org.renvimex.editor.svgeditor.svgviewTopComponent;
import org.renvimex.hmi.svgeditor.Editor;
import org.renvimex.myscadaproject.cookie.PrintViewCookie;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.w3c.dom.Document;

/**
 * Action asociovana s polozkou ve stromove strukture.
 */
public final class PrintViewAction extends AbstractAction implements ActionListener, Printable {

	private PrintViewCookie context = null;
	/**
	 * This canvas is shared with print and is set only while actionPerformed runs, so print
	 * depends on it being filled first.
	 */
	private JSVGCanvas preview = null;

	public PrintViewAction(PrintViewCookie context) {
		this.context = context;
		ResourceBundle bundle = ResourceBundle.getBundle("org/renvimex/myscadaproject/action/Bundle");
		this.putValue(NAME, String.format(bundle.getString("PRINT-S"), context.name));
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// nejprve se testuje zda neni obraz zmenen, pokud ano provede se jeho ulozeni
		for (Mode m : WindowManager.getDefault().getModes()) {
			TopComponent component[];
			for (TopComponent t : component = WindowManager.getDefault().getOpenedTopComponents(m)) {
				if (t.getClass() == svgviewTopComponent.class) {
					try {
						File f1 = new File(((svgviewTopComponent) t).getFilePath());
						// Canonical paths let different spellings of the same file compare equal.
						String fullsource = f1.getCanonicalPath();
						f1 = new File(context.project.getPathProj() + File.separatorChar + context.name + ".svg");
						String single = f1.getCanonicalPath();
						if (single.equals(fullsource) && ((svgviewTopComponent) t).svgHandle.isModified()) {
							// soubor je modifikovany, ulozi se do disku
							long started = System.currentTimeMillis();
							Editor.getEditor().getIOManager().getFileSaveManager().saveHandleDocument(((svgviewTopComponent) t).svgHandle, false, null);

							// po provedeni akce se ceka na zapsani souboru na disk
							int tries = 100;
							f1 = new File(((svgviewTopComponent) t).svgHandle.getPath());
							// This polls up to 100 times, 10 ms apart (about one second), until
							// the file's modification time reaches the save start; after that it
							// proceeds anyway.
							while (--tries >= 0) {
								if (f1.lastModified() >= started) {
									break;
								}
								try {
									Thread.sleep(10);
								} catch (Exception e2) {
								}
							}
						}
					} catch (Exception ex) {
					}
				}
			}
		}

		// This is the same path as checked above, so the print reads the content just saved.
		String filename = context.project.getPathProj() + File.separatorChar + context.name + ".svg";

		preview = new JSVGCanvas(); // create the svg canvas for preview

		try {
			// zjisti se velikost obrazku
			InputStream is = new FileInputStream(filename);
			String parser = XMLResourceDescriptor.getXMLParserClassName();
			SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
			Document d = factory.createDocument(parser, is);
			// width and height are parsed as plain numbers. A unit suffix such as "px" or a
			// missing attribute throws, which the outer catch prints, and nothing is printed on
			// paper.
			double orwidth = Double.parseDouble(d.getDocumentElement().getAttribute("width"));
			double orheight = Double.parseDouble(d.getDocumentElement().getAttribute("height"));
			d.setStrictErrorChecking(false);
			is.close();

			// a nacte se SVG
			preview.setDocumentState(JSVGCanvas.ALWAYS_STATIC);
			preview.setDocument(d);
			// Truncated to int, this size is what print uses to compute the scale.
			preview.setSize(new Dimension((int) orwidth, (int) orheight));

			// definujeme printable
			PrinterJob job = PrinterJob.getPrinterJob();
			PageFormat pf = job.defaultPage();
			// podle pomeru stran se zvoli orientace
			if (orwidth > orheight) {
				pf.setOrientation(PageFormat.LANDSCAPE);
			} else {
				pf.setOrientation(PageFormat.PORTRAIT);
			}
			// This action is itself the Printable, so the job calls print below with this page
			// format.
			job.setPrintable(this, pf);

			// pote se zobrazi dialog tisku
			if (job.printDialog()) {
				// a tisk se spusti
				try {
					job.print();
				} catch (Exception ex) {
					data.printStackTrace(ex);
				}
			}

		} catch (Exception ex) {
			data.printStackTrace(ex);
		}
		// Clearing happens after job.print has returned, so rendering has already finished.
		preview = null;

	}

	@Override
	public final int print(Graphics g, PageFormat pf, int page) {
		// Only page index 0 exists; any later index ends the job.
		if (page > 0) { /* We have only one page, and 'page' is zero-based */
			return NO_SUCH_PAGE;
		}

		/*
		 * User (0,0) is typically outside the imageable area, so we must translate by the X, Y of the imageable area
		 */

		Graphics2D g2d = (Graphics2D) g;
		// In landscape the Y offset is doubled and the available height reduced by twice
		// imageableY, while portrait does the same along X.
		if (pf.getOrientation() != PageFormat.PORTRAIT) {
			g2d.translate(pf.getImageableX(), 2 * pf.getImageableY());
			double sx = pf.getImageableWidth() / preview.getWidth();
			double sysx = pf.getImageableHeight() - 2 * pf.getImageableY();
			double sy = sysx / preview.getHeight();
			// The smaller factor is used on both axes, so the drawing keeps its aspect ratio and
			// fits both ways. For example, width sx 0.5 and height sy 1.0 give 0.5 for both axes.
			if (sx > sy) {
				sx = sy;
			}
			g2d.scale(sx, sx);
		} else {
			g2d.translate(2 * pf.getImageableX(), pf.getImageableY());
			// For example, imageable width 540 minus imageableX 36 over a canvas width of 1008
			// gives sx 0.5.
			double sx = pf.getImageableWidth() - pf.getImageableX();
			sx = sx / preview.getWidth();
			double sy = pf.getImageableHeight() - pf.getImageableY();
			sy = sy / preview.getHeight();
			if (sx > sy) {
				sx = sy;
			}
			g2d.scale(sx, sx);
		}
		preview.print(g2d);
		// jeste vykreslime obdelnik okolo
		g2d.setColor(Color.lightGray);
		g2d.setStroke(new BasicStroke(0.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
		// The light grey frame is drawn in scaled canvas coordinates, so it follows the drawing's
		// size.
		g2d.drawRect(-1, 0, preview.getWidth(), preview.getHeight() - 1);
		return PAGE_EXISTS;
	}
}
