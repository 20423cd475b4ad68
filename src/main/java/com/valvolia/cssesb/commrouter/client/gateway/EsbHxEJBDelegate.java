/*
 * Calls the core TaxFacadeGateWay session bean for an ESB request and returns its ResponseEvent.
 * The request is marked with call type "1". If it has no business-handler name, the trimmed
 * transaction code is used instead, and then the facade located from getRouterVo() is invoked. A
 * failed call is retried once against a facade looked up without the cache, and on success the
 * elapsed time is written to PerformanceLog.
 */
package com.valvolia.cssesb.commrouter.client.gateway;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.gateway.facade.TaxFacadeGateWay;
import com.valvolia.core.log.LogWritter;
import com.valvolia.core.log.PerformanceLog;
import com.valvolia.cssesb.commrouter.client.servicelocator.ESBEJBLocator;
import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.exception.ESBApplicationException;
import com.valvolia.cssesb.exception.ESBBLHException;

import java.io.IOException;
import java.util.Calendar;

/**
 * 功能：与EJB server交互的客户端操作类。<br>
 */
public class EsbHxEJBDelegate {

	public EsbHxEJBDelegate() {
	}

	// 用默认方式调用远程EJB的Session BEAN
	/**
	 * @param request
	 * @return ResponseEvent
	 *
	 */
	public static ResponseEvent defDelegate(ESBRequestEvent request) throws ESBApplicationException,ESBBLHException{
		ResponseEvent rsp = null;
		String sessionid = request.getSessionID();
		try{
			Calendar start = Calendar.getInstance();
			request.setCallType("1");
			TaxFacadeGateWay tfgw = (TaxFacadeGateWay)ESBEJBLocator.singleton().getHXFacadeInstance(request.getRouterVo());
			String ylBlhName = request.getBizLHName();
			
			// 客户端未指定BizLHName时使用交易代码
			if (null != ylBlhName && !"".equals(ylBlhName.trim())){
				LogWritter.sysDebug(" [3.0.1 ]EsbHxEJBDelegate defDelegate 调用客户端指定的  BizLHName:"+request.getBizLHName()+"sessionid="+sessionid);
			}
			else{
				request.setBizLHName(StringUtils.strObjTrim(request.getJydm()));
				LogWritter.sysDebug(" [3.0.2 ]EsbHxEJBDelegate defDelegate 调用客户端没有指定的  BizLHName 则使用交易代码 sessionid=" +sessionid );
			}
			LogWritter.sysDebug(" [3.0 ]EsbHxEJBDelegate defDelegate BizLHName:"+request.getBizLHName()+"sessionid="+sessionid);
			//远程EJB调用，失败时不使用缓存重新查找后再调用一次
			try{
				rsp = tfgw.invokeTask(request);
			}catch(Exception ex){
				tfgw = (TaxFacadeGateWay)ESBEJBLocator.singleton().getHXFacadeInstanceWithNoneCache(request.getRouterVo());
				rsp = tfgw.invokeTask(request);
			}
			
			LogWritter.sysDebug(" [3.0.1 ] EJB调用结束,返回对象为:"+rsp+"sessionid="+sessionid);
			// Timing starts before the facade lookup, so the entry includes the lookup, any retry
			// and the call itself.
			PerformanceLog.writeBizLog(request.getSessionID(), request.getBizLHName(), start, Calendar.getInstance());
		}catch(ESBApplicationException eApp){
			throw new ESBApplicationException(eApp,eApp.getErrorCode());            
		}catch (IOException eConn) {
			throw new ESBApplicationException(eConn,"E10101");
		}catch(Exception ex){
			throw new ESBBLHException(ex,"E30002");
		}
		return rsp;
	}
}
