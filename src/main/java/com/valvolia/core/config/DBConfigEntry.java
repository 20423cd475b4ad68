/*
 * Adds a data source name to the connection-pool parameters, and stores the configured initial
 * connection count as the minimum connection setting.
 */
package com.valvolia.core.config;

import com.valvolia.core.utility.dbconnpool.ConnectionParam;

public class DBConfigEntry extends ConnectionParam {
	private String dsName;
	
	public DBConfigEntry(String dsName, String driver, String url, String user,
						String password, int initConn, int maxConn,
						int timeOutSec){
		super(driver, url, user, password);
		this.setMaxConnection(maxConn);
		this.setMinConnection(initConn);
		this.setTimeoutValue(timeOutSec);
		this.setDsName(dsName);
		
	}

	public String getDsName() {
		return dsName;
	}
	public void setDsName(String dsName) {
		this.dsName = dsName;
	}
	
	/**
	 * Prints the password as asterisks so the entry can be logged, as DBConfigContextLoader does
	 * for each entry it reads. initConn is shown from the minimum connection value.
	 */
	public String toString(){
		String retStr = null;
		retStr = new StringBuffer()
					.append("dsName:").append(dsName)
					.append(" | driver:").append(this.getDriver())
					.append(" | url:").append(this.getUrl())
					.append(" | user:").append(this.getUser())
					.append(" | password:").append("******")
					.append(" | initConn:").append(this.getMinConnection())
					.append(" | maxConn:").append(this.getMaxConnection())
					.append(" | timeOutSec:").append(this.getTimeoutValue())
					.toString();
		return retStr;
	}
}
