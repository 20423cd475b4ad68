/*
 * Home interface that clients call through create to obtain a remote reference to the facade.
 */
package com.valvolia.eai.server.eaidcomfacade;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface EAIDCOMFacadeHome extends EJBHome
{
   public EAIDCOMFacade create()
      throws CreateException, RemoteException;
}
