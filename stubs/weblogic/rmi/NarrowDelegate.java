/*
 * Stand-in for the WebLogic client's javax.rmi.PortableRemoteObject delegate. The
 * PortableRemoteObject class of the CORBA API names its delegate in the system property
 * javax.rmi.CORBA.PortableRemoteObjectClass, which weblogic.jndi.WLInitialContextFactory sets to
 * this class. EJB homes and objects here are plain proxies (over RMI/JRMP from other JVMs):
 * narrow is a checked cast; export and stubs are those of JRMP.
 */
package weblogic.rmi;

import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;

import javax.rmi.CORBA.PortableRemoteObjectDelegate;

public class NarrowDelegate implements PortableRemoteObjectDelegate {

	public Object narrow(Object narrowFrom, Class narrowTo) throws ClassCastException {
		if (narrowFrom == null || narrowTo.isInstance(narrowFrom)) {
			return narrowFrom;
		}
		throw new ClassCastException(narrowFrom.getClass().getName() + " is no " + narrowTo.getName());
	}

	public void exportObject(Remote obj) throws RemoteException {
		UnicastRemoteObject.exportObject(obj, 0);
	}

	public Remote toStub(Remote obj) throws NoSuchObjectException {
		return RemoteObject.toStub(obj);
	}

	public void unexportObject(Remote obj) throws NoSuchObjectException {
		UnicastRemoteObject.unexportObject(obj, true);
	}

	public void connect(Remote target, Remote source) {
	}
}
