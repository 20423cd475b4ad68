/*
 * Front door for background calls: getInstance lazily builds one shared proxy and the static
 * services. invokeTask marks the request as a background call, looks up a UserTransaction through
 * JNDI, hands it to the service chosen by the tx type and returns that service's response. Any
 * exception becomes an empty response with code 00018. debugInvokeTask does the same with a fresh
 * development service and another JNDI name.
 */
package com.valvolia.core.gateway.facade;

import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.log.LogWritter;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.transaction.UserTransaction;

/* 本类的目的在于过滤调用方式以区分需要不同事务处理的服务，保证Server端服务的正确执行
     注意：本类用于区分调用服务应以具有事务特征的Servive类为主，事务处理的约定应在
     服务接口间契约的管理，而不应体现在Server端实现的Service接口类中，这样的约定会
     破坏Sevice接口定义和实现的一致性问题。
 */
public class FacadeServiceProxy implements FacadeGateWay {

    public static FacadeServiceProxy proxy = null;

    // 此处变量，专门为平台后台 消息驱动bean 事务处理分类提供
    // 将后台事务方式细分为带事务方式或平台定制的事务方式
    // 后台处理提交事物方式
    public static FacadeGateWayService txService = null;
    // 后台处理非提交事物方式
    public static FacadeGateWayService noneTxService = null;
    // 查询交易（编号3）使用的服务
    private static FacadeGateWayService queryTxService = null;
    // 开发环境ejb 不支持TX 的 ejb 调用ejb事务
    private static KfhjFacadeGateWayServiceImpl kfhjService = null;

    /**
     * Synchronized so concurrent first calls build the proxy and services once; invokeTask needs
     * this first, as a null service throws and ends as code 00018.
     */
    public static synchronized FacadeServiceProxy getInstance() {
        if (proxy == null) {
            proxy = new FacadeServiceProxy();
            txService = new TxFacadeGateWayServiceImpl();
            noneTxService = new NoneTxFacadeGateWayServiceImpl();
            queryTxService = new QueryTxFacadeGateWayServiceImpl();
            // 开发环境ejb 不支持TX 的 ejb 调用ejb事务
            kfhjService = new KfhjFacadeGateWayServiceImpl();
        }
        return proxy;
    }

    /**
     * 按请求的事务类型选择服务并发送服务请求。
     */
    public ResponseEvent invokeTask(RequestEvent req) {
        System.out.println("into invokeTask");
        ResponseEvent respEvent = null;
        try {
            // 调用类型：后台处理调用
            req.setCallType("0");
            // "2" selects noneTxService, "3" queryTxService, any other value txService; a null tx
            // type throws on equals and ends as code 00018.
            String txbj = req.getTxType();

            Context ictx = new InitialContext();
            //获得业务处理事务
            UserTransaction utx = (UserTransaction)
                                  ictx.lookup("javax.transaction.UserTransaction");
            LogWritter.sysDebug("xywxyw 开始调用 BLH");
            //依据事务类型，设置调用方式
            if (txbj.equals("2")) {
                // Set on the shared static service right before the call, since the service keeps
                // it in its utx field for handlers.
                noneTxService.setUtx(utx);
                respEvent = noneTxService.invokeTask(req);
            } else if (txbj.equals("3")) {
                queryTxService.setUtx(utx);
                respEvent = queryTxService.invokeTask(req);
            } else {
                txService.setUtx(utx);
                respEvent = txService.invokeTask(req);
            }

        } catch (Exception nex) {

            // respEvent is assigned only by the final service call, so it is still null here and
            // an empty event carries the error code.
            if (respEvent == null) {
                respEvent = new ResponseEvent("", "");
            }
            respEvent.setRepCode("00018");
            LogWritter.sysError("服务调用错误!", nex);
        }

        return respEvent;
    }


    /**
     * 在非ejb容器环境下调用ejb bean 执行事务
     * @param req RequestEvent
     * @return ResponseEvent
     */
    public ResponseEvent debugInvokeTask(RequestEvent req) {
        System.out.println("into debugInvokeTask");
        ResponseEvent respEvent = null;
        try {
            // 调用类型：后台处理调用
            req.setCallType("0");

            Context ictx = new InitialContext();
            // A new instance on every call, held in a local that hides the static field of the
            // same name.
            KfhjFacadeGateWayServiceImpl kfhjService = new
                    KfhjFacadeGateWayServiceImpl();
            LogWritter.sysDebug("xywxyxw 开发环境下非wweblogic 环境下调用 ");
            //获得业务处理事务
            UserTransaction utx = (UserTransaction)
                                  ictx.lookup("java:comp/UserTransaction");
            kfhjService.setUtx(utx);
            respEvent = kfhjService.invokeTask(req);

        } catch (Exception nex) {

            if (respEvent == null) {
                respEvent = new ResponseEvent("", "");
            }
            respEvent.setRepCode("00018");
            LogWritter.sysError("服务调用错误!", nex);
        }

        return respEvent;
    }

    public String getVersion() {
        return "1.0";
    }


}
