/*
 * Remote home interface whose create method returns a facade reference, used by the locator.
 */
package com.valvolia.eai.client.gateway;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * EAI Facade的HOME接口类
 */
public interface EAIFacadeEJBHome extends EJBHome {

  public EAIFacadeEJB create() throws CreateException, RemoteException;

}
