package com.valvolia.eai.exception;

/**
 * 获取联接超时异常
 *
 */
public class EAIGetConnectionTimeOutException extends EAIBaseException {
	/**
	 * 缺省构造
	 */
	public EAIGetConnectionTimeOutException() {
		super();
	}

	/**
	 * 异常消息构造
	 * 
	 * @param message
	 *            异常消息
	 */
	public EAIGetConnectionTimeOutException(String message) {
		super(message);
	}

	/**
	 * 异常消息、异常对象构造
	 * 
	 * @param message
	 *            异常消息
	 * 
	 * @param nestedException
	 *            异常对象
	 */
	public EAIGetConnectionTimeOutException(String message, Throwable nestedException) {
		// Keeps the nested exception as the cause, so the underlying error stays visible when
		// getting a connection times out.
		super(message, nestedException);
	}

	/**
	 * 异常对象构造
	 * 
	 * @param nestedException
	 *            异常对象
	 */
	public EAIGetConnectionTimeOutException(Throwable nestedException) {
		super(nestedException);
	}
}
