/*
 * Stand-in for the WebLogic JNDI initial context factory (weblogic.jndi.WLInitialContextFactory).
 * Every context it gives is a view of the one namespace of this JVM (WLContext), which the
 * weblogic.Server stand-in fills. weblogic.Server sets the system property
 * java.naming.factory.initial to this class, so that a plain "new InitialContext()" reaches the
 * same namespace; a test does the same.
 */
package weblogic.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class WLInitialContextFactory implements InitialContextFactory {

	public Context getInitialContext(Hashtable env) throws NamingException {
		String url = env == null ? null : (String) env.get(Context.PROVIDER_URL);
		return connect(url, env);
	}

	/**
	 * The context of the server named by a "t3://host:port" provider URL (or of no URL). All
	 * URLs name the server on this machine, and code running in the server's JVM uses the
	 * namespace of this JVM directly, whatever the URL. Reaching the server's namespace from
	 * another JVM (over RMI) is not written yet: there a client gets the namespace of its own
	 * JVM, which holds nothing the server bound.
	 */
	private static Context connect(String providerUrl, Hashtable env) {
		return new WLContext("", env);
	}
}
