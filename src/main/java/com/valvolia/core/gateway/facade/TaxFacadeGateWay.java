/*
 * Remote EJB interface for the facade: clients call invokeTask with a RequestEvent to get a
 * ResponseEvent, or getVersion, each declaring RemoteException.
 */
package com.valvolia.core.gateway.facade;

import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * TaxFacadeGateWay流程类
 */

public interface TaxFacadeGateWay extends EJBObject {

	public ResponseEvent invokeTask(RequestEvent clientEvent)
			throws RemoteException;

	public String getVersion() throws RemoteException;

}
