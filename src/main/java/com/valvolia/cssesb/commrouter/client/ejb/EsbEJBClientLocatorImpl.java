/*
 * Calls the remote ESBServerFacade chosen by the request's routing info and returns its response
 * unchanged. The facade comes from the ESBEJBLocator singleton via getRouterVo().
 * ESBUtil.writePerformance then records three timings: the lookup, the remote call, and the whole
 * call from entry. Each stage maps its failures to an ESB exception: lookup errors keep their own
 * code, a lost connection becomes E10101, other call errors become E30001, and a missing route
 * becomes E20005.
 */
package com.valvolia.cssesb.commrouter.client.ejb;

import com.valvolia.core.log.LogWritter;
import com.valvolia.cssesb.commrouter.client.servicelocator.ESBEJBLocator;
import com.valvolia.cssesb.commrouter.client.servicelocator.IEsbClientLocator;
import com.valvolia.cssesb.commrouter.server.ejb.ESBServerFacade;
import com.valvolia.cssesb.commrouter.util.ESBUtil;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBApplicationException;
import com.valvolia.cssesb.exception.ESBBLHException;
import com.valvolia.cssesb.exception.ESBBaseException;
import com.valvolia.cssesb.exception.ESBRouterException;

import java.rmi.ConnectException;
import java.util.Calendar;

public class EsbEJBClientLocatorImpl implements IEsbClientLocator {
    public EsbEJBClientLocatorImpl() {  
    }

    public ESBResponseEvent invokeTask(ESBRequestEvent reqEvent) throws ESBBaseException {
        String sessionid = reqEvent.getSessionID();
        LogWritter.sysInfo("[2].进入EsbEJBClientLocatorImpl invokeTask sessionid=" + sessionid);
        // This is taken before the route check, so the final performance entry covers both the
        // lookup and the remote call.
        Calendar beginEJBCall = Calendar.getInstance();
        ESBResponseEvent respEvent = null;
        // Without routing info no facade can be found, so the else branch throws instead of
        // returning null.
        if (reqEvent.getRouterVo()!=null){
            LogWritter.sysDebug("[3].开始远程EJB对象查找...... sessionid="+sessionid);
            Calendar beginFindEJBCal = Calendar.getInstance();
            ESBServerFacade tfgw = null;
            try{
                tfgw = (ESBServerFacade)ESBEJBLocator.singleton().getFacadeInstance(reqEvent.getRouterVo());
            }catch(ESBApplicationException e){
                LogWritter.sysError("EJB远程JNDI查找异常 sessionid="+sessionid,e);
                // The lookup failure is rewrapped with its original error code rather than being
                // mapped to a new one.
                throw new ESBApplicationException(e,e.getErrorCode());
            }
            
            ESBUtil.writePerformance("1.EJB远程对象查找sessionid="+sessionid,beginFindEJBCal,reqEvent);
            LogWritter.sysDebug("[3].远程EJB对象查找完毕sessionid="+sessionid);
            try{
                
                LogWritter.sysInfo("[4].开始远程EJB invokeTask 方法调用......sessionid="+sessionid);
                Calendar beginInvokeEJBCall = Calendar.getInstance();
                respEvent = tfgw.invokeTask(reqEvent);
                
                ESBUtil.writePerformance("2.EJB客户端远程调用sessionid="+sessionid,beginInvokeEJBCall,reqEvent);
            }catch(ConnectException e){
                LogWritter.sysError("连接EJB远程对象出现异常sessionid="+sessionid,e);
                throw new ESBApplicationException(e,"E10101");
            }catch(Exception e){
                LogWritter.sysError("调用BLH出现异常sessionid="+sessionid,e);
                throw new ESBBLHException(e,"E30001");
            }
            LogWritter.sysDebug("[4].远程EJB invokeTask 方法调用完毕返回sessionid="+sessionid);
            
            ESBUtil.writePerformance("3.EJB客户端完整调用",beginEJBCall,reqEvent);
        }else{
            LogWritter.sysError("[2].EsbEJBClientLocatorImpl 路由信息为空!");
            throw new ESBRouterException("E20005");
        }
        // On success, this is exactly what tfgw.invokeTask returned. No copying or validation is
        // done here.
        return respEvent;
    }
}
