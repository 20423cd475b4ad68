package com.valvolia.core.gateway;

import static com.valvolia.core.gateway.GatewayTestData.req;
import static com.valvolia.core.gateway.GatewayTestData.rows;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valvolia.core.bizdelegate.BizDelegate;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.taxevent.test.RouterTestResEvent;

/** The asynchronous call over the JMS queue and the Hessian call over HTTP. */
public class RemoteChannelsTest {

	@BeforeClass
	public static void make() throws Exception {
		GatewayTestData.make();
	}

	/** The request goes to the queue; the message-driven bean BizMessageBean runs the BLH. */
	@Test
	public void bizJmsDelegateRunsTheBlhThroughTheQueue() throws Exception {
		BizDelegate.bizJmsDelegate(req("GwCallBLH", "J04 jms", null));
		for (int i = 0; i < 300 && rows("J04 jms") == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, rows("J04 jms"));
	}

	/** BaseHessianServer in the web module runs a no-connection BLH. */
	@Test
	public void bizHessianDelegateRunsTheNoConnBlh() {
		ResponseEvent res = BizDelegate.bizHessianDelegate(req("GwNoConnBLH", "J05", null));
		assertEquals("0", res.getRepCode());
		assertEquals("noconn J05", ((RouterTestResEvent) res).getRetMsg());
		assertEquals("00004", BizDelegate.bizHessianDelegate(req("GwNoSuchBLH", "J05", null)).getRepCode());
		assertEquals("00019", BizDelegate.bizZdHessianDelegate(req("GwNoConnBLH", "J05", null), "localhost", "1", "hessian").getRepCode());
	}
}
