package com.valvolia.core.utility.dbconnpool;

/**
 * Settings of one pooled data source: JDBC driver, URL and credentials, the number of connections
 * opened up front (minConnection), the pool limit (maxConnection), the login timeout in seconds
 * (timeoutValue) and how long, in milliseconds, a caller waits for a free connection when the pool
 * is full (waitTime).
 */
public class ConnectionParam {

	private String driver;

	private String url;

	private String user;

	private String password;

	private int minConnection = 0;

	private int maxConnection = 0;

	private long timeoutValue = 0;

	private long waitTime = 0;

	public ConnectionParam(String driver, String url, String user, String password) {
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public String getDriver() {
		return driver;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getMinConnection() {
		return minConnection;
	}

	public void setMinConnection(int minConnection) {
		this.minConnection = minConnection;
	}

	public int getMaxConnection() {
		return maxConnection;
	}

	public void setMaxConnection(int maxConnection) {
		this.maxConnection = maxConnection;
	}

	public long getTimeoutValue() {
		return timeoutValue;
	}

	public void setTimeoutValue(int timeoutValue) {
		this.timeoutValue = timeoutValue;
	}

	public long getWaitTime() {
		return waitTime;
	}
}
