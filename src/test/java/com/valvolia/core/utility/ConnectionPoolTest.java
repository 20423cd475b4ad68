/*
 * Tests two connection sources against the started program: the pool ConnectionManager, which
 * serves data sources by name, and DBConnManager with its JNDI and memory paths. Before the tests
 * a known T_XT_XTCS row is inserted through JNDI ctpds, so both paths can read the same value.
 * Pool reuse is detected with H2's SESSION_ID(): a connection closed back into the pool and lent
 * again reports the same id, while a second open one reports another.
 */
package com.valvolia.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valvolia.core.dbmanager.DBConnManager;
import com.valvolia.core.exception.TaxLookupException;
import com.valvolia.core.memdb.DBConnectionManager;
import com.valvolia.core.utility.dbconnpool.ConnectionManager;
import com.valvolia.test.TestServer;

/**
 * The framework's own pool (utility.dbconnpool.ConnectionManager, data sources of
 * ctp.cft.dbConfig) and dbmanager.DBConnManager.
 */
public class ConnectionPoolTest {

	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
		Connection con = ((DataSource) new InitialContext().lookup("ctpds")).getConnection();
		con.createStatement().executeUpdate("INSERT INTO T_XT_XTCS (CSBM, SWJG_DM, CSZ) VALUES ('J11CS', 'J11', 'J11 value')");
		con.close();
	}

	/**
	 * Reads the first column of the first row, so each query here must return at least one row.
	 */
	private static String query(Connection con, String sql) throws SQLException {
		ResultSet rs = con.createStatement().executeQuery(sql);
		rs.next();
		String value = rs.getString(1);
		rs.close();
		return value;
	}

	/** ctpds bound from the config on first use; a closed connection goes back to the pool and is lent again. */
	@Test
	public void ownPoolFromDbConfig() throws Exception {
		ConnectionManager manager = ConnectionManager.getInstance();
		Connection first = manager.getConnection("ctpds");
		assertEquals("J11 value", query(first, "SELECT CSZ FROM T_XT_XTCS WHERE CSBM = 'J11CS'"));
		String session = query(first, "SELECT SESSION_ID()");
		first.close();
		Connection again = manager.getConnection("ctpds");
		// The same session id shows that close() returned the physical connection to the pool
		// rather than ending it.
		assertEquals(session, query(again, "SELECT SESSION_ID()"));
		Connection second = manager.getConnection("ctpds");
		// The pooled connection is still held as again, so this request must get a different one.
		assertFalse(session.equals(query(second, "SELECT SESSION_ID()")));
		again.close();
		second.close();
		// After the manager is destroyed, an unknown name still raises SQLException instead of
		// returning null.
		manager.destroyManager();
		try {
			manager.getConnection("J11_NO_SUCH_DS");
			fail("not in ctp.cft.dbConfig");
		} catch (SQLException e) {
		}
	}

	/** DBConnManager: the JNDI data source (mode 0), the memory database, and an unknown name (00005). */
	@Test
	public void dbConnManager() throws Exception {
		DBConnManager manager = DBConnManager.getInstance();
		Connection con = manager.getConnection("ctpds");
		assertEquals("J11 value", query(con, "SELECT CSZ FROM T_XT_XTCS WHERE CSBM = 'J11CS'"));
		manager.closeConnection(con);
		assertTrue(con.isClosed());
		// A second close of an already closed connection must not throw.
		manager.closeConnection(con);

		Connection mem = manager.getMemConnection();
		// The memory database is H2 in memory, named lightningboard.
		assertTrue(mem.getMetaData().getURL().startsWith("jdbc:h2:mem:lightningboard"));
		// The memory connection goes back to its own manager, not to DBConnManager.
		DBConnectionManager.getInstance().freeConnection(mem);
		try {
			manager.getConnection("J11_NO_SUCH_DS");
			fail("not bound");
		} catch (TaxLookupException e) {
			// An unbound name surfaces as TaxLookupException with message code 00005.
			assertEquals("00005", e.getMessage());
		}
	}
}
