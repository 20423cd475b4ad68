/*
 * Plain settings bean for one client agent: ClientAgentConfigLoader fills the connection,
 * credential, class name, log and timeout fields from one XML entry, while the six MQ queue
 * manager, channel and queue name fields are not read by that loader and stay null unless a setter
 * is called. No setter validates its argument.
 */
package com.valvolia.eai.config;

public class CltAgentConfig {
	
	// 行政区域代码
	private String regionCode;
	
	// 交易类型
	private String bizType;
	
	// 客户端连接到服务器时的用户名
	private String userID;
	
	// 客户端连接到服务器时的密码
	private String password;
		
	// 客户端类名
	private String className;
	
	// 最小连接数量
	private int minConnection;
	
	// 最大连接数量
	private int maxConnection;
	
	// 服务器端的端口号
	private int listenPort;
	
	// 目标服务器名称
	private String serverName;
	
	// MQ引擎名称
	private String queueManagerName;
	
	// MQ 通道名称
	private String channel;
	
	//同步发送队列名称
	private String synSendQueueName;
	
	// 同步接收队列名称
	private String synReceiveQueueName;
	
	// 非同步发送队列名称
	private String nonSynSendQueueName;
	
	// 非同步接收队列名称
	private String nonSynReceiveQueueName;
		
	// 客户端日志目录
	private String loggerName;
	
	// 接口配置文件名
	private String interfaceConfigfile;
	
	//发文超时时间
	private int maxTimeout;
	
	/**
	 * Read from the minTimeout element; nothing here or in the loader checks that minTimeout,
	 * midTimeout and maxTimeout are in order.
	 */
	private int minTimeout;
	
	/**
	 * Read from the midTimeout element; it is only stored, not derived from the other two
	 * timeouts.
	 */
	private int midTimeout;

	public String getInterfaceConfigfile() {
		return interfaceConfigfile;
	}

	public void setInterfaceConfigfile(String interfaceConfigfile) {
		this.interfaceConfigfile = interfaceConfigfile;
	}

	public int getMaxTimeout() {
		return maxTimeout;
	}

	public void setMaxTimeout(int maxTimeout) {
		this.maxTimeout = maxTimeout;
	}

	public int getMinTimeout() {
		return minTimeout;
	}

	public void setMinTimeout(int minTimeout) {
		this.minTimeout = minTimeout;
	}

	public int getMidTimeout() {
		return midTimeout;
	}

	public void setMidTimeout(int midTimeout) {
		this.midTimeout = midTimeout;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	/**
	 * bizType and regionCode form the map key client.<bizType>.<regionCode> at load time, so
	 * changing either afterwards does not move the entry to a new key.
	 */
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

	/**
	 * Holds the trimmed text of the password element as read from the file; the loader applies no
	 * encoding to it.
	 */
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

	/**
	 * Parsed from the port element with Integer.parseInt, so it can hold any int, including zero
	 * or negative values.
	 */
	public int getListenPort() {
		return listenPort;
	}

	public void setListenPort(int listenPort) {
		this.listenPort = listenPort;
	}

	/**
	 * Set from maxConnection independently of minConnection; no rule keeps min at or below max.
	 */
	public int getMaxConnection() {
		return maxConnection;
	}

	public void setMaxConnection(int maxConnection) {
		this.maxConnection = maxConnection;
	}

	public int getMinConnection() {
		return minConnection;
	}

	public void setMinConnection(int minConnection) {
		this.minConnection = minConnection;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getLoggerName() {
		return loggerName;
	}

	public void setLoggerName(String loggerName) {
		this.loggerName = loggerName;
	}




	/**
	 * Along with the queue manager and queue names, left null by ClientAgentConfigLoader.
	 */
	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}



	public String getNonSynReceiveQueueName() {
		return nonSynReceiveQueueName;
	}

	public void setNonSynReceiveQueueName(String nonSynReceiveQueueName) {
		this.nonSynReceiveQueueName = nonSynReceiveQueueName;
	}

	public String getNonSynSendQueueName() {
		return nonSynSendQueueName;
	}

	public void setNonSynSendQueueName(String nonSynSendQueueName) {
		this.nonSynSendQueueName = nonSynSendQueueName;
	}

	public String getQueueManagerName() {
		return queueManagerName;
	}

	public void setQueueManagerName(String queueManagerName) {
		this.queueManagerName = queueManagerName;
	}

	public String getSynReceiveQueueName() {
		return synReceiveQueueName;
	}

	public void setSynReceiveQueueName(String synReceiveQueueName) {
		this.synReceiveQueueName = synReceiveQueueName;
	}

	public String getSynSendQueueName() {
		return synSendQueueName;
	}

	public void setSynSendQueueName(String synSendQueueName) {
		this.synSendQueueName = synSendQueueName;
	}
	
}
