/*
 * Stand-in for the IBM MQ put options (com.ibm.mq.MQPutMessageOptions).
 */
package com.ibm.mq;

public class MQPutMessageOptions {

	/** MQPMO_* flags; 0 puts outside syncpoint keeping the message id given. */
	public int options = 0;
}
