/*
 * Stand-in for the IBM MQ constants interface (com.ibm.mq.MQC), for the queue manager stand-in
 * of this package. The values are IBM's, which the callers also write as literals.
 */
package com.ibm.mq;

public interface MQC {

	/** Completion code. */
	int MQCC_FAILED = 2;

	/** Reason codes. */
	int MQRC_CONNECTION_BROKEN = 2009;
	int MQRC_NO_MSG_AVAILABLE = 2033;
	int MQRC_Q_MGR_NOT_AVAILABLE = 2059;
	int MQRC_UNEXPECTED_ERROR = 2195;

	/** Open options. */
	int MQOO_INPUT_SHARED = 2;
	int MQOO_OUTPUT = 16;
	int MQOO_FAIL_IF_QUIESCING = 8192;

	/** Get options. */
	int MQGMO_WAIT = 1;
	int MQGMO_SYNCPOINT = 2;
	int MQGMO_FAIL_IF_QUIESCING = 8192;

	/** Wait interval without limit. */
	int MQWI_UNLIMITED = -1;

	/** Put options. */
	int MQPMO_SYNCPOINT = 2;
	int MQPMO_NEW_MSG_ID = 64;

	/** Match options. */
	int MQMO_MATCH_MSG_ID = 1;
	int MQMO_MATCH_CORREL_ID = 2;

	/** No message id / correlation id: 24 zero bytes. */
	byte[] MQMI_NONE = new byte[24];
	byte[] MQCI_NONE = new byte[24];

	/** Message formats (8 characters). */
	String MQFMT_NONE = "        ";
	String MQFMT_STRING = "MQSTR   ";

	/** No expiry. */
	int MQEI_UNLIMITED = -1;
}
