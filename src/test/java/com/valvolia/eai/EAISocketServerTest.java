package com.valvolia.eai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;

import org.jdom.Document;
import org.junit.Test;

import com.valvolia.eai.server.sockerserver.SocketServer;
import com.valvolia.eai.utils.XmlParser;
import com.valvolia.test.TestServer;

/**
 * The EAI socket server program (config/eai/eaiServer.xml: agents ConcreteSocketSrvAgent on
 * port 7004, logged in as the configured user): a connection sends an XmlParser document and half-closes;
 * the agent's answer is the response event as such a document, then the socket closes.
 */
public class EAISocketServerTest {

	/** The program in a JVM of its own (README): failed calls are answered with their code, and the agents go on. */
	@Test(timeout = 180000)
	public void programServesDocumentsThroughCoreBlh() throws Exception {
		EAITestData.make();
		Process server = TestServer.program(new File("target/eai-socket-server.out"), SocketServer.class.getName(), new String[0], null);
		try {
			// more failed calls than agents (maxConnection 5)
			for (int i = 0; i < 6; i++) {
				Document answer = call(request("EaiNoSuchBLH"));
				assertEquals("00004", XmlParser.getPropNode(answer, "repCode"));
			}
			Document answer = call(request("EaiEchoBLH"));
			assertEquals("sock hello", XmlParser.getPropNode(answer, "retMsg"));
			assertEquals("0", XmlParser.getPropNode(answer, "repCode"));
			assertEquals("CHANEL_EAI", XmlParser.getPropNode(answer, "channelType"));
			assertNotNull(XmlParser.getPropNode(answer, "sessionID"));
		} finally {
			server.destroy();
		}
	}

	private static String request(String blh) {
		return "<rootVo class=\"" + EAITestData.EchoReqEvent.class.getName() + "\" blhName=\"" + blh + "\">"
				+ "<properties><cell name=\"msg\" value=\"hello\"/><cell name=\"dealMethod\" value=\"sock\"/>"
				+ "<cell name=\"bizType\" value=\"bizType001\"/></properties></rootVo>";
	}

	/** Sends the document and half-closes; the answer is a document, then the socket closes. */
	private static Document call(String request) throws Exception {
		Socket s = connect(7004, 60000);
		OutputStream out = s.getOutputStream();
		out.write(request.getBytes());
		s.shutdownOutput();
		Document answer = XmlParser.strToDocment(readAll(s.getInputStream()));
		s.close();
		return answer;
	}

	/** The first connection once the server listens (the agents log in first). */
	private static Socket connect(int port, long waitMs) throws Exception {
		long end = System.currentTimeMillis() + waitMs;
		while (true) {
			try {
				return new Socket("localhost", port);
			} catch (ConnectException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	private static String readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n = in.read(b); n > 0; n = in.read(b)) {
			bytes.write(b, 0, n);
		}
		return bytes.toString();
	}
}
