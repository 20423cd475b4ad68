/*
 * A single cell of a report table, addressed by one row and one column.
 */
package com.valvolia.core.print;

/**
 * 具有固定关系的单元格: 只占一行一列的 ReportTable
 */
public class ReportCell extends ReportTable {

  public ReportCell() {
  }

  public String getRow() {
    return getBeginrow();
  }

  /**
   * Begin and end row are set together so the cell spans one row; setCol does the same for
   * columns.
   */
  public void setRow(String row) {
    setBeginrow(row);
    setEndrow(row);
  }

  public String getCol() {
    return getBegincol();
  }

  public void setCol(String col) {
    setBegincol(col);
    setEndcol(col);
  }

  public String toString(){
    return " "+getRow()+" "+getCol()+" "+getId();
  }
}
