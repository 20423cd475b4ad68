/*
 * Builds a source table holding two rows, plus catalog rows in T_XT_DMBML for it, for a table of
 * another cache type and for a name with no table. After MemDBStartManager.runJob, the tests check
 * which tables get a mark in ApplicationContext.codeTablePoolMs and what EHCacheManager reads
 * back. The reads also check value conversion of quoted text, a decimal, a date and a fractional
 * timestamp. Finally they check that an update to the source shows only after synchronizeTable.
 */
package com.valvolia.core.memdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sun.jdbc.rowset.CachedRowSet;

import com.valvolia.core.codecache.ehcache.EHCacheManager;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.test.TestServer;

/**
 * MemDBStartManager copies the catalog's memory tables (XY_BJ '1', HCLX '2') into the memory
 * database of lightningboard.properties, and EHCacheManager reads them there.
 */
public class MemDBStartManagerTest {

	private static DataSource ds;

	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
		ds = (DataSource) new InitialContext().lookup("ctpds");
		// Row B sets only DM and MC, leaving JE, YXRQ and GXSJ null. The last value of each
		// catalog row is the type the class comment calls HCLX: '2' for the tables meant for the
		// memory database, '1' for T_J10_SKIP.
		execute(new String[] {
				"CREATE TABLE T_J10_MEMDM (DM VARCHAR2(10), MC VARCHAR2(60), JE NUMBER(10,2), YXRQ DATE, GXSJ TIMESTAMP)",
				"INSERT INTO T_J10_MEMDM VALUES ('A', 'O''Brien', 12.5, DATE '2024-05-01', TIMESTAMP '2024-05-01 08:30:00.25')",
				"INSERT INTO T_J10_MEMDM (DM, MC) VALUES ('B', 'second')",
				"CREATE TABLE T_J10_SKIP (DM VARCHAR2(10))",
				"INSERT INTO T_XT_DMBML VALUES ('T_J10_MEMDM', 1, 'J10 memory table', '1', NULL, '2')",
				"INSERT INTO T_XT_DMBML VALUES ('T_J10_SKIP', 1, 'J10 cached elsewhere', '1', NULL, '1')",
				"INSERT INTO T_XT_DMBML VALUES ('T_J10_NOT_IN_DB', 1, 'J10 missing table', '1', NULL, '2')" });
	}

	@AfterClass
	public static void cleanUp() throws Exception {
		// In LIKE, '_' matches any single character, so the pattern is wider than the literal
		// prefix; all three test rows match it either way.
		execute(new String[] { "DELETE FROM T_XT_DMBML WHERE BM_MC LIKE 'T_J10_%'" });
	}

	/**
	 * Runs the statements in order on one Statement; a failing statement throws and the ones after
	 * it are not run, while the connection is still closed.
	 */
	private static void execute(String[] sql) throws Exception {
		Connection con = ds.getConnection();
		try {
			Statement st = con.createStatement();
			for (int i = 0; i < sql.length; i++) {
				st.executeUpdate(sql[i]);
			}
			st.close();
		} finally {
			con.close();
		}
	}

	/** Start copies the table with its values; reads come from the copy until the table is synchronized. */
	@Test
	public void memoryCopyReadThroughCache() throws Exception {
		// Each test calls runJob itself, since JUnit does not fix the order in which test methods
		// run.
		new MemDBStartManager().runJob();
		assertEquals("2", ApplicationContext.codeTablePoolMs.get("T_J10_MEMDM"));

		// The empty condition selects every row, hence the size of 2.
		CachedRowSet all = EHCacheManager.getCacheData("T_J10_MEMDM", "NOEJB", "");
		assertEquals(2, all.size());
		CachedRowSet a = EHCacheManager.getCacheData("T_J10_MEMDM", "EJBWEB", "DM = 'A'");
		assertTrue(a.next());
		assertEquals("O'Brien", a.getString("MC"));
		assertEquals(0, new BigDecimal("12.5").compareTo(a.getBigDecimal("JE")));
		// The DATE column comes back as a timestamp at midnight, so toString ends in "00:00:00.0",
		// while GXSJ keeps its .25 fraction.
		assertEquals("2024-05-01 00:00:00.0", a.getTimestamp("YXRQ").toString());
		assertEquals("2024-05-01 08:30:00.25", a.getTimestamp("GXSJ").toString());

		// The source is changed directly; the read below still returning "second" shows that reads
		// are answered from the memory copy.
		execute(new String[] { "UPDATE T_J10_MEMDM SET MC = 'changed' WHERE DM = 'B'" });
		CachedRowSet b = EHCacheManager.getCacheData("T_J10_MEMDM", "NOEJB", "DM = 'B'");
		assertTrue(b.next());
		assertEquals("second", b.getString("MC"));
		// synchronizeTable must report true and refresh the copy, after which the read returns
		// "changed".
		assertTrue(new MemDBStartManager().synchronizeTable("WEB", "T_J10_MEMDM"));
		b = EHCacheManager.getCacheData("T_J10_MEMDM", "NOEJB", "DM = 'B'");
		assertTrue(b.next());
		assertEquals("changed", b.getString("MC"));
	}

	/** Rules: a table not loaded by the memory database (HCLX other than '2') and a table missing from the dictionary get no mark. */
	@Test
	public void onlyLoadableTablesAreMarked() throws Exception {
		new MemDBStartManager().runJob();
		assertNull(ApplicationContext.codeTablePoolMs.get("T_J10_SKIP"));
		assertNull(ApplicationContext.codeTablePoolMs.get("T_J10_NOT_IN_DB"));
	}
}
