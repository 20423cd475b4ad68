/*
 * Response event for a code-help lookup that repeats the request's mode, key, SQL string and
 * filter fields, has no CodeHelpObject, and adds selectlist. Every field is null until a setter
 * fills it.
 */
package com.valvolia.core.taxevent.codehelper;

import com.valvolia.core.event.ResponseEvent;

import java.util.ArrayList;

public class CodeHelpResEvent extends ResponseEvent
{
	private String mode;
	private String confkey;
	private String sqlstr;
	private String filterCodeValue;
	private String filterNameValue;
	/**
	 * Raw ArrayList, so the element type is not checked and readers must cast each entry; the
	 * setter keeps the caller's list reference, so later changes to that list show through the
	 * getter.
	 */
	private ArrayList selectlist;
	private String curentfilter;
	/**
	 * Takes session before channel, the reverse of CodeHelpReqEvent's channel-then-session order.
	 */
	public CodeHelpResEvent(String sessionID, String channelType) 
	{
		super(sessionID, channelType);

	}
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public String getConfkey() {
		return confkey;
	}
	public void setConfkey(String confkey) {
		this.confkey = confkey;
	}
	public String getSqlstr() {
		return sqlstr;
	}
	public void setSqlstr(String sqlstr) {
		this.sqlstr = sqlstr;
	}
	public String getFilterCodeValue() {
		return filterCodeValue;
	}
	public void setFilterCodeValue(String filterCodeValue) {
		this.filterCodeValue = filterCodeValue;
	}
	public String getFilterNameValue() {
		return filterNameValue;
	}
	public void setFilterNameValue(String filterNameValue) {
		this.filterNameValue = filterNameValue;
	}
	public ArrayList getSelectlist() {
		return selectlist;
	}
	public void setSelectlist(ArrayList selectlist) {
		this.selectlist = selectlist;
	}
	public String getCurentfilter() {
		return curentfilter;
	}
	public void setCurentfilter(String curentfilter) {
		this.curentfilter = curentfilter;
	}

}
