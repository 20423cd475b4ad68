/*
 * Base for platform exceptions whose subclasses name the properties resource ICExceptionHandler
 * reads messages from.
 */
package com.valvolia.core.exception;

/**
 * 业务平台异常(由业务平台所产生)
 */
public abstract class TaxBaseICException extends TaxBaseException {

  public abstract String getErrorInfoResources();
  public TaxBaseICException(String message){
    super(message);
  }

}
