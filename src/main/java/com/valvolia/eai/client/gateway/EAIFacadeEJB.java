package com.valvolia.eai.client.gateway;

import com.valvolia.eai.eaievent.EAIRequestEvent;
import com.valvolia.eai.eaievent.EAIResponseEvent;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * 此接口是EAI对外的门面接口.
 */
public interface EAIFacadeEJB extends EJBObject {

	/**
	 * 请求处理方法. 详细描述:
	 * 接收正确的请求事件,调用与请求对应的代理对象处理通讯,最后根据返回结果,形成正确的响应事件. 返回正常处理: 正确的响应事件 失败: 出错的响应事件
	 */
	public EAIResponseEvent invokeTask(EAIRequestEvent request) throws RemoteException;

}
