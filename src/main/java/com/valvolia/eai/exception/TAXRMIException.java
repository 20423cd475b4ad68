/*
 * RemoteException whose message carries the given response code.
 */
package com.valvolia.eai.exception;

import java.rmi.RemoteException;

public class TAXRMIException extends RemoteException {
	public TAXRMIException(String repcode) {
		super(repcode);
	}
}
