/*
 * Exception for failures in the EJB facade gateway, optionally carrying a response code.
 */
package com.valvolia.core.exception;

public class EJBFacadeGatewayException extends TaxBaseSystemException {
    public EJBFacadeGatewayException() {
    }

    public EJBFacadeGatewayException(String repcode) {
        super(repcode);
    }
}
