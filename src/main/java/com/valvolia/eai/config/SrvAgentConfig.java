package com.valvolia.eai.config;

/**
 * Settings for one server entry, filled by SrvAgentConfigLoader from one element of the server
 * config file and stored under server.<bizType>.<regionCode>.
 */
public class SrvAgentConfig {

	// 行政区域代码
	private String regionCode;

	// 交易类型
	private String bizType;

	// 客户端连接到服务器时的用户名
	private String userID;

	// 客户端连接到服务器时的密码
	private String password;

	// 服务代理类名
	private String className;

	// 最大连接数量
	private int maxConnection;

	// 服务器端的监听端口号
	private int listenPort;

	// 服务器端日志目录
	private String loggerName;

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public int getMaxConnection() {
		return maxConnection;
	}

	public void setMaxConnection(int maxConnection) {
		this.maxConnection = maxConnection;
	}

	/**
	 * The port the server listens on, as set by setListenPort from the port element.
	 */
	public int getPort() {
		return listenPort;
	}

	public void setListenPort(int listenPort) {
		this.listenPort = listenPort;
	}

	public void setLoggerName(String loggerName) {
		this.loggerName = loggerName;
	}

}
