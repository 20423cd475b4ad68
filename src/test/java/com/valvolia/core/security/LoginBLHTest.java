/*
 * Drives LOGIN_BLH through the business delegate against the started program. It covers password
 * login by work number, refusals, a directory-checked login, logins without a password, the EAI
 * session helper and the getGnTree menu tree. Every test uses the SecurityTestData rows. A session
 * is judged real by counting its T_XT_DBUSERPOOLBPO rows. The directory test switches a shared
 * bootstrap key and resets it in finally, so that later tests check passwords against the database
 * again.
 */
package com.valvolia.core.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.valvolia.core.bizdelegate.BizDelegate;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.utility.LDAPUtils;
import com.valvolia.core.utility.SHAUtil;
import com.valvolia.eai.comm.EAISessionManager;

/** LOGIN_BLH against the started program. */
public class LoginBLHTest {

	@BeforeClass
	public static void make() throws Exception {
		SecurityTestData.make();
	}

	/** Login by work number and database password: a session of the user, user info, the DB time. */
	@Test
	public void passwordLoginGivesSession() throws Exception {
		// The user is named by the work number GH, yet the reply carries the user code USER, so
		// the login resolves one to the other.
		UserLoginResEvent res = (UserLoginResEvent) SecurityTestData.login(SecurityTestData.GH, SecurityTestData.PWD);
		assertEquals("0", res.getRepCode());
		assertEquals(SecurityTestData.USER, res.getUserid());
		assertTrue(res.getSessionID().startsWith(SecurityTestData.USER));
		// Exactly one row: the session is stored once, and the count would expose a second insert.
		assertEquals(1, SecurityTestData.sessionRows(res.getSessionID()));
		assertNotNull(res.getCurrentTime());
		HashMap info = res.getCzrydmInfoMap();
		assertEquals(SecurityTestData.DEPT, info.get("swbmdm"));
		assertEquals(SecurityTestData.AGENCY, info.get("swjgdm"));
		assertEquals("安全测试局", info.get("swjgmc"));
	}

	@Test
	public void wrongPasswordOrUnknownUserRefused() throws Exception {
		// A wrong password and an unknown work number both get 00200, so the reply does not tell
		// which of the two failed.
		ResponseEvent res = SecurityTestData.login(SecurityTestData.GH, "wrong");
		assertEquals("00200", res.getRepCode());
		assertNull(res.getSessionID());
		assertEquals("00200", SecurityTestData.login("sec_nobody", SecurityTestData.PWD).getRepCode());
	}

