/*
 * Value object for one route to a service: its environment, service name and connection details
 * (factory class, cluster and provider URLs, EJB name, home and remote interface names). Two flags
 * mark whether the route is clustered and whether it is a redundancy entry, and lxbj tells routing
 * entries apart from redundancy entries. All members are plain get/set with no checks, so strings
 * start as null and both flags as false.
 */
package com.valvolia.core.taxevent.routing.cxlyxx;

import com.valvolia.core.event.BaseValueObject;

/**
 * 交易路由信息值对象
 */
public class RoutingInfoVO extends BaseValueObject {

	private String env;
	private String serviceName;
	private String factoryClassName;
	private String clusterUrl;
	private String providerUrl;
	private String ejbName;
	private String homeInterfaceName;
	private String remoteInterfaceName;
	/**
	 * Since the field itself is called isCluster, its getter is isIsCluster; JavaBean
	 * introspection still reports the property as isCluster.
	 */
	private boolean isCluster;
	/*
	 * 是否是冗余信息
	 */
	private boolean isDefault;
	/*
	 * 用于区别是路由信息还是冗余信息
	 */
	private String lxbj;

	public String getClusterUrl() {
		return clusterUrl;
	}

	public String getEjbName() {
		return ejbName;
	}

	public String getEnv() {
		return env;
	}

	public String getFactoryClassName() {
		return factoryClassName;
	}

	public String getHomeInterfaceName() {
		return homeInterfaceName;
	}

	/**
	 * Renaming this getter changes the bean property name that any reflective caller looks up.
	 */
	public boolean isIsCluster() {
		return isCluster;
	}

	public String getProviderUrl() {
		return providerUrl;
	}

	public String getRemoteInterfaceName() {
		return remoteInterfaceName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setClusterUrl(String clusterUrl) {
		this.clusterUrl = clusterUrl;
	}

	public void setEjbName(String ejbName) {
		this.ejbName = ejbName;
	}

	public void setEnv(String env) {
		this.env = env;
	}

	public void setFactoryClassName(String factoryClassName) {
		this.factoryClassName = factoryClassName;
	}

	public void setHomeInterfaceName(String homeInterfaceName) {
		this.homeInterfaceName = homeInterfaceName;
	}

	public void setIsCluster(boolean isCluster) {
		this.isCluster = isCluster;
	}

	public void setProviderUrl(String providerUrl) {
		this.providerUrl = providerUrl;
	}

	public void setRemoteInterfaceName(String remoteInterfaceName) {
		this.remoteInterfaceName = remoteInterfaceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * Same naming as isIsCluster: the property is seen as isDefault.
	 */
	public boolean isIsDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * @return the lxbj
	 */
	public String getLxbj() {
		return lxbj;
	}

	/**
	 * @param lxbj
	 *            the lxbj to set
	 */
	public void setLxbj(String lxbj) {
		this.lxbj = lxbj;
	}

}
