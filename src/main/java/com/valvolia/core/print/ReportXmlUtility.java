/*
 * Loads an XML report layout into a DOM when constructed and reads it back as report objects. Each
 * cell element becomes a ReportCell and each table element a ReportTable, and the first excelfile
 * and sheet values are returned as strings. All readers share the document field built by the
 * constructor, so they depend on that parse having succeeded. Child values come from
 * getChildValue, which yields an empty string for missing or empty elements.
 */
package com.valvolia.core.print;

import com.valvolia.core.log.LogWritter;
import com.valvolia.core.utility.FileURL;

import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ReportXmlUtility{
  Document document;
  public ReportXmlUtility(String xmlfile) {
    document = transformXmlToDom(xmlfile);
  }
  /**
   * 将提供的XML文件解析成DOM文档
   * @param FileName String
   * @return Document
   */
  public Document transformXmlToDom(String FileName){
    //用工厂方式创建JAXP
    DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
    // Both entity features are switched off before the builder is created, because a builder takes
    // the factory settings in force when it is made.
    try{
      //禁止解析外部实体
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      DocumentBuilder builder=factory.newDocumentBuilder();

      FileURL myfileurl = new FileURL();
      URL xmlurl = myfileurl.getFileURL(FileName);
      // On any error the method only logs, so it returns whatever the document field already held,
      // which is null when called from the constructor.
      document =builder.parse(xmlurl.openStream());

    }catch(SAXException sxe){
      Exception exc=sxe;
      //当load XML文档时出错，则记录更详细的错误信息
      if(sxe.getException()!=null)
        exc=sxe.getException();
      LogWritter.sysError("将提供的XML文件解析成DOM文档",exc);
    }catch (Exception e) {
      LogWritter.sysError("将提供的XML文件解析成DOM文档",e);
    }
    return document ;
  }

  public ArrayList getFixedCells() throws Exception{
    try{
      ArrayList fixedcellAL = new ArrayList();
      Element root = document.getDocumentElement();
      // getElementsByTagName matches cell elements at any depth in document order, so nested cells
      // are included too.
      NodeList nl = root.getElementsByTagName("cell");
      for(int i=0;i<nl.getLength();i++){
        Node cell = nl.item(i);
        if(cell.getNodeType()==Node.ELEMENT_NODE){
         Element cellEty = (Element)cell;
         ReportCell mycell = new ReportCell();
         mycell.setId(this.getChildValue(cellEty,"id"));
         mycell.setRow(this.getChildValue(cellEty,"row"));
         mycell.setCol(this.getChildValue(cellEty,"col"));
         System.out.println(mycell);
         fixedcellAL.add(mycell);
        }
      }
      return fixedcellAL;
    }catch(Exception ex){
      LogWritter.sysError("取得具有固定关系单元格的ArrayList集合对象,集合对象中的元素是ReportCell对象",ex);
      // The exception is logged here and then rethrown, so callers still see it.
      throw ex;
    }
  }

  public int getFixedcellsCount(){
    int count =0;
    Element root = document.getDocumentElement();
    NodeList nl = root.getElementsByTagName("cell");
    // Counts the same cell elements that getFixedCells walks, so it equals that list's size.
    count = nl.getLength();
    return count;
  }

  public int getTablesCount(){
    Element root = document.getDocumentElement();
    NodeList nl = root.getElementsByTagName("table");
    int count = nl.getLength();
    return count;
  }
  public ArrayList getTables()throws Exception{
    try{
      ArrayList tableAL = new ArrayList();
      Element root = document.getDocumentElement();
      NodeList nl = root.getElementsByTagName("table");
      for(int i=0;i<nl.getLength();i++){
        Node table = nl.item(i);
        if(table.getNodeType()==Node.ELEMENT_NODE){
          ReportTable myTable = new ReportTable();
          Element tableEty = (Element)table;
          myTable.setId(this.getChildValue(tableEty,"id"));
          myTable.setBegincol(this.getChildValue(tableEty,"begincol"));
          myTable.setBeginrow(this.getChildValue(tableEty,"beginrow"));
          myTable.setEndcol(this.getChildValue(tableEty,"endcol"));
          myTable.setEndrow(this.getChildValue(tableEty,"endrow"));

          // Values stay raw strings with no number parsing, so a missing child leaves an empty
          // string in the ReportTable.
          myTable.setExcelbeginPoint(this.getChildValue(tableEty,"excelbeginPoint"));
          myTable.setExcelendPoint(this.getChildValue(tableEty,"excelendPoint"));

          tableAL.add(myTable);
        }
      }

      return tableAL;
    }catch(Exception ex){
      LogWritter.sysError("取得具有固定关系单元格的ArrayList集合对象,集合对象中的元素是ReportTable对象",ex);
      throw ex;
    }
  }

  /**
   * Takes the first descendant with the given tag, at any depth, and returns the value of its
   * first child node; e.g. <id>t1</id> gives t1, while <id/> or no id element gives an empty
   * string.
   */
  private String  getChildValue(Element element,String name){
    NodeList nl = element.getElementsByTagName(name);
    if(nl.getLength()>0){
      Node first = nl.item(0).getFirstChild();
      return first == null ? "" : first.getNodeValue();
    }else{
      return "";
    }
  }
  /**
   * Same lookup across the whole document, used for the document-wide excelfile and sheet values;
   * only the first match counts.
   */
  private String  getChildValue(Document element,String name){
    NodeList nl = element.getElementsByTagName(name);
    if(nl.getLength()>0){
      Node first = nl.item(0).getFirstChild();
      return first == null ? "" : first.getNodeValue();
    }else{
      return "";
    }
  }

  public String getExcelfile(){
    return this.getChildValue(document , "excelfile");
  }

  public String getExcelsheet(){
    return this.getChildValue(document , "sheet");
  }


  /**
   * Parses report.xml, prints the cell count, then reads cells and tables, printing the stack
   * trace of any failure.
   */
  public static void main(String[] args) {
    ReportXmlUtility reportXmlUtility1 = new ReportXmlUtility("report.xml");
    System.out.println(reportXmlUtility1.getFixedcellsCount());
    try{
      reportXmlUtility1.getFixedCells();
      reportXmlUtility1.getTables();
    }catch(Exception ex){
      ex.printStackTrace();
    }

  }
}
