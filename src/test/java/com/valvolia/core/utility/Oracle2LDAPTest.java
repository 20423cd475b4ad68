/*
 * Starts an in-memory LDAP directory on port 1389 loaded from /ldap/ctp.ldif, inserts two tax
 * offices and one staff member with the prefix 9925, then runs Oracle2LDAP's add, updateUsers and
 * delete commands and checks the entries, group attributes and passwords they leave. The second
 * test drives JSLTLDAPUser and JSLTLDAPGroup directly: refusal codes, password change, group
 * membership and searches. start() sets up the directory and database for both tests; stop() shuts
 * the directory down and drops the LDAPUtils context.
 */
package com.valvolia.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.unboundid.ldap.listener.InMemoryDirectoryServerTool;
import com.unboundid.ldap.sdk.ResultCode;
import com.valvolia.core.exception.TaxLDAPException;
import com.valvolia.core.servicelocator.DSLocator;
import com.valvolia.test.TestServer;

import java.io.File;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Oracle2LDAP and the LDAP classes on the in-memory directory of ctp_bootstrap.properties
 * (ldap://localhost:1389, base dc=ctp), started by its own tool as the README says.
 */
public class Oracle2LDAPTest {
	/**
	 * Staff code inserted in start() and looked up after each Oracle2LDAP command.
	 */
	private static final String USER = "99250000001";
	private static InMemoryDirectoryServerTool ldap;

	@BeforeClass
	public static void start() throws Exception {
		ldap = new InMemoryDirectoryServerTool(System.out, System.err);
		String ldif = new File(Oracle2LDAPTest.class.getResource("/ldap/ctp.ldif").toURI()).getPath();
		// Any result other than SUCCESS fails setup before the database rows are inserted.
		assertEquals(ResultCode.SUCCESS, ldap.runTool(new String[] { "--baseDN", "dc=ctp", "--port", "1389",
				"--additionalBindDN", "cn=Directory Manager", "--additionalBindPassword", "password",
				"--ldifFile", ldif }));
		// no connection to another directory on this port is kept, before or after
		LDAPUtils.getInstance().closeContext();
		TestServer.start();
		Connection con = DSLocator.singleton().getInstance("ctpds");
		Statement st = con.createStatement();
		// Office 99250000000 has SWBM_BJ 0 and is the parent of 99250100000, which has SWBM_BJ 1;
		// the group assertions below rely on this link.
		st.executeUpdate("insert into T_DM_GY_SWJG (SWJG_DM, MC, SJSWJG_DM, SWBM_BJ) values ('99250000000', '局9925', null, '0')");
		st.executeUpdate("insert into T_DM_GY_SWJG (SWJG_DM, MC, SJSWJG_DM, SWBM_BJ) values ('99250100000', '科9925', '99250000000', '1')");
		st.executeUpdate("insert into T_DM_GY_SWRY (SWRY_DM, MC, SWJG_DM, XB, SFZHM, ZW, ZC_DM) values ('" + USER
				+ "', '张三', '99250100000', '男', '440000199001010011', '科员', '01')");
		st.close();
		con.close();
	}

	@AfterClass
	public static void stop() throws Exception {
		ldap.getDirectoryServer().shutDown(true);
		LDAPUtils.getInstance().closeContext();
	}

	@Test
	public void addUpdateDeleteByOfficePrefix() throws Exception {
		// Arguments are the command, the office-code prefix and the password.
		Oracle2LDAP.main(new String[] { "add", "9925", "secret" });
		// four groups per office, each under the nearest office whose SWBM_BJ is 0
		assertEquals(8, new JSLTLDAPGroup().findEntries("(cn=G9925*)").size());
		// Group names are G plus the office code plus a role suffix; for 99250100000 the
		// description is the office name and businessCategory is its parent 99250000000.
		JSLTLDAPGroup group = new JSLTLDAPGroup("G99250100000_SPR");
		group.findByDN();
		assertEquals("科9925", group.getDescription());
		assertEquals("99250000000", group.getBusinessCategory());
		JSLTLDAPUser user = new JSLTLDAPUser();
		user.setUid(USER);
		user.findByDN();
		assertEquals("张三", user.getCn());
		assertEquals("99250100000", user.getBusinessCategory());
		assertEquals("01", user.getTitle());
		// the password is stored as its SHA digest, which is what a login sends
		assertTrue(LDAPUtils.checkLDAPUser(USER, SHAUtil.encrypt("secret")));

		// After updateUsers with "other", the digest of the new password must pass and the digest
		// of the old one must fail.
		Oracle2LDAP.main(new String[] { "updateUsers", "9925", "other" });
		assertTrue(LDAPUtils.checkLDAPUser(USER, SHAUtil.encrypt("other")));
		assertFalse(LDAPUtils.checkLDAPUser(USER, SHAUtil.encrypt("secret")));

		// delete with the same prefix must remove both the user and all eight groups counted
		// above.
		Oracle2LDAP.main(new String[] { "delete", "9925" });
		assertEquals(0, new JSLTLDAPUser().findEntries("(uid=" + USER + ")").size());
		assertEquals(0, new JSLTLDAPGroup().findEntries("(cn=G9925*)").size());
	}

	@Test
	public void groupMembersAndRefusals() throws Exception {
		JSLTLDAPUser user = new JSLTLDAPUser();
		user.setUid("99259999999");
		user.setCn("李四");
		user.setBusinessCategory("99259");
		// Adding without a password is refused with message 00508; the same object then succeeds
		// once a digest is set.
		try {
			user.addEntry();
			fail("added without password");
		} catch (TaxLDAPException e) {
			assertEquals("00508", e.getMessage());
		}
		user.setUserPassword(SHAUtil.encrypt("pw"));
		user.addEntry();
		// cn and password are set again before the second add, and the existing uid must still be
		// refused with 00509.
		user.setCn("李四");
		user.setUserPassword(SHAUtil.encrypt("pw"));
		try {
			user.addEntry();
			fail("added twice");
		} catch (TaxLDAPException e) {
			assertEquals("00509", e.getMessage());
		}
		JSLTLDAPUser.changePwd("99259999999", SHAUtil.encrypt("pw"), SHAUtil.encrypt("pw2"));
		assertTrue(LDAPUtils.checkLDAPUser("99259999999", SHAUtil.encrypt("pw2")));

		// The group is made without members; setUser2Group gets the prefix G99259 without the role
		// suffix, and the search below then finds the user in G99259_SLR.
		new JSLTLDAPGroup("G99259_SLR", null, "组").addEntry();
		new JSLTLDAPGroup().setUser2Group("99259999999", "G99259");
		assertEquals(Arrays.asList(new String[] { "99259999999" }),
				new JSLTLDAPGroup().searchUIDByGroup("G99259_SLR"));
		// Office code 99259 and role SLR must find exactly one group, and the uid search one
		// entry.
		assertEquals(1, new JSLTLDAPGroup().searchByDMandActor("99259", "SLR").size());
		assertEquals(1, new JSLTLDAPGroup().searchByUID("99259999999").size());
		// members given to a new group
		new JSLTLDAPGroup("G99258_SLR", new ArrayList(Arrays.asList(new String[] { JSLTLDAPUser.getDN("99259999999") })),
				"组").addEntry();
		assertEquals(Arrays.asList(new String[] { "99259999999" }), new JSLTLDAPGroup().searchUIDByGroup("G99258_SLR"));
	}
}
