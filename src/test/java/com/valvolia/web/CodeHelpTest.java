package com.valvolia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valvolia.core.codecache.WebCacheManagerScheduler;
import com.valvolia.core.config.ApplicationContext;
import com.valvolia.test.TestServer;
import com.valvolia.web.WebTestApp.Browser;
import com.valvolia.web.codehelper.CodeHelpConfigLoader;

/**
 * CodeHelpAction and CodeHelpServlet over HTTP with the code help of
 * config/code/web-test-codehelp.xml (test resources), on the table T_WEBT_CODE, read from the
 * database (CodeHelpBLH) and from the web code cache; the check mode of both.
 */
public class CodeHelpTest {
	private static Browser browser;

	@BeforeClass
	public static void make() throws Exception {
		TestServer.start();
		exec(new String[] { "create table T_WEBT_CODE (DM VARCHAR2(4), MC VARCHAR2(20))",
				"insert into T_WEBT_CODE values ('01', '北京')", "insert into T_WEBT_CODE values ('02', '南京')",
				"insert into T_WEBT_CODE values ('03', '上海')", "insert into T_WEBT_CODE values ('09', '作废')",
				"insert into T_XT_DMBML (BM_MC, GX_XH) values ('T_WEBT_CODE', 1)" });
		// the web code cache takes the new table once its version rises
		new WebCacheManagerScheduler().run();
		exec(new String[] { "update T_XT_DMBML set GX_XH = 2 where BM_MC = 'T_WEBT_CODE'" });
		new WebCacheManagerScheduler().run();
		// the database changes after the cache was loaded
		exec(new String[] { "update T_WEBT_CODE set MC = '上海市' where DM = '03'" });
		Field f = ApplicationContext.class.getDeclaredField("contextPool");
		f.setAccessible(true);
		((Map) f.get(null)).put("ctp.cfg.codehelp", new CodeHelpConfigLoader().loadConfigData(
				new String[] { "ctp-codehelp.xml", "web-test-codehelp.xml" }));
		browser = new Browser("webt35");
	}

	/** The options of the code help page (GET) as code:name, in code order, comma separated. */
	private static String options(String query) throws Exception {
		return optionsOf(browser.get("codeHelp.do?" + query));
	}

	/** The options of the code help page of a form posted as a browser does, without a charset. */
	private static String posted(String body) throws Exception {
		browser.contentType = "application/x-www-form-urlencoded";
		return optionsOf(new String(browser.send("codeHelp.do", body), "UTF-8"));
	}

	private static String optionsOf(String page) {
		Matcher m = Pattern.compile("<option value=\"(.*?)\">(.*?)</option>").matcher(page);
		TreeSet options = new TreeSet();
		while (m.find()) {
			options.add(m.group(1) + ':' + m.group(2));
		}
		return options.toString().replaceAll("[\\[\\] ]", "");
	}

	@Test
	public void codeHelpFromTheDatabaseAndFromTheCache() throws Exception {
		assertEquals("01:北京,02:南京,03:上海市", options("confkey=webtDb"));
		assertEquals("01:北京,02:南京,03:上海,09:作废", options("confkey=webtCached"));
		assertTrue(browser.get("codeHelp.do?confkey=webtDb").contains("<title>测试代码(数据库)</title>"));
	}

	@Test
	public void codeAndNameFilters() throws Exception {
		assertEquals("01:北京,02:南京", options("confkey=webtDb&filterNameValue=%E4%BA%AC"));
		assertEquals("01:北京,02:南京", posted("confkey=webtDb&filterNameValue=%E4%BA%AC"));
		assertEquals("02:南京", posted("confkey=webtCached&filterNameValue=%E5%8D%97"));
		assertEquals("03:上海市", options("confkey=webtDb&filterCodeValue=3"));
		assertEquals("02:南京", options("confkey=webtDb&curentfilter=MC%20like%20'南%25'"));
		assertEquals("01:北京,02:南京", options("confkey=webtCached&filterNameValue=%E4%BA%AC"));
		assertEquals("09:作废", options("confkey=webtCached&filterCodeValue=9"));
		assertEquals("03:上海", options("confkey=webtCached&curentfilter=MC|=|上海"));
	}

	@Test
	public void checkModeOfTheActionAndOfTheServlet() throws Exception {
		assertTrue(browser.get("codeHelp.do?confkey=webtCached&mode=check&checkvalue=02")
				.contains("<script language='jscript'>returnDm('02','南京');</script>"));
		assertTrue(browser.get("codeHelp.do?confkey=webtDb&mode=check&checkvalue=09")
				.contains("<script language='jscript'>returnDm('','');</script>"));
		assertEquals("03,上海市", browser.get("codeHelpServlet?confkey=webtDb&checkvalue=03"));
		assertEquals("09,作废", browser.get("codeHelpServlet?confkey=webtCached&checkvalue=09"));
		// a filter of the page beside an empty Filter of the table
		assertEquals("02,南京", browser.get("codeHelpServlet?confkey=webtCached&checkvalue=02&curentfilter=DM%20=%20%2702%27"));
		assertEquals("", browser.get("codeHelpServlet?confkey=webtDb&checkvalue=09"));
	}

	private static void exec(String[] sql) throws Exception {
		Connection con = ((DataSource) new InitialContext().lookup("ctpds")).getConnection();
		try {
			Statement st = con.createStatement();
			for (int i = 0; i < sql.length; i++) {
				st.executeUpdate(sql[i]);
			}
		} finally {
			con.close();
		}
	}
}
