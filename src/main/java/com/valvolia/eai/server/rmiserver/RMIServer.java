/*
 * Remote object that takes RMI requests, picks a handler class from configuration by the request's
 * handler name, runs it and returns its response. Handler errors become an error response instead
 * of being thrown back to the client.
 */
package com.valvolia.eai.server.rmiserver;

import com.valvolia.core.commutils.StringUtils;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.log.LogWritter;
import com.valvolia.eai.client.rmidelegate.RMIClient;
import com.valvolia.eai.eaievent.RMIRequestEvent;
import com.valvolia.eai.eaievent.RMIResponseEvent;
import com.valvolia.eai.exception.TAXRMIException;

public class RMIServer extends java.rmi.server.UnicastRemoteObject implements RMIClient{
	/**
	 * The superclass constructor exports this object so it can accept remote calls once bound.
	 */
	public RMIServer() throws java.rmi.RemoteException{
		super();
	}
			
	public RMIResponseEvent delegate( RMIRequestEvent request ) throws TAXRMIException{
		RMIResponseEvent respEvent = null;
		String strBLHName = request.getBizLHName();
		if(strBLHName == null)
		{
			//无法获取相关的业务逻辑处理器
			LogWritter.sysError("没有得到对应的Handler!");
			// Only a missing handler name is reported to the caller as an exception.
			throw new TAXRMIException("07001");
		}
		LogWritter.sysDebug("1.获取Handler的名称:" + strBLHName);
		try
		{
			//根据请求获取处理的类名称。
			LogWritter.sysDebug("2.执行Handler:"+strBLHName);
			respEvent = executeBizProcess( request );
		}
		catch (Exception ex )
		{
			//执行Handler时发生错误
			LogWritter.sysError("业务Handler执行错误", ex);
			// An exception from executeBizProcess leaves respEvent unassigned, so a new response
			// for the same session and channel is built with code 07002.
			if(respEvent == null){
				respEvent = new RMIResponseEvent(request.getSessionID(), request.getChannelType());
				respEvent.setRepCode("07002");
			}
			String repCode = StringUtils.stringTrim(respEvent.getRepCode());
			if("".equals(repCode) || !("0".equals(repCode))){
                respEvent.setRepCode("07002");
            }
		}
		return respEvent;
	}
	
	private RMIResponseEvent executeBizProcess(RMIRequestEvent request) throws Exception{
		RMIBizLogicHandler bizHandler = null;

		String clsName = getClassNameByKey(request.getBizLHName());
	 
		// A new handler is created for each request through its no-argument constructor; a class
		// that is not an RMIBizLogicHandler fails the cast below and ends as a 07002 response.
		Object obj = (Object)Class.forName( clsName ).newInstance();
		bizHandler = (RMIBizLogicHandler) obj;

		//执行请求
		RMIResponseEvent res = bizHandler.execute( request );

		return res;
			
	}

	private String getClassNameByKey( String handlerName ){
		// Reads the class name configured for this handler name under ctp.cft.rmiSrvHandler.
		String handlerClassName = ApplicationContext.singleton().getValueAsString("ctp.cft.rmiSrvHandler",handlerName);
		return handlerClassName;
	}

}
