/*
 * Remote EJB interface through which clients send an ESB request event and receive a response
 * event.
 */
package com.valvolia.cssesb.commrouter.server.ejb;

import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface ESBServerFacade extends EJBObject {
     public ESBResponseEvent invokeTask(ESBRequestEvent reqEvent)throws RemoteException;

}
