/*
 * Fills a spreadsheet template from the classpath with report data and returns the filled JBook. A
 * caller sets printDatas and filePath, or passes an F1SysData carrying both, then calls
 * generateSysBook. It loads the template and, for each F1PrintData, names its sheet and fills it
 * in a fixed order: main values, then detail columns with optional merging and sums, then
 * fixed-position parameters. Values are read through PropertiesUtils getters and turned to text by
 * getStrVal.
 */
package com.valvolia.web.f1print.utils;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.web.f1print.objects.F1PrintData;
import com.valvolia.web.f1print.objects.F1SysData;
import com.valvolia.web.f1print.objects.FieldData;
import com.valvolia.web.f1print.objects.FooterLocData;
import com.valvolia.web.f1print.objects.LocData;
import com.valvolia.web.f1print.objects.ParamData;
import com.valvolia.web.utils.CommUtils;
import com.f1j.ss.CellFormat;
import com.f1j.ss.ReadParams;
import com.f1j.swing.JBook;

import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;

public class BookGenerator
{
	/**
	 * Each element is an F1PrintData that fills the sheet at its own sheetNum; when null the
	 * template is returned unfilled.
	 */
	private Collection printDatas;
	private String filePath;
	
	/**
	 * @return Returns the printDatas.
	 */
	public Collection getPrintDatas()
	{
		return printDatas;
	}
	/**
	 * @param printDatas The printDatas to set.
	 */
	public void setPrintDatas(Collection printDatas)
	{
		this.printDatas = printDatas;
	}
	
