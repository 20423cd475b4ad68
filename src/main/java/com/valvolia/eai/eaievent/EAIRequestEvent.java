package com.valvolia.eai.eaievent;

import com.valvolia.core.event.RequestEvent;

/**
 * 接入系统事件基类
 * 
 */
public abstract class EAIRequestEvent extends RequestEvent {
	/**
	 * 区码
	 */
	protected String regionCode;

	/**
	 * 业务类别
	 */
	protected String bizType;

	/**
	 * 业务种类
	 */
	protected String bizOperation;

	/**
	 * 构造函数
	 */
	public EAIRequestEvent(String bizLHName, String channelType, String sessionID) {
		// The region code, business type and business operation are not set here; they stay null
		// until their setters are called.
		super(bizLHName, channelType, sessionID);
	}

	/**
	 * 获取区码
	 * 
	 * @return String 区码
	 */
	public String getRegionCode() {
		return regionCode;
	}

	/**
	 * 设置区码
	 * 
	 * @param regionCode
	 *            区码属性值
	 */
	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	/**
	 * 获取业务类别
	 * 
	 * @return String 业务类别
	 */
	public String getBizType() {
		return bizType;
	}

	/**
	 * 设置业务类别
	 * 
	 * @param bizType
	 *            业务类别属性值
	 */
	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	/**
	 * 获取业务种类
	 * 
	 * @return String 业务种类
	 */
	public String getBizOperation() {
		return bizOperation;
	}

	/**
	 * 设置业务种类
	 * 
	 * @param bizOperation
	 *            业务种类属性值
	 */
	public void setBizOperation(String bizOperation) {
		this.bizOperation = bizOperation;
	}
}
