/*
 * System exception for scheduling failures, with an optional response code.
 */
package com.valvolia.core.exception;

/**
 * 调度异常
 */
public class TaxSchedulerException extends TaxBaseSystemException{
    public TaxSchedulerException(){}
    public TaxSchedulerException(String repcode){super(repcode);}
}