	/**
	 * @return Returns the filePath.
	 */
	public String getFilePath()
	{
		return filePath;
	}
	/**
	 * @param filePath The filePath to set.
	 */
	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}
	/**
	 * @param sysData 文件路径及程序数据VO集合
	 * @param inBook 目标书本
	 * @return
	 * @throws Exception
	 */
	public JBook generateSysBook(F1SysData sysData, JBook inBook) throws Exception
	{
		// Both inputs go into instance fields that the one-argument overload reads, so overlapping
		// calls on one instance overwrite each other's inputs.
		setPrintDatas(sysData.getPrintDatas());
		setFilePath(sysData.getFilePath());
		JBook tBook = generateSysBook(inBook);
		tBook.setSheet(0);
		tBook.setActiveCell(0,0);
		return tBook;
	}
	public JBook generateSysBook(F1SysData sysData) throws Exception
	{
		setPrintDatas(sysData.getPrintDatas());
		setFilePath(sysData.getFilePath());
		JBook inBook= null;
		// A null book makes the one-argument overload create a new JBook.
		JBook tBook = generateSysBook(inBook);
		tBook.setSheet(0);
		tBook.setActiveCell(0,0);
		return tBook;
	}
	/**
	 * @param inBook 目标书本
	 * @return 灌满数据的书本
	 * @throws Exception 
	*/
	public JBook generateSysBook(JBook inBook) throws Exception
	{
		JBook tBook = inBook;
		//1.初始化书本
		if (tBook==null)
		{
			tBook = new JBook();
		}
		
		tBook.initWorkbook();
		tBook.setAllowInCellEditing(false);
		
		//2.从文件中拖物件
		InputStream is = BookGenerator.getTemplateStream(this.getClass(),filePath);
		try
		{
			// The finally block closes the stream whether or not the read throws.
			tBook.read(is, new ReadParams(11));
		}
		finally
		{
			if (is != null)
			{
				is.close();
			}
		}
        
		if (printDatas!=null)
		{
			//3.灌满每一页
			for (Iterator it=printDatas.iterator(); it.hasNext() ;)
			{
				F1PrintData data = (F1PrintData) it.next();
				// The same sheetNum is used for the name and for every write, so it must index a
				// sheet the template has.
				tBook.setSheetName(data.getSheetNum(),data.getSheetName());
				tBook = generateSysSheet(tBook,data,data.getSheetNum());
			}
			tBook.setSheet(0);
		}
        return tBook;
	}
	/**
	
	 * @param sheetNum
	 * @return
	 * @throws Exception 
	 */
	private JBook generateSysSheet(JBook tBook,F1PrintData data ,int sheetNum) throws Exception
	{
		// Main values go first because that step moves footer labels by the detail count, details
		// come next, and parameters go last, so a parameter overwrites any cell at the same
		// position written before it.
		JBook retBook = tBook;
		//获得明细条数msg
		int detailSize=0;
		Collection collectionSources = data.getCollectionSources();
		if (collectionSources!=null)
		{
			// The detail count sets how far footer cells move; with no collection it stays 0 and
			// nothing moves.
			detailSize=(collectionSources.size());
			System.out.println("===明细条目数为:("+collectionSources.size()+")");
		}
		//主信息
		System.out.println("开始填充主信息VO...");
		Collection mainLocSources = data.getMainLocSources();
		Object mainSource = data.getMainSource();
		Collection footerLocSources = data.getFooterLocSources();
		retBook = fillTheMainSources(retBook,mainLocSources,footerLocSources,mainSource,sheetNum,detailSize);
		//明细
		System.out.println("开始明细字段集合...");
		Collection fieldSources = data.getFiledsSources();
		retBook = fillTheFieldSources(retBook,fieldSources,collectionSources,sheetNum);
		//参数
		System.out.println("开始填充参数集合...");
		Collection paramSources = data.getParamSources();
		retBook = fillTheParamSources(retBook,paramSources,sheetNum);
		return retBook;
	}
	/**
	 * @param fieldSources
	 * @param collectionSources
	 * @param sheetNum
	 * @return
	 * @throws Exception 
	 */
	private JBook fillTheFieldSources(JBook tBook,Collection fieldSources, Collection collectionSources,int sheetNum ) throws Exception
	{
		// Writes each field as a column: starting at the field's row, one row per detail object,
		// merging equal neighbours when asked and adding a SUM row below for count fields.
		JBook retBook = tBook;
		if (fieldSources !=null && fieldSources.size()>0 )
		{
			for (Iterator fldIt=fieldSources.iterator(); fldIt.hasNext();)
			{
				FieldData fldData = (FieldData) fldIt.next();
				boolean isMergeCell = fldData.isMergeSameData();
				boolean isCount = fldData.isIsCountFld(); 
				String fldName = StringUtils.stringTrim(fldData.getFldName());
				int fldRow = fldData.getX();
				int fldCol = fldData.getY();
				boolean isMergeColCell = fldData.isMergeSameColData();
				Double sumVal = new Double(0);
				if (collectionSources!=null && collectionSources.size()>0)
				{
					Iterator it = collectionSources.iterator();
					Object prevObj = null;
					while (it.hasNext())
					{
						Object voObj = it.next();
						Object valObj = PropertiesUtils.getPropertyFromObject(fldName,voObj);
						// A missing value becomes "0" for count fields so the sum can parse it,
						// otherwise an empty string, which still takes part in equality and
						// merging.
						if (valObj==null)
						{/*某些字段，字符串没有为null时，会合并，*/
							if (isCount)
							{
								valObj = "0";
							}
							else
							{
								valObj = "";
							}
						}
						Object preColItem = null;
						// The left cell is read from the book, so it holds text only from the
						// template or from a field processed earlier in fieldSources; field order
						// decides what the column merge compares against.
						if (fldCol>0)
						{
							preColItem = tBook.getText(sheetNum,fldRow,fldCol-1);
						}
						if (valObj.equals(preColItem) && isMergeColCell && fldCol>0)//自身与前列相等
						{
							retBook.setSheet(sheetNum);
							CellFormat format = retBook.getCellFormat(fldRow,fldCol-1,fldRow,fldCol-1);
							format.setMergeCells(true);
							retBook.setSelection(fldRow,fldCol-1,fldRow,fldCol);
							retBook.setCellFormat(format);
						}
						// An equal value is not written; the cell above is merged down over this
						// row instead. Values A, A, B from row 5 give "A" in rows 5 to 6 merged
						// and "B" in row 7.
						if (valObj.equals(prevObj))
						{	
								if (isMergeCell)
								{
									retBook.setSheet(sheetNum);
									CellFormat format = retBook.getCellFormat(fldRow-1,fldCol,fldRow-1,fldCol);
									format.setMergeCells(true);
									retBook.setSelection(fldRow-1,fldCol,fldRow,fldCol);
									retBook.setCellFormat(format);
								}
								else
								{
									if (valObj != null)
									{
										String strVal = getStrVal(valObj);
										retBook.setText(sheetNum, fldRow, fldCol, strVal);
									}
								}
						}
						else
						{
							if (valObj != null)
							{
								String strVal = getStrVal(valObj);
								retBook.setText(sheetNum, fldRow, fldCol, strVal);
							}
						}
						// The text is parsed with the Double constructor, so a non-numeric value
						// in a count field throws NumberFormatException; blank text adds 0.
						if (isCount)
						{
							String strVal = null;
							if (valObj!=null)
							{
								strVal = valObj.toString();
							}
							Double dblVal = new Double(0);
							if (!StringUtils.stringTrim(strVal).equals(""))
							{
								dblVal = new Double(strVal);
							}
							sumVal = summary(sumVal,dblVal);
						}
						prevObj = valObj;
						// One row per detail object; after the loop fldRow is the first row below
						// the details.
						fldRow++;
					}
				}
				// The total goes in that next row: values 1, 2 and 3 at rows 5 to 7 put "SUM:"
				// plus getStrVal(6.0) at row 8. With no details it lands on the field's own row as
				// a zero sum.
				if (isCount)
				{
					if (sumVal!=null)
					{
						String strVal = getStrVal(sumVal);
					 	retBook.setText(sheetNum, fldRow, fldCol,CommUtils.utf8ToGBK( "SUM:"+strVal));
					}
					else
					{
						retBook.setText(sheetNum, fldRow, fldCol,CommUtils.utf8ToGBK( "SUM:0.00"));
					}
				}
			}
		}
		return retBook;
	}
	/**
	 * @param sumVal
	 * @param dblVal
	 * @return
	 */
	private Double summary(Double sumVal, Double dblVal)
	{
		Double retVal = sumVal;
		if (sumVal!=null && dblVal!=null)
		{
			retVal = new Double(sumVal.doubleValue()+dblVal.doubleValue());
		}
		return retVal;
	}
	/**
	 * @param tBook
	 * @param detailSize
	 * @param footerLocSources
	 * @throws Exception 
	 */
	private JBook moveFooterLabels(Collection footerLocSources, int sheetNum,int detailSize, JBook tBook) throws Exception
	{
		// For each footer cell, copies its text, clears the text and resets the format to the
		// plain style, then writes the text in bold at the same column lower down.
		JBook retBook = null;
		if (footerLocSources!=null)
		{
			int ssSize = footerLocSources.size();
			for (Iterator it=footerLocSources.iterator(); it.hasNext(); )
			{
				FooterLocData footerData = (FooterLocData) it.next();
				int rowNum = footerData.getX();
				int colNum = footerData.getY();
				String lblTxt = tBook.getText(sheetNum,rowNum,colNum);
				System.out.println("开始清除行("+rowNum+")列("+colNum+")数据("+lblTxt+")"+sheetNum);
				tBook.setSheet(sheetNum);
				tBook.setSelection(rowNum,colNum,rowNum,colNum);
				System.out.println("开始清除格式...");
				tBook.setCellFormat(getGeneralFormat());
				System.out.println("开始清空文本...");
				tBook.setText(null);
				// A footer at row 20 with 15 detail rows moves to 20 + 15 - 10 + 1 = 26; the only
				// caller requires more than 10 rows, so the shift is at least 2.
				rowNum = rowNum+detailSize-10+1;
				
				System.out.println("开始增加行("+rowNum+")列("+colNum+")数据("+lblTxt+")");
				tBook.setSheet(sheetNum);
				tBook.setSelection(rowNum,colNum,rowNum,colNum);
				System.out.println("开始转化格式...");
				tBook.setCellFormat(getLabelFormat());
				System.out.println("开始设置文本...");
				tBook.setText(lblTxt);
				
			}
		}
		retBook = tBook;
		return retBook;
	}
	
	/**
	 * 获得一般单元格格式
	 * @return
	 * @throws Exception
	 */
	private CellFormat getGeneralFormat() throws Exception
	{
		CellFormat cf = new CellFormat();
		cf.setFontBold(false);
		cf.setFontSize(200);
		cf.setFontItalic(false);
		cf.setHorizontalAlignment((short) 1);
		return cf;
	}
	/**
	 * 获得标签单元格格式，粗体
	 * @return
	 * @throws Exception
	 */
	private CellFormat getLabelFormat() throws Exception
	{
		CellFormat cf = new CellFormat();
		cf.setFontBold(true);
		cf.setFontItalic(false);
		cf.setFontSize(200);
		cf.setHorizontalAlignment((short) 3);
		return cf;
	}
	/**
	 * @param mainLocSources
	 * @param mainSource
	 * @param sheetNum
	 * @throws Exception 
	 */
	private JBook fillTheMainSources(JBook tBook,Collection mainLocSources, Collection footerLocSources, Object mainSource, int sheetNum,int size) throws Exception
	{
		JBook retBook = tBook;
		//处理页尾,页尾的节点不能进行合并节点操作
		if (size>10)
		{
			retBook = moveFooterLabels(footerLocSources,sheetNum,size,tBook);	
		}
		//显示主信息
		if (mainSource!=null && mainLocSources!=null && mainLocSources.size()>0)
		{
			int ssSize = mainLocSources.size();
			for (Iterator it=mainLocSources.iterator(); it.hasNext(); )
			{
				LocData loc = (LocData) it.next();
				int rowNum = loc.getX();
				int colNum = loc.getY();
				// Main values flagged as footers shift by the same amount as the moved labels, so
				// row 20 with 15 details also goes to row 26.
				if (loc.isIsFooter() && size>10)
				{
					rowNum=rowNum+size-10+1;
				}
				String fldName = StringUtils.stringTrim(loc.getFldName());
				Object val = PropertiesUtils.getPropertyFromObject(fldName,mainSource);
				System.out.println("fillTheMainSources开始行("+rowNum+")列("+colNum+")数据("+val+")");
				if (val != null)
				{
					String strVal = getStrVal(val);
					retBook.setText(sheetNum,rowNum ,colNum , strVal );
				}
			}
		}
		return retBook;
	}
	/**
	 * @param paramSources
	 * @param sheetNum
	 * @return
	 * @throws Exception 
	 */
	private JBook fillTheParamSources(JBook tBook,Collection paramSources, int sheetNum) throws Exception
	{
		// Writes each ParamData's own cell value at its fixed row and column; null values are
		// skipped and leave the template cell.
		JBook retBook = tBook;
		if (paramSources!=null && paramSources.size()>0)
		{
			int ssSize = paramSources.size();
			for (Iterator it=paramSources.iterator(); it.hasNext(); )
			{
				ParamData param = (ParamData) it.next();//数据母集
				int rowNum = param.getX();
				int colNum = param.getY();
				Object cellVal = param.getCellVal();
				if (cellVal != null)
				{
					String strVal = getStrVal(cellVal);
					retBook.setText(sheetNum, rowNum, colNum, strVal);
				}
			}
		}
		return retBook;
	}
	/**
	 * 得到文件输入流
	 * @return
	 */
	public static InputStream getTemplateStream(Class cls,String pathName)
	{
		// The leading slash makes the lookup start at the classpath root rather than this class's
		// package; a missing resource yields null.
		InputStream is = cls.getResourceAsStream("/f1Report/"+pathName);
		return is;
	}
	
	/**
	 * Doubles are formatted by StringUtils.toCurrency and everything else by toString; the
	 * argument must not be null, and every caller in this class checks that first.
	 */
	public String getStrVal( Object valObj)
	{
		String strVal=null;
		if (valObj instanceof Double)
		{
			
			strVal = StringUtils.toCurrency(((Double)valObj).doubleValue());
		}
		else
		{
			strVal = valObj.toString();
		}		
		return strVal;
	}
}
