/*
 * Request event that adds a HashMap payload to the base event fields. The map starts empty, and
 * setData can replace it whole.
 */
package com.valvolia.core.scheduler.quartz;

import com.valvolia.core.event.BaseRequestEvent;

import java.util.HashMap;

public class QuartzBizRequest extends BaseRequestEvent {

	private HashMap data;

	public QuartzBizRequest(String bizLHName, String channelType,
			String sessionID) {
		super(bizLHName, channelType, sessionID);
		data = new HashMap();
	}

	public HashMap getData() {
		return data;
	}

	public void setData(HashMap data) {
		this.data = data;
	}

}
