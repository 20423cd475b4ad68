/*
 * Base for business exceptions raised by business control, with an optional message.
 */
package com.valvolia.core.exception;

/**
 * 业务异常(由业务控制所产生)
 */
public class TaxBaseBizException extends TaxBaseException {


  public TaxBaseBizException(){}

  public TaxBaseBizException(String message){
      super(message);
  }

}
