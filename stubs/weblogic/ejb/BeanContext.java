/*
 * Stand-in for the WebLogic EJB container's bean contexts (javax.ejb.SessionContext of a session
 * bean, javax.ejb.MessageDrivenContext of a message-driven bean): a proxy of the context
 * interface. getUserTransaction() gives the server's UserTransaction; setRollbackOnly and
 * getRollbackOnly act on the transaction current on the thread. Other members are not supported.
 */
package weblogic.ejb;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.transaction.Status;

import weblogic.transaction.ServerTransactionManager;

public class BeanContext implements InvocationHandler {

	private final String bean;

	private BeanContext(String bean) {
		this.bean = bean;
	}

	/** A context of interface contextClass (SessionContext, MessageDrivenContext) for the named bean. */
	public static Object create(Class contextClass, String bean) {
		return Proxy.newProxyInstance(contextClass.getClassLoader(), new Class[] { contextClass },
				new BeanContext(bean));
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String name = method.getName();
		ServerTransactionManager tm = ServerTransactionManager.getInstance();
		if (name.equals("getUserTransaction")) {
			return tm;
		}
		if (name.equals("setRollbackOnly")) {
			tm.setRollbackOnly();
			return null;
		}
		if (name.equals("getRollbackOnly")) {
			if (tm.getCurrent() == null) {
				throw new IllegalStateException("no transaction on this thread");
			}
			return Boolean.valueOf(tm.getStatus() == Status.STATUS_MARKED_ROLLBACK);
		}
		if (name.equals("toString")) {
			return "BeanContext[" + bean + "]";
		}
		if (name.equals("hashCode")) {
			return Integer.valueOf(System.identityHashCode(proxy));
		}
		if (name.equals("equals")) {
			return Boolean.valueOf(proxy == args[0]);
		}
		throw new IllegalStateException(name + " is not supported by the bean context of " + bean);
	}
}
