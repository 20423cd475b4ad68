/*
 * Plain holder for two lists, one of fixed cells and one of tables, exposed through getters and
 * setters.
 */
package com.valvolia.core.print;

import java.util.ArrayList;

public class ReportDataUtility{
  public ReportDataUtility() {
  }
  private ArrayList fiexedCellsAL;
  private ArrayList tablesAL;
  public boolean savaDataString(String id , String mydata){
    boolean saved = true;

    return saved;
  }

  public ArrayList getFiexedCellsAL() {
    return fiexedCellsAL;
  }

  /**
   * Keeps the caller's list object itself, so later changes to it by either side are seen by both.
   */
  public void setFiexedCellsAL(ArrayList fiexedCellsAL) {
    this.fiexedCellsAL = fiexedCellsAL;
  }

  public ArrayList getTablesAL() {
    return tablesAL;
  }

  public void setTablesAL(ArrayList tablesAL) {
    this.tablesAL = tablesAL;
  }

  public void saveData() throws Exception{

  }

}
