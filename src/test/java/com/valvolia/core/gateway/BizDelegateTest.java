package com.valvolia.core.gateway;

import static com.valvolia.core.gateway.GatewayTestData.req;
import static com.valvolia.core.gateway.GatewayTestData.rows;
import static com.valvolia.core.gateway.GatewayTestData.setKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.naming.InitialContext;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import weblogic.ejb.SessionHome;

import com.valvolia.core.bizdelegate.BizDelegate;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.gateway.facade.TaxFacadeGateWay;
import com.valvolia.core.gateway.facade.TaxFacadeGateWayHome;
import com.valvolia.core.gateway.facade.TaxNoFacadeGateWayBean;
import com.valvolia.core.gateway.facade.TestClient;
import com.valvolia.core.servicelocator.EJBLocator;
import com.valvolia.core.taxevent.test.RouterTestReqEvent;
import com.valvolia.core.taxevent.test.RouterTestResEvent;
import com.valvolia.test.TestServer;

/**
 * A caller's request reaches the registry's BLH through each BizDelegate entry point, in each
 * ctp.mode.ejb mode ("1" EJB, "0" FacadeServiceProxy, "2" Kfhj), and its response comes back;
 * commit, rollback and the error codes.
 */
public class BizDelegateTest {
	private static final String[] MODES = { "0", "1", "2" };

	private Object mode;

	@BeforeClass
	public static void make() throws Exception {
		GatewayTestData.make();
	}

	@Before
	public void keepMode() {
		mode = ApplicationContext.singleton().getValue("ctp.mode.ejb");
	}

	@After
	public void restoreMode() throws Exception {
		setKey("ctp.mode.ejb", mode);
	}

	/** Answered with the message, and the BLH's write committed. */
	private static void committed(String msg, ResponseEvent res) throws Exception {
		assertEquals(msg, "0", res.getRepCode());
		assertEquals(msg, ((RouterTestResEvent) res).getRetMsg());
		assertEquals(msg, 1, rows(msg));
	}

	@Test
	public void eachEntryPointReachesTheBlhInEachMode() throws Exception {
		for (int i = 0; i < MODES.length; i++) {
			setKey("ctp.mode.ejb", MODES[i]);
			String m = "J03 mode " + MODES[i] + " ";
			committed(m + "delegate", BizDelegate.delegate(req("GwCallBLH", m + "delegate", null)));
			committed(m + "longTX", BizDelegate.longTXDelegate(req("GwLxCallBLH", m + "longTX", null)));
			committed(m + "noneTX", BizDelegate.noneTXDelegate(req("GwCallBLH", m + "noneTX", null)));
			committed(m + "query", BizDelegate.queryDelegate(req("GwCallBLH", m + "query", null)));
			committed(m + "loc", BizDelegate.locDelegate(req("GwCallBLH", m + "loc", null)));
			assertEquals("noconn " + m, ((RouterTestResEvent) BizDelegate.delegate(req("GwNoConnBLH", m, null))).getRetMsg());
			// TestClient's calls, TestNoneTxBLH among them, come back as RouterTestResEvent
			TestClient client = new TestClient();
			client.testGeneralTxBLH();
			client.testLongTxBLH();
			client.testNoneTxBLH();
		}
	}

	/** A BLH error comes back as its code; its write is rolled back where the call has a transaction. */
	@Test
	public void blhErrorRollsBackTheTransaction() throws Exception {
		for (int i = 0; i < MODES.length; i++) {
			setKey("ctp.mode.ejb", MODES[i]);
			String m = "J03 fail " + MODES[i];
			assertEquals("09901", BizDelegate.delegate(req("GwCallBLH", m, "fail")).getRepCode());
			assertEquals(0, rows(m));
			assertEquals("09901", BizDelegate.longTXDelegate(req("GwLxCallBLH", m + " long", "fail")).getRepCode());
			assertEquals(0, rows(m + " long"));
			// type 2 runs without a transaction, except in mode "2", whose service always has one
			assertEquals("09901", BizDelegate.noneTXDelegate(req("GwCallBLH", m + " none", "fail")).getRepCode());
			assertEquals(MODES[i].equals("2") ? 0 : 1, rows(m + " none"));
		}
	}

