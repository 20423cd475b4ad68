/*
 * Tests the row BPOs and the static table BPOs against the test program's database. Each test
 * opens its own connection from the JNDI data source, writes rows marked with a J08 prefix, and
 * checks the page counts, scoped finds, update counts and error codes it expects. It removes those
 * rows before it ends. The LOB tests write inside a UserTransaction, begun before the connection
 * is opened and committed after it is closed, and then read the LOBs back on a fresh connection.
 */
package com.valvolia.core.bpo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;

import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.transaction.UserTransaction;

import org.junit.BeforeClass;
import org.junit.Test;

import sun.jdbc.rowset.CachedRowSet;

import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.TaxBPOException;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.scheduler.SchExecTaskInfo;
import com.valvolia.core.scheduler.SchedulerTaskLogBPO;
import com.valvolia.core.scheduler.quartz.zyjk.DsrwZyjkBPO;
import com.valvolia.core.scheduler.quartz.zyjk.DsrwZyjkVO;
import com.valvolia.core.security.DBUserPoolBPO;
import com.valvolia.core.utility.dbtime.DBTimeReqEvent;
import com.valvolia.cssesb.commrouter.router.bpo.TxxydmBPO;
import com.valvolia.cssesb.commrouter.router.event.TxxydmVO;
import com.valvolia.eai.comm.EAIBizLogBPO;
import com.valvolia.test.TestServer;

/**
 * Row BPOs (BaseBPO, BaseBPOWithLOB) and static table BPOs (CssBaseBPO, CssBaseBPOWithLOB)
 * on the replacement database, through the BPOs of the tree.
 */
public class RowBpoTest {

	/**
	 * Data source looked up once in start(); each test takes and closes its own connections from
	 * it.
	 */
	private static DataSource ds;

	/**
	 * Brackets the LOB writes in taskLogLobs and staticLobs.
	 */
	private static UserTransaction utx;

	@BeforeClass
	public static void start() throws Exception {
		// The server must be running before the JNDI look-ups below can resolve.
		TestServer.start();
		ds = (DataSource) new InitialContext().lookup("ctpds");
		utx = (UserTransaction) new InitialContext().lookup("javax.transaction.UserTransaction");
	}

	/**
	 * Wraps one value in a list, the form that setSqlParams and the static finds take for their
	 * parameters.
	 */
	private static ArrayList list(Object value) {
		ArrayList l = new ArrayList();
		l.add(value);
		return l;
	}

	/**
	 * Builds a session row with a given session and logon ID, channel WEB and the current time,
	 * ready for addUserEntry.
	 */
	private static DBUserPoolBPO session(String id, String user) {
		DBUserPoolBPO bpo = new DBUserPoolBPO();
		bpo.setSessionid(id);
		bpo.setUserLogonID(user);
		bpo.setChannelType("WEB");
		bpo.setLogonTimeStamp(new Timestamp(System.currentTimeMillis()));
		return bpo;
	}

	/**
	 * Builds a BPO that carries only a where clause with one bound parameter; the tests use it for
	 * finds, updates and deletes.
	 */
	private static DBUserPoolBPO where(String sqlWhere, Object param) {
		DBUserPoolBPO bpo = new DBUserPoolBPO();
		bpo.setSqlWhere(sqlWhere);
		bpo.setSqlParams(list(param));
		return bpo;
	}

