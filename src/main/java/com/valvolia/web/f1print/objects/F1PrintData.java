package com.valvolia.web.f1print.objects;

import com.valvolia.core.event.BaseValueObject;

import java.util.Collection;

/**
 * Input for one sheet of a report. BookGenerator fills sheet sheetNum from it: main-object fields
 * at fixed cells, one row per detail element, then fixed parameters. Any collection may be null
 * and is then skipped.
 */
public class F1PrintData extends BaseValueObject
{
	private Collection collectionSources;
	private Collection filedsSources;
	private Collection paramSources;
	private Collection footerLocSources;
	private Object mainSource;
	private Collection mainLocSources;
	/**
	 * Plain int, so it is 0 unless set. SourceGenerator.generateSource does not set it, so its
	 * output targets the first sheet.
	 */
	private int sheetNum;
	private String sheetName;
	public F1PrintData()
	{
	}
	/**
	 * @return Returns the collectionSources.
	 */
	public Collection getCollectionSources()
	{
		return collectionSources;
	}
	/**
	 * @return Returns the filedsSources.
	 */
	public Collection getFiledsSources()
	{
		return filedsSources;
	}
	/**
	 * @return Returns the mainLocSources.
	 */
	public Collection getMainLocSources()
	{
		return mainLocSources;
	}
	/**
	 * @return Returns the mainSource.
	 */
	public Object getMainSource()
	{
		return mainSource;
	}
	/**
	 * @return Returns the paramSources.
	 */
	public Collection getParamSources()
	{
		return paramSources;
	}
	/**
	 * @param collectionSources The collectionSources to set.
	 */
	public void setCollectionSources(Collection collectionSources)
	{
		this.collectionSources = collectionSources;
	}
	/**
	 * @param mainLocSources The mainLocSources to set.
	 */
	public void setMainLocSources(Collection mainLocSources)
	{
		this.mainLocSources = mainLocSources;
	}
	/**
	 * @param filedsSources The filedsSources to set.
	 */
	public void setFiledsSources(Collection filedsSources)
	{
		this.filedsSources = filedsSources;
	}
	/**
	 * @param mainSource The mainSource to set.
	 */
	public void setMainSource(Object mainSource)
	{
		this.mainSource = mainSource;
	}
	/**
	 * @param paramSources The paramSources to set.
	 */
	public void setParamSources(Collection paramSources)
	{
		this.paramSources = paramSources;
	}
	/**
	 * @return Returns the sheetNum.
	 */
	public int getSheetNum()
	{
		return sheetNum;
	}
	/**
	 * @param sheetNum The sheetNum to set.
	 */
	public void setSheetNum(int sheetNum)
	{
		this.sheetNum = sheetNum;
	}
	/**
	 * @return Returns the sheetName.
	 */
	public String getSheetName()
	{
		return sheetName;
	}
	/**
	 * @param sheetName The sheetName to set.
	 */
	public void setSheetName(String sheetName)
	{
		this.sheetName = sheetName;
	}
	/**
	 * @return Returns the footerLocSources.
	 */
	public Collection getFooterLocSources()
	{
		return footerLocSources;
	}
	/**
	 * @param footerLocSources The footerLocSources to set.
	 */
	public void setFooterLocSources(Collection footerLocSources)
	{
		this.footerLocSources = footerLocSources;
	}
}
