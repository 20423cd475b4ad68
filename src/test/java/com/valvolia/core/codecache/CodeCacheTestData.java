package com.valvolia.core.codecache;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import sun.jdbc.rowset.CachedRowSet;

import com.valvolia.core.codecache.ehcache.EHCachePool;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.test.TestServer;

/**
 * Code tables of the code cache tests (names starting T_CCT_, codes starting CCT) in the started
 * program's database, with their rows in the catalog table T_XT_DMBML.
 */
class CodeCacheTestData {
	static final String CATALOG = "T_XT_DMBML";

	/** Starts the program and runs the statements. */
	static void exec(String[] sql) throws Exception {
		TestServer.start();
		Connection con = connection();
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

	/** Adds a catalog row (version 1). */
	static void catalog(String table, String xybj, String readOrder) throws Exception {
		Connection con = connection();
		try {
			PreparedStatement ps = con.prepareStatement("insert into " + CATALOG + " (BM_MC, GX_XH, XY_BJ, READ_ORDER) values (?, 1, ?, ?)");
			ps.setString(1, table);
			ps.setString(2, xybj);
			ps.setString(3, readOrder);
			ps.executeUpdate();
			ps.close();
		} finally {
			con.close();
		}
	}

	/** Raises the table's GX_XH by one. */
	static void bump(String table) throws Exception {
		exec(new String[] { "update " + CATALOG + " set GX_XH = GX_XH + 1 where BM_MC = '" + table + "'" });
	}

	/** Runs the core and the web code cache schedulers once, as their timers do. */
	static void runSchedulers() {
		new CacheManagerScheduler().run();
		new WebCacheManagerScheduler().run();
	}

	/** The row set held for the table in the ehcache cache (CORECACHE or WEBCACHE). */
	static CachedRowSet cached(String cacheName, String table) throws Exception {
		return (CachedRowSet) EHCachePool.getInstance().get(cacheName, table);
	}

	/** The values of one column, comma separated, from the first row. */
	static String values(CachedRowSet rs, String column) throws SQLException {
		StringBuffer sb = new StringBuffer();
		rs.beforeFirst();
		while (rs.next()) {
			sb.append(sb.length() == 0 ? "" : ",").append(rs.getString(column));
		}
		rs.beforeFirst();
		return sb.toString();
	}

	/** Sets a bootstrap key for the running program. */
	static void setKey(String key, String value) throws Exception {
		Field f = ApplicationContext.class.getDeclaredField("contextPool");
		f.setAccessible(true);
		((Map) f.get(null)).put(key, value);
	}

	static Connection connection() throws Exception {
		return ((DataSource) new InitialContext().lookup("ctpds")).getConnection();
	}
}
