/*
 * Inclusive range test on one column of a CachedRowSet's current row: evaluate succeeds when
 * lowValue <= value <= highValue by compareTo.
 */
package com.valvolia.core.codecache;

import com.valvolia.core.log.LogWritter;

import java.sql.SQLException;

import javax.sql.RowSet;

import sun.jdbc.rowset.CachedRowSet;

public class Range implements Predicate {
  private Object highValue;
  private Object lowValue;
  private int columnIndex;

  /**
   * The arguments come high first, then low.
   */
  public Range(Object highValue, Object lowValue, int columnIndex) {
        this.highValue =  highValue;
        this.lowValue = lowValue;
        this.columnIndex = columnIndex;
  }

  public boolean evaluate(RowSet data) {
    // A RowSet that is not a CachedRowSet throws ClassCastException.
    CachedRowSet crs = (CachedRowSet)data;
    try {
        Object columnVal = crs.getObject(this.columnIndex);
        // Null or non-Comparable column values fail; with low "A" and high "C", "B" and "C" pass
        // and "D" fails.
        if (columnVal instanceof java.lang.Comparable) {
            int comp = ((java.lang.Comparable)columnVal).compareTo((java.lang.Comparable)lowValue);
            if (comp < 0) return false;
            comp = ((java.lang.Comparable)columnVal).compareTo((java.lang.Comparable)highValue);
            if (comp > 0) return false;
            return true;
        } else {
            return false;
        }
    } catch (SQLException ex) {
        // A read error is printed and logged, and the row counts as not matching.
        ex.printStackTrace();
        LogWritter.sysError("Range: 对象比较时发生错误! " + ex.getMessage());
    }
    return false;
  }
}
