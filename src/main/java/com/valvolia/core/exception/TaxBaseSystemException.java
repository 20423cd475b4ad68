/*
 * Base for system runtime exceptions, passing an optional response code to TaxBaseException.
 */
package com.valvolia.core.exception;

/**
 * 系统异常(由系统运行所产生)
 */
public class TaxBaseSystemException extends TaxBaseException {

  public TaxBaseSystemException() {
  }

  public TaxBaseSystemException(String repcode) {
    super(repcode);
  }
}
