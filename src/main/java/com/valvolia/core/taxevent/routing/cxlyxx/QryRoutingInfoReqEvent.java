package com.valvolia.core.taxevent.routing.cxlyxx;

import com.valvolia.core.event.RequestEvent;

/**
 * 查询路由信息请求事件类, 用于向路由信息查询BLH发送请求.
 */
public class QryRoutingInfoReqEvent extends RequestEvent {
	/**
	 * 查询路由信息请求事件的构造函数.
	 * @param bizLHName 请求的业务逻辑处理名称
	 * @param channelType 请求的交易渠道
	 * @param sessionID 交易会话标识
	 */
	public QryRoutingInfoReqEvent(String bizLHName, String channelType, String sessionID) {
		// Argument order is bizLHName, channelType, sessionID. The response event takes sessionID
		// first.
		super(bizLHName, channelType, sessionID);
	}

}
