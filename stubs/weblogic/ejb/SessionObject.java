/*
 * Stand-in for the WebLogic EJB container's EJB object of a session bean: the invocation handler
 * of a proxy of the bean's remote interface, calling one bean instance (see SessionHome). With
 * container-managed transactions a business call without a transaction on the thread runs in one
 * begun here: committed on normal return (or on an exception the method declares), rolled back
 * when the bean set rollback-only or threw an unchecked exception. An unchecked exception reaches
 * the caller as a RemoteException.
 */
package weblogic.ejb;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;
import javax.ejb.SessionBean;
import javax.transaction.Status;
import javax.transaction.TransactionRolledbackException;

import weblogic.rmi.ServedHandler;
import weblogic.transaction.ServerTransaction;
import weblogic.transaction.ServerTransactionManager;

public class SessionObject extends ServedHandler {

	private final SessionHome home;

	private final Object bean;

	SessionObject(SessionHome home, Object bean, Class remoteClass) {
		this.home = home;
		this.bean = bean;
		this.proxy = Proxy.newProxyInstance(remoteClass.getClassLoader(), new Class[] { remoteClass }, this);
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
			return "EJBObject[" + home.jndiName + "@" + Integer.toHexString(System.identityHashCode(proxy)) + "]";
		}
		if (method.getDeclaringClass() == EJBObject.class) {
			if (name.equals("getEJBHome")) {
				return home.getProxy();
			}
			if (name.equals("isIdentical")) {
				return Boolean.valueOf(proxy == args[0]);
			}
			if (name.equals("remove")) {
				((SessionBean) bean).ejbRemove();
				return null;
			}
			throw new RemoteException(name + " is not supported by the session bean " + home.jndiName);
		}
		Method target = bean.getClass().getMethod(name, method.getParameterTypes());
		ServerTransactionManager tm = ServerTransactionManager.getInstance();
		ServerTransaction tx = null;
		if (home.containerTx && tm.getCurrent() == null) {
			tm.begin(home.timeout);
			tx = tm.getCurrent();
		}
		Object result = null;
		Throwable failure = null;
		try {
			result = target.invoke(bean, args);
		} catch (InvocationTargetException e) {
			failure = e.getCause();
		}
		boolean unchecked = failure instanceof RuntimeException || failure instanceof Error;
		if (tx != null) {
			int status = tx.getStatus();
			if (status == Status.STATUS_ACTIVE && !unchecked) {
				try {
					tm.commit();
				} catch (Exception e) {
					if (failure == null) {
						TransactionRolledbackException t = new TransactionRolledbackException("transaction of "
								+ home.jndiName + "." + name + " not committed: " + e);
						t.initCause(e);
						throw t;
					}
				}
			} else if (status == Status.STATUS_ACTIVE || status == Status.STATUS_MARKED_ROLLBACK) {
				tm.rollback();
			}
		}
		if (unchecked) {
			throw new RemoteException(home.jndiName + "." + name + " failed", failure);
		}
		if (failure != null) {
			throw failure;
		}
		return result;
	}

	public String toString() {
		return String.valueOf(proxy);
	}
}
