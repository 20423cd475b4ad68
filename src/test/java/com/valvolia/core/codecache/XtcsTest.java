/*
 * Checks that system-parameter look-ups for an agency climb the SWJG_DM → SJSWJG_DM chain LEAF →
 * MID → ROOT until a row of T_XT_XTCS matches. make() inserts the three chained agencies and three
 * parameter rows, adds T_XT_XTCS to the catalog, and runs the schedulers around bump. uncache()
 * takes the catalog row and both cache entries away again. The tests then query through Xtcs,
 * WEBCodeCache and CacheManager.
 */
package com.valvolia.core.codecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.valvolia.core.codecache.ehcache.EHCachePool;

/**
 * System parameters (T_XT_XTCS) through the code caches, climbing to the parent agency
 * (T_DM_GY_SWJG.SJSWJG_DM) when the agency has none. T_XT_XTCS is cached for the test only.
 */
public class XtcsTest {
	/**
	 * The three codes form one chain: ROOT has no parent, MID's parent is ROOT, and LEAF's parent
	 * is MID.
	 */
	private static final String ROOT = "CCT0000001";
	private static final String MID = "CCT0000002";
	private static final String LEAF = "CCT0000003";

	@BeforeClass
	public static void make() throws Exception {
		// Every parameter sits above LEAF. A hit from LEAF therefore proves a climb of one step
		// (CCT02 at MID) or two steps (CCT01 and FW001 at ROOT).
		CodeCacheTestData.exec(new String[] {
				"insert into T_DM_GY_SWJG (SWJG_DM, MC, SJSWJG_DM) values ('" + ROOT + "', 'cct root', null)",
				"insert into T_DM_GY_SWJG (SWJG_DM, MC, SJSWJG_DM) values ('" + MID + "', 'cct mid', '" + ROOT + "')",
				"insert into T_DM_GY_SWJG (SWJG_DM, MC, SJSWJG_DM) values ('" + LEAF + "', 'cct leaf', '" + MID + "')",
				"insert into T_XT_XTCS (CSBM, SWJG_DM, CSZ) values ('CCT01', '" + ROOT + "', 'root-value')",
				"insert into T_XT_XTCS (CSBM, SWJG_DM, CSZ) values ('CCT02', '" + MID + "', 'mid-value')",
				"insert into T_XT_XTCS (CSBM, SWJG_DM, CSZ) values ('FW001', '" + ROOT + "', 'cct-server')" });
		// The catalog row added here for T_XT_XTCS is the same row that uncache() deletes by
		// BM_MC.
		CodeCacheTestData.catalog("T_XT_XTCS", null, null);
		// The schedulers run once before bump and once after it, and every look-up below depends
		// on the state left by both runs.
		CodeCacheTestData.runSchedulers();
		CodeCacheTestData.bump("T_XT_XTCS");
		CodeCacheTestData.runSchedulers();
	}

	@AfterClass
	public static void uncache() throws Exception {
		// The catalog row goes first, and then the table's entry goes from both pools, WEBCACHE
		// and CORECACHE, so later test classes do not see the test parameters.
		CodeCacheTestData.exec(new String[] { "delete from " + CodeCacheTestData.CATALOG + " where BM_MC = 'T_XT_XTCS'" });
		EHCachePool.getInstance().remove("WEBCACHE", "T_XT_XTCS");
		EHCachePool.getInstance().remove("CORECACHE", "T_XT_XTCS");
	}

	@Test
	public void parametersClimbToTheParentAgency() throws Exception {
		// Every method of this proxy request returns null, so getXtcs4WEB receives no request
		// data.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return null;
					}
				});
		// Each look-up after the first starts on the cached row set the one before left mid-way.
		for (int i = 0; i < 2; i++) {
			// The loop runs twice, so the second pass meets whatever the first pass left in the
			// caches.
			assertEquals("mid-value", Xtcs.getXtcs4Server("CCT02", LEAF, "1"));
			assertEquals("root-value", Xtcs.getXtcs4Server("CCT01", LEAF, "1"));
			assertEquals("mid-value", Xtcs.getXtcs4WEB("CCT02", LEAF, request, "1"));
			// A null fourth argument finds root-value just as "1" does.
			assertEquals("root-value", Xtcs.getXtcs4WEB("CCT01", LEAF, request, null));
		}
		// With "0" as the last argument, the same two-step look-up that finds root-value with "1"
		// answers null.
		assertNull(Xtcs.getXtcs4Server("CCT01", LEAF, "0"));
		// Starting from MID, CCT01 is still one step away at ROOT, and with "0" that look-up also
		// answers null.
		assertNull(Xtcs.getXtcs4WEB("CCT01", MID, request, "0"));
		// The value comes from the FW001 row, which was inserted at ROOT.
		assertEquals("cct-server", Xtcs.getServerId());
		// These two caches are asked by code alone, with no agency, and they still return the test
		// rows.
		assertEquals("mid-value", WEBCodeCache.getCacheXtcs("CCT02", null));
		assertEquals("root-value", CacheManager.getInstance().getCacheXtcs("CCT01"));
	}

	/** A code that T_XT_XTCS does not hold: the filtered rowset is empty, the caches answer null. */
	@Test
	public void unknownCodeAnswersNull() {
		assertNull(WEBCodeCache.getCacheXtcs("NO_SUCH_CODE", null));
		assertNull(CacheManager.getInstance().getCacheXtcs("NO_SUCH_CODE"));
	}
}
