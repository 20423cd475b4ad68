/*
 * Remote EJB interface with one method that takes a request event and returns a response event,
 * reporting remote failures as RemoteException.
 */
package com.valvolia.eai.server.eaidcomfacade;

import com.valvolia.eai.server.dcomevent.DCOMRequestEvent;
import com.valvolia.eai.server.dcomevent.DCOMResponseEvent;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface EAIDCOMFacade extends EJBObject
{
   public DCOMResponseEvent invokeTask(DCOMRequestEvent request)
      throws RemoteException;
}
