/*
 * Stand-in for the WebLogic server's JNDI naming context: one namespace per JVM, held in a static
 * map from full names ("javax.transaction.UserTransaction", "ctpds", "java:comp/env/ctpds" ...)
 * to the bound objects. A context is a view of that map under a prefix: looking up a name that
 * only begins bound names ("java:comp/env") gives the context of those names.
 */
package weblogic.jndi;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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

	public WLContext(String prefix, Hashtable env) {
		this.prefix = prefix;
		this.env = env == null ? new Hashtable() : (Hashtable) env.clone();
	}

	private String full(String name) {
		return prefix + name;
	}

	public Object lookup(String name) throws NamingException {
		if (name.length() == 0) {
			return new WLContext(prefix, env);
		}
		String full = full(name);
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
		bindings.put(full(name), obj);
	}

	public void rebind(Name name, Object obj) throws NamingException {
		rebind(name.toString(), obj);
	}

	public void unbind(String name) throws NamingException {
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
