package com.valvolia.eai.utils;

import com.valvolia.core.servicelocator.AbstractLocator;
import javax.ejb.EJBHome;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * 本类为所有EJB homes的工厂类。它要处理所有的细节问题，如查找名字、narrow()、异常处理等等。
 */
public class AbstractEJBLocator extends AbstractLocator {
	
	/**
	 * EJBHome class object, used to narrow() references.
	 */
	static Class ejbHomeClass;

	/**
	 * 根据JNDI名字查找EJB home并将它narrow()为EJBHome，并返回。本方法
	 * 处理类型检查，创建上下文和关闭上下文。
	 */
	protected Object lookup(String name) throws NamingException,
			ClassCastException {

		// Get a context
		Context ctx = getEAIContext();

		EJBHome home;
		try {
			// get a reference to the component
			Object obj = ctx.lookup(name);

			// -----------------------------------------------------------------
			// NOTE: a reference to a component will *always* implement the Home.
			// -----------------------------------------------------------------

			home = (EJBHome) PortableRemoteObject.narrow(obj,
					ejbHomeClass == null ? (ejbHomeClass = classForName("javax.ejb.EJBHome"))
							: ejbHomeClass);
		} finally {
			// close the context
			closeContext(ctx);
		}

		// return the remote object
		return home;

	}
	
	
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need not
	 * declare it. lookup uses it once to fill ejbHomeClass, then reuses the cached value.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}


}