	/** Session rows: insert, paged and keyed finds, update through save, delete (DBUserPoolBPO, EAIBizLogBPO). */
	@Test
	public void rowsThroughBaseBPO() throws Exception {
		Connection con = ds.getConnection();
		try {
			// Twelve sessions, J08S10 to J08S21; even numbers get J08EVEN and odd numbers J08ODD,
			// so six rows are odd.
			for (int i = 10; i < 22; i++) {
				assertTrue(session("J08S" + i, i % 2 == 0 ? "J08EVEN" : "J08ODD").addUserEntry(con));
			}
			DBUserPoolBPO q = where("SESSIONID LIKE ?", "J08S%");
			q.setSqlOrder("SESSIONID");
			q.setItemsPerPage(5);
			// With 12 rows at 5 per page, the asserted counts of 3 pages and 2 rows on page 2 show
			// that pages count from zero here: pages 0, 1 and 2 hold 5, 5 and 2 rows, and page 2
			// ends with J08S21.
			q.setPageNo(2);
			DataObjectList page = q.findAll(con, true);
			assertEquals(12, page.getTotalCount());
			assertEquals(3, page.getPageCount());
			assertEquals(2, page.getBpoObject().size());
			assertEquals("J08S21", ((DBUserPoolBPO) page.getBpo(1)).getSessionid());

			DBUserPoolBPO keyed = new DBUserPoolBPO();
			keyed.setSqlParams(list("J08ODD"));
			// With zero items per page, the named query is expected to return all six J08ODD rows,
			// the first being J08S11.
			keyed.setItemsPerPage(0);
			DataObjectList odd = keyed.findAll(con, "ctp.dbuserpool.findByUser", true);
			assertEquals(6, odd.getTotalCount());
			assertEquals("J08S11", ((DBUserPoolBPO) odd.getBpo(0)).getSessionid());

			DBUserPoolBPO upd = where("USERLOGONID = ?", "J08ODD");
			upd.setChannelType("GUI");
			// Marks the BPO as an existing, changed row, so save issues an update over the where
			// clause instead of an insert; all six J08ODD rows are changed.
			upd.setIsNew(false);
			upd.setIsModified(true);
			assertTrue(upd.save(con));
			assertEquals(6, upd.getImpactRowNum());
			DBUserPoolBPO check = new DBUserPoolBPO();
			check.setSessionid("J08S13");
			// J08S13 is odd-numbered, so it must now show the GUI channel.
			assertTrue(check.checkDbUserEntry(con));
			assertEquals("GUI", check.getChannelType());

			// One LIKE delete removes all twelve rows, so J08S13 is no longer found.
			assertTrue(where("SESSIONID LIKE ?", "J08S%").delete(con));
			check.setSessionid("J08S13");
			assertFalse(check.checkDbUserEntry(con));

			EAIBizLogBPO log = new EAIBizLogBPO();
			log.setJyxh("J08JY1");
			log.setFqf("J08");
			log.setFqsj(new Timestamp(System.currentTimeMillis()));
			log.setJyjg("0");
			// The log BPO is new and unmodified, so save inserts it; it is then removed by its
			// JY_XH key.
			assertTrue(log.save(con));
			EAIBizLogBPO del = new EAIBizLogBPO();
			del.setSqlWhere("JY_XH = ?");
			del.setSqlParams(list("J08JY1"));
			assertTrue(del.delete(con));
		} finally {
			con.close();
		}
	}

	/** Finds limited to a person's organisations (T_XT_SWRY_ZN_JGFW) and their level codes (T_XT_SWJG_ZN). */
	@Test
	public void scopedFinds() throws Exception {
		Connection con = ds.getConnection();
		try {
			Statement st = con.createStatement();
			// Person J08RY is given organisation J08JG1 under J8. J08JG2's level 130801 begins
			// with J08JG1's 1308, and J08JG3's 1409 begins with 14; the expected counts below rely
			// on these codes.
			st.executeUpdate("INSERT INTO T_XT_SWRY_ZN_JGFW (SWRY_DM, ZN_DM, SWJG_DM) VALUES ('J08RY', 'J8', 'J08JG1')");
			st.executeUpdate("INSERT INTO T_XT_SWJG_ZN (SWJG_DM, ZN_DM, CC) VALUES ('J08JG1', 'J8', '1308')");
			st.executeUpdate("INSERT INTO T_XT_SWJG_ZN (SWJG_DM, ZN_DM, CC) VALUES ('J08JG2', 'J8', '130801')");
			st.executeUpdate("INSERT INTO T_XT_SWJG_ZN (SWJG_DM, ZN_DM, CC) VALUES ('J08JG3', 'J8', '1409')");
			st.close();
			for (int i = 1; i <= 3; i++) {
				// The session logon IDs hold the organisation codes, so USERLOGONID serves as the
				// scope column.
				session("J08C" + i, "J08JG" + i).addUserEntry(con);
			}
			// an order with a count: the order goes to the row query only
			DBUserPoolBPO scope = where("SESSIONID LIKE ?", "J08C%");
			scope.setSqlOrder("SESSIONID");
			// Only J08JG1 is in the person's own scope, so one row.
			DataObjectList own = scope.findAllInScope(con, true, "J08RY", "J8", "USERLOGONID");
			assertEquals(1, own.getTotalCount());
			assertEquals("J08JG1", ((DBUserPoolBPO) own.getBpo(0)).getUserLogonID());

			DBUserPoolBPO all = where("SESSIONID LIKE ?", "J08C%");
			all.setSqlOrder("SESSIONID");
			// The wider scope also takes J08JG2, whose level lies under 1308, giving two rows.
			DataObjectList levels = all.finaAllInAllScope(con, true, "J08RY", "J8", "USERLOGONID");
			assertEquals(2, levels.getTotalCount());
			assertEquals("J08JG2", ((DBUserPoolBPO) levels.getBpo(1)).getUserLogonID());

			DBUserPoolBPO inCC = where("SESSIONID LIKE ?", "J08C%");
			inCC.setSqlOrder("SESSIONID");
			// Level code 14 matches only J08JG3 (1409); the second slot is null because the result
			// has one row.
			DataObjectList cc = inCC.findAllInCC(con, true, list("14"), "J8", "USERLOGONID");
			assertEquals("J08JG3", ((DBUserPoolBPO) cc.getBpo(0)).getUserLogonID());
			assertNull(cc.getBpo(1));
			// no level codes: the where alone
			assertEquals(3, where("SESSIONID LIKE ?", "J08C%").findAllInCC(con, true, new ArrayList(), "J8", "USERLOGONID")
					.getTotalCount());
		} finally {
			where("SESSIONID LIKE ?", "J08C%").delete(con);
			// The connection is closed only after the cleanup delete above, which still uses it.
			con.close();
		}
	}

