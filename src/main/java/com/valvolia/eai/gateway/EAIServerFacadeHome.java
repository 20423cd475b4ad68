/*
 * EJB home interface whose create() returns the remote EAIServerFacade that takes XML tasks.
 */
package com.valvolia.eai.gateway;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * 服务器连接EJB工厂
 * 
 */
public interface EAIServerFacadeHome extends EJBHome {
	public EAIServerFacade create() throws CreateException, RemoteException;
}
