/*
 * Request event that adds one user ID to the base `RequestEvent`. The constructor passes its three
 * arguments straight to the superclass.
 */
package com.valvolia.core.security;

import com.valvolia.core.event.RequestEvent;

public class UserGUILoginReqEvent extends RequestEvent{
	 /**
	  * Named `usid` here but read and written through `getUserid` and `setUserid`; it stays null
	  * until set.
	  */
	 private String usid=null;

	 public String getUserid() {
		return usid;
	}

	public void setUserid(String userid) {
		this.usid = userid;
	}



	public UserGUILoginReqEvent(String bizLHName, String channelType, String sessionID) {
	        super(bizLHName, channelType, sessionID);
	}
}
