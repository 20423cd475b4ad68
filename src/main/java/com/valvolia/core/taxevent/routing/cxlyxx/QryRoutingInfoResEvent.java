package com.valvolia.core.taxevent.routing.cxlyxx;

import com.valvolia.core.event.ResponseEvent;

import java.util.HashMap;

/**
 * 查询路由信息响应事件类,用于存储从路由信息查询BLH返回信息.
 * 包含以下成员变量:<br>
 * appInfos - 存储有部署请求服务的所有环境及Blh信息<br>
 * defAppInfos - 存储与当前部署的应用模块服务互为冗余部署的环境及Blh信息<br>
 * defEnvInfos - 存储当前应用模块服务未部署的环境及Blh信息<br>
 * allAppInfos - 存储可用的请求业务服务的所有路由信息<br>
 */
public class QryRoutingInfoResEvent extends ResponseEvent {
	
	/**
	 * All four maps start null, and each getter returns null until its setter runs, so check for
	 * null before iterating.
	 */
	private HashMap appInfos = null;
	private HashMap defAppInfos = null;
	private HashMap defEnvInfos = null;
	
	/** 存储可用的请求业务服务的所有路由信息 */
	private HashMap allAppInfos = null;
	
	/**
	 * 请求服务路由信息响应事件的构造函数.
	 * @param sessionID String 交易会话标识
	 * @param channelType String 交易渠道
	 */
	public QryRoutingInfoResEvent(String sessionID, String channelType) {
		super(sessionID, channelType);
	}

	/**
	 * 返回该请求服务Blh路由信息
	 * @return HashMap Blh路由信息. <br>
	 * 
	 * 以jndiName为key,RoutingInfoVO对象为value的HashMap集合值对象
	 */
	public HashMap getAppInfos() {
		return appInfos;
	}

	/**
	 * 设置有部署该服务的所有环境及Blh信息
	 * @param appInfos HashMap 有部署该服务的所有环境及Blh信息<br>
	 * 以jndiName为key,RoutingInfoVO对象为value的HashMap集合值对象
	 */
	public void setAppInfos(HashMap appInfos) {
		// The caller's map reference is stored as given, so later changes to that map show through
		// this event.
		this.appInfos = appInfos;
	}

	/**
	 * 返回该请求服务没有部署的可用的本地环境标识(不包含冗余部署位置)
	 * @return HashMap 可用的环境标识<br>
	 * 以jndiName为key,RoutingInfoVO对象为value的HashMap集合值对象
	 */
	public HashMap getDefEnvInfos() {
		return defEnvInfos;
	}
	
	/**
	 * 返回该请求服务同时部署的可用的冗余环境标识. <br>
	 * <br>
	 * 说明: <br>
	 * <ul>
	 * <li> 对于非集群服务, 比如定时服务, 对其进行冗余部署后, 
	 * 			只能够保证在一个环境下正常执行该服务</li>
	 * <li> 该服务的冗余服务没有部署的环境,
	 * 			用defEnvInfos表示, 不考虑冗余位置</li>
	 * <li> 该服务虽然没有部署相应的环境, 但可能与当前部署的服务互为冗余部署, 
	 * 			那么该服务就是当前部署的冗余服务,
	 * 			用defAppInfos表示</li>
	 * <li> 这三个HashMap中的内容互斥, 且其并集为allAppInfos</li>
	 * </ul>
	 * @return HashMap的可用环境标识.<br>
	 * 以jndiName为key,RoutingInfoVO对象为value的HashMap集合值对象
	 */
	public HashMap getDefAppInfos() {
		return defAppInfos;
	}
	
	/**
	 * 设置该请求服务没有部署的可用环境标识
	 * @param defEnvInfos HashMap 该请求服务在没有部署的可用环境标识<br>
	 * 以jndiName为key,RoutingInfoVO对象为value的HashMap集合值对象
	 */
	public void setDefEnvInfos(HashMap defEnvInfos) {
		this.defEnvInfos = defEnvInfos;
	}
	
	/**
	 * 设置该请求服务可用的冗余环境标识
	 * @param defAppInfos HashMap 该请求服务可用的冗余环境标识<br>
	 * 以jndiName为key,RoutingInfoVO对象为value的HashMap集合值对象
	 */
	public void setDefAppInfos(HashMap defAppInfos) {
		this.defAppInfos = defAppInfos;
	}

	/**
	 * @return the allAppInfos
	 */
	public HashMap getAllAppInfos() {
		// The class doc expects appInfos, defAppInfos and defEnvInfos to be disjoint, with
		// allAppInfos as their union. Nothing here checks that, so whoever fills the event must
		// keep it.
		return allAppInfos;
	}

	/**
	 * @param allAppInfos the allAppInfos to set
	 */
	public void setAllAppInfos(HashMap allAppInfos) {
		this.allAppInfos = allAppInfos;
	}
}
