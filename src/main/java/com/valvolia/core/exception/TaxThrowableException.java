/*
 * Wraps hard-to-catch non-platform errors, always using the fixed code 09999.
 */
package com.valvolia.core.exception;

/**
 *  封装很难捕捉的非TaxBase异常(内存溢出异常，系统会话超时，用户登录超时)
 */
public class TaxThrowableException extends TaxBaseSystemException {
  public TaxThrowableException() {
    super("09999");
  }
}
