/*
 * System exception for transaction failures, optionally carrying a response code.
 */
package com.valvolia.core.exception;

public class TaxTransactionException extends TaxBaseSystemException {
    public TaxTransactionException() {
    }

    public TaxTransactionException(String repcode) {
        super(repcode);
    }
}
