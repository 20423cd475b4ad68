/*
 * A serializable bean that carries one monitoring message: its server, text, user, time, interval,
 * tax unit, level and type. Callers fill it through the setters and read it back through the
 * getters, and toString joins the fields into one text. Nothing is validated, so any field may
 * stay null or zero.
 */
package com.valvolia.core.service;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Calendar;

public class MonitorMessage implements Serializable{

	private String serverName;
	
	private String strMessage;
	
	private String userID;
	
	private String userPermission;

	private Calendar monitorTime;
	
	/**
	 * Interval in seconds; the heartbeat sender copies its sleep interval here.
	 */
	private int monitorInterval;

	private String taxUnit;

	private String msgLevel;
	
	/**
	 * The heartbeat sender sets this to ServiceProperties.MSG_TYPE_RUNTIME.
	 */
	private String msgType;

	public MonitorMessage() {
		super();
	}
	
	/**
	 * Builds "name:value;" pairs in a fixed order and leaves out userPermission. Unset string
	 * fields print as "null". The monitorTime pair appears only when the time is set, formatted
	 * with the default DateFormat instance. For example, a message with only interval 60 and type
	 * RUNTIME gives
	 * "serverName:null;strMessage:null;userID:null;monitorInterval:60;taxUnit:null;msgLevel:null;msgType:RUNTIME;".
	 */
	public String toString()
    {
		String tempStr;
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("serverName:" + serverName + ";");
		strBuf.append("strMessage:" + strMessage + ";");
		strBuf.append("userID:" + userID + ";");
		if (null != monitorTime)
        {
			strBuf.append("monitorTime:" + DateFormat.getInstance().format(monitorTime.getTime()) + ";");	
        }
		strBuf.append("monitorInterval:" + monitorInterval + ";");
		strBuf.append("taxUnit:" + taxUnit + ";");
		strBuf.append("msgLevel:" + msgLevel + ";");
		strBuf.append("msgType:" + msgType + ";");
		tempStr = strBuf.toString();		
		return tempStr;
	}


	public String getServerName() {
		return this.serverName;
	}


	public String getStrMessage() {
		return this.strMessage;
	}


	public String getUserID() {
		return this.userID;
	}


	public String getUserPermission() {
		return this.userPermission;
	}


	public Calendar getMonitorTime() {
		return this.monitorTime;
	}


	public int getMonitorInterval() {
		return this.monitorInterval;
	}


	public String getTaxUnit() {
		return this.taxUnit;
	}


	public String getMsgLevel() {
		return this.msgLevel;
	}


	public String getMsgType() {
		return this.msgType;
	}


	public void setServerName(String serverName) {
		this.serverName = serverName;
	}


	public void setStrMessage(String strMessage) {
		this.strMessage = strMessage;
	}


	public void setUserID(String userID) {
		this.userID = userID;
	}


	public void setUserPermission(String userPermission) {
		this.userPermission = userPermission;
	}


	public void setMonitorTime(Calendar monitorTime) {
		this.monitorTime = monitorTime;
	}


	public void setMonitorInterval(int monitorInterval) {
		this.monitorInterval = monitorInterval;
	}


	public void setTaxUnit(String taxUnit) {
		this.taxUnit = taxUnit;
	}


	public void setMsgLevel(String msgLevel) {
		this.msgLevel = msgLevel;
	}


	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	

}
