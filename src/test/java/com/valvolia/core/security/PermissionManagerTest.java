package com.valvolia.core.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valvolia.core.codecache.CacheManagerScheduler;
import com.valvolia.core.codecache.WebCacheManagerScheduler;

/** Permissions, web menu with user info, agency look-ups on the server side. */
public class PermissionManagerTest {

	@BeforeClass
	public static void make() throws Exception {
		SecurityTestData.make();
	}

	@Test
	public void permissionsAndWebMenu() throws Exception {
		Connection con = SecurityTestData.connection();
		try {
			PermissionManager pm = new PermissionManager();
			assertEquals(Arrays.asList(new String[] { "sec.permission" }), pm.getUserPermission(SecurityTestData.USER, con));
			assertTrue(pm.getUserPermission("91600000002", con).isEmpty());

			HashMap menu = pm.getMenuTree4Web(SecurityTestData.USER, "1", con);
			HashMap info = (HashMap) menu.get(PermissionManager.CZRYDM_INFO);
			assertEquals(SecurityTestData.AGENCY, info.get(PermissionManager.SWJGDM));
			ArrayList nodes = (ArrayList) menu.get(PermissionManager.MENU_TREE_LIST);
			MenuNode func = (MenuNode) nodes.get(0);
			assertEquals("916003", func.getMenuID());
			assertEquals("916002", func.getFatherMenuID());
			assertEquals("安全测试员", ((MenuNode) nodes.get(nodes.size() - 1)).getMenuName());
		} finally {
			con.close();
		}
	}

	/** The data range of a user: his agency and the agencies below it in the function. */
	@Test
	public void dataAclTree() throws Exception {
		Connection con = SecurityTestData.connection();
		try {
			con.createStatement().executeUpdate("insert into T_XT_SWJG_ZN (SWJG_DM, ZN_DM, SJZNJG_DM) values ('"
					+ SecurityTestData.AGENCY + "', '9', null), ('91600000200', '9', '" + SecurityTestData.AGENCY + "')");
			assertEquals(Arrays.asList(new String[] { SecurityTestData.AGENCY, "91600000200" }),
					new PermissionManager().getUserDataACLTree(SecurityTestData.USER, "9", con));
		} finally {
			con.close();
		}
	}

	/** The VAT mapping of the agency above a department, read from the database and through the GUI code cache. */
	@Test
	public void etszsjgOfDepartment() throws Exception {
		Connection con = SecurityTestData.connection();
		try {
			con.createStatement().executeUpdate("insert into T_CS_ETSZSJG (ZSJG_DM, ETSZSJG_DM, SKGK_DM) values ('"
					+ SecurityTestData.AGENCY + "', '91600000099', 'SECGK')");
			EtszsjgVO vo = CreateLoginInfo.getEtszsfj4Server(SecurityTestData.DEPT, con);
			assertEquals(SecurityTestData.AGENCY, vo.getZsjgdm());
			assertEquals("91600000099", vo.getEtdzsjgdm());
			assertEquals("SECGK", vo.getSkgkdm());
			assertEquals("91600000099", CreateLoginInfo.getEtszsfj4GUI(SecurityTestData.DEPT).getEtdzsjgdm());
		} finally {
			con.close();
		}
	}

	/** The agency of a user and the agencies of his function range, through the code cache. */
	@Test
	public void agencyLookupsThroughCodeCache() throws Exception {
		String[] tables = { "T_DM_GY_SWRY", "T_DM_GY_SWJG", "T_XT_SWRY_ZN_JGFW" };
		Connection con = SecurityTestData.connection();
		try {
			con.createStatement().executeUpdate("insert into T_XT_SWRY_ZN_JGFW (SWRY_DM, ZN_DM, SWJG_DM) values ('"
					+ SecurityTestData.USER + "', '1', '" + SecurityTestData.AGENCY + "')");
			for (int i = 0; i < tables.length; i++) {
				con.createStatement().executeUpdate("insert into T_XT_DMBML (BM_MC, GX_XH, XY_BJ) values ('" + tables[i] + "', 1, '1')");
			}
			// a cache already loaded takes a new table once its version rises
			new CacheManagerScheduler().run();
			new WebCacheManagerScheduler().run();
			con.createStatement().executeUpdate("update T_XT_DMBML set GX_XH = 2 where BM_MC in ('T_DM_GY_SWRY', 'T_DM_GY_SWJG', 'T_XT_SWRY_ZN_JGFW')");
			new CacheManagerScheduler().run();
			new WebCacheManagerScheduler().run();
		} finally {
			con.close();
		}
		// each call reads the shared cached rowsets from their first row
		assertEquals(SecurityTestData.AGENCY, CreateLoginInfo.getSwjgdm4Server(SecurityTestData.USER));
		assertEquals(SecurityTestData.AGENCY, CreateLoginInfo.getSwjgdm4Server(SecurityTestData.USER));
		Map range = UserJGFW.getJgfw4Server(SecurityTestData.USER, UserJGFW.GLZN);
		assertEquals(1, range.size());
		assertEquals("安全测试局", range.get(SecurityTestData.AGENCY));
	}
}
