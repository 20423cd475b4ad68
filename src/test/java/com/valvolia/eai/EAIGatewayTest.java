/*
 * Builds JDOM request documents and sends them through EAIDelegate, then checks the XML answer's
 * head and bizInfo and the properties read by XmlParser. request() makes the common rootVo with
 * head (jyxh, sender fqf EAITEST, handler name jymc) and bizInfo; tests add their own content
 * before sending. query() asks EAIQueryHandler for the results of earlier exchanges by their jyxh,
 * so it relies on those exchanges having run first. The session id compared comes from the
 * EAISessionManager singleton.
 */
package com.valvolia.eai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.BeforeClass;
import org.junit.Test;

import com.valvolia.eai.comm.EAIDelegate;
import com.valvolia.eai.comm.EAISessionManager;
import com.valvolia.eai.comm.LogManager;
import com.valvolia.eai.utils.XmlParser;

/** The EAI XML gateway (EAIServerFacade) from EAIDelegate. */
public class EAIGatewayTest {

	@BeforeClass
	public static void make() throws Exception {
		EAITestData.make();
	}

	/**
	 * A document for the core BLH is answered in XML with the EAI user's session; the exchange is
	 * logged, and EAIQueryHandler answers its status (none for an unknown one).
	 */
	@Test
	public void documentRunsCoreBlhAndItsStatusIsQueried() throws Exception {
		Document req = request("J39-1", "EaiCoreTest");
		Element root = req.getRootElement();
		// The class and blhName attributes pick the request event type and the handler; the cell
		// under properties gives the event's msg the value "hello".
		root.setAttribute("class", EAITestData.EchoReqEvent.class.getName());
		root.setAttribute("blhName", "EaiEchoBLH");
		root.addContent(new Element("properties").addContent(
				new Element("cell").setAttribute("name", "msg").setAttribute("value", "hello")));

		Document rsp = EAIDelegate.delegate(req);
		assertEquals("0", rsp.getRootElement().getChild("head").getChildText("repcode"));
		assertEquals("J39-1", rsp.getRootElement().getChild("head").getChildText("jyxh"));
		assertEquals("echo", rsp.getRootElement().getChild("bizInfo").getChildText("jhbs"));
		// "echo hello" shows the msg cell reached the handler and its reply came back as a
		// property.
		assertEquals("echo hello", XmlParser.getPropNode(rsp, "retMsg"));
		assertNotNull(EAISessionManager.singleton().getEJBSessionId());
		assertEquals(EAISessionManager.singleton().getEJBSessionId(), XmlParser.getPropNode(rsp, "sessionID"));

		// Cells are read by position, so the answer keeps the order asked: J39-1, which ran with
		// code 0, then J39-none, never sent, with an empty jyjg.
		List cells = query("J39-1", "J39-none").getRootElement().getChild("arrayList").getChildren("cell");
		assertEquals("0", ((Element) cells.get(0)).getAttributeValue("jyjg"));
		assertEquals("", ((Element) cells.get(1)).getAttributeValue("jyjg"));
	}

	/** An unknown handler name (head/jymc) is answered and logged as 88005, a failure of its sender. */
	@Test
	public void unknownHandlerIs88005() throws Exception {
		Document rsp = EAIDelegate.delegate(request("J39-2", "EaiNoSuchHandler"));
		assertEquals("88005", rsp.getRootElement().getChild("head").getChildText("repcode"));
		Element cell = query("J39-2").getRootElement().getChild("arrayList").getChild("cell");
		assertEquals("88005", cell.getAttributeValue("jyjg"));
		Connection con = ((DataSource) new InitialContext().lookup("ctpds")).getConnection();
		try {
			boolean found = false;
			// Logs are looked up by the sender EAITEST set in request(); any row holding J39-2
			// among its values counts.
			for (Iterator it = LogManager.queryDefaultLog(con, "EAITEST").iterator(); it.hasNext();) {
				found |= ((Map) it.next()).containsValue("J39-2");
			}
			assertTrue(found);
		} finally {
			con.close();
		}
	}

	private static Document query(String jyxh1) {
		// A null second number leaves just one cell in the list.
		return query(jyxh1, null);
	}

	private static Document query(String jyxh1, String jyxh2) {
		Document req = request("J39-Q", "EAIQueryHandler");
		Element list = new Element("arrayList");
		list.addContent(new Element("cell").setAttribute("jyxh", jyxh1));
		if (jyxh2 != null) {
			list.addContent(new Element("cell").setAttribute("jyxh", jyxh2));
		}
		req.getRootElement().addContent(list);
		Document rsp = EAIDelegate.delegate(req);
		// The query itself must succeed even when the exchange it asks about failed, as with
		// 88005.
		assertEquals("0", rsp.getRootElement().getChild("head").getChildText("repcode"));
		return rsp;
	}

	private static Document request(String jyxh, String jymc) {
		Element head = new Element("head");
		head.addContent(new Element("jyxh").setText(jyxh));
		head.addContent(new Element("fqf").setText("EAITEST"));
		head.addContent(new Element("jymc").setText(jymc));
		Element root = new Element("rootVo").addContent(head);
		// jhbs "echo" is what the answer's bizInfo is checked for.
		root.addContent(new Element("bizInfo").addContent(new Element("jhbs").setText("echo")));
		return new Document(root);
	}
}
