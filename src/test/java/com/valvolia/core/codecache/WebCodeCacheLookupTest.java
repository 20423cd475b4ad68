/*
 * Tests look-ups in the web code cache on T_CCT_LOOK: row sets by name or where, code-help lists,
 * single names, value objects, the in-memory operators of CacheFilter, and the SQL path taken when
 * ctp.codetable.load is 0. T_CCT_STALE is changed in the database without a version bump to show
 * which calls read the cache and which read the database. The class setup loads both tables, bumps
 * their versions and runs the schedulers again so that both are cached.
 */
package com.valvolia.core.codecache;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.struts.util.LabelValueBean;
import org.junit.BeforeClass;
import org.junit.Test;

import sun.jdbc.rowset.CachedRowSet;

/**
 * Look-ups of the web code cache (WEBCodeCache, CacheManager, SystemCodeCacheHelper) on a
 * code table of its own, the in-memory filter operators and the ctp.codetable.load = "0" branch.
 */
public class WebCodeCacheLookupTest {
	private static final String T = "T_CCT_LOOK";

	/** Value object for buildVoFromHc. */
	public static class Vo {
		/**
		 * Filled by buildVoFromHc; the test reads the fields directly.
		 */
		private String dm;
		private String mc;

		public void setDm(String dm) {
			this.dm = dm;
		}

		public void setMc(String mc) {
			this.mc = mc;
		}
	}

	@BeforeClass
	public static void make() throws Exception {
		CodeCacheTestData.exec(new String[] {
				"create table T_CCT_LOOK (DM VARCHAR2(10), MC VARCHAR2(50), SL NUMBER(10,2))",
				"insert into T_CCT_LOOK values ('01', '北京市', 10)",
				"insert into T_CCT_LOOK values ('02', '南京市', 25.5)",
				"insert into T_CCT_LOOK values ('03', '上海', 40)",
				"insert into T_CCT_LOOK values ('04', '北海', 5)",
				"create table T_CCT_STALE (DM VARCHAR2(10), MC VARCHAR2(50))",
				"insert into T_CCT_STALE values ('01', 'old')" });
		// Read order DM, so the cached rows come back 01 to 04.
		CodeCacheTestData.catalog(T, null, "DM");
		CodeCacheTestData.catalog("T_CCT_STALE", null, null);
		CodeCacheTestData.runSchedulers();
		CodeCacheTestData.bump(T);
		CodeCacheTestData.bump("T_CCT_STALE");
		CodeCacheTestData.runSchedulers();
	}

	@Test
	public void webLookups() throws Exception {
		assertEquals("01,02,03,04", CodeCacheTestData.values(WEBCodeCache.getCachedRowSet("t_cct_look"), "DM"));
		assertEquals("02", CodeCacheTestData.values(WEBCodeCache.getCachedRowSet(T, "DM='02'"), "DM"));
		// SL > 6 drops 04 (SL 5), and a name containing 海 keeps 03 and 04, so only 03 passes both.
		assertEquals("03", CodeCacheTestData.values(WEBCodeCache.getCacheData(T, new ArrayList(Arrays.asList(new String[] { "SL > 6", "MC like '%海%'" }))), "DM"));
		ArrayList dmhc = WEBCodeCache.getDmhc("DM in ('01','03')", T, "MC", "DM", true);
		// With the final argument true, the first entry is the 请选择 entry; the two rows follow, so
		// 上海 (03) is at index 2.
		assertEquals("请选择", ((LabelValueBean) dmhc.get(0)).getLabel());
		assertEquals("上海", ((LabelValueBean) dmhc.get(2)).getLabel());
		assertEquals("北海", WEBCodeCache.getDMMC(T, "MC", "DM", "DM='04'"));
		HashMap cols = new HashMap();
		// Maps Dm and Mc to the columns DM and MC; the test expects setDm and setMc to receive 02
		// and 南京市.
		cols.put("Dm", "DM");
		cols.put("Mc", "MC");
		Vo vo = (Vo) WEBCodeCache.buildVoFromHc("DM='02'", cols, T, Vo.class.getName()).get(0);
		assertEquals("02南京市", vo.dm + vo.mc);
		assertEquals("03", CodeCacheTestData.values(CacheManager.getCacheData(T, "DM='03'"), "DM"));
		assertEquals("04", CodeCacheTestData.values(CacheManager.getCacheData(T, "MC='北海'", "ctpds"), "DM"));
		assertEquals(4, SystemCodeCacheHelper.getCachData(T, "ctpds").size());
	}

