package com.valvolia.core.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valvolia.core.utility.SHAUtil;
import com.valvolia.test.TestServer;

/**
 * Timer items of the scheduler file (the test copy of config/scheduler/schedulerForApp.xml),
 * started by CustSchedulerManagerForApp when the program starts.
 */
public class CustSchedulerTest {

	/** An item of the file: when the manager made it, and the time of each of its runs. */
	public abstract static class Recorded extends SchedulerItem {
		static Map created = new HashMap();
		static Map runs = new HashMap();

		public Recorded() {
			synchronized (runs) {
				created.put(getClass().getSimpleName(), new Long(System.currentTimeMillis()));
				runs.put(getClass().getSimpleName(), new Vector());
			}
		}

		protected void runScheduler() {
			runs(getClass().getSimpleName()).add(new Long(System.currentTimeMillis()));
		}
	}

	public static class Periodic extends Recorded {
	}

	/** Fails on its first run. */
	public static class Failing extends Recorded {
		protected void runScheduler() {
			super.runScheduler();
			if (runs("Failing").size() == 1) {
				throw new IllegalStateException("first run fails");
			}
		}
	}

	public static class AtTime extends Recorded {
	}

	public static class Delayed extends Recorded {
	}

	public static class PastStart extends Recorded {
	}

	public static class PastStartCancelled extends Recorded {
	}

	public static class FirstSkipped extends Recorded {
	}

	/** Asks for a server session once the test has named a user. */
	public static class Login extends Recorded {
		static volatile String user;
		static volatile String pwd;
		static volatile String sessionId;

		protected void runScheduler() {
			if (user != null) {
				sessionId = getEjbSessionId(user, pwd);
			}
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
	}

	static List runs(String item) {
		synchronized (Recorded.runs) {
			return (List) Recorded.runs.get(item);
		}
	}

	/** The runs of an item, waiting up to 5 s for at least n. */
	static List waitRuns(String item, int n) throws Exception {
		for (int i = 0; i < 50 && runs(item).size() < n; i++) {
			Thread.sleep(100);
		}
		return runs(item);
	}

	static long sinceCreated(String item, int run) {
		return ((Long) runs(item).get(run)).longValue() - ((Long) Recorded.created.get(item)).longValue();
	}

	/** Type 3, no delay, every 500 ms: runs at once, then once a period, also after a failed run. */
	@Test
	public void timerItemRunsOnSchedule() throws Exception {
		List runs = waitRuns("Periodic", 3);
		assertTrue(runs.size() >= 3);
		assertTrue(sinceCreated("Periodic", 0) < 300);
		for (int i = 1; i < 3; i++) {
			assertTrue(sinceCreated("Periodic", i) - sinceCreated("Periodic", i - 1) >= 450);
		}
		assertTrue(waitRuns("Failing", 2).size() >= 2);
	}

	/** Types 0 and 2 run once, at the time or after the delay; a past type 1 runs the missed run unless isCancelOld. */
	@Test
	public void schedulerTypesAndCancelOld() throws Exception {
		assertEquals(1, waitRuns("Delayed", 1).size());
		assertTrue(sinceCreated("Delayed", 0) >= 990);
		assertEquals(1, runs("AtTime").size());
		assertEquals(1, runs("PastStart").size());
		assertEquals(0, runs("PastStartCancelled").size());
		waitRuns("FirstSkipped", 1);
		assertTrue(sinceCreated("FirstSkipped", 0) >= 450);
	}

	/** An item's session comes from LOGIN_BLH (work number, SHA of the password): a row of the session pool. */
	@Test
	public void itemLogsIn() throws Exception {
		DataSource ds = (DataSource) new InitialContext().lookup("ctpds");
		Connection con = ds.getConnection();
		try {
			Statement st = con.createStatement();
			st.executeUpdate("insert into T_DM_GY_SWJG (SWJG_DM, MC, SJSWJG_DM, SWBM_BJ) values ('92300000000', 'j23', null, '0')");
			st.executeUpdate("insert into T_DM_GY_SWRY (SWRY_DM, MC, SWJG_DM, SWRY_GH, USERPASSWORD) values ('92300000001', 'j23', '92300000000', 'j23_gh', '"
					+ SHAUtil.encrypt("j23_pw") + "')");
		} finally {
			con.close();
		}
		Login.pwd = "j23_pw";
		Login.user = "j23_gh";
		for (int i = 0; i < 50 && Login.sessionId == null; i++) {
			Thread.sleep(100);
		}
		assertNotNull(Login.sessionId);
		con = ds.getConnection();
		try {
			PreparedStatement ps = con.prepareStatement("select USERLOGONID from T_XT_DBUSERPOOLBPO where SESSIONID = ?");
			ps.setString(1, Login.sessionId);
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals("92300000001", rs.getString(1));
		} finally {
			con.close();
		}
	}
}
