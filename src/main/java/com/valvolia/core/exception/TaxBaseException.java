/*
 * Checked exception whose message carries a response code. Its exceptionParam stays null, since
 * nothing here sets it.
 */
package com.valvolia.core.exception;

/**
 * 异常基类，异常信息为响应代码
 */
public class TaxBaseException extends Exception {
	private Object exceptionParam;	//异常参数

	public TaxBaseException() { }

	public TaxBaseException(String repcode) {
		super(repcode);
	}
	public Object getExceptionParam() {
		return exceptionParam;
	}
}
