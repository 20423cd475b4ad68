/*
 * System exception for failed user request lookups, with an optional message.
 */
package com.valvolia.core.exception;

/**
 * 用户请求Lookup异常
 */
public class TaxLookupException extends TaxBaseSystemException{

    public TaxLookupException() {
    }

    public TaxLookupException(String message) {
        super(message);
    }
}
