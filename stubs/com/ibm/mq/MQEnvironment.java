/*
 * Stand-in for the IBM MQ client connection settings (com.ibm.mq.MQEnvironment). The queue
 * manager stand-in (MQQueueManager) connects to hostname (none: this machine) and port; channel,
 * user and transport are only kept; CCSID is the character set that new messages take for
 * writeString/readString.
 */
package com.ibm.mq;

import java.util.Hashtable;

public class MQEnvironment {

	public static String hostname = null;

	public static String channel = null;

	public static int port = 1414;

	public static String userID = null;

	/** Coded character set of new messages; 0 means UTF-8. */
	public static int CCSID = 0;

	public static Hashtable properties = new Hashtable();
}