	/** The codes (DM) of the rows the filter (column, operator, value, ...) keeps, in code order. */
	private static String filtered(String[] filters) throws Exception {
		CacheFilter filter = new CacheFilter();
		// The strings are read in threes: column, operator, value.
		for (int i = 0; i < filters.length; i += 3) {
			filter.addFilter(filters[i], filters[i + 1], filters[i + 2]);
		}
		String[] codes = CodeCacheTestData.values(WEBCodeCache.getCacheData(T, filter), "DM").split(",");
		Arrays.sort(codes);
		// Sorting and stripping the brackets and spaces from the list text gives 01,03,04. No
		// match gives one empty code, and so an empty string.
		return Arrays.asList(codes).toString().replaceAll("[\\[\\] ]", "");
	}

	@Test
	public void cacheFilterOperatorsInMemory() throws Exception {
		// The value is trimmed, so ' 02 ' still matches 02.
		assertEquals("02", filtered(new String[] { "DM", "=", " 02 " }));
		assertEquals("01,03,04", filtered(new String[] { "DM", "!=", "02" }));
		assertEquals("03,04", filtered(new String[] { "MC", "like", "海" }));
		// the % signs of a code-help filter dropped, as SQL would match
		assertEquals("03,04", filtered(new String[] { "MC", "like", "%海%" }));
		assertEquals("03,04", filtered(new String[] { "MC", "notlike", "京" }));
		assertEquals("03,04", filtered(new String[] { "MC", "notlike", "%京%" }));
		assertEquals("01,04", filtered(new String[] { "DM", "in", "01,04" }));
		// In the list, the space before 04 stays, so only 01 matches.
		assertEquals("01", filtered(new String[] { "DM", "in", "01, 04" }));
		assertEquals("02,03", filtered(new String[] { "DM", "notin", "01,04" }));
		// Between includes both ends: 5 (04), 10 (01) and 25.5 (02).
		assertEquals("01,02,04", filtered(new String[] { "SL", "between", "5,25.5" }));
		assertEquals("02,03", filtered(new String[] { "SL", ">", "10" }));
		assertEquals("01,02,03", filtered(new String[] { "SL", ">=", "10" }));
		assertEquals("04", filtered(new String[] { "SL", "<", "10" }));
		assertEquals("01,04", filtered(new String[] { "SL", "<=", "10" }));
		// A numeric comparison on a text column matches nothing.
		assertEquals("", filtered(new String[] { "MC", ">", "10" }));
		// Several filters must all hold: not 01 and SL above 6 leave 02 and 03.
		assertEquals("02,03", filtered(new String[] { "DM", "!=", "01", "SL", ">", "6" }));
	}

	@Test
	public void loadZeroTurnsFiltersIntoSql() throws Exception {
		// With load set to 0, the same filters go to SQL; %京% then keeps 北京市 and 南京市. The finally
		// block restores 1.
		CodeCacheTestData.setKey("ctp.codetable.load", "0");
		try {
			assertEquals("02", filtered(new String[] { "DM", "=", "02" }));
			assertEquals("01,02", filtered(new String[] { "MC", "like", "%京%" }));
			assertEquals("02,03", filtered(new String[] { "SL", ">", "10" }));
			assertEquals("04", filtered(new String[] { "DM", "!=", "01", "MC", "=", "北海" }));
			assertEquals("01", CodeCacheTestData.values(WEBCodeCache.getCachedRowSet(T, "DM='01'"), "DM"));
		} finally {
			CodeCacheTestData.setKey("ctp.codetable.load", "1");
		}
	}

	@Test
	public void stringFiltersReadTheDatabaseNotTheCache() throws Exception {
		CodeCacheTestData.exec(new String[] { "update T_CCT_STALE set MC = 'new'" });
		// The update was not bumped, so the cached row set still shows old.
		assertEquals("old", CodeCacheTestData.values(WEBCodeCache.getCachedRowSet("T_CCT_STALE"), "MC"));
		CacheFilter filter = new CacheFilter();
		filter.addFilter("DM", "=", "01");
		// A CacheFilter is applied to the cached rows and still gives old, while a where string
		// reads the database and gives new.
		assertEquals("old", CodeCacheTestData.values(WEBCodeCache.getCacheData("T_CCT_STALE", filter), "MC"));
		assertEquals("new", CodeCacheTestData.values(WEBCodeCache.getCachedRowSet("T_CCT_STALE", "DM='01'"), "MC"));
	}
}
