/*
 * Builds one F1PrintData from a main object, a detail collection and an F1Formatter, all set
 * beforehand through the setters. generateSource copies the main object and the details, then the
 * formatter's layout collections and sheet name.
 */
package com.valvolia.web.f1print.utils;

import com.valvolia.web.f1print.objects.F1PrintData;

import java.util.Collection;

public class SourceGenerator
{
	private F1Formatter fomatter;
	private Object mainSource;
	private Collection collectionSources;
	
	public SourceGenerator()
	{
		
	}
	/**
	 * @param collectionSources The collectionSources to set.
	 */
	public void setCollectionSources(Collection collectionSources)
	{
		this.collectionSources = collectionSources;
	}
	/**
	 * @param fomatter The fomatter to set.
	 */
	public void setFomatter(F1Formatter fomatter)
	{
		this.fomatter = fomatter;
	}
	/**
	 * @param mainSource The mainSource to set.
	 */
	public void setMainSource(Object mainSource)
	{
		this.mainSource = mainSource;
	}
	public F1PrintData generateSource()
	{
		F1PrintData data = new F1PrintData();
		data.setMainSource(mainSource);
		data.setCollectionSources(collectionSources);
	    // Without a formatter the result has no layout collections, so BookGenerator fills no
	    // cells for it. sheetNum is never set here and stays 0 unless the caller sets it.
	    if (fomatter!=null)
	    {
	    	//格式获得
	    	Collection fieldsSources = fomatter.getFiledsSources();
	    	Collection mainLocSources = fomatter.getMainLocSources();
			Collection paramSources = fomatter.getParamSources();
			Collection footerLocSources = fomatter.getFooterLocSources();
			String sheetName =fomatter.getSheetName();
			data.setFiledsSources(fieldsSources);
			data.setMainLocSources(mainLocSources);
			data.setParamSources(paramSources);
			data.setSheetName(sheetName);
			data.setFooterLocSources(footerLocSources);
	    }
	    return data;
	}
}
