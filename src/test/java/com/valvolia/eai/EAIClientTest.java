package com.valvolia.eai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.mq.MQC;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueueManager;
import com.valvolia.eai.client.eaidelegate.EAIDelegate;
import com.valvolia.eai.client.pool.IConnectionObject;
import com.valvolia.eai.client.pool.MQConnectionObject;
import com.valvolia.eai.client.pool.SocketPoolManager;
import com.valvolia.eai.eaievent.EAIResponseEvent;
import com.valvolia.eai.exception.EAIGetConnectionTimeOutException;

/** The EAI client facade (EAIFacadeEJB) and its connection pools. */
public class EAIClientTest {

	@BeforeClass
	public static void make() throws Exception {
		EAITestData.make();
		EAITestData.startPeer();
	}

	/**
	 * In a JVM using the client facade ctp.eai.jndi.name names its home: the request reaches the
	 * agent of client.<bizType>.<regionCode>, which asks the third party over a pooled socket; a
	 * region without an agent is 81539.
	 */
	@Test
	public void facadeRunsConfiguredAgent() throws Exception {
		Object saved = EAITestData.setKey("ctp.eai.jndi.name", "EAIFacadeEJB");
		try {
			EAITestData.EchoReqEvent req = new EAITestData.EchoReqEvent("EaiEchoBLH", "CHANEL_EAI", "eai-s1");
			req.setBizType("eaiTest");
			req.setRegionCode("0001");
			req.setMsg("ping");
			EAIResponseEvent res = EAIDelegate.delegate(req);
			assertEquals("0", res.getRepCode());
			assertEquals("peer:ping", ((EAITestData.EchoResEvent) res).getRetMsg());
			assertEquals("eai-s1", res.getSessionID());

			req.setRegionCode("9999");
			res = EAIDelegate.delegate(req);
			assertEquals("81539", res.getRepCode());
			assertEquals("eai-s1", res.getSessionID());
		} finally {
			EAITestData.setKey("ctp.eai.jndi.name", saved);
		}
	}

	/**
	 * At most maxCount connections; the next waits timeOut ms and fails; a freed one is handed out
	 * again; a closed one fails the check.
	 */
	@Test
	public void socketPoolLimitsAndReuses() throws Exception {
		SocketPoolManager pool = new SocketPoolManager("localhost", EAITestData.PEER_PORT, 0, 1, 200);
		IConnectionObject first = pool.getConnection();
		try {
			pool.getConnection();
			fail();
		} catch (EAIGetConnectionTimeOutException e) {
		}
		pool.freeConnection(first);
		assertSame(first, pool.getConnection());
		new SocketPoolManager("localhost", EAITestData.PEER_PORT, 0, 1, 200) {
			{
				IConnectionObject c = createConnection();
				assertTrue(checkConnection(c));
				destroyConnection(c);
				assertFalse(checkConnection(c));
			}
		};
	}

	/** Sender puts the text and returns the reply correlated to its message id, Chinese intact. */
	@Test
	public void mqSenderReturnsCorrelatedReply() throws Exception {
		Thread responder = new Thread() {
			public void run() {
				try {
					MQQueueManager qm = new MQQueueManager("QM_EAI");
					MQMessage in = new MQMessage();
					MQGetMessageOptions gmo = new MQGetMessageOptions();
					gmo.options = MQC.MQGMO_WAIT;
					gmo.waitInterval = 5000;
					qm.accessQueue("EAI.SYN.REQ", MQC.MQOO_INPUT_SHARED).get(in, gmo);
					MQMessage out = new MQMessage();
					out.correlationId = in.messageId;
					out.writeString("re:" + in.readStringOfByteLength(in.getMessageLength()));
					qm.accessQueue(in.replyToQueueName, MQC.MQOO_OUTPUT).put(out, new MQPutMessageOptions());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		responder.start();
		MQConnectionObject mq = new MQConnectionObject("localhost", 1414, 5000, "QM_EAI", "SYSTEM.DEF.SVRCONN",
				"EAI.SYN.REQ", "EAI.SYN.RESP", "EAI.REQ", "EAI.RESP", true);
		assertEquals("re:hello 你好", mq.Sender("hello 你好", "EAITEST0001"));
		responder.join();
	}
}
