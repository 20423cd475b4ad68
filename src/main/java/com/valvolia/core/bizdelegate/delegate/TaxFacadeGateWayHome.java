/*
 * Home interface through which clients create the remote facade bean instance.
 */
package com.valvolia.core.bizdelegate.delegate;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TaxFacadeGateWayHome extends EJBHome{
    TaxFacadeGateWay create() throws CreateException,RemoteException;
}
