/*
 * Request event that adds one optional text message, null until set, to the bizLHName, channel
 * type and session ID passed to RequestEvent.
 */
package com.valvolia.core.taxevent.test;

import com.valvolia.core.event.RequestEvent;

public class RouterTestReqEvent extends RequestEvent {

	String msg = null;
	
	public RouterTestReqEvent(String bizLHName, String channelType,
			String sessionID) {
		super(bizLHName, channelType, sessionID);
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
