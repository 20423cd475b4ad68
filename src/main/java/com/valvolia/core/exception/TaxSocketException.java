/*
 * System exception for network connection failures, with optional response code.
 */
package com.valvolia.core.exception;

/**
 * 网络连接异常
 */
public class TaxSocketException extends TaxBaseSystemException{
    public TaxSocketException(){}
    public TaxSocketException(String repcode){super(repcode);}
}
