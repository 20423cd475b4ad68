/*
 * Implements HessianApi by passing the request to CommControl.Comdelegate, and it never returns a
 * null response. Unlike the EJB bean, it reports only a response code: "0" on success or the
 * exception's error code on failure. The response message is always blanked.
 */
package com.valvolia.cssesb.commrouter.server.hessian;

import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.router.gateway.CommControl;
import com.valvolia.cssesb.commrouter.server.hessian.basehessian.HessianApi;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBBaseException;

public class HessianService implements HessianApi {
    public HessianService() {
    }

    public ESBResponseEvent invokeTask(ESBRequestEvent reqEvent) {
        LogWritter.sysInfo("#================进入ESB HessianService invokeTask====================#");
        ESBResponseEvent respEvent = null;

        LogWritter.sysDebug("[1].交易代码=" + reqEvent.getJydm() + ";目标机关代码=" + reqEvent.getMbswjgdm() + ";协议代码=" + reqEvent.getYwlx() + ";调用端交换代理点=" + reqEvent.getBcjhdld());
        String errorCode = "0";
        try {
            respEvent = CommControl.Comdelegate(reqEvent);

        } catch (ESBBaseException e) {
            // The exception's error code becomes the response code, replacing the default "0".
            errorCode = e.getErrorCode();
            LogWritter.sysError("Hessian调用Comdelegate异常", e);

        } finally {
            // If delegation threw or returned null, an empty response with blank session ID and
            // channel type is built.
            if (respEvent == null)
                respEvent = new ESBResponseEvent("", "");
            // This overwrites any code and message the delegate set, even on success.
            respEvent.setRepCode(errorCode);
            respEvent.setReponseMesg("");

        }

        return respEvent;
    }
}
