/*
 * Holds one table region read from the report XML by ReportXmlUtility.getTables: its begin and end
 * row and column, id, two Excel point values and an html string, all kept as unparsed strings.
 */
package com.valvolia.core.print;

public class ReportTable {

  private String beginrow;
  private String begincol ;
  private String endrow ;
  private String endcol;
  private String id;
  private String html;


  private String excelbeginPoint ;
  private String excelendPoint  ;

  public ReportTable() {
  }

  public  String getBeginrow() {
    return beginrow;
  }

  public  void setBeginrow(String beginrow) {
    this.beginrow = beginrow;
  }

  public String getBegincol() {
    return begincol;
  }

  public void setBegincol(String begincol) {
    this.begincol = begincol;
  }

  public  String getEndrow() {
    return endrow;
  }

  public void setEndrow(String endrow) {
    this.endrow = endrow;
  }

  public String getEndcol() {
    return endcol;
  }

  public void setEndcol(String endcol) {
    this.endcol = endcol;
  }
  /**
   * Joins the fields after a leading space in the order beginrow, begincol, endrow, endcol,
   * excelbeginPoint, excelendPoint, id, leaving out html; unset fields print as null, e.g. " 1 2 5
   * 6 null null t1".
   */
  public String toString(){
    return " "+beginrow+" "+begincol+" "+endrow+" "+endcol+" "+excelbeginPoint+" "+excelendPoint+" "+id;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getHtml() {
    return html;
  }

  public void setHtml(String html) {
    this.html = html;
  }

  public String getExcelbeginPoint() {
    return excelbeginPoint;
  }

  public void setExcelbeginPoint(String excelbeginPoint) {
    this.excelbeginPoint = excelbeginPoint;
  }

  public String getExcelendPoint() {
    return excelendPoint;
  }

  public void setExcelendPoint(String excelendPoint) {
    this.excelendPoint = excelendPoint;
  }


}
