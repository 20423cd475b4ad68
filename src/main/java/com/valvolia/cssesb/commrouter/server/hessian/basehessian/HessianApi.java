/*
 * Service contract with one method that takes an ESB request event and returns a response event.
 */
package com.valvolia.cssesb.commrouter.server.hessian.basehessian;

import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;

public interface HessianApi {
    public ESBResponseEvent invokeTask(ESBRequestEvent reqEvent);
}
