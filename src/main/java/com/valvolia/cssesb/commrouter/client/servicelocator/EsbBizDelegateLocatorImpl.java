/*
 * Client locator that runs a request through one of two business handlers, chosen by the call mode
 * given at construction. Mode '0' sends the request to the core EJB delegate and converts its
 * reply, and mode '1' runs it through EsbBizLogicHandler. Both handlers log failures with the
 * session id and rethrow them as ESBBLHException, keeping the original error code where one
 * exists.
 */
package com.valvolia.cssesb.commrouter.client.servicelocator;

import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.client.gateway.EsbBizLogicHandler;
import com.valvolia.cssesb.commrouter.client.gateway.EsbHxEJBDelegate;
import com.valvolia.cssesb.commrouter.util.ESBUtil;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBApplicationException;
import com.valvolia.cssesb.exception.ESBBLHException;
import com.valvolia.cssesb.exception.ESBBaseException;

/**
 * 交换平台业务调用入口，按调用模式分为：
 * 0、核心EJB调用
 * 1、非核心调用（EJB及常规Java）
 */
public class EsbBizDelegateLocatorImpl implements IEsbClientLocator {
	
    /**
     * Call mode fixed for the life of the instance; only the exact strings '0' and '1' are
     * accepted.
     */
    private String ejbType;

    public EsbBizDelegateLocatorImpl(String ejbType) {
        this.ejbType = ejbType;
    }

    /**
     * 调用接口主方法，根据调用模式分别调用核心或非核心处理
     */
    public ESBResponseEvent invokeTask(ESBRequestEvent reqEvent) throws ESBBaseException {
        ESBResponseEvent respEvent = null;
        // Read before any branch, so a null request fails here with NullPointerException rather
        // than with an ESB error code.
        String sessionid = reqEvent.getSessionID();
        // Compared with equals on the literal, so a null mode, or ' 0' with a space, falls through
        // to the E10110 branch.
        if ("0".equals(this.ejbType)) { //核心EJB
            LogWritter.sysInfo(new StringBuffer()
                    .append("EsbBizDelegateLocatorImpl [1].核心 EJB模式调用 开始 sessionid=").append(sessionid)
                    .toString());
            respEvent = handleCoreSystem(reqEvent);
            LogWritter.sysDebug(new StringBuffer().append("EsbBizDelegateLocatorImpl EJB模式调用返回的ESBResponseEvent:")
                    .append(respEvent).append("sessionid=").append(sessionid).toString());
            LogWritter.sysInfo(new StringBuffer()
                    .append("EsbBizDelegateLocatorImpl [1].核心 EJB模式调用 结束 sessionid=").append(sessionid)
                    .toString());
        } else if ("1".equals(this.ejbType)) {
        	//非核心EJB和JAVA
            LogWritter.sysInfo(new StringBuffer()
                    .append("EsbBizDelegateLocatorImpl [1].非核心 EJB模式调用 开始sessionid=").append(sessionid)
                    .toString());
            respEvent = handleNoneCoreSystem(reqEvent);
            LogWritter.sysInfo(new StringBuffer()
                    .append("EsbBizDelegateLocatorImpl [1].非核心 EJB模式调用 结束、 sessionid=").append(sessionid)
                    .toString());
        } else {
            LogWritter.sysError(new StringBuffer()
                    .append("EsbBizDelegateLocatorImpl 未知的EJB调用模式：").append(this.ejbType)
                    .append("sessionid=").append(sessionid).toString());
            throw new ESBBaseException("E10110");
        }
        return respEvent;
    }

    /**
     * 核心ejb系统调用
     * @param reqEvent ESBRequestEvent
     * @return ESBResponseEvent
     * @throws ESBBLHException
     */
    private ESBResponseEvent handleCoreSystem(ESBRequestEvent reqEvent) throws ESBBLHException {
        ESBResponseEvent res = null;
        String sessionid = reqEvent.getSessionID();
        try {
            LogWritter.sysDebug(new StringBuffer()
                    .append("EsbBizDelegateLocatorImpl handleCoreSystem begin sessionid")
                    .append(sessionid).toString());
            // The raw result of the core delegate is passed to ESBUtil.respConvertEsbResponse,
            // which turns it into the response event that invokeTask returns.
            res = ESBUtil.respConvertEsbResponse(EsbHxEJBDelegate.defDelegate(reqEvent));
            return res;
        } catch (ESBApplicationException e) {
            LogWritter.sysError(new StringBuffer()
                    .append("EsbBizDelegateLocatorImpl EJB核心调用异常sessionid=")
                    .append(sessionid).toString(), e);
            // ESB exceptions are rewrapped with their own error code, so the code chosen deeper
            // down reaches the caller unchanged.
            throw new ESBBLHException(e, e.getErrorCode());
        } catch (ESBBLHException e) {
            LogWritter.sysError(new StringBuffer()
                    .append("EsbBizDelegateLocatorImpl EJB核心调用异常sessionid=")
                    .append(sessionid).toString(), e);
            throw new ESBBLHException(e, e.getErrorCode());
        } catch (Exception e) {
            LogWritter.sysError(new StringBuffer()
                    .append("EsbBizDelegateLocatorImpl EJB核心调用异常sessionid=")
                    .append(sessionid).toString(), e);
            // Any other exception from the delegate or from the conversion gets the fixed code
            // E30002.
            throw new ESBBLHException(e, "E30002");
        }
    }

    /**
     * 非核心ejb系统调用，包括常规java
     * @param reqEvent ESBRequestEvent
     * @return ESBResponseEvent
     * @throws ESBBLHException
     */
    private ESBResponseEvent handleNoneCoreSystem(ESBRequestEvent reqEvent) throws ESBBLHException {
        ESBResponseEvent res = null;
        String sessionid = reqEvent.getSessionID();
        try {
            LogWritter.sysDebug(new StringBuffer()
                    .append("EsbBizDelegateLocatorImpl handleNoneCoreSystem begin sessionid")
                    .append(sessionid).toString());
            // 非核心调用处理器
            EsbBizLogicHandler handler = new EsbBizLogicHandler();
            // A new handler is created for each call, so no handler state carries over between
            // requests.
            res = handler.execute(reqEvent);
            return res;
        } catch (ESBApplicationException e) {
            LogWritter.sysError(new StringBuffer()
                    .append("EsbBizDelegateLocatorImpl handleNoneCoreSystem 非EJB核心调用异常 sessionid=")
                    .append(sessionid).toString(), e);
            // Only the two ESB exception types are caught in this method. Unlike handleCoreSystem
            // there is no catch-all, so other unchecked exceptions reach the caller unwrapped.
            throw new ESBBLHException(e, e.getErrorCode());
        } catch (ESBBLHException e) {
            LogWritter.sysError(new StringBuffer()
                    .append("EsbBizDelegateLocatorImpl handleNoneCoreSystem 非EJB核心调用异常sessionid=")
                    .append(sessionid).toString(), e);
            throw new ESBBLHException(e, e.getErrorCode());
        }
    }
}
