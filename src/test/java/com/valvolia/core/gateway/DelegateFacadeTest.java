package com.valvolia.core.gateway;

import static com.valvolia.core.gateway.GatewayTestData.req;
import static com.valvolia.core.gateway.GatewayTestData.rows;
import static org.junit.Assert.assertEquals;

import javax.naming.InitialContext;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valvolia.core.gateway.facade.TaxFacadeGateWay;
import com.valvolia.core.gateway.facade.TaxFacadeGateWayHome;
import com.valvolia.core.taxevent.routing.cxlyxx.QryRoutingInfoReqEvent;
import com.valvolia.core.taxevent.test.RouterTestReqEvent;

/**
 * The facade bean with the login check (bizdelegate.delegate.TaxFacadeGateWayBean, home
 * DelegateTaxFacadeGateWay). A logged-in session passing is SessionTest's.
 */
public class DelegateFacadeTest {
	private static TaxFacadeGateWay facade;

	@BeforeClass
	public static void make() throws Exception {
		GatewayTestData.make();
		facade = ((TaxFacadeGateWayHome) new InitialContext().lookup("DelegateTaxFacadeGateWay")).create();
	}

	private static RouterTestReqEvent scheduler(String msg, String dealMethod) {
		RouterTestReqEvent req = req("GwCallBLH", msg, dealMethod);
		req.setSessionID("SchedulerSessionID");
		return req;
	}

	@Test
	public void schedulerSessionAndLoginFreeBlhsPassOthersNeedASession() throws Exception {
		assertEquals("0", facade.invokeTask(scheduler("J06 scheduler", null)).getRepCode());
		assertEquals(1, rows("J06 scheduler"));
		assertEquals("0", facade.invokeTask(new QryRoutingInfoReqEvent("QryRoutingInfoBLH", "GUI", "J06NOSESSION")).getRepCode());
		assertEquals("00200", facade.invokeTask(req("GwCallBLH", "J06 no session", null)).getRepCode());
		assertEquals(0, rows("J06 no session"));
	}

	/** The BLH's own code comes back and its write is rolled back; an unregistered BLH has no data source. */
	@Test
	public void errorsRollBack() throws Exception {
		assertEquals("09901", facade.invokeTask(scheduler("J06 fail", "fail")).getRepCode());
		assertEquals(0, rows("J06 fail"));
		RouterTestReqEvent req = scheduler("x", null);
		req.setBizLHName("GwNoSuchBLH");
		assertEquals("07000", facade.invokeTask(req).getRepCode());
	}
}
