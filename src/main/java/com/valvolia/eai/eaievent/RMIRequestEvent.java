/*
 * Request event that carries the host and port of an RMI server, both as strings, besides the
 * fields it inherits from RequestEvent.
 */
package com.valvolia.eai.eaievent;

import com.valvolia.core.event.RequestEvent;

/**
 * 接入系统事件对象
 * 
 */
public class RMIRequestEvent extends RequestEvent {
	/**
	 * RMI服务端IP
	 */
	private String destHostName;

	/**
	 * RMI服务端端口号
	 */
	private String destPortNum;

	/**
	 * Leaves the destination host and port null; set them through the setters before use.
	 */
	public RMIRequestEvent(String bizLHName,String channelType,String sessionID){
		super(bizLHName,channelType,sessionID);
	}
	/**
	 * Runs the implicit no-argument super constructor, then assigns the inherited fields directly;
	 * no session ID is supplied.
	 */
	public RMIRequestEvent(String bizLHName, String destHost, String destPort,String channelType) {
		this.bizLHName = bizLHName;
		destHostName = destHost;
		destPortNum = destPort;
		this.channelType=channelType;
	}

	/**
	 * 获取RMI服务端IP
	 * 
	 * @return String RMI服务端IP
	 */
	public String getDestHostName() {
		return destHostName;
	}

	/**
	 * 设置RMI服务端IP
	 * 
	 * @param destHostName
	 *            RMI服务端IP属性值
	 */
	public void setDestHostName(String destHostName) {
		this.destHostName = destHostName;
	}

	/**
	 * 获取RMI服务端端口号
	 * 
	 * @return String RMI服务端端口号
	 */
	public String getDestPortNum() {
		return destPortNum;
	}

	/**
	 * 设置RMI服务端端口号
	 * 
	 * @param destPortNum
	 *            RMI服务端端口号属性值
	 */
	public void setDestPortNum(String destPortNum) {
		this.destPortNum = destPortNum;
	}
}