	/**
	 * A call through the facade EJB whose BLH makes a business call on a server in mode "2": the
	 * local facade shares the connection of the EJB's transaction, which alone ends the work of both.
	 */
	@Test
	public void nestedCallEndsWithTheEjbTransaction() throws Exception {
		setKey("ctp.mode.ejb", "2");
		TaxFacadeGateWay facade = (TaxFacadeGateWay) EJBLocator.singleton().getDefInstance("TaxFacadeGateWay");
		RouterTestReqEvent req = req("GwNestBLH", "J03 nest fail", "fail");
		req.setTxType("0");
		assertEquals("09901", facade.invokeTask(req).getRepCode());
		assertEquals(0, rows("J03 nest fail") + rows("J03 nest fail nested"));
		req = req("GwNestBLH", "J03 nest", null);
		req.setTxType("0");
		assertEquals("0", facade.invokeTask(req).getRepCode());
		assertEquals(2, rows("J03 nest") + rows("J03 nest nested"));
	}

	@Test
	public void errorCodes() throws Exception {
		for (int i = 0; i < MODES.length; i++) {
			setKey("ctp.mode.ejb", MODES[i]);
			assertEquals("00004", BizDelegate.delegate(req("GwNoSuchBLH", "x", null)).getRepCode());
			assertEquals("00004", BizDelegate.noneTXDelegate(req("GwNoSuchBLH", "x", null)).getRepCode());
			assertEquals("00004", BizDelegate.queryDelegate(req("GwNoSuchBLH", "x", null)).getRepCode());
			assertEquals("00003", BizDelegate.delegate(req(null, "x", null)).getRepCode());
			assertEquals("00005", BizDelegate.delegate(req("GwCallBLH", "x", "null")).getRepCode());
			assertEquals("00018", BizDelegate.delegate(req("GwCallBLH", "x", "bare")).getRepCode());
		}
		setKey("ctp.mode.ejb", "0");
		// data source of the BLH not bound (DSLocator)
		assertEquals("00005", BizDelegate.delegate(req("GwBadDsBLH", "J03 bad ds", null)).getRepCode());
		setKey("ctp.mode.ejb", null);
		assertEquals("00017", BizDelegate.delegate(req("GwCallBLH", "J03 no mode", null)).getRepCode());
		assertEquals(0, rows("J03 no mode"));
	}

	/** The no-transaction facade bean, deployed at the name of transaction types 2 and 3, answers both. */
	@Test
	public void noTxFacadeBeanAnswersTypesTwoAndThree() throws Exception {
		new InitialContext().rebind("GwNoTxFacade",
				SessionHome.deploy("GwNoTxFacade", TaxFacadeGateWayHome.class, TaxNoFacadeGateWayBean.class, false, 0));
		Object name = setKey("ctp.default.jndi.name.noneTxFacadegategay", "GwNoTxFacade");
		setKey("ctp.mode.ejb", "1");
		try {
			committed("J03 notx noneTX", BizDelegate.noneTXDelegate(req("GwCallBLH", "J03 notx noneTX", null)));
			committed("J03 notx query", BizDelegate.queryDelegate(req("GwCallBLH", "J03 notx query", null)));
		} finally {
			setKey("ctp.default.jndi.name.noneTxFacadegategay", name);
		}
	}

	/** gateway.facade.TestClient run as a command (README), the facade EJB over t3. */
	@Test
	public void testClientInAnotherJvmCallsTheEjb() throws Exception {
		File log = new File("target/gw-client/TestClient.out");
		Process proc = TestServer.program(log, TestClient.class.getName(), new String[0], null);
		assertTrue(proc.waitFor(120, TimeUnit.SECONDS));
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		// TestLxBLH: the framework's TestNoneTxBLH, whose answer carries no message
		assertTrue(text, text.indexOf("retMsg is:null") != -1);
	}
}
