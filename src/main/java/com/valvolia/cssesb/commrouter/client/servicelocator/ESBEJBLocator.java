/*
 * Eagerly created singleton that obtains remote EJB facade objects for a route and caches them in
 * a static synchronized map keyed by serviceName.jndi. getFacadeInstance returns ESB server
 * facades and getHXFacadeInstance returns core tax gateway facades.
 * getHXFacadeInstanceWithNoneCache always does a fresh lookup but still stores the result. Each
 * lookup goes through the inherited lookupFacade, narrows the result to the matching home
 * interface and calls create on it.
 */
package com.valvolia.cssesb.commrouter.client.servicelocator;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.gateway.facade.TaxFacadeGateWay;
import com.valvolia.core.gateway.facade.TaxFacadeGateWayHome;
import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.router.event.RouterInfoVO;
import com.valvolia.cssesb.commrouter.server.ejb.ESBServerFacade;
import com.valvolia.cssesb.commrouter.server.ejb.ESBServerFacadeHome;
import com.valvolia.cssesb.exception.ESBApplicationException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.rmi.PortableRemoteObject;

/**
 * ESB-EJB对象定位层
 */
public class ESBEJBLocator extends AbstractESBEJBLocator {
    /**
     * Shared by all three lookup methods and by all threads. Both facade kinds use the same key
     * format and the cached object is cast on the way out, so a given service and JNDI pair must
     * only be looked up as one kind.
     */
    private static Map facadeHome = Collections.synchronizedMap(new HashMap());
    private static ESBEJBLocator ejbLocator = new ESBEJBLocator();

    /**
     * Private so that singleton() returns the only instance, which is built when the class loads.
     */
    private ESBEJBLocator() {
        super();
    }

    public static ESBEJBLocator singleton() {
        return ejbLocator;
    }

    /**
     * 通过连接工厂到中心服务获取远程接口对象
     * @param routingVO RouterInfoVO
     * @return EsbServerJbObj
     * @throws ESBApplicationException
     */
    public Object getFacadeInstance(com.valvolia.cssesb.commrouter.router.event.RouterInfoVO routingVO)
            throws ESBApplicationException {

        LogWritter.sysInfo(new StringBuffer().append("------------------------- 进入")
                .append(this.getClass().getSimpleName()).append(",开始ESB-EJB对象查找").append(" -------------------------")
                .toString());

        // Both parts are trimmed before the key is built, unlike in the two HX methods. A route
        // with jndi ' ejb/A ' and service 'svc' therefore maps to 'svc.ejb/A' here.
        String ejbName = StringUtils.strObjTrim(routingVO.getJndi());
        String serviceName = StringUtils.strObjTrim(routingVO.getXydldfw());
        String strKey = new StringBuffer().append(serviceName).append(".").append(ejbName).toString();
        ESBServerFacade esbEJBObj = null;

        LogWritter.sysDebug(new StringBuffer().append("[3.1].ESB-EJB对象缓存中key：").append(strKey).toString());

        // The check and the get are separate calls on the synchronized map. If two threads miss at
        // the same time, each looks up and creates a facade, and the last put is the one kept.
        if (facadeHome.containsKey(strKey)) {
            LogWritter.sysDebug("[3.2].缓存中key值存在，从缓存中获取ESB-EJB对象");
            esbEJBObj = (ESBServerFacade) facadeHome.get(strKey);
        } else {
            LogWritter.sysDebug("[3.2].缓存中key值不存在,重新查找得到ESB-EJB对象");
            ESBServerFacadeHome ejbHome = null;
            try {
                Object obj = lookupFacade(routingVO);
                // Narrowing is needed because the lookup can return a remote stub that cannot be
                // cast directly. A wrong home type fails here with ClassCastException, which the
                // catch below wraps.
                ejbHome = (ESBServerFacadeHome) PortableRemoteObject.narrow(obj, ESBServerFacadeHome.class);
                esbEJBObj = ejbHome.create();
                facadeHome.put(strKey, esbEJBObj);
            } catch (Exception e) {
                // Any failure from the lookup, the narrowing or create is wrapped as E10100 and
                // nothing is cached, so the next call tries the lookup again.
                throw new ESBApplicationException(e, "E10100");
            }
        }
        LogWritter.sysInfo(new StringBuffer().append("------------------------- 退出").append(this.getClass().getSimpleName())
                .append(",ESB-EJB对象查找结束").append(" -------------------------").toString());
        return esbEJBObj;
    }

