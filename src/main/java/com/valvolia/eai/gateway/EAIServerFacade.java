package com.valvolia.eai.gateway;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

import org.jdom.Document;

/**
 * 服务器连接远程接口
 */
public interface EAIServerFacade extends EJBObject {
	/**
	 * 业务处理请求
	 */
	public Document invokeTask(Document xmlData) throws RemoteException;
}