	/** ctp.ldap.exists = 1: the password is checked in the directory (uid = user code). */
	@Test
	public void ldapLogin() throws Exception {
		InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=ctp");
		cfg.addAdditionalBindCredentials("cn=Directory Manager", "password");
		cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 1389));
		InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(cfg);
		ldap.add("dn: dc=ctp", "objectClass: domain", "dc: ctp");
		ldap.add("dn: ou=People,dc=ctp", "objectClass: organizationalUnit", "ou: People");
		// The directory password ldap_pw01 differs from PWD, so a success with it can only come
		// from this entry.
		ldap.add("dn: uid=" + SecurityTestData.USER + ",ou=People,dc=ctp", "objectClass: inetOrgPerson",
				"uid: " + SecurityTestData.USER, "cn: sec", "sn: sec", "userPassword: ldap_pw01");
		ldap.startListening();
		// no connection to another directory on this port is kept, before or after
		LDAPUtils.getInstance().closeContext();
		SecurityTestData.setKey("ctp.ldap.exists", "1");
		try {
			ResponseEvent res = SecurityTestData.login(SecurityTestData.USER, "ldap_pw01");
			assertEquals("0", res.getRepCode());
			assertEquals(SecurityTestData.USER, ((UserLoginResEvent) res).getUserid());
			assertEquals(1, SecurityTestData.sessionRows(res.getSessionID()));
			// The database password PWD is now refused, which shows the key moves the check to the
			// directory rather than adding a second path.
			assertEquals("00200", SecurityTestData.login(SecurityTestData.USER, SecurityTestData.PWD).getRepCode());
		} finally {
			// The key is reset first, then the server is stopped, then the cached context is
			// closed, so no later login reuses a connection to the stopped directory.
			SecurityTestData.setKey("ctp.ldap.exists", "0");
			ldap.shutDown(true);
			LDAPUtils.getInstance().closeContext();
		}
	}

	/** A user already authenticated elsewhere (remote user) or the back test page: no password. */
	@Test
	public void trustedLogins() throws Exception {
		// Only a remote user id is set and no password; the reply keeps the WEB channel of the
		// request.
		UserLoginReqEvent req = new UserLoginReqEvent("LOGIN_BLH", "WEB", null);
		req.setRemoteUserid(SecurityTestData.USER);
		UserLoginResEvent res = (UserLoginResEvent) BizDelegate.delegate(req);
		assertEquals("0", res.getRepCode());
		assertEquals(1, SecurityTestData.sessionRows(res.getSessionID()));
		assertEquals("WEB", res.getChannelType());

		req = new UserLoginReqEvent("LOGIN_BLH", "WEB", null);
		req.setUser(SecurityTestData.USER);
		// backLogin names the user with setUser and still sends no password.
		req.setLoginType("backLogin");
		res = (UserLoginResEvent) BizDelegate.delegate(req);
		assertEquals("0", res.getRepCode());
		assertEquals(SecurityTestData.USER, res.getUserid());
	}

	/** Callers that set only user and password (EAI, scheduler) log in with the SHA of the password. */
	@Test
	public void eaiDefaultUserGetsSession() throws Exception {
		java.sql.Connection con = SecurityTestData.connection();
		try {
			// The stored password is the SHA of "eai", matching what the EAI session manager sends
			// for its user.
			con.createStatement().executeUpdate("insert into T_DM_GY_SWRY (SWRY_DM, MC, SWJG_DM, SWRY_GH, USERPASSWORD) values ('91600000009', 'eai', '"
					+ SecurityTestData.AGENCY + "', 'eai', '" + SHAUtil.encrypt("eai") + "')");
		} finally {
			con.close();
		}
		// The EAI manager logs in on its own; the test only checks that it gets a session id and
		// that the id has exactly one row.
		String sessionid = EAISessionManager.singleton().getEJBSessionId();
		assertNotNull(sessionid);
		assertEquals(1, SecurityTestData.sessionRows(sessionid));
	}

	/** handleCode getGnTree: the user's menu tree of one system type, root last. */
	@Test
	public void menuTree() throws Exception {
		UserLoginReqEvent req = new UserLoginReqEvent("LOGIN_BLH", "WEB", null);
		req.setHandleCode("getGnTree");
		HashMap p = new HashMap();
		req.setReqMapParam(p);
		p.put("userid", SecurityTestData.USER);
		p.put("userName", "安全测试员");
		p.put("swjg_dm", SecurityTestData.AGENCY);
		p.put("gnxt_lx", SecurityTestData.XT_LX);
		UserLoginResEvent res = (UserLoginResEvent) BizDelegate.delegate(req);
		assertEquals("0", res.getRepCode());
		ArrayList tree = res.getMenuTreeList();
		// Three nodes for the three granted GN rows: the function first, carrying the ZXT path
		// stored for SEC, and the root last. The root is named after the userName parameter, not
		// the root row's own name.
		assertEquals(3, tree.size());
		assertEquals(SecurityTestData.FUNC_NAME, ((MenuNode) tree.get(0)).getMenuName());
		assertEquals("http://localhost/sec", ((MenuNode) tree.get(0)).getZxtpath());
		MenuNode root = (MenuNode) tree.get(2);
		assertTrue(root.getIsRootMenu());
		assertEquals("安全测试员", root.getMenuName());
	}
}
