/*
 * Resolves JMS connection factories, queues and topics by JNDI name and caches each result, so
 * repeated requests for a name reuse the first object found. All four getters share one static map
 * and one lazily created naming context. Each getter turns any failure into a TaxLookupException
 * with its own code: 01000 for queue factories, 01001 for queues, 01002 for topic factories and
 * 01003 for topics.
 */
package com.valvolia.core.servicelocator;

import com.valvolia.core.exception.TaxLookupException;
import com.valvolia.core.log.LogWritter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;
import javax.naming.NamingException;

public class JMSLocator extends AbstractLocator {
	private static JMSLocator jmsLocator = new JMSLocator();

	/**
	 * Holds every kind of object under its JNDI name. If one name is requested as two kinds, the
	 * second getter's cast fails with ClassCastException, which is reported under that getter's
	 * code.
	 */
	private static Map jmsMap = Collections.synchronizedMap(new HashMap());

	/**
	 * Created on the first lookupJms call through getJmsContext and reused afterwards; clear()
	 * does not reset it.
	 */
	private static Context ctx = null;

	private JMSLocator() {
	}

	public static JMSLocator singleton() {
		return jmsLocator;
	}

	public QueueConnectionFactory getQueueConnectionFactory(
			String qConnFactoryName) throws TaxLookupException {
		try {
			// A hit returns the cached object without a lookup; the cast sits inside the outer
			// try, so a wrong type ends in the same code.
			if (jmsMap.containsKey(qConnFactoryName))
				return (QueueConnectionFactory) jmsMap.get(qConnFactoryName);
			else {
				try {
					Object obj = lookupJms(qConnFactoryName);
					jmsMap.put(qConnFactoryName, obj);
					return (QueueConnectionFactory) obj;
				} catch (NamingException ex) {
					LogWritter.sysError(ex.getMessage(), ex);
					throw new TaxLookupException("01000");
				}
			}
		} catch (Exception ex) {
			// Also catches the TaxLookupException thrown just above, logging it a second time and
			// rethrowing a new one with the same code.
			LogWritter.sysError(ex.getMessage(), ex);
			throw new TaxLookupException("01000");
		}
	}

	public Queue getQueue(String queueName) throws TaxLookupException {
		try {
			if (jmsMap.containsKey(queueName))
				return (Queue) jmsMap.get(queueName);
			else {
				try {
					Object obj = lookupJms(queueName);
					jmsMap.put(queueName, obj);
					return (Queue) obj;
				} catch (NamingException ex) {
					LogWritter.sysError(ex.getMessage(), ex);
					throw new TaxLookupException("01001");
				}
			}
		} catch (Exception ex) {
			LogWritter.sysError(ex.getMessage(), ex);
			throw new TaxLookupException("01001");
		}
	}

	protected Object lookupJms(String key) throws NamingException {
		if (ctx == null)
			ctx = getJmsContext();
		Object obj = ctx.lookup(key);
		return obj;
	}

	public TopicConnectionFactory getTopicConnectionFactory(
			String topicConnFactoryName) throws TaxLookupException {
		try {
			if (jmsMap.containsKey(topicConnFactoryName))
				return (TopicConnectionFactory) jmsMap.get(topicConnFactoryName);
			else {
				try {
					Object obj = lookupJms(topicConnFactoryName);
					jmsMap.put(topicConnFactoryName, obj);
					return (TopicConnectionFactory) obj;
				} catch (NamingException ex) {
					LogWritter.sysError(ex.getMessage(), ex);
					throw new TaxLookupException("01002");
				}
			}
		} catch (Exception ex) {
			LogWritter.sysError(ex.getMessage(), ex);
			throw new TaxLookupException("01002");
		}
	}

	public Topic getTopic(String topicName) throws TaxLookupException {
		try {
			if (jmsMap.containsKey(topicName))
				return (Topic) jmsMap.get(topicName);
			else {
				try {
					Object obj = lookupJms(topicName);
					jmsMap.put(topicName, obj);
					return (Topic) obj;
				} catch (NamingException ex) {
					LogWritter.sysError(ex.getMessage(), ex);
					throw new TaxLookupException("01003");
				}
			}
		} catch (Exception ex) {
			LogWritter.sysError(ex.getMessage(), ex);
			throw new TaxLookupException("01003");
		}
	}

	/**
	 * Empties the shared cache so every name is looked up again on its next request; the naming
	 * context is kept.
	 */
	public void clear() {
		jmsMap.clear();
	}
}
