/*
 * System exception for LDAP failures, with an optional response code.
 */
package com.valvolia.core.exception;

/**
 * LDAP异常
 */
public class TaxLDAPException extends TaxBaseSystemException{
    public TaxLDAPException(){}
    public TaxLDAPException(String repcode){super(repcode);}
}
