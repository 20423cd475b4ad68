/*
 * System exception for errors in returned response messages, optional message.
 */
package com.valvolia.core.exception;

/**
 * 报文返回异常
 */
public class TaxResException extends TaxBaseSystemException {
  public TaxResException() {
  }

  public TaxResException(String message){
      super(message);
  }
}
