/*
 * Checks the menu XML that GUI_LOGIN_BLH returns through the business delegate for the
 * SecurityTestData users. The helper asserts reply code 0 before handing back the XML. One test
 * expects the role's folder and function nested under the user's root; the other expects neither
 * for a user without a post.
 */
package com.valvolia.core.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valvolia.core.bizdelegate.BizDelegate;

/** GUI_LOGIN_BLH returns the user's menu as XML. */
public class GUILoginBLHTest {

	@BeforeClass
	public static void make() throws Exception {
		SecurityTestData.make();
	}

	private static String menuXml(String userid) {
		UserGUILoginReqEvent req = new UserGUILoginReqEvent("GUI_LOGIN_BLH", "GUI", null);
		req.setUserid(userid);
		UserGUILoginResEvent res = (UserGUILoginResEvent) BizDelegate.delegate(req);
		assertEquals("0", res.getRepCode());
		return res.getXml();
	}

	@Test
	public void menuXml() throws Exception {
		String xml = menuXml(SecurityTestData.USER);
		assertTrue(xml, xml.contains("<root name=\"安全测试员\">"));
		// The literal also fixes the newlines between elements, so a change of XML layout fails
		// this even when the content is right.
		assertTrue(xml, xml.contains("<node id=\"916002\" name=\"安全测试目录\">\n<func zndm=\"1\" id=\"916003\" classname=\"SecTest.do\">"
				+ SecurityTestData.FUNC_NAME + "</func>\n</node>"));
	}

	/** A user without the role sees no function, and the folders leading to none are dropped. */
	@Test
	public void userWithoutRoleSeesNoFunction() throws Exception {
		// No SecurityTestData row gives this code a post, so even the folder 916002 must be
		// absent.
		String xml = menuXml("91600000002");
		assertFalse(xml, xml.contains("916003"));
		assertFalse(xml, xml.contains("916002"));
	}
}
