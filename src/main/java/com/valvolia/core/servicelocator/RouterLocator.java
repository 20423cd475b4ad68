/*
 * Resolves which application server instance should handle a request, using routing records
 * fetched once from a remote gateway and cached in static maps. getAppInfo triggers the fetch
 * through doCacheInfoFillment on first use, then consults the per-handler map, the per-handler
 * default map and the per-environment default map in that order. When the shared GUI flag is set,
 * callers instead wait in mainThreadWaitForResources until some other call has finished the fetch.
 * All state is static, so every instance shares one cache.
 */
package com.valvolia.core.servicelocator;

import com.valvolia.core.commutils.RefUtils;
import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.gateway.facade.TaxFacadeGateWay;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.taxevent.routing.cxlyxx.QryRoutingInfoReqEvent;
import com.valvolia.core.taxevent.routing.cxlyxx.QryRoutingInfoResEvent;
import com.valvolia.core.taxevent.routing.cxlyxx.RoutingInfoVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Centralized router locating/caching. Returns address and such of target
 * application server instance for a particular request.
 */
public class RouterLocator {
    /**
     * This member contains the routing information for blh.
     * Key - environment.blhName.lxbj, value - RoutingInfoVO.
     */
    private static Map appInfos = Collections.synchronizedMap(new HashMap());

    /**
     * This member contains a "collection" of VOs containing the information
     * about default routing information for blh.
     * Key - environment.blhName.lxbj, value - RoutingInfoVO.
     */
    private static Map defAppInfos = Collections.synchronizedMap(new HashMap());

    /**
     * This member contains a "collection" of VOs containing the default
     * routing information per environment. Key - environment.lxbj, value - RoutingInfoVO.
     */
    private static Map defEnvAppInfos = Collections.synchronizedMap(new HashMap());

    /** 路由信息是否初始化过. */
    private static boolean isInitialized = false;

    /** 是否从gui客户端调过来的 */
    private static boolean isGuiRef = false;

    /**
     * Created lazily by singleton(); because every field is static, the instance carries no state
     * of its own.
     */
    private static RouterLocator routerInstance;

    /**
     * Every application server record, read only by getAllAppInfos, which matches keys by
     * substring rather than by exact lookup; replaced wholesale by doCacheInfoFillment.
     */
    private static Map allAppInfos = Collections.synchronizedMap(new HashMap());

    /**
     * 工厂.
     * 
     * @return RouterLocator
     */
    public static RouterLocator singleton() {
        // Created on the first call; later calls return the same object.
        if (routerInstance == null) {
            routerInstance = new RouterLocator();
        }
        return routerInstance;
    }

    /**
     * 是否为登录系列BLH(与路由无关).
     * 
     * @param blhName blh名称
     * @return ture:系统blh false 非与路由无关的系统blh
     */
    private boolean isSysBlh(String blhName) {
        // Case-insensitive match against five fixed handler names; any match makes getAppInfo
        // return null without touching the cache.
        boolean isSysBlh = false;
        if ("LOGIN_BLH".equalsIgnoreCase(blhName)) {
            isSysBlh = true;
        }
        else if ("CodeCacheHandler".equalsIgnoreCase(blhName)) {
            isSysBlh = true;
        }
        else if ("GUI_LOGIN_BLH".equalsIgnoreCase(blhName)) {
            isSysBlh = true;
        }
        else if ("DQD_LOGIN_BLH".equalsIgnoreCase(blhName)) {
            isSysBlh = true;
        }
        else if ("WHxgmmBLH".equalsIgnoreCase(blhName)) {
            isSysBlh = true;
        }
        return isSysBlh;
    }

    /**
     * 从缓存中获取当前环境下全部应用服务器信息.
     * 
     * @param lxbj 路由信息类型
     * @return 应用服务器信息列表
     */
    public ArrayList getAllAppInfos(String lxbj) {
        ArrayList appInfos = new ArrayList();
        String envDm = ApplicationContext.singleton().getValueAsString("ctp.in.environment");
        // Builds the substring env.lxbj; with env A and lxbj 1 it is A.1, which matches any key
        // containing A.1 anywhere, such as A.1 or XA.1.Y.
        String strKeyPart = new StringBuffer().append(envDm).append(".").append(lxbj).toString();
        Set keySet = allAppInfos.keySet();
        Iterator itKey = keySet.iterator();
        String strKey;
        while (itKey.hasNext()) {
            strKey = (String) itKey.next();
            if (strKey.indexOf(strKeyPart) != -1) {
                Object objRoutingInfo = allAppInfos.get(strKey);
                appInfos.add(objRoutingInfo);
            }
        }
        // Order follows the map's iteration order; an empty list means no key matched or the cache
        // has not been filled yet.
        return appInfos;
    }

