/*
 * System exception for business logic handler failures, optionally with a response code.
 */
package com.valvolia.core.exception;

/**
 * 业务异常(由业务控制所产生)
 */
public class TaxBLHException extends TaxBaseSystemException {
    public TaxBLHException() {
    }

    public TaxBLHException(String repcode) {
        super(repcode);
    }
}
