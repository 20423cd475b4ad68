/*
 * EJB home interface whose create method returns a remote TaxFacadeGateWay reference.
 */
package com.valvolia.core.gateway.facade;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * TaxFacadeGateWay代理实现类
 *
 */

public interface TaxFacadeGateWayHome extends EJBHome {

	public TaxFacadeGateWay create() throws CreateException, RemoteException;

}