	/** Rules and errors: no where, no columns, a page past the end, a bad scope column (00031). */
	@Test
	public void baseBpoRulesAndErrors() throws Exception {
		Connection con = ds.getConnection();
		try {
			DBUserPoolBPO noWhere = session("J08R1", "J08R");
			// An update with no where clause is expected to return true, yet no J08R1 row exists
			// afterwards, since nothing inserted it.
			assertTrue(noWhere.update(con));
			assertFalse(where("SESSIONID = ?", "J08R1").findAll(con, false).hasResult());
			// An insert of an empty BPO is expected to fail.
			assertFalse(new DBUserPoolBPO().insert(con));

			session("J08R2", "J08R").addUserEntry(con);
			DBUserPoolBPO past = where("SESSIONID = ?", "J08R2");
			past.setPageNo(3);
			DataObjectList empty = past.findAll(con, true);
			assertEquals(1, empty.getTotalCount());
			// Page 3 is past the single matching row, so the total count stays 1 while the page
			// holds no BPO.
			assertNull(empty.getBpo(0));
			try {
				new DBUserPoolBPO().findAllInScope(con, false, "J08RY", "J8", "NO_SUCH_COLUMN");
				fail("no such column");
			} catch (TaxBPOException e) {
				// A scope column that is not in the table is expected to raise TaxBPOException
				// with message 00031.
				assertEquals("00031", e.getMessage());
			}
			where("SESSIONID = ?", "J08R2").delete(con);
		} finally {
			con.close();
		}
	}

	/** Task rows keep their events as serialized BLOBs: SchedulerTaskLogBPO writes them in a transaction, reads them back. */
	@Test
	public void taskLogLobs() throws Exception {
		SchExecTaskInfo info = new SchExecTaskInfo();
		info.setTaskID("J08T1");
		info.setUserID("J08U");
		info.setTaskStatus("01");
		info.setTaskName("J08");
		info.setTaskReserveTime(new Timestamp(System.currentTimeMillis()));
		DBTimeReqEvent req = new DBTimeReqEvent();
		req.setSessionID("J08SESSION");
		info.setTaskReq(req);
		ResponseEvent res = new ResponseEvent();
		res.setReponseMesg("J08 done");
		info.setTaskRes(res);
		// The task row and its event BLOBs are written inside the transaction; the connection is
		// closed before the commit.
		utx.begin();
		Connection con = ds.getConnection();
		new SchedulerTaskLogBPO().saveSchTaskInfo(con, info);
		con.close();
		utx.commit();

		con = ds.getConnection();
		try {
			// Read on a new connection after the commit, so the request and response events come
			// back deserialized from the stored BLOBs.
			SchExecTaskInfo back = new SchedulerTaskLogBPO().getSchTaskInfo(con, "J08T1", false);
			assertEquals("J08SESSION", back.getTaskReq().getSessionID());
			assertEquals("J08 done", back.getTaskRes().getReponseMesg());
			assertEquals("J08U", back.getUserID());

			SchedulerTaskLogBPO bad = new SchedulerTaskLogBPO();
			bad.setReqEventAsBLOB(req);
			// A where on a column that does not exist makes the LOB save fail with message 00093.
			bad.setLobSqlWhere("NO_SUCH_COLUMN = 1");
			try {
				bad.saveLOBS(con);
				fail("bad where");
			} catch (TaxBaseBizException e) {
				assertEquals("00093", e.getMessage());
			}
			new SchedulerTaskLogBPO().deleteSchTask(con, "J08T1");
		} finally {
			con.close();
		}
	}

