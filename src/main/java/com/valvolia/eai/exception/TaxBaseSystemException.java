/*
 * Exception built on TaxBaseException that passes an optional response code straight to its parent
 * constructor.
 */
package com.valvolia.eai.exception;

import com.valvolia.core.exception.TaxBaseException;

/** 
 * 系统基类异常
 * 
 */

public class TaxBaseSystemException extends TaxBaseException {
	/**
	 * 缺省构造
	 */
	public TaxBaseSystemException() {
		super();
	}

	/**
	 *异常码构造
	 * 
	 * @param repcode
	 *            异常码
	 */
	public TaxBaseSystemException(String repcode) {
		super(repcode);
	}
}
