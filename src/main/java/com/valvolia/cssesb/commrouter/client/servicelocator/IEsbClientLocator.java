/*
 * Contract that ESBClientFacade dispatches to: take a request event, return its response event, or
 * raise an ESBBaseException.
 */
package com.valvolia.cssesb.commrouter.client.servicelocator;

import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBBaseException;

/**
 * 定位适合的远程接口
 */
public interface IEsbClientLocator {
    public ESBResponseEvent invokeTask(ESBRequestEvent reqEvent) throws ESBBaseException;
}
