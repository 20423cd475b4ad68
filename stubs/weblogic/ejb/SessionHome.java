/*
 * Stand-in for the WebLogic EJB container's home of an EJB 2.x session bean: the invocation
 * handler of the home proxy (a java.lang.reflect.Proxy of the bean's home interface) that
 * weblogic.Server binds at the bean's JNDI name. create() makes a bean instance (new bean,
 * setSessionContext with a BeanContext, ejbCreate) and returns a proxy of the remote interface
 * (the return type of create) calling it (SessionObject). Container-managed transactions: each
 * business call runs in the caller's transaction, else in one the proxy begins for it (timeout:
 * the bean's, 0 for the server's default). Bean-managed: none is begun.
 */
package weblogic.ejb;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import weblogic.rmi.ServedHandler;

public class SessionHome extends ServedHandler {

	final String jndiName;

	final Class beanClass;

	final boolean containerTx;

	final int timeout;

	private SessionHome(String jndiName, Class beanClass, boolean containerTx, int timeout) {
		this.jndiName = jndiName;
		this.beanClass = beanClass;
		this.containerTx = containerTx;
		this.timeout = timeout;
	}

	/** The home proxy of a bean: home interface homeClass, bean class beanClass. */
	public static Object deploy(String jndiName, Class homeClass, Class beanClass, boolean containerTx, int timeout) {
		SessionHome home = new SessionHome(jndiName, beanClass, containerTx, timeout);
		home.proxy = Proxy.newProxyInstance(homeClass.getClassLoader(), new Class[] { homeClass }, home);
		return home.proxy;
	}

	Object getProxy() {
		return proxy;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String name = method.getName();
		if (method.getDeclaringClass() == Object.class) {
			if (name.equals("equals")) {
				return Boolean.valueOf(proxy == args[0]);
			}
			if (name.equals("hashCode")) {
				return Integer.valueOf(System.identityHashCode(proxy));
			}
			return "EJBHome[" + jndiName + "]";
		}
		if (method.getDeclaringClass() == EJBHome.class) {
			throw new RemoteException(name + " is not supported by the home " + jndiName);
		}
		// create(): a new bean instance behind a proxy of the remote interface
		Object bean = beanClass.newInstance();
		SessionObject object = new SessionObject(this, bean, method.getReturnType());
		((SessionBean) bean).setSessionContext((SessionContext) BeanContext.create(SessionContext.class, jndiName));
		Method ejbCreate = beanClass.getMethod("ejbCreate", method.getParameterTypes());
		try {
			ejbCreate.invoke(bean, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
		return object.getProxy();
	}

	public String toString() {
		return String.valueOf(proxy);
	}
}
