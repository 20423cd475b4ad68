/*
 * Remote RMI contract whose delegate method takes an RMIRequestEvent and returns the server's
 * RMIResponseEvent, or fails with RemoteException.
 */
package com.valvolia.eai.client.rmidelegate;

import com.valvolia.eai.eaievent.RMIRequestEvent;
import com.valvolia.eai.eaievent.RMIResponseEvent;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RMIClient extends Remote {
   public RMIResponseEvent delegate(RMIRequestEvent reqEvent) throws RemoteException;
}
