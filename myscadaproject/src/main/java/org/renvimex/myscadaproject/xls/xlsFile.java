/*
 * Shared helpers for the spreadsheet export and import classes. choose asks the user for the file.
 * run calls a Worker on it and turns a returned text or a thrown exception into a message dialog.
 * write and read keep the sheet layout. An export passes its KIND and HEADER to write, and the
 * matching import passes the same pair to read, which accepts only a sheet of that name whose
 * first row equals the header.
 */
package org.renvimex.myscadaproject.xls;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.renvimex.datamodule.data;
import org.renvimex.datamodule.project.Project;
import org.renvimex.myscadaproject.Utility;
import org.openide.windows.WindowManager;

/**
 * The .xls sheets of the export/import workers: one sheet named after the kind of data, a header
 * row with the column names, then one row per item, every cell a text.
 */
class xlsFile {

    /** lets the user pick the .xls file (in the project folder); null when cancelled */
    static File choose(Project project, String titleKey, String name, boolean save) {
        // name, when given, is offered as the file name with ".xls" added; the dialog starts in
        // the project folder.
        File f = Utility.vyberFile(bundle(titleKey), project.getPathProj(), name == null ? null : name + ".xls", save,
                new FileNameExtensionFilter(bundle("XLS-FILE"), "xls"));
        // Only when saving, a name that lacks the .xls ending gets it, so "pumps" becomes
        // "pumps.xls". The test ignores letter case, so "A.XLS" is kept as it is.
        if (f != null && save && !f.getName().toLowerCase().endsWith(".xls")) {
            f = new File(f.getParentFile(), f.getName() + ".xls");
        }
        return f;
    }

    static void write(File file, String kind, String[] header, List<String[]> rows) throws Exception {
        try (Workbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            Sheet sh = wb.createSheet(kind);
            // The header is inserted at index 0 of the caller's list, so that list must be
            // modifiable and holds the header afterwards. Sheet row r then is rows.get(r).
            rows.add(0, header);
            for (int r = 0; r < rows.size(); r++) {
                Row row = sh.createRow(r);
                for (int c = 0; c < rows.get(r).length; c++) {
                    // A null value is written as "", so every cell is a text cell.
                    row.createCell(c).setCellValue(rows.get(r)[c] == null ? "" : rows.get(r)[c]);
                }
            }
            // Only the header's columns are auto-sized; wider rows would keep the default width
            // beyond them.
            for (int c = 0; c < header.length; c++) {
                sh.autoSizeColumn(c);
            }
            wb.write(out);
        }
    }

    /** the rows below the header, or null when the file is not a sheet of this kind */
    static List<String[]> read(File file, String kind, String[] header) throws Exception {
        try (FileInputStream in = new FileInputStream(file); Workbook wb = new HSSFWorkbook(in)) {
            Sheet sh = wb.getSheet(kind);
            // The header row is compared cell by cell after formatting, so a renamed or reordered
            // column rejects the file. Cells to the right of the header's width are not checked.
            if (sh == null || sh.getRow(0) == null || !java.util.Arrays.equals(cells(sh.getRow(0), header.length), header)) {
                return null;
            }
            ArrayList<String[]> rows = new ArrayList<String[]>();
            // getLastRowNum is the 0-based index of the last row, hence the <=. Rows that were
            // never created come back null and are skipped, so blank lines add no items.
            for (int r = 1; r <= sh.getLastRowNum(); r++) {
                if (sh.getRow(r) != null) {
                    rows.add(cells(sh.getRow(r), header.length));
                }
            }
            return rows;
        } catch (java.io.IOException | IllegalArgumentException ex) {
            // not an .xls workbook at all
            return null;
        }
    }

    private static String[] cells(Row row, int n) {
        // DataFormatter returns each cell's displayed text, so a number typed into the sheet comes
        // back as the text shown. Missing cells become "", and every array is exactly n long.
        DataFormatter f = new DataFormatter();
        String[] s = new String[n];
        for (int c = 0; c < n; c++) {
            s[c] = row.getCell(c) == null ? "" : f.formatCellValue(row.getCell(c));
        }
        return s;
    }

    static String bundle(String key) {
        // A key that is not in the bundle throws MissingResourceException.
        return java.util.ResourceBundle.getBundle("org/renvimex/myscadaproject/xls/Bundle").getString(key);
    }

    static void message(String text) {
        JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), text, bundle("XLS-ERROR"), JOptionPane.INFORMATION_MESSAGE,
                new ImageIcon(xlsFile.class.getResource("/org/renvimex/myscadaproject/icon/bad100.png")));
    }

    /** runs an export/import on the chosen file, telling the user when it fails */
    static void run(File file, Worker w) {
        // A cancelled chooser gives null, and then nothing happens.
        if (file == null) {
            return;
        }
        try {
            // A Worker returns text for a failure it detected itself, such as a sheet of the wrong
            // kind.
            String err = w.work(file);
            if (err != null) {
                message(err);
            }
        } catch (Exception ex) {
            // Any exception is logged and shown as one message with the file's full path; run
            // itself never throws.
            data.printStackTrace(ex);
            message(String.format(bundle("XLS-FILE-ERROR-S"), file.getAbsolutePath()));
        }
    }

    /**
     * Implemented by the lambdas of the export and import classes.
     */
    interface Worker {
        /** null when done, else the message for the user */
        String work(File file) throws Exception;
    }
}
