/*
 * Checks three id sources against the test server's "ctpds" data source: numbers from a configured
 * sequence through SequenceNumCreator, database guids through DBguidServer, and JVM UUIDs through
 * UUIDGenerator. start() runs once before both tests and fills the shared ds, from which each test
 * opens and closes its own connection.
 */
package com.valvolia.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valvolia.core.config.ApplicationContext;
import com.valvolia.core.utility.comm.DBguidServer;
import com.valvolia.core.utility.sequence.SequenceMapping;
import com.valvolia.core.utility.sequence.SequenceNumCreator;
import com.valvolia.test.TestServer;

/** Numbers from the configured sequences, ids from the database and from the JVM. */
public class IdGeneratorTest {

	private static DataSource ds;

	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
		ds = (DataSource) new InitialContext().lookup("ctpds");
	}

	/** The task-log sequence of ctp.cfg.seq hands out prefixed, rising numbers. */
	@Test
	public void sequenceNumbersFromConfig() throws Exception {
		// The mapping for T_XT_SCHEDULERTASKLOG supplies both the format name and the sequence
		// name that are passed on below.
		SequenceMapping seq = (SequenceMapping) ApplicationContext.singleton().getValue("ctp.cfg.seq", "T_XT_SCHEDULERTASKLOG");
		Connection con = ds.getConnection();
		try {
			// Asks for 3 numbers in one call; the loop expects each to be "T" plus digits, each
			// greater than the one before, so T101, T102, T103 passes but T101, T101 fails.
			ArrayList ids = SequenceNumCreator.getSequenceNum(seq.getFormatName(), seq.getSequenceName(), 3, con);
			assertEquals(3, ids.size());
			long previous = 0;
			for (int i = 0; i < ids.size(); i++) {
				String id = (String) ids.get(i);
				assertTrue(id.startsWith("T"));
				// substring(1) drops the one-letter prefix; a rest that is not numeric throws
				// NumberFormatException and fails the test.
				long n = Long.parseLong(id.substring(1));
				assertTrue(n > previous);
				previous = n;
			}
			// An unknown sequence name must come out as SQLException; reaching fail means no
			// exception was raised.
			try {
				SequenceNumCreator.getSequenceNum("X", "SQ_J12_NO_SUCH_SEQUENCE", 1, con);
				fail("no such sequence");
			} catch (SQLException e) {
			}
		} finally {
			// Closing in finally frees the connection even when an assertion above fails.
			con.close();
		}
	}

	/** Database guids (F_XT_GET_GUID) and JVM UUIDs: 32 upper-case hex digits, new each time; a closed connection fails. */
	@Test
	public void guids() throws Exception {
		Connection con = ds.getConnection();
		String guid = new DBguidServer().getDBguid(con);
		assertTrue(guid.matches("[0-9A-F]{32}"));
		assertFalse(guid.equals(new DBguidServer().getDBguid(con)));
		// Closed here so that the next call runs on a closed connection and must throw
		// SQLException.
		con.close();
		try {
			new DBguidServer().getDBguid(con);
			fail("closed connection");
		} catch (SQLException e) {
		}
		String uuid = UUIDGenerator.getUUID();
		assertTrue(uuid.matches("[0-9A-F]{32}"));
		assertFalse(uuid.equals(UUIDGenerator.getUUID()));
	}
}
