/*
 * Forwards an ESB request to the next routing point over Hessian and returns that point's
 * response. It builds an http URL from the request's router info (ip, port and the jndi value used
 * as servlet mapping), creates a HessianApi proxy for that URL and calls invokeTask on it. The
 * proxy interface is resolved by name once and kept in a static field shared by every instance.
 * Without router info it logs an error and returns a response holding only the session ID and
 * channel type.
 */
package com.valvolia.cssesb.commrouter.client.hessian;

import com.caucho.hessian.client.HessianProxyFactory;
import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.client.servicelocator.IEsbClientLocator;
import com.valvolia.cssesb.commrouter.router.event.RouterInfoVO;
import com.valvolia.cssesb.commrouter.server.hessian.basehessian.HessianApi;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBApplicationException;
import com.valvolia.cssesb.exception.ESBBaseException;

import java.net.MalformedURLException;

/**
 * @description: Hessian消息客户端调用类
 * 
 *               routerVo内容 1.ip 服务所在服务器的ip 2.port 服务所在服务器的端口 3.jndi
 *               服务资源的servlet映射名
 */
public class HessianClientLocatorImpl implements IEsbClientLocator {
    /**
     * Filled on the first invokeTask call that needs it and reused afterwards; the field has no
     * synchronization.
     */
    static Class hessianApiClass;

    public ESBResponseEvent invokeTask(ESBRequestEvent reqEvent) throws ESBBaseException {
        String sessionid = reqEvent.getSessionID();
        LogWritter.sysInfo("[3]. 进入HessianClientLocatorImpl invokeTask...... sessionid=" + sessionid);
        ESBResponseEvent respEvent = new ESBResponseEvent(reqEvent.getSessionID(), reqEvent.getChannelType());
        RouterInfoVO routerVo = reqEvent.getRouterVo();
        if (routerVo != null) {
            String ip = StringUtils.strObjTrim(routerVo.getIp());
            String port = StringUtils.strObjTrim(routerVo.getPort());
            String servletMapping = StringUtils.strObjTrim(routerVo.getJndi());

            String url = "http://" + ip + ":" + port + "/" + servletMapping;
            LogWritter.sysDebug("Hessian服务url：" + url + "sessionid=" + sessionid);
            HessianProxyFactory factory = new HessianProxyFactory();
            HessianApi hessianAPI = null;
            try {
                // The conditional assigns the static cache only while it is null, so loadClass
                // runs at most once per successful load.
                hessianAPI =
                        (HessianApi) factory.create(hessianApiClass == null ? hessianApiClass =
                                loadClass("com.valvolia.cssesb.commrouter.server.hessian.basehessian.HessianApi") : hessianApiClass,
                                url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                LogWritter.sysError("Hessian服务url 格式错误: " + url + " sessionid=" + sessionid);
                // A malformed URL ends the call with application error E10100, before the proxy is
                // used.
                throw new ESBApplicationException(e, "E10100");
            }
            LogWritter.sysInfo("[3.1].开始访问下一路由点的Hessian server......sessionid=" + sessionid);
            // Replaces the locally built response with the remote one, so the remote side decides
            // every field returned here.
            respEvent = hessianAPI.invokeTask(reqEvent);
            LogWritter.sysInfo("下一路由点的Hessian server 访问结束返回 sessionid=" + sessionid);
        } else {
            LogWritter.sysError("HessianClientLocatorImpl RouterInfoVO 为 null! sessionid=" + sessionid);
        }
        LogWritter.sysInfo("退出 HessianClientFacade invokeTask...... sessionid=" + sessionid);
        return respEvent;
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an Error, which invokeTask does not have to
     * declare.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
