/*
 * Supplies the layout collections and sheet name that SourceGenerator copies into an F1PrintData;
 * implementations must be Serializable.
 */
package com.valvolia.web.f1print.utils;

import java.io.Serializable;
import java.util.Collection;

/**
 * F1格式器
 *
 */
public interface F1Formatter extends Serializable
{
	public Collection getFiledsSources();
	
	public Collection getParamSources();
	
	public Collection getMainLocSources();
	
	public String getSheetName();
	
	public Collection getFooterLocSources();
}
