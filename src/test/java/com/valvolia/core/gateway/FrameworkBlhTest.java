/*
 * Checks framework handlers reached through BizDelegate, and the database-time client, against the
 * server that GatewayTestData.make prepares once per class. Each test builds a request by handler
 * name, delegates it and asserts the response code or the returned values. The routing test first
 * inserts a session row, a handler registration and a service registration. It then switches
 * ctp.mode to "1" only while it runs and puts the former value back in a finally block.
 */
package com.valvolia.core.gateway;

import static com.valvolia.core.gateway.GatewayTestData.exec;
import static com.valvolia.core.gateway.GatewayTestData.req;
import static com.valvolia.core.gateway.GatewayTestData.setKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valvolia.core.bizdelegate.BizDelegate;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.event.BaseRequestEvent;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.servicelocator.RouterLocator;
import com.valvolia.core.taxevent.routing.cxlyxx.RoutingInfoVO;
import com.valvolia.core.utility.DBManageResEvent;
import com.valvolia.core.utility.dbtime.DBTimeClient;

/** The framework's BLHs through BizDelegate, with their client helpers. */
public class FrameworkBlhTest {

	@BeforeClass
	public static void make() throws Exception {
		// Must run before any test: it starts the test server, creates T_GW_CALL and registers the
		// gateway test handlers when GwCallBLH is not yet known.
		GatewayTestData.make();
	}

	private static ResponseEvent delegate(String blh) {
		// A plain BaseRequestEvent with channel "GUI" and a fixed session id; unlike
		// GatewayTestData.req it sets no message and no deal method.
		RequestEvent req = new BaseRequestEvent(blh, "GUI", "sessionID");
		return BizDelegate.delegate(req);
	}

	@Test
	public void dbTimeClientGivesTheDatabaseTime() {
		Calendar time = DBTimeClient.getDBTime4DQDWEB("J07SESSION");
		// The database time must lie within 60000 ms, one minute, of the local clock, so a shifted
		// zone or offset of an hour fails here.
		assertTrue(Math.abs(time.getTimeInMillis() - System.currentTimeMillis()) < 60000);
		// A null session gives null rather than an exception.
		assertNull(DBTimeClient.getDBTime4DQDWEB(null));
	}

	@Test
	public void dbManageAndSchExampleBlhs() {
		ApplicationContext ctx = ApplicationContext.singleton();
		// The cast requires DBManageBLH to answer with a DBManageResEvent; any other response type
		// ends the test with a ClassCastException.
		DBManageResEvent db = (DBManageResEvent) delegate("DBManageBLH");
		assertEquals("0", db.getRepCode());
		// The parameter list must hold, in this order, the database name, user and password read
		// from the application context.
		assertEquals(Arrays.asList(new String[] { ctx.getValueAsString("ctp.db.name"), ctx.getValueAsString("ctp.db.user"),
				ctx.getValueAsString("ctp.db.password") }), db.getParamList());
		assertEquals("0", delegate("SchExampleBLH").getRepCode());
	}

	/**
	 * RouterLocator in production mode fetches the routing tables once through the facade EJB
	 * (QryRoutingInfoBLH on the code cache) and finds the server of a BLH in the caller's area (the
	 * first five characters of the session's user).
	 */
	@Test
	public void routerLocatorFindsTheServerOfABlhInTheCallersArea() throws Exception {
		// The logon id '50177-001' begins with '50177', the area given in the handler registration
		// below, so the lookup resolves GwRoutedBLH in the caller's area.
		exec("insert into T_XT_DBUSERPOOLBPO (SESSIONID, USERLOGONID, LOGONTIMESTAMP, CHANNELTYPE) values ('J07ROUTESESSION', '50177-001', SYSTIMESTAMP, 'GUI')");
		exec("insert into T_XT_BLH_REGISTRATION values ('GwRoutedBLH', 'GwService', 'GW', '50177')");
		// Ties GwService to the EJB name and provider URL that the assertions expect back.
		exec("insert into T_XT_SERVICE_REGISTRATION (SERVICE_NAME, PROVIDER_URL, EJB_NAME, IN_ENV_DM, IS_DEFAULT, IS_CLUSTER, LX_BJ) values ('GwService', 't3://localhost:7001', 'TaxFacadeGateWay', 'GW', '0', '0', '1')");
		// setKey returns the former value, possibly null; passing it back in finally, where null
		// removes the key, restores the context even when an assertion fails.
		Object mode = setKey("ctp.mode", "1");
		try {
			RequestEvent req = req("GwRoutedBLH", "x", null);
			// Replaces the "sessionID" set by req so that the lookup finds the pool row inserted
			// above.
			req.setSessionID("J07ROUTESESSION");
			RoutingInfoVO vo = RouterLocator.singleton().getAppInfo(req, "GW", "1");
			assertEquals("TaxFacadeGateWay", vo.getEjbName());
			assertEquals("t3://localhost:7001", vo.getProviderUrl());
		} finally {
			setKey("ctp.mode", mode);
		}
	}
}
