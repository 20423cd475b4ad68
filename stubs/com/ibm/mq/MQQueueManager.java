/*
 * Stand-in for the IBM MQ queue manager connection (com.ibm.mq.MQQueueManager). The queue manager
 * every JVM shares is the JMS broker of weblogic.Server (ActiveMQ): its queues are the broker's
 * queues of the same names, whatever the queue manager name, reached at MQEnvironment.hostname
 * (none: this machine) and MQEnvironment.port through the ActiveMQ client. Work under syncpoint
 * (puts, and gets, which leave the queue at once for everyone else) is a JMS transaction that
 * commit() ends; disconnect() commits too. The connections name themselves "ID:" + 16 hex
 * digits, so that the JMS id of each message they send is MQMessage.text of its 24-byte MQ id.
 */
package com.ibm.mq;

import java.security.SecureRandom;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.util.IdGenerator;

public class MQQueueManager {

	private static final SecureRandom random = new SecureRandom();

	private final String name;

	private Connection connection;

	/** Transacted: the work under syncpoint. */
	private Session syncpoint;

	/** Auto-acknowledge: the rest. */
	private Session direct;

	private boolean open = true;

	private boolean connected = true;

	public MQQueueManager(String queueManagerName) throws MQException {
		this.name = queueManagerName == null ? "" : queueManagerName.trim();
		String host = MQEnvironment.hostname == null || MQEnvironment.hostname.trim().length() == 0 ? "localhost"
				: MQEnvironment.hostname.trim();
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("tcp://" + host + ":" + MQEnvironment.port) {
			protected synchronized IdGenerator getConnectionIdGenerator() {
				return new IdGenerator() {
					public synchronized String generateId() {
						return String.format("ID:%016x", random.nextLong());
					}
				};
			}
		};
		// no messages handed to a consumer ahead: a get takes only the message it matched, at once
		factory.getPrefetchPolicy().setQueuePrefetch(0);
		factory.setTrustAllPackages(true);
		try {
			connection = factory.createConnection();
			connection.start();
			syncpoint = connection.createSession(true, Session.SESSION_TRANSACTED);
			direct = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		} catch (JMSException e) {
			throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_Q_MGR_NOT_AVAILABLE, this.name + " at " + host + ":"
					+ MQEnvironment.port + ": " + e);
		}
	}

	public MQQueue accessQueue(String queueName, int openOptions, String queueManagerName,
			String dynamicQueueName, String alternateUserId) throws MQException {
		return new MQQueue(this, queueName.trim());
	}

	public MQQueue accessQueue(String queueName, int openOptions) throws MQException {
		return accessQueue(queueName, openOptions, null, null, null);
	}

	/** Ends the work under syncpoint: puts show on their queues, gets leave them for good. */
	public void commit() throws MQException {
		try {
			syncpoint.commit();
		} catch (JMSException e) {
			throw failed(e);
		}
	}

	public void close() throws MQException {
		open = false;
	}

	/** Ends the connection; work still under syncpoint is committed. */
	public void disconnect() throws MQException {
		if (connected) {
			try {
				commit();
			} finally {
				connected = false;
				open = false;
				try {
					connection.close();
				} catch (JMSException e) {
				}
			}
		}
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

	Session session(boolean underSyncpoint) {
		return underSyncpoint ? syncpoint : direct;
	}

	MQException failed(Exception e) {
		return new MQException(MQC.MQCC_FAILED, MQC.MQRC_CONNECTION_BROKEN, name + ": " + e);
	}
}
