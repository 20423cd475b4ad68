/*
 * Stand-in for the WebLogic server's JNDI naming context: one namespace per JVM, held in a static
 * map from full names ("javax.transaction.UserTransaction", "ctpds", "java:comp/env/ctpds" ...)
 * to the bound objects. A context is a view of that map under a prefix: looking up a name that
 * only begins bound names ("java:comp/env") gives the context of those names.
 * In the server's JVM, serve(host, port) makes the namespace reachable from other JVMs: an RMI
 * registry on the t3 port holds a RemoteNaming for it. There, a context of a t3 URL
 * (WLInitialContextFactory) looks names up through that RemoteNaming and binds nothing.
 */
package weblogic.jndi;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.CommunicationException;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

public class WLContext implements Context {

	/** The namespace of this JVM: full name -> bound object. */
	private static final Map bindings = new ConcurrentHashMap();

	private static final NameParser parser = new NameParser() {
		public Name parse(String name) throws NamingException {
			return new CompositeName(name);
		}
	};

	/** Names looked up here are prefix + name; "" for the root. */
	private final String prefix;

	private final Hashtable env;

	/** The server's namespace in another JVM; null for the namespace of this JVM. */
	private final RemoteNaming remote;

	/** Port where serve() exported the namespace; -1 while this JVM serves none. */
	private static int servedPort = -1;

	private static Registry registry;

	private static Naming naming;

	public WLContext(String prefix, Hashtable env) {
		this(prefix, env, null);
	}

	WLContext(String prefix, Hashtable env, RemoteNaming remote) {
		this.prefix = prefix;
		this.env = env == null ? new Hashtable() : (Hashtable) env.clone();
		this.remote = remote;
	}

	/**
	 * Makes this JVM the server: an RMI registry on port holds the RemoteNaming of this
	 * namespace, and the EJB proxies handed to other JVMs are exported on that port; host is the
	 * address written into the RMI stubs (java.rmi.server.hostname, unless set).
	 */
	public static synchronized void serve(String host, int port) throws RemoteException {
		if (System.getProperty("java.rmi.server.hostname") == null) {
			System.setProperty("java.rmi.server.hostname", host);
		}
		registry = LocateRegistry.createRegistry(port);
		naming = new Naming();
		registry.rebind(RemoteNaming.NAME, UnicastRemoteObject.exportObject(naming, port));
		servedPort = port;
	}

	/** Ends what serve() began. */
	public static synchronized void unserve() {
		if (registry == null) {
			return;
		}
		try {
			UnicastRemoteObject.unexportObject(naming, true);
			UnicastRemoteObject.unexportObject(registry, true);
		} catch (RemoteException e) {
		}
		registry = null;
		servedPort = -1;
	}

	/** Whether this JVM runs the server (serve() was called). */
	public static boolean isServed() {
		return servedPort >= 0;
	}

	/** The t3 port of the server in this JVM; 0 (any port) when there is none. */
	public static int getServedPort() {
		return Math.max(servedPort, 0);
	}

	/** The context of the namespace of the server at host:port, seen from another JVM. */
	static WLContext connect(String host, int port, Hashtable env) throws NamingException {
		try {
			RemoteNaming remote = (RemoteNaming) LocateRegistry.getRegistry(host, port).lookup(RemoteNaming.NAME);
			return new WLContext("", env, remote);
		} catch (Exception e) {
			CommunicationException ce = new CommunicationException("cannot reach the server at t3://" + host + ":" + port
					+ ": " + e);
			ce.setRootCause(e);
			throw ce;
		}
	}

	/** The namespace of this JVM as a RemoteNaming: answers objects that can be serialized. */
	private static class Naming implements RemoteNaming {
		public Object lookup(String name) throws NamingException {
			Object obj = new WLContext("", null).lookup(name);
			if (!(obj instanceof Serializable) && !(obj instanceof Remote)) {
				throw new OperationNotSupportedException(name + " (" + obj.getClass().getName()
						+ ") cannot be passed to another JVM");
			}
			return obj;
		}
	}

	private String full(String name) {
		return prefix + name;
	}

