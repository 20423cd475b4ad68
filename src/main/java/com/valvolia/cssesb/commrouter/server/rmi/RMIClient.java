/*
 * Remote contract with one call, delegate, which takes an ESB request event and returns its
 * response event over RMI.
 */
package com.valvolia.cssesb.commrouter.server.rmi;

import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RMIClient extends Remote{
	 public  ESBResponseEvent delegate(ESBRequestEvent E)
	            throws RemoteException;
}
