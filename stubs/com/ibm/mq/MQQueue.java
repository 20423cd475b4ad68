/*
 * Stand-in for an open IBM MQ queue (com.ibm.mq.MQQueue) of the queue manager stand-in (see
 * MQQueueManager), a queue of the JMS broker: put, get with match, wait and syncpoint, and the
 * current depth. A message is a JMS BytesMessage of the body: the message id is the JMS message
 * id (MQMessage.text), or the property mqMessageId when the putter chose it; the correlation id
 * is JMSCorrelationID, so a JMS reply correlated to the JMS id of a request matches the MQ id of
 * that request; the reply-to queue is JMSReplyTo; expiry is the time to live; format, character
 * set, user and reply-to queue manager are properties. A JMS object message is got as its
 * serialized object.
 */
package com.ibm.mq;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Enumeration;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.Session;

public class MQQueue {

	private final MQQueueManager qmgr;

	private final String name;

	private boolean open = true;

	MQQueue(MQQueueManager qmgr, String name) {
		this.qmgr = qmgr;
		this.name = name;
	}

	/**
	 * Puts the message. With MQPMO_NEW_MSG_ID, or when the message has no id, the id is the one of
	 * the JMS message sent; the id used is written back into message.messageId. Under
	 * MQPMO_SYNCPOINT the message shows on the queue at the connection's commit.
	 */
	public void put(MQMessage message, MQPutMessageOptions pmo) throws MQException {
		Session session = qmgr.session((pmo.options & MQC.MQPMO_SYNCPOINT) != 0);
		boolean newId = (pmo.options & MQC.MQPMO_NEW_MSG_ID) != 0 || MQMessage.isNone(message.messageId);
		try {
			BytesMessage m = session.createBytesMessage();
			m.writeBytes(message.body());
			if (!newId) {
				m.setStringProperty("mqMessageId", MQMessage.text(message.messageId));
			}
			if (!MQMessage.isNone(message.correlationId)) {
				m.setJMSCorrelationID(MQMessage.text(message.correlationId));
			}
			if (message.replyToQueueName != null && message.replyToQueueName.trim().length() > 0) {
				m.setJMSReplyTo(session.createQueue(message.replyToQueueName.trim()));
			}
			m.setStringProperty("mqFormat", message.format);
			m.setIntProperty("mqCharacterSet", message.characterSet);
			m.setStringProperty("mqUserId", message.userId);
			m.setStringProperty("mqReplyToQMgr", message.replyToQueueManagerName == null
					|| message.replyToQueueManagerName.trim().length() == 0 ? qmgr.getName() : message.replyToQueueManagerName);
			MessageProducer producer = session.createProducer(session.createQueue(name));
			producer.send(m, producer.getDeliveryMode(), producer.getPriority(), message.expiry > 0 ? message.expiry * 100L : 0);
			producer.close();
			message.messageId = newId ? MQMessage.id(m.getJMSMessageID()) : MQMessage.id24(message.messageId);
		} catch (JMSException e) {
			throw qmgr.failed(e);
		}
	}

	/**
	 * Takes the first message matching the ids of the given message (as gmo.matchOptions asks; an
	 * id of zeros matches any) into it. With MQGMO_WAIT waits up to gmo.waitInterval ms for one
	 * (MQWI_UNLIMITED: for ever), then fails with reason 2033 (MQRC_NO_MSG_AVAILABLE); without it
	 * fails at once. Under MQGMO_SYNCPOINT the message is gone for good at the connection's commit.
	 */
	public void get(MQMessage message, MQGetMessageOptions gmo) throws MQException {
		String selector = null;
		if ((gmo.matchOptions & MQC.MQMO_MATCH_MSG_ID) != 0 && !MQMessage.isNone(message.messageId)) {
			String id = MQMessage.text(message.messageId);
			selector = "(JMSMessageID = '" + id + "' OR mqMessageId = '" + id + "')";
		}
		if ((gmo.matchOptions & MQC.MQMO_MATCH_CORREL_ID) != 0 && !MQMessage.isNone(message.correlationId)) {
			selector = (selector == null ? "" : selector + " AND ") + "JMSCorrelationID = '"
					+ MQMessage.text(message.correlationId) + "'";
		}
		Session session = qmgr.session((gmo.options & MQC.MQGMO_SYNCPOINT) != 0);
		try {
			MessageConsumer consumer = session.createConsumer(session.createQueue(name), selector);
			Message m = (gmo.options & MQC.MQGMO_WAIT) == 0 || gmo.waitInterval == 0 ? consumer.receiveNoWait()
					: gmo.waitInterval < 0 ? consumer.receive() : consumer.receive(gmo.waitInterval);
			consumer.close();
			if (m == null) {
				throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_NO_MSG_AVAILABLE, name);
			}
			String id = m.getStringProperty("mqMessageId");
			message.messageId = MQMessage.id(id != null ? id : m.getJMSMessageID());
			message.correlationId = m.getJMSCorrelationID() == null ? new byte[24] : MQMessage.id(m.getJMSCorrelationID());
			message.replyToQueueName = m.getJMSReplyTo() instanceof Queue ? ((Queue) m.getJMSReplyTo()).getQueueName() : "";
			if (m.propertyExists("mqFormat")) {
				message.format = m.getStringProperty("mqFormat");
				message.characterSet = m.getIntProperty("mqCharacterSet");
				message.userId = m.getStringProperty("mqUserId");
				message.replyToQueueManagerName = m.getStringProperty("mqReplyToQMgr");
			}
			byte[] body = new byte[0];
			if (m instanceof BytesMessage) {
				body = new byte[(int) ((BytesMessage) m).getBodyLength()];
				((BytesMessage) m).readBytes(body);
			} else if (m instanceof ObjectMessage) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(((ObjectMessage) m).getObject());
				out.close();
				body = bytes.toByteArray();
			}
			message.body(body);
		} catch (JMSException e) {
			throw qmgr.failed(e);
		} catch (IOException e) {
			throw new MQException(MQC.MQCC_FAILED, MQC.MQRC_UNEXPECTED_ERROR, name + ": " + e);
		}
	}

	/** Messages on the queue now (committed, not expired). */
	public int getCurrentDepth() throws MQException {
		try {
			QueueBrowser browser = qmgr.session(false).createBrowser(qmgr.session(false).createQueue(name));
			int depth = 0;
			for (Enumeration e = browser.getEnumeration(); e.hasMoreElements(); e.nextElement()) {
				depth++;
			}
			browser.close();
			return depth;
		} catch (JMSException e) {
			throw qmgr.failed(e);
		}
	}

	public void close() throws MQException {
		open = false;
	}

	public boolean isOpen() {
		return open;
	}
}
