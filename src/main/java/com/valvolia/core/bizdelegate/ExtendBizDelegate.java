/*
 * Adds a long-transaction entry point that takes routing info but ignores it, forwarding only the
 * request to BizDelegate.longTXDelegate.
 */
package com.valvolia.core.bizdelegate;

import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.taxevent.routing.cxlyxx.RoutingInfoVO;

public class ExtendBizDelegate extends BizDelegate {

	public static ResponseEvent longTXDelegate(RequestEvent request,
			RoutingInfoVO routingInfo) {
		ResponseEvent rsp = null;
		rsp = BizDelegate.longTXDelegate(request);
		return rsp;
	}

}
