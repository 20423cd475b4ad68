/*
 * Response event for host replies; the one-argument constructor sets only the channel type.
 */
package com.valvolia.eai.eaievent;

import com.valvolia.core.event.ResponseEvent;

/**
 * 主机响应事件对象
 * 
 */

public class RMIResponseEvent extends ResponseEvent {
	public RMIResponseEvent(String sessionID,String channelType){
		super(sessionID,channelType);
	}
	public RMIResponseEvent(String channelType){
		this.channelType=channelType;
	}
}
