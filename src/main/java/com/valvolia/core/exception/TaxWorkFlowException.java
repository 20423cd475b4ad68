/*
 * System exception for workflow errors, optionally carrying a message string.
 */
package com.valvolia.core.exception;

/**
 * 工作流异常
 */
public class TaxWorkFlowException extends TaxBaseSystemException {

  public TaxWorkFlowException() {
  }

  public TaxWorkFlowException(String message){
    super(message);
  }
}
