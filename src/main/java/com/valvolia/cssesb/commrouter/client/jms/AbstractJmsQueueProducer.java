/*
 * Base for JMS queue senders: it holds the connection factory, connection, session, sender,
 * destination queue, outgoing message and response as fields that a subclass fills during
 * sendJMSQueue. Because this state lives in the instance, one instance is set up for one send at a
 * time.
 */
package com.valvolia.cssesb.commrouter.client.jms;

import com.valvolia.cssesb.esbevent.ESBRequestEvent;
import com.valvolia.cssesb.esbevent.ESBResponseEvent;
import com.valvolia.cssesb.exception.ESBApplicationException;

import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;

public abstract class AbstractJmsQueueProducer {
    protected QueueConnectionFactory qconFactory;
    protected QueueConnection qcon;
    protected QueueSession qSenderSession;
    protected QueueSender qsender;
    protected Queue queue;
    protected ObjectMessage objMessge;

    protected ESBResponseEvent responeEvent;

    /**
     * Implementations turn one request into a response and report failures as
     * ESBApplicationException carrying an error code.
     */
    abstract protected ESBResponseEvent sendJMSQueue(ESBRequestEvent esbReqEvent) throws ESBApplicationException;
}
