/*
 * Request event for a code-help lookup, carrying a mode, a CodeHelpObject configuration and its
 * key, a SQL string, code and name filter values and the current filter. Fields are filled by
 * setters after construction and read back by the receiving handler. Nothing is validated or
 * defaulted, so any field left unset stays null.
 */
package com.valvolia.core.taxevent.codehelper;

import com.valvolia.core.event.RequestEvent;
import com.valvolia.web.codehelper.CodeHelpObject;

public class CodeHelpReqEvent extends RequestEvent 
{
	private String mode;
	private CodeHelpObject confobj;
	private String confkey;
	private String sqlstr;
	private String filterCodeValue;
	private String filterNameValue;
	private String curentfilter;
	
	/**
	 * Handler name, channel and session go straight to RequestEvent; the channel-then-session
	 * order is the reverse of the response event's constructor.
	 */
	public CodeHelpReqEvent(String bizLHName, String channelType,
			String sessionID) {
		super(bizLHName, channelType, sessionID);
	}
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public CodeHelpObject getConfobj() {
		return confobj;
	}
	public void setConfobj(CodeHelpObject confobj) {
		this.confobj = confobj;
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
	public String getCurentfilter() {
		return curentfilter;
	}
	public void setCurentfilter(String curentfilter) {
		this.curentfilter = curentfilter;
	}
	public String getConfkey() {
		return confkey;
	}
	public void setConfkey(String confkey) {
		this.confkey = confkey;
	}

}
