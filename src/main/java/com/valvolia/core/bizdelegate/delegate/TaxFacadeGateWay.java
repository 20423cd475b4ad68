package com.valvolia.core.bizdelegate.delegate;

import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/*
 * 业务处理Facade的远程接口.
 */
public interface TaxFacadeGateWay extends EJBObject{
	/**
	 * 基础服务接口，所有应用的请求均由此接口受理。
	 * @param requestEvent RequestEvent 请求事件
	 * @return ResponseEvent应答事件
	 */
	public ResponseEvent invokeTask(RequestEvent requestEvent) throws RemoteException;
	
	/**
	 * 获取构件的版本信息接口。
	 * @return String 版本信息
	 */
	public String getVersion() throws RemoteException;
}
