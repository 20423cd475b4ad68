/*
 * Stand-in for the IBM MQ queue manager connection (com.ibm.mq.MQQueueManager). The queue manager
 * runs in this JVM: its queues live in memory, are made on first access, and are shared by every
 * connection in the JVM to the same queue manager name. Messages put under syncpoint stay with the
 * connection until commit() (or disconnect(), which commits); messages got under syncpoint leave
 * the queue at once.
 */
package com.ibm.mq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MQQueueManager {

	/** All queues of the JVM, by queue manager name and queue name; also the lock for waits. */
	static final Map queues = new HashMap();

	private final String name;

	private boolean open = true;

	private boolean connected = true;

	/** Messages put under syncpoint and not committed: pairs of queue list and message. */
	private final List pending = new ArrayList();

	public MQQueueManager(String queueManagerName) throws MQException {
		this.name = queueManagerName == null ? "" : queueManagerName.trim();
	}

	public MQQueue accessQueue(String queueName, int openOptions, String queueManagerName,
			String dynamicQueueName, String alternateUserId) throws MQException {
		String qmgr = queueManagerName == null || queueManagerName.trim().length() == 0
				? name : queueManagerName.trim();
		LinkedList messages;
		synchronized (queues) {
			String key = qmgr + "/" + queueName.trim();
			messages = (LinkedList) queues.get(key);
			if (messages == null) {
				messages = new LinkedList();
				queues.put(key, messages);
			}
		}
		return new MQQueue(this, queueName.trim(), messages);
	}

	public MQQueue accessQueue(String queueName, int openOptions) throws MQException {
		return accessQueue(queueName, openOptions, null, null, null);
	}

	/** Makes the messages put under syncpoint visible on their queues. */
	public void commit() throws MQException {
		synchronized (queues) {
			for (int i = 0; i < pending.size(); i += 2) {
				((LinkedList) pending.get(i)).addLast(pending.get(i + 1));
			}
			pending.clear();
			queues.notifyAll();
		}
	}

	public void close() throws MQException {
		open = false;
	}

	/** Ends the connection; work still under syncpoint is committed. */
	public void disconnect() throws MQException {
		if (connected) {
			commit();
		}
		open = false;
		connected = false;
	}

	public boolean isOpen() {
		return open;
	}

	public boolean isConnected() {
		return connected;
	}

	String getName() {
		return name;
	}

	/** Keeps a message put under syncpoint until commit. */
	void addPending(LinkedList queue, MQMessage message) {
		synchronized (queues) {
			pending.add(queue);
			pending.add(message);
		}
	}
}