	/** Binding is for the server's own JVM. */
	private void local() throws NamingException {
		if (remote != null) {
			throw new OperationNotSupportedException("the server's namespace is bound only in the server's JVM");
		}
	}

	public Object lookup(String name) throws NamingException {
		if (name.length() == 0) {
			return new WLContext(prefix, env, remote);
		}
		String full = full(name);
		if (remote != null) {
			try {
				return remote.lookup(full);
			} catch (RemoteException e) {
				CommunicationException ce = new CommunicationException("lookup of " + full + " failed: " + e);
				ce.setRootCause(e);
				throw ce;
			}
		}
		Object obj = bindings.get(full);
		if (obj != null) {
			return obj;
		}
		String sub = full + "/";
		for (Iterator it = bindings.keySet().iterator(); it.hasNext();) {
			if (((String) it.next()).startsWith(sub)) {
				return new WLContext(sub, env);
			}
		}
		throw new NameNotFoundException(full);
	}

	public Object lookup(Name name) throws NamingException {
		return lookup(name.toString());
	}

	public void bind(String name, Object obj) throws NamingException {
		local();
		String full = full(name);
		synchronized (bindings) {
			if (bindings.containsKey(full)) {
				throw new NameAlreadyBoundException(full);
			}
			bindings.put(full, obj);
		}
	}

	public void bind(Name name, Object obj) throws NamingException {
		bind(name.toString(), obj);
	}

	public void rebind(String name, Object obj) throws NamingException {
		local();
		bindings.put(full(name), obj);
	}

	public void rebind(Name name, Object obj) throws NamingException {
		rebind(name.toString(), obj);
	}

	public void unbind(String name) throws NamingException {
		local();
		bindings.remove(full(name));
	}

	public void unbind(Name name) throws NamingException {
		unbind(name.toString());
	}

	public void rename(String oldName, String newName) throws NamingException {
		synchronized (bindings) {
			Object obj = lookup(oldName);
			bind(newName, obj);
			unbind(oldName);
		}
	}

	public void rename(Name oldName, Name newName) throws NamingException {
		rename(oldName.toString(), newName.toString());
	}

	public NamingEnumeration list(String name) throws NamingException {
		throw new OperationNotSupportedException("list");
	}

	public NamingEnumeration list(Name name) throws NamingException {
		return list(name.toString());
	}

	public NamingEnumeration listBindings(String name) throws NamingException {
		throw new OperationNotSupportedException("listBindings");
	}

	public NamingEnumeration listBindings(Name name) throws NamingException {
		return listBindings(name.toString());
	}

	public void destroySubcontext(String name) throws NamingException {
		throw new OperationNotSupportedException("destroySubcontext");
	}

	public void destroySubcontext(Name name) throws NamingException {
		destroySubcontext(name.toString());
	}

	public Context createSubcontext(String name) throws NamingException {
		throw new OperationNotSupportedException("createSubcontext");
	}

	public Context createSubcontext(Name name) throws NamingException {
		return createSubcontext(name.toString());
	}

	public Object lookupLink(String name) throws NamingException {
		return lookup(name);
	}

	public Object lookupLink(Name name) throws NamingException {
		return lookup(name);
	}

	public NameParser getNameParser(String name) throws NamingException {
		return parser;
	}

	public NameParser getNameParser(Name name) throws NamingException {
		return parser;
	}

	public String composeName(String name, String prefix) throws NamingException {
		return prefix.length() == 0 ? name : prefix + "/" + name;
	}

	public Name composeName(Name name, Name prefix) throws NamingException {
		return ((Name) prefix.clone()).addAll(name);
	}

	public Object addToEnvironment(String propName, Object propVal) throws NamingException {
		return env.put(propName, propVal);
	}

	public Object removeFromEnvironment(String propName) throws NamingException {
		return env.remove(propName);
	}

	public Hashtable getEnvironment() throws NamingException {
		return (Hashtable) env.clone();
	}

	/** The namespace outlives its contexts: nothing to release. */
	public void close() throws NamingException {
	}

	public String getNameInNamespace() throws NamingException {
		return prefix.endsWith("/") ? prefix.substring(0, prefix.length() - 1) : prefix;
	}
}
