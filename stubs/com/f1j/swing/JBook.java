/*
 * Stand-in for com.f1j.swing.JBook, the Formula One spreadsheet component (com.f1j). The cells
 * are kept in memory in an Apache POI HSSF workbook, which also reads and writes the .xls
 * files; the component shows the active sheet in a table. Calls that take a sheet index act on
 * that sheet; selection, format and setText(String) act on the active sheet (setSheet).
 * Print preview does nothing; printing prints the shown table.
 */
package com.f1j.swing;

import com.f1j.ss.CellFormat;
import com.f1j.ss.ReadParams;
import com.f1j.ss.WriteParams;

import java.awt.BorderLayout;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.ss.util.CellRangeAddress;

public class JBook extends JPanel {
    private HSSFWorkbook workbook;
    private int activeSheet;
    private int selRow1, selCol1, selRow2, selCol2;
    private boolean allowInCellEditing = true;
    /** derived cell styles, so that equal formats share one style */
    private Map styleCache = new HashMap();
    private SheetModel model = new SheetModel();
    private JTable table;

    public JBook() {
        super(new BorderLayout());
        table = new JTable(model);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        add(new JScrollPane(table), BorderLayout.CENTER);
        initWorkbook();
    }

    /** Replaces the contents with an empty workbook of one sheet. */
    public void initWorkbook() {
        workbook = new HSSFWorkbook();
        workbook.createSheet();
        reset();
    }

    public void read(InputStream in, ReadParams params) throws IOException {
        workbook = new HSSFWorkbook(in);
        reset();
    }

