package com.valvolia.web.f1print.objects;

/**
 * Row and column come from the inherited x and y, and the property name is read from the main
 * object.
 */
public class LocData extends ParamData
{
	private String fldName;
	public LocData()
	{
		
	}
	public LocData(int rowNum, int colNum, String propName, boolean isFooter)
	{
		setX(rowNum);
		setY(colNum);
		setFldName(propName);
		setIsFooter(isFooter);
	}
	/**
	 * @return Returns the fldName.
	 */
	public String getFldName()
	{
		return fldName;
	}
	/**
	 * @param fldName The fldName to set.
	 */
	public void setFldName(String fldName)
	{
		this.fldName = fldName;
	}
	/**
	 * Footer locations move down by the same amount as the footer labels when there are more than
	 * 10 detail rows.
	 */
	private boolean isFooter = false;
	/**
	 * @return Returns the isFooter.
	 */
	public boolean isIsFooter()
	{
		return isFooter;
	}
	/**
	 * @param isFooter The isFooter to set.
	 */
	public void setIsFooter(boolean isFooter)
	{
		this.isFooter = isFooter;
	}
}
