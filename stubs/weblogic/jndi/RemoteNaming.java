/*
 * Stand-in for the WebLogic server's naming service as reached from another JVM (t3 URLs): the
 * RMI interface of the namespace of the server's JVM, bound in the RMI registry on the server's
 * t3 port under NAME (see WLContext.serve). A lookup answers the bound object serialized; EJB
 * homes travel as proxies calling back the server (weblogic.rmi.ServedHandler).
 */
package weblogic.jndi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.naming.NamingException;

public interface RemoteNaming extends Remote {

	String NAME = "weblogic.jndi";

	Object lookup(String name) throws RemoteException, NamingException;
}
