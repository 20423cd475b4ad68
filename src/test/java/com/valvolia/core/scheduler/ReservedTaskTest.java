package com.valvolia.core.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.Calendar;

import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.transaction.UserTransaction;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valvolia.core.bizdelegate.BizDelegate;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.test.TestServer;

/** Reserved tasks (TaskHelper) run by the scheduler; SearchSchTaskBLH reads one back. */
public class ReservedTaskTest {

	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
	}

	/** Reserves a task the way a BLH does, in a transaction on the program's data source. */
	public static String reserve(RequestEvent req, Calendar at, String name) throws Exception {
		UserTransaction utx = (UserTransaction) new InitialContext().lookup("javax.transaction.UserTransaction");
		utx.begin();
		Connection con = ((DataSource) new InitialContext().lookup("ctpds")).getConnection();
		try {
			return TaskHelper.save(con, "schuser", req, at, name);
		} finally {
			con.close();
			utx.commit();
		}
	}

	static SchResultResEvent search(String taskID) {
		SchTaskReqEvent req = new SchTaskReqEvent();
		req.setBizLHName("SearchSchTaskBLH");
		req.setChannelType("GUI");
		req.setTaskID(taskID);
		return (SchResultResEvent) BizDelegate.delegate(req);
	}

	/** The task's record once it has left the reserved/sent/running states, waiting up to 30 s. */
	public static SchExecTaskInfo ended(String taskID) throws Exception {
		SchExecTaskInfo info = null;
		for (int i = 0; i < 300; i++) {
			info = search(taskID).getTaskInfo();
			if (info.getTaskStatus().equals("03") || info.getTaskStatus().equals("04")) {
				break;
			}
			Thread.sleep(100);
		}
		return info;
	}

	/**
	 * A task reserved for now is queued by the scan (ScheulerManager), run by the message-driven
	 * bean SchExecTaskMsgBean and ends in 03 with the BLH's response; a failing BLH ends in 04.
	 */
	@Test
	public void reservedTaskRuns() throws Exception {
		SchTaskReqEvent ok = new SchTaskReqEvent();
		ok.setBizLHName("SchExampleBLH");
		String okID = reserve(ok, Calendar.getInstance(), "j20 ok");
		// SearchSchTaskBLH without a task id fails with 01413
		SchTaskReqEvent bad = new SchTaskReqEvent();
		bad.setBizLHName("SearchSchTaskBLH");
		String badID = reserve(bad, Calendar.getInstance(), "j20 bad");

		SchExecTaskInfo info = ended(okID);
		assertEquals("03", info.getTaskStatus());
		assertEquals("0", info.getTaskRes().getRepCode());
		assertTrue(!info.getTaskExecEndTime().before(info.getTaskExecBeginTime()));

		info = ended(badID);
		assertEquals("04", info.getTaskStatus());
		assertEquals("01413", info.getTaskRes().getRepCode());
	}

	/**
	 * Reserving several times at an interval gives one task each; the request carries the area code
	 * of the session's user; the bean's helper runs only a task sent to the queue (05).
	 */
	@Test
	public void reservationRules() throws Exception {
		DataSource ds = (DataSource) new InitialContext().lookup("ctpds");
		UserTransaction utx = (UserTransaction) new InitialContext().lookup("javax.transaction.UserTransaction");
		Connection con = ds.getConnection();
		con.createStatement().executeUpdate("insert into T_XT_DBUSERPOOLBPO (SESSIONID, USERLOGONID, LOGONTIMESTAMP, CHANNELTYPE) values ('J20SESSION', '92000000001', current_timestamp, 'GUI')");
		con.close();
		SchTaskReqEvent req = new SchTaskReqEvent();
		req.setBizLHName("SchExampleBLH");
		req.setSessionID("J20SESSION");
		Calendar at = Calendar.getInstance();
		at.add(Calendar.DATE, 1);
		long first = at.getTimeInMillis() / 1000;
		utx.begin();
		con = ds.getConnection();
		String[] ids = TaskHelper.save(con, 3, 600, "schuser", req, at);
		con.close();
		utx.commit();
		assertEquals(3, ids.length);
		for (int i = 0; i < 3; i++) {
			SchExecTaskInfo info = search(ids[i]).getTaskInfo();
			assertEquals(first + 600 * i, info.getTaskReserveTime().getTime() / 1000);
			assertEquals("92000", info.getTaskReq().getAreaCode());
		}

		new SchExecTaskHelper(utx).processTask(ids[0]);
		SchExecTaskInfo info = search(ids[0]).getTaskInfo();
		assertEquals("01", info.getTaskStatus());
		assertNull(info.getTaskExecBeginTime());
	}

	/** A task reserved for tomorrow is found by its id, still reserved (01), with its request. */
	@Test
	public void searchReturnsReservedTask() throws Exception {
		SchTaskReqEvent task = new SchTaskReqEvent();
		task.setBizLHName("SchExampleBLH");
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		String taskID = reserve(task, tomorrow, "j21 task");

		SchResultResEvent res = search(taskID);
		assertEquals("0", res.getRepCode());
		SchExecTaskInfo info = res.getTaskInfo();
		assertEquals("01", info.getTaskStatus());
		assertEquals("j21 task", info.getTaskName());
		assertEquals("schuser", info.getUserID());
		assertEquals("SchExampleBLH", info.getTaskReq().getBizLHName());
		assertEquals(tomorrow.getTimeInMillis() / 1000, info.getTaskReserveTime().getTime() / 1000);

		assertNull(search("NO_SUCH_TASK").getTaskInfo());
	}
}
