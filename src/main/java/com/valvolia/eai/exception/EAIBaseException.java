package com.valvolia.eai.exception;

/**
 * 系统基类异常
 * 
 */
public class EAIBaseException extends Exception {
	/**
	 * 缺省构造
	 */
	public EAIBaseException() {
		// Checked base of the decode, encode and connection-timeout exceptions, so catching it
		// also catches all three.
		super();
	}

	/**
	 *异常消息构造
	 * 
	 * @param message
	 *            异常消息
	 */
	public EAIBaseException(String message) {
		super(message);
	}

	/**
	 * 异常消息、异常对象构造
	 * 
	 * @param message
	 *            异常消息
	 * 
	 * @param t
	 *            异常对象
	 */
	public EAIBaseException(String message, Throwable t) {
		super(message, t);
	}

	/**
	 * 异常对象构造
	 * 
	 * @param t
	 *            异常对象
	 */
	public EAIBaseException(Throwable t) {
		super(t);
	}
}