	/** Static table BPOs: insert (LR_SJ), update (XG_SJ), query and delete through DsrwZyjkBPO and TxxydmBPO. */
	@Test
	public void staticTableBpos() throws Exception {
		Connection con = ds.getConnection();
		try {
			DsrwZyjkVO job = new DsrwZyjkVO();
			job.setIdzy("J08ZY1");
			job.setIdjh("J08JH");
			job.setZyzt("1");
			job.setZykssj(Calendar.getInstance());
			// The insert is expected to set LR_SJ, which is checked further down.
			assertTrue(DsrwZyjkBPO.insert(con, job));
			DsrwZyjkVO end = new DsrwZyjkVO();
			end.setZyzt("2");
			end.setZyjssj(Calendar.getInstance());
			// The update object carries only the status and the end time; the start time set by
			// the insert must survive it.
			assertTrue(DsrwZyjkBPO.updateByPK(con, "J08ZY1", end));
			DsrwZyjkVO back = DsrwZyjkBPO.queryByPK(con, "J08ZY1");
			assertEquals("2", back.getZyzt());
			assertNotNull(back.getZykssj());
			assertNotNull(back.getZyjssj());
			// A raw find on the table shows that both the LR_SJ and XG_SJ timestamps are filled.
			CachedRowSet row = CssBaseBPO.findAll(con, "T_DSRW_ZYJK", null, "ID_ZY = ?", list("J08ZY1"), false);
			assertTrue(row.next());
			assertNotNull(row.getTimestamp("LR_SJ"));
			assertNotNull(row.getTimestamp("XG_SJ"));
			assertTrue(DsrwZyjkBPO.deleteByPK(con, "J08ZY1"));
			assertNull(DsrwZyjkBPO.queryByPK(con, "J08ZY1"));

			TxxydmVO xy = new TxxydmVO();
			xy.setXydm("J08XY");
			xy.setMc("J08 protocol");
			xy.setXybj("1");
			assertTrue(TxxydmBPO.insert(con, xy));
			assertEquals("J08 protocol", TxxydmBPO.queryByPK(con, "J08XY").getMc());
			assertTrue(TxxydmBPO.deleteByPK(con, "J08XY"));
			// A second delete of the same key returns false because the row is already gone.
			assertFalse(TxxydmBPO.deleteByPK(con, "J08XY"));
		} finally {
			con.close();
		}
	}

	/** CssBaseBPOWithLOB writes a BLOB and a serialized object into a row in a transaction; a bad table gives 00093. */
	@Test
	public void staticLobs() throws Exception {
		byte[] content = "J08 blob content".getBytes("UTF-8");
		Connection con = ds.getConnection();
		// The row must exist before the LOB save, because saveLOBS writes into the row its where
		// clause selects; it is inserted here outside the transaction.
		con.createStatement().executeUpdate("INSERT INTO T_XT_SCHEDULERTASKLOG (TASKID) VALUES ('J08T2')");
		con.close();
		CssBaseVOWithLOB vo = new CssBaseVOWithLOB();
		vo.blobBuffer.put("REQEVENT", new BLOBObject("req", content));
		vo.objectBuffer.put("RESEVENT", "J08 object");
		utx.begin();
		con = ds.getConnection();
		// The BLOB goes to REQEVENT as raw bytes and the string goes to RESEVENT as a serialized
		// object, both in the row TASKID = 'J08T2'.
		CssBaseBPOWithLOB.saveLOBS(vo, "T_XT_SCHEDULERTASKLOG", "TASKID = 'J08T2'", con);
		con.close();
		utx.commit();

		con = ds.getConnection();
		try {
			PreparedStatement ps = con.prepareStatement("SELECT REQEVENT, RESEVENT FROM T_XT_SCHEDULERTASKLOG WHERE TASKID = ?");
			ps.setString(1, "J08T2");
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertArrayEquals(content, CssBaseBPOWithLOB.readBLOB(rs, "REQEVENT").getContent());
			// readObject returns the deserialized string, so it equals the value that was put.
			assertEquals("J08 object", CssBaseBPOWithLOB.readObject(rs, "RESEVENT"));
			ps.close();

			vo.blobBuffer.put("REQEVENT", new BLOBObject("req", content));
			try {
				// A missing table gives the same 00093 message as the bad where in taskLogLobs.
				CssBaseBPOWithLOB.saveLOBS(vo, "T_NO_SUCH_TABLE", null, con);
				fail("no such table");
			} catch (TaxBaseBizException e) {
				assertEquals("00093", e.getMessage());
			}
			con.createStatement().executeUpdate("DELETE FROM T_XT_SCHEDULERTASKLOG WHERE TASKID = 'J08T2'");
		} finally {
			con.close();
		}
	}
}
