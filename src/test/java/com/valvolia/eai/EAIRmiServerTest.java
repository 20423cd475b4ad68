package com.valvolia.eai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valvolia.eai.client.rmidelegate.RMIDelegate;
import com.valvolia.eai.eaievent.RMIRequestEvent;
import com.valvolia.eai.eaievent.RMIResponseEvent;
import com.valvolia.eai.exception.TAXRMIException;
import com.valvolia.eai.server.rmiserver.RMIServerManager;

/**
 * The EAI RMI server from its main binds facadeSrv in the registry of this machine
 * (localhost:1099, made by the program's ESB RMI server); RMIDelegate calls the handler named by
 * the request.
 */
public class EAIRmiServerTest {

	@BeforeClass
	public static void start() throws Exception {
		EAITestData.make();
		RMIServerManager.main(new String[0]);
	}

	@Test
	public void delegateRunsConfiguredHandler() throws Exception {
		RMIRequestEvent req = new RMIRequestEvent("EaiRmiTest", "localhost", "1099", "RMI");
		HashMap map = new HashMap();
		map.put("msg", "hi");
		req.setReqMapParam(map);
		RMIResponseEvent res = RMIDelegate.delegate(req);
		assertEquals("0", res.getRepCode());
		assertEquals("hi", res.getRespMapParam().get("msg"));
		assertEquals("RMI", res.getChannelType());
	}

	/**
	 * A request naming no handler fails on the server (07001), which reaches the client as a remote failure, 00018;
	 * a handler that cannot be run is answered with 07002.
	 */
	@Test
	public void requestWithoutHandlerIs00018() throws Exception {
		try {
			RMIDelegate.delegate(new RMIRequestEvent(null, "localhost", "1099", "RMI"));
			fail();
		} catch (TAXRMIException e) {
			assertEquals("00018", e.getMessage());
		}
		assertEquals("07002", RMIDelegate.delegate(new RMIRequestEvent("NoSuchRmiHandler", "localhost", "1099", "RMI"))
				.getRepCode());
	}
}
