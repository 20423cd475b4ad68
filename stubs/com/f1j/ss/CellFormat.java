/*
 * Stand-in for com.f1j.ss.CellFormat of the Formula One spreadsheet (com.f1j): the format that
 * JBook.setCellFormat applies to the selected cells. Only attributes that were set are applied
 * (a null getter result means "leave as it is"). Font size is in twentieths of a point (200 =
 * 10 pt); horizontal alignment uses the Excel codes (1 left, 2 center, 3 right).
 */
package com.f1j.ss;

public class CellFormat {
    private Boolean mergeCells;
    private Boolean fontBold;
    private Boolean fontItalic;
    private Integer fontSize;
    private Short horizontalAlignment;

    public CellFormat() {
    }

    public void setMergeCells(boolean mergeCells) {
        this.mergeCells = Boolean.valueOf(mergeCells);
    }

    public void setFontBold(boolean fontBold) {
        this.fontBold = Boolean.valueOf(fontBold);
    }

    public void setFontItalic(boolean fontItalic) {
        this.fontItalic = Boolean.valueOf(fontItalic);
    }

    public void setFontSize(int fontSize) {
        this.fontSize = Integer.valueOf(fontSize);
    }

    public void setHorizontalAlignment(short horizontalAlignment) {
        this.horizontalAlignment = Short.valueOf(horizontalAlignment);
    }

    public Boolean getMergeCells() {
        return mergeCells;
    }

    public Boolean getFontBold() {
        return fontBold;
    }

    public Boolean getFontItalic() {
        return fontItalic;
    }

    public Integer getFontSize() {
        return fontSize;
    }

    public Short getHorizontalAlignment() {
        return horizontalAlignment;
    }
}
