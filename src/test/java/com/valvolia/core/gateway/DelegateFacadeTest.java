package com.valvolia.core.gateway;

import static com.valvolia.core.gateway.GatewayTestData.exec;
import static com.valvolia.core.gateway.GatewayTestData.req;
import static com.valvolia.core.gateway.GatewayTestData.rows;
import static com.valvolia.core.gateway.GatewayTestData.setKey;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import javax.naming.InitialContext;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valvolia.core.gateway.facade.TaxFacadeGateWay;
import com.valvolia.core.gateway.facade.TaxFacadeGateWayHome;
import com.valvolia.core.scheduler.ReservedTaskTest;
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

	/**
	 * The scheduler's session passes only on the thread running a scheduled task: the same ID sent
	 * by a client is an ordinary session without a login.
	 */
	@Test
	public void schedulerSessionAndLoginFreeBlhsPassOthersNeedASession() throws Exception {
		Object saved = setKey("ctp.default.jndi.name.longTxFacadegategay", "DelegateTaxFacadeGateWay");
		try {
			String taskID = ReservedTaskTest.reserve(req("GwCallBLH", "J06 scheduler", null), Calendar.getInstance(), "j06");
			assertEquals("03", ReservedTaskTest.ended(taskID).getTaskStatus());
		} finally {
			setKey("ctp.default.jndi.name.longTxFacadegategay", saved);
		}
		assertEquals(1, rows("J06 scheduler"));
		assertEquals("00200", facade.invokeTask(scheduler("J06 forged", null)).getRepCode());
		assertEquals(0, rows("J06 forged"));
		assertEquals("0", facade.invokeTask(new QryRoutingInfoReqEvent("QryRoutingInfoBLH", "GUI", "J06NOSESSION")).getRepCode());
		assertEquals("00200", facade.invokeTask(req("GwCallBLH", "J06 no session", null)).getRepCode());
		assertEquals(0, rows("J06 no session"));
	}

	/** The BLH's own code comes back and its write is rolled back; an unregistered BLH has no data source. */
	@Test
	public void errorsRollBack() throws Exception {
		exec("insert into T_XT_DBUSERPOOLBPO (SESSIONID, USERLOGONID, LOGONTIMESTAMP, CHANNELTYPE) "
				+ "select 'J06SESSION', 'j06', SYSTIMESTAMP, 'GUI' from dual where not exists "
				+ "(select 1 from T_XT_DBUSERPOOLBPO where SESSIONID = 'J06SESSION')");
		RouterTestReqEvent fail = req("GwCallBLH", "J06 fail", "fail");
		fail.setSessionID("J06SESSION");
		assertEquals("09901", facade.invokeTask(fail).getRepCode());
		assertEquals(0, rows("J06 fail"));
		RouterTestReqEvent req = req("GwCallBLH", "x", null);
		req.setSessionID("J06SESSION");
		req.setBizLHName("GwNoSuchBLH");
		assertEquals("07000", facade.invokeTask(req).getRepCode());
	}
}
