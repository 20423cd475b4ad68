/*
 * Response event that only forwards the session ID and channel type to ResponseEvent.
 */
package com.valvolia.eai.eaievent;

import com.valvolia.core.event.ResponseEvent;

/**
 * 接入响应事件 
 */
public class EAIResponseEvent extends ResponseEvent {

	/**
	 * 构造函数
	 */
	public EAIResponseEvent(String sessionID, String channelType) {
		super(sessionID, channelType);
	}
}
