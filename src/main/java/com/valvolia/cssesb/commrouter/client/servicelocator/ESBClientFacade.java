/*
 * Client entry point that picks a transport-specific IEsbClientLocator from the request's protocol
 * type and hands the request to it. invokeTask checks the request and its RouterInfoVO, trims the
 * protocol string, maps it case-insensitively to one locator class and returns that locator's
 * response. The exit log and the performance record are written only when no exception escapes.
 */
package com.valvolia.cssesb.commrouter.client.servicelocator;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.client.ejb.EsbEJBClientLocatorImpl;
import com.valvolia.cssesb.commrouter.client.hessian.HessianClientLocatorImpl;
import com.valvolia.cssesb.commrouter.client.jms.EsbJmsClientLocatorImpl;
import com.valvolia.cssesb.commrouter.client.mq.EsbMqCilentLocatorImpl;
import com.valvolia.cssesb.commrouter.client.rmi.EsbRmiClientLocatorImpl;
import com.valvolia.cssesb.commrouter.client.socket.EsbSocketShortConnLocatorCommImpl;
import com.valvolia.cssesb.commrouter.client.socket.EsbSocketShortConnLocatorCssImpl;
import com.valvolia.cssesb.commrouter.client.socket.EsbSocketShortConnLocatorSkyImpl;
import com.valvolia.cssesb.commrouter.client.socket.SocketShortConnLocatorBaseImpl;
import com.valvolia.cssesb.commrouter.util.ESBUtil;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBApplicationException;
import com.valvolia.cssesb.exception.ESBBaseException;

import java.util.Calendar;

/**
 * 交换组件客户端调用入口
 */
public class ESBClientFacade {

    public static ESBResponseEvent invokeTask(ESBRequestEvent reqEvent) throws ESBBaseException {
        // Guarded so the entry log can run before validation; a null request logs a null session
        // id and then fails with E20005 below.
        String sessionid = reqEvent == null ? null : reqEvent.getSessionID();
        LogWritter.sysInfo(new StringBuffer()
                .append("#======================进入ESB客户端接口（非路由方式）：ESBClientFacade=======================#sessionid=")
                .append(sessionid).toString());
        Calendar beginCal = Calendar.getInstance();
        IEsbClientLocator clientFacade = null;
        ESBResponseEvent respEvent = null;
        String yxylx = "";
        try {
            // Both the request and its routing object are required; if either is missing, E20005
            // is raised before any protocol dispatch.
            if (reqEvent == null || reqEvent.getRouterVo() == null) {
                LogWritter.sysError("ESBClientFacade ESBRequestEvent为null或RouterInfoVO为null!");
                throw new ESBApplicationException("E20005");
            }
            /** 此处已经确保routerVo不为空 */
            yxylx = StringUtils.strObjTrim(reqEvent.getYxylx());
            LogWritter.sysDebug(new StringBuffer().append("[1].ESBClientFacade invokeTask 原协议类型判断: ").append(yxylx)
                    .append("sessionid=").append(sessionid).toString());
            //判断交换组件调用者请求
            LogWritter.sysDebug(new StringBuffer().append("[2].交易代码=").append(reqEvent.getJydm())
                    .append(";目标机关代码=").append(reqEvent.getMbswjgdm()).append(";调用端交换代理点=")
                    .append(reqEvent.getBcjhdld()).append("sessionid=").append(sessionid).toString());

            // Matching ignores case, so 'EJB' and 'ejb' pick the same locator. A type that matches
            // no branch, including an empty trimmed value, raises E20006.
            if ("ejb".equalsIgnoreCase(yxylx)) {
                clientFacade = new EsbEJBClientLocatorImpl();
            } else if ("jms_syn".equalsIgnoreCase(yxylx)
                    || "jms_asyn".equalsIgnoreCase(yxylx)) {
                // For the JMS and MQ variants the protocol string is stored on the request before
                // the locator is built, and the same string is passed to the locator, so the
                // request and the locator both carry the chosen variant, e.g. 'jms_asyn'.
                reqEvent.setJmsSynType(yxylx);
                clientFacade = new EsbJmsClientLocatorImpl(yxylx);
            } else if ("mq_syn".equalsIgnoreCase(yxylx)
                    || "mq_asyn".equalsIgnoreCase(yxylx)) {
                reqEvent.setJmsSynType(yxylx);
                clientFacade = new EsbMqCilentLocatorImpl(yxylx);
            } else if ("rmi".equalsIgnoreCase(yxylx)) {
                clientFacade = new EsbRmiClientLocatorImpl();
            } else if ("socket_short_com".equalsIgnoreCase(yxylx)) {
                clientFacade = new EsbSocketShortConnLocatorCommImpl();
            } else if ("socket_short_css".equalsIgnoreCase(yxylx)) {
                clientFacade = new EsbSocketShortConnLocatorCssImpl();
            } else if ("socket_short_base".equalsIgnoreCase(yxylx)) {
                clientFacade = new SocketShortConnLocatorBaseImpl();
            } else if ("socket_short_sky".equalsIgnoreCase(yxylx)) {
                clientFacade = new EsbSocketShortConnLocatorSkyImpl();
            } else if ("hessian".equalsIgnoreCase(yxylx)) {
                clientFacade = new HessianClientLocatorImpl();
            } else {
                LogWritter.sysError(new StringBuffer().append("未知的原协议类型：").append(yxylx).toString());
                throw new ESBApplicationException("E20006");
            }
            //调用接口
            respEvent = clientFacade.invokeTask(reqEvent);
        } catch (ESBBaseException e) {
            // An ESBBaseException raised here or by the locator is rethrown as a new
            // ESBBaseException with the same error code and info and the original as its cause, so
            // the error leaves this method as the base type.
            throw new ESBBaseException(e.getErrorCode(), e.getErrorInfo(), e);
        }
        LogWritter.sysInfo(new StringBuffer()
                .append("#======================退出ESB客户端接口（非路由方式）：ESBClientFacade=======================# sessionid=")
                .append(sessionid).toString());
        // Times the call from beginCal, which is taken at entry. This line is not reached when an
        // exception is thrown, so failed calls are not recorded here.
        ESBUtil.writePerformance("4.ESBClientFacade", beginCal, reqEvent);
        return respEvent;
    }
}
