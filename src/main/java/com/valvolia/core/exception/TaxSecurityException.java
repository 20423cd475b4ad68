/*
 * System exception for security failures, with an optional response code string.
 */
package com.valvolia.core.exception;

/**
 * 安全异常
 */
public class TaxSecurityException extends TaxBaseSystemException{
    public TaxSecurityException(){}
    public TaxSecurityException(String repcode){
      super(repcode);
    }
}
