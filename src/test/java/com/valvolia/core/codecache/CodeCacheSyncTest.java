/*
 * Tests the core and web code caches: a catalog table lists the code tables, and the Timer
 * schedulers or the quartz CacheJob load them and reload a table only when its GX_XH in the
 * catalog has risen. The class setup builds three tables, runs both schedulers once, bumps two
 * versions and runs them again, so each test starts with the tables loaded. The tests then change
 * rows and versions and run one or both schedulers to see which cache side changes. One test reads
 * the caches from inside a business handler reached through BizDelegate.
 */
package com.valvolia.core.codecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SimpleTrigger;
import org.quartz.impl.StdSchedulerFactory;

import sun.jdbc.rowset.CachedRowSet;

import com.valvolia.core.bizdelegate.BizDelegate;
import com.valvolia.core.blh.BaseBizLogicHandler;
import com.valvolia.core.codecache.ehcache.EHCacheManager;
import com.valvolia.core.event.BaseRequestEvent;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.exception.TaxBaseBizException;
import com.valvolia.core.gateway.GatewayTestData;
import com.valvolia.core.scheduler.quartz.CacheJob;

/**
 * The core and web code caches load the catalog and its tables and reload a table when its
 * GX_XH rises; run by the Timer schedulers and by the quartz CacheJob.
 */
public class CodeCacheSyncTest {
	/**
	 * The two ehcache names; the quartz test derives each side's job message from them.
	 */
	private static final String[] CACHES = { "CORECACHE", "WEBCACHE" };

	@BeforeClass
	public static void make() throws Exception {
		// T_CCT_SYNC's XH values of 3, 1 and 2 make its read order 02, 03, 01 instead of its code
		// order.
		CodeCacheTestData.exec(new String[] {
				"create table T_CCT_SYNC (DM VARCHAR2(10), MC VARCHAR2(50), XH NUMBER(5), LRSJ TIMESTAMP)",
				"insert into T_CCT_SYNC values ('01', '甲', 3, current_timestamp)",
				"insert into T_CCT_SYNC values ('02', '乙', 1, current_timestamp)",
				"insert into T_CCT_SYNC values ('03', '丙', 2, current_timestamp)",
				"create table T_CCT_GUIONLY (DM VARCHAR2(10), MC VARCHAR2(50))",
				"create table T_CCT_JOB (DM VARCHAR2(10), MC VARCHAR2(50))",
				"insert into T_CCT_JOB values ('01', 'job0')" });
		CodeCacheTestData.catalog("T_CCT_SYNC", null, "XH");
		// T_CCT_GUIONLY is catalogued with XY_BJ 2, and the tests expect it in neither server
		// cache; T_CCT_JOB gets XY_BJ 1.
		CodeCacheTestData.catalog("T_CCT_GUIONLY", "2", null);
		CodeCacheTestData.catalog("T_CCT_JOB", "1", null);
		// A cache already loaded (the schedulers run at start) takes a new table once its GX_XH rises.
		CodeCacheTestData.runSchedulers();
		CodeCacheTestData.bump("T_CCT_SYNC");
		CodeCacheTestData.bump("T_CCT_JOB");
		CodeCacheTestData.runSchedulers();
	}

	/**
	 * CctInBlhBLH (gateway-test-handler.xml): in its transactional call, reads a table not yet
	 * cached through the web and the core cache, then through its own connection.
	 */
	public static class InBlhBLH extends BaseBizLogicHandler {
		/**
		 * No validation step: returning null lets performTask run.
		 */
		protected ResponseEvent validateData(RequestEvent req, Connection conn) {
			return null;
		}

		protected ResponseEvent performTask(RequestEvent req, Connection conn) throws SQLException, TaxBaseBizException {
			ArrayList filter = new ArrayList();
			filter.add("DM = '02'");
			HashMap map = new HashMap();
			// The web read with a filter of DM = '02' yields only 02, the unfiltered core read
			// yields 01,02, and the read over the handler's own connection with DM = '01' yields
			// 01.
			map.put("web", CodeCacheTestData.values(WEBCodeCache.getCacheData("T_CCT_INBLH", filter), "DM"));
			map.put("core", CodeCacheTestData.values(CacheManager.getInstance().getCacheData("T_CCT_INBLH"), "DM"));
			map.put("conn", CodeCacheTestData.values(CacheManager.getCacheData("T_CCT_INBLH", "DM = '01'", conn), "DM"));
			ResponseEvent res = new ResponseEvent(req.getSessionID(), req.getChannelType());
			res.setRespMapParam(map);
			return res;
		}
	}

	@Test
	public void blhReadsTablesNotYetCachedInItsTransaction() throws Exception {
		GatewayTestData.make();
		CodeCacheTestData.exec(new String[] { "create table T_CCT_INBLH (DM VARCHAR2(10))",
				"insert into T_CCT_INBLH values ('01')", "insert into T_CCT_INBLH values ('02')" });
		// The handler is reached by its configured name CctInBlhBLH; rep code 0 means the call
		// succeeded.
		ResponseEvent res = BizDelegate.delegate(new BaseRequestEvent("CctInBlhBLH", "GUI", "sessionID"));
		assertEquals("0", res.getRepCode());
		assertEquals("02", res.getRespMapParam().get("web"));
		assertEquals("01,02", res.getRespMapParam().get("core"));
		assertEquals("01", res.getRespMapParam().get("conn"));
	}