    /**
     * 获取应用服务器信息.<br>
     * 处理步骤:
     * <ul>
     * <li>1.从应用服务器集合中查找<br>
     * <li>2.若未找到,从缺省应用服务器集合中查找<br>
     * <li>3.若未找到且非默认环境,从缺省环境应用服务器集合中查找该环境的缺省应用服务器<br>
     * </ul>
     * 
     * @param request 请求类（用以获得blh名称和sessionid）
     * @param envDm 环境代码
     * @param lxbj 请求方式
     * @return RoutingInfoVO 路由信息 如果找不到,返回null
     */
    public RoutingInfoVO getAppInfo(RequestEvent request, String envDm, String lxbj) {
        RoutingInfoVO routingVO = null;

        // 判断应用运行模式,在开发模式时候不进行路由查找.
        boolean isProductionMode = RefUtils.isProductionMode();
        // Outside production mode routing is skipped entirely and null is returned before any
        // cache fill can happen.
        if (isProductionMode == false) {
            LogWritter.sysDebug("路由模式为开发模式,不进行路由查找");
            return null;
        }
        else {
            LogWritter.sysDebug("路由模式为生产模式,进行路由查找,并继续...");
        }

        String reqBlhName = StringUtils.stringTrim(request.getBizLHName());
        // A blank handler name is logged as an error and yields null.
        if ("".equals(reqBlhName)) {
            LogWritter.sysError("blh名称不能为空!!!");
            return null;
        }

        boolean isSysBlh = isSysBlh(reqBlhName);
        // routingVO is still null here, so routing-exempt handlers also get null.
        if (isSysBlh == true) {
            return routingVO;
        }

        // 查找路由信息,查找顺序如下:
        // 1.从应用服务器集合中查找
        // 2.若未找到,从缺省应用服务器集合中查找
        // 3.若未找到,从缺省环境应用服务器集合中查找该环境的缺省应用服务器

        String strKey = new StringBuffer().append(envDm).append(".").append(reqBlhName).append(".").append(lxbj).toString();

        // 判断路由信息是否已经初始化过.
        LogWritter.sysDebug("判断路由信息是否已经初始化...");

        // 如果是从GUI应用程序调过来的,需要阻塞主线程等待资源加载完成.
        if (isGuiRef && (isInitialized == false)) {
            // When the shared GUI flag is set, any caller blocks here polling until another call's
            // fill sets isInitialized, and the fill below is then skipped.
            mainThreadWaitForResources();
        }

        if (isInitialized == false) {
            LogWritter.sysDebug("缓存信息未初始化,开始从服务器获取路由信息...");
            // isInitialized becomes true even if the fetch fails, so later calls do not fetch
            // again after a failure.
            this.doCacheInfoFillment(request);
        }

        LogWritter.sysDebug("从缓存服务器信息中查找blh对应应用服务器信息...");
        // Example: env B, handler X, lxbj 1 gives key B.X.1, looked up first in appInfos and then
        // in defAppInfos.
        Object objRoutingInfo = appInfos.get(strKey);
        if (objRoutingInfo != null) {
            LogWritter.sysDebug("应用服务器集合中找到了对应应用服务器信息");
            routingVO = (RoutingInfoVO) objRoutingInfo;
        }

        if (routingVO == null) {
            LogWritter.sysDebug("应用服务器集合中未找到,从缺省应用服务器集合中获取...");
            Object objDefAppInfo = defAppInfos.get(strKey);
            if (objDefAppInfo != null) {
                routingVO = (RoutingInfoVO) objDefAppInfo;
            }
        }

        if (routingVO == null) {
            LogWritter.sysDebug("缺省应用服务器集合中未找到,从缺省环境应用服务器集合中获取...");
            // The configured default environment gets no per-environment fallback; only a
            // different environment is looked up in defEnvAppInfos under env.lxbj, for example
            // B.1.
            String defEnvDm = ApplicationContext.singleton().getValueAsString("ctp.in.environment");
            // 如果非默认环境，按该环境查找缺省应用服务器.
            if (defEnvDm.equals(envDm) == false) {
                Object objDefEnvAppInfo = defEnvAppInfos.get(new StringBuffer().append(envDm).append(".").append(lxbj).toString());
                if (objDefEnvAppInfo != null) {
                    routingVO = (RoutingInfoVO) objDefEnvAppInfo;
                }
            }
            else {
                // 如果是默认环境，不需要查找了，直接返回null.
                routingVO = null;
            }
        }
        return routingVO;
    }

    /**
     * 获取应用服务器缺省路由信息.
     * 
     * @param appInfos 应用服务器信息
     * @return 应用服务器缺省路由信息
     */
    private HashMap getDefRoutingInfo(Map appInfos) {
        // Returns null, not an empty map, when no record is flagged default; keys are environment
        // codes, so a later default record for the same environment replaces an earlier one in
        // iteration order.
        HashMap defRoutingInfos = null;
        Set keySet = appInfos.keySet();
        Iterator it = keySet.iterator();
        while (it.hasNext()) {
            Object objKey = it.next();
            Object objVal = appInfos.get(objKey);
            if (objVal != null) {
                RoutingInfoVO routingVO = (RoutingInfoVO) objVal;
                boolean isDefault = routingVO.isIsDefault();
                if (isDefault == true) {
                    String envDm = routingVO.getEnv();
                    if (defRoutingInfos == null) {
                        defRoutingInfos = new HashMap();
                    }
                    defRoutingInfos.put(envDm, routingVO);
                }
            }
        }
        return defRoutingInfos;
    }

