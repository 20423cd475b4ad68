/*
 * Stand-in for the WebLogic server's export of EJB homes and EJB objects to other JVMs: the
 * invocation handler of a proxy that lives in the server (an EJB home or EJB object proxy). In
 * the server's JVM the proxy is called directly. Serialized (a home looked up from another JVM,
 * an EJB object returned by create()), the handler exports itself over RMI on the server's t3
 * port (see weblogic.jndi.WLContext.serve) and travels as a RemoteHandler holding its stub, so
 * that the copy of the proxy in the other JVM calls back this one.
 */
package weblogic.rmi;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import weblogic.jndi.WLContext;

public abstract class ServedHandler implements InvocationHandler, RemoteInvoker, Serializable {

	/** The proxy this handler serves. */
	protected transient Object proxy;

	private transient RemoteInvoker stub;

	/** A call from another JVM: the method of the proxy's interfaces so named, called here. */
	public Object call(String method, Class[] parameterTypes, Object[] args) throws Exception {
		Class[] ifaces = proxy.getClass().getInterfaces();
		Method m = null;
		for (int i = 0; i < ifaces.length && m == null; i++) {
			try {
				m = ifaces[i].getMethod(method, parameterTypes);
			} catch (NoSuchMethodException e) {
			}
		}
		if (m == null) {
			throw new NoSuchMethodException(method + " is no method of " + proxy);
		}
		try {
			return invoke(proxy, m, args);
		} catch (Exception e) {
			throw e;
		} catch (Error e) {
			throw e;
		} catch (Throwable t) {
			throw new UndeclaredThrowableException(t);
		}
	}

	/** Written out as a RemoteHandler holding the stub of this handler, exported once. */
	protected synchronized Object writeReplace() throws ObjectStreamException {
		if (stub == null) {
			try {
				stub = (RemoteInvoker) UnicastRemoteObject.exportObject(this, WLContext.getServedPort());
			} catch (RemoteException e) {
				throw new java.io.InvalidObjectException("cannot export " + proxy + ": " + e);
			}
		}
		return new RemoteHandler(stub, String.valueOf(proxy));
	}
}
