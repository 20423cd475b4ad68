package com.valvolia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.junit.Test;

import com.valvolia.core.blh.BaseBizLogicHandler;
import com.valvolia.core.event.RequestEvent;
import com.valvolia.core.event.ResponseEvent;
import com.valvolia.core.gateway.GatewayTestData;
import com.valvolia.core.utility.dbtime.DBTimeResEvent;
import com.valvolia.test.TestServer;
import com.valvolia.web.WebTestApp.Browser;

/**
 * An action of the application extending GeneralAction (the README's example), over HTTP: the
 * BLH called through BizDelegate, the forward, the text of the message resources for a failing
 * repCode, the timeout page without a log-in; WebDelegateUtil.
 */
public class GeneralActionTest {
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/** Calls the BLH of parameter blh (DBTimeBLH when absent) and shows the database's date. */
	public static class ExampleAction extends GeneralAction {
		protected void init(String userIndr) {
		}

		protected ResponseEvent performTask(ActionForm form, HttpServletRequest request,
				HttpServletResponse response, String userIndr) throws Exception {
			String blh = request.getParameter("blh");
			HashMap param = new HashMap();
			param.put("msg", request.getParameter("msg"));
			return doWebDelegate(userIndr, blh == null ? "DBTimeBLH" : blh, "getDBTime", param);
		}

		protected void doFormFillment(ActionForm form, ResponseEvent res, String userIndr) {
			Date dbtime = new Date(((DBTimeResEvent) res).getDbtime());
			setDefaultSuccessMsg("数据库日期 " + new SimpleDateFormat("yyyy-MM-dd").format(dbtime), userIndr);
		}

		protected void beforeRedirect(String userIndr) {
		}
	}

	@Test
	public void actionCallsTheBlhAndForwards() throws Exception {
		String page = new Browser("webt33").get("example.do");
		assertTrue(page, page.contains("<title>default_success</title>"));
		assertTrue(page, page.contains("<p id=\"success\">数据库日期 " + TODAY + "</p>"));
	}

	/** Keeps the message the page sent (WebEchoBLH of gateway-test-handler.xml) and answers the time. */
	public static class EchoBLH extends BaseBizLogicHandler {
		static String msg;

		/** Holds a request whose message is "hold" until it is counted down. */
		static CountDownLatch hold = new CountDownLatch(0);

		protected ResponseEvent validateData(RequestEvent req, Connection conn) {
			return null;
		}

		protected ResponseEvent performTask(RequestEvent req, Connection conn) {
			msg = (String) req.getReqMapParam().get("msg");
			try {
				if ("hold".equals(msg)) {
					hold.await();
				}
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			DBTimeResEvent res = new DBTimeResEvent();
			res.setDbtime(System.currentTimeMillis());
			return res;
		}
	}

	/** The module's pages are UTF-8: a form posted without a charset, and a GET, read as UTF-8. */
	@Test
	public void chineseTextPostedInUtf8ReachesTheBlh() throws Exception {
		GatewayTestData.make();
		Browser browser = new Browser("webt33");
		browser.contentType = "application/x-www-form-urlencoded";
		browser.send("example.do", "blh=WebEchoBLH&msg=%E7%A8%8E%E6%AC%BE");
		assertEquals("税款", EchoBLH.msg);
		browser.get("example.do?blh=WebEchoBLH&msg=%E7%A8%8E%E5%8A%A1");
		assertEquals("税务", EchoBLH.msg);
	}

	/** Two requests of one session at the same time (two frames) each end on their own page. */
	@Test(timeout = 60000)
	public void requestsOfOneSessionAtOnce() throws Exception {
		GatewayTestData.make();
		EchoBLH.hold = new CountDownLatch(1);
		EchoBLH.msg = null;
		final Browser browser = new Browser("webt33");
		Browser frame = new Browser(null);
		frame.cookie = browser.cookie;
		final String[] first = new String[1];
		Thread held = new Thread() {
			public void run() {
				try {
					first[0] = browser.get("example.do?blh=WebEchoBLH&msg=hold");
				} catch (Exception e) {
					first[0] = e.toString();
				}
			}
		};
		held.start();
		while (!"hold".equals(EchoBLH.msg)) {
			Thread.sleep(50);
		}
		String second = frame.get("example.do");
		EchoBLH.hold.countDown();
		held.join();
		assertTrue(second, second.contains("<p id=\"success\">数据库日期 " + TODAY + "</p>"));
		assertTrue(first[0], first[0].contains("<p id=\"success\">数据库日期 " + TODAY + "</p>"));
	}

	@Test
	public void failingRepCodeShowsTheTextOfTheResources() throws Exception {
		String page = new Browser("webt33").get("example.do?blh=NoSuchBLH");
		assertTrue(page, page.contains("sAlert(\"【操作失败】没有找到业务相关的数据源(00004) - ["));
	}

	@Test
	public void withoutLogInTheActionForwardsToTimeout() throws Exception {
		Browser browser = new Browser(null);
		assertTrue(browser.get("example.do").contains("<title>timeout</title>"));
		assertEquals(200, browser.last.getResponseCode());
	}

	@Test
	public void webDelegateUtilCallsTheBlhThroughBizDelegate() throws Exception {
		TestServer.start();
		ResponseEvent res = WebDelegateUtil.doWebDelegate("webt33", "DBTimeBLH", "getDBTime", new HashMap());
		assertEquals("0", res.getRepCode());
		assertTrue(((DBTimeResEvent) res).getDbtime() > 0);
		// ctp.mode.bizms 0: the ESB form goes to BizDelegate too
		res = WebDelegateUtil.doEsbEjbDelegate("WEBT", "webt33", "NoSuchBLH", "getDBTime", new HashMap());
		assertEquals("00004", res.getRepCode());
	}
}
