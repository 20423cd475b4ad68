package com.valvolia.web.f1print.objects;

import com.valvolia.core.event.BaseValueObject;

/**
 * A fixed parameter of a sheet: the value cellVal is written at row x, column y. LocData and
 * FooterLocData reuse the location.
 */
public class ParamData extends BaseValueObject
{
	private int x;
	private int y;
	private Object cellVal;
	public ParamData()
	{
	}
	/**
	 * @return Returns the x.
	 */
	public int getX()
	{
		return x;
	}
	/**
	 * @param x The x to set.
	 */
	public void setX(int x)
	{
		this.x = x;
	}
	/**
	 * @return Returns the y.
	 */
	public int getY()
	{
		return y;
	}
	/**
	 * @param y The y to set.
	 */
	public void setY(int y)
	{
		this.y = y;
	}
	/**
	 * @return Returns the cellVal.
	 */
	public Object getCellVal()
	{
		return cellVal;
	}
	/**
	 * @param cellVal The cellVal to set.
	 */
	public void setCellVal(Object cellVal)
	{
		this.cellVal = cellVal;
	}
}
