/*
 * Template for RMI handlers, where execute runs validation first and calls the business step only
 * when validation passes.
 */
package com.valvolia.eai.server.rmiserver;

import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.exception.TaxBaseSystemException;
import com.valvolia.eai.eaievent.RMIRequestEvent;
import com.valvolia.eai.eaievent.RMIResponseEvent;

public abstract class RMIBizLogicHandler{
	/**
	 * Declared final so subclasses cannot skip validation; a null result or code "0" from
	 * validateData continues, while any other code, such as "07002", is returned without calling
	 * performTask.
	 */
	public final RMIResponseEvent execute(RMIRequestEvent req) throws Exception
	{
		RMIResponseEvent respEvent = null;
		//开始数据合法性验证。
		respEvent = validateData(req);
		if(respEvent!=null&& !respEvent.getRepCode().equals("0")){
			//有错误，返回错误码和错误信息。
			return respEvent;
		}
		
		//执行具体的业务逻辑。
		respEvent = performTask(req);
		return respEvent;
	}
	
	protected abstract RMIResponseEvent validateData(RMIRequestEvent req) 
		throws Exception;
	protected abstract RMIResponseEvent performTask(RMIRequestEvent req) 
		throws TaxBaseBizException, TaxBaseSystemException;

}