    public void write(String path, WriteParams params) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            workbook.write(out);
        } finally {
            out.close();
        }
    }

    public void write(OutputStream out, WriteParams params) throws IOException {
        workbook.write(out);
    }

    public void setSheet(int sheet) {
        workbook.setActiveSheet(sheet);
        workbook.setSelectedTab(sheet);
        activeSheet = sheet;
        model.refresh();
    }

    /** A null name leaves the sheet's name as it is. */
    public void setSheetName(int sheet, String name) {
        if (name != null) {
            workbook.setSheetName(sheet, name);
        }
    }

    public void setActiveCell(int row, int col) {
        setSelection(row, col, row, col);
        workbook.getSheetAt(activeSheet).setActiveCell(new CellAddress(row, col));
    }

    public void setAllowInCellEditing(boolean allow) {
        allowInCellEditing = allow;
    }

    /** The cell's text as shown; "" for an empty cell. */
    public String getText(int sheet, int row, int col) {
        HSSFRow r = workbook.getSheetAt(sheet).getRow(row);
        HSSFCell cell = r == null ? null : r.getCell(col);
        if (cell == null) {
            return "";
        }
        return new DataFormatter().formatCellValue(cell,
            workbook.getCreationHelper().createFormulaEvaluator());
    }

    /** Puts text into a cell, keeping its format; null clears the cell. */
    public void setText(int sheet, int row, int col, String text) {
        HSSFSheet s = workbook.getSheetAt(sheet);
        HSSFRow r = s.getRow(row);
        if (text == null) {
            if (r != null && r.getCell(col) != null) {
                r.removeCell(r.getCell(col));
            }
        } else {
            HSSFCell cell = getOrCreateCell(s, row, col);
            if (cell.getCellType() == CellType.FORMULA) {
                HSSFCellStyle style = cell.getCellStyle();
                cell.getRow().removeCell(cell);
                cell = cell.getRow().createCell(col);
                cell.setCellStyle(style);
            }
            cell.setCellValue(text);
        }
        if (sheet == activeSheet) {
            model.cellChanged(col);
        }
    }

    /** Puts text into the first cell of the selection on the active sheet; null clears it. */
    public void setText(String text) {
        setText(activeSheet, selRow1, selCol1, text);
    }

    public void setSelection(int row1, int col1, int row2, int col2) {
        selRow1 = Math.min(row1, row2);
        selRow2 = Math.max(row1, row2);
        selCol1 = Math.min(col1, col2);
        selCol2 = Math.max(col1, col2);
    }

    /** The format of the first cell of the range on the active sheet. */
    public CellFormat getCellFormat(int row1, int col1, int row2, int col2) {
        int row = Math.min(row1, row2);
        int col = Math.min(col1, col2);
        HSSFSheet s = workbook.getSheetAt(activeSheet);
        HSSFRow r = s.getRow(row);
        HSSFCell cell = r == null ? null : r.getCell(col);
        HSSFCellStyle style = cell != null ? cell.getCellStyle() : defaultStyle();
        HSSFFont font = style.getFont(workbook);
        CellFormat format = new CellFormat();
        boolean merged = false;
        for (int i = 0; i < s.getNumMergedRegions(); i++) {
            if (s.getMergedRegion(i).isInRange(row, col)) {
                merged = true;
            }
        }
        format.setMergeCells(merged);
        format.setFontBold(font.getBold());
        format.setFontItalic(font.getItalic());
        format.setFontSize(font.getFontHeight());
        format.setHorizontalAlignment(style.getAlignment().getCode());
        return format;
    }

    /**
     * Applies the set attributes of the format to the selection on the active sheet. Merging
     * joins the selection with every merged area it touches; unmerging splits them.
     */
    public void setCellFormat(CellFormat format) {
        HSSFSheet s = workbook.getSheetAt(activeSheet);
        if (format.getFontBold() != null || format.getFontItalic() != null
            || format.getFontSize() != null || format.getHorizontalAlignment() != null) {
            for (int row = selRow1; row <= selRow2; row++) {
                for (int col = selCol1; col <= selCol2; col++) {
                    HSSFCell cell = getOrCreateCell(s, row, col);
                    cell.setCellStyle(deriveStyle(cell.getCellStyle(), format));
                }
            }
        }
        if (format.getMergeCells() != null) {
            CellRangeAddress area = new CellRangeAddress(selRow1, selRow2, selCol1, selCol2);
            boolean grown = true;
            while (grown) {
                grown = false;
                for (int i = s.getNumMergedRegions() - 1; i >= 0; i--) {
                    CellRangeAddress region = s.getMergedRegion(i);
                    if (region.intersects(area)) {
                        s.removeMergedRegion(i);
                        if (format.getMergeCells().booleanValue()) {
                            area = new CellRangeAddress(
                                Math.min(area.getFirstRow(), region.getFirstRow()),
                                Math.max(area.getLastRow(), region.getLastRow()),
                                Math.min(area.getFirstColumn(), region.getFirstColumn()),
                                Math.max(area.getLastColumn(), region.getLastColumn()));
                            grown = true;
                        }
                    }
                }
            }
            if (format.getMergeCells().booleanValue() && area.getNumberOfCells() > 1) {
                s.addMergedRegion(area);
            }
        }
        model.fireTableDataChanged();
    }

    public void setPrintScaleFitToPage(boolean fit) {
        HSSFSheet s = workbook.getSheetAt(activeSheet);
        s.setFitToPage(fit);
        if (fit) {
            s.getPrintSetup().setFitWidth((short) 1);
            s.getPrintSetup().setFitHeight((short) 1);
        }
    }

    /** No preview window in this stand-in. */
    public void filePrintPreview() {
    }

    /** Prints the active sheet as shown, fitted to the page width. */
    public void filePrint(boolean showDialog) throws Exception {
        table.print(JTable.PrintMode.FIT_WIDTH, null, null, showDialog, null, false);
    }

    private void reset() {
        activeSheet = workbook.getActiveSheetIndex();
        setSelection(0, 0, 0, 0);
        styleCache.clear();
        model.refresh();
    }

    private HSSFCell getOrCreateCell(HSSFSheet s, int row, int col) {
        HSSFRow r = s.getRow(row);
        if (r == null) {
            r = s.createRow(row);
        }
        HSSFCell cell = r.getCell(col);
        if (cell == null) {
            cell = r.createCell(col);
        }
        return cell;
    }

    /** The workbook's default cell style (index 15 in .xls files). */
    private HSSFCellStyle defaultStyle() {
        return workbook.getCellStyleAt(workbook.getNumCellStyles() > 15 ? 15 : 0);
    }

    private HSSFCellStyle deriveStyle(HSSFCellStyle base, CellFormat format) {
        HSSFFont baseFont = base.getFont(workbook);
        boolean bold = format.getFontBold() != null ? format.getFontBold().booleanValue() : baseFont.getBold();
        boolean italic = format.getFontItalic() != null ? format.getFontItalic().booleanValue() : baseFont.getItalic();
        short height = format.getFontSize() != null ? format.getFontSize().shortValue() : baseFont.getFontHeight();
        HorizontalAlignment align = format.getHorizontalAlignment() != null
            ? HorizontalAlignment.forInt(format.getHorizontalAlignment().shortValue()) : base.getAlignment();
        String key = base.getIndex() + "|" + bold + "|" + italic + "|" + height + "|" + align;
        HSSFCellStyle style = (HSSFCellStyle) styleCache.get(key);
        if (style == null) {
            HSSFFont font = workbook.findFont(bold, baseFont.getColor(), height, baseFont.getFontName(),
                italic, baseFont.getStrikeout(), baseFont.getTypeOffset(), baseFont.getUnderline());
            if (font == null) {
                font = workbook.createFont();
                font.setBold(bold);
                font.setColor(baseFont.getColor());
                font.setFontHeight(height);
                font.setFontName(baseFont.getFontName());
                font.setItalic(italic);
                font.setStrikeout(baseFont.getStrikeout());
                font.setTypeOffset(baseFont.getTypeOffset());
                font.setUnderline(baseFont.getUnderline());
            }
            style = workbook.createCellStyle();
            style.cloneStyleFrom(base);
            style.setFont(font);
            style.setAlignment(align);
            styleCache.put(key, style);
        }
        return style;
    }

    /** Shows the active sheet: column names A, B, …; cells as getText gives them. */
    private class SheetModel extends AbstractTableModel {
        private int rows;
        private int cols;

        void refresh() {
            rows = 0;
            cols = 0;
            if (workbook != null) {
                HSSFSheet s = workbook.getSheetAt(activeSheet);
                for (Iterator it = s.rowIterator(); it.hasNext();) {
                    Row r = (Row) it.next();
                    rows = Math.max(rows, r.getRowNum() + 1);
                    cols = Math.max(cols, r.getLastCellNum());
                }
            }
            fireTableStructureChanged();
        }

        void cellChanged(int col) {
            HSSFSheet s = workbook.getSheetAt(activeSheet);
            rows = s.getPhysicalNumberOfRows() == 0 ? 0 : s.getLastRowNum() + 1;
            if (col >= cols) {
                cols = col + 1;
                fireTableStructureChanged();
            } else {
                fireTableDataChanged();
            }
        }

        public int getRowCount() {
            return rows;
        }

        public int getColumnCount() {
            return cols;
        }

        public String getColumnName(int col) {
            String name = "";
            for (int n = col + 1; n > 0; n = (n - 1) / 26) {
                name = (char) ('A' + (n - 1) % 26) + name;
            }
            return name;
        }

        public Object getValueAt(int row, int col) {
            return getText(activeSheet, row, col);
        }

        public boolean isCellEditable(int row, int col) {
            return allowInCellEditing;
        }

        public void setValueAt(Object value, int row, int col) {
            setText(activeSheet, row, col, value == null ? null : value.toString());
        }
    }
}
