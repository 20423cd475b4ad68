/*
 * Carries the result of handling a request back to its caller: a response code, a message, a
 * parameter map, and the session and channel it belongs to. All fields are plain mutable state
 * with no checks.
 */
package com.valvolia.core.event;

import java.util.HashMap;

/**
 * 响应事件，RequestEvent的对应物
 * repCode缺省为"0"(成功)
 */
public class ResponseEvent implements IEvent {
	protected String repCode = "0";		//响应代码
	protected String reponseMesg;		//响应信息
	protected HashMap respMapParam;		//响应参数
	protected String sessionID;			//会话口令
	protected String channelType;		//事件来源类型
	protected Object exceptionParam;	//异常参数

	/**
	 * Leaves sessionID and channelType null; the other constructor sets both.
	 */
	public ResponseEvent() { }

	public ResponseEvent(String sessionID, String channelType) {
		this.sessionID = sessionID;
		this.channelType = channelType;
	}
	public String getRepCode() {
		return repCode;
	}
	public void setRepCode(String repCode) {
		this.repCode = repCode;
	}
	public String getReponseMesg() {
		return reponseMesg;
	}
	public void setReponseMesg(String reponseMesg) {
		this.reponseMesg = reponseMesg;
	}
	public HashMap getRespMapParam() {
		return respMapParam;
	}
	public void setRespMapParam(HashMap respMapParam) {
		this.respMapParam = respMapParam;
	}
	public String getSessionID() {
		return sessionID;
	}
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
	public String getChannelType() {
		return channelType;
	}
	/**
	 * This class has no getter for exceptionParam; the field is protected, so only subclasses or
	 * classes in this package read it.
	 */
	public void setExceptionParam(Object exceptionParam) {
		this.exceptionParam = exceptionParam;
	}
}
