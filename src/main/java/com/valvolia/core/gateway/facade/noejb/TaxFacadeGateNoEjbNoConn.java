/*
 * Runs one business request without an EJB or database connection: invokeTask times the call,
 * looks up the handler class registered for the request's handler name, instantiates it by
 * reflection and returns its response. Any exception is turned into a response code instead of
 * propagating, with the exception message serving as the code. The finally block replaces a null
 * response with an empty one and writes a facade performance entry whether the call succeeded or
 * not.
 */
package com.valvolia.core.gateway.facade.noejb;

import com.valvolia.core.blh.BaseBizLogicNoConnHandler;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.log.PerformanceLog;

import java.util.Calendar;

public class TaxFacadeGateNoEjbNoConn {

    public TaxFacadeGateNoEjbNoConn() {
        super();
    }

    public ResponseEvent invokeTask(RequestEvent req) {
        ResponseEvent respEvent = null;
        String channelType = req.getChannelType();
        String dealmethod = req.getDealMethod();

        String txid = "";
        Calendar allStart = Calendar.getInstance();
        // Both point at the start time, so the connection time written to the performance log is
        // always 0 ms.
        Calendar conStart = allStart;
        Calendar conEnd = allStart;
        String UserErrorCode = "0";
        // The start time in milliseconds, wrapped in brackets, tags each debug line of this call
        // so the lines can be matched up.
        txid = "[" + String.valueOf(allStart.getTimeInMillis()) + "]";
        LogWritter.sysDebug(" 1.TaxFacadeGateNoEjbNoConn 开始 处理 txid=" + txid + ";" + req);
        try {
            respEvent = executeBizProcess(req);
        } catch (Exception e) {
            // The code comes from the exception message, so a missing handler mapping yields
            // "00004"; an exception without a message falls back to "00018".
            UserErrorCode = e.getMessage() != null ? e.getMessage() : "00018";
            //确保返回给用户前被赋上错误代码
            LogWritter.sysError("2. Facade Exception 异常, 请检查堆栈信息: ", e);
            if (respEvent == null) {
                respEvent = new ResponseEvent(req.getSessionID(), channelType);
            }
        } finally {
            LogWritter.sysDebug("3." + txid + " Perform the bussiness operation 准备返回客户端.");
            //确保返回客户端
            if (respEvent == null) {
                respEvent = new ResponseEvent(req.getSessionID(), channelType);
            }
            // "0" means success, so the handler's own response code is only overwritten when an
            // exception set a different code.
            if (!UserErrorCode.equals("0")) {
                LogWritter.sysDebug("4." + txid +
                                    " Perform the bussiness operation error UserErrorCode=" +
                                    UserErrorCode);

                if (respEvent != null) {

                    respEvent.setRepCode(UserErrorCode);
                }
            }
            // The performance entry below is written for success and failure alike; PerformanceLog
            // drops it when the whole call took under 100 ms or the handler is the code cache
            // handler.
            LogWritter.sysDebug("5." + txid +
                                " Perform the bussiness operation close connection");

            /////////////写入 性能日志 //////////////////////////////////////////
            PerformanceLog.writeFacadeLog(req.getSessionID(), txid, req.getChannelType(),
                                          ApplicationContext.singleton().getBizLogicHandler(req.getBizLHName()),
                                          conEnd.getTimeInMillis() - conStart.getTimeInMillis(),
                                          0, 0, allStart, Calendar.getInstance(), UserErrorCode,
                                          dealmethod); //运行方法执行时间写0
        }
        LogWritter.sysDebug("6." + txid + " Perform the bussiness operation 返回 return respEvent ");
        return respEvent;
    }

    /**
        @description 只负责解析 配置文件 然后 执行getBizLogicHandler 里面的类
     */
    private ResponseEvent executeBizProcess(RequestEvent req) throws
                                                             Exception {
        BaseBizLogicNoConnHandler bizHandler = null;
        //从业务处理类这个入口进去解析
        String clsName = ApplicationContext.singleton().getBizLogicHandler(req.getBizLHName());

        // No mapping exists for the handler name; the message thrown here becomes the user error
        // code in invokeTask.
        if (clsName == null) {
            LogWritter.sysError(" 没有找到 BLH 类 请检查Handler 配置文件 !" + clsName);
            throw new Exception("00004");
        }

        LogWritter.sysDebug("clsName..." + clsName);
        //反射成业务逻辑层处理类
        Object obj = Class.forName(clsName).newInstance();
        LogWritter.sysDebug(" 实例化成功 clsName..." + obj.getClass());

        //调用业务逻辑层处理类，可能是 no ejb NoConn的。
        bizHandler = (BaseBizLogicNoConnHandler)obj;
        //调用开始处理类相关的东西
        ResponseEvent res = bizHandler.execute(req);

        //将业务逻辑处理结果 返回给调用方法
        return res;
    }

}
