package com.valvolia.core.taxevent.routing.cxlyxx;

import com.valvolia.core.event.BaseValueObject;

/**
  * Blh注册信息值对象, 用于查询Blh注册信息
 */
public class BlhRegistrationInfoVO extends BaseValueObject {
	
	/** 注册离该服务最近的Blh名称 */
	private String blhName;
	
	/** 注册信息被发往的环境代码 */
	private String envDm;
	
	/** 注册的服务名称 */
	private String serviceName;
	
	/**
	 * 返回注册离该服务最近的Blh名称
	 * @return the blhName
	 */
	public String getBlhName() {
		// None of these fields is defaulted or checked. Each getter returns null until its setter
		// runs, and each setter stores whatever it gets, null included.
		return blhName;
	}

	/**
	 * 返回注册信息被发往的环境代码
	 * @return the envDm
	 */
	public String getEnvDm() {
		return envDm;
	}

	/**
	 * 返回注册的服务名称
	 * @return the serviceName
	 */
	public String getServiceName() {
		return serviceName;
	}

	/**
	 * 设置注册离该服务最近的Blh名称
	 * @param blhName the blhName to set
	 */
	public void setBlhName(String blhName) {
		this.blhName = blhName;
	}

	/**
	 * 设置注册信息被发往的环境代码
	 * @param envDm the envDm to set
	 */
	public void setEnvDm(String envDm) {
		this.envDm = envDm;
	}

	/**
	 * 设置注册的服务名称
	 * @param serviceName the serviceName to set
	 */
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}	
}
