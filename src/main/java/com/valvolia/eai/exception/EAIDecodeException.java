package com.valvolia.eai.exception;

/**
 * 解码异常
 * 
 */
public class EAIDecodeException extends EAIBaseException {
	/**
	 * 缺省构造
	 */
	public EAIDecodeException() {
		super();
	}

	/**
	 * 异常消息构造
	 * 
	 * @param message
	 *            异常消息
	 */
	public EAIDecodeException(String message) {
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
	public EAIDecodeException(String message, Throwable nestedException) {
		// Keeps the nested exception as the cause, so its stack trace appears in logs under this
		// decode failure.
		super(message, nestedException);
	}

	/**
	 * 异常对象构造
	 * 
	 * @param nestedException
	 *            异常对象
	 */
	public EAIDecodeException(Throwable nestedException) {
		super(nestedException);
	}
}
