/*
 * Checks that JsltSessionManager, given the serialize flag, writes a value to a file under
 * gdltserfile/session instead of into the session and reads it back, keeps unflagged values in the
 * session, and deletes the files on clearSessionCtx. The session is a dynamic proxy whose
 * attributes live in a HashMap, so no servlet container is needed.
 */
package com.valvolia.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.junit.Test;

public class JsltSessionManagerTest {

	/** A serialized value goes to gdltserfile/session/<sessionid><key>.ser and is read back from there. */
	@Test
	public void keepsSerializedValuesOnDisk() {
		// The id S9925 is held as the "sessionid" attribute; the file checked below is that id
		// followed by the key "list".
		HttpSession session = session("S9925");
		ArrayList value = new ArrayList();
		value.add("值9925");
		JsltSessionManager sm = JsltSessionManager.getInstance();
		sm.setAttribute(session, "list", value, true);
		File file = new File("gdltserfile/session/S9925list.ser");
		assertTrue(file.exists());
		// The flagged value is not stored in the session map itself; only the manager's getter
		// returns it.
		assertNull(session.getAttribute("list"));
		assertEquals(value, sm.getAttribute(session, "list"));

		// a plain value stays in the session; clearing the session removes its files
		sm.setAttribute(session, "plain", "p", false);
		assertEquals("p", sm.getAttribute(session, "plain"));
		sm.clearSessionCtx(session);
		assertFalse(file.exists());
		assertNull(sm.getAttribute(session, "list"));
	}

	/**
	 * Only getAttribute, setAttribute and removeAttribute are handled; every other method returns
	 * null, so calling one with a primitive return type, such as getMaxInactiveInterval, throws
	 * NullPointerException.
	 */
	private static HttpSession session(String id) {
		final Map attrs = new HashMap();
		attrs.put("sessionid", id);
		return (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
				new Class[] { HttpSession.class }, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						if (m.getName().equals("getAttribute")) {
							return attrs.get(a[0]);
						} else if (m.getName().equals("setAttribute")) {
							attrs.put(a[0], a[1]);
						} else if (m.getName().equals("removeAttribute")) {
							attrs.remove(a[0]);
						}
						return null;
					}
				});
	}
}
