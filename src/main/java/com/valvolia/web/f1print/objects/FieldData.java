package com.valvolia.web.f1print.objects;

import com.valvolia.core.event.BaseValueObject;

/**
 * One detail column. Values from each element of the detail collection are written downward,
 * starting at row x in column y.
 */
public class FieldData extends BaseValueObject
{
	private String fldName;
	private int x;
	private int y;
	/**
	 * When true, a value equal to the one in the row above is merged into the cell above instead
	 * of being written.
	 */
	private boolean mergeSameData = false;
	/**
	 * When true, a value equal to the text in column y-1 of the same row is merged with that cell.
	 */
	private boolean mergeSameColData = false;
	/**
	 * When true, values are summed and a "SUM:" cell is written just below the last detail row.
	 */
	private boolean isCountFld=false;
	public FieldData(int rowNum, int colNum, String fldName, boolean mergeSameData, boolean mergeSameColData,boolean isCountFld)
	{
		setX(rowNum);
		setY(colNum);
		setFldName(fldName);
		setMergeSameData(mergeSameData);
		setMergeSameColData(mergeSameColData);
		setIsCountFld(isCountFld);
	}
	/**
	 * @return Returns the mergeSameData.
	 */
	public boolean isMergeSameData()
	{
		return mergeSameData;
	}
	/**
	 * @return Returns the x.
	 */
	public int getX()
	{
		return x;
	}
	/**
	 * @return Returns the y.
	 */
	public int getY()
	{
		return y;
	}
	/**
	 * @param mergeSameData The mergeSameData to set.
	 */
	public void setMergeSameData(boolean mergeSameData)
	{
		this.mergeSameData = mergeSameData;
	}
	/**
	 * @param x The x to set.
	 */
	public void setX(int x)
	{
		this.x = x;
	}
	/**
	 * @param y The y to set.
	 */
	public void setY(int y)
	{
		this.y = y;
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
	 * @return Returns the isCountFld.
	 */
	public boolean isIsCountFld()
	{
		return isCountFld;
	}
	/**
	 * @param isCountFld The isCountFld to set.
	 */
	public void setIsCountFld(boolean isCountFld)
	{
		this.isCountFld = isCountFld;
	}
	/**
	 * @return Returns the mergeSameColData.
	 */
	public boolean isMergeSameColData()
	{
		return mergeSameColData;
	}
	/**
	 * @param mergeSameColData The mergeSameColData to set.
	 */
	public void setMergeSameColData(boolean mergeSameColData)
	{
		this.mergeSameColData = mergeSameColData;
	}
}
