/*
 * Stand-in for the IBM MQ get options (com.ibm.mq.MQGetMessageOptions).
 */
package com.ibm.mq;

public class MQGetMessageOptions {

	/** MQGMO_* flags; 0 gets without waiting, outside syncpoint. */
	public int options = 0;

	/** Milliseconds to wait with MQGMO_WAIT; MQWI_UNLIMITED waits for ever. */
	public int waitInterval = 0;

	/** MQMO_* flags: by default both message id and correlation id are matched. */
	public int matchOptions = MQC.MQMO_MATCH_MSG_ID | MQC.MQMO_MATCH_CORREL_ID;
}
