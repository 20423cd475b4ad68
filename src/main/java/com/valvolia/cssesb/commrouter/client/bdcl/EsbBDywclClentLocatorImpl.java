/*
 * Runs the request in-process through TaxFacadeGateNoEjbNoConn rather than over a remote call, and
 * builds the reply as a fresh ESBResponseEvent from the request's session ID and channel type.
 * Before the call it fills in a missing business-handler name on the caller's own request object.
 */
package com.valvolia.cssesb.commrouter.client.bdcl;

import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.gateway.facade.noejb.TaxFacadeGateNoEjbNoConn;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.client.servicelocator.IEsbClientLocator;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBBLHException;
import com.valvolia.cssesb.exception.ESBBaseException;

/**
 * Passes requests to TaxFacadeGateNoEjbNoConn and copies the code, message and map of its result
 * into a new ESBResponseEvent; a failed call ends in E30001.
 */
public class EsbBDywclClentLocatorImpl implements IEsbClientLocator {
    public EsbBDywclClentLocatorImpl() {        
    }

    public ESBResponseEvent invokeTask(ESBRequestEvent reqEvent) throws ESBBaseException{
        String sessionid = reqEvent.getSessionID();
        ESBResponseEvent resp = new ESBResponseEvent(reqEvent.getSessionID(),reqEvent.getChannelType());
        LogWritter.sysInfo("[1].进入 EsbBDywclClentLocatorImpl invokeTask sessionid=" + sessionid);
        TaxFacadeGateNoEjbNoConn noEjbNoConn = new TaxFacadeGateNoEjbNoConn();
        // Null and empty names are both replaced with getJydm(), which changes the caller's
        // request. A whitespace-only name is kept as it is.
        if (null == reqEvent.getBizLHName() || "".equals(reqEvent.getBizLHName())) {
            LogWritter.sysInfo("[1.1].进入  Blh 为空 默认使用 jydm" + reqEvent.getJydm() + " sessionid=" + sessionid);
            reqEvent.setBizLHName(reqEvent.getJydm());
        }
        // Any exception raised by the gateway or while reading its result is logged with the
        // session ID and rethrown, and resp is then discarded. That includes a null result, which
        // fails at getRepCode().
        try {
            ResponseEvent res = noEjbNoConn.invokeTask(reqEvent);
            resp.setRepCode(res.getRepCode());
            resp.setReponseMesg(res.getReponseMesg());
            resp.setRespMapParam(res.getRespMapParam());
            LogWritter.sysInfo("[2].结束 EsbBDywclClentLocatorImpl invokeTask code=" + resp.getRepCode() +
                    ";mes=" + resp.getReponseMesg() + " sessionid=" + sessionid);
        } catch (Exception ex) {
            LogWritter.sysError("[3].结束 EsbBDywclClentLocatorImpl 出错 sessionid=" + sessionid, ex);
            throw new ESBBLHException(ex, "E30001");
        }
        return resp;
    }
}
