package com.valvolia.core.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valvolia.core.bizdelegate.BizDelegate;
import com.valvolia.core.commutils.DateUtils;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.scheduler.quartz.BizSchedulerManager;
import com.valvolia.core.scheduler.quartz.JobVO;
import com.valvolia.core.scheduler.quartz.QuartzBizRequest;
import com.valvolia.test.TestServer;

/** Jobs added to the Quartz engine started by SysQuartzManager run their service and are logged in T_DSRW_ZYJK. */
public class QuartzJobTest {

	private static DataSource ds;

	@BeforeClass
	public static void start() throws Exception {
		TestServer.start();
		ds = (DataSource) new InitialContext().lookup("ctpds");
		sql("insert into T_DSRW_FWZC (ID_FW, BLH_NAME) values ('J22FW', 'SchExampleBLH')");
		// a database job: P_XT_RUNJOB calls the routine named by the plan id with the batch number
		sql("CREATE ALIAS J22_DBJOB FOR \"java.lang.System.getProperty(java.lang.String)\"");
	}

	private static void sql(String sql) throws Exception {
		Connection con = ds.getConnection();
		try {
			con.createStatement().execute(sql);
		} finally {
			con.close();
		}
	}

	/** A plan valid from now for an hour. */
	static JobVO plan(String jhid, String fwlx, String blhlx, String blhname) {
		JobVO vo = new JobVO();
		vo.setJhid(jhid);
		vo.setJhmc(jhid);
		vo.setJobgroup("J22");
		vo.setFwlx(fwlx);
		vo.setBlhlx(blhlx);
		vo.setBlhname(blhname);
		vo.setSwjgdm("92200000000");
		Calendar now = Calendar.getInstance();
		vo.setJhyxsjq(DateUtils.toDateTimeStr(now));
		now.add(Calendar.HOUR, 1);
		vo.setJhyxsjz(DateUtils.toDateTimeStr(now));
		return vo;
	}

	/** The logged runs of a plan: {ZYZT, ZTMS, ZYZXJG, ID_ZY}, waiting up to 10 s for at least n. */
	static List runs(String jhid, int n) throws Exception {
		List rows = new ArrayList();
		for (int i = 0; i < 100; i++) {
			rows.clear();
			Connection con = ds.getConnection();
			try {
				PreparedStatement ps = con.prepareStatement("select ZYZT, ZTMS, ZYZXJG, ID_ZY from T_DSRW_ZYJK where ID_JH = ? order by ZYKSSJ");
				ps.setString(1, jhid);
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					rows.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4) });
				}
			} finally {
				con.close();
			}
			if (rows.size() >= n) {
				break;
			}
			Thread.sleep(100);
		}
		return rows;
	}

	/** A simple job running a BLH once through the facade: one log row, status 0, the plan's agency and a batch GUID. */
	@Test
	public void addedJobRunsAndIsLogged() throws Exception {
		BizSchedulerManager.getInstance().performTask("ADD_SimpleJOB", plan("J22SIMPLE", "2", "1", "SchExampleBLH"));
		String[] run = (String[]) runs("J22SIMPLE", 1).get(0);
		assertEquals("0", run[0]);
		assertTrue(run[1], run[1].startsWith("[定时任务引擎]返回码[0]"));
		assertEquals("92200000000", run[2]);
		assertEquals(32, run[3].length());
	}

	/** Service found by id (local call), a bad BLH type, a database job and a missing one. */
	@Test
	public void serviceKinds() throws Exception {
		BizSchedulerManager m = BizSchedulerManager.getInstance();
		JobVO byId = plan("J22BYID", "2", "2", " ");
		byId.setFwid("J22FW");
		m.performTask("ADD_SimpleJOB", byId);
		m.performTask("ADD_SimpleJOB", plan("J22BADTYPE", "2", "9", "SchExampleBLH"));
		m.performTask("ADD_SimpleJOB", plan("J22_DBJOB", "3", null, null));
		m.performTask("ADD_SimpleJOB", plan("J22_NOJOB", "3", null, null));
		assertEquals("0", ((String[]) runs("J22BYID", 1).get(0))[0]);
		String[] bad = (String[]) runs("J22BADTYPE", 1).get(0);
		assertEquals("1", bad[0]);
		assertTrue(bad[1], bad[1].startsWith("[定时任务引擎]返回码[900000]"));
		assertEquals("0", ((String[]) runs("J22_DBJOB", 1).get(0))[0]);
		assertTrue(((String[]) runs("J22_NOJOB", 1).get(0))[1].startsWith("[定时任务引擎]返回码[1]"));
	}

	/** A cron job firing every second: paused it stops, resumed it runs again, deleted it is gone. */
	@Test
	public void cronJobPausedResumedDeleted() throws Exception {
		BizSchedulerManager m = BizSchedulerManager.getInstance();
		JobVO vo = plan("J22CRON", "2", "1", "SchExampleBLH");
		vo.setJobtriggersexpression("0/1 * * * * ?");
		int jobs = m.getAllJobFromQuartz().size();
		m.performTask("ADD_JOB", vo);
		assertEquals(jobs + 1, m.getAllJobFromQuartz().size());
		// the plan of each job, as added
		assertTrue(m.getAllJobFromQuartz().contains(vo));
		runs("J22CRON", 2);
		m.performTask("DOWN_JOB", vo);
		Thread.sleep(500);
		int paused = runs("J22CRON", 0).size();
		Thread.sleep(2500);
		assertEquals(paused, runs("J22CRON", 0).size());
		m.performTask("UP_JOB", vo);
		assertTrue(runs("J22CRON", paused + 1).size() > paused);
		m.performTask("DELETE_JOB", vo);
		assertEquals(jobs, m.getAllJobFromQuartz().size());
	}

	/** BLH SchedulerBLH starts the plan's database job; without a request map it answers 20001. */
	@Test
	public void schedulerBlh() throws Exception {
		QuartzBizRequest req = new QuartzBizRequest("SchedulerBLH", "GUI", null);
		HashMap map = new HashMap();
		map.put("CTPJYLSH", "J22PCH");
		map.put("QDLX", "Quartz");
		map.put("JOBVO", plan("J22_DBJOB", "3", null, null));
		req.setReqMapParam(map);
		ResponseEvent res = BizDelegate.delegate(req);
		assertEquals("0", res.getRepCode());
		assertTrue(res.getReponseMesg(), res.getReponseMesg().contains("J22PCH"));

		map.put("JOBVO", plan("J22_NOJOB", "3", null, null));
		assertEquals("1", BizDelegate.delegate(req).getRepCode());
		req.setReqMapParam(null);
		assertEquals("20001", BizDelegate.delegate(req).getRepCode());
	}
}
