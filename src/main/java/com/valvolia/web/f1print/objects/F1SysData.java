package com.valvolia.web.f1print.objects;

import com.valvolia.core.event.BaseValueObject;

import java.util.Collection;

/**
 * f1报表系统信息：模板文件路径（classpath /f1Report/ 下）及各页的F1PrintData。
 * F1ReportAction 放入session，DataProviderServlet 传给ReportViewer。
 */
public class F1SysData extends BaseValueObject
{
	private String filePath;
	private Collection printDatas;
	public F1SysData()
	{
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
}
