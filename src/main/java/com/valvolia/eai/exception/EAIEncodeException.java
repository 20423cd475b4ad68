package com.valvolia.eai.exception;

/**
 * 编码异常
 *
 */
public class EAIEncodeException extends EAIBaseException {
	/**
	 * 缺省构造
	 */
	public EAIEncodeException() {
		super();
	}

	/**
	 * 异常消息构造
	 * 
	 * @param message
	 *            异常消息
	 */
	public EAIEncodeException(String message) {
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
	public EAIEncodeException(String message, Throwable nestedException) {
		// Keeps the nested exception as the cause, so its stack trace appears in logs under this
		// encode failure.
		super(message, nestedException);
	}

	/**
	 * 异常对象构造
	 * 
	 * @param nestedException
	 *            异常对象
	 */
	public EAIEncodeException(Throwable nestedException) {
		super(nestedException);
	}
}
