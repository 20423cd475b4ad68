/*
 * System exception for e-mail failures, with an optional response code.
 */
package com.valvolia.core.exception;

/**
 * 电子邮件异常
 */
public class TaxEmailException extends TaxBaseSystemException{
    public TaxEmailException(){}
    public TaxEmailException(String repcode){super(repcode);}
}
