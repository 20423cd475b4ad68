/*
 * Stand-in for the IBM MQ message (com.ibm.mq.MQMessage) of the queue manager stand-in (see
 * MQQueueManager): the descriptor fields the callers use, and a body read and written in order.
 */
package com.ibm.mq;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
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

	/** Reads the next len bytes as a string in the message's character set. */
	public String readStringOfByteLength(int len) throws IOException {
		byte[] b = new byte[len];
		readFully(b);
		return new String(b, charset());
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

	/** The whole body. */
	byte[] body() {
		return Arrays.copyOf(data, length);
	}

	/** Takes b as the body, read from the start. */
	void body(byte[] b) {
		data = b;
		length = b.length;
		position = 0;
	}

	/**
	 * An id as the text of a JMS message id: "ID:", 16 hex digits, ":" and the next 4, 4 and 8
	 * bytes as unsigned numbers, the form of the ids of the messages MQQueueManager's connections
	 * send.
	 */
	static String text(byte[] id) {
		ByteBuffer b = ByteBuffer.wrap(id24(id));
		return String.format("ID:%016x", b.getLong()) + ":" + Integer.toUnsignedString(b.getInt()) + ":"
				+ Integer.toUnsignedString(b.getInt()) + ":" + Long.toUnsignedString(b.getLong());
	}

	/** The id of a text of that form; of any other (a JMS id), the first 24 bytes of its SHA-256. */
	static byte[] id(String text) {
		String[] p = text.split(":");
		try {
			if (p.length == 5 && p[1].length() == 16) {
				byte[] id = ByteBuffer.allocate(24).putLong(Long.parseUnsignedLong(p[1], 16))
						.putInt(Integer.parseUnsignedInt(p[2])).putInt(Integer.parseUnsignedInt(p[3]))
						.putLong(Long.parseUnsignedLong(p[4])).array();
				if (text(id).equals(text)) {
					return id;
				}
			}
		} catch (NumberFormatException e) {
		}
		try {
			return id24(MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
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