    /**
     * 获得核心征管的接口对象
     * @param routingVO RouterInfoVO
     * @return TaxFacadeGateWay
     * @throws ESBApplicationException
     */
    public Object getHXFacadeInstance(com.valvolia.cssesb.commrouter.router.event.RouterInfoVO routingVO)
            throws ESBApplicationException {

        LogWritter.sysInfo(new StringBuffer().append("------------------------- 进入 ").append(this.getClass().getSimpleName())
                .append(",开始核心征管EJB对象查找").append(" -------------------------").toString());

        // Unlike getFacadeInstance, the JNDI and service values are used untrimmed, so surrounding
        // spaces become part of the cache key.
        String ejbName = routingVO.getJndi();
        String serviceName = routingVO.getXydldfw();
        TaxFacadeGateWay taxFacadeObj = null;

        String strKey = new StringBuffer().append(serviceName).append(".").append(ejbName).toString();

        LogWritter.sysDebug(new StringBuffer().append("[3.1].核心征管EJB对象key：").append(strKey).toString());

        if (facadeHome.containsKey(strKey)) {
            LogWritter.sysDebug("[3.2].从缓存中获取核心征管EJB对象");
            taxFacadeObj = (TaxFacadeGateWay) facadeHome.get(strKey);
        } else {
            LogWritter.sysDebug("[3.2].缓存中核心征管EJB对象不存在，重新查找得到");
            TaxFacadeGateWayHome ejbHome = null;

            try {
                Object obj = lookupFacade(routingVO);
                ejbHome = (TaxFacadeGateWayHome) PortableRemoteObject.narrow(obj, TaxFacadeGateWayHome.class);
                taxFacadeObj = ejbHome.create();
                facadeHome.put(strKey, taxFacadeObj);
            } catch (Exception e) {
                throw new ESBApplicationException(e, "E10100");
            }
        }

        LogWritter.sysInfo(new StringBuffer().append("------------------------- 退出 ").append(this.getClass().getSimpleName())
                .append(",核心征管EJB对象查找结束").append(" -------------------------").toString());
        return taxFacadeObj;
    }

    /**
     * 得到征管系统的facade，不从缓存中取，每次都重新查找。
     * @param routingVO RouterInfoVO
     * @return TaxFacadeGateWay
     * @throws ESBApplicationException
     */
    public Object getHXFacadeInstanceWithNoneCache(com.valvolia.cssesb.commrouter.router.event.RouterInfoVO routingVO)
            throws ESBApplicationException {

        LogWritter.sysInfo(new StringBuffer().append("------------------------- 进入 ").append(this.getClass().getSimpleName())
                .append(",开始核心征管EJB对象查找 getHXFacadeInstanceWithNoneCache").append(" -------------------------")
                .toString());

        String ejbName = routingVO.getJndi();
        String serviceName = routingVO.getXydldfw();
        TaxFacadeGateWay taxFacadeObj = null;

        String strKey = new StringBuffer().append(serviceName).append(".").append(ejbName).toString();

        LogWritter.sysDebug(new StringBuffer()
                .append("[4.1].getHXFacadeInstanceWithNoneCache.核心征管EJB对象key：").append(strKey).toString());
        LogWritter.sysDebug("[4.2].getHXFacadeInstanceWithNoneCache.缓存中核心征管EJB对象不存在，重新查找得到");
        TaxFacadeGateWayHome ejbHome = null;

        try {
            Object obj = lookupFacade(routingVO);
            ejbHome = (TaxFacadeGateWayHome) PortableRemoteObject.narrow(obj, TaxFacadeGateWayHome.class);
            taxFacadeObj = ejbHome.create();
            // The fresh facade replaces any cached entry for the key, so later getHXFacadeInstance
            // calls receive this newest object.
            facadeHome.put(strKey, taxFacadeObj);
        } catch (Exception e) {
            throw new ESBApplicationException(e, "E10100");
        }

        LogWritter.sysInfo(new StringBuffer().append("------------------------- 退出 ").append(this.getClass().getSimpleName())
                .append(",核心征管EJB对象查找结束").append(" getHXFacadeInstanceWithNoneCache").append(" -------------------------")
                .toString());

        return taxFacadeObj;
    }
}
