package com.valvolia.core.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.InitialContext;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valvolia.core.service.MessageSender;
import com.valvolia.core.service.MonitorMessage;
import com.valvolia.core.service.SystemHealthInspector;
import com.valvolia.test.TestServer;

/** Console messages of MessageSender and the heartbeat of SystemHealthInspector on the console queues. */
public class ConsoleMessageTest {

	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
	}

	/** The next message of a console queue, waiting up to 5 s. */
	static MonitorMessage receive(String queue) throws Exception {
		InitialContext ctx = new InitialContext();
		QueueConnection qc = ((QueueConnectionFactory) ctx.lookup("CtpQueueConnectionFactory")).createQueueConnection();
		try {
			qc.start();
			QueueSession s = qc.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			ObjectMessage m = (ObjectMessage) s.createReceiver((Queue) ctx.lookup(queue)).receive(5000);
			return m == null ? null : (MonitorMessage) m.getObject();
		} finally {
			qc.close();
		}
	}

	/** The heartbeat thread sends RUNTIME with its interval (ctp.console.interval) at once. */
	@Test
	public void heartbeatArrives() throws Exception {
		new SystemHealthInspector().start();
		MonitorMessage mm = receive("CtpConsoleHeartQueue");
		assertNotNull(mm);
		assertEquals("RUNTIME", mm.getMsgType());
		assertEquals(60, mm.getMonitorInterval());
	}

	/** SYSTEM and BUSINESS go to their queues with the instance name; a missing or unknown type is refused. */
	@Test
	public void consoleMessagesByType() throws Exception {
		MessageSender sender = MessageSender.getInstance();
		assertTrue(sender.sendConsoleMessage("SYSTEM", "3", "j24 system", "j24user", "p", "92400000000"));
		MonitorMessage mm = receive("CtpConsoleSysQueue");
		assertEquals("j24 system", mm.getStrMessage());
		assertEquals("3", mm.getMsgLevel());
		assertEquals("ctpServer", mm.getServerName());
		assertEquals("j24user", mm.getUserID());
		assertEquals("92400000000", mm.getTaxUnit());
		assertNotNull(mm.getMonitorTime());

		assertTrue(sender.sendConsoleMessage("BUSINESS", "1", "j24 business"));
		assertEquals("j24 business", receive("CtpConsoleBizQueue").getStrMessage());

		assertFalse(sender.sendConsoleMessage("OTHER", "1", "j24 other"));
		assertFalse(sender.sendConsoleMessage(null, "1", "j24 none"));
	}
}
