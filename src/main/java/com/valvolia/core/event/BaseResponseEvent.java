/*
 * A response event that adds a caller-set HashMap of result values, exposed both as a public field
 * and through accessors.
 */
package com.valvolia.core.event;

import java.util.HashMap;

public class BaseResponseEvent extends ResponseEvent {
	public HashMap resParam = null;

	public BaseResponseEvent(String sessionID, String channelType) {
		super(sessionID, channelType);
	}
	public HashMap getResParam() {
		return resParam;
	}
	public void setResParam(HashMap resParam) {
		this.resParam = resParam;
	}
}
