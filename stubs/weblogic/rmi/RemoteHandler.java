/*
 * Stand-in for the client side of the WebLogic server's remote call path (t3): the invocation
 * handler of an EJB home or EJB object proxy in a JVM other than the server's. Each call of the
 * proxy's interfaces goes over RMI to the proxy in the server (ServedHandler); toString, equals
 * and hashCode are answered here.
 */
package weblogic.rmi;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class RemoteHandler implements InvocationHandler, Serializable {

	private final RemoteInvoker target;

	/** What the proxy in the server calls itself. */
	private final String name;

	RemoteHandler(RemoteInvoker target, String name) {
		this.target = target;
		this.name = name;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getDeclaringClass() == Object.class) {
			if (method.getName().equals("equals")) {
				Object other = args[0];
				return Boolean.valueOf(other != null && Proxy.isProxyClass(other.getClass())
						&& Proxy.getInvocationHandler(other) instanceof RemoteHandler
						&& ((RemoteHandler) Proxy.getInvocationHandler(other)).target.equals(target));
			}
			if (method.getName().equals("hashCode")) {
				return Integer.valueOf(target.hashCode());
			}
			return name + " (remote)";
		}
		return target.call(method.getName(), method.getParameterTypes(), args);
	}
}
