/*
 * EJB home interface whose create method gives clients a remote ESBServerFacade.
 */
package com.valvolia.cssesb.commrouter.server.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ESBServerFacadeHome extends EJBHome {
    public ESBServerFacade create() throws CreateException ,RemoteException;
}
