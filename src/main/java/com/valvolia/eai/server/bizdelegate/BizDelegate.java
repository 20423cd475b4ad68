/*
 * Forwards a request event to the core business delegate and returns its response, logging any
 * exception so that the caller receives null instead.
 */
package com.valvolia.eai.server.bizdelegate;

import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.log.LogWritter;

public class BizDelegate {
	public static ResponseEvent delegate(RequestEvent request)
	{
        ResponseEvent rsp = null;
        try{
            rsp = com.valvolia.core.bizdelegate.BizDelegate.delegate(request);
        }catch(Exception ex){
            LogWritter.sysError("服务器响应错误！", ex);
        }
        
        return rsp;
	}
    
}