	@Test
	public void schedulersLoadCodeTablesIntoBothCaches() throws Exception {
		for (int i = 0; i < CACHES.length; i++) {
			CachedRowSet rs = CodeCacheTestData.cached(CACHES[i], "T_CCT_SYNC");
			assertEquals(CACHES[i], "02,03,01", CodeCacheTestData.values(rs, "DM"));
			try {
				// The TIMESTAMP column LRSJ is expected to be absent from the cached row set, so
				// findColumn must throw.
				rs.findColumn("LRSJ");
				fail("TIMESTAMP column cached");
			} catch (SQLException expected) {
			}
			String tables = CodeCacheTestData.values(CodeCacheTestData.cached(CACHES[i], CodeCacheTestData.CATALOG), "BM_MC");
			// The catalog's own cache must list T_CCT_SYNC but not T_CCT_GUIONLY.
			assertTrue(tables, tables.indexOf("T_CCT_SYNC") >= 0 && tables.indexOf("T_CCT_GUIONLY") < 0);
		}
	}

	@Test
	public void tableIsReloadedOnlyWhenItsVersionRises() throws Exception {
		// The data changes but the version does not, so both schedulers keep the old 甲.
		CodeCacheTestData.exec(new String[] { "update T_CCT_SYNC set MC = '甲2' where DM = '01'" });
		CodeCacheTestData.runSchedulers();
		assertEquals("乙,丙,甲", CodeCacheTestData.values(CacheManager.getCacheData("T_CCT_SYNC", ""), "MC"));
		assertEquals("乙,丙,甲", CodeCacheTestData.values(WEBCodeCache.getCachedRowSet("T_CCT_SYNC"), "MC"));
		CodeCacheTestData.bump("T_CCT_SYNC");
		// After the bump, only the core scheduler runs: the core cache shows 甲2 while the web
		// cache still shows 甲 until its own scheduler runs.
		new CacheManagerScheduler().run();
		assertEquals("乙,丙,甲2", CodeCacheTestData.values(CacheManager.getCacheData("T_CCT_SYNC", ""), "MC"));
		assertEquals("乙,丙,甲", CodeCacheTestData.values(WEBCodeCache.getCachedRowSet("T_CCT_SYNC"), "MC"));
		new WebCacheManagerScheduler().run();
		assertEquals("乙,丙,甲2", CodeCacheTestData.values(WEBCodeCache.getCachedRowSet("T_CCT_SYNC"), "MC"));
	}

	@Test
	public void firstSynchronisationOfEachSideLoadsEveryTable() throws Exception {
		CodeCacheTestData.exec(new String[] { "create table T_CCT_FIRST (DM VARCHAR2(10))", "insert into T_CCT_FIRST values ('01')" });
		// T_CCT_FIRST stays at version 1, so only a full first load can bring it in.
		CodeCacheTestData.catalog("T_CCT_FIRST", null, null);
		for (int i = 0; i < CACHES.length; i++) {
			// Clearing the init flag makes each side's next run load every catalogued table, not
			// just those whose version rose.
			EHCacheManager.setIsInited(CACHES[i], false);
		}
		CodeCacheTestData.runSchedulers(); // core first, then web, in one JVM
		for (int i = 0; i < CACHES.length; i++) {
			assertEquals(CACHES[i], "01", CodeCacheTestData.values(CodeCacheTestData.cached(CACHES[i], "T_CCT_FIRST"), "DM"));
		}
	}

	@Test
	public void schedulersDoNothingWhenLoadIsZero() throws Exception {
		String[] before = new String[CACHES.length];
		for (int i = 0; i < CACHES.length; i++) {
			before[i] = CodeCacheTestData.values(CodeCacheTestData.cached(CACHES[i], "T_CCT_JOB"), "MC");
		}
		CodeCacheTestData.exec(new String[] { "update T_CCT_JOB set MC = 'job-skip'" });
		CodeCacheTestData.bump("T_CCT_JOB");
		// With the load key set to 0, the bumped T_CCT_JOB must not be reloaded; the finally block
		// restores 1 so that later tests load normally.
		CodeCacheTestData.setKey("ctp.codetable.load", "0");
		try {
			CodeCacheTestData.runSchedulers();
		} finally {
			CodeCacheTestData.setKey("ctp.codetable.load", "1");
		}
		for (int i = 0; i < CACHES.length; i++) {
			assertEquals(CACHES[i], before[i], CodeCacheTestData.values(CodeCacheTestData.cached(CACHES[i], "T_CCT_JOB"), "MC"));
		}
	}

	@Test(timeout = 60000)
	public void quartzCacheJobRefreshesTheNamedSide() throws Exception {
		CodeCacheTestData.exec(new String[] { "update T_CCT_JOB set MC = 'job1'" });
		CodeCacheTestData.bump("T_CCT_JOB");
		Properties props = new Properties();
		props.load(getClass().getResourceAsStream("/quartz.properties"));
		Scheduler scheduler = new StdSchedulerFactory(props).getScheduler(); // the program's, started by SysQuartzManager
		for (int i = 0; i < CACHES.length; i++) {
			// Dropping the last five characters (CACHE) gives CORE or WEB, which the job receives
			// as its message.
			String side = CACHES[i].substring(0, CACHES[i].length() - 5);
			JobDetail job = new JobDetail("cctCache" + side, "CCT", CacheJob.class);
			job.getJobDataMap().put("enable", "true");
			job.getJobDataMap().put("message", side);
			// A SimpleTrigger with only a name and group fires once, immediately.
			scheduler.scheduleJob(job, new SimpleTrigger("cctCache" + side, "CCT"));
			// Polls until the named side shows job1; the 60-second test timeout bounds the wait.
			while (!"job1".equals(CodeCacheTestData.values(CodeCacheTestData.cached(CACHES[i], "T_CCT_JOB"), "MC"))) {
				Thread.sleep(100);
			}
		}
	}
}
