/*
 * Implements IProxy: deliver takes a RequestEvent and answers with a ResponseEvent.
 */
package com.valvolia.core.bizdelegate.proxy;

import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;

public class PojoProxy implements IProxy {
	public PojoProxy() {
		super();
	}
	
	public ResponseEvent deliver(RequestEvent request){
		return null;
	}

}