    /**
     * 从本机构的应用服务器注册表中获取路由信息.
     * 
     * @param request 请求信息
     */
    public void doCacheInfoFillment(RequestEvent request) {
        ResponseEvent rsp = null;
        LogWritter.sysDebug("开始获取路由信息...");
        try {
            // The gateway is resolved by the JNDI name held in configuration and called with the
            // requester's session and channel.
            String ejbJNDIName = ApplicationContext.singleton().getValueAsString("ctp.default.jndi.name.facadegategay");
            TaxFacadeGateWay rgw = (TaxFacadeGateWay) EJBLocator.singleton().getDefInstance(ejbJNDIName);

            String sessionId = request.getSessionID();
            String channelType = request.getChannelType();
            String blhName = "QryRoutingInfoBLH";
            String dealMethod = "qryRoutingInfo";
            // The query always targets this fixed handler and method name.
            QryRoutingInfoReqEvent reqEvent = new QryRoutingInfoReqEvent(blhName, channelType, sessionId);
            reqEvent.setDealMethod(dealMethod);
            reqEvent.setCallType("1");

            rsp = rgw.invokeTask(reqEvent);

            int appInfoSize = 0;
            int defAppInfoSize = 0;
            int defEnvAppInfoSize = 0;
            int allAppInfoSize = 0;
            // A null response leaves all four maps unchanged and the logged counts at zero.
            if (rsp != null) {
                LogWritter.sysDebug(new StringBuffer().append("rsp.getClass().getName():").append(rsp.getClass().getName()).toString());
                // A response of another type throws here and is handled by the catch block.
                QryRoutingInfoResEvent resEvent = (QryRoutingInfoResEvent) rsp;
                // Each map is replaced by the one in the response rather than merged, so records
                // missing from the response disappear from the cache.
                appInfos = resEvent.getAppInfos();
                appInfoSize = appInfos.size();
                defAppInfos = resEvent.getDefAppInfos();
                defAppInfoSize = defAppInfos.size();
                defEnvAppInfos = resEvent.getDefEnvInfos();
                defEnvAppInfoSize = defEnvAppInfos.size();
                allAppInfos = resEvent.getAllAppInfos();
                allAppInfoSize = allAppInfos.size();
            }
            LogWritter.sysDebug(new StringBuffer().append("获得的路由信息个数为:").append(appInfoSize).toString());
            LogWritter.sysDebug(new StringBuffer().append("获得的缺省路由信息个数为:").append(defAppInfoSize).toString());
            LogWritter.sysDebug(new StringBuffer().append("获得的缺省环境路由信息个数为:").append(defEnvAppInfoSize).toString());
            LogWritter.sysDebug(new StringBuffer().append("获得的所有应用服务器路由信息个数为:").append(allAppInfoSize).toString());
        }
        catch (Exception ex) {
            // Any failure, including a wrong response type, is only logged; the maps keep whatever
            // they held before.
            if (rsp == null) {
                rsp = new ResponseEvent("", "");
            }
            rsp.setRepCode("00017");
            LogWritter.sysError("获取路由服务器信息错误！", ex);
        }
        // Set on both success and failure, which also releases any thread polling in
        // mainThreadWaitForResources.
        isInitialized = true;
        LogWritter.sysDebug("获取路由信息结束.");
    }

    public void setIsGuiRef(boolean isGuiRef) {
        // Static flag: setting it through any instance makes every later uninitialized getAppInfo
        // call wait for a fill instead of fetching.
        RouterLocator.isGuiRef = isGuiRef;
    }

    public boolean isIsInitialized() {
        return isInitialized;
    }

    /**
     * 等待加载主线程资源.
     */
    public void mainThreadWaitForResources() {
        // Polls every 100 ms until isInitialized is true; waitTime accumulates milliseconds and is
        // turned into whole seconds by integer division, so 1500 ms logs as 1 and anything under
        // 1000 ms logs as 0.
        long waitTime = 0;
        long waitTimeUnit = 100;

        try {
            while (isInitialized == false) {
                Thread.sleep(waitTimeUnit);
                waitTime += waitTimeUnit;
            }
            
            if (waitTime != 0) {
               waitTime = waitTime / 1000;
            }
            LogWritter.sysDebug(new StringBuffer().append("主进程等待时间为(").append(waitTime).append(")秒.").toString());
        }
        catch (Exception ex) {
            // An interrupt during sleep ends the wait early and is only logged.
            LogWritter.sysError("主进程等待资源时发现异常.", ex);
        }
    }
}
