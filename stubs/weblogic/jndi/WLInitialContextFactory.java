/*
 * Stand-in for the WebLogic JNDI initial context factory (weblogic.jndi.WLInitialContextFactory).
 * In the server's JVM every context it gives is a view of the one namespace of this JVM
 * (WLContext), which the weblogic.Server stand-in fills, whatever the URL. weblogic.Server sets the
 * system property java.naming.factory.initial to this class, so that a plain
 * "new InitialContext()" reaches the same namespace; a test does the same. In another JVM, a
 * "t3://host:port" provider URL gives the server's namespace over RMI (see WLContext.serve); no
 * URL gives the (empty) namespace of that JVM.
 * Loading this class also names the PortableRemoteObject delegate (weblogic.rmi.NarrowDelegate)
 * in the system property javax.rmi.CORBA.PortableRemoteObjectClass, unless it is set, so that
 * PortableRemoteObject.narrow works on what the contexts hand out.
 */
package weblogic.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class WLInitialContextFactory implements InitialContextFactory {

	/** Port of a t3 URL that names none. */
	private static final int DEFAULT_PORT = 7001;

	static {
		if (System.getProperty("javax.rmi.CORBA.PortableRemoteObjectClass") == null) {
			System.setProperty("javax.rmi.CORBA.PortableRemoteObjectClass", "weblogic.rmi.NarrowDelegate");
		}
	}

	public Context getInitialContext(Hashtable env) throws NamingException {
		String url = env == null ? null : (String) env.get(Context.PROVIDER_URL);
		return connect(url, env);
	}

	/**
	 * The context of the server named by a "t3://host:port" provider URL (or of no URL). The
	 * URL is taken as callers write it: blanks around it, "t3://" or no scheme, no port (7001),
	 * a comma list (its first server).
	 */
	private static Context connect(String providerUrl, Hashtable env) throws NamingException {
		if (WLContext.isServed() || providerUrl == null || providerUrl.trim().length() == 0) {
			return new WLContext("", env);
		}
		String address = providerUrl.trim();
		if (address.indexOf("://") >= 0) {
			address = address.substring(address.indexOf("://") + 3);
		}
		if (address.indexOf(',') >= 0) {
			address = address.substring(0, address.indexOf(','));
		}
		if (address.indexOf('/') >= 0) {
			address = address.substring(0, address.indexOf('/'));
		}
		int colon = address.lastIndexOf(':');
		if (colon < 0) {
			return WLContext.connect(address, DEFAULT_PORT, env);
		}
		return WLContext.connect(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)), env);
	}
}
