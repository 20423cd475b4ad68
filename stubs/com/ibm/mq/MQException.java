/*
 * Stand-in for the IBM MQ failure exception (com.ibm.mq.MQException): a completion code and the
 * reason code of the failed call.
 */
package com.ibm.mq;

public class MQException extends Exception {

	public int completionCode;

	public int reasonCode;

	public MQException(int completionCode, int reasonCode, Object source) {
		super("MQ call failed: completion code " + completionCode + ", reason " + reasonCode
				+ (source == null ? "" : " (" + source + ")"));
		this.completionCode = completionCode;
		this.reasonCode = reasonCode;
	}
}
