/*
 * Response event that adds one optional reply message, null until set, to the session ID and
 * channel type passed to ResponseEvent.
 */
package com.valvolia.core.taxevent.test;

import com.valvolia.core.event.ResponseEvent;

public class RouterTestResEvent extends ResponseEvent {

	String retMsg = null;
	
	public RouterTestResEvent(String sessionID, String channelType) {
		super(sessionID, channelType);
	}

	public String getRetMsg() {
		return retMsg;
	}

	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}

}
