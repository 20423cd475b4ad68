package com.valvolia.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvolia.core.security.MenuNode;
import com.valvolia.core.security.PermissionManager;
import com.valvolia.test.TestServer;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CONNECT BY statements of PermissionManager on the started program's "ctpds" data source, on
 * rows made here (codes HQ*, menu codes 92xx).
 */
public class HierarchyQueryTest {
	private static Connection con;

	@BeforeClass
	public static void rows() throws Exception {
		TestServer.start();
		con = ((DataSource) new InitialContext().lookup("ctpds")).getConnection();
		Statement st = con.createStatement();
		// units: HQ0 <- HQ1 <- HQ11 (department, swbm_bj 1) <- HQ111 (department); HQ2 a unit
		st.executeUpdate("insert into t_dm_gy_swjg (swjg_dm, mc, sjswjg_dm, swbm_bj) values ('HQ0', 'Unit 0', null, '0'), "
				+ "('HQ1', 'Unit 1', 'HQ0', '0'), ('HQ11', 'Dept 11', 'HQ1', '1'), ('HQ111', 'Dept 111', 'HQ11', '1'), ('HQ2', 'Unit 2', null, '0')");
		st.executeUpdate("insert into t_dm_gy_swry (swry_dm, mc, swjg_dm) values ('HQU1', 'Ann', 'HQ111'), ('HQU2', 'Bob', 'HQ2')");
		// function areas: HQ1 > (HQ11 > HQ111), HQ2 in function HQZ; HQ112 under HQ11 in HQY
		st.executeUpdate("insert into t_xt_swjg_zn (swjg_dm, zn_dm, sjznjg_dm) values "
				+ "('HQ1', 'HQZ', null), ('HQ11', 'HQZ', 'HQ1'), ('HQ111', 'HQZ', 'HQ11'), ('HQ112', 'HQY', 'HQ11'), ('HQ2', 'HQZ', 'HQ1')");
		st.close();
	}

	@AfterClass
	public static void close() throws Exception {
		con.close();
	}

	/** Login user info: a department's unit is the nearest unit upward (swbm_bj 0). */
	@Test
	public void userInfo() throws Exception {
		PermissionManager pm = new PermissionManager();
		HashMap info = (HashMap) pm.getUserInfo("HQU1", con).get(PermissionManager.CZRYDM_INFO);
		assertEquals("HQ111", info.get(PermissionManager.SWBMDM));
		assertEquals("HQ1", info.get(PermissionManager.SWJGDM));
		assertEquals("Unit 1", info.get(PermissionManager.SWJGMC));
		info = (HashMap) pm.getUserInfo("HQU2", con).get(PermissionManager.CZRYDM_INFO);
		assertEquals("HQ2", info.get(PermissionManager.SWJGDM));
		info = (HashMap) pm.getMenuTree4Web("HQU1", "1", con).get(PermissionManager.CZRYDM_INFO);
		assertEquals("HQ1", info.get(PermissionManager.SWJGDM));
	}

	/** Menu tree: the rows under gn_dm 1, each followed by its subtree (Oracle's order). */
	@Test
	public void menuTree() throws Exception {
		Statement st = con.createStatement();
		st.executeUpdate("insert into t_xt_gns (gn_dm, mc_j, sjgn_dm, cd_lx) values (1, 'Top', 0, '0'), "
				+ "(9200, 'C', 1, '0'), (9210, 'C1', 9200, '1'), (9201, 'D', 1, '1'), (9299, 'X', 9298, '1')");
		ArrayList tree = new PermissionManager().getAllMenuTree(con);
		st.executeUpdate("delete from t_xt_gns where gn_dm in (1, 9200, 9210, 9201, 9299)");
		st.close();
		List ids = new ArrayList();
		for (int i = 0; i < tree.size(); i++) {
			ids.add(((MenuNode) tree.get(i)).getMenuID());
		}
		assertEquals("1", ids.get(0));
		assertTrue(((MenuNode) tree.get(0)).getIsRootMenu());
		int c = ids.indexOf("9200");
		assertEquals("9210", ids.get(c + 1));
		assertTrue(ids.indexOf("9201") > c + 1);
		assertTrue(!ids.contains("9299"));
	}
}
