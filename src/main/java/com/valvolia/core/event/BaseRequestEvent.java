/*
 * A concrete RequestEvent that only forwards its three identifying values to the parent
 * constructor.
 */
package com.valvolia.core.event;

public class BaseRequestEvent extends RequestEvent {
	public BaseRequestEvent(String bizLHName,String channelType,String sessionID) {
		super(bizLHName,channelType,sessionID);
	}
}
