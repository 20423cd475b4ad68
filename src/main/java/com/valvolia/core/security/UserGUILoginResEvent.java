package com.valvolia.core.security;

import com.valvolia.core.event.ResponseEvent;

/**
 * <p>Title: UserGUILoginResEvent</p>
 * <p>Description: GUI登录响应, 带回用户的菜单XML</p>
 */
public class UserGUILoginResEvent extends ResponseEvent {

	/**
	 * 菜单XML
	 */
	private String xml = null;

	/**
	 * @param bizLHName 业务逻辑处理单元的名称
	 * @param channelType 事件来源类型
	 * @param sessionID 会话口令
	 */
	public UserGUILoginResEvent(String bizLHName, String channelType, String sessionID) {
		super(sessionID, channelType);
	}

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}
}
