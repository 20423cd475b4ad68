package com.valvolia.eai;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.valvolia.eai.jms.JmsTest;
import com.valvolia.eai.jms.JmsTopicClient;
import com.valvolia.test.TestServer;

/**
 * The JMS servers receive what the clients send on SendJMSQueue / SendJMSTopic of
 * SendJMSFactory (bound by the program); the MDB TopicMessageDrivenBean hears the topic too. The
 * receivers only print what they got, so standard output is watched.
 */
public class EAIJmsTest {

	private PrintStream saved;

	private ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void watchOutput() throws Exception {
		TestServer.start();
		saved = System.out;
		System.setOut(new PrintStream(printed, true, "UTF-8") {
			public void write(byte[] b, int off, int len) {
				super.write(b, off, len);
				saved.write(b, off, len);
			}
		});
	}

	@After
	public void restoreOutput() {
		System.setOut(saved);
	}

	@Test
	public void queueServerReceivesQueueClientText() throws Exception {
		JmsTest.receiveQueueTest();
		JmsTest.sendQueueTest("eai queue text");
		awaitPrinted("Message Received: eai queue text");
	}

	/** Text reaches the topic server and the MDB; an object travels in the body. */
	@Test
	public void topicServerAndMdbReceiveTopicClient() throws Exception {
		JmsTest.receiveTopicTest();
		JmsTest.sendTopicTest("eai topic text");
		awaitPrinted("JmsTopicServer Message Received: eai topic text");
		awaitPrinted("eai topic text%%%%%%%%%%%%");

		JmsTopicClient client = new JmsTopicClient();
		client.sendObj("JMSTest", JmsTest.getObject());
		client.close();
		awaitPrinted("JmsTopicServer Message Received: 32020754|张三|XB|SFZHM|");
	}

	private void awaitPrinted(String text) throws Exception {
		for (int i = 0; i < 100 && printed.toString("UTF-8").indexOf(text) < 0; i++) {
			Thread.sleep(100);
		}
		assertTrue(text, printed.toString("UTF-8").indexOf(text) >= 0);
	}
}
