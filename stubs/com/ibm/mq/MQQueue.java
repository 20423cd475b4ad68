/*
 * Stand-in for an open IBM MQ queue (com.ibm.mq.MQQueue) of the in-JVM queue manager stand-in
 * (see MQQueueManager): put, get with match, wait and syncpoint, and the current depth.
 */
package com.ibm.mq;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.LinkedList;

public class MQQueue {

	private static final SecureRandom random = new SecureRandom();

	private static long counter = 0;

	private final MQQueueManager qmgr;

	private final String name;

	/** The queue's messages, shared with every other opening of the queue; lock: MQQueueManager.queues. */
	private final LinkedList messages;

	private boolean open = true;

	MQQueue(MQQueueManager qmgr, String name, LinkedList messages) {
		this.qmgr = qmgr;
		this.name = name;
		this.messages = messages;
	}

	/**
	 * Puts a copy of the message. With MQPMO_NEW_MSG_ID, or when the message has no id, a new
	 * 24-byte id is made; the id used is written back into message.messageId. Under
	 * MQPMO_SYNCPOINT the message shows on the queue at the connection's commit.
	 */
	public void put(MQMessage message, MQPutMessageOptions pmo) throws MQException {
		if ((pmo.options & MQC.MQPMO_NEW_MSG_ID) != 0 || MQMessage.isNone(message.messageId)) {
			message.messageId = newMessageId();
		}
		if (message.replyToQueueManagerName == null || message.replyToQueueManagerName.trim().length() == 0) {
			message.replyToQueueManagerName = qmgr.getName();
		}
		MQMessage stored = message.copyForQueue(System.currentTimeMillis());
		message.messageId = (byte[]) stored.messageId.clone();
		if ((pmo.options & MQC.MQPMO_SYNCPOINT) != 0) {
			qmgr.addPending(messages, stored);
			return;
		}
		synchronized (MQQueueManager.queues) {
			messages.addLast(stored);
			MQQueueManager.queues.notifyAll();
		}
	}

	/**
	 * Takes the first message matching the ids of the given message (as gmo.matchOptions asks; an
	 * id of zeros matches any) into it. With MQGMO_WAIT waits up to gmo.waitInterval ms for one,
	 * then fails with reason 2033 (MQRC_NO_MSG_AVAILABLE); without it fails at once. Expired
	 * messages are discarded on the way.
	 */
	public void get(MQMessage message, MQGetMessageOptions gmo) throws MQException {
		byte[] msgId = (gmo.matchOptions & MQC.MQMO_MATCH_MSG_ID) != 0 && !MQMessage.isNone(message.messageId)
				? MQMessage.id24(message.messageId) : null;
		byte[] correlId = (gmo.matchOptions & MQC.MQMO_MATCH_CORREL_ID) != 0
				&& !MQMessage.isNone(message.correlationId) ? MQMessage.id24(message.correlationId) : null;
		boolean wait = (gmo.options & MQC.MQGMO_WAIT) != 0;
		long deadline = System.currentTimeMillis() + gmo.waitInterval;
		synchronized (MQQueueManager.queues) {
			while (true) {
				long now = System.currentTimeMillis();
				for (Iterator it = messages.iterator(); it.hasNext();) {
					MQMessage m = (MQMessage) it.next();
					if (m.expired(now)) {
						it.remove();
						continue;
					}
					if ((msgId == null || java.util.Arrays.equals(msgId, m.messageId))
							&& (correlId == null || java.util.Arrays.equals(correlId, m.correlationId))) {
						it.remove();
						message.takeFrom(m);
						return;
					}
				}
				long left = deadline - now;
				if (!wait || (gmo.waitInterval != MQC.MQWI_UNLIMITED && left <= 0)) {
					throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_NO_MSG_AVAILABLE, name);
				}
				try {
					MQQueueManager.queues.wait(gmo.waitInterval == MQC.MQWI_UNLIMITED ? 0 : left);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_UNEXPECTED_ERROR, name);
				}
			}
		}
	}

	/** Messages on the queue now (committed, not expired). */
	public int getCurrentDepth() throws MQException {
		synchronized (MQQueueManager.queues) {
			long now = System.currentTimeMillis();
			for (Iterator it = messages.iterator(); it.hasNext();) {
				if (((MQMessage) it.next()).expired(now)) {
					it.remove();
				}
			}
			return messages.size();
		}
	}

	public void close() throws MQException {
		open = false;
	}

	public boolean isOpen() {
		return open;
	}

	/** 24 bytes: time (8), a counter (8), random (8). */
	private static byte[] newMessageId() {
		byte[] id = new byte[24];
		long time = System.currentTimeMillis();
		long n;
		synchronized (MQQueue.class) {
			n = ++counter;
		}
		for (int i = 0; i < 8; i++) {
			id[i] = (byte) (time >>> (56 - 8 * i));
			id[8 + i] = (byte) (n >>> (56 - 8 * i));
		}
		byte[] r = new byte[8];
		random.nextBytes(r);
		System.arraycopy(r, 0, id, 16, 8);
		return id;
	}
}
