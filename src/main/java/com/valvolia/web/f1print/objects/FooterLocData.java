package com.valvolia.web.f1print.objects;

/**
 * Location (row x, column y) of a footer label in the template. With more than 10 detail rows
 * BookGenerator moves the label down.
 */
public class FooterLocData extends ParamData
{
	public FooterLocData()
	{
	}
}
