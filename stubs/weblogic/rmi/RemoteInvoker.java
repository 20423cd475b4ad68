/*
 * Stand-in for the WebLogic server's remote call path (t3) to an EJB home or EJB object: the RMI
 * interface through which a proxy in another JVM (RemoteHandler) calls the home or EJB object
 * proxy it stands for in the server (ServedHandler). The method is named with its parameter
 * types; the arguments and the result travel serialized.
 */
package weblogic.rmi;

import java.rmi.Remote;

public interface RemoteInvoker extends Remote {

	Object call(String method, Class[] parameterTypes, Object[] args) throws Exception;
}
