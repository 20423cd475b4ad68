/*
 * Contract for handing over a RequestEvent and receiving its ResponseEvent.
 */
package com.valvolia.core.bizdelegate.proxy;

import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;

public interface IProxy {
	public ResponseEvent deliver(RequestEvent request);
}
