/*
 * Logs in and calls DBTimeBLH through the remote facade bean, which is created once before the
 * tests; the DB-time reply code shows whether the facade accepted a session. Expired sessions are
 * forged by inserting T_XT_DBUSERPOOLBPO rows stamped 72 hours back. They are then cleaned either
 * by LOGIN_BLH's CLEAN_SESSIONID or by SessionInfoManagerClient run as a separate process. The web
 * test gives WebSessionManager a request built from two dynamic proxies that keep only session
 * attributes.
 */
package com.valvolia.core.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.naming.InitialContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.gateway.facade.TaxFacadeGateWay;
import com.valvolia.core.gateway.facade.TaxFacadeGateWayHome;
import com.valvolia.core.utility.dbtime.DBTimeReqEvent;
import com.valvolia.test.TestServer;

/** Sessions made by LOGIN_BLH checked by the facade with the login check, and cleaned. */
public class SessionTest {

	/**
	 * One bean instance is shared by all tests of the class.
	 */
	private static TaxFacadeGateWay facade;

	@BeforeClass
	public static void make() throws Exception {
		SecurityTestData.make();
		TaxFacadeGateWayHome home = (TaxFacadeGateWayHome) new InitialContext().lookup("DelegateTaxFacadeGateWay");
		facade = home.create();
	}

	private static String login() throws Exception {
		UserLoginReqEvent req = new UserLoginReqEvent("LOGIN_BLH", "GUI", null);
		req.setUser(SecurityTestData.GH);
		req.setPassword(SecurityTestData.PWD);
		// The login goes through the facade, not the business delegate, so the session is made on
		// the same path that later checks it.
		ResponseEvent res = facade.invokeTask(req);
		assertEquals("0", res.getRepCode());
		return res.getSessionID();
	}

	/** The DB time BLH, which the facade runs only for a logged-in session. */
	private static String dbTime(String sessionid) throws Exception {
		RequestEvent req = new DBTimeReqEvent();
		req.setBizLHName("DBTimeBLH");
		req.setSessionID(sessionid);
		req.setChannelType("GUI");
		return facade.invokeTask(req).getRepCode();
	}

	@Test
	public void facadeAcceptsLoginSession() throws Exception {
		assertEquals("0", dbTime(login()));
	}

	@Test
	public void facadeRefusesMissingSession() throws Exception {
		// Without a session id the facade answers 00200 and does not run the BLH.
		assertEquals("00200", dbTime(null));
	}

	private static String expiredSession(String id) throws Exception {
		Connection con = SecurityTestData.connection();
		try {
			PreparedStatement ps = con.prepareStatement("insert into T_XT_DBUSERPOOLBPO (SESSIONID, USERLOGONID, LOGONTIMESTAMP, CHANNELTYPE) values (?, ?, ?, 'GUI')");
			ps.setString(1, id);
			ps.setString(2, SecurityTestData.USER);
			// 72 hours back is 24 hours past the 48-hour limit the cleaning is expected to apply.
			ps.setTimestamp(3, new Timestamp(System.currentTimeMillis() - 72L * 3600 * 1000));
			ps.executeUpdate();
		} finally {
			con.close();
		}
		return id;
	}

	/** LOGIN_BLH with dealMethod CLEAN_SESSIONID drops sessions older than 48 h; newer ones stay. */
	@Test
	public void cleanSessionIdDropsExpiredSessions() throws Exception {
		String old = expiredSession(SecurityTestData.USER + "EXPIRED1");
		// Before cleaning, the facade still accepts the old row, so the later 00200 can only come
		// from the row's removal.
		assertEquals("0", dbTime(old));
		String fresh = login();
		UserLoginReqEvent req = new UserLoginReqEvent("LOGIN_BLH", "GUI", "sessionid");
		req.setDealMethod("CLEAN_SESSIONID");
		assertEquals("0", facade.invokeTask(req).getRepCode());
		assertEquals(0, SecurityTestData.sessionRows(old));
		// The fresh session made just before the clean stays usable, so only the old row was
		// dropped.
		assertEquals("00200", dbTime(old));
		assertEquals("0", dbTime(fresh));
	}

	/** The command SessionInfoManagerClient, in a JVM of its own, cleans through the t3 URL. */
	@Test
	public void sessionInfoManagerClientCleans() throws Exception {
		// The id differs from the other test's, so the forged rows of the two tests never clash.
		String old = expiredSession(SecurityTestData.USER + "EXPIRED2");
		Process p = TestServer.program(new File("target/SessionInfoManagerClient.out"),
				SessionInfoManagerClient.class.getName(), new String[0], null);
		// This is true only if the process ended within 120 seconds. Its exit code is not checked;
		// only the removed row counts.
		assertTrue(p.waitFor(120, TimeUnit.SECONDS));
		assertEquals(0, SecurityTestData.sessionRows(old));
	}

	/** The web side keeps the session id in the HTTP session. */
	@Test
	public void webSessionManagerKeepsSessionId() throws Exception {
		String sessionid = login();
		HttpServletRequest request = request();
		WebSessionManager.createSession(sessionid, request);
		assertTrue(WebSessionManager.checkSession(sessionid, request));
		// A different id is refused even though the same HTTP session holds a valid one.
		assertFalse(WebSessionManager.checkSession(SecurityTestData.USER + "OTHER", request));
		assertEquals("0", dbTime(WebSessionManager.getSessionId(request)));
	}

	/** An HTTP request of one HTTP session (attributes only). */
	private static HttpServletRequest request() {
		// The attribute map is captured by the session proxy. setAttribute and getAttribute use
		// it; every other method returns null, which fails on unboxing for any method with a
		// primitive return.
		final HashMap attributes = new HashMap();
		final HttpSession session = (HttpSession) Proxy.newProxyInstance(SessionTest.class.getClassLoader(),
				new Class[] { HttpSession.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						if (m.getName().equals("setAttribute")) {
							return attributes.put(args[0], args[1]);
						}
						return m.getName().equals("getAttribute") ? attributes.get(args[0]) : null;
					}
				});
		return (HttpServletRequest) Proxy.newProxyInstance(SessionTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						// Every getSession overload returns the same session, so attributes set in
						// one call are seen in the next.
						return m.getName().equals("getSession") ? session : null;
					}
				});
	}
}
