/*
 * Stand-in for the IBM MQ message (com.ibm.mq.MQMessage) of the in-JVM queue manager stand-in:
 * the descriptor fields the callers use, and a body read and written in order.
 */
package com.ibm.mq;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

public class MQMessage {

	public byte[] messageId = MQC.MQMI_NONE;

	public byte[] correlationId = MQC.MQCI_NONE;

	public String format = MQC.MQFMT_NONE;

	public String replyToQueueName = "";

	public String replyToQueueManagerName = "";

	public String userId = "";

	public int messageFlags = 0;

	/** Lifetime in tenths of a second; MQEI_UNLIMITED for none. */
	public int expiry = MQC.MQEI_UNLIMITED;

	/** Coded character set of the string data, taken from MQEnvironment when the message is made. */
	public int characterSet = MQEnvironment.CCSID;

	private byte[] data = new byte[0];

	private int length = 0;

	private int position = 0;

	/** When the message was put (ms), for expiry. */
	long putTime;

	public void write(byte[] b) throws IOException {
		ensure(length + b.length);
		System.arraycopy(b, 0, data, length, b.length);
		length += b.length;
	}

	/** Appends the string in the message's character set. */
	public void writeString(String str) throws IOException {
		write(str.getBytes(charset()));
	}

	/** Reads the next len characters in the message's character set. */
	public String readString(int len) throws IOException {
		String rest = new String(data, position, length - position, charset());
		if (rest.length() < len) {
			throw new EOFException("only " + rest.length() + " characters left, " + len + " asked");
		}
		String s = rest.substring(0, len);
		position += s.getBytes(charset()).length;
		return s;
	}

	/** Fills b with the next b.length bytes. */
	public void readFully(byte[] b) throws IOException {
		if (length - position < b.length) {
			throw new EOFException("only " + (length - position) + " bytes left, " + b.length + " asked");
		}
		System.arraycopy(data, position, b, 0, b.length);
		position += b.length;
	}

	/** Bytes in the body. */
	public int getMessageLength() throws IOException {
		return length;
	}

	/** Bytes not yet read. */
	public int getDataLength() throws IOException {
		return length - position;
	}

	private void ensure(int size) {
		if (size > data.length) {
			data = Arrays.copyOf(data, Math.max(size, data.length * 2));
		}
	}

	private Charset charset() {
		if (characterSet == 0 || characterSet == 1208) {
			return Charset.forName("UTF-8");
		}
		if (characterSet == 1200) {
			return Charset.forName("UTF-16");
		}
		if (Charset.isSupported("Cp" + characterSet)) {
			return Charset.forName("Cp" + characterSet);
		}
		return Charset.forName("UTF-8");
	}

	/** The stored copy made at put: ids padded to 24 bytes, the whole body, read from the start. */
	MQMessage copyForQueue(long now) {
		MQMessage m = new MQMessage();
		m.takeFrom(this);
		m.messageId = id24(messageId);
		m.correlationId = id24(correlationId);
		m.position = 0;
		m.putTime = now;
		return m;
	}

	/** Takes descriptor and body of m; the body is read from the start. */
	void takeFrom(MQMessage m) {
		messageId = m.messageId;
		correlationId = m.correlationId;
		format = m.format;
		replyToQueueName = m.replyToQueueName;
		replyToQueueManagerName = m.replyToQueueManagerName;
		userId = m.userId;
		messageFlags = m.messageFlags;
		expiry = m.expiry;
		characterSet = m.characterSet;
		data = Arrays.copyOf(m.data, m.length);
		length = m.length;
		position = 0;
		putTime = m.putTime;
	}

	boolean expired(long now) {
		return expiry > 0 && now - putTime >= expiry * 100L;
	}

	/** An id as stored: zero-padded or cut to 24 bytes; null is no id. */
	static byte[] id24(byte[] id) {
		byte[] b = new byte[24];
		if (id != null) {
			System.arraycopy(id, 0, b, 0, Math.min(id.length, 24));
		}
		return b;
	}

	static boolean isNone(byte[] id) {
		if (id != null) {
			for (int i = 0; i < id.length; i++) {
				if (id[i] != 0) {
					return false;
				}
			}
		}
		return true;
	}
}
